package com.example.asrtest_new;

public final class R {
    private R() {}

    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f07004f;
        public static final int activity_vertical_margin=0x7f070050;

        private dimen() {}
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f08019b;

        private drawable() {}
    }
    public static final class id {
        public static final int activity_main=0x7f090054;
        public static final int text=0x7f090261;

        private id() {}
    }
    public static final class layout {
        public static final int activity_main=0x7f0c001e;

        private layout() {}
    }
    public static final class string {
        public static final int action_settings=0x7f110033;
        public static final int app_name=0x7f110034;
        public static final int control_panel_voice_guide=0x7f11005c;
        public static final int hello_world=0x7f110083;

        private string() {}
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f120009;

        /** 
        Application theme.
         */
        public static final int AppTheme=0x7f12000a;

        private style() {}
    }
}
