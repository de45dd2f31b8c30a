package com.torbenix.unisdk.push;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ejoysdk_notification_smallicon = 2131230861;
    }

    public static final class layout {
        public static final int activity_endisable_service = 2131492932;
        public static final int hwpush_trans_activity = 2131492945;
    }

    public static final class id {
        public static final int enable_service_text = 2131296867;
    }

    public static final class color {
        public static final int emui_color_gray_1 = 2131099780;
        public static final int emui_color_gray_10 = 2131099781;
        public static final int emui_color_gray_7 = 2131099782;
    }

    public static final class string {
        public static final int accs_permission_description = 2131820681;
        public static final int accs_permission_label = 2131820682;
        public static final int agoo_permission_description = 2131820683;
        public static final int agoo_permission_label = 2131820684;
        public static final int aliyun_accs_channel_process = 2131820685;
        public static final int aliyun_accs_target_process = 2131820686;
        public static final int app_name = 2131820578;
        public static final int hms_apk_not_installed_hints = 2131820693;
        public static final int hms_bindfaildlg_message = 2131820694;
        public static final int hms_bindfaildlg_title = 2131820695;
        public static final int hms_confirm = 2131820696;
        public static final int hms_is_spoof = 2131820697;
        public static final int hms_push_channel = 2131820698;
        public static final int hms_spoof_hints = 2131820699;
        public static final int launch_activity_name_fail = 2131820700;
        public static final int not_support_badge_desc = 2131820701;
        public static final int push_cat_body = 2131820702;
        public static final int push_cat_head = 2131820703;
        public static final int security_public_key = 2131820705;
        public static final int system_default_channel = 2131820714;
        public static final int unread_notification = 2131820729;
    }

    public static final class style {
        public static final int Base_Translucent = 2131886779;
    }
}
