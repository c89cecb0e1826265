/*
 * Holds an algorithm identifier, private key bytes and optional attributes, and assembles them
 * into a BouncyCastle PrivateKeyInfo when encode is called.
 */
package com.torvovio.mixin.keyencoding;

import com.torvovio.mixin.asn1.Encodable;
import com.torvovio.mixin.keyinfo.KeyInfoSource;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;

import java.io.IOException;

/**
 * 私钥信息（PKCS#8 PrivateKeyInfo）：算法标识、DER 编码的私钥与可选的属性集
 */
public class KeyEncoder {

    private final KeyInfoSource source;

    private final byte[] key;

    private final Encodable attributes;

    public KeyEncoder(KeyInfoSource source, byte[] key, Encodable attributes) {
        this.source = source;
        this.key = key;
        this.attributes = attributes;
    }

    /**
     * @param encoding "DER" 或 "BER"
     */
    public byte[] encode(String encoding) throws IOException {
        // attributes must encode to an ASN.1 SET for getInstance to accept them; null leaves the
        // attribute field out.
        ASN1Set set = attributes == null ? null : ASN1Set.getInstance(attributes.getEncoded());
        // The key bytes are parsed back into an ASN.1 object, and PrivateKeyInfo re-encodes that
        // object as DER inside its OCTET STRING.
        return new PrivateKeyInfo(source.algorithm, ASN1Primitive.fromByteArray(key), set).getEncoded(encoding);
    }
}
