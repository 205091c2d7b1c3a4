package me.garbevo.money.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ProgressBar;

/** Moves a page-load progress bar smoothly to each reported value and hides it once the page is done. */
public class SmoothProgressBarManager {
    private final ProgressBar progressBar;
    private ObjectAnimator animator;

    public SmoothProgressBarManager(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /** A new page starts loading: the bar shows again from zero. */
    public void onProgressStart() {
        if (progressBar == null) {
            return;
        }
        cancel();
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void setProgress(int progress) {
        if (progressBar == null || progress < progressBar.getProgress()) {
            return;
        }
        cancel();
        progressBar.setVisibility(View.VISIBLE);
        animator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), progress);
        animator.setDuration(200);
        animator.start();
        if (progress >= progressBar.getMax()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        cancel();
    }

    private void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
