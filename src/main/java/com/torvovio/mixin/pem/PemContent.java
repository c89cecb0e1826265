/*
 * Holds one PEM block's headers and body bytes as given, stored by reference without copying.
 */
package com.torvovio.mixin.pem;

import java.util.Collection;

/**
 * PEM 块的内容：头（org.bouncycastle.util.io.pem.PemHeader）与正文字节
 */
public class PemContent implements PemSource {

    public final Collection headers;

    public final byte[] content;

    public PemContent(Collection headers, byte[] content) {
        this.headers = headers;
        this.content = content;
    }
}
