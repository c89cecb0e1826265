package com.zennerel.sdk.controllers

import com.plugin.base.controllers.BaseCacheController

/**
 * "Merge-Cache" preferences (lastRequireAdvertiseTime).
 */
object CacheController : BaseCacheController()
