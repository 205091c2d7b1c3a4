package me.garbevo.money.anim;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;

/** Fades a screen's content in from the given opacity to full, until stopped. */
public class ProgressAnimator {
	private final ValueAnimator animator;

	public ProgressAnimator(Activity activity, float fromAlpha) {
		final View content = activity.getWindow().getDecorView();
		animator = ValueAnimator.ofFloat(fromAlpha, 1f);
		animator.setDuration(600);
		animator.addUpdateListener(animation -> content.setAlpha((Float) animation.getAnimatedValue()));
		animator.start();
	}

	public void stop() {
		animator.end();
	}
}
