package com.zennerel.sdk.utils

import com.plugin.logger.CoreLogger
import com.plugin.logger.interfaces.ILogger

/**
 * Every ILogger call is delegated to a CoreLogger created with the tag "Merge-Sdk".
 */
internal object MergeLogger : ILogger by CoreLogger("Merge-Sdk")
