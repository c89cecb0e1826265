/*
 * Public key: the EcPoint q, stored as given, with its curve's DomainParams.
 */
package com.torvovio.mixin.params;

import com.torvovio.mixin.math.EcPoint;

public class PublicKeyParams extends KeyParams {

    public final EcPoint q;

    public PublicKeyParams(EcPoint q, DomainParams parameters) {
        super(parameters);
        this.q = q;
    }
}
