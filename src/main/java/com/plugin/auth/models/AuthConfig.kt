/*
 * Holds the mutable settings for an auth screen: its size, orientation, background path, a
 * millisecond count and one nested section per screen part. Every property has a default, so
 * AuthConfig() gives a full set that callers can change field by field.
 */
package com.plugin.auth.models

import android.content.pm.ActivityInfo

/**
 * copy() and equals() handle the nested section objects by reference, so a copy shares them with
 * the original.
 */
data class AuthConfig (
    var screenWidth: Int = 320,
    var screenHeight: Int = 340,
    var screenOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
    var screenBackgroundPath: String = "",
    var overdueTimeMills: Int = 2000,

    var navigationConfig: NavigationConfig = NavigationConfig(),
    var logoConfig: LogoConfig = LogoConfig(),
    var sloganConfig: SloganConfig = SloganConfig(),
    var numberConfig: NumberConfig = NumberConfig(),
    var loginButtonConfig: LoginButtonConfig = LoginButtonConfig(),
    var treatyConfig: TreatyConfig = TreatyConfig(),
    var alertConfig: AlertConfig = AlertConfig(),
    var otherLoginMethodConfig: OtherLoginMethodConfig = OtherLoginMethodConfig(),
)
