package com.plugin.base.interfaces

import org.json.JSONException

/**
 * 订阅接口定义
 *
 * @param T 要订阅的事件类型
 */
fun interface ISubscriber<in T> {

    /**
     * 当有事件产生时
     *
     * @param event 要订阅的事件
     * @return 是否已处理该事件；返回 true 时后续订阅者不再收到该事件
     */
    @Throws(JSONException::class)
    fun onSubscriber(event: T): Boolean
}
