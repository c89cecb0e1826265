/*
 * Wraps a BouncyCastle ASN1InputStream over a byte array and returns its top-level objects one at
 * a time, OIDs as ObjectIdentifier and everything else as DerValue.
 */
package com.torvovio.mixin.asn1;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;

import java.io.IOException;

/**
 * 依次读出 DER 字节中的 ASN.1 对象；OID 读为 ObjectIdentifier
 */
public class DerReader {

    private final ASN1InputStream in;

    public DerReader(byte[] der) {
        this.in = new ASN1InputStream(der);
    }

    /**
     * 下一个对象，读完时为 null
     */
    public Encodable readObject() throws IOException {
        // BouncyCastle returns null once the bytes are used up, and that null is passed on to mark
        // the end.
        ASN1Primitive primitive = in.readObject();
        if (primitive == null) {
            return null;
        }
        // Rebuilt from the dotted string so callers get the ObjectIdentifier subtype.
        if (primitive instanceof ASN1ObjectIdentifier) {
            return new ObjectIdentifier(((ASN1ObjectIdentifier) primitive).getId());
        }
        return new DerValue(primitive);
    }
}
