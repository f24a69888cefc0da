/*
 * Encodes text by replacing each character with a two-digit code for its 1-based position in a
 * fixed 62-entry table, and decodes such code pairs back into characters.
 */
package com.dalvevex.arbstandard;

public class ArbTextAES {
	private static String[] letters = {"9","1","8","0","7","3","2","5","6","4","o","M","h","Q","R","q","S","T","s","W","w","x","y","z","Y","a","H","N","U","b","G","Z","I","c","A","d","J","L","p","P","e","f","g","X","K","i","j","r","F","k","l","m","n","D","V","E","t","O","B","u","v","C"};
	
	// Maps a character to its two-digit position in letters; unknown characters are doubled
	private static String ConvertStrToNum(String text) {
		for(int i=0; i < letters.length; i++) {
			if(text.equals(letters[i])) {
				// Shifts to a 1-based position so codes run from 01 to 62, and a table character
				// never produces 00.
				i++;
				if(i < 10) { return "0" + Integer.toString(i); }
				else { return Integer.toString(i); }
			}
		}
		return text + text;
	}
	
	private static int StrToInt(String text, int defaultValue) {
	    try {
	        return Integer.parseInt(text.trim());
	    }
	    catch (Exception e) {
	        return defaultValue;
	    }
	}
	
	private static String ConvertNumToStr(String text) {
		int num = StrToInt(text, 0);
		
		// Non-numeric pairs come from doubled unknown characters: "%%" fails to parse, gives 0 and
		// decodes to "%".
		if(num == 0) { return text.substring(0,1); }
		else {
			return letters[num-1];
		}
	}
	
	public static String encrypt(String text) {
		String rec = "";
		for(int i=0; i < text.length(); i++) {
			rec = rec + ConvertStrToNum(text.substring(i, i+1));
		}
		return rec;
	}

	public static String decrypt(String text) {
		String rec = "";
		// Steps by two, so the input must have even length, or substring throws on the last pair.
		for(int i=0; i < text.length(); i+=2) {
			rec = rec + ConvertNumToStr(text.substring(i, i+2));
		}
		return rec;
	}
	
}
