package com.mobile.link.demo;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int mobile_link__login_fade_in_quick = 2130771986;

        public static final int mobile_link__login_fade_out_quick = 2130771987;

        
    }

    public static final class bool {
        private bool() {}

        public static final int mobile_link__config_landscape = 2131034118;

        
    }

    public static final class color {
        private color() {}

        public static final int mobile_link__action_bar_background_color = 2131099864;

        public static final int mobile_link__action_bar_divider_color = 2131099865;

        public static final int mobile_link__action_bar_title_color = 2131099866;

        public static final int mobile_link__edit_text_hint_color = 2131099867;

        public static final int mobile_link__float_editor_button_text_color = 2131099868;

        public static final int mobile_link__float_editor_hint_color = 2131099869;

        public static final int mobile_link__float_editor_text_color = 2131099870;

        public static final int mobile_link__font_h1 = 2131099871;

        public static final int mobile_link__font_h10 = 2131099872;

        public static final int mobile_link__font_h11 = 2131099873;

        public static final int mobile_link__font_h12 = 2131099874;

        public static final int mobile_link__font_h13 = 2131099875;

        public static final int mobile_link__font_h14 = 2131099876;

        public static final int mobile_link__font_h15 = 2131099877;

        public static final int mobile_link__font_h16 = 2131099878;

        public static final int mobile_link__font_h17 = 2131099879;

        public static final int mobile_link__font_h2 = 2131099880;

        public static final int mobile_link__font_h3 = 2131099881;

        public static final int mobile_link__font_h4 = 2131099882;

        public static final int mobile_link__font_h5 = 2131099883;

        public static final int mobile_link__font_h6 = 2131099884;

        public static final int mobile_link__font_h7 = 2131099885;

        public static final int mobile_link__font_h8 = 2131099886;

        public static final int mobile_link__font_h9 = 2131099887;

        
    }

    public static final class dimen {
        private dimen() {}

        public static final int mobile_link__border_0_5 = 2131165834;

        public static final int mobile_link__border_1_5 = 2131165835;

        public static final int mobile_link__btn_02_height = 2131165836;

        public static final int mobile_link__btn_02_width = 2131165837;

        public static final int mobile_link__btn_03_height = 2131165838;

        public static final int mobile_link__btn_03_width = 2131165839;

        public static final int mobile_link__btn_height = 2131165840;

        public static final int mobile_link__btn_width = 2131165841;

        public static final int mobile_link__checkbox_selected = 2131165842;

        public static final int mobile_link__checkbox_unselected = 2131165843;

        public static final int mobile_link__country_zone_list_item_height = 2131165844;

        public static final int mobile_link__country_zone_list_item_width = 2131165845;

        public static final int mobile_link__country_zone_list_width = 2131165846;

        public static final int mobile_link__dialog_max_text_height = 2131165847;

        public static final int mobile_link__dialog_min_text_height = 2131165848;

        public static final int mobile_link__dialog_width = 2131165849;

        public static final int mobile_link__editor_input_mobile_height = 2131165850;

        public static final int mobile_link__editor_input_mobile_width = 2131165851;

        public static final int mobile_link__float_editor_button_text_size = 2131165852;

        public static final int mobile_link__float_editor_delete_icon = 2131165853;

        public static final int mobile_link__float_editor_in_frame_height = 2131165854;

        public static final int mobile_link__float_editor_out_frame_height = 2131165855;

        public static final int mobile_link__float_editor_selector_height = 2131165856;

        public static final int mobile_link__float_editor_text_size = 2131165857;

        public static final int mobile_link__font_h1 = 2131165858;

        public static final int mobile_link__font_h10 = 2131165859;

        public static final int mobile_link__font_h11 = 2131165860;

        public static final int mobile_link__font_h12 = 2131165861;

        public static final int mobile_link__font_h13 = 2131165862;

        public static final int mobile_link__font_h14 = 2131165863;

        public static final int mobile_link__font_h15 = 2131165864;

        public static final int mobile_link__font_h17 = 2131165865;

        public static final int mobile_link__font_h2 = 2131165866;

        public static final int mobile_link__font_h3 = 2131165867;

        public static final int mobile_link__font_h4 = 2131165868;

        public static final int mobile_link__font_h5 = 2131165869;

        public static final int mobile_link__font_h6 = 2131165870;

        public static final int mobile_link__font_h7 = 2131165871;

        public static final int mobile_link__font_h8 = 2131165872;

        public static final int mobile_link__font_h9 = 2131165873;

        public static final int mobile_link__get_captcha_width = 2131165874;

        public static final int mobile_link__icon_back = 2131165875;

        public static final int mobile_link__icon_close = 2131165876;

        public static final int mobile_link__icon_delete = 2131165877;

        public static final int mobile_link__icon_link = 2131165878;

        public static final int mobile_link__icon_link_success = 2131165879;

        public static final int mobile_link__icon_list_phone = 2131165880;

        public static final int mobile_link__input_history_phone_edittext_margin_top = 2131165881;

        public static final int mobile_link__layout_inner_bottom_margin = 2131165882;

        public static final int mobile_link__layout_inner_height = 2131165883;

        public static final int mobile_link__layout_inner_left_right_margin = 2131165884;

        public static final int mobile_link__layout_inner_width = 2131165885;

        public static final int mobile_link__popup_country_zone_list_item_height = 2131165886;

        public static final int mobile_link__size_1 = 2131165887;

        public static final int mobile_link__size_15 = 2131165888;

        public static final int mobile_link__size_17 = 2131165889;

        public static final int mobile_link__size_21 = 2131165890;

        public static final int mobile_link__size_48 = 2131165891;

        public static final int mobile_link__skip_margin_top = 2131165892;

        public static final int mobile_link__space_0 = 2131165893;

        public static final int mobile_link__space_10 = 2131165894;

        public static final int mobile_link__space_12 = 2131165895;

        public static final int mobile_link__space_15 = 2131165896;

        public static final int mobile_link__space_2 = 2131165897;

        public static final int mobile_link__space_20 = 2131165898;

        public static final int mobile_link__space_25 = 2131165899;

        public static final int mobile_link__space_3 = 2131165900;

        public static final int mobile_link__space_30 = 2131165901;

        public static final int mobile_link__space_35 = 2131165902;

        public static final int mobile_link__space_40 = 2131165903;

        public static final int mobile_link__space_5 = 2131165904;

        public static final int mobile_link__space_6 = 2131165905;

        public static final int mobile_link__space_60 = 2131165906;

        public static final int mobile_link__space_7_5 = 2131165907;

        public static final int mobile_link__space_8 = 2131165908;

        public static final int mobile_link__space_negative_10 = 2131165909;

        public static final int mobile_link__tb_related_login_switch_width = 2131165910;

        public static final int mobile_link__toast_max_width = 2131165911;

        public static final int mobile_link__tv_related_login_switch_height = 2131165912;

        public static final int mobile_link__tv_skip_height = 2131165913;

        public static final int mobile_link__tv_skip_width = 2131165914;

        
    }

    public static final class drawable {
        private drawable() {}

        public static final int mobile_link__action_bar_background = 2131231202;

        public static final int mobile_link__btn_01 = 2131231203;

        public static final int mobile_link__btn_02 = 2131231204;

        public static final int mobile_link__btn_03 = 2131231205;

        public static final int mobile_link__btn_04 = 2131231206;

        public static final int mobile_link__btn_skip = 2131231207;

        public static final int mobile_link__checkbox = 2131231208;

        public static final int mobile_link__icon_back = 2131231209;

        public static final int mobile_link__icon_close = 2131231210;

        public static final int mobile_link__icon_delete = 2131231211;

        public static final int mobile_link__icon_delete_02 = 2131231212;

        public static final int mobile_link__icon_list_phone = 2131231213;

        public static final int mobile_link__icon_nav_back = 2131231214;

        public static final int mobile_link__icon_nav_back_normal = 2131231218;

        public static final int mobile_link__icon_nav_back_pressed = 2131231219;

        public static final int mobile_link__icon_nav_close = 2131231215;

        public static final int mobile_link__icon_nav_close_normal = 2131231220;

        public static final int mobile_link__icon_nav_close_pressed = 2131231221;

        public static final int mobile_link__img_btn_01_normal = 2131231222;

        public static final int mobile_link__img_btn_01_pressed = 2131231223;

        public static final int mobile_link__img_btn_02_normal = 2131231224;

        public static final int mobile_link__img_btn_02_pressed = 2131231225;

        public static final int mobile_link__img_btn_03_normal = 2131231226;

        public static final int mobile_link__img_btn_03_pressed = 2131231227;

        public static final int mobile_link__img_btn_04_normal = 2131231228;

        public static final int mobile_link__img_btn_04_pressed = 2131231229;

        public static final int mobile_link__img_btn_skip_normal = 2131231230;

        public static final int mobile_link__img_btn_skip_pressed = 2131231231;

        public static final int mobile_link__img_checkbox_selected_normal = 2131231232;

        public static final int mobile_link__img_checkbox_selected_pressed = 2131231233;

        public static final int mobile_link__img_checkbox_unselected_normal = 2131231234;

        public static final int mobile_link__img_checkbox_unselected_pressed = 2131231235;

        public static final int mobile_link__img_icon_account_security = 2131231236;

        public static final int mobile_link__img_icon_back_normal = 2131231237;

        public static final int mobile_link__img_icon_back_pressed = 2131231238;

        public static final int mobile_link__img_icon_close_normal = 2131231239;

        public static final int mobile_link__img_icon_close_pressed = 2131231240;

        public static final int mobile_link__img_icon_delete_02_normal = 2131231241;

        public static final int mobile_link__img_icon_delete_02_pressed = 2131231242;

        public static final int mobile_link__img_icon_delete_normal = 2131231243;

        public static final int mobile_link__img_icon_delete_pressed = 2131231244;

        public static final int mobile_link__img_icon_link = 2131231245;

        public static final int mobile_link__img_icon_link_success = 2131231246;

        public static final int mobile_link__img_icon_list_phone_normal = 2131231247;

        public static final int mobile_link__img_icon_list_phone_pressed = 2131231248;

        public static final int mobile_link__img_icon_slider = 2131231249;

        public static final int mobile_link__img_icon_switch_off = 2131231250;

        public static final int mobile_link__img_icon_switch_on = 2131231251;

        public static final int mobile_link__img_keyboard_inputbox = 2131231258;

        public static final int mobile_link__img_line_01 = 2131231252;

        public static final int mobile_link__img_line_02 = 2131231253;

        public static final int mobile_link__img_pic_bg = 2131231254;

        public static final int mobile_link__img_pic_bg_toast = 2131231255;

        public static final int mobile_link__img_pic_inputbox = 2131231256;

        public static final int mobile_link__img_pic_phonelist = 2131231259;

        public static final int mobile_link__img_pic_phonelist_pressed = 2131231260;

        public static final int mobile_link__img_pic_popup_bg = 2131231257;

        public static final int mobile_link__pic_phonelist = 2131231216;

        public static final int mobile_link__related_login_switch = 2131231217;

        
    }

    public static final class id {
        private id() {}

        public static final int btn_mobile_link__cancel = 2131296971;

        public static final int btn_mobile_link__confirm = 2131296972;

        public static final int btn_mobile_link__link_phone = 2131296973;

        public static final int btn_mobile_link__need_verify_hint = 2131296974;

        public static final int btn_mobile_link__others = 2131296975;

        public static final int fl_mobile_link__content = 2131296976;

        public static final int fl_mobile_link__fragment_content = 2131296977;

        public static final int iv_mobile_link__back = 2131296978;

        public static final int iv_mobile_link__close = 2131296979;

        public static final int ll_mobile_link__checkbox_area = 2131296980;

        public static final int ll_mobile_link__phone_box = 2131296981;

        public static final int ll_mobile_link__related_login = 2131296982;

        public static final int ll_mobile_link__sms_box = 2131296983;

        public static final int mobile_link__action_home = 2131296984;

        public static final int mobile_link__actionbar = 2131296985;

        public static final int mobile_link__alert_footer = 2131296986;

        public static final int mobile_link__alert_message = 2131296987;

        public static final int mobile_link__alert_selector = 2131296988;

        public static final int mobile_link__btn_divider = 2131296989;

        public static final int mobile_link__cancel = 2131296990;

        public static final int mobile_link__checkbox = 2131296991;

        public static final int mobile_link__confirm = 2131296992;

        public static final int mobile_link__content = 2131296993;

        public static final int mobile_link__delete = 2131296994;

        public static final int mobile_link__get_sms = 2131296995;

        public static final int mobile_link__input_button = 2131296996;

        public static final int mobile_link__input_delete = 2131296997;

        public static final int mobile_link__input_editor = 2131296998;

        public static final int mobile_link__input_window = 2131296999;

        public static final int mobile_link__mobile_area_zone = 2131297000;

        public static final int mobile_link__mobile_area_zone_selector = 2131297001;

        public static final int mobile_link__mobile_international_area_zone = 2131297002;

        public static final int mobile_link__mobile_zone_list = 2131297003;

        public static final int mobile_link__phone = 2131297004;

        public static final int mobile_link__phone_zone_country = 2131297005;

        public static final int mobile_link__phone_zone_number = 2131297006;

        public static final int mobile_link__protocol = 2131297007;

        public static final int mobile_link__show_area_zone_view = 2131297008;

        public static final int mobile_link__sms = 2131297009;

        public static final int mobile_link__title = 2131297010;

        public static final int mobile_link__toast_text = 2131297011;

        public static final int mobile_link__web = 2131297012;

        public static final int mobile_link__zone_view_placeholder = 2131297013;

        public static final int netease_mpay_oversea__loading = 2131297014;

        public static final int netease_mpay_oversea__toast_root = 2131297015;

        public static final int tb_mobile_link__related_login_switch = 2131297016;

        public static final int tv_mobile_link__current_phone = 2131297017;

        public static final int tv_mobile_link__has_mobile_disabled = 2131297018;

        public static final int tv_mobile_link__hint = 2131297019;

        public static final int tv_mobile_link__history_phone = 2131297020;

        public static final int tv_mobile_link__msg = 2131297021;

        public static final int tv_mobile_link__phone_tip = 2131297022;

        public static final int tv_mobile_link__related_login_guide_hint = 2131297023;

        public static final int tv_mobile_link__skip = 2131297024;

        public static final int tv_mobile_link__title = 2131297025;

        
    }

    public static final class layout {
        private layout() {}

        public static final int mobile_link__activity = 2131427599;

        public static final int mobile_link__alerter = 2131427600;

        public static final int mobile_link__current_phone = 2131427601;

        public static final int mobile_link__current_phone_update = 2131427602;

        public static final int mobile_link__current_phone_update_related_login = 2131427603;

        public static final int mobile_link__float_editor = 2131427604;

        public static final int mobile_link__fragment_layout = 2131427605;

        public static final int mobile_link__history_phone_link = 2131427606;

        public static final int mobile_link__input_current_phone = 2131427607;

        public static final int mobile_link__input_history_phone = 2131427608;

        public static final int mobile_link__input_phone_sms = 2131427609;

        public static final int mobile_link__input_phone_sms_related_login = 2131427610;

        public static final int mobile_link__input_sms = 2131427611;

        public static final int mobile_link__input_sms_update_all = 2131427612;

        public static final int mobile_link__link_phone_success = 2131427613;

        public static final int mobile_link__loading = 2131427614;

        public static final int mobile_link__login_guide_related_login = 2131427615;

        public static final int mobile_link__mobile_editor = 2131427616;

        public static final int mobile_link__noinput_history_phone = 2131427617;

        public static final int mobile_link__phone_verify = 2131427618;

        public static final int mobile_link__phone_verify_related_login = 2131427619;

        public static final int mobile_link__popup_country_zone_list = 2131427620;

        public static final int mobile_link__popup_country_zone_list_item = 2131427621;

        public static final int mobile_link__role_upgrade_verify = 2131427622;

        public static final int mobile_link__sms_editor = 2131427623;

        public static final int mobile_link__toast = 2131427624;

        public static final int mobile_link__warn_view = 2131427625;

        public static final int mobile_link__web_page = 2131427626;

        public static final int mobile_link__yd_phone = 2131427627;

        public static final int mobile_link__yd_phone_related_login = 2131427628;

        
    }

    public static final class string {
        private string() {}

        public static final int mobile_link__cancel = 2131493423;

        public static final int mobile_link__change_mobile = 2131493424;

        public static final int mobile_link__click_to_enable = 2131493425;

        public static final int mobile_link__click_to_skip = 2131493426;

        public static final int mobile_link__confirm = 2131493427;

        public static final int mobile_link__current_linked_is = 2131493428;

        public static final int mobile_link__current_linked_phone = 2131493429;

        public static final int mobile_link__current_linked_phone_is = 2131493430;

        public static final int mobile_link__current_phone_is = 2131493431;

        public static final int mobile_link__enter_game = 2131493432;

        public static final int mobile_link__error_phone_null = 2131493433;

        public static final int mobile_link__error_protocol_unchecked = 2131493434;

        public static final int mobile_link__error_server = 2131493435;

        public static final int mobile_link__error_sms_null = 2131493436;

        public static final int mobile_link__friendly_tip = 2131493437;

        public static final int mobile_link__get_captcha = 2131493438;

        public static final int mobile_link__has_mobile_disabled = 2131493439;

        public static final int mobile_link__history_phone_is = 2131493440;

        public static final int mobile_link__input_current_phone_hint = 2131493441;

        public static final int mobile_link__input_old_phone_hint = 2131493442;

        public static final int mobile_link__input_phone_hint = 2131493443;

        public static final int mobile_link__input_sms_hint = 2131493444;

        public static final int mobile_link__link_history_phone_tip = 2131493445;

        public static final int mobile_link__link_history_phone_tip2 = 2131493446;

        public static final int mobile_link__link_local_phone = 2131493447;

        public static final int mobile_link__link_other_phone = 2131493448;

        public static final int mobile_link__link_phone = 2131493449;

        public static final int mobile_link__link_phone_success_tip = 2131493450;

        public static final int mobile_link__local_phone_is = 2131493451;

        public static final int mobile_link__next = 2131493452;

        public static final int mobile_link__not_update = 2131493453;

        public static final int mobile_link__ok = 2131493454;

        public static final int mobile_link__phone_auto_link_phone = 2131493455;

        public static final int mobile_link__read_and_agree = 2131493456;

        public static final int mobile_link__related_login = 2131493457;

        public static final int mobile_link__related_login_guide_login_hint = 2131493458;

        public static final int mobile_link__related_login_guide_mobile_hint = 2131493459;

        public static final int mobile_link__related_login_guide_mobile_hint2 = 2131493460;

        public static final int mobile_link__return_game = 2131493461;

        public static final int mobile_link__role_upgrade_confirm_tip = 2131493462;

        public static final int mobile_link__role_upgrade_go_verify = 2131493463;

        public static final int mobile_link__role_upgrade_link_new_hint = 2131493464;

        public static final int mobile_link__role_upgrade_need_verify_hint = 2131493465;

        public static final int mobile_link__send_again = 2131493466;

        public static final int mobile_link__skip = 2131493467;

        public static final int mobile_link__sms_verify = 2131493468;

        public static final int mobile_link__unified_update_phone_sms_tip = 2131493469;

        public static final int mobile_link__unified_update_phone_tip = 2131493470;

        public static final int mobile_link__update = 2131493471;

        public static final int mobile_link__update_phone = 2131493472;

        public static final int mobile_link__use_mobile_to_login = 2131493473;

        public static final int mobile_link__verify_history_phone_tip = 2131493474;

        
    }

    public static final class style {
        private style() {}

        public static final int MobileLink = 2131558962;

        public static final int MobileLink_ActivityDialog = 2131558963;

        public static final int MobileLink_AlerterDialog = 2131558964;

        public static final int MobileLink_CountryZoneDropList = 2131558965;

        public static final int MobileLink_CountryZoneDropListItem = 2131558966;

        public static final int MobileLink_EditorFrame = 2131558967;

        public static final int MobileLink_EditorFrame_InputMobile = 2131558968;

        public static final int MobileLink_EditorInput = 2131558969;

        public static final int MobileLink_EditorInput_FloatInput = 2131558970;

        public static final int MobileLink_EditorInput_InputMobile = 2131558971;

        public static final int MobileLink_EditorInput_InputSms = 2131558972;

        public static final int MobileLink_FadeAnimation = 2131558973;

        public static final int MobileLink_FloatEditor = 2131558974;

        public static final int MobileLink_FloatEditorSelector = 2131558975;

        public static final int MobileLink_FontTheme = 2131558976;

        public static final int MobileLink_FontTheme_H1 = 2131558977;

        public static final int MobileLink_FontTheme_H10 = 2131558978;

        public static final int MobileLink_FontTheme_H11 = 2131558979;

        public static final int MobileLink_FontTheme_H12 = 2131558980;

        public static final int MobileLink_FontTheme_H13 = 2131558981;

        public static final int MobileLink_FontTheme_H14 = 2131558982;

        public static final int MobileLink_FontTheme_H15 = 2131558983;

        public static final int MobileLink_FontTheme_H17 = 2131558984;

        public static final int MobileLink_FontTheme_H2 = 2131558985;

        public static final int MobileLink_FontTheme_H3 = 2131558986;

        public static final int MobileLink_FontTheme_H4 = 2131558987;

        public static final int MobileLink_FontTheme_H5 = 2131558988;

        public static final int MobileLink_FontTheme_H6 = 2131558989;

        public static final int MobileLink_FontTheme_H7 = 2131558990;

        public static final int MobileLink_FontTheme_H8 = 2131558991;

        public static final int MobileLink_FontTheme_H9 = 2131558992;

        public static final int MobileLink_Layout = 2131558993;

        public static final int MobileLink_Layout_Inner = 2131558994;

        public static final int MobileLink_Layout_Outer = 2131558995;

        
    }
}
