// Stand-in for the number-authentication SDK (a sign-in service that no registry serves).
// The login page's settings: the stand-in page shows the title, the number's colour, the button
// text and whether the other login methods are offered; the other settings are accepted and kept
// out of the plain page.
package com.mobile.auth.gatewayauth;

/**
 * Collects login-page settings through a builder, but only four survive: the title text, the
 * number colour, the login button text and whether other login methods are hidden. Every other
 * setter returns the builder and discards its value, whereas the real SDK applies each of them to
 * its login page.
 */
public class AuthUIConfig {
    String navText = "";
    String logBtnText = "";
    int numberColor = 0xFF000000;
    boolean switchAccHidden;

    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        /**
         * This setter is ignored here, like every setter that does not touch config; the real
         * builder keeps the orientation for its page.
         */
        public Builder setScreenOrientation(int value) {
            return this;
        }

        public Builder setDialogWidth(int value) {
            return this;
        }

        public Builder setDialogHeight(int value) {
            return this;
        }

        public Builder setDialogOffsetX(int value) {
            return this;
        }

        public Builder setStatusBarColor(int value) {
            return this;
        }

        public Builder setWebViewStatusBarColor(int value) {
            return this;
        }

        public Builder setStatusBarUIFlag(int value) {
            return this;
        }

        public Builder setNavColor(int value) {
            return this;
        }

        public Builder setNavTextColor(int value) {
            return this;
        }

        public Builder setNavTextSizeDp(int value) {
            return this;
        }

        public Builder setLogoWidth(int value) {
            return this;
        }

        public Builder setLogoHeight(int value) {
            return this;
        }

        public Builder setLogoOffsetY(int value) {
            return this;
        }

        public Builder setLogoOffsetY_B(int value) {
            return this;
        }

        public Builder setSloganTextSizeDp(int value) {
            return this;
        }

        public Builder setSloganTextColor(int value) {
            return this;
        }

        public Builder setSloganOffsetY(int value) {
            return this;
        }

        public Builder setNumberColor(int value) {
            config.numberColor = value;
            return this;
        }

        public Builder setNumberSizeDp(int value) {
            return this;
        }

        public Builder setNumFieldOffsetY(int value) {
            return this;
        }

        public Builder setNumberLayoutGravity(int value) {
            return this;
        }

        public Builder setLogBtnTextColor(int value) {
            return this;
        }

        public Builder setLogBtnTextSizeDp(int value) {
            return this;
        }

        public Builder setLogBtnOffsetY(int value) {
            return this;
        }

        public Builder setLogBtnLayoutGravity(int value) {
            return this;
        }

        public Builder setLogBtnWidth(int value) {
            return this;
        }

        public Builder setLogBtnHeight(int value) {
            return this;
        }

        public Builder setPrivacyAlertOperatorColor(int value) {
            return this;
        }

        public Builder setPrivacyOperatorColor(int value) {
            return this;
        }

        public Builder setProtocolGravity(int value) {
            return this;
        }

        public Builder setProtocolLayoutGravity(int value) {
            return this;
        }

        public Builder setPrivacyTextSizeDp(int value) {
            return this;
        }

        public Builder setPrivacyOffsetY(int value) {
            return this;
        }

        public Builder setPrivacyAlertAlignment(int value) {
            return this;
        }

        public Builder setPrivacyAlertWidth(int value) {
            return this;
        }

        public Builder setPrivacyAlertHeight(int value) {
            return this;
        }

        public Builder setPrivacyAlertTitleColor(int value) {
            return this;
        }

        public Builder setPrivacyAlertTitleTextSize(int value) {
            return this;
        }

        public Builder setPrivacyAlertContentTextSize(int value) {
            return this;
        }

        public Builder setPrivacyAlertContentAlignment(int value) {
            return this;
        }

        public Builder setPrivacyAlertContentHorizontalMargin(int value) {
            return this;
        }

        public Builder setPrivacyAlertBtnTextSize(int value) {
            return this;
        }

        public Builder setPrivacyAlertBtnWidth(int value) {
            return this;
        }

        public Builder setPrivacyAlertBtnHeigth(int value) {
            return this;
        }

        public Builder setPrivacyAlertBtnTextColor(int value) {
            return this;
        }

        public Builder setPrivacyAlertCloseImgWidth(int value) {
            return this;
        }

        public Builder setPrivacyAlertCloseImgHeight(int value) {
            return this;
        }

        public Builder setTapAuthPageMaskClosePage(boolean value) {
            return this;
        }

        public Builder setDialogBottom(boolean value) {
            return this;
        }

        public Builder setStatusBarHidden(boolean value) {
            return this;
        }

        public Builder setLightColor(boolean value) {
            return this;
        }

        public Builder setNavHidden(boolean value) {
            return this;
        }

        public Builder setNavReturnHidden(boolean value) {
            return this;
        }

        public Builder setLogoHidden(boolean value) {
            return this;
        }

        public Builder setSloganHidden(boolean value) {
            return this;
        }

        public Builder setPrivacyState(boolean value) {
            return this;
        }

        public Builder setCheckboxHidden(boolean value) {
            return this;
        }

        public Builder setLogBtnToastHidden(boolean value) {
            return this;
        }

        public Builder setPrivacyAlertIsNeedShow(boolean value) {
            return this;
        }

        public Builder setPrivacyAlertIsNeedAutoLogin(boolean value) {
            return this;
        }

        public Builder setPrivacyAlertMaskIsNeedShow(boolean value) {
            return this;
        }

        public Builder setTapPrivacyAlertMaskCloseAlert(boolean value) {
            return this;
        }

        public Builder setSwitchAccHidden(boolean value) {
            config.switchAccHidden = value;
            return this;
        }

        public Builder setDialogAlpha(float value) {
            return this;
        }

        public Builder setPrivacyAlertMaskAlpha(float value) {
            return this;
        }

        public Builder setPageBackgroundPath(String value) {
            return this;
        }

        public Builder setNavText(String value) {
            config.navText = value;
            return this;
        }

        public Builder setLogoImgPath(String value) {
            return this;
        }

        public Builder setSloganText(String value) {
            return this;
        }

        public Builder setLogBtnText(String value) {
            config.logBtnText = value;
            return this;
        }

        public Builder setLogBtnBackgroundPath(String value) {
            return this;
        }

        public Builder setVendorPrivacyPrefix(String value) {
            return this;
        }

        public Builder setVendorPrivacySuffix(String value) {
            return this;
        }

        public Builder setUncheckedImgPath(String value) {
            return this;
        }

        public Builder setCheckedImgPath(String value) {
            return this;
        }

        public Builder setPrivacyAlertTitleContent(String value) {
            return this;
        }

        public Builder setPrivacyAlertBtnBackgroundImgPath(String value) {
            return this;
        }

        public Builder setPrivacyAlertCloseImagPath(String value) {
            return this;
        }

        public Builder setNavTypeface(android.graphics.Typeface value) {
            return this;
        }

        public Builder setLogoScaleType(android.widget.ImageView.ScaleType value) {
            return this;
        }

        public Builder setPrivacyAlertCornerRadiusArray(int[] value) {
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyColor(int base, int highlight) {
            return this;
        }

        public AuthUIConfig create() {
            return config;
        }
    }
}
