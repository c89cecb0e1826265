package com.plugin.base.interfaces

import org.json.JSONException

/**
 * 订阅接口定义
 *
 * @param T 要订阅的事件类型
 */
interface ISubscriber<T> {

    /**
     * 当有事件产生时
     *
     * @param event 要订阅的事件
     * @return 是否已处理该事件，默认 false
     */
    @Throws(JSONException::class)
    fun onSubscriber(event: T?): Boolean = false
}
