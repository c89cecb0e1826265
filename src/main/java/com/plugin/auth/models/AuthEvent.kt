/*
 * Pairs an AuthEventCode with an optional message, which is empty by default.
 */
package com.plugin.auth.models

data class AuthEvent(
    val code: AuthEventCode,
    val message: String = ""
) {
    override fun toString(): String {
        return "AuthEvent(code=$code, message='$message')"
    }
}
