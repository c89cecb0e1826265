/*
 * Shared logger delegating ILogger calls to a CoreLogger tagged Tracking.
 */
package com.evtelin.sdk.utils

import com.plugin.logger.CoreLogger
import com.plugin.logger.interfaces.ILogger

object Logger : ILogger by CoreLogger("Tracking")
