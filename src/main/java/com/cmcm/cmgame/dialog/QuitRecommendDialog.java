package com.cmcm.cmgame.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.cmgame.ads.AdDataCache;
import com.cmcm.cmgame.gamedata.bean.GameInfo;

import java.util.List;

/**
 * Asked when a game is left: other games to play instead, leave, or go on playing.
 */
public class QuitRecommendDialog extends Dialog {

    /**
     * @param style the dialog's variant; this app has the one list form
     */
    public QuitRecommendDialog(Activity activity, int style, List<String> gameIds, String gameName, String gameId, final Listener listener) {
        super(activity);
        setCancelable(true);
        setOnCancelListener(dialog -> listener.onCancel());
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(32, 32, 32, 32);
        TextView title = new TextView(activity);
        title.setText("还想玩点别的吗？离开《" + gameName + "》");
        content.addView(title);
        for (final String recommendId : gameIds) {
            GameInfo game = AdDataCache.findGameById(recommendId);
            if (game == null || recommendId.equals(gameId)) {
                continue;
            }
            TextView item = new TextView(activity);
            item.setText(game.getName());
            item.setPadding(0, 16, 0, 16);
            item.setOnClickListener(v -> {
                dismiss();
                listener.onStartGame(recommendId);
            });
            content.addView(item);
        }
        Button exit = new Button(activity);
        exit.setText("退出");
        exit.setOnClickListener(v -> {
            dismiss();
            listener.onExit();
        });
        Button stay = new Button(activity);
        stay.setText("继续玩");
        stay.setOnClickListener(v -> cancel());
        content.addView(exit);
        content.addView(stay);
        setContentView(content);
    }

    public interface Listener {
        void onExit();

        void onStartGame(String gameId);

        void onCancel();
    }
}
