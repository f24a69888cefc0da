/*
 * Checks the calculator's expression parser, trig and log functions, memory keys and number bases.
 * Most checks call execute with an angle unit and a number base, then turn the returned text into
 * a double with ArbConvert.StrToDouble. getOperation stores its answer in ReturnOperation, a bad
 * expression sets isError, and ANS uses the previous answer. Memory and base keys work on
 * edit-text fields: they read the input text and write the result back into that field or the
 * memory field.
 */
package arb.mhm.arbstandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbstandard.ArbCalculator.AngleType;
import arb.mhm.arbstandard.ArbCalculator.NumberType;

@RunWith(RobolectricTestRunner.class)
public class ArbCalculatorTest {
    private ArbCompatActivity act;
    private ArbCalculator calc;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(ArbCompatActivity.class).setup().get();
        calc = new ArbCalculator(act);
    }

    /**
     * Always asks for a decimal answer, so the result text parses as a double.
     */
    private double value(String expression, AngleType angle) throws Exception {
        return ArbConvert.StrToDouble(calc.execute(expression, angle, NumberType.DEC));
    }

    /**
     * Radians unless a test names another unit.
     */
    private double value(String expression) throws Exception {
        return value(expression, AngleType.RAD);
    }

    @Test
    public void operatorsBracketsAndAnswer() throws Exception {
        // 3*4 is worked out before the addition: 2 + 12 = 14.
        assertTrue(calc.getOperation("2+3*4"));
        assertEquals("14", calc.ReturnOperation);
        assertEquals(20, value("(2+3)*4"), 1e-9);
        // ^ binds tighter than minus: 2^3 = 8, then 8 - 7 = 1.
        assertEquals(1, value("2^3-7"), 1e-9);
        assertEquals(120, value("5!"), 1e-9);
        assertEquals(0.5, value("50%"), 1e-9);
        assertEquals(2.5, value("10/4"), 1e-9);
        assertEquals(3, value("SQRT9"), 1e-9);
        // Expected to give 2, the cube root of 8; LOG8~2 below likewise uses the number after ~ as
        // the base.
        assertEquals(2, value("3~SQRT8"), 1e-9);
        // 2PI is read as 2 times PI with no written operator.
        assertEquals(Math.PI * 2, value("2PI"), 1e-6);
        assertFalse(calc.isError);
        // large answers are written out whole
        assertEquals("10000000", calc.execute("5000000*2", AngleType.RAD, NumberType.DEC));
        // 12345678901 * 3 = 37037036703, past the 32-bit int range, and must still come out in
        // full digits.
        assertEquals("37037036703", calc.execute("12345678901*3", AngleType.RAD, NumberType.DEC));
        // A trailing operator makes an invalid expression and sets isError.
        calc.execute("2+3*", AngleType.RAD, NumberType.DEC);
        assertTrue(calc.isError);
    }

    @Test
    public void functionsAndAngles() throws Exception {
        // In degrees, SIN90 is 1.
        assertEquals(1, value("SIN90", AngleType.DEG), 1e-9);
        assertEquals(0, value("LN1"), 1e-9);
        assertEquals(2, value("LOG100"), 1e-9);
        assertEquals(3, value("LOG8~2"), 1e-9);
        assertEquals(7, value("ABS(2-9)"), 1e-9);
        // 0-60 makes a negative angle; cos(-60 degrees) = 0.5.
        assertEquals(0.5, value("COS(0-60)", AngleType.DEG), 1e-9);
        // The hyperbolic functions are expected to ignore the angle unit: SINH1 in degrees equals
        // Math.sinh(1).
        assertEquals(Math.sinh(1), value("SINH1", AngleType.DEG), 1e-6);
        assertEquals(Math.cosh(1), value("COSH1", AngleType.DEG), 1e-6);
        assertEquals(Math.tanh(1), value("TANH1", AngleType.GRAD), 1e-6);
        // CTANH is the reciprocal of TANH: 1/tanh(2).
        assertEquals(1 / Math.tanh(2), value("CTANH2"), 1e-6);
        assertEquals(30.5, value("ABS30.5", AngleType.DEG), 1e-9);
        // Inverse functions answer in the chosen unit: arcsin(1) is 90 degrees.
        assertEquals(90, value("ARCSIN1", AngleType.DEG), 1e-9);
        assertEquals(Math.PI / 4, value("ARCTAN1"), 1e-9);
        // arccot(1) is 45 degrees, which is 50 grads.
        assertEquals(50, value("ARCCTAN1", AngleType.GRAD), 1e-9);
    }

    @Test
    public void memoryAndBaseKeys() throws Exception {
        ArbCompatEditText input = new ArbCompatEditText(act);
        ArbCompatEditText memory = new ArbCompatEditText(act);
        input.setText("2*5");
        // The input 2*5 is worked out and 10 added to memory; mMinus then takes away 3, leaving 7.
        calc.mPlus(input, memory);
        input.setText("3");
        calc.mMinus(input, memory);
        assertEquals(7, ArbConvert.StrToDouble(memory.getText().toString()), 1e-9);
        calc.mClear(memory);
        assertEquals(0, ArbConvert.StrToDouble(memory.getText().toString()), 1e-9);

        input.setText("255");
        // The second argument is the base the input is in now: 255 decimal becomes FF.
        calc.toHex(input, NumberType.DEC);
        assertEquals("FF", input.getText().toString());
        // FF read as hex becomes 11111111 in binary.
        calc.toBin(input, NumberType.HEX);
        assertEquals("11111111", input.getText().toString());
        input.setText("FF");
        calc.toDec(input, NumberType.HEX);
        assertEquals(255, ArbConvert.StrToDouble(input.getText().toString()), 1e-9);

        // hex sums, Ans and ABS in hex
        assertEquals("10", calc.execute("F+1", AngleType.RAD, NumberType.HEX));
        // ANS is the last answer, 0x10, so ANS+1 = 0x11.
        assertEquals("11", calc.execute("ANS+1", AngleType.RAD, NumberType.HEX));
        // F - 1F = 15 - 31 = -16; ABS makes it 16, written 10.
        assertEquals("10", calc.execute("ABS(F-1F)", AngleType.RAD, NumberType.HEX));
    }
}
