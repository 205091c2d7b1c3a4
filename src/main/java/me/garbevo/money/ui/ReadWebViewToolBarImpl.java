/*
 * Implements the reader toolbar that sits above an embedded web view. It hosts the web view in its
 * own container, colours itself from two theme values, shows where the page comes from, and spins
 * a refresh icon while a page loads. init inflates the layout and wires the back, close and
 * refresh controls. Each click becomes an ActionItem with a back, refresh or close flag that is
 * passed to the single registered listener. Pressing refresh starts the spin, and setProgress
 * stops it once progress reaches exactly 100.
 */
package me.garbevo.money.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;

import java.net.URLDecoder;

import me.garbevo.money.R;
import me.garbevo.money.read.IReadWebViewToolBar;

public class ReadWebViewToolBarImpl extends LinearLayout implements IReadWebViewToolBar,View.OnClickListener {

    private Context mContext;
    private LinearLayout tv_back_layout,refresh_layout;
    private TextView tv_back_text,title_host_tv,tv_close;
    private ImageView line,tv_back_icon,tv_refresh;
    private ProgressBar progressBar;
    private FrameLayout toolbar,webview_container;
    private Animation mRefreshAnim;

    public ReadWebViewToolBarImpl(Context context) {
        super(context);
        init(context,null);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.webview_read_toolbar,this);

        toolbar = (FrameLayout) this.findViewById(R.id.toolbar);
        tv_back_layout = (LinearLayout) this.findViewById(R.id.tv_back_layout);
        tv_back_icon = (ImageView) this.findViewById(R.id.tv_back_icon);
        tv_back_text = (TextView) this.findViewById(R.id.tv_back_text);
        title_host_tv = (TextView) this.findViewById(R.id.title_host_tv);
        line = (ImageView) this.findViewById(R.id.line);
        tv_close = (TextView) this.findViewById(R.id.tv_close);
        tv_refresh = (ImageView) this.findViewById(R.id.tv_refresh);
        refresh_layout = (LinearLayout) this.findViewById(R.id.refresh_layout);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        webview_container = (FrameLayout) this.findViewById(R.id.webview_container);

        tv_back_layout.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        refresh_layout.setOnClickListener(this);
    }

    @Override
    public void addWebView(View v) {
        // Removing all views first keeps exactly one web view in the container, so a second call
        // swaps the old one out.
        if(webview_container !=null){
            webview_container.removeAllViews();
            webview_container.addView(v);
        }

    }

    @Override
    public void initReadToolBarTheme(int toolbarBtnTextColor, int actionbarBackgroundColor) {
        // Example: a white background leaves the status bar alone and shows the divider line,
        // while any other colour also tints the status bar and hides the line.
        int color = actionbarBackgroundColor;
        if (actionbarBackgroundColor == Color.WHITE) {
            color = Color.WHITE;
        }
        try {
            toolbar.setBackgroundColor(color);
            if (color != Color.WHITE) {
                // The cast requires the view's context to be an Activity. If it is not, the cast
                // throws, the empty catch below swallows the exception, and the line visibility
                // and text tints are skipped even though the background was already set.
                StatusBarCompat.setStatusBarColor((Activity) mContext, color);
            }
            line.setVisibility(color == Color.WHITE ? VISIBLE : GONE);
            //设置文字
            if (toolbarBtnTextColor != -12961222) {
                tv_back_text.setTextColor(toolbarBtnTextColor);
                tv_close.setTextColor(toolbarBtnTextColor);
                tv_back_icon.setColorFilter(toolbarBtnTextColor);
                tv_refresh.setColorFilter(toolbarBtnTextColor);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setProgress(int progress) {
        // Only the exact value 100 stops the spin; other values neither stop it nor start it.
        if (progress == 100) {
            showTvRefeshStatus(1);
        }
    }

    @Override
    public void setTitleHost(String url) {
        if (title_host_tv != null) {
            if (!TextUtils.isEmpty(url)) {
                try {
                    // Any exception raised while reading the URI is caught below and leaves the
                    // previous text in place. One example is getQueryParameter on a
                    // non-hierarchical URI.
                    Uri mUri = Uri.parse(url);

                    // A non-empty value of this query parameter is shown instead of any host name.
                    String title = mUri.getQueryParameter("s36cd38");
                    if (!TextUtils.isEmpty(title)) {
                        try {
                            title = URLDecoder.decode(title,"UTF-8");
                        } catch (IllegalArgumentException e) {
                            // The value is already decoded by the URI; it is shown as is.
                        }
                        title_host_tv.setText("来自 " + title);
                    } else {
                        String mHost = mUri.getHost();
                        if (!TextUtils.isEmpty(mHost)) {
                            String[] mHosts = mHost.split("\\.");
                            if (mHosts != null && mHosts.length >= 2) {
                                boolean isCom = false;

                                // isCom can become true only with three or more labels, so the
                                // index mHosts.length - 3 used below is always valid.
                                if (mHosts.length > 2) {
                                    String[] mComHosts = {"com", "net", "org", "edu", "co", "ne", "or"};//做一个特殊处理，一个二级域名
                                    for (int i = 0; i < mComHosts.length; i++) {
                                        if (mComHosts[i].equals(mHosts[mHosts.length - 2])) {
                                            isCom = true;
                                            break;
                                        }
                                    }

                                }

                                if (isCom) {
                                    mHost = mHosts[mHosts.length - 3] + "." + mHosts[mHosts.length - 2] + "." + mHosts[mHosts.length - 1];
                                } else {
                                    mHost = mHosts[mHosts.length - 2] + "." + mHosts[mHosts.length - 1];
                                }
                                title_host_tv.setText("来自 " + mHost);
                            } else {
                                // A host with no dot, such as localhost, splits into one label and
                                // is shown unchanged.
                                title_host_tv.setText("来自 " + mHost);
                            }

                        }
                    }
                } catch (Exception e) {

                }
            }
        }

    }

    @Override
    public void setTitleHost(boolean isFrom, String host) {
        // Unlike setTitleHost(String), this shows host exactly as given without parsing it; isFrom
        // only decides whether the prefix is added.
        if (isFrom) {//以 来自 开头
            title_host_tv.setText("来自 " + host);
        } else {
            title_host_tv.setText(host);
        }
    }

    @Override
    public void setTitleHostStyle() {
        // The layout params are cast to RelativeLayout params, so title_host_tv must have a
        // RelativeLayout parent. The steps below centre it, remove its background and set 16sp
        // text in a fixed colour.
        RelativeLayout.LayoutParams title_host_tv_LayoutParams = (RelativeLayout.LayoutParams)title_host_tv.getLayoutParams();
        title_host_tv_LayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        title_host_tv.setLayoutParams(title_host_tv_LayoutParams);
        title_host_tv.setBackground(null);
        title_host_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title_host_tv.setTextColor(getResources().getColor(R.color.color_text_3a3a3a));
    }

    @Override
    public View addActionItem(WebViewToolBar.ActionItem item) {
        return null;
    }

    @Override
    public void setTitle(String text) {

    }

    /**
     * Ignores text and drawableId and returns the existing back control from the layout, so
     * callers can adjust that view directly.
     */
    @Override
    public View setBackBtn(String text, int drawableId) {
        return tv_back_layout;
    }

    @Override
    public View setCloseBtn(String text, int drawableId) {
        return tv_close;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();

        // R ids are not constants in this build, so the cases are tested in turn
        if (vid == R.id.tv_back_layout) {
                notifyClickEvent(v, new WebViewToolBar.ActionItem(null, WebViewToolBar.ActionItem.NO_RES, WebViewToolBar.ActionItem.BACK_FLAG));
        } else if (vid == R.id.refresh_layout) {
                // Starts the spin before notifying the listener; it keeps turning until
                // setProgress(100) or showTvRefeshStatus(1) stops it.
                showTvRefeshStatus(0);
                notifyClickEvent(v, new WebViewToolBar.ActionItem(null, WebViewToolBar.ActionItem.NO_RES, WebViewToolBar.ActionItem.REFRESH_FLAG));
        } else if (vid == R.id.tv_close) {
                // CLOSE_FLAG has no initializer, so it is 0, which differs from BACK_FLAG 1 and
                // REFRESH_FLAG 2.
                notifyClickEvent(v, new WebViewToolBar.ActionItem(null, WebViewToolBar.ActionItem.NO_RES, WebViewToolBar.ActionItem.CLOSE_FLAG));
        }
    }



    /**
     * addOnToolBarClickListener replaces any earlier listener, and while none is set,
     * notifyClickEvent drops clicks.
     */
    private WebViewToolBar.OnToolBarClickListener onToolBarClickListener;

    private void notifyClickEvent(View v, WebViewToolBar.ActionItem item) {
        if (onToolBarClickListener != null) {
            onToolBarClickListener.onActionItemClick(item, v);
        }
    }

    @Override
    public void addOnToolBarClickListener(WebViewToolBar.OnToolBarClickListener onToolBarClickListener) {
        this.onToolBarClickListener = onToolBarClickListener;
    }


    public ReadWebViewToolBarImpl(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public ReadWebViewToolBarImpl(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ReadWebViewToolBarImpl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }
    /**
     * 显示刷新
     *
     * @param status
     */
    public synchronized void showTvRefeshStatus(int status) {
        // Returns early unless init has found both views. Status 0 starts the rotation, which is
        // loaded once and reused; status 1 clears it; any other value does nothing.
        if(tv_refresh == null || refresh_layout == null)
        {
            return;
        }
        if (status == 0) {//旋转
            if (mRefreshAnim == null){
                mRefreshAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate_refreshing);
                mRefreshAnim.setInterpolator(new LinearInterpolator());
            }
            tv_refresh.clearAnimation();
            tv_refresh.startAnimation(mRefreshAnim);
        }else if(status == 1){//停止
            tv_refresh.clearAnimation();
        }
    }
}
