/*
 * Groups small data holders and one enum as static nested types, so callers use them as
 * `ArbClass.X`. Every holder has public mutable fields that start as empty strings, zero or false,
 * and a no-argument constructor.
 */
package arb.mhm.arbstandard;

public class ArbClass {
    /**
     * Holds a text and an integer length as plain fields; nothing here keeps `len` tied to `text`.
     */
    public static class THexRes{
        public String text="";
        public int len=0;

        public THexRes(){}
    }

    /**
     * Latitude and longitude as doubles, both 0 until set.
     */
    public static class ArbTLocation {
        public double lat=0;
        public double lon=0;

        public ArbTLocation(){ }
    }

    /**
     * Each value field in the first group has a matching `Hex` string field in the second group;
     * nothing in this class keeps a pair in step, so callers must fill both.
     */
    public static class TFullQR{
        public String companyName="";
        public String taxNumber="";
        public String datetime="";
        public double totalFinal=0;
        public double totalVat=0;
        public String hash="";
        public String signature="";
        public String key="";
        public String zatca="";
        public String billGUID="";

        public String companyNameHex="";
        public String taxNumberHex="";
        public String datetimeHex="";
        public String totalFinalHex="";
        public String totalVatHex="";
        public String hashHex="";
        public String signatureHex="";
        public String keyHex="";
        public String zatcaHex="";
        public String billGUIDHex="";

        public boolean isEnable=false;

        public TFullQR(){}
    }

    /**
     * `None` is declared first, so its ordinal is 0.
     */
    public static enum SpeechLanguage {
        None,
        English,
        EnglishUS,
        EnglishUK,
        Arabic,
        French,
        German,
        Italian,
        Spanish,
        Turkish,
        Swedish
    }
}
