/*
 * Shows a four-page swipeable introduction and then hands off to WebViewActivity. Page i takes its
 * image, title and subtitle from the same index of three parallel static arrays. onCreate reads
 * optional AppInfo and pushMsg extras, builds the pages and binds them to the pager.
 * onPageSelected redraws the dot indicator and switches which controls are visible. A click on
 * either the skip text or the use button forwards the extras and finishes; onDestroy then records
 * in ApiUrls that the first open is over and saves it.
 */
package me.garbevo.money.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.garbevo.money.R;
import me.garbevo.money.bean.AppInfo;
import me.garbevo.money.bean.PushMsg;
import me.garbevo.money.util.ApiUrls;
import me.garbevo.money.util.AppUtils;
import me.garbevo.money.webview.WebViewActivity;

/**
 * 引导页
 */
public class GuideActivity extends Activity implements View.OnClickListener,ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private LinearLayout dotsLayout;
	/**
	 * All three arrays must stay the same length: onCreate reads each of them with the same index
	 * up to mGuides.length, so a shorter text array would throw ArrayIndexOutOfBoundsException.
	 */
	private static final int[] mGuides = new int[] { R.mipmap.guide_one, R.mipmap.guide_two,
			R.mipmap.guide_three,
			R.mipmap.guide_four };
	private static final String[] mGuideTexts1 = new String[] { "海量任务", "邀请好友", "金币赚钱", "快速提现" };
	private static final String[] mGuideTexts2 = new String[] { "试玩3分钟，秒到账", "好友赚钱，我也赚钱","签到、看新闻也能赚钱", "5元起提，支持微信支付宝" };

	private CardView cardView;
	private TextView skipView;
	private AppInfo appInfo;
	private PushMsg pushMsg;
	/**
	 * Holds the inflated page views in swipe order; the pager adapter receives this list.
	 */
	private List<View> pages = new ArrayList<>();
	private float screenWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		Intent intent = getIntent();
        if (intent!=null){
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                Serializable serializable =  bundle.getSerializable("AppInfo");
                // AppInfo is kept only when the extra has that type; otherwise appInfo stays null
                // and onClick attaches no extras at all.
                if (serializable!=null && serializable instanceof AppInfo){
                    appInfo = (AppInfo)serializable;
                }
            }
        }
		// pushMsg is read from the intent separately, but onClick forwards it only when appInfo is
		// also present.
		if (getIntent()!=null && getIntent().getSerializableExtra("pushMsg")!=null){
			pushMsg = (PushMsg)getIntent().getSerializableExtra("pushMsg");
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		dotsLayout = (LinearLayout) findViewById(R.id.llDots);
		screenWidth = (float) getResources().getDisplayMetrics().widthPixels; //获取屏幕宽度


		// Keeps the image at a 1125:1320 width-to-height ratio; for example, a 1080 px wide screen
		// gives 1080 * 1320 / 1125 = 1267.2, which is cast to 1267 px.
		float imgHeight = screenWidth * 1320 / 1125; // 高度按比例计算
		// This single params object, with a 38 dp top margin, is set on every page's image.
		LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) imgHeight); // 设置图片显示高度
		imgLayoutParams.setMargins(0, AppUtils.dip2px(this,38), 0, 0);
		LinearLayout.LayoutParams pageLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < mGuides.length; i++) {
			// The view is inflated with no parent, so the explicit pageLayoutParams on the next
			// line decide its size.
			View inflate = getLayoutInflater().inflate(R.layout.item_guide, null, false);
			inflate.setLayoutParams(pageLayoutParams);
			TextView title = (TextView) inflate.findViewById(R.id.tv_title);
			TextView desc = (TextView) inflate.findViewById(R.id.tv_desc);
			ImageView img = (ImageView) inflate.findViewById(R.id.iv_img);
			title.setText(mGuideTexts1[i]);
			desc.setText(mGuideTexts2[i]);
			img.setLayoutParams(imgLayoutParams); // 设置图片按照实际比例显示
			img.setImageResource(mGuides[i]);
			pages.add(inflate);
		}

		skipView = (TextView) findViewById(R.id.mTvJump);
		skipView.setOnClickListener(this);
		cardView = (CardView)findViewById(R.id.cardview);
		findViewById(R.id.use_txt).setOnClickListener(this);
		GuideViewPagerAdapter guideViewPagerAdapter = new GuideViewPagerAdapter(pages);
		viewPager.setAdapter(guideViewPagerAdapter);
		// The first dots are drawn here because the page-change listener is only added on the next
		// line.
		updateIndicator(0);
		viewPager.addOnPageChangeListener(this);
	}

	/**
	 * Appends one view per page to dotsLayout without clearing it first, so a caller must empty
	 * the layout before calling, as onPageSelected does. The current page gets an 18x6 dp bar and
	 * every other page a 6x6 dp dot, each with a 10 dp left margin.
	 */
	private void updateIndicator(int curPosition) {
		for (int i = 0; i < mGuides.length; i++) {
			ImageView imgIcon = new ImageView(this);
			if (i == curPosition) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppUtils.dip2px(this, 18), AppUtils.dip2px(this, 6));
				lp.leftMargin = AppUtils.dip2px(this, 10);
				imgIcon.setLayoutParams(lp);
				imgIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.txt_count_bg));
			} else {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppUtils.dip2px(this, 6), AppUtils.dip2px(this, 6));
				lp.leftMargin = AppUtils.dip2px(this, 10);
				imgIcon.setLayoutParams(lp);
				imgIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.txt_index_bg));
			}
			dotsLayout.addView(imgIcon);
		}
		// On the last page (index 3 of four), the dots and skip text are hidden and the use button
		// and card are shown; any other page reverses this.
		if (curPosition == mGuides.length - 1) {
			dotsLayout.setVisibility(View.GONE);
			findViewById(R.id.use_txt).setVisibility(View.VISIBLE);
			skipView.setVisibility(View.GONE);
			cardView.setVisibility(View.VISIBLE);
		} else {
			dotsLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.use_txt).setVisibility(View.GONE);
			skipView.setVisibility(View.VISIBLE);
			cardView.setVisibility(View.GONE);
		}
	}



	@Override
	public void onClick(View v) {
		// Both the skip text and the use button route here, so either one leaves the guide the
		// same way.
		Intent intent = new Intent();
		intent.setClass(this,WebViewActivity.class);
		if (appInfo!=null){
            Bundle bundle = new Bundle();
            bundle.putSerializable("AppInfo",appInfo);
            bundle.putSerializable("pushMsg",pushMsg);
            intent.putExtras(bundle);
        }
		startActivity(intent);
		// Finishing removes the guide from the back stack, which also triggers onDestroy to save
		// the first-open flag.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs whenever the activity is destroyed, not only after a click, so the guide counts as
		// seen once it is torn down.
		ApiUrls.setFirstOpen(false);
		ApiUrls.save();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Clearing first is required because updateIndicator only appends dots.
		dotsLayout.removeAllViews();
		updateIndicator(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
