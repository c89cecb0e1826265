/*
 * Builds BouncyCastle EC domain parameters from X9 curve parameters. It copies their order into
 * the public final field n once, at construction.
 */
package com.torvovio.mixin.params;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;

import java.math.BigInteger;

/**
 * 曲线参数；n 为基点的阶
 */
public class DomainParams extends ECDomainParameters {

    public final BigInteger n;

    public DomainParams(X9ECParameters parameters) {
        super(parameters);
        this.n = getN();
    }
}
