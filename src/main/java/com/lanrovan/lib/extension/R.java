package com.lanrovan.lib.extension;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
        /**  THEME AND STYLE PROPERTY
         */
        public static final int tool_bar_background = 0x7f01000a;
        public static final int libe_actionbar_style = 0x7f0101c3;
        public static final int libe_actionbar_height = 0x7f0101c4;
        public static final int libe_actionbar_show_underline = 0x7f0101c6;
        public static final int libe_actionbar_underline_background = 0x7f0101c7;
        public static final int libe_actionbar_background = 0x7f0101c5;
        public static final int libe_actionbar_leftstyle = 0x7f0101c8;
        public static final int libe_actionbar_centertitle_style = 0x7f0101c9;
        public static final int libe_actionbar_hinttitle_style = 0x7f0101ca;
        public static final int libe_actionbar_menustyle = 0x7f0101cb;
        public static final int libe_actionbar_tabstyle = 0x7f0101cc;
        public static final int centertitle_size_withhint = 0x7f0101cd;
        public static final int libe_textapprence = 0x7f0101ce;
        public static final int libe_background = 0x7f0101cf;
        public static final int libe_drawable = 0x7f0101d0;
        public static final int libe_lefttab_style = 0x7f0101d1;
        public static final int libe_righttab_style = 0x7f0101d2;
    }
    public static final class color {
        /**  THEME AND STYLE COLOR
         */
        public static final int libe_main_bg = 0x7f0e008f;
        public static final int libe_actionbar_bg = 0x7f0e0088;
        public static final int libe_mask = 0x7f0e0090;
        public static final int libe_dialog_bg = 0x7f0e008c;
        public static final int libe_red = 0x7f0e0091;
        public static final int libe_blue = 0x7f0e0089;
        public static final int libe_white = 0x7f0e009c;
        public static final int libe_click_bg = 0x7f0e008a;
        public static final int libe_txt_black = 0x7f0e0092;
        public static final int libe_txt_black_light = 0x7f0e0094;
        public static final int libe_txt_black_dark = 0x7f0e0093;
        public static final int libe_txt_blue = 0x7f0e0095;
        public static final int libe_txt_blue_light = 0x7f0e0096;
        public static final int libe_txt_gray = 0x7f0e0098;
        public static final int libe_txt_gray_heavy = 0x7f0e0099;
        public static final int libe_txt_red = 0x7f0e009b;
        public static final int libe_txt_hint = 0x7f0e009a;
        public static final int libe_line_gray = 0x7f0e008e;
        public static final int libe_action_bar_tab_light = 0x7f0e0087;
        public static final int libe_globalitleBgRed = 0x7f0e008d;
        public static final int libe_txt_blue_white = 0x7f0e0097;
        public static final int libe_color_white_pressed = 0x7f0e008b;
        public static final int libe_white_pressed = 0x7f0e0165;
        public static final int libe_blue_pressed = 0x7f0e0164;
    }
    public static final class dimen {
        public static final int libe_txtSizeF4 = 0x7f0a01d6;
        public static final int libe_RoundedCorners = 0x7f0a01d1;
        public static final int libe_size15 = 0x7f0a01d5;
        public static final int libe_actionbar_height = 0x7f0a01d2;
        public static final int libe_actionbar_tabs_w = 0x7f0a01d4;
        public static final int libe_actionbar_tabs_h = 0x7f0a01d3;
    }
    public static final class drawable {
        /**  THEME AND STYLE DRAWABLE
         */
        public static final int libe_actionbar_back_bg = 0x7f0201ba;
        public static final int libe_actionbar_back_blue_bg = 0x7f0201bb;
        public static final int libe_btn_back_blue_hl = 0x7f0201bd;
        public static final int libe_back_blue_n = 0x7f0201bc;
        public static final int libe_white_back_indicator = 0x7f0201c2;
        public static final int libe_tab_left_p = 0x7f0201bf;
        public static final int libe_tab_left_n = 0x7f0201be;
        public static final int libe_tab_right_n = 0x7f0201c0;
        public static final int libe_tab_right_p = 0x7f0201c1;
        public static final int libe_action_bar_tab_left_bg = 0x7f0201b4;
        public static final int libe_action_bar_tab_left_whitebg = 0x7f0201b5;
        public static final int libe_action_bar_tab_right_bg = 0x7f0201b6;
        public static final int libe_action_bar_tab_right_whitebg = 0x7f0201b7;
        public static final int libe_action_bar_tab_text_color = 0x7f0201b8;
        public static final int libe_action_bar_tab_white_text_color = 0x7f0201b9;
    }
    public static final class id {
        /**  THEME AND STYLE ID
         */
        public static final int libe_actionLayout = 0x7f100310;
        public static final int libe_tvActionBack = 0x7f100311;
        public static final int libe_title_container = 0x7f100312;
        public static final int libe_tvCenterTitle = 0x7f100313;
        public static final int libe_hint_title_stub = 0x7f100314;
        public static final int libe_actionbar_tabhost = 0x7f100315;
        public static final int libe_actionbar_menuhost = 0x7f100316;
        public static final int libe_vActionUnderLine = 0x7f100317;
        public static final int libe_contentLayout = 0x7f100318;
    }
    public static final class layout {
        public static final int libe_action_bar = 0x7f0400c3;
        public static final int libe_hint_title = 0x7f0400c4;
        public static final int libe_menu = 0x7f0400c5;
        public static final int libe_menu_container_stub = 0x7f0400c6;
        public static final int libe_tab = 0x7f0400c7;
        public static final int libe_tab_container_stub = 0x7f0400c8;
        public static final int libe_tab_host = 0x7f0400c9;
    }
    public static final class string {
        /**  THEME AND STYLE STRING
         */
        public static final int app_name = 0x7f090034;
        public static final int server_auth_failed = 0x7f090287;
        public static final int server_connect_failed = 0x7f090288;
        public static final int server_connect_timeout = 0x7f090289;
        public static final int server_error_response = 0x7f09028a;
        public static final int server_parse_response_failed = 0x7f09028b;
        public static final int server_response_code_error = 0x7f09028c;
        public static final int server_response_is_null = 0x7f09028d;
        public static final int common_error_msg = 0x7f090055;
        public static final int wac_auth_error = 0x7f090292;
        public static final int wac_offline_error = 0x7f090293;
        public static final int wac_parse_error = 0x7f090294;
        public static final int wac_service_error = 0x7f090295;
        public static final int wac_timeout_error = 0x7f090296;
        public static final int wac_volley_error = 0x7f090297;
    }
    public static final class style {
        public static final int LanrovanBlueTheme = 0x7f0b0096;
        public static final int LanrovanDefaultTheme = 0x7f0b0097;
        public static final int LanrovanWhiteTheme = 0x7f0b0098;
        public static final int libe_base_textAppearance_red = 0x7f0b021c;
        public static final int libe_base_textAppearance_white = 0x7f0b021d;
        public static final int libe_ab_left_style_red = 0x7f0b0212;
        public static final int libe_ab_left_style_white = 0x7f0b0213;
        public static final int libe_ab_title_style_red = 0x7f0b0218;
        public static final int libe_ab_title_style_white = 0x7f0b0219;
        public static final int libe_ab_menu_style_red = 0x7f0b0214;
        public static final int libe_ab_menu_style_white = 0x7f0b0215;
        public static final int libe_ab_tabhost_style_red = 0x7f0b0216;
        public static final int libe_ab_tabhost_style_white = 0x7f0b0217;
        public static final int libe_ab_hinttitle_style_red = 0x7f0b0210;
        public static final int libe_ab_hinttitle_style_white = 0x7f0b0211;
        public static final int libe_actionbarstyle_red = 0x7f0b021a;
        public static final int libe_actionbarstyle_white = 0x7f0b021b;
        public static final int libe_tab = 0x7f0b021e;
        public static final int libe_tab_textapperence_red = 0x7f0b021f;
        public static final int libe_tab_textapperence_white = 0x7f0b0220;
        public static final int lbe_lefttab_style_red = 0x7f0b020c;
        public static final int lbe_lefttab_style_white = 0x7f0b020d;
        public static final int lbe_righttab_style_red = 0x7f0b020e;
        public static final int lbe_righttab_style_white = 0x7f0b020f;
    }
    public static final class styleable {
        /**  THEME AND STYLE ATTR
         */
        public static final int[] libe_ationbar = { 0x7f0101c3, 0x7f0101c4, 0x7f0101c5, 0x7f0101c6, 0x7f0101c7, 0x7f0101c8, 0x7f0101c9, 0x7f0101ca, 0x7f0101cb, 0x7f0101cc, 0x7f0101cd };
        public static final int[] libe_itemstyle = { 0x7f0101ce, 0x7f0101cf, 0x7f0101d0 };
        public static final int[] libe_tabhost = { 0x7f0101d1, 0x7f0101d2 };
        public static final int libe_ationbar_libe_actionbar_style = 0;
        public static final int libe_ationbar_libe_actionbar_height = 1;
        public static final int libe_ationbar_libe_actionbar_show_underline = 3;
        public static final int libe_ationbar_libe_actionbar_underline_background = 4;
        public static final int libe_ationbar_libe_actionbar_background = 2;
        public static final int libe_ationbar_libe_actionbar_leftstyle = 5;
        public static final int libe_ationbar_libe_actionbar_centertitle_style = 6;
        public static final int libe_ationbar_libe_actionbar_hinttitle_style = 7;
        public static final int libe_ationbar_libe_actionbar_menustyle = 8;
        public static final int libe_ationbar_libe_actionbar_tabstyle = 9;
        public static final int libe_ationbar_centertitle_size_withhint = 10;
        public static final int libe_itemstyle_libe_textapprence = 0;
        public static final int libe_itemstyle_libe_background = 1;
        public static final int libe_itemstyle_libe_drawable = 2;
        public static final int libe_tabhost_libe_lefttab_style = 0;
        public static final int libe_tabhost_libe_righttab_style = 1;
    };
}
