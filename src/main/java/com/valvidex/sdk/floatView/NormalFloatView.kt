/*
 * Shows a 50×50 dp float icon at the left edge, centred vertically, and plays its animations after
 * a delay. startShowAnim and startEdgeAnim each build a fade set and schedule it on a background
 * pool. They keep the returned future in mScheduleFutureList. When the delay ends, the task moves
 * to the UI thread and starts the set on dataContainer. clearAnimation cancels those futures and
 * stops the container's animation. initData calls it, so each data load starts from an unmoved,
 * opaque icon.
 */
package com.valvidex.sdk.floatView

import android.content.Context
import android.view.Gravity
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.plugin.base.controllers.ThreadPoolController
import com.plugin.base.utils.DimensionsUtils
import com.plugin.ui.base.BaseFloatView
import com.plugin.ui.interfaces.IFloatViewListener
import com.plugin.ui.models.floatView.FloatViewEdge
import com.valvidex.sdk.utils.Logger
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * 常规展示类
 */
internal class NormalFloatView(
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
     * All three callbacks are empty, so registering this on both sets makes nothing react to an
     * animation's start, end or repeat.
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
            // Pending futures are cancelled first so that a set still waiting out its 3 or 5
            // second delay does not start after this reset. The list is then emptied so that later
            // calls skip these futures.
            for (future in mScheduleFutureList) {
                ThreadPoolController.cancelScheduledTask(future)
            }
            mScheduleFutureList.clear()
        }
        // 重置布局
        val layout = dataContainer
        // The view call must run on the UI thread. Clearing the animation also drops the state
        // that fillAfter kept, so the icon returns to full opacity and its start position.
        // dataContainer is lateinit, so this must not run before initView.
        runOnUIThread {
            layout.clearAnimation()
        }
        // 移除所有动画
        super.clearAnimation()
    }

    override fun initLayoutId(): Int {
        return loadLayoutId("spk_layout_float_view_normal")
    }

    override fun initView() {
        // 初始化控件
        dataContainer = mRootView.findViewById(loadViewId("container_data"))
        floatViewImg = mRootView.findViewById(loadViewId("img_float_view"))
    }

    override fun initData() {
        // 清空动画
        clearAnimation()
    }

    override fun name(): String {
        return "NormalFloatView"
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
     * Fades the container from 1.0 to 0.5 alpha over 1000 ms. For LEFT or RIGHT it also slides the
     * container half its own width toward that edge. On a 50 dp icon that is 25 dp. Any other
     * edge, or null, leaves only the fade. The set starts 3 seconds after the call. With
     * fillAfter, it then stays dimmed and shifted until clearAnimation runs.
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
            // The x value goes from 0 to -0.5 of the view's own width, so half the icon moves past
            // the left edge.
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
            // This mirrors LEFT: x goes to +0.5 of the width, moving the icon right.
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
                Logger.debug("视图 [NormalFloatView] 不处理贴边动画")
            }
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
                }
            },
            3,
            TimeUnit.SECONDS
        )
        // 赋值集合
        mScheduleFutureList.add(edgeFuture!!)
    }

    /**
     * Always fades the icon to 0.5 alpha and slides it left by half its width, starting 5 seconds
     * after the call. If both methods are called, whichever set fires later replaces the earlier
     * one on the container.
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
                }
            },
            5,
            TimeUnit.SECONDS
        )
        // 赋值集合
        mScheduleFutureList.add(showFuture!!)
    }
}
