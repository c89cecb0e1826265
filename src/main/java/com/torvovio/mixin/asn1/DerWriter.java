/*
 * Writes each object's DER bytes to the stream back to back with no framing; the stream is never
 * flushed or closed here.
 */
package com.torvovio.mixin.asn1;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 把 ASN.1 对象按 DER 依次写出
 */
public class DerWriter {

    private final OutputStream out;

    public DerWriter(OutputStream out) {
        this.out = out;
    }

    public void writeObject(Encodable encodable) throws IOException {
        out.write(encodable.getEncoded());
    }
}
