/*
 * Single-field wrapper that stores the given BouncyCastle X9ECParametersHolder as is.
 */
package com.torvovio.mixin.nametables;

import org.bouncycastle.asn1.x9.X9ECParametersHolder;

/**
 * 一条命名曲线的参数，用到时才由 BouncyCastle 生成
 */
public class AlgorithmParameters {

    public final X9ECParametersHolder holder;

    public AlgorithmParameters(X9ECParametersHolder holder) {
        this.holder = holder;
    }
}
