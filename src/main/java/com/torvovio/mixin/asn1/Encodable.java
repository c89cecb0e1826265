package com.torvovio.mixin.asn1;

import java.io.IOException;

/**
 * 可按 DER 编码的 ASN.1 对象
 */
public interface Encodable {

    byte[] getEncoded() throws IOException;
}
