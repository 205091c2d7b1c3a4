package me.garbevo.money.cmgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cmcm.cmgame.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.garbevo.money.webview.handlers.CmGameHandler;

/** Steps the game-centre tests share: open the centre as a page does, pick a game, wait for the module. */
final class GameCentre {
    private GameCentre() {
    }

    /** A page calls "OpenLittleGame"; the handler answers and the game centre opens. */
    static CmGameActivity open() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> replies = new ArrayList<>();
        new CmGameHandler(page).handle(new JSONObject("{\"callbackId\":\"cb1\",\"data\":{}}"), replies::add);
        assertEquals("{\"responseId\":\"cb1\",\"responseData\":{\"status\":1}}", replies.get(0));
        Intent intent = shadowOf(page).getNextStartedActivity();
        CmGameActivity centre = Robolectric.buildActivity(CmGameActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return centre;
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.cmgame_sdk_gameInfoClassifyView);
    }

    /** The game names in the list, in order. */
    static List<String> games(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.cmgame_sdk_gameNameTv);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    static void click(RecyclerView list, String game) {
        games(list);
        // A click within a second of the last one is dropped as a double tap; tests click at once.
        try {
            java.lang.reflect.Field last = com.cmcm.cmgame.utils.GameLauncher.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.cmgame_sdk_gameNameTv);
            if (name != null && game.contentEquals(name.getText())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        fail("no " + game + " in the list");
    }

    static WebView webView(Activity activity, int containerId) {
        return (WebView) ((ViewGroup) activity.findViewById(containerId)).getChildAt(0);
    }

    /** Runs the main looper until the condition holds (the module works on its own threads too). */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }
}
