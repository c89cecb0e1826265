/*
 * Routes request-module log calls to a CoreLogger tagged "Request".
 */
package com.plugin.request.utils

import com.plugin.logger.CoreLogger
import com.plugin.logger.interfaces.ILogger

internal object Logger : ILogger by CoreLogger("Request")
