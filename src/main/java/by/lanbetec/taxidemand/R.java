package by.lanbetec.taxidemand;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int bg_chat1 = 2131034145;
        public static final int black = 2131034146;
        public static final int color1 = 2131034164;
        public static final int color2 = 2131034165;
        public static final int color3 = 2131034166;
        public static final int color4 = 2131034167;
        public static final int color5 = 2131034168;
        public static final int color6 = 2131034169;
        public static final int colorAccent = 2131034170;
        public static final int colorPrimary = 2131034171;
        public static final int colorPrimaryDark = 2131034172;
        public static final int ic_launcher_background = 2131034232;
        public static final int icon_menu = 2131034233;
        public static final int primary = 2131034709;
        public static final int primary2 = 2131034710;
        public static final int primary_bar = 2131034711;
        public static final int primary_light = 2131034714;
        public static final int purple_200 = 2131034721;
        public static final int purple_500 = 2131034722;
        public static final int purple_700 = 2131034723;
        public static final int separator = 2131034731;
        public static final int status_bar = 2131034732;
        public static final int teal_200 = 2131034739;
        public static final int teal_700 = 2131034740;
        public static final int text1 = 2131034744;
        public static final int text2 = 2131034745;
        public static final int transparent = 2131034748;
        public static final int white = 2131034749;
    }

    public static final class drawable {
        private drawable() {}

        public static final int btn_float = 2131165278;
        public static final int btn_round_alert = 2131165283;
        public static final int btn_round_alert_cancel = 2131165284;
        public static final int exchange2 = 2131165309;
        public static final int exchange_old = 2131165310;
        public static final int ic_launcher_background = 2131165315;
        public static final int ic_launcher_foreground = 2131165316;
        public static final int premium = 2131165365;
    }

    public static final class id {
        private id() {}

        public static final int ad_btn = 2131230790;
        public static final int ad_tv = 2131230791;
        public static final int btn_pay = 2131230827;
        public static final int btn_pay_cancel = 2131230828;
        public static final int cl_wv_wrapper = 2131230851;
        public static final int constraintLayout6 = 2131230861;
        public static final int floatingActionButton = 2131230934;
        public static final int image_premium = 2131230961;
        public static final int radioButton1 = 2131231080;
        public static final int radioButton2 = 2131231081;
        public static final int radioButton3 = 2131231082;
        public static final int radioGroup = 2131231083;
        public static final int sel_city = 2131231113;
        public static final int textView = 2131231180;
        public static final int textView2 = 2131231181;
        public static final int textView25 = 2131231182;
        public static final int textView26 = 2131231183;
        public static final int textView3 = 2131231184;
        public static final int textView4 = 2131231185;
        public static final int text_tariff = 2131231189;
        public static final int toolbar = 2131231201;
        public static final int tv_pay = 2131231213;
        public static final int webview = 2131231228;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_main2 = 2131427356;
        public static final int alert_dialog = 2131427357;
        public static final int alert_pay = 2131427358;
        public static final int content_main2 = 2131427361;
    }

    public static final class menu {
        private menu() {}

        public static final int menu = 2131492864;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_foreground = 2131558401;
        public static final int ic_launcher_round = 2131558402;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131755036;
        public static final int default_web_client_id = 2131755064;
        public static final int firebase_database_url = 2131755073;
        public static final int gcm_defaultSenderId = 2131755074;
        public static final int google_api_key = 2131755075;
        public static final int google_app_id = 2131755076;
        public static final int google_crash_reporting_api_key = 2131755077;
        public static final int google_storage_bucket = 2131755078;
        public static final int project_id = 2131755166;
    }

    public static final class style {
        private style() {}

        public static final int Theme_Taxidemand = 2131821152;
    }

    public static final class xml {
        private xml() {}

        public static final int backup_rules = 2131951616;
        public static final int data_extraction_rules = 2131951617;
        public static final int network_security_config = 2131951619;
    }
}
