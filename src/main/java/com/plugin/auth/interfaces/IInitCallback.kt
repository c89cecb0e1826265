/*
 * Reports how an initialisation ended: success, or failure with a message.
 */
package com.plugin.auth.interfaces

interface IInitCallback {

    fun onInitSuccess()

    fun onFailed(message: String)

}
