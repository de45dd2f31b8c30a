package com.torbenix.unisdk.umeng;

public final class R {

  private R() {}

    public static final class string {

        public static final int app_name = 2131820578;
        public static final int editor_game_review = 2131820687;
        public static final int report_game_review = 2131820704;
        public static final int share_copy_link = 2131820711;
        public static final int share_game_review_card = 2131820712;
        public static final int share_more = 2131820713;
        public static final int umeng_qq_schema = 2131820718;
        public static final int umeng_socialize_sharetodouban = 2131820721;
        public static final int umeng_socialize_sharetolinkin = 2131820722;
        public static final int umeng_socialize_sharetorenren = 2131820723;
        public static final int umeng_socialize_sharetosina = 2131820724;
        public static final int umeng_socialize_sharetotencent = 2131820725;
        public static final int umeng_socialize_sharetotwitter = 2131820726;

        public static final int share_app_not_installed = 2131820710;
        public static final int flatform_name_qq = 2131820688;
        public static final int flatform_name_qzone = 2131820689;
        public static final int flatform_name_sina = 2131820690;
        public static final int flatform_name_timeline = 2131820691;
        public static final int flatform_name_wechat = 2131820692;
        public static final int umeng_app_key = 2131820715;
        public static final int umeng_qq_appid = 2131820716;
        public static final int umeng_qq_appsec = 2131820717;
        public static final int umeng_sina_appid = 2131820719;
        public static final int umeng_sina_appsec = 2131820720;
        public static final int umeng_wechat_appid = 2131820727;
        public static final int umeng_wechat_appsec = 2131820728;

    }

    public static final class color {
        public static final int color_primary = 2131099778;
        public static final int color_primary_dark = 2131099779;
    }

    public static final class style {
        public static final int Theme_UMDefault = 2131886780;
        public static final int umeng_socialize_popup_dialog = 2131886781;
    }

    public static final class xml {
        public static final int filepaths = 2132017159;
        public static final int umeng_share_filepath = 2132017162;
    }

    public static final class drawable {
        public static final int retry_btn_default = 2131230928;
        public static final int retry_btn_press = 2131230929;
        public static final int retry_btn_selector = 2131230930;
        public static final int umeng_socialize_back_icon = 2131230933;
        public static final int umeng_socialize_btn_bg = 2131230934;
        public static final int umeng_socialize_copy = 2131230935;
        public static final int umeng_socialize_copyurl = 2131230936;
        public static final int umeng_socialize_delete = 2131230937;
        public static final int umeng_socialize_edit_bg = 2131230938;
        public static final int umeng_socialize_fav = 2131230939;
        public static final int umeng_socialize_menu_default = 2131230940;
        public static final int umeng_socialize_more = 2131230941;
        public static final int umeng_socialize_qq = 2131230942;
        public static final int umeng_socialize_qzone = 2131230943;
        public static final int umeng_socialize_share_music = 2131230944;
        public static final int umeng_socialize_share_video = 2131230945;
        public static final int umeng_socialize_share_web = 2131230946;
        public static final int umeng_socialize_sina = 2131230947;
        public static final int umeng_socialize_wechat = 2131230948;
        public static final int umeng_socialize_wxcircle = 2131230949;
        public static final int weibosdk_common_shadow_top = 2131230950;
        public static final int weibosdk_empty_failed = 2131230951;
    }

    public static final class id {
        public static final int progress_bar_parent = 2131296868;
        public static final int root = 2131296869;
        public static final int socialize_image_view = 2131296870;
        public static final int socialize_text_view = 2131296871;
        public static final int umeng_back = 2131296872;
        public static final int umeng_del = 2131296873;
        public static final int umeng_image_edge = 2131296874;
        public static final int umeng_share_btn = 2131296875;
        public static final int umeng_share_icon = 2131296876;
        public static final int umeng_socialize_follow = 2131296877;
        public static final int umeng_socialize_follow_check = 2131296878;
        public static final int umeng_socialize_share_bottom_area = 2131296879;
        public static final int umeng_socialize_share_edittext = 2131296880;
        public static final int umeng_socialize_share_titlebar = 2131296881;
        public static final int umeng_socialize_share_word_num = 2131296882;
        public static final int umeng_socialize_titlebar = 2131296883;
        public static final int umeng_title = 2131296884;
        public static final int umeng_web_title = 2131296885;
        public static final int webView = 2131296886;
    }

    public static final class layout {
        public static final int socialize_share_menu_item = 2131492947;
        public static final int umeng_socialize_oauth_dialog = 2131492948;
        public static final int umeng_socialize_share = 2131492949;
    }


}
