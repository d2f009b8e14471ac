package cn.com.zalrifen.utils.interfaces;

/**
 * Called when an animation started by UtilsAnimator has ended.
 */
public interface OnAnimatorComplete {
    void onAnimatorComplete();
}
