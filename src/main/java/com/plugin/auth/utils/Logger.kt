/*
 * Sends this module's log output to a CoreLogger tagged "PhoneNumberAuth" by delegation.
 */
package com.plugin.auth.utils

import com.plugin.logger.CoreLogger
import com.plugin.logger.interfaces.ILogger

internal object Logger : ILogger by CoreLogger("PhoneNumberAuth")
