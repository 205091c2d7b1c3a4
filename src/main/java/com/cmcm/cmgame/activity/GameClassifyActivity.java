/*
 * Shows one game category on its own screen. start passes the category position, an info string
 * and a title as extras. onCreate hands the first two to GameListFragmentFactory to build the list
 * fragment, while setupViews puts the title in the bar and wires the back button.
 */
package com.cmcm.cmgame.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.gamedata.GameListFragmentFactory;

/**
 * 游戏分类界面
 */
public class GameClassifyActivity extends FragmentActivity {

    /**
     * The caller must be an Activity, so no new-task flag is needed.
     */
    public static void start(Activity from, int classifyPos, String self, String title) {
        Intent intent = new Intent(from, GameClassifyActivity.class);
        intent.putExtra("position", classifyPos);
        intent.putExtra("info", self);
        intent.putExtra("title", title);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmgame_sdk_game_classify_activity);

        Intent intent = getIntent();
        // A missing position extra falls back to category 0.
        int position = intent.getIntExtra("position", 0);
        String info = intent.getStringExtra("info");
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Only the first creation adds the fragment; after a restore the fragment manager brings
        // back the saved one, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = GameListFragmentFactory.create(position, info);
            transaction.add(R.id.cmgame_sdk_classify_content, fragment);
            transaction.show(fragment);
            transaction.commit();
        }

        setupViews();
    }

    private void setupViews() {
        findViewById(R.id.navigation_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("title"));
    }
}
