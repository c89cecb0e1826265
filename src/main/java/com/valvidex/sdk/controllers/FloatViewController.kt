/*
 * Owns three float views: a normal one, a red-packet one and an area view used as a drop target.
 * All three are created and registered once in init and driven by one shared IFloatViewListener. A
 * tap opens the matching UI and a Move attaches the area view. A StopMove over the area recycles
 * the float views and then shows a hint or registers the sensor, while a StopMove anywhere else
 * just removes the area view. toggleFloatView chooses between the normal and red-packet view from
 * the current user's isRedPacket flag, and it does nothing for a view until init has created it.
 */
package com.valvidex.sdk.controllers

import android.content.Context
import android.view.WindowManager
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.ui.base.BaseFloatView
import com.plugin.ui.controllers.SensorController
import com.plugin.ui.controllers.base.BaseFloatViewController
import com.plugin.ui.interfaces.IFloatViewListener
import com.plugin.ui.models.floatView.FloatViewEdge
import com.plugin.ui.models.floatView.FloatViewState
import com.valvidex.sdk.floatView.AreaFloatView
import com.valvidex.sdk.floatView.NormalFloatView
import com.valvidex.sdk.floatView.RedPacketFloatView
import com.valvidex.sdk.utils.Logger

object FloatViewController : BaseFloatViewController() {

    /**
     * These stay null until init runs, which is why every use goes through a null-safe also.
     */
    private var mNormalFloatView: NormalFloatView? = null
    private var mRedPacketFloatView: RedPacketFloatView? = null
    private var mAreaFloatView: AreaFloatView? = null

    /**
     * Only the normal and red-packet views get this listener, because the area view is built
     * without one and never reports here.
     */
    private val mListener = object : IFloatViewListener {
        override fun onEdgeStick(view: BaseFloatView, edge: FloatViewEdge) {
        }

        // Layout updates are applied only for the two draggable views, and any other view's update
        // is dropped.
        override fun onViewUpdateLayout(view: BaseFloatView, params: WindowManager.LayoutParams) {
            if (view is NormalFloatView) {
                updateViewLayout(view, params)
            }
            if (view is RedPacketFloatView) {
                updateViewLayout(view, params)
            }
        }

        override fun onViewStateChange(view: BaseFloatView, state: FloatViewState) {
            when (state) {
                FloatViewState.Click -> {
                    if (view is NormalFloatView) {
                        UIController.showNormalFloatView()
                    }
                    if (view is RedPacketFloatView) {
                        UIController.showRedPacketFloatView()
                    }
                }
                // Attaching the area view on Move gives the user somewhere to drop the float view.
                // Before init the area view is null and nothing happens.
                FloatViewState.Move -> {
                    if (view is NormalFloatView) {
                        getAreaFloatView()?.also {
                            attachViewToWindow(it)
                        }
                    }
                    if (view is RedPacketFloatView) {
                        getAreaFloatView()?.also {
                            attachViewToWindow(it)
                        }
                    }
                }
                FloatViewState.Show -> {
                    if (view is NormalFloatView) {
                        // Showing either float view stops sensor listening. It is registered again
                        // only by a drop on the area once the hide tip is no longer wanted.
                        SensorController.unRegister()
                    }
                    if (view is RedPacketFloatView) {
                        SensorController.unRegister()
                    }
                }
                FloatViewState.StopMove -> {
                    if (view is NormalFloatView || view is RedPacketFloatView) {
                        getAreaFloatView()?.also { area ->
                            // Dropping the float view on the area hides all float views
                            if (isViewInArea(view, area)) {
                                // recycle is handed to the UI thread, while the tip or sensor step
                                // below runs on the current thread straight away. That step may
                                // therefore run before recycle has happened.
                                ThreadCoroutineScopeUtils.runOnUIThread { recycle() }
                                // The stored flag defaults to true, so drops show the hide tip
                                // until false is stored under this key. After that, a drop
                                // registers the sensor instead.
                                if (CacheController.loadData("showHideFloatViewTip", true)) {
                                    UIController.showTipFloatViewHide()
                                } else {
                                    SensorController.register()
                                }
                            } else {
                                // A drop outside the area keeps the float view where it is and
                                // only removes the drop target.
                                detachViewFromWindow(area)
                            }
                        }
                    }
                }
            }
        }
    }

    @JvmStatic
    internal fun getAreaFloatView(): AreaFloatView? = mAreaFloatView

    /**
     * super.init is called before the views are built, because each view is created with mContext.
     */
    override fun init(context: Context) {
        super.init(context)

        NormalFloatView(mContext, mListener).also { normal ->
            registerFloatView(normal)
            mNormalFloatView = normal
        }
        RedPacketFloatView(mContext, mListener).also { red ->
            registerFloatView(red)
            mRedPacketFloatView = red
        }
        AreaFloatView(mContext).also { area ->
            registerFloatView(area)
            mAreaFloatView = area
        }
    }

    @JvmStatic
    fun toggleFloatView(isShow: Boolean, isReset: Boolean) {
        val userModel = SdkController.getCurrentUserModel()
        Logger.debug("toggleFloatView , isShow : $isShow , isReset : $isReset")
        Logger.debug("toggleFloatView , Current User : ${userModel?.userName}")
        userModel?.also { user ->
            if (user.isRedPacket) {
                if (isShow) {
                    mRedPacketFloatView?.also {
                        attachViewToWindow(it, isReset)
                    }
                } else {
                    mRedPacketFloatView?.also {
                        detachViewFromWindow(it)
                    }
                }
            } else {
                if (isShow) {
                    mNormalFloatView?.also {
                        attachViewToWindow(it, isReset)
                    }
                } else {
                    mNormalFloatView?.also {
                        detachViewFromWindow(it)
                    }
                }
            }
        }
    }
}
