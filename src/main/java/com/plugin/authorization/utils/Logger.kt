/*
 * Sends every ILogger call to a CoreLogger tagged "Authorization".
 */
package com.plugin.authorization.utils

import com.plugin.logger.CoreLogger
import com.plugin.logger.interfaces.ILogger

object Logger : ILogger by CoreLogger("Authorization")
