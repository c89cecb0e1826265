/*
 * Callback for a detected shake, rate-limited by the controller that calls it.
 */
package com.plugin.ui.interfaces

/**
 * 摇一摇回调
 */
interface ISensorListener {

    fun onShakeDetected()
}
