/*
 * Builds a header row of category tabs once the view is first laid out. setup stores the activity
 * and registers a one-shot global-layout listener that posts buildTabs with the current width;
 * buildTabs inflates one tab per list entry after the first, spreads them across the width, loads
 * icon and label, and wires clicks and red-point badges. Red points come from a stored tab-order
 * version and per-tab read flags in DebugUtils storage, which a click clears. setGameUISettingInfo
 * supplies the object serialized for "game" tabs and only needs to run before such a tab is
 * clicked.
 */
package com.cmcm.cmgame.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.ads.AdDataCache;
import com.cmcm.cmgame.activity.CommonWebviewActivity;
import com.cmcm.cmgame.activity.GameClassifyActivity;
import com.cmcm.cmgame.activity.LuckyDrawActivity;
import com.cmcm.cmgame.gamedata.bean.CmGameClassifyTabInfo;
import com.cmcm.cmgame.gamedata.bean.GameUISettingInfo;
import com.cmcm.cmgame.image.ImageLoader;
import com.cmcm.cmgame.report.ReportEvent;
import com.cmcm.cmgame.utils.DebugUtils;
import com.cmcm.cmgame.utils.DeviceInfo;
import com.cmcm.cmgame.utils.GlobalConfig;
import com.google.gson.Gson;

import java.util.List;

public class CmGameHeaderView extends LinearLayout {
    /**
     * Set by setup; buildTabs inflates with it and bindTabClick attaches listeners only when it is
     * non-null.
     */
    private Activity hostActivity;
    private Handler uiHandler;
    /**
     * Null until setGameUISettingInfo; Gson then serializes it as the string "null".
     */
    private GameUISettingInfo uiSettingInfo;

    public CmGameHeaderView(Context context) {
        super(context);
    }

    public CmGameHeaderView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CmGameHeaderView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public void setup(Activity activity, List<CmGameClassifyTabInfo> list) {
        hostActivity = activity;
        addLayoutListener(list);
        // Created after the listener is added; the listener runs during a later layout pass on the
        // UI thread, by which time this field is set. new Handler() binds to the calling thread's
        // Looper, so setup must run on a Looper thread.
        uiHandler = new Handler();
    }

    private void addLayoutListener(final List<CmGameClassifyTabInfo> list) {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int width;
                        // Width 0 means the header has not been measured; the fallback is screen
                        // width minus 22dp, e.g. 1080 - 44 = 1036 at density 2.
                        if (getWidth() == 0) {
                            width = DeviceInfo.getWidth(hostActivity) - ((int) DeviceInfo.dip2px(hostActivity, 22.0f));
                        } else {
                            width = getWidth();
                        }
                        buildTabs(list, width);
                    }
                });
                // Removed on the first call so tabs are built once; otherwise each later layout
                // would post buildTabs again and add another full set of tabs.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void buildTabs(List<CmGameClassifyTabInfo> list, int totalWidth) {
        // size counts entry 0, so lastIndex equals the number of tabs built; with fewer than two
        // entries no tab is added.
        int size = list.size();
        int iconWidth = (int) DeviceInfo.dip2px(hostActivity, 38.0f);
        int spareSlots = 6 - size;
        // Fewer tabs leave more room at the edges: size 4 gives 2 × 15dp, and six or more entries
        // give 0.
        int edgeMargin = (spareSlots < 0 ? 0 : spareSlots) * (int) DeviceInfo.dip2px(hostActivity, 15.0f);
        // Entry 0 is skipped; header tabs start at index 1
        for (int index = 1; index < size; index++) {
            CmGameClassifyTabInfo cmGameClassifyTabInfo = list.get(index);
            LinearLayout tabView = (LinearLayout) LayoutInflater.from(hostActivity).inflate(R.layout.cmgame_sdk_header_view, null);
            ImageView imageView = (ImageView) tabView.findViewById(R.id.cmgame_sdk_tab_icon);
            ImageLoader.loadImage(imageView.getContext(), cmGameClassifyTabInfo.getIcon(), imageView, R.drawable.cmgame_sdk_tab_newgame);
            // Added before getLayoutParams below: a view inflated with a null root has no layout
            // params until addView gives it the LinearLayout's defaults, so reordering these makes
            // layoutParams null.
            addView(tabView);
            int lastIndex = size - 1;
            // Outer tabs get one gap and inner tabs two, so 2*size-4 gaps fill the space. At
            // density 1, size 5 and width 360: edgeMargin 15, gap (360-152-30)/6 = 29, widths
            // 67+96+96+67. A single tab (size 2) has no inner gaps, so the divisor is held at
            // 1 there.
            int gap = ((totalWidth - (lastIndex * iconWidth)) - (edgeMargin * 2)) / Math.max(1, (size * 2) - 4);
            LayoutParams layoutParams = (LayoutParams) tabView.getLayoutParams();
            // With size 2, index 1 is also lastIndex and this branch wins, so the single tab gets
            // LEFT gravity and only a left margin.
            if (index == 1) {
                // Outer tabs hug the edges; inner ones center in their double-gap slots.
                tabView.setGravity(Gravity.LEFT);
                layoutParams.width = gap + iconWidth;
                layoutParams.leftMargin = edgeMargin;
            } else if (index == lastIndex) {
                tabView.setGravity(Gravity.RIGHT);
                layoutParams.width = gap + iconWidth;
                layoutParams.rightMargin = edgeMargin;
            } else {
                tabView.setGravity(Gravity.CENTER);
                layoutParams.width = (gap * 2) + iconWidth;
            }
            tabView.setLayoutParams(layoutParams);
            ((TextView) tabView.findViewById(R.id.cmgame_sdk_tab_tv)).setText(cmGameClassifyTabInfo.getName());
            bindTabClick(tabView, cmGameClassifyTabInfo, index);
            bindRedpoint(tabView, cmGameClassifyTabInfo);
        }
    }

    private boolean shouldShowRedpoint(CmGameClassifyTabInfo cmGameClassifyTabInfo) {
        int savedVersion = DebugUtils.getInt("sp_tab_order_version", 0);
        int orderVersion = AdDataCache.getClassifyTabs().getOrderVersion();
        // This runs once per tab, so with a stored version 2 and a new version 3 the first tab
        // stores 3 and shows its badge; later tabs then see equal versions and fall back to their
        // own read flags.
        if (orderVersion > savedVersion) {
            DebugUtils.putInt("sp_tab_order_version", orderVersion);
            return true;
        } else if (orderVersion == savedVersion) {
            // Keyed by tab name with default true, so a tab never clicked shows its badge until
            // markTabRead stores false.
            return DebugUtils.getBoolean(cmGameClassifyTabInfo.getName(), true);
        } else {
            // A lower version than the stored one shows no badges at all.
            return false;
        }
    }

    private void bindRedpoint(LinearLayout linearLayout, CmGameClassifyTabInfo cmGameClassifyTabInfo) {
        // When false, both badge views keep the visibility the inflated layout gives them.
        if (shouldShowRedpoint(cmGameClassifyTabInfo)) {
            int redpoint = cmGameClassifyTabInfo.getRedpoint();
            TextView redpointView = (TextView) linearLayout.findViewById(R.id.cmgame_sdk_tab_redpoint);
            TextView redpointNumView = (TextView) linearLayout.findViewById(R.id.cmgame_sdk_tab_redpoint_num);
            // A negative count hides both badges, 0 shows the plain dot and a positive count shows
            // the number, e.g. 5 shows "5".
            if (redpoint < 0) {
                redpointView.setVisibility(View.GONE);
                redpointNumView.setVisibility(View.GONE);
            } else if (redpoint == 0) {
                redpointView.setVisibility(View.VISIBLE);
                redpointNumView.setVisibility(View.GONE);
            } else {
                redpointView.setVisibility(View.GONE);
                redpointNumView.setVisibility(View.VISIBLE);
                redpointNumView.setText(String.valueOf(redpoint));
            }
        }
    }

    private void markTabRead(TextView redpointView, TextView redpointNumView, CmGameClassifyTabInfo cmGameClassifyTabInfo) {
        redpointView.setVisibility(View.GONE);
        redpointNumView.setVisibility(View.GONE);
        DebugUtils.putBoolean(cmGameClassifyTabInfo.getName(), false);
        // Reported with code 2 and the tab name on every click, not only the first.
        new ReportEvent().report(2, cmGameClassifyTabInfo.getName());
    }

    private void bindTabClick(View view, final CmGameClassifyTabInfo cmGameClassifyTabInfo, final int index) {
        // Without a host activity no click listener is attached.
        if (hostActivity != null) {
            final TextView redpointView = (TextView) view.findViewById(R.id.cmgame_sdk_tab_redpoint);
            final TextView redpointNumView = (TextView) view.findViewById(R.id.cmgame_sdk_tab_redpoint_num);
            OnClickListener onClickListener;
            // A switch on a String throws NullPointerException when getType() is null; unknown
            // types get no listener.
            switch (cmGameClassifyTabInfo.getType()) {
                case "lucky":
                    onClickListener = new OnClickListener() {
                        @Override
                        public void onClick(View clicked) {
                            Intent intent = new Intent(hostActivity, LuckyDrawActivity.class);
                            intent.putExtra("source", 1);
                            hostActivity.startActivity(intent);
                            // Passing 0 for both animations starts the lucky-draw screen without a
                            // transition.
                            hostActivity.overridePendingTransition(0, 0);
                            markTabRead(redpointView, redpointNumView, cmGameClassifyTabInfo);
                        }
                    };
                    break;
                case "change":
                    onClickListener = new OnClickListener() {
                        @Override
                        public void onClick(View clicked) {
                            Intent intent = new Intent(hostActivity, CommonWebviewActivity.class);
                            intent.putExtra("source", 1);
                            // The URL is built at click time, so a server_url stored later still
                            // applies; the "integral" tab does the same with "/credits".
                            intent.putExtra("key_target_url", GlobalConfig.getServerUrl("https://minigame.example") + "/game-challenge/home");
                            hostActivity.startActivity(intent);
                            markTabRead(redpointView, redpointNumView, cmGameClassifyTabInfo);
                        }
                    };
                    break;
                case "integral":
                    onClickListener = new OnClickListener() {
                        @Override
                        public void onClick(View clicked) {
                            Intent intent = new Intent(hostActivity, CommonWebviewActivity.class);
                            intent.putExtra("source", 1);
                            intent.putExtra("key_target_url", GlobalConfig.getServerUrl("https://minigame.example") + "/credits");
                            hostActivity.startActivity(intent);
                            markTabRead(redpointView, redpointNumView, cmGameClassifyTabInfo);
                        }
                    };
                    break;
                case "game":
                    // Set directly and returned because onClickListener is left unassigned on this
                    // path; index is the tab's position in the full list, entry 0 included.
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View clicked) {
                            GameClassifyActivity.start(hostActivity, index, new Gson().toJson(uiSettingInfo), cmGameClassifyTabInfo.getName());
                            markTabRead(redpointView, redpointNumView, cmGameClassifyTabInfo);
                        }
                    });
                    return;
                default:
                    return;
            }
            view.setOnClickListener(onClickListener);
        }
    }

    public void setGameUISettingInfo(GameUISettingInfo gameUISettingInfo) {
        uiSettingInfo = gameUISettingInfo;
    }
}
