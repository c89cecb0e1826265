/*
 * Wraps a BouncyCastle ECPoint and caches its x coordinate at construction.
 */
package com.torvovio.mixin.math;

import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;

/**
 * 椭圆曲线上的点（运算由 BouncyCastle 完成）；x 在 normalize 之后为仿射坐标
 */
public class EcPoint {

    public final ECPoint point;

    public final ECFieldElement x;

    public EcPoint(ECPoint point) {
        this.point = point;
        this.x = point.getXCoord();
    }

    public EcPoint normalize() {
        // Returns a new wrapper and leaves this one unchanged, so this x keeps the old coordinate.
        return new EcPoint(point.normalize());
    }
}
