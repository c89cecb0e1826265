/*
 * Wraps BouncyCastle's GM sm2exchange OID once as a value-compared ObjectIdentifier constant.
 */
package com.torvovio.mixin.identifiers;

import com.torvovio.mixin.asn1.ObjectIdentifier;

import org.bouncycastle.asn1.gm.GMObjectIdentifiers;

public class IdentifierTable {

    /**
     * SM2 密钥交换（共享密钥）
     */
    public static final ObjectIdentifier SHARED_OID = new ObjectIdentifier(GMObjectIdentifiers.sm2exchange.getId());
}
