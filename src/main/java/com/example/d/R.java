package com.example.d;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int AppBaseTheme = 2131886089;
        public static final int AppTheme = 2131886090;
        public static final int VideoPlayer_Text = 2131886634;

        private style() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131820595;
        public static final int app_name = 2131820596;
        public static final int hello_world = 2131820675;
        public static final int sdl_exit_warning = 2131820870;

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
        public static final int layout_video_player = 2131492964;

        private layout() {
        }
    }

    public static final class id {
        public static final int action_settings = 2131296331;
        public static final int share_button = 2131296795;
        public static final int video_player_backButton = 2131296952;
        public static final int video_player_controller_layout = 2131296953;
        public static final int video_player_current_time_TextView = 2131296954;
        public static final int video_player_filename_TextView = 2131296955;
        public static final int video_player_play_button = 2131296956;
        public static final int video_player_scale_button = 2131296957;
        public static final int video_player_seekbar = 2131296958;
        public static final int video_player_total_time_TextView = 2131296959;
        public static final int vr_mode_button = 2131296969;

        private id() {
        }
    }

    public static final class drawable {
        public static final int back = 2131230837;
        public static final int bw_replay_two_screen = 2131230889;
        public static final int bw_replay_two_screenen = 2131230890;
        public static final int ic_launcher = 2131231131;
        public static final int share_button = 2131231323;
        public static final int vp_pause = 2131231422;
        public static final int vp_play = 2131231423;
        public static final int vp_scale_fill = 2131231424;
        public static final int vp_scale_fit = 2131231425;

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
