/*
 * Declares an empty class with no fields or methods.
 */
package arb.mhm.arbsqlserver;

@SuppressWarnings({"unused", "unchecked", "all"})
public class ArbSQLMeg {
}
