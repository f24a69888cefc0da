package arb.mhm.arbadmob;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static int layoutADS = 2131296595;
        public static int linearLayout = 2131296628;
    }

    public static final class layout {
        private layout() {
        }

        public static int arb_box_ads = 2131492896;
    }

    public static final class string {
        private string() {
        }

        public static int ads_id = 2131820571;
    }
}
