package net.obneria.app;

public final class R {

    public static final class anim {
        public static int popup_enter = 2130772012;
        public static int popup_exit = 2130772013;

        private anim() {
        }
    }

    public static final class color {
        public static int accent = 2131034137;
        public static int background = 2131034142;
        public static int background_secondary = 2131034147;
        public static int background_tertiary = 2131034148;
        public static int black = 2131034149;
        public static int button_primary = 2131034158;
        public static int button_primary_pressed = 2131034159;
        public static int button_text = 2131034160;
        public static int card_background = 2131034163;
        public static int card_border = 2131034164;
        public static int divider = 2131034211;
        public static int error = 2131034212;
        public static int gold_center = 2131034217;
        public static int gold_end = 2131034218;
        public static int gold_start = 2131034219;
        public static int info = 2131034222;
        public static int navigation_bar = 2131034874;
        public static int no_internet_bg = 2131034875;
        public static int no_internet_icon = 2131034876;
        public static int overlay = 2131034879;
        public static int overlay_light = 2131034880;
        public static int primary = 2131034881;
        public static int primary_dark = 2131034882;
        public static int primary_light = 2131034885;
        public static int primary_variant = 2131034892;
        public static int status_bar = 2131034899;
        public static int success = 2131034900;
        public static int surface = 2131034901;
        public static int surface_elevated = 2131034902;
        public static int text_gold = 2131034909;
        public static int text_hint = 2131034910;
        public static int text_on_primary = 2131034911;
        public static int text_primary = 2131034912;
        public static int text_secondary = 2131034913;
        public static int transparent = 2131034916;
        public static int warning = 2131034917;
        public static int white = 2131034918;

        private color() {
        }
    }

    public static final class drawable {
        public static int circle_no_internet_bg = 2131165313;
        public static int ic_bullet_gold = 2131165320;
        public static int ic_close = 2131165329;
        public static int ic_error = 2131165330;
        public static int ic_launcher_background = 2131165332;
        public static int ic_launcher_bg_background = 2131165333;
        public static int ic_launcher_foreground = 2131165334;
        public static int ic_no_internet = 2131165342;
        public static int ic_notification = 2131165343;
        public static int placeholder_image = 2131165417;
        public static int rounded_accent_bar = 2131165418;
        public static int splash_background = 2131165419;

        private drawable() {
        }
    }

    public static final class id {
        public static int btnRetry = 2131230821;
        public static int btn_popup_action = 2131230822;
        public static int btn_popup_close = 2131230823;
        public static int errorLayout = 2131230906;
        public static int imageContainer = 2131230949;
        public static int iv_popup_image = 2131230958;
        public static int loadingLayout = 2131230971;
        public static int progressBar = 2131231085;
        public static int tvError = 2131231208;
        public static int tv_popup_body = 2131231209;
        public static int tv_popup_dismiss = 2131231210;
        public static int tv_popup_title = 2131231211;
        public static int webView = 2131231229;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int dialog_popup = 2131427373;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_bg = 2131558401;
        public static int ic_launcher_bg_foreground = 2131558402;
        public static int ic_launcher_bg_round = 2131558403;
        public static int ic_launcher_foreground = 2131558404;
        public static int ic_launcher_round = 2131558405;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_logo = 2131689500;
        public static int app_name = 2131689501;
        public static int cancel = 2131689516;
        public static int close = 2131689521;
        public static int error_hint = 2131689523;
        public static int error_icon = 2131689524;
        public static int error_loading = 2131689526;
        public static int error_message = 2131689527;
        public static int error_network = 2131689528;
        public static int loading = 2131689535;
        public static int maintenance_message = 2131689552;
        public static int maintenance_title = 2131689553;
        public static int no_internet_message = 2131689638;
        public static int no_internet_title = 2131689639;
        public static int notification_channel_description = 2131689640;
        public static int notification_channel_name = 2131689641;
        public static int ok = 2131689642;
        public static int popup_image = 2131689648;
        public static int retry = 2131689649;
        public static int service_notification_text = 2131689654;
        public static int service_notification_title = 2131689655;
        public static int tap_to_dismiss = 2131689659;
        public static int troubleshoot_tip1 = 2131689660;
        public static int troubleshoot_tip2 = 2131689661;
        public static int troubleshoot_tip3 = 2131689662;
        public static int troubleshoot_title = 2131689663;
        public static int update_button = 2131689664;
        public static int update_message = 2131689665;
        public static int update_required = 2131689666;

        private string() {
        }
    }

    public static final class style {
        public static int ObneRiaCard = 2131755019;
        public static int GoldButton = 2131755299;
        public static int GoldButtonOutlined = 2131755300;
        public static int PopupDialogAnimation = 2131755335;
        public static int PopupDialogTheme = 2131755336;
        public static int Theme_ObneRia = 2131755558;
        public static int Theme_ObneRia_Splash = 2131755559;
        public static int WindowAnimations = 2131756131;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;
        public static int network_security_config = 2131886082;

        private xml() {
        }
    }

    private R() {
    }
}
