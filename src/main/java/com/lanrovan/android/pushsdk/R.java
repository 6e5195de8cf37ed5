package com.lanrovan.android.pushsdk;

public final class R {
    public static final class array {
        public static final int carrier = 2131689476;
    }
    public static final class attr {
        public static final int tool_bar_background = 2130771978;
    }
    public static final class id {
        public static final int app_need_size = 2131755749;
        public static final int app_progress = 2131755750;
        public static final int cancel = 2131755473;
        public static final int click_down = 2131755762;
        public static final int click_down_img = 2131755763;
        public static final int click_upload = 2131755751;
        public static final int close = 2131755790;
        public static final int content = 2131755231;
        public static final int down_click_linearLayout = 2131755757;
        public static final int downlaod_progress_horizontal = 2131755883;
        public static final int download_app_name = 2131755881;
        public static final int download_app_version = 2131755882;
        public static final int download_layout = 2131755877;
        public static final int enter = 2131755791;
        public static final int getui_big_bigtext_defaultView = 2131755741;
        public static final int getui_big_bigview_defaultView = 2131755740;
        public static final int getui_big_defaultView = 2131755732;
        public static final int getui_big_default_Content = 2131755731;
        public static final int getui_big_imageView_headsup = 2131755729;
        public static final int getui_big_imageView_headsup2 = 2131755724;
        public static final int getui_big_notification = 2131755736;
        public static final int getui_big_notification_content = 2131755739;
        public static final int getui_big_notification_date = 2131755734;
        public static final int getui_big_notification_icon = 2131755733;
        public static final int getui_big_notification_icon2 = 2131755735;
        public static final int getui_big_notification_title = 2131755737;
        public static final int getui_big_notification_title_center = 2131755738;
        public static final int getui_big_text_headsup = 2131755730;
        public static final int getui_bigview_banner = 2131755721;
        public static final int getui_bigview_expanded = 2131755720;
        public static final int getui_headsup_banner = 2131755723;
        public static final int getui_icon_headsup = 2131755725;
        public static final int getui_message_headsup = 2131755728;
        public static final int getui_notification__style2_title = 2131755714;
        public static final int getui_notification_bg = 2131755706;
        public static final int getui_notification_date = 2131755708;
        public static final int getui_notification_download_content = 2131755718;
        public static final int getui_notification_download_progressbar = 2131755719;
        public static final int getui_notification_headsup = 2131755722;
        public static final int getui_notification_icon = 2131755707;
        public static final int getui_notification_icon2 = 2131755709;
        public static final int getui_notification_style1 = 2131755710;
        public static final int getui_notification_style1_content = 2131755712;
        public static final int getui_notification_style1_title = 2131755711;
        public static final int getui_notification_style2 = 2131755713;
        public static final int getui_notification_style3 = 2131755715;
        public static final int getui_notification_style3_content = 2131755716;
        public static final int getui_notification_style4 = 2131755717;
        public static final int getui_time_headsup = 2131755727;
        public static final int getui_title_headsup = 2131755726;
        public static final int manage_app = 2131755759;
        public static final int maybe = 2131755764;
        public static final int maybe_list = 2131755765;
        public static final int m_background = 2131755742;
        public static final int next_time = 2131755761;
        public static final int notification_background = 2131755864;
        public static final int notification_diffsize = 2131755874;
        public static final int notification_fullsize = 2131755873;
        public static final int notification_icon = 2131755866;
        public static final int notification_layout = 2131755865;
        public static final int notification_name = 2131755870;
        public static final int notification_right = 2131755867;
        public static final int notification_right_left = 2131755868;
        public static final int notification_right_top_left = 2131755869;
        public static final int notification_right_under_left = 2131755872;
        public static final int notification_update_icon = 2131755875;
        public static final int notification_update_text = 2131755876;
        public static final int notification_version = 2131755871;
        public static final int other_operation = 2131755758;
        public static final int setup_app_name = 2131755885;
        public static final int setup_app_version = 2131755886;
        public static final int setup_icon = 2131755888;
        public static final int setup_layout = 2131755884;
        public static final int setup_message = 2131755887;
        public static final int setup_text = 2131755889;
        public static final int rec_install1 = 2131755768;
        public static final int rec_install2 = 2131755774;
        public static final int rec_install3 = 2131755780;
        public static final int rec_install4 = 2131755786;
        public static final int recommend1 = 2131755771;
        public static final int recommend2 = 2131755777;
        public static final int recommend3 = 2131755783;
        public static final int recommend4 = 2131755789;
        public static final int recommend_lin1 = 2131755766;
        public static final int recommend_lin2 = 2131755772;
        public static final int recommend_lin3 = 2131755778;
        public static final int recommend_lin4 = 2131755784;
        public static final int recommend_logo1 = 2131755767;
        public static final int recommend_logo2 = 2131755773;
        public static final int recommend_logo3 = 2131755779;
        public static final int recommend_logo4 = 2131755785;
        public static final int recommend_pro1 = 2131755769;
        public static final int recommend_pro2 = 2131755775;
        public static final int recommend_pro3 = 2131755781;
        public static final int recommend_pro4 = 2131755787;
        public static final int status = 2131755878;
        public static final int status1 = 2131755770;
        public static final int status2 = 2131755776;
        public static final int status3 = 2131755782;
        public static final int status4 = 2131755788;
        public static final int status_img = 2131755879;
        public static final int status_txt = 2131755880;
        public static final int update = 2131755753;
        public static final int update_msg = 2131755754;
        public static final int update_msg1 = 2131755755;
        public static final int update_msg2 = 2131755756;
        public static final int upload_status = 2131755752;
        public static final int wifi_download = 2131755760;
        public static final int app_logo_province = 2131755745;
        public static final int app_name_title = 2131755743;
        public static final int app_logo = 2131755744;
        public static final int app_name = 2131755746;
        public static final int app_version = 2131755747;
        public static final int app_size = 2131755748;
    }
    public static final class layout {
        public static final int getui_notification = 2130968768;
        public static final int increment_popup_dialog = 2130968769;
        public static final int layout_set_debug_url = 2130968770;
        public static final int notification_inc = 2130968799;
    }
    public static final class string {
        public static final int app_name = 2131296308;
        public static final int wac_auth_error = 2131296914;
        public static final int wac_offline_error = 2131296915;
        public static final int wac_parse_error = 2131296916;
        public static final int wac_service_error = 2131296917;
        public static final int wac_timeout_error = 2131296918;
        public static final int wac_volley_error = 2131296919;
    }
    public static final class style {
        public static final int LanrovanBlueTheme = 2131427478;
        public static final int LanrovanDefaultTheme = 2131427479;
        public static final int LanrovanWhiteTheme = 2131427480;
    }
}
