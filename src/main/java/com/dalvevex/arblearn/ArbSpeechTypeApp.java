/*
 * Static ad id strings and a word flag, empty or false.
 */
package com.dalvevex.arblearn;

public class ArbSpeechTypeApp
{
	public static String adsID = "";
	public static String adsInterstitialID = "";
	public static boolean IsWord = false;
}
