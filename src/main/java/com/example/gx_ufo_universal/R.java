package com.example.gx_ufo_universal;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int AppBaseTheme = 2131886089;
        public static final int AppTheme = 2131886090;

        private style() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131820595;
        public static final int app_name = 2131820596;
        public static final int hello_world = 2131820675;

        private string() {
        }
    }

    public static final class menu {
        public static final int main = 2131558400;

        private menu() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131492894;

        private layout() {
        }
    }

    public static final class id {
        public static final int action_settings = 2131296331;

        private id() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher = 2131231131;
        public static final int share_button = 2131231323;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165263;
        public static final int activity_vertical_margin = 2131165264;

        private dimen() {
        }
    }
}
