package com.zennerel.sdk

import com.zennerel.sdk.controllers.SdkController
import com.zennerel.sdk.interfaces.merge.IMergeFunction

/**
 * The game's entry to the merge SDK.
 */
object MergeSdk : IMergeFunction by SdkController {

    @JvmStatic
    fun checkUpgrade() = SdkController.checkUpgrade()
}
