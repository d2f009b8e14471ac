package cn.com.zalrifen.utils;

import android.animation.Animator;
import android.view.View;

/**
 * Listener of UtilsAnimator's scaleY animation. It runs beside the scaleX animation, whose
 * ChangeViewSizeListener clears the busy mark at the end; this one marks the view busy when it
 * starts and clears the mark only if it is cancelled.
 */
public class ScaleYListener implements Animator.AnimatorListener {
    private final View view;

    public ScaleYListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setTag(R.id.tag_animator_doing, Boolean.TRUE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        view.setTag(R.id.tag_animator_doing, Boolean.FALSE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
