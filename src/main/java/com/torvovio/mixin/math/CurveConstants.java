/*
 * Interface constants aliasing BigInteger ZERO and ONE for implementers.
 */
package com.torvovio.mixin.math;

import java.math.BigInteger;

public interface CurveConstants {

    BigInteger ZERO = BigInteger.ZERO;

    BigInteger ONE = BigInteger.ONE;
}
