/*
 * A DerValue holding an ASN1ObjectIdentifier built from a dotted string, plus static checks that
 * reuse BouncyCastle's OID parsing.
 */
package com.torvovio.mixin.asn1;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * 对象标识符（OID），如 "1.2.156.10197.1.301"
 */
public class ObjectIdentifier extends DerValue {

    public ObjectIdentifier(String identifier) {
        super(new ASN1ObjectIdentifier(identifier));
    }

    /**
     * branch 从 start 起是否为合法的 OID 分支（以点分隔的数字）
     */
    public static boolean isValidBranch(String branch, int start) {
        try {
            // Appends the substring as a branch of a fixed base; e.g. ("x.1.5", 2) tests "1.5". A
            // start past the end throws, and that is not caught.
            new ASN1ObjectIdentifier("1.2").branch(branch.substring(start));
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean isValidIdentifier(String identifier) {
        // tryFromID returns null instead of throwing on malformed input.
        return ASN1ObjectIdentifier.tryFromID(identifier) != null;
    }
}
