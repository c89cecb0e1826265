/*
 * Routes the image module's log calls to a CoreLogger tagged "Glide".
 */
package com.plugin.glide.utils

import com.plugin.logger.CoreLogger
import com.plugin.logger.interfaces.ILogger

internal object Logger : ILogger by CoreLogger("Glide")
