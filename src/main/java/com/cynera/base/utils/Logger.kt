package com.cynera.base.utils

import com.plugin.logger.CoreLogger
import com.plugin.logger.interfaces.ILogger

/**
 * Every ILogger call is delegated to a CoreLogger created with the tag "Msa-Base".
 */
internal object Logger : ILogger by CoreLogger("Msa-Base")
