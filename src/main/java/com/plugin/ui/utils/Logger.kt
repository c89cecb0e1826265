/*
 * UI-module logger that hands every call to a core logger created with the tag "UI".
 */
package com.plugin.ui.utils

import com.plugin.logger.CoreLogger
import com.plugin.logger.interfaces.ILogger

internal object Logger : ILogger by CoreLogger("UI")
