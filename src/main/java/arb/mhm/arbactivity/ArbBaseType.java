/*
 * Holds one static method whose empty body makes calls do nothing.
 */
package arb.mhm.arbactivity;

public class ArbBaseType {
    /**
     * The context argument is accepted but never read.
     */
    public static void startTypeApp(ArbCompatActivity context) {
    }
}
