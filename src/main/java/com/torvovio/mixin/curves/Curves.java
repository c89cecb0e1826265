/*
 * Builds the SM2 curve's DomainParams from BouncyCastle's GM tables once, at class load.
 */
package com.torvovio.mixin.curves;

import com.torvovio.mixin.params.DomainParams;

import org.bouncycastle.asn1.gm.GMNamedCurves;

public class Curves {

    /**
     * SM2 曲线 sm2p256v1
     */
    public static final DomainParams DEFAULT = new DomainParams(GMNamedCurves.getByName("sm2p256v1"));
}
