/*
 * Shows the first-run introduction as swipeable full-screen pictures and ends when the user taps
 * the start button on the last page. An adapter supplies one image per page to the pager
 * indicator. The page-change callback reveals and animates the start button only on the last page.
 * The back key is swallowed, so the intro can be left only through that button. A progress
 * animator is created on start and stopped in onDestroy.
 */
package me.garbevo.money.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import me.garbevo.money.R;
import me.garbevo.money.anim.ProgressAnimator;
import me.garbevo.money.lib.widget.ImageNavigationBar;

@SuppressWarnings("deprecation")
public class AppIntroduceActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	ProgressAnimator progressAnimator;
	private ImageNavigationBar pagerIndicator;
	private IntroPagerAdapter introAdapter;
	private Button startButton;
	private AnimationSet buttonAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceStatea) {
		super.onCreate(savedInstanceStatea);
		setContentView(R.layout.activity_intro);
		pagerIndicator = (ImageNavigationBar) findViewById(R.id.circlePageIndicator1);
		startButton = (Button) findViewById(R.id.startButton1);

		introAdapter = new IntroPagerAdapter(this);
		pagerIndicator.setImageViewPagerAdapter(introAdapter);
		pagerIndicator.setOnPageChangeListener(this);
		startButton.setOnClickListener(new NextButtonListener(this));

		// Uses self, which the base class sets in its onCreate, so this must follow
		// super.onCreate.
		progressAnimator = new ProgressAnimator(self, 0.3f);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// With four pictures the button appears only when arg0 is 3; swiping back to any earlier
		// page hides it again.
		if (arg0 == introAdapter.getCount() - 1) {
			startButton.setVisibility(View.VISIBLE);
			// The animation set is built once and replayed each time the last page is reached. It
			// is a 500 ms fade-in combined with a slide up from 80 pixels below.
			if (buttonAnimation == null) {
				buttonAnimation = new AnimationSet(false);
				buttonAnimation.setDuration(500);
				buttonAnimation.addAnimation(new AlphaAnimation(0, 1));
				buttonAnimation.addAnimation(new TranslateAnimation(0, 0, 80, 0));
			}
			startButton.startAnimation(buttonAnimation);
		} else {
			startButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		progressAnimator.stop();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps it from closing the intro.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The intro pages, one picture each. */
	static class IntroPagerAdapter extends android.support.v4.view.PagerAdapter {
		/**
		 * The page count and order come from this array, so adding a picture here adds a page.
		 */
		private final int[] pictures = {R.mipmap.guide_one, R.mipmap.guide_two, R.mipmap.guide_three, R.mipmap.guide_four};
		private final AppIntroduceActivity activity;

		IntroPagerAdapter(AppIntroduceActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return pictures.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the ImageView itself, matching what instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(android.view.ViewGroup container, int position) {
			android.widget.ImageView page = new android.widget.ImageView(activity);
			page.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
			page.setImageResource(pictures[position]);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(android.view.ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/** The start button on the last page ends the intro. */
	static class NextButtonListener implements View.OnClickListener {
		private final AppIntroduceActivity activity;

		NextButtonListener(AppIntroduceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
