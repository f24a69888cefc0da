/*
 * Fixed error code strings for the arbactivity package, each holding ArbActivity, a space, and the
 * same three-digit number as the constant's name.
 */
package arb.mhm.arbactivity;

/**
 *  Error001 Error002 Error003
 * Error005 Error006 Error007 Error008 Error009 Error010
 * Error011 Error012 Error013 Error014 Error015
 * Error016 Error017 Error018
 */
public class ArbMesActivity {
    /**
     * As final static fields with literal values, these are compile-time constants, so other
     * classes get the text copied in when they are compiled.
     */
    public final static String Error001 ="ArbActivity 001";
    public final static String Error002 ="ArbActivity 002";
    public final static String Error003 ="ArbActivity 003";
    /**
     * The numbers step from 003 straight to 005, so code that counts upward through the codes
     * cannot rely on a 004 entry.
     */
    public final static String Error005 ="ArbActivity 005";
    public final static String Error006 ="ArbActivity 006";
    public final static String Error007 ="ArbActivity 007";
    public final static String Error008 ="ArbActivity 008";
    public final static String Error009 ="ArbActivity 009";
    public final static String Error010 ="ArbActivity 010";

    public final static String Error011 ="ArbActivity 011";
    public final static String Error012 ="ArbActivity 012";
    public final static String Error013 ="ArbActivity 013";
    public final static String Error014 ="ArbActivity 014";
    public final static String Error015 ="ArbActivity 015";

    public final static String Error016 ="ArbActivity 016";
    public final static String Error017 ="ArbActivity 017";
    public final static String Error018 ="ArbActivity 018";

}
