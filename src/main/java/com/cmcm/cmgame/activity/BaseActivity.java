/*
 * Base screen for the SDK's activities: onCreate logs the concrete class name, sets the layout
 * only when the subclass gives a positive id, then runs the hooks initViews, initData,
 * initListeners and afterCreate in that order, and clicks it receives as listener go to
 * onViewClick.
 */
package com.cmcm.cmgame.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.cmcm.cmgame.log.LogDispatcher;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Built from the runtime class, so each subclass logs under its own tag.
     */
    private final String logTag= "gamesdk_" +getClass().getSimpleName();
    protected void logMessage(String msg){
        if(!TextUtils.isEmpty(msg)){
            LogDispatcher.debug(logTag, msg);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logMessage("===================" + getClass().getSimpleName());
        if(getLayoutId()>0){
            setContentView(getLayoutId());
        }
        initViews();
        initData();
        initListeners();
        afterCreate();

    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    /**
     * 在onCreate完成后调用，用于初始化一些数据
     */
    protected void afterCreate(){}

    protected void initListeners(){}

    protected void onViewClick(View v){}

    protected  int getLayoutId(){
        return -1;
    }

    protected void initViews(){}

    protected void initData(){}

}
