/*
 * Hosts a runtime permission request. start stores the caller's callback in a static field and
 * launches this activity with a type. onCreate asks PermissionUtils to request permissions for
 * types 1 and 2 with request code 100, and finishes at once for any other type.
 * onRequestPermissionsResult then invokes and clears the stored callback and finishes, telling the
 * caller only that the request ended, not what was granted.
 */
package com.cmcm.cmgame.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.utils.PermissionUtils;

/**
 * 用于申请权限的 Activity。
 */
public class PermissionRequestActivity extends BaseActivity {

  /**
   * Static so it carries over from start to the result in the new activity instance; a later start
   * overwrites it, and it is cleared once invoked.
   */
  private static PermissionResultCallback callback;

  public static void start(Context context, PermissionResultCallback callback, int type) {
    if (context == null) {
      LogDispatcher.info("gamesdk_permission",
          "start error context is null");
      return;
    }
    try {
      PermissionRequestActivity.callback = callback;
      Intent intent = new Intent(context,
          PermissionRequestActivity.class);
      // Required because the context passed in need not be an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("type", type);
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cmgame_sdk_activity_permission_request);

    Intent intent = getIntent();
    if (intent != null) {
      int type = intent.getIntExtra("type", 0);
      LogDispatcher.debug("gamesdk_permission",
          "PermissionRequestActivity type: " + type);
      switch (type) {
        case 1:
          PermissionUtils.requestPermissions(this,
              type, 100);
          break;
        case 2:
          PermissionUtils.requestPermissions(this,
              type, 100);
          break;
        default:
          LogDispatcher.debug("gamesdk_permission",
              "PermissionRequestActivity finish");
          // Unknown types, including the default 0 from a missing extra, finish here without
          // calling the callback, which stays stored.
          finish();
          break;
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    LogDispatcher.debug("gamesdk_permission",
        "onRequestPermissionsResult requestCode: " + requestCode);
    try {
      if (callback != null) {
        callback.onPermissionResult();
        callback = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Finishes even if the callback threw, so the activity never lingers after the dialog.
    finish();
  }

  public interface PermissionResultCallback {

    void onPermissionResult();
  }

}
