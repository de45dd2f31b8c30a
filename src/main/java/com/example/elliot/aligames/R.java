package com.example.elliot.aligames;

public final class R {

    public static final class drawable {
        public static final int bg_loading_view = 2131230874;
        public static final int sdk_init_loading = 2131230931;
    }

    public static final class id {
        public static final int iv_icon = 2131296559;
        public static final int ll_content = 2131296603;
        public static final int tv_text = 2131296831;
    }

    public static final class layout {
        public static final int loading_view = 2131492946;
    }

    public static final class string {
        public static final int app_name = 2131820578;
    }

    public static final class xml {
        public static final int sdk_file_paths = 2132017160;
    }
}
