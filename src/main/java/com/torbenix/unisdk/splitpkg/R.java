package com.torbenix.unisdk.splitpkg;

public final class R {
    private R() {}

    public static final class color {
        public static final int ej_btn_color = 2131099753;
        public static final int ej_tool_text = 2131099754;
        public static final int ej_tool_value = 2131099755;
    }
    public static final class drawable {
        public static final int ej_split_tool_bg = 2131230849;
        public static final int ej_split_tool_btn_bg = 2131230850;
    }
    public static final class id {
        public static final int ej_remaining_size = 2131296436;
        public static final int ej_remaining_time = 2131296437;
        public static final int ej_running_size = 2131296438;
        public static final int ej_running_time = 2131296439;
        public static final int ej_submit_btn = 2131296440;
    }

    public static final class layout {
        public static final int ej_splitpkg_running_tool = 2131492908;
    }
}
