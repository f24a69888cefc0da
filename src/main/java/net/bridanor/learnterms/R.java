package net.bridanor.learnterms;

public final class R {
    private R() {}

    public static final class color {
        public static int background = 2131099702;
        public static int button_default = 2131099717;
        public static int button_pressed = 2131099720;
        public static int colorAccent = 2131099727;
        public static int colorPrimary = 2131099728;
        public static int colorPrimaryDark = 2131099729;
        public static int style_app = 2131100459;
        public static int text = 2131100466;
        public static int text_app = 2131100467;
        public static int text_arabic = 2131100468;

        private color() {}
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165273;
        public static int activity_vertical_margin = 2131165274;
        public static int icon_part = 2131165380;
        public static int margin_part = 2131165773;
        public static int margin_word = 2131165774;

        private dimen() {}
    }

    public static final class drawable {
        public static int back_title = 2131230908;
        public static int background = 2131230909;
        public static int button = 2131230918;
        public static int chapter_00 = 2131230925;
        public static int chapter_01 = 2131230926;
        public static int chapter_02 = 2131230927;
        public static int chapter_03 = 2131230928;
        public static int chapter_04 = 2131230929;
        public static int chapter_05 = 2131230930;
        public static int chapter_06 = 2131230931;
        public static int chapter_07 = 2131230932;
        public static int chapter_08 = 2131230933;
        public static int chapter_09 = 2131230934;
        public static int chapter_10 = 2131230935;
        public static int chapter_11 = 2131230936;
        public static int chapter_12 = 2131230937;
        public static int chapter_13 = 2131230938;
        public static int chapter_14 = 2131230939;
        public static int chapter_15 = 2131230940;
        public static int chapter_16 = 2131230941;
        public static int chapter_17 = 2131230942;
        public static int chapter_18 = 2131230943;
        public static int chapter_19 = 2131230944;
        public static int chapter_20 = 2131230945;
        public static int chapter_21 = 2131230946;
        public static int chapter_22 = 2131230947;
        public static int chapter_23 = 2131230948;
        public static int chapter_24 = 2131230949;
        public static int chapter_25 = 2131230950;
        public static int chapter_26 = 2131230951;
        public static int chapter_27 = 2131230952;
        public static int chapter_28 = 2131230953;
        public static int chapter_29 = 2131230954;
        public static int chapter_30 = 2131230955;
        public static int chapter_31 = 2131230956;
        public static int chapter_32 = 2131230957;
        public static int chapter_33 = 2131230958;
        public static int chapter_34 = 2131230959;
        public static int chapter_35 = 2131230960;
        public static int chapter_36 = 2131230961;
        public static int chapter_37 = 2131230962;
        public static int chapter_38 = 2131230963;
        public static int chapter_39 = 2131230964;
        public static int chapter_40 = 2131230965;
        public static int chapter_41 = 2131230966;
        public static int ic_launcher_background = 2131231015;
        public static int ic_launcher_foreground = 2131231016;
        public static int ico = 2131231025;
        public static int menu = 2131231049;
        public static int menu_default = 2131231050;
        public static int menu_pressed = 2131231051;
        public static int search = 2131231114;
        public static int search_background = 2131231115;
        public static int search_default = 2131231116;
        public static int search_pressed = 2131231117;
        public static int splash = 2131231121;

        private drawable() {}
    }

    public static final class id {
        public static int editSearch = 2131296494;
        public static int imageSearch = 2131296566;
        public static int imageSpeaker = 2131296569;
        public static int imageView1 = 2131296571;
        public static int imageView2 = 2131296572;
        public static int imageView3 = 2131296573;
        public static int imageYoutube = 2131296576;
        public static int include_main = 2131296579;
        public static int include_splash = 2131296581;
        public static int include_title = 2131296582;
        public static int layoutADS = 2131296595;
        public static int layoutMain = 2131296607;
        public static int layout_title = 2131296618;
        public static int linearLayout1 = 2131296629;
        public static int linearLayout2 = 2131296630;
        public static int linearLayout3 = 2131296631;
        public static int linearMenu = 2131296632;
        public static int linearSearch = 2131296633;
        public static int linearSearch2 = 2131296634;
        public static int linearTitle = 2131296635;
        public static int linearYoutube = 2131296637;
        public static int listChapters = 2131296638;
        public static int listWords = 2131296642;
        public static int textArabic = 2131296866;
        public static int textLatin = 2131296873;
        public static int textName1 = 2131296884;
        public static int textName2 = 2131296885;
        public static int textName3 = 2131296886;
        public static int textTitle = 2131296903;

        private id() {}
    }

    public static final class layout {
        public static int box_chapters = 2131492936;
        public static int box_words = 2131492937;
        public static int include_main = 2131492958;
        public static int include_splash = 2131492959;
        public static int include_title = 2131492960;
        public static int main = 2131492966;
        public static int words = 2131493024;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;

        private mipmap() {}
    }

    public static final class raw {
        public static int chapter_00 = 2131755013;
        public static int chapter_01 = 2131755014;
        public static int chapter_02 = 2131755015;
        public static int chapter_03 = 2131755016;
        public static int chapter_04 = 2131755017;
        public static int chapter_05 = 2131755018;
        public static int chapter_06 = 2131755019;
        public static int chapter_07 = 2131755020;
        public static int chapter_08 = 2131755021;
        public static int chapter_09 = 2131755022;
        public static int chapter_10 = 2131755023;
        public static int chapter_11 = 2131755024;
        public static int chapter_12 = 2131755025;
        public static int chapter_13 = 2131755026;
        public static int chapter_14 = 2131755027;
        public static int chapter_15 = 2131755028;
        public static int chapter_16 = 2131755029;
        public static int chapter_17 = 2131755030;
        public static int chapter_18 = 2131755031;
        public static int chapter_19 = 2131755032;
        public static int chapter_20 = 2131755033;
        public static int chapter_21 = 2131755034;
        public static int chapter_22 = 2131755035;
        public static int chapter_23 = 2131755036;
        public static int chapter_24 = 2131755037;
        public static int chapter_25 = 2131755038;
        public static int chapter_26 = 2131755039;
        public static int chapter_27 = 2131755040;
        public static int chapter_28 = 2131755041;
        public static int chapter_29 = 2131755042;
        public static int chapter_30 = 2131755043;
        public static int chapter_31 = 2131755044;
        public static int chapter_32 = 2131755045;
        public static int chapter_33 = 2131755046;
        public static int chapter_34 = 2131755047;
        public static int chapter_35 = 2131755048;
        public static int chapter_36 = 2131755049;
        public static int chapter_37 = 2131755050;
        public static int chapter_38 = 2131755051;
        public static int chapter_39 = 2131755052;
        public static int chapter_40 = 2131755053;
        public static int chapter_41 = 2131755054;
        public static int chapters = 2131755055;
        public static int lang_ar = 2131755056;
        public static int lang_en = 2131755057;
        public static int lang_fr = 2131755058;

        private raw() {}
    }

    public static final class string {
        public static int ads_id = 2131820571;
        public static int app_name = 2131820573;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131886091;
        public static int AppThemeFull1 = 2131886092;

        private style() {}
    }
}
