/*
 * Turns an ObjectIdentifier and optional parameters into a BouncyCastle AlgorithmIdentifier by
 * round-tripping their DER bytes.
 */
package com.torvovio.mixin.keyinfo;

import com.torvovio.mixin.asn1.Encodable;
import com.torvovio.mixin.asn1.ObjectIdentifier;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import java.io.IOException;

/**
 * 密钥的算法标识：算法 OID 与可选的参数（如 EC 曲线的 OID）
 */
public class KeyInfoSource {

    public final AlgorithmIdentifier algorithm;

    public KeyInfoSource(ObjectIdentifier algorithm, Encodable parameters) throws IOException {
        // algorithm always holds an ASN1ObjectIdentifier, so parsing its encoding yields one and
        // the cast holds.
        ASN1ObjectIdentifier oid = (ASN1ObjectIdentifier) ASN1Primitive.fromByteArray(algorithm.getEncoded());
        // Null parameters leave the field out entirely rather than writing an ASN.1 NULL.
        this.algorithm = parameters == null ? new AlgorithmIdentifier(oid)
                : new AlgorithmIdentifier(oid, ASN1Primitive.fromByteArray(parameters.getEncoded()));
    }
}
