package me.garbevo.money.cmgame;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.cmgame.GameSdk;
import com.cmcm.cmgame.GameView;
import com.gyf.immersionbar.ImmersionBar;

import me.garbevo.money.R;
import me.garbevo.money.ad.RewardAdManager;
import me.garbevo.money.util.SoftInputAssist;

public class CmGameActivity extends AppCompatActivity {

    private RewardAdManager adManager;
    private TextView closeButton;
    private LinearLayout backLayout;
    private LinearLayout refreshLayout;




    /**
     * Setup is posted to the UI thread. The GameView gives its place to the game list when the list
     * is shown, so a later refresh finds none and fetches the list again, which reloads it.
     */
    private void startGame() {
        runOnUiThread(() -> {
            GameView gameView = findViewById(R.id.gameView);
            if (gameView != null) {
                gameView.attachToActivity(CmGameActivity.this);
            } else {
                GameSdk.requestNetworkData(true);
            }
        });
    }

    //初始化控件
    private void initViews() {
        backLayout = findViewById(R.id.tv_back_layout);
        closeButton = findViewById(R.id.tv_close);

        refreshLayout = findViewById(R.id.refresh_layout);

        backLayout.setOnClickListener(view -> finish());
        closeButton.setOnClickListener(view -> finish());
        refreshLayout.setOnClickListener(view -> startGame());
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_classify);

        SoftInputAssist.assistActivity(this);

        // Below API 21 a toast is shown and the activity closes without loading the game.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Toast.makeText(this, "不支持低版本，仅支持android 5.0或以上版本!", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // There is no progress bar and enabled is false, so this manager is only used for event
        // reporting here.
        adManager = new RewardAdManager(this, null, false);

        adManager.reportEvent(3, 1, 12, "CmGameActivity");

        initViews();
        startGame();

        ImmersionBar.with(this).statusBarColor(R.color.color_bg_white).fitsSystemWindows(true).statusBarDarkFont(true).init();
    }

    @Override
    protected void onDestroy() {
        // Events 12 and 13 pair the open and the destroy of this screen; the check skips reporting
        // if adManager was never set.
        if(adManager != null){
            adManager.reportEvent(3, 1, 13, "CmGameActivity onDestroy");
        }
        super.onDestroy();
    }
}
