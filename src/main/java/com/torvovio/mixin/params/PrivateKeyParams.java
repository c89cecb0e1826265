/*
 * Private key: the scalar d, stored as given, with its curve's DomainParams.
 */
package com.torvovio.mixin.params;

import java.math.BigInteger;

public class PrivateKeyParams extends KeyParams {

    public final BigInteger d;

    public PrivateKeyParams(BigInteger d, DomainParams parameters) {
        super(parameters);
        this.d = d;
    }
}
