/*
 * Turns key material into DER bytes, either as a KeyInfo built from an algorithm source and key,
 * or through a KeyEncoder given the key's encoded bytes. Every method returns null on any
 * exception instead of throwing.
 */
package com.torvovio.mixin.encoding;

import com.torvovio.mixin.asn1.Encodable;
import com.torvovio.mixin.keyencoding.KeyEncoder;
import com.torvovio.mixin.keyinfo.KeyInfo;
import com.torvovio.mixin.keyinfo.KeyInfoSource;

public class DerEncoder {

    public static byte[] encodeKeyInfo(KeyInfo keyInfo) {
        try {
            return keyInfo.encode("DER");
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The outer catch only covers building the KeyInfo, since encodeKeyInfo already handles
     * encoding failures.
     */
    public static byte[] toKeyInfoDer(KeyInfoSource algorithm, Encodable key) {
        try {
            return encodeKeyInfo(new KeyInfo(algorithm, key));
        } catch (Exception ex) {
            return null;
        }
    }

    public static byte[] toKeyDer(KeyInfoSource algorithm, Encodable key) {
        try {
            // The third KeyEncoder argument is passed as null.
            return encodeKey(new KeyEncoder(algorithm, key.getEncoded(), null));
        } catch (Exception ex) {
            return null;
        }
    }

    public static byte[] encodeKey(KeyEncoder keyEncoder) {
        try {
            return keyEncoder.encode("DER");
        } catch (Exception ex) {
            return null;
        }
    }


}
