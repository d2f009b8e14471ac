package cn.com.zalrifen.utils;

import android.animation.Animator;
import android.view.View;

import cn.com.zalrifen.utils.interfaces.OnAnimatorComplete;

/**
 * Listener of UtilsAnimator's scaleX animation: marks the view busy (tag_animator_doing TRUE) while it
 * runs, clears the mark when it ends or is cancelled, and reports the end.
 */
public class ChangeViewSizeListener implements Animator.AnimatorListener {
    private final View view;
    private final OnAnimatorComplete onAnimatorComplete;

    public ChangeViewSizeListener(View view, OnAnimatorComplete onAnimatorComplete) {
        this.view = view;
        this.onAnimatorComplete = onAnimatorComplete;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setTag(R.id.tag_animator_doing, Boolean.TRUE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setTag(R.id.tag_animator_doing, Boolean.FALSE);
        if (onAnimatorComplete != null) {
            onAnimatorComplete.onAnimatorComplete();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        view.setTag(R.id.tag_animator_doing, Boolean.FALSE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
