/*
 * Moves a floating action button out from its spot or back by changing its FrameLayout margins by
 * multiples of its own size. It then plays the given animation and turns clicks on or off. Each
 * hide uses the same factors as its matching show with the opposite sign, so hide after show
 * restores the margins if the button's size is unchanged.
 */
package ru.prinolia.primtepqrscanner.util

import android.view.animation.Animation
import android.widget.FrameLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

fun fabAnimationShowVertical(fab: FloatingActionButton, fabAnimation: Animation) {
    // The button's parent must be a FrameLayout, or this cast throws ClassCastException.
    val param = fab.layoutParams as FrameLayout.LayoutParams
    param.rightMargin = param.rightMargin + (fab.width * 0.25).toInt()
    // For a 56-pixel button, the right margin grows by 14 and the bottom margin by 95, since 95.2
    // is truncated.
    param.bottomMargin = param.bottomMargin + (fab.height * 1.7).toInt()
    fab.layoutParams = param
    fab.startAnimation(fabAnimation)
    fab.isClickable = true
}

fun fabAnimationShowHorizontal(fab: FloatingActionButton, fabAnimation: Animation) {
    val param = fab.layoutParams as FrameLayout.LayoutParams
    param.rightMargin = param.rightMargin + (fab.width * 1.7).toInt()
    param.bottomMargin = param.bottomMargin + (fab.height * 0.25).toInt()
    fab.layoutParams = param
    fab.startAnimation(fabAnimation)
    fab.isClickable = true
}

fun fabAnimationHideVertical(fab: FloatingActionButton, fabAnimation: Animation) {
    val param = fab.layoutParams as FrameLayout.LayoutParams
    param.rightMargin = param.rightMargin - (fab.width * 0.25).toInt()
    param.bottomMargin = param.bottomMargin - (fab.height * 1.7).toInt()
    fab.layoutParams = param
    fab.startAnimation(fabAnimation)
    fab.isClickable = false
}

fun fabAnimationHideHorizontal(fab: FloatingActionButton, fabAnimation: Animation) {
    val param = fab.layoutParams as FrameLayout.LayoutParams
    param.rightMargin = param.rightMargin - (fab.width * 1.7).toInt()
    param.bottomMargin = param.bottomMargin - (fab.height * 0.25).toInt()
    fab.layoutParams = param
    fab.startAnimation(fabAnimation)
    fab.isClickable = false
}
