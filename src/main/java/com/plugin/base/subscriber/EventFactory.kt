/*
 * Keeps subscribers per event class and hands each sent event to them on the main thread. register
 * and unRegister edit the list under the class key, sendMessage moves to the main Handler when
 * needed, and dispatch walks the list in registration order until one subscriber reports it
 * handled.
 */
package com.plugin.base.subscriber

import android.os.Handler
import android.os.Looper
import com.plugin.base.interfaces.ISubscriber
import com.plugin.base.utils.Logger
import org.json.JSONException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 进程内事件总线：按事件类订阅，事件在主线程按注册顺序分发，第一个返回 true 的订阅者之后不再分发。
 */
object EventFactory {

    private val mSubscribers = ConcurrentHashMap<Class<*>, CopyOnWriteArrayList<ISubscriber<*>>>()

    private val mHandler by lazy { Handler(Looper.getMainLooper()) }

    /** 同一订阅者重复注册只保留一次。 */
    fun <T> register(clazz: Class<T>, subscriber: ISubscriber<in T>) {
        mSubscribers.getOrPut(clazz) { CopyOnWriteArrayList() }.addIfAbsent(subscriber)
    }

    fun <T> unRegister(clazz: Class<T>, subscriber: ISubscriber<in T>) {
        mSubscribers[clazz]?.remove(subscriber)
    }

    fun clearSubscribers(clazz: Class<*>) {
        mSubscribers.remove(clazz)
    }

    /** 可在任意线程调用；非主线程时投递到主线程。 */
    fun sendMessage(event: Any) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event)
        } else {
            // Posted events run later, so sendMessage returns before any subscriber has seen the
            // event.
            mHandler.post { dispatch(event) }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun dispatch(event: Any) {
        // The list is copy-on-write, so subscribers may unregister while handling.
        val subscribers = mSubscribers[event.javaClass] ?: return
        for (subscriber in subscribers) {
            val handled = try {
                (subscriber as ISubscriber<Any>).onSubscriber(event)
            } catch (e: JSONException) {
                // Only a JSONException is caught; it counts as not handled, so the next subscriber
                // still gets the event, while any other exception propagates.
                Logger.error("事件处理失败 : $event", e)
                false
            }
            if (handled) return
        }
    }
}
