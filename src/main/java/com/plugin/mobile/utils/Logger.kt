package com.plugin.mobile.utils

import com.plugin.logger.CoreLogger
import com.plugin.logger.interfaces.ILogger

/**
 * Every ILogger call is delegated to a CoreLogger created with the tag "Mobile".
 */
internal object Logger : ILogger by CoreLogger("Mobile")
