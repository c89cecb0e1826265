/*
 * Draggable overlay views placed over an Activity window. The layout is inflated and initView runs
 * once, on the first prepare. The window parameters are built then and reused, so a view reopens
 * where it was left unless a reset is asked for. After the controller adds the view to the window,
 * onAttached runs initData, reports Show and starts the show animation. Touches are turned into
 * Click, Move and StopMove states and position updates for the listener. When a drag ends, the
 * view is moved to the nearer left or right edge.
 */
package com.plugin.ui.base

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager

import com.plugin.base.interfaces.IThreadCoroutineScope
import com.plugin.base.utils.ResourceHelper
import com.plugin.ui.interfaces.IFloatViewListener
import com.plugin.ui.models.floatView.FloatViewEdge
import com.plugin.ui.models.floatView.FloatViewState

/**
 * 悬浮窗基类（显示在 Activity 的窗口之上，由 BaseFloatViewController 挂载）。
 * 布局在首次挂载时加载并调用 initView；每次挂载调用 initData、通知 Show 并开始展示动画。
 * 可拖动，松手后贴到最近的左右边缘。
 */
abstract class BaseFloatView(
    @JvmField protected val mContext: Context,
    private val floatViewListener: IFloatViewListener?
) : IThreadCoroutineScope {

    /**
     * The root view is set only inside prepare, so windowView and clearAnimation must not be
     * called before the first prepare.
     */
    protected lateinit var mRootView: View
        private set

    /**
     * The controller sets this after a successful addView and clears it before removal, so attach
     * and detach happen at most once each.
     */
    internal var isAttached = false

    /**
     * Built once and then shared by prepare, the touch listener and the listener's layout updates,
     * so a dragged position survives a detach and re-attach.
     */
    private var mLayoutParams: WindowManager.LayoutParams? = null

    abstract fun initLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    abstract fun name(): String

    abstract fun viewWidth(): Int

    abstract fun viewHeight(): Int

    abstract fun viewGravity(): Int

    /**
     * When this returns false, drags never pass the slop check, so every gesture ends as a Click.
     */
    open fun isSupportMove(): Boolean = true

    open fun startShowAnim() {
    }

    open fun startEdgeAnim(floatViewEdge: FloatViewEdge?) {
    }

    open fun clearAnimation() {
        mRootView.clearAnimation()
    }

    fun loadLayoutId(name: String): Int = ResourceHelper.loadLayoutId(mContext, name)

    fun loadViewId(name: String): Int = ResourceHelper.loadViewId(mContext, name)

    /**
     * 挂载前取得根视图与窗口参数（首次调用时加载布局）；isReset 时回到初始位置
     */
    internal fun prepare(isReset: Boolean): WindowManager.LayoutParams {
        // Inflating only once keeps the views found by initView and the touch listener when the
        // view is attached again.
        if (!::mRootView.isInitialized) {
            mRootView = LayoutInflater.from(mContext).inflate(initLayoutId(), null, false)
            initView()
            mRootView.setOnTouchListener(FloatTouchListener())
        }
        val params = mLayoutParams ?: WindowManager.LayoutParams().apply {
            type = WindowManager.LayoutParams.TYPE_APPLICATION
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            format = PixelFormat.TRANSLUCENT
            width = viewWidth()
            height = viewHeight()
            gravity = viewGravity()
        }.also { mLayoutParams = it }
        // A reset restores the gravity and sets x and y back to 0. Without it, the cached params
        // keep the last dragged or edge-stuck offsets.
        if (isReset) {
            params.gravity = viewGravity()
            params.x = 0
            params.y = 0
        }
        return params
    }

    internal fun windowView(): View = mRootView

    /**
     * Called on every attach, not only the first, so initData and the show animation repeat each
     * time the view is shown.
     */
    internal fun onAttached() {
        initData()
        floatViewListener?.onViewStateChange(this, FloatViewState.Show)
        startShowAnim()
    }

    private inner class FloatTouchListener : View.OnTouchListener {
        /**
         * Read once per listener, which is once per view, because the listener is created a single
         * time in prepare.
         */
        private val touchSlop = ViewConfiguration.get(mContext).scaledTouchSlop
        private var downX = 0f
        private var downY = 0f
        private var startX = 0
        private var startY = 0
        private var isMoved = false

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // There are no params before the first prepare, so the touch is not consumed.
            val params = mLayoutParams ?: return false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    // The window offsets at the moment of touch are saved so each move sets an
                    // absolute position, not one built up step by step.
                    startX = params.x
                    startY = params.y
                    isMoved = false
                }

                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    // Squared distances are compared, which avoids a square root. With a slop of
                    // 24 the limit is 576: dx 20 and dy 15 give 625, which starts a drag. A Move
                    // is reported only once per gesture, and any running animation is cleared
                    // first so it does not fight the drag.
                    if (!isMoved && isSupportMove() && dx * dx + dy * dy > touchSlop * touchSlop) {
                        isMoved = true
                        clearAnimation()
                        floatViewListener?.onViewStateChange(this@BaseFloatView, FloatViewState.Move)
                    }
                    if (isMoved) {
                        // Position is the start offset plus the finger travel since the down
                        // event. The new layout is handed to the listener to apply.
                        params.x = startX + dx.toInt()
                        params.y = startY + dy.toInt()
                        floatViewListener?.onViewUpdateLayout(this@BaseFloatView, params)
                    }
                }

                MotionEvent.ACTION_UP -> {
                    if (!isMoved) {
                        // A gesture that never passed the slop counts as a click, even if the
                        // finger moved a little.
                        floatViewListener?.onViewStateChange(this@BaseFloatView, FloatViewState.Click)
                    } else {
                        floatViewListener?.onViewStateChange(this@BaseFloatView, FloatViewState.StopMove)
                        // 贴到最近的一侧
                        val screenWidth = mContext.resources.displayMetrics.widthPixels
                        // The view's centre is compared with the screen's centre. On a
                        // 1080-pixel-wide screen with a view 150 wide at x 600, the centre is 675,
                        // which is not below 540, so the view goes RIGHT and x becomes 930.
                        val edge = if (params.x + params.width / 2 < screenWidth / 2) FloatViewEdge.LEFT else FloatViewEdge.RIGHT
                        params.x = if (edge == FloatViewEdge.LEFT) 0 else screenWidth - params.width
                        floatViewListener?.onViewUpdateLayout(this@BaseFloatView, params)
                        floatViewListener?.onEdgeStick(this@BaseFloatView, edge)
                        startEdgeAnim(edge)
                    }
                }
            }
            // Every event is consumed so this listener receives the whole gesture through to the
            // up event.
            return true
        }
    }
}
