package com.plugin.authorization;

public final class R {
    public static final class drawable {
        public static final int authorization_bg_rc_solid_a1a1a1 = 2131165310;
        public static final int authorization_bg_rc_solid_a1a1a1_c10 = 2131165311;
        public static final int authorization_bg_rc_solid_fff = 2131165312;
        public static final int authorization_bg_rc_solid_fff_c10_s1_a1a1a1 = 2131165313;
        public static final int authorization_bg_rc_solid_fff_rt_10_lt_10_s1_a1a1a1 = 2131165314;
        public static final int authorization_close_white = 2131165315;
        public static final int authorization_device = 2131165316;
        public static final int authorization_file_storage = 2131165317;
    }

    public static final class id {
        public static final int btn_cancel = 2131230832;
        public static final int btn_confirm = 2131230834;
        public static final int btn_submit = 2131230860;
        public static final int container_permission = 2131230915;
        public static final int container_root = 2131230922;
        public static final int container_title = 2131230924;
        public static final int img_close = 2131231034;
        public static final int img_permission = 2131231052;
        public static final int img_title = 2131231058;
        public static final int tv_content = 2131231342;
        public static final int tv_footer = 2131231346;
        public static final int tv_permission_content = 2131231368;
        public static final int tv_permission_title = 2131231369;
        public static final int tv_title = 2131231386;
        public static final int web_authorization = 2131231414;
    }

    public static final class layout {
        public static final int authorization_activity_author = 2131427358;
        public static final int authorization_dialog_author = 2131427359;
        public static final int authorization_dialog_treaty = 2131427360;
        public static final int authorization_layout_permission = 2131427361;
    }

    public static final class string {
        public static final int authorization_agree_and_author = 2131755056;
        public static final int authorization_content = 2131755057;
        public static final int authorization_disagree = 2131755058;
        public static final int authorization_exit_game = 2131755213;
        public static final int authorization_footer_content = 2131755214;
    }
}
