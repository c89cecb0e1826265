/*
 * The states a floating view reports: shown, clicked, dragging, drag finished.
 */
package com.plugin.ui.models.floatView

/**
 * 悬浮窗状态
 */
enum class FloatViewState {
    Show, Click, Move, StopMove
}
