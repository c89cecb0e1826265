/*
 * Generic callback with one success handler and one failure handler.
 */
package com.evtelin.sdk.interfaces

interface IFunc<T, E> {

    fun onSuccess(data: T)

    fun onFailure(data: E)

}
