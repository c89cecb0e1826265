/*
 * Wraps an encodable public key with its algorithm identifier as a SubjectPublicKeyInfo when
 * encode is called.
 */
package com.torvovio.mixin.keyinfo;

import com.torvovio.mixin.asn1.Encodable;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

import java.io.IOException;

/**
 * 公钥信息（SubjectPublicKeyInfo）：算法标识与公钥
 */
public class KeyInfo {

    private final KeyInfoSource source;

    private final Encodable key;

    public KeyInfo(KeyInfoSource source, Encodable key) {
        this.source = source;
        this.key = key;
    }

    /**
     * @param encoding "DER" 或 "BER"
     */
    public byte[] encode(String encoding) throws IOException {
        // The key's encoding is parsed back, and its full DER form becomes the BIT STRING content.
        return new SubjectPublicKeyInfo(source.algorithm, ASN1Primitive.fromByteArray(key.getEncoded())).getEncoded(encoding);
    }
}
