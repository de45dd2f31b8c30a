package com.torbenix.unisdk.gamesec;

public final class R {
    private R() {}

    public static final class anim {
        public static final int sg_bottom_slide_in = 2130772003;
        public static final int sg_bottom_slide_out = 2130772004;
    }

    public static final class drawable {
        public static final int sg_rounded_top = 2131230932;
    }

    public static final class string {
        public static final int app_name = 2131820578;
        public static final int sg_app_store_not_exist = 2131820706;
        public static final int sg_app_store_select = 2131820707;
        public static final int sg_dialog_ok = 2131820708;
        public static final int sg_permission_failed = 2131820709;
    }

    public static final class xml {
        public static final int sg_apk_path = 2132017161;
    }
}
