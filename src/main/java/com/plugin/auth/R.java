package com.plugin.auth;

public final class R {
    public static final class drawable {
        public static final int auth_account_pass_login = 2131165304;
        public static final int auth_bg_circle_fff = 2131165305;
        public static final int auth_bg_rc_solid_fff_c10_s1_a1a1a1 = 2131165306;
        public static final int auth_close_a7a7ac = 2131165307;
        public static final int auth_phone_sms_login = 2131165308;
        public static final int auth_wechat_login = 2131165309;
    }

    public static final class id {
        public static final int container_account_login = 2131230891;
        public static final int container_content = 2131230894;
        public static final int container_mobile_sms_login = 2131230908;
        public static final int container_wechat_login = 2131230929;
        public static final int img_account_login = 2131231031;
        public static final int img_mobile_sms_login = 2131231047;
        public static final int img_wechat_login = 2131231062;
        public static final int tv_account_login = 2131231337;
        public static final int tv_mobile_sms_login = 2131231365;
        public static final int tv_title = 2131231386;
        public static final int tv_wechat_login = 2131231390;
        public static final int view_split_one = 2131231404;
        public static final int view_split_two = 2131231405;
        public static final int view_title_left = 2131231406;
        public static final int view_title_right = 2131231407;
    }

    public static final class layout {
        public static final int auth_layout_extends = 2131427357;
    }

    public static final class string {
        public static final int auth_login_account = 2131755052;
        public static final int auth_login_other_methods = 2131755053;
        public static final int auth_login_sms = 2131755054;
        public static final int auth_login_wechat = 2131755055;
    }

    public static final class style {
        public static final int PhoneNumberAuthTheme = 2131820856;
    }
}
