/*
 * Shows a 50×50 dp red packet icon at the left edge, centred vertically, playing a GIF from raw
 * resources. After a delay it dims the icon and moves it aside. startShowAnim and startEdgeAnim
 * each build a fade-and-slide set and a cross-fade from the current image to an edge image. They
 * schedule both on a background pool and keep the futures in mScheduleFutureList. When the delay
 * ends, the task moves to the UI thread, starts the set on dataContainer and puts the cross-fade
 * drawable in place. clearAnimation cancels the futures, stops the container's animation, loads
 * the GIF again to undo the swapped image, and then calls the base clearAnimation.
 */
package com.valvidex.sdk.floatView

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.view.Gravity
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.plugin.base.controllers.ThreadPoolController
import com.plugin.base.utils.DimensionsUtils
import com.plugin.base.utils.ResourceHelper
import com.plugin.glide.loadGif
import com.plugin.ui.base.BaseFloatView
import com.plugin.ui.interfaces.IFloatViewListener
import com.plugin.ui.models.floatView.FloatViewEdge
import com.valvidex.sdk.utils.Logger
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * 红包展示类
 */
internal class RedPacketFloatView(
    context: Context,
    floatViewListener: IFloatViewListener?
) : BaseFloatView(
    context,
    floatViewListener
) {

    /************************************************* widget *************************************************/
    private lateinit var dataContainer: ConstraintLayout
    private lateinit var floatViewImg: AppCompatImageView

    /************************************* animation *************************************/
    private val mScheduleFutureList: MutableList<ScheduledFuture<*>> = mutableListOf()
    /**
     * The callbacks are empty, so nothing reacts when either set starts, ends or repeats.
     */
    private val mAnimationListener: Animation.AnimationListener =
        object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

        }

    /************************************************* override method *************************************************/
    override fun clearAnimation() {
        // 取消已计划的动画任务
        if (mScheduleFutureList.isNotEmpty()) {
            // Cancelling first means that a 3 or 5 second task that has not fired cannot later dim
            // the icon again or swap its image. Emptying the list means each future is cancelled
            // only once.
            for (future in mScheduleFutureList) {
                ThreadPoolController.cancelScheduledTask(future)
            }
            mScheduleFutureList.clear()
        }
        // 重置布局与图标
        val layout = dataContainer
        // The scheduled tasks replace the icon's image with a TransitionDrawable, so the GIF is
        // loaded again here as well as the animation being cleared. The same drawable id fills
        // both trailing arguments. Both widgets are lateinit, so this must run after initView.
        runOnUIThread {
            // 移除布局动画
            layout.clearAnimation()
            // 重置图片
            floatViewImg.loadGif(
                ResourceHelper.loadRawId(mContext, "issue_float_view_red_packet_gif"),
                ResourceHelper.loadDrawableId(mContext, "issue_float_view_red_packet"),
                ResourceHelper.loadDrawableId(mContext, "issue_float_view_red_packet")
            )
        }
        // 移除所有动画
        super.clearAnimation()
    }

    override fun initLayoutId(): Int {
        return loadLayoutId("spk_layout_float_view_red_packet")
    }

    override fun initView() {
        // 初始化控件
        dataContainer = mRootView.findViewById(loadViewId("container_data"))
        floatViewImg = mRootView.findViewById(loadViewId("img_float_view"))
    }

    /**
     * The GIF is loaded here and then once more inside clearAnimation on the UI thread. Either
     * way, the icon ends up showing the GIF, whatever an earlier swap left behind.
     */
    override fun initData() {
        // 加载gif
        floatViewImg.loadGif(
            ResourceHelper.loadRawId(mContext, "issue_float_view_red_packet_gif"),
            ResourceHelper.loadDrawableId(mContext, "issue_float_view_red_packet"),
            ResourceHelper.loadDrawableId(mContext, "issue_float_view_red_packet")
        )
        // 清空动画
        clearAnimation()
    }

    override fun name(): String {
        return "RedPacket"
    }

    override fun viewHeight(): Int {
        return DimensionsUtils.dp2px(mContext, 50)
    }

    override fun viewWidth(): Int {
        return DimensionsUtils.dp2px(mContext, 50)
    }

    override fun viewGravity(): Int {
        // 居左，垂直居中
        return Gravity.START or Gravity.CENTER_VERTICAL
    }

    /**
     * Builds the same fade (1.0 to 0.5 over 1000 ms) as the plain icon. For LEFT or RIGHT it adds
     * a slide of half the width, 25 dp here. Unlike the slide, the image cross-fade is built for
     * every edge, null included.
     */
    override fun startEdgeAnim(floatViewEdge: FloatViewEdge?) {
        // 动画
        val edgeAnimationSet = AnimationSet(true)
        // 透明
        val alphaEdgeAnimation = AlphaAnimation(1.0f, 0.5f).apply {
            duration = 1000
        }
        edgeAnimationSet.addAnimation(alphaEdgeAnimation)
        // 动画
        var edgeAnimation: Animation?
        when (floatViewEdge) {
            // A negative x fraction moves the icon left, so half of it goes past the left edge.
            FloatViewEdge.LEFT -> {
                // 左侧
                edgeAnimation = TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    -0.5f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f
                )
                edgeAnimation.duration = 1000
                edgeAnimationSet.addAnimation(edgeAnimation)
            }
            FloatViewEdge.RIGHT -> {
                // 右侧
                edgeAnimation = TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0.5f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f
                )
                edgeAnimation.duration = 1000
                edgeAnimationSet.addAnimation(edgeAnimation)
            }
            else -> {
                // 不处理
                Logger.debug("视图 [RedPacket] 不处理贴边动画")
            }
        }
        // 图片
        val layers = arrayOf<Drawable?>(
            floatViewImg.drawable,
            ContextCompat.getDrawable(
                mContext,
                ResourceHelper.loadDrawableId(mContext, "issue_float_view_red_packet_edge")
            )
        )
        // The first layer is the drawable the icon shows when this method is called, not when the
        // task fires. Cross-fade mode fades that layer out while the edge image fades in over 1000
        // ms.
        val transitionDrawable = TransitionDrawable(layers).apply {
            startTransition(1000)
            isCrossFadeEnabled = true
        }
        // 结束保留
        edgeAnimationSet.fillAfter = true
        // 动画回调
        edgeAnimationSet.setAnimationListener(mAnimationListener)
        // 开始延迟动画
        // 3秒后开始贴边
        val edgeFuture = ThreadPoolController.scheduleTask(
            {
                // 切换到主线程
                runOnUIThread {
                    // 执行动画
                    dataContainer.startAnimation(edgeAnimationSet)
                    // The set starts and the image is swapped in the same UI-thread block, so the
                    // slide and the image change begin together. The swapped image stays until
                    // clearAnimation loads the GIF again.
                    floatViewImg.setImageDrawable(transitionDrawable)
                }
            },
            3,
            TimeUnit.SECONDS
        )
        // 赋值集合
        mScheduleFutureList.add(edgeFuture!!)
    }

    /**
     * Always fades to 0.5 alpha, slides left by half the width and cross-fades to the edge image,
     * starting 5 seconds after the call.
     */
    override fun startShowAnim() {
        // 动画
        val showAnimationSet = AnimationSet(true)
        // 透明
        val alphaAnimation = AlphaAnimation(1.0f, 0.5f).apply {
            duration = 1000
        }
        showAnimationSet.addAnimation(alphaAnimation)
        // 动画
        val showAnimation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF,
            0.0f,
            TranslateAnimation.RELATIVE_TO_SELF,
            -0.5f,
            TranslateAnimation.RELATIVE_TO_SELF,
            0.0f,
            TranslateAnimation.RELATIVE_TO_SELF,
            0.0f
        ).apply {
            duration = 1000
        }
        showAnimationSet.addAnimation(showAnimation)
        // 图片
        val layers = arrayOf<Drawable?>(
            floatViewImg.drawable,
            ContextCompat.getDrawable(
                mContext,
                ResourceHelper.loadDrawableId(mContext, "issue_float_view_red_packet_edge")
            )
        )
        // If an earlier swap has already run, the icon's current drawable is that
        // TransitionDrawable, and it becomes this transition's first layer.
        val transitionDrawable = TransitionDrawable(layers).apply {
            startTransition(1000)
            isCrossFadeEnabled = true
        }
        // 结束保留
        showAnimationSet.fillAfter = true
        // 动画回调
        showAnimationSet.setAnimationListener(mAnimationListener)
        // 开始延迟动画
        // 5秒后开始展示动画
        val showFuture = ThreadPoolController.scheduleTask(
            {
                // 切换到主线程
                runOnUIThread {
                    // 执行动画
                    dataContainer.startAnimation(showAnimationSet)
                    floatViewImg.setImageDrawable(transitionDrawable)
                }
            },
            5,
            TimeUnit.SECONDS
        )
        // 赋值集合
        mScheduleFutureList.add(showFuture!!)
    }
}
