/*
 * Gives a shared logger tagged "Tracking" that forwards every ILogger call to CoreLogger.
 */
package com.evtelin.sdk

import com.plugin.logger.CoreLogger
import com.plugin.logger.interfaces.ILogger

object TrackingLogger: ILogger by CoreLogger("Tracking")
