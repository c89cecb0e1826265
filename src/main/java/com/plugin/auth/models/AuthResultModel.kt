/*
 * Holds the result fields of an auth request as immutable strings plus an Int code that defaults
 * to 0.
 */
package com.plugin.auth.models

data class AuthResultModel(
    val carrierFailedResultData: String,
    val code: Int = 0,
    val msg: String,
    val requestCode: String,
    val requestId: String,
    val token: String,
    val vendorName: String
) {
    /**
     * Prints every field, token included, with each string in single quotes.
     */
    override fun toString(): String {
        return "AuthResultModel(carrierFailedResultData='$carrierFailedResultData', code=$code, msg='$msg', " +
                "requestCode='$requestCode', requestId='$requestId', token='$token', vendorName='$vendorName')"
    }
}
