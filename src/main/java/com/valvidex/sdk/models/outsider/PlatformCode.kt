/*
 * Holds the negative result codes reported for platform failures, one per failure kind from -1 to
 * -8, with no two sharing a value.
 */
package com.valvidex.sdk.models.outsider

object PlatformCode {

    const val COM_INIT_FAIL = -1

    const val COM_LOGIN_FAIL = -2

    const val COM_PAY_FAIL = -3

    const val COM_PAY_CANCEL = -4

    const val COM_LOGOUT_FAIL = -5

    const val COM_SUBMIT_GAME_INFO_FAIL = -6

    const val HEART_BEAT_FAILED_LOGOUT = -7

    const val REAL_NAME_FAILED_NOT_ADULT = -8
}
