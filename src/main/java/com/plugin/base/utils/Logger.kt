package com.plugin.base.utils

import com.plugin.logger.CoreLogger
import com.plugin.logger.interfaces.ILogger

/**
 * Every ILogger call is delegated to a CoreLogger created with the tag "Base".
 */
internal object Logger : ILogger by CoreLogger("Base")
