/*
 * Checks that FloatMath adds, subtracts and multiplies as exact decimals, rounds quotients half up
 * to ten places, and throws on division by zero.
 */
package net.quaviro.secluded;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FloatMathTest {

    @Test
    public void operandsCountAsTheDecimalsTheyPrint() {
        assertEquals(0.3, FloatMath.add(0.1, 0.2), 0);
        assertEquals(0.3f, FloatMath.add(0.1f, 0.2f), 0);
        assertEquals(0.1, FloatMath.reduce(1.0, 0.9), 0);
        assertEquals(3.3, FloatMath.multiply(1.1, 3), 0);
        assertEquals(288, (int) FloatMath.multiply(360, 0.8));
    }

    @Test
    public void quotientsKeepTenDecimalsRoundedHalfUp() {
        assertEquals(0.6666666667, FloatMath.divide(2.0, 3.0), 0);
        // 1 / 2e10 is 5e-11, which rounds half up to 1e-10 at ten places instead of to zero.
        assertEquals(0.0000000001, FloatMath.divide(1.0, 20000000000.0), 0);
    }

    @Test(expected = ArithmeticException.class)
    public void divisionByZeroThrows() {
        FloatMath.divide(1f, 0f);
    }
}
