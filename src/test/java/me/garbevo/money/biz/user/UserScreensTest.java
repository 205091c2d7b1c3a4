package me.garbevo.money.biz.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static me.garbevo.money.biz.OldApi.waitUntil;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import me.garbevo.money.AppGlobals;
import me.garbevo.money.R;
import me.garbevo.money.biz.OldApi;
import me.garbevo.money.biz.common.DefaultBrowserActivity;

@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = OldApi.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void exchangeListOpensTheChosenExchange() {
        AccountExchangeActivity activity = Robolectric.buildActivity(AccountExchangeActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_content);
        waitUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 3);
        int first = list.getHeaderViewsCount();
        list.performItemClick(null, first, 0);
        assertEquals(MobelFeeExchangeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        list.performItemClick(null, first + 2, 0);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent coupon = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultBrowserActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals(server.baseUrl() + "files/old/coupon.html", coupon.getStringExtra("url"));
    }

    @Test
    public void mobileFeeExchangeSpendsCoinsAndIsLogged() {
        MobelFeeExchangeActivity activity = Robolectric.buildActivity(MobelFeeExchangeActivity.class).setup().get();
        waitUntil(() -> activity.conditions != null);
        activity.conditionView.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("10元话费  =  1000金币", activity.conditionView.getText().toString());
        ((TextView) activity.findViewById(R.id.et_phone)).setText("13800138000");
        activity.submitButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "4000".equals(AppGlobals.userinfo.getCurrency()));
        assertEquals("兑换申请已提交，预计1-3个工作日到账", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        LogDetailActivity log = Robolectric.buildActivity(LogDetailActivity.class).setup().get();
        log.findViewById(R.id.tv3).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView entries = null;
        for (Fragment page : log.getSupportFragmentManager().getFragments()) {
            if (page.getArguments().getInt("type") == 2) {
                entries = (ListView) page.getView();
            }
        }
        ListView exchanges = entries;
        waitUntil(() -> exchanges.getAdapter().getCount() == 1);
        assertEquals("话费充值 10元    -1000金币", exchanges.getAdapter().getItem(0));
    }

    @Test
    public void alipayExchangeIsRefusedWithoutEnoughCoins() {
        AlipayExchangeActivity activity = Robolectric.buildActivity(AlipayExchangeActivity.class).setup().get();
        waitUntil(() -> activity.conditions != null);
        ((TextView) activity.findViewById(R.id.et_account)).setText("someone@example.com");
        ((TextView) activity.findViewById(R.id.et_name)).setText("张三");
        activity.conditionView.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        activity.submitButton.performClick();
        waitUntil(() -> "0".equals(AppGlobals.userinfo.getCurrency()));

        activity.submitButton.performClick();
        waitUntil(() -> activity.submitButton.isEnabled() && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "金币不足，还差5000金币".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void levelsStartAtTheUsersLevel() {
        AppGlobals.userinfo.setLv(2);
        NewLevelActivity activity = Robolectric.buildActivity(NewLevelActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_content);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, ((me.garbevo.money.biz.user.entity.LevelInfoBean) list.getAdapter().getItem(0)).getLevel());
    }

    @Test
    public void promotionShowsDisciplesAndSharesOnce() {
        PromoteActivity activity = Robolectric.buildActivity(PromoteActivity.class).setup().get();
        TextView userId = activity.findViewById(R.id.promote_txt_id);
        waitUntil(() -> AppGlobals.userinfo.getId().equals(userId.getText().toString()));
        assertEquals("0", ((TextView) activity.findViewById(R.id.promote_apprentice).findViewById(R.id.promote_item_txt_three)).getText());

        activity.findViewById(R.id.promote_wx).performClick();
        waitUntil(() -> "您还没有安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.shareMsg.getImg() != null);
    }

    @Test
    public void promotionShowsCachedDisciplesAtOnce() {
        PromoteActivity first = Robolectric.buildActivity(PromoteActivity.class).setup().get();
        TextView firstId = first.findViewById(R.id.promote_txt_id);
        waitUntil(() -> AppGlobals.userinfo.getId().equals(firstId.getText().toString()));

        PromoteActivity again = Robolectric.buildActivity(PromoteActivity.class).setup().get();
        assertEquals(AppGlobals.userinfo.getId(), ((TextView) again.findViewById(R.id.promote_txt_id)).getText().toString());
    }

    @Test
    public void offlineShareClickGivesUpWhenTheFetchFails() {
        server.stop();
        PromoteActivity activity = Robolectric.buildActivity(PromoteActivity.class).setup().get();
        activity.findViewById(R.id.promote_wx).performClick();
        waitUntil(() -> activity.pendingView == null && !activity.shareMsgTask.isRunning());
    }
}
