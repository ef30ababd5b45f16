/*
 * Wraps BigDecimal so that float and double results avoid binary rounding noise, and converts back
 * to the primitive type only at the end.
 */
package net.quaviro.secluded;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic: each operand is taken as the decimal it prints as, so 0.1f + 0.2f
 * gives 0.3f. Quotients keep 10 decimals, rounded half up. Dividing by zero throws
 * ArithmeticException.
 */
public class FloatMath {

    private static final int DIVIDE_SCALE = 10;

    public static float add(float a, float b) {
        // Float.toString gives the shortest decimal that reads back as the same float, such as
        // "0.1"; NaN or an infinity makes the BigDecimal constructor throw NumberFormatException.
        return new BigDecimal(Float.toString(a)).add(new BigDecimal(Float.toString(b))).floatValue();
    }

    public static double add(double a, double b) {
        return new BigDecimal(Double.toString(a)).add(new BigDecimal(Double.toString(b))).doubleValue();
    }

    /**
     * a minus b.
     */
    public static float reduce(float a, float b) {
        return new BigDecimal(Float.toString(a)).subtract(new BigDecimal(Float.toString(b))).floatValue();
    }

    public static double reduce(double a, double b) {
        return new BigDecimal(Double.toString(a)).subtract(new BigDecimal(Double.toString(b))).doubleValue();
    }

    public static float multiply(float a, float b) {
        // The exact product can have many digits; only the final floatValue rounds it.
        return new BigDecimal(Float.toString(a)).multiply(new BigDecimal(Float.toString(b))).floatValue();
    }

    public static double multiply(double a, double b) {
        return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
    }

    public static float divide(float a, float b) {
        // Ten decimals, rounded half up: 2 / 3 gives 0.6666666667 before floatValue rounds it to
        // the nearest float.
        return new BigDecimal(Float.toString(a)).divide(new BigDecimal(Float.toString(b)), DIVIDE_SCALE, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static double divide(double a, double b) {
        // Works as the float version does; for example, 1.0 / 3.0 yields 0.3333333333.
        return new BigDecimal(Double.toString(a)).divide(new BigDecimal(Double.toString(b)), DIVIDE_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
