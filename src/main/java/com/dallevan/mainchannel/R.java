package com.dallevan.mainchannel;

public final class R {

    public static final class array {
        public static final int lx_countrycode_array = cn.dallevan.publish.R.array.lx_countrycode_array;
        public static final int lx_fd_updates = cn.dallevan.publish.R.array.lx_fd_updates;
    }

    public static final class attr {
        public static final int lx_inner_corner_color = 2130969081;
        public static final int lx_inner_corner_length = 2130969082;
        public static final int lx_inner_corner_width = 2130969083;
        public static final int lx_inner_height = 2130969084;
        public static final int lx_inner_margintop = 2130969085;
        public static final int lx_inner_scan_bitmap = 2130969086;
        public static final int lx_inner_scan_iscircle = 2130969087;
        public static final int lx_inner_scan_speed = 2130969088;
        public static final int lx_inner_width = 2130969089;
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class drawable {
        public static final int bg_loading_view = 2131230874;
        public static final int lx_button_base_shape = 2131230927;
        public static final int sdk_init_loading = 2131230931;
    }

    public static final class id {
        public static final int alipay_entry_view = 2131296328;
        public static final int btn_back = 2131296337;
        public static final int btn_bind_phone = 2131296338;
        public static final int btn_cancel = 2131296339;
        public static final int btn_captcha_dialog_cancel = 2131296340;
        public static final int btn_captcha_dialog_confirm = 2131296341;
        public static final int btn_captcha_dialog_refresh = 2131296342;
        public static final int btn_check = 2131296343;
        public static final int btn_confirm = 2131296344;
        public static final int btn_first_choice = 2131296345;
        public static final int btn_guest_bind_phone_next = 2131296346;
        public static final int btn_history = 2131296347;
        public static final int btn_locked_cancel = 2131296348;
        public static final int btn_login = 2131296349;
        public static final int btn_login_confirm = 2131296350;
        public static final int btn_login_foget = 2131296351;
        public static final int btn_login_foget_bg = 2131296352;
        public static final int btn_login_getsmscode = 2131296353;
        public static final int btn_login_licence = 2131296354;
        public static final int btn_login_onekey = 2131296355;
        public static final int btn_login_pullarrow = 2131296356;
        public static final int btn_login_register = 2131296357;
        public static final int btn_login_status_bar = 2131296358;
        public static final int btn_login_with_account = 2131296359;
        public static final int btn_login_with_offline = 2131296360;
        public static final int btn_offline = 2131296362;
        public static final int btn_refresh = 2131296364;
        public static final int btn_register = 2131296365;
        public static final int btn_register_back = 2131296366;
        public static final int btn_register_licence = 2131296367;
        public static final int btn_risk_sms_login = 2131296368;
        public static final int btn_second_choice = 2131296369;
        public static final int btn_set_password = 2131296370;
        public static final int btn_spinner_pullarrow = 2131296371;
        public static final int btn_switch_gamecenter = 2131296372;
        public static final int cb_login_licence = 2131296376;
        public static final int cb_register_showpsd = 2131296377;
        public static final int cb_user_terms = 2131296378;
        public static final int close = 2131296393;
        public static final int close_btn = 2131296394;
        public static final int country_code_select_view = 2131296402;
        public static final int edit_text_view = 2131296434;
        public static final int et_alpha_code = 2131296453;
        public static final int et_captcha_dialog_captcha = 2131296454;
        public static final int et_captcha_value = 2131296455;
        public static final int et_guest_bind_phone_value = 2131296456;
        public static final int et_login_account = 2131296457;
        public static final int et_login_psd = 2131296458;
        public static final int et_login_smscode = 2131296459;
        public static final int et_pwd_input = 2131296460;
        public static final int et_register = 2131296461;
        public static final int et_register_capcha = 2131296462;
        public static final int et_set_password_value = 2131296463;
        public static final int fl_container = 2131296477;
        public static final int fl_web_container = 2131296480;
        public static final int float_layout = 2131296482;
        public static final int img_register_back_icon = 2131296547;
        public static final int iv_adv = 2131296552;
        public static final int iv_alipay_login = 2131296553;
        public static final int iv_back_btn = 2131296554;
        public static final int iv_close_btn = 2131296556;
        public static final int iv_eye = 2131296557;
        public static final int iv_guest_login = 2131296558;
        public static final int iv_icon = 2131296559;
        public static final int iv_loading = 2131296562;
        public static final int iv_logintitle_help = 2131296563;
        public static final int iv_logintitle_logo = 2131296564;
        public static final int iv_lx_phone_login = 2131296565;
        public static final int iv_one_click_login = 2131296566;
        public static final int iv_taobao_login = 2131296569;
        public static final int lables = 2131296571;
        public static final int laucherImg = 2131296573;
        public static final int laucherLoad = 2131296574;
        public static final int laucherText = 2131296575;
        public static final int launcherMain = 2131296576;
        public static final int layout_bind_phone = 2131296577;
        public static final int layout_content = 2131296578;
        public static final int layout_guest_bind_phone_title = 2131296579;
        public static final int layout_login_content = 2131296580;
        public static final int layout_login_title = 2131296581;
        public static final int layout_onekey = 2131296582;
        public static final int layout_other_login = 2131296583;
        public static final int layout_platformswitcher_expand = 2131296584;
        public static final int layout_platformswitcher_expand_content = 2131296585;
        public static final int layout_register_captcha = 2131296586;
        public static final int layout_risk_login = 2131296587;
        public static final int layout_set_password_title = 2131296588;
        public static final int lingxi_account_select_os_first = 2131296593;
        public static final int lingxi_account_select_os_first_player = 2131296594;
        public static final int lingxi_account_select_os_second = 2131296595;
        public static final int lingxi_account_select_os_second_player = 2131296596;
        public static final int ll_alipay_login = 2131296600;
        public static final int ll_auth_root = 2131296601;
        public static final int ll_container = 2131296602;
        public static final int ll_content = 2131296603;
        public static final int ll_guest_login = 2131296606;
        public static final int ll_lx_phone_login = 2131296609;
        public static final int ll_one_click_login = 2131296610;
        public static final int ll_other_container = 2131296611;
        public static final int ll_other_login_title = 2131296612;
        public static final int ll_pwd_login = 2131296613;
        public static final int ll_taobao_login = 2131296614;
        public static final int loading_1 = 2131296615;
        public static final int loading_2 = 2131296616;
        public static final int loading_3 = 2131296617;
        public static final int loading_4 = 2131296618;
        public static final int lv_login_history = 2131296619;
        public static final int lx_img = 2131296620;
        public static final int lx_msg_id = 2131296621;
        public static final int mobile_entry_view = 2131296627;
        public static final int pgb_captcha_dialog_refresh = 2131296678;
        public static final int qrcodeViewContainer = 2131296683;
        public static final int rb_isp_cmcc = 2131296685;
        public static final int rb_isp_telecom = 2131296686;
        public static final int rb_isp_unicom = 2131296687;
        public static final int rg_isp = 2131296689;
        public static final int rl_title_bar = 2131296693;
        public static final int spinner_country_code = 2131296729;
        public static final int switch_account_view = 2131296742;
        public static final int taobao_description = 2131296758;
        public static final int taobao_description_layout = 2131296759;
        public static final int taobao_entry_view = 2131296760;
        public static final int tv_0 = 2131296788;
        public static final int tv_1 = 2131296789;
        public static final int tv_2 = 2131296790;
        public static final int tv_3 = 2131296791;
        public static final int tv_alipay_login = 2131296792;
        public static final int tv_bind_3rd_title = 2131296793;
        public static final int tv_captcha = 2131296795;
        public static final int tv_content = 2131296796;
        public static final int tv_content_failed = 2131296797;
        public static final int tv_content_permission_list = 2131296798;
        public static final int tv_desc = 2131296799;
        public static final int tv_encounter_problem = 2131296800;
        public static final int tv_exit_game = 2131296802;
        public static final int tv_float = 2131296804;
        public static final int tv_guest_bind_phone_title = 2131296805;
        public static final int tv_guest_login = 2131296806;
        public static final int tv_locked_content = 2131296808;
        public static final int tv_login_tips = 2131296809;
        public static final int tv_logintitle_title = 2131296810;
        public static final int tv_lx_phone_login = 2131296811;
        public static final int tv_one_click_login = 2131296812;
        public static final int tv_one_more_game = 2131296813;
        public static final int tv_onekey_existaccount = 2131296814;
        public static final int tv_onekey_licence = 2131296815;
        public static final int tv_onekey_login = 2131296816;
        public static final int tv_onekey_main = 2131296817;
        public static final int tv_other_account_login = 2131296818;
        public static final int tv_prompt = 2131296819;
        public static final int tv_register_refresh_capcha = 2131296820;
        public static final int tv_send_sms_title = 2131296822;
        public static final int tv_set_password_title = 2131296823;
        public static final int tv_sms_code_count_down = 2131296824;
        public static final int tv_sms_code_login = 2131296825;
        public static final int tv_sms_code_state = 2131296826;
        public static final int tv_sms_code_tips = 2131296827;
        public static final int tv_switch_tips = 2131296828;
        public static final int tv_taobao_login = 2131296830;
        public static final int tv_text = 2131296831;
        public static final int tv_tips = 2131296833;
        public static final int tv_title = 2131296834;
        public static final int tv_uc_register = 2131296835;
        public static final int uc_entry_view = 2131296836;
        public static final int verText = 2131296843;
        public static final int verify_code_view = 2131296844;
        public static final int vg_onekey_login = 2131296846;
        public static final int vg_uc_login = 2131296849;
        public static final int vg_uc_register = 2131296850;
        public static final int vg_yk_login = 2131296851;
        public static final int yk_activity_tips = 2131296865;
        public static final int youku_entry_view = 2131296866;
    }

    public static final class layout {
        public static final int loading_view = 2131492946;
    }

    public static final class string {
    }

    public static final class style {
    }

    public static final class styleable {
        public static final int[] lx_innerrect = cn.dallevan.publish.R.styleable.lx_innerrect;
        public static final int lx_innerrect_lx_inner_corner_color = cn.dallevan.publish.R.styleable.lx_innerrect_lx_inner_corner_color;
        public static final int lx_innerrect_lx_inner_corner_length = cn.dallevan.publish.R.styleable.lx_innerrect_lx_inner_corner_length;
        public static final int lx_innerrect_lx_inner_corner_width = cn.dallevan.publish.R.styleable.lx_innerrect_lx_inner_corner_width;
        public static final int lx_innerrect_lx_inner_height = cn.dallevan.publish.R.styleable.lx_innerrect_lx_inner_height;
        public static final int lx_innerrect_lx_inner_margintop = cn.dallevan.publish.R.styleable.lx_innerrect_lx_inner_margintop;
        public static final int lx_innerrect_lx_inner_scan_bitmap = cn.dallevan.publish.R.styleable.lx_innerrect_lx_inner_scan_bitmap;
        public static final int lx_innerrect_lx_inner_scan_iscircle = cn.dallevan.publish.R.styleable.lx_innerrect_lx_inner_scan_iscircle;
        public static final int lx_innerrect_lx_inner_scan_speed = cn.dallevan.publish.R.styleable.lx_innerrect_lx_inner_scan_speed;
        public static final int lx_innerrect_lx_inner_width = cn.dallevan.publish.R.styleable.lx_innerrect_lx_inner_width;
    }
}
