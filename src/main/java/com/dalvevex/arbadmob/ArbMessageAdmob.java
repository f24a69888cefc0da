/*
 * Error codes that are logged alongside caught exceptions, so each failing ad step can be told
 * apart.
 */
package com.dalvevex.arbadmob;

public class ArbMessageAdmob {

    public static final String Error0200="Admob200";

    public static final String Error0204="Admob204";
    public static final String Error0210="Admob210";

    public static final String Error0220="Admob220";
    public static final String Error0350="Admob350";

    public static final String Error0039="Admob039";
}
