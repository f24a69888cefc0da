/*
 * Shared static settings and constants for the app.
 */
package arb.mhm.arbstandard;

/**
 * کلاس متغیر های عمومی برنامه
 */
public class ArbConst {

	
    /**
     * A mutable static, so any change is seen by every caller in the process.
     */
    public static int sleepThread = 50;
    public static boolean isMesSleepThread = false;
    public static int maxMessage = 60000;
    
    public static final String appFileManager = "com.bridanor.filemanager";
    
    /**
     * Language codes run from 0 to 15 with no gaps, so they can serve as array indexes or switch
     * cases.
     */
    public static final int langEnglish = 0;
	public static final int langArabic = 1;
	public static final int langFrench = 2;
	public static final int langTurkish = 3;
	public static final int langRussian = 4;
	public static final int langGerman = 5;
	public static final int langSpanish = 6;
	public static final int langItalian = 7;
	public static final int langChinese = 8;
	public static final int langPortuguese = 9;
	public static final int langIndonesian = 10;
	public static final int langJapanese = 11;
	public static final int langDutch = 12;
	public static final int langHindi = 13;
	public static final int langKurdish = 14;
	public static final int langUrdu = 15;
}
