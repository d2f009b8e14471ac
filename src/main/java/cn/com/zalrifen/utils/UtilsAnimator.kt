/*
 * Animates a View from one rectangle to another by running four independent ObjectAnimators of
 * equal duration, on translationX, translationY, scaleX and scaleY. Offsets and scale factors are
 * applied on top of the view's current transform. Completion is reported only through the listener
 * on the scaleX animator.
 */
package cn.com.zalrifen.utils

import android.animation.ObjectAnimator
import android.graphics.RectF
import android.view.View

import cn.com.zalrifen.utils.interfaces.OnAnimatorComplete

class UtilsAnimator {
    companion object {

        /**
         * 功能描述：
         *      根据RectF改变View的大小,使用动画
         * 使用：
         *         UtilsAnimator.changeViewSizeByRectf(RectF(view.left.toFloat(), view.top.toFloat(), view.right.toFloat(), view.bottom.toFloat()),
         *                    RectF(0f, thisHeight+40f, rootView.width-40f, thisHeight+400f), view)
         *
         * @param srcRectF    变化前的RectF
         * @param desRectF    变化后的RectF
         * @param v           改变大小的View
         * @param onAnimatorComplete  动画完成时的回调
         * @param duration    动画的时长
         * @return 成功调用方法返回true,失败返回false
         */
        fun changeViewSizeByRectf(srcRectF: RectF, desRectF: RectF, v: View, onAnimatorComplete: OnAnimatorComplete? = null, duration: Long = 300): Boolean {
            // Refuses to start and returns false while the view's animator-in-progress tag is
            // true. A missing tag counts as not running.
            if (v.getTag(R.id.tag_animator_doing) as Boolean? == true) return false
            // Pivoting at the top-left corner keeps the left and top edges fixed during scaling,
            // so only the translations move them, matching how the two rectangles' left and top
            // values are compared.
            v.pivotX = 0f
            v.pivotY = 0f

            ObjectAnimator.ofFloat(v, "translationX", v.translationX, v.translationX + desRectF.left - srcRectF.left).apply {
                this.duration = duration
                start()
            }
            ObjectAnimator.ofFloat(v, "translationY", v.translationY, v.translationY + desRectF.top - srcRectF.top).apply {
                ELog.i("changeSurfaceSize", "desRectF.width():${desRectF.width()},srcRectF.width():${srcRectF.width()}")
                ELog.i("changeSurfaceSize", "desRectF:$desRectF,srcRectF:$srcRectF")
                this.duration = duration
                start()
            }

            // Multiplies the current scale by the width ratio: for example, a source width of 200,
            // a destination width of 100 and a scaleX of 1 give 0.5.
            ObjectAnimator.ofFloat(v, "scaleX", v.scaleX, v.scaleX * desRectF.width() / srcRectF.width()).apply {
                this.duration = duration
                addListener(ChangeViewSizeListener(v, onAnimatorComplete))
                start()
            }

            ObjectAnimator.ofFloat(v, "scaleY", v.scaleY, v.scaleY * desRectF.height() / srcRectF.height()).apply {
                this.duration = duration
                addListener(ScaleYListener(v))
                start()
            }
            return true
        }

    }
}
