/*
 * Internal logger that forwards every ILogger call to a CoreLogger tagged "Impl-ByteDance".
 */
package com.welmefen.tt.utils

import com.plugin.logger.CoreLogger
import com.plugin.logger.interfaces.ILogger

internal object Logger : ILogger by CoreLogger("Impl-ByteDance")
