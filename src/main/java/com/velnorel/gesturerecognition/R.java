package com.velnorel.gesturerecognition;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int number1 = 0x7f0801f3;
        public static final int number2 = 0x7f0801f4;
        public static final int number3 = 0x7f0801f5;

        private drawable() {
        }
    }

    public static final class id {
        public static final int count_down_img = 0x7f0900c8;

        private id() {
        }
    }

    public static final class layout {
        public static final int popup_countdown_view = 0x7f0c009b;

        private layout() {
        }
    }

    public static final class raw {
        public static final int countdown = 0x7f100007;
        public static final int detection = 0x7f100008;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f110034;

        private string() {
        }
    }
}
