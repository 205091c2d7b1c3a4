/*
 * Shows the user's apprentice and grandson counts and rewards, an earnings total, the user id and
 * a seniority line, and offers six share buttons that send a referral link. On creation the stats
 * come from a cached JSON copy keyed by className when it parses; otherwise a DiscipleInfoTask
 * fetches them behind a progress dialog, and a footer pull fetches them again. Each finished stats
 * fetch starts an SNSShareMsgTask, which loads the share title, text and icon image into shareMsg.
 * A share click made before that image exists is parked in pendingView and replayed by the share
 * task once the image has loaded.
 */
package me.garbevo.money.biz.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View.OnClickListener;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import me.garbevo.money.AppGlobals;
import me.garbevo.money.R;
import me.garbevo.money.biz.user.entity.DiscipleInfoEntity;
import me.garbevo.money.biz.user.entity.ShareMsgEntity;
import me.garbevo.money.biz.user.entity.UserInfoEntity;
import me.garbevo.money.lib.BaseAsyncTask;
import me.garbevo.money.lib.sns.AbsSnsHelperActivity;
import me.garbevo.money.lib.sns.ShareCallback;
import me.garbevo.money.lib.sns.ShareContent;
import me.garbevo.money.lib.sns.ShareInfo;
import me.garbevo.money.lib.util.DataCacheUtils;
import me.garbevo.money.lib.util.JsonUtils;
import me.garbevo.money.lib.util.MoneyUtils;
import me.garbevo.money.lib.widget.OnFooterRefreshListener;
import me.garbevo.money.lib.widget.PullToRefreshView;

public class PromoteActivity extends AbsSnsHelperActivity implements
        OnClickListener, OnFooterRefreshListener {
    /**
     * Pull-to-refresh container: a footer pull calls onFooterRefresh, and the load paths report
     * completion to its header, with either the cache time or MoneyUtils' default refresh text.
     */
    PullToRefreshView refreshView;
    private TextView apprenticeRewardView;
    private TextView apprenticeNumView;
    private TextView grandsonRewardView;
    private TextView grandsonNumView;
    private TextView apprenticeIntegralView;
    private TextView userIdView;
    private TextView seniorityView;

    /**
     * Share payload from the last SNSShareMsgTask. Sharing proceeds only when it is non-null and
     * holds a decoded image.
     */
    ShareMsgEntity shareMsg;
    /**
     * Share button clicked before the payload was ready. SNSShareMsgTask.onPostExecute replays it,
     * and it is cleared when sharing proceeds or when the image failed to load.
     */
    View pendingView = null;

    /**
     * Latest stats, from the cache or from DiscipleInfoTask. bindDiscipleInfo copies them into the
     * views.
     */
    DiscipleInfoEntity discipleInfo;

    /**
     * Kept so that a footer pull does not start a second fetch while one is still running.
     */
    private DiscipleInfoTask discipleInfoTask;
    /**
     * Checked by onClick so that repeated clicks reuse a running share fetch instead of stacking
     * new ones.
     */
    SNSShareMsgTask shareMsgTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote);
        setTitleText(R.string.promote);

        // initViews must come first, because initHandlers may bind data into the TextViews that it
        // looks up.
        initViews();
        initHandlers();
    }

    /**
     * Prefers the cache. When an entry exists and its JSON parses, the views are bound at once and
     * no request is made. A missing entry and an unparsable one both lead to the same fetch behind
     * a progress dialog. The cached path starts no share task, so shareMsg stays null until the
     * first click starts SNSShareMsgTask.
     */
    private void initHandlers() {
        final DataCacheUtils.CacheDataBean dataCacheInfo = DataCacheUtils.getCacheString(activity, className);
        if (null != dataCacheInfo) {
            // If parseObject yields null, this falls through to a network fetch, exactly as if no
            // entry existed.
            discipleInfo = JsonUtils.parseObject(dataCacheInfo.getCacheString(), DiscipleInfoEntity.class);
            if (null != discipleInfo) {
                bindDiscipleInfo();
                // Cached stats are labelled with the cache entry's time string, not the default
                // refresh text.
                refreshView.onHeaderRefreshComplete(dataCacheInfo.getCacheTimeStr());
            } else {
                discipleInfoTask = new DiscipleInfoTask(this);
                activity.showProgress(discipleInfoTask);
                discipleInfoTask.execute();
            }
        } else {
            discipleInfoTask = new DiscipleInfoTask(this);
            activity.showProgress(discipleInfoTask);
            discipleInfoTask.execute();
        }
    }

    /**
     * Looks up the three stat rows, seeds their counts with "0" so they read sensibly before data
     * arrives, and wires the six share buttons. Each row reuses one item layout with four text
     * slots: label, reward, count and unit.
     */
    private void initViews() {
        refreshView = (PullToRefreshView) findViewById(R.id.promote_refresh_view);
        refreshView.initHeaderRefresh();
        refreshView.initFooterRefresh();
        refreshView.onHeaderRefreshComplete();
        refreshView.setOnFooterRefreshListener(this);

        View item = findViewById(R.id.promote_apprentice);
        TextView typeTv = (TextView) item.findViewById(R.id.promote_item_txt_one);
        typeTv.setText(R.string.promote_txt_apprentice);
        apprenticeRewardView = (TextView) item.findViewById(R.id.promote_item_txt_two);// 奖励
        apprenticeNumView = (TextView) item.findViewById(R.id.promote_item_txt_three);// 个数
        apprenticeNumView.setText("0");
        typeTv = (TextView) item.findViewById(R.id.promote_item_txt_four);
        typeTv.setText(R.string.promote_count);

        item = findViewById(R.id.promote_grandson);
        typeTv = (TextView) item.findViewById(R.id.promote_item_txt_one);
        typeTv.setText(R.string.promote_txt_grandson);
        grandsonRewardView = (TextView) item
                .findViewById(R.id.promote_item_txt_two);// 奖励
        grandsonNumView = (TextView) item
                .findViewById(R.id.promote_item_txt_three);// 个数
        grandsonNumView.setText("0");
        typeTv = (TextView) item.findViewById(R.id.promote_item_txt_four);
        typeTv.setText(R.string.promote_count);

        // The earnings row fills only slots one, three and four and leaves slot two as the layout
        // defines it. Its slot three later receives a value formatted by MoneyUtils.getRealMoney.
        item = findViewById(R.id.promote_exp);
        typeTv = (TextView) item.findViewById(R.id.promote_item_txt_one);
        typeTv.setText(R.string.promote_txt_exp);
        apprenticeIntegralView = (TextView) item
                .findViewById(R.id.promote_item_txt_three);
        apprenticeIntegralView.setText("0");
        typeTv = (TextView) item.findViewById(R.id.promote_item_txt_four);
        // A literal unit label for the earnings row, where the other two rows use promote_count.
        typeTv.setText("\u5143");

        userIdView = (TextView) findViewById(R.id.promote_txt_id);
        seniorityView = (TextView) findViewById(R.id.promote_txt_seniority);

        // Each share button's view id is what onClick switches on to pick the share target.
        View shareItem = findViewById(R.id.promote_wx);
        setupShareItem(R.drawable.wx_share_bg, R.string.sns_wx_frd_txt, shareItem);

        shareItem = findViewById(R.id.promote_wx_disc);
        setupShareItem(R.drawable.wx_share_disc_bg, R.string.sns_wx_disc_txt,
                shareItem);

        shareItem = findViewById(R.id.promote_wx_fav);
        setupShareItem(R.drawable.wx_share_fav_bg, R.string.sns_wx_fav_txt,
                shareItem);

        shareItem = findViewById(R.id.promote_qq);
        setupShareItem(R.drawable.qq_share_bg, R.string.sns_qq_frd_txt,
                shareItem);

        shareItem = findViewById(R.id.promote_qq_space);
        setupShareItem(R.drawable.qq_share_space_bg,
                R.string.sns_qq_space_txt, shareItem);

        shareItem = findViewById(R.id.promote_wb);
        setupShareItem(R.drawable.wb_share_bg, R.string.sns_wb_txt, shareItem);
    }

    /**
     * Makes the activity the click listener, then sets the icon background and the caption. Every
     * share item must contain promote_txt_img and promote_txt_name, otherwise findViewById returns
     * null and the setters throw.
     */
    private void setupShareItem(int iconBackgroundRes, int labelRes, View shareItem) {
        shareItem.setOnClickListener(this);

        TextView textView = (TextView) shareItem
                .findViewById(R.id.promote_txt_img);
        textView.setBackgroundResource(iconBackgroundRes);

        textView = (TextView) shareItem.findViewById(R.id.promote_txt_name);
        textView.setText(getString(labelRes));
    }

    /**
     * Works in two phases. Without a loaded share image, the click only makes sure an
     * SNSShareMsgTask is running, shows progress for it and parks the view; the task later calls
     * back into onClick with that view. With the image present, it builds the referral link from
     * the user id and shares to the target that matches the view id.
     */
    @Override
    public void onClick(View v) {
        // share data not loaded yet: load it and repeat this click afterwards
        if (shareMsg == null || shareMsg.getImg() == null) {
            // A running task is reused; only a finished or absent one is replaced by a new task.
            if (shareMsgTask != null && shareMsgTask.isRunning()) {
            } else {
                shareMsgTask = new SNSShareMsgTask(this);
                shareMsgTask.execute();
            }
            // Runs in both branches, so a repeated click while loading still brings the progress
            // up for the current task.
            showProgress(new BaseAsyncTask[]{shareMsgTask});
            pendingView = v;
            return;
        }
        // Cleared before sharing, so a later share-task completion does not repeat this share.
        pendingView = null;
        final String title = shareMsg.getTitle();
        final String bd = shareMsg.getContent();
        final Drawable icon = shareMsg.getImg();
        final String url;
        // The user id comes from AppGlobals.userinfo. If that is null, it is reloaded from the
        // cache. If that still fails, a refresh is requested and the id falls back to whatever
        // userIdView currently shows, which is the user_id set by bindDiscipleInfo if it ran.
        String uid; try {uid =  AppGlobals.userinfo.getId(); }catch (NullPointerException e){
            AppGlobals.userinfo = DataCacheUtils.getCacheObject(activity,UserInfoEntity.class);
            try {
                uid=  AppGlobals.userinfo.getId();
            }catch (Exception e1){
                AppGlobals.refreshUserInfo(activity);
                uid = userIdView.getText().toString();
            }

        }
        // The id replaces %1$s in the link's query, for example id 1234 gives u=1234.
        url = String.format("http://m.promo-site.example/shoutu?u=%1$s&from=singlemessage&isappinstalled=1", uid);
        // The content string is passed for both text arguments of ShareContent.
        final ShareContent shareContent = new ShareContent(title, bd, bd, url);
        final ShareCallback callback = new ShareCallback(icon, shareMsg.getIcon_url());
        // Every target gets the same content, callback and trailing 0. An id not listed here
        // shares nothing.
        switch (v.getId()) {
            case R.id.promote_wx:
                share(ShareInfo.WEIXIN_FRIEND, shareContent, callback, 0);
                break;
            case R.id.promote_wx_disc:
                share(ShareInfo.WEIXIN_FRIEND_CIRCLE, shareContent, callback, 0);
                break;
            case R.id.promote_wx_fav:
                share(ShareInfo.WEIXIN_COLLECTION, shareContent, callback, 0);
                break;
            case R.id.promote_qq:
                share(ShareInfo.TENCENT_QQ_FRIEND, shareContent, callback, 0);
                break;
            case R.id.promote_qq_space:
                share(ShareInfo.TENCENT_QZONE, shareContent, callback, 0);
                break;
            case R.id.promote_wb:
                share(ShareInfo.SINA_WB, shareContent, callback, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Copies discipleInfo into the views and does nothing when it is null. Int fields go through
     * String.valueOf, reward strings are set as received, and the earnings value goes through
     * MoneyUtils.getRealMoney. Both the cache path and DiscipleInfoTask call it.
     */
    final void bindDiscipleInfo() {
        if (null != discipleInfo) {
            userIdView.setText(String.valueOf(discipleInfo.getUser_id()));
            // The seniority site is inserted into the curr_promote_site format string.
            final String curSite = getString(R.string.curr_promote_site, discipleInfo.getSeniority_site());
            seniorityView.setText(curSite);
            apprenticeRewardView.setText(discipleInfo.getApprentice_reward());
            apprenticeNumView.setText(String.valueOf(discipleInfo.getApprentice_num()));
            grandsonRewardView.setText(discipleInfo.getGrandson_reward());
            grandsonNumView.setText(String.valueOf(discipleInfo.getGrandson_num()));
            apprenticeIntegralView.setText(MoneyUtils.getRealMoney(discipleInfo.getApprentice_integral()));
        }
    }

    /**
     * A footer pull refetches the stats without the progress dialog. While a fetch is already
     * running, the pull starts nothing new.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (discipleInfoTask != null && discipleInfoTask.isRunning()) {
        } else {
            discipleInfoTask = new DiscipleInfoTask(this);
            discipleInfoTask.execute();
        }

    }

    /**
     * Loads disciple info off the main thread. On success it binds the views, stamps the refresh time
     * and caches the JSON under the activity's className. On failure the pull view shows the failure.
     */
    static class DiscipleInfoTask extends BaseAsyncTask<Void, Void, DiscipleInfoEntity> {
        /**
         * The task reaches the page's api, views, cache key and share task through this reference.
         */
        final PromoteActivity activity;

        DiscipleInfoTask(final PromoteActivity activity) {
            this.activity = activity;
        }

        @Override
        protected DiscipleInfoEntity doInBackground(Void... params) {
            // Runs in the background. activity.activity is the page's own activity field, passed
            // as the request's context.
            return activity.app.getApi().getDiscipleInfo(activity.activity);
        }

        @Override
        protected void onPostExecute(DiscipleInfoEntity result) {
            super.onPostExecute(result);
            // Dismissed before the result is checked, so a failed fetch does not leave the dialog
            // up.
            activity.activity.dismissProgress();
            if (result.isOk()) {
                activity.discipleInfo = result;
                activity.bindDiscipleInfo();
                activity.refreshView.onHeaderRefreshComplete((CharSequence) MoneyUtils.getDefaultRefreshText());
                // The cache is written only on success, under className, which is the key
                // initHandlers reads on the next creation.
                DataCacheUtils.cacheString(activity.activity, activity.className, JsonUtils.toJSONString(result));
            }else {
                activity.refreshView.onHeaderRefreshComplete();
            }
            // Starts a fresh share fetch after every stats fetch, success or not, and replaces the
            // reference even if an earlier share task is still running.
            activity.shareMsgTask = new SNSShareMsgTask(activity);
            activity.shareMsgTask.execute();
        }
    }

    /**
     * Fetches the share message, then downloads and decodes its icon so that getImg() is set, and
     * hands the result to the activity. It is the only code shown that fills shareMsg or replays a
     * parked click.
     */
    static class SNSShareMsgTask extends BaseAsyncTask<Void, Void, ShareMsgEntity> {

        final PromoteActivity activity;

        SNSShareMsgTask(final PromoteActivity activity) {
            this.activity = activity;
        }

        @Override
        protected ShareMsgEntity doInBackground(Void... params) {
            final ShareMsgEntity shareMsgEntity=activity.app.getApi().getShareMsg(
                    activity.activity);
            try {
                // Any failure in the download or decode is caught and printed, including a null
                // icon URL or a null entity. The entity is still returned without an image, which
                // onClick treats as not ready.
                final URL url = new URL(shareMsgEntity.getIcon_url());
                URLConnection urlConnection = url.openConnection();
                InputStream in = urlConnection.getInputStream();
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    shareMsgEntity.setImg(new BitmapDrawable(activity.activity.getResources(), bitmap));
                } finally {
                    // The stream is closed, and an HTTP connection disconnected, even when
                    // decoding throws.
                    in.close();
                    if (urlConnection instanceof HttpURLConnection) {
                        ((HttpURLConnection) urlConnection).disconnect();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return shareMsgEntity;
        }

        @Override
        protected void onPostExecute(ShareMsgEntity result) {
            // shareMsg is set even without an image; the next click then starts another fetch.
            activity.dismissProgress();
            activity.shareMsg = result;
            // The click is replayed only when the image loaded; otherwise the pending view is
            // dropped so that a later click fetches again.
            if(activity.pendingView != null) {
                if (result != null && result.getImg() != null) {
                    activity.onClick(activity.pendingView);
                } else {
                    activity.pendingView = null;
                }
            }
        }
    }
}
