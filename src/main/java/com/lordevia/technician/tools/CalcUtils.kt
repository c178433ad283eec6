/*
 * Each Double goes through its decimal string, so 0.1 is used as exactly 0.1 rather than as its
 * binary value.
 */
package com.lordevia.technician.tools

import java.math.BigDecimal
import java.math.RoundingMode

/** Decimal arithmetic on prices, without binary floating-point error. */
object CalcUtils {

    fun multiply(a: Double, b: Double): Double {
        return BigDecimal(a.toString()).multiply(BigDecimal(b.toString())).toDouble()
    }

    fun divide(a: Double, b: Double): Double {
        // The quotient is rounded half-up to 10 decimal places; a zero divisor throws
        // ArithmeticException.
        return BigDecimal(a.toString()).divide(BigDecimal(b.toString()), 10, RoundingMode.HALF_UP).toDouble()
    }
}
