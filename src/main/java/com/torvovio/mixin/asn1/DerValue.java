/*
 * Adapts a BouncyCastle ASN1Primitive to Encodable, with equality, hashing and text handed to the
 * primitive, so values work as map keys.
 */
package com.torvovio.mixin.asn1;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Primitive;

import java.io.IOException;

/**
 * 一个 ASN.1 值（由 BouncyCastle 表示和编码），按值比较
 */
public class DerValue implements Encodable {

    public final ASN1Primitive primitive;

    public DerValue(ASN1Primitive primitive) {
        this.primitive = primitive;
    }

    @Override
    public byte[] getEncoded() throws IOException {
        // Always DER, whatever encoding the primitive was parsed from.
        return primitive.getEncoded(ASN1Encoding.DER);
    }

    @Override
    public boolean equals(Object o) {
        // Checks only the DerValue type and content, so an ObjectIdentifier equals a plain
        // DerValue holding the same OID.
        return o instanceof DerValue && primitive.equals(((DerValue) o).primitive);
    }

    @Override
    public int hashCode() {
        return primitive.hashCode();
    }

    @Override
    public String toString() {
        return primitive.toString();
    }
}
