/*
 * Holds the key name for the event-tracking URL setting.
 */
package com.evtelin.sdk.models

object PropertiesConfig {

    const val EVENT_TRACKING_URL = "EVENT_TRACKING_URL"

}
