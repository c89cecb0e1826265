/*
 * The screen side a floating view sticks to after a drag ends.
 */
package com.plugin.ui.models.floatView

/**
 * 悬浮窗贴边方向
 */
enum class FloatViewEdge {
    LEFT, RIGHT
}
