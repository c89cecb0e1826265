/*
 * Mutable logo settings: a resource string plus width and height, defaulting to 80 by 40.
 */
package com.plugin.auth.models

data class LogoConfig(
    var resource: String = "",
    var width: Int = 80,
    var height: Int = 40,
)
