/*
 * Top-level helper asking SdkController to load the mine configuration.
 */
package com.valvidex.sdk.frame.mine

import com.valvidex.sdk.controllers.SdkController

internal fun loadMineConfigOnInit() {
    SdkController.loadMineConfig()
}
