/*
 * Drives a timed app-trial task for MainActivity's web page: it fetches the task detail, downloads
 * and installs the target APK, opens the app, keeps checking on it, and reports results as
 * JsCallbackEvents. A single shared instance holds the state of one task at a time, keyed by
 * taskId_taskType. start either reuses that state or resets it and fetches the detail, after which
 * TimeTaskDetail replays the requested action through handleAction. Saved progress lives in the
 * app SharedPreferences under the same key. Delayed handler messages poll whether the app is
 * installed and in the foreground until cancelTasks removes them.
 */
package me.garbevo.money.util;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

import me.garbevo.money.async.BaseAsyncTask;
import me.garbevo.money.common.JsCallbackEvent;
import me.garbevo.money.entity.DefaultBaseEntity;
import me.garbevo.money.entity.JsCallbackBean;
import me.garbevo.money.entity.TimeTaskBean;
import me.garbevo.money.ui.MainActivity;

public class TimeTaskCtrl {
    final String logTag = TimeTaskCtrl.class.getSimpleName();
    MainActivity activity;
    String taskId;
    String taskType;
    /**
     * Built as taskId + "_" + taskType, e.g. "12_3". It identifies the current task and is the
     * SharedPreferences key for that task's saved progress.
     */
    String prefsKey;
    /**
     * Set by TimeTaskDetail. handleAction is reached only after this is set, either from that task
     * or when start finds it already loaded and ok.
     */
    TimeTaskBean task;

    /** task detail task */
    private TimeTaskDetail detailTask;

    private ApkDownloadTask apkDownloadTask;

    SubmitTask submitTask;

    File apkFile;

    // stat
    int taskFinishTime;
    /**
     * Submission is refused while progress < taskFinishTime.
     */
    int progress;
    String packageName;
    boolean taskDone;
    /**
     * Lets the task's hint toast show only on the first onAppForeground call; cancelTasks sets it
     * back to true.
     */
    private boolean showStartToast = true;

    private static TimeTaskCtrl instance;

    private final int MSG_CHECK_INSTALL = 1;
    private final int MSG_CHECK_FOREGROUND = 2;

    private final int timeoutSeconds = 30;

    private TimeTaskCtrl(MainActivity act) {
        activity = act;
    }

    /**
     * Creates the instance once, but replaces its activity on every call so callbacks and toasts
     * go to the latest MainActivity.
     */
    public static TimeTaskCtrl getInstance(MainActivity act) {
        if (instance == null) {
            instance = new TimeTaskCtrl(act);
        }
        instance.activity = act;
        return instance;
    }

    public void start(String taskId, String taskType, int action, String token, String jsCallback) {
        // if differet task
        if (!(taskId + "_" + taskType).equals(prefsKey)) {
            reset();
            this.taskId = taskId;
            this.taskType = taskType;
            prefsKey = this.taskId + "_" + this.taskType;

            // start detail task
            detailTask = new TimeTaskDetail(this);
            detailTask.execute(String.valueOf(action), token, jsCallback);
        } else {
            if (task == null || !task.isOk()) {
                detailTask = new TimeTaskDetail(this);
                detailTask.execute(String.valueOf(action), token, jsCallback);
            } else {
                handleAction(action, token, jsCallback);
            }
        }
    }

    private void reset() {
        packageName = "";
        apkFile = null;

        // stat
        taskFinishTime = 0;
        progress = 0;
        taskDone = false;

        task = null;

        // Also stops any running detail, download or submit task and any pending checks, so
        // nothing from the previous task writes into the fresh state.
        cancelTasks();
    }

    public void cancelTasks() {
        if (detailTask != null && detailTask.isRunning()) {
            detailTask.cancel(true);
        }
        detailTask = null;

        if (apkDownloadTask != null && apkDownloadTask.isRunning()) {
            apkDownloadTask.cancel(true);
        }
        apkDownloadTask = null;

        if (submitTask != null && submitTask.isRunning()) {
            submitTask.cancel(true);
        }
        submitTask = null;

        // Removing both message types ends the polling loop driven by onAppForeground.
        handler.removeMessages(MSG_CHECK_FOREGROUND);
        handler.removeMessages(MSG_CHECK_INSTALL);

        showStartToast = true;
    }

    /**
     * Uses the no-argument Handler, so messages run on the looper of the thread that created the
     * instance. Both message types run the same check: a missing app restarts the download with an
     * empty token and callback, and an installed app goes through onAppForeground, which posts the
     * next check.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
              case MSG_CHECK_INSTALL:
              case MSG_CHECK_FOREGROUND:
                  // not install ? download : start
                  if (!AppUtils.isAppInstalled(activity, packageName)) {
                      handleDownloadAction("", "");
                  } else {
                      onAppForeground();
                  }
                  break;
              default:
                  break;
            }

        };
    };

    int state;
    public void handleAction(int action, String token, String jsCallback) {
        LogUtils.d(logTag, String.format(Locale.getDefault(), "--> handleAction( %d, %s, %s, %s )",
          action, token, jsCallback, packageName));

        // Action codes from the page are 102 open, 103 download or install, 104 progress, 105
        // submit and 106 cancel. Any other code does nothing.
        switch (action) {
          case 102: {// open
              handleOpenAction(token, jsCallback);
              break;
          }
          case 103: {// download or install
              if (AppUtils.isAppInstalled(activity, packageName)) {
                  onAppForeground();
              } else {
                  // A previously downloaded APK is installed directly, and a check is posted ten
                  // seconds later to see whether the install happened.
                  if (apkFile != null && apkFile.exists()) {
                      AppUtils.installApp(activity, apkFile);
                      handler.sendEmptyMessageDelayed(MSG_CHECK_INSTALL, 10000);
                  } else {
                      handleDownloadAction(token, jsCallback);
                      // handleDownloadAction sends its own result, so this path breaks before the
                      // sendOk below.
                      break;
                  }
              }
              sendOk(token, jsCallback);
              break;
          }
          case 104:// progress
              // Reports the download percentage held in task with code 0, e.g. {"progress":42}.
              sendResultWithData(token, jsCallback, 0, "ok", "{\"progress\":" + task.getProgress() + "}");
              break;
          case 105: {// submit
              // Submit checks run in order. Unfinished progress is refused first. An already
              // finished task only repeats the jobDone event and toast. A running submit is left
              // alone. Otherwise a foreground check is posted.
              if (progress < taskFinishTime) {
                  dispatchCallback(token, jsCallback, new JsCallbackBean(-1, "您任务尚未完成，请继续体验!", ""));
                  break;
              }

              if (taskDone) {
                  notifyEvent("jobDone");
                  activity.showToast("您已完成任务：" + task.getSubtitle());
                  break;
              }

              if (submitTask != null && submitTask.isRunning()) {
                  break;
              }

              handler.sendEmptyMessage(MSG_CHECK_FOREGROUND);
              break;
          }
          case 106:// cancel
              sendOk(token, jsCallback);
              cancelTasks();
              // clear cache
              PrefsUtil.getAppSharedPreferences(activity).edit().remove(prefsKey).commit();
              break;

        }

    }

    /**
     * Opens the app when it is not in the foreground and posts another check in five seconds.
     * While the app stays installed, that check calls back here, so the loop repeats every five
     * seconds until cancelTasks.
     */
    final void onAppForeground() {
        // get app name from pkg
        if (!AppUtils.isAppForegroundProcess(activity, packageName)) {
            AppUtils.openApp(activity, packageName);
        }
        handler.sendEmptyMessageDelayed(MSG_CHECK_FOREGROUND, 5000);

        if (showStartToast) {
            showStartToast = !showStartToast;

            if (!TextUtils.isEmpty(task.getLjts())) {
                Toast.makeText(activity, task.getLjts(), Toast.LENGTH_LONG).show();
            }
        }

        // In continuous-use mode, each call made while progress is short of taskFinishTime sets
        // progress to zero, both in memory and in SharedPreferences.
        if (task.isTaskTimeInContinuousUseModel() && progress < taskFinishTime) {
            progress = 0;
            PrefsUtil.getAppSharedPreferences(activity).edit().putInt(prefsKey, progress).commit();
        }
    }

    private void handleOpenAction(String token, String jsCallback) {
        if (AppUtils.isAppInstalled(activity, packageName)) {
            sendOk(token, jsCallback);
            onAppForeground();
        } else {
            handleDownloadAction(token, jsCallback);
        }
    }

    private void handleDownloadAction(String token, String jsCallback) {
        // check apk download url
        int code = task.getCode();
        String msg = task.getMsg();
        if (task.isOk()) {
            int validationResult = -1;
            int packageCheck;
            msg = "ok";
            if (TextUtils.isEmpty(packageName)) {
                msg = "packageName为空";
                packageCheck = -1;
            } else {
                packageCheck = 0;
            }
            if (!task.getApkUrl().startsWith("http://") && !task.getApkUrl().startsWith("https://")) {
                msg = "下载地址错误：" + task.getApkUrl();
            } else {
                validationResult = packageCheck;
            }

            if (validationResult == 0) {
                sendOk(token, jsCallback);

                // The final APK path is the task's download path plus ".apk". ApkDownloadTask
                // writes to a ".apk.temp" file and renames it to this path when done.
                apkFile = new File(task.getDownloadFilePath() + ".apk");
                LogUtils.d(logTag, "Apk file : " + apkFile.getAbsolutePath());

                // check apk file
                if (apkFile.exists() && apkFile.length() > 1024 * 1024) {
                    task.setProgress(100);
                    AppUtils.installApp(activity, apkFile);

                    handler.sendEmptyMessageDelayed(MSG_CHECK_INSTALL, 10000);
                } else {
                    // start download
                    apkDownloadTask = new ApkDownloadTask(this);
                    apkDownloadTask.execute();
                    task.setProgress(0);
                }
            } else {
                sendResult(token, jsCallback, validationResult, msg);
            }
        } else {
            // A failed detail fetch passes its own code and message on to the page.
            sendResult(token, jsCallback, code, msg);
        }
    }

    private void sendOk(String token, String jsCallback) {
        sendResult(token, jsCallback, 0, "ok");
    }

    private void sendResult(String token, String jsCallback, int code, String msg) {
        sendResultWithData(token, jsCallback, code, msg, "");
    }

    private void sendResultWithData(String token, String jsCallback, int code, String msg, String data) {
        JsCallbackBean bean = new JsCallbackBean(code, msg, data);
        dispatchCallback(token, jsCallback, bean);
    }

    private void dispatchCallback(String token, String jsCallback, JsCallbackBean bean) {
        // Callbacks are dropped when the activity is null or finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.onEventMainThread(new JsCallbackEvent(token, jsCallback, bean));
        }
    }

    final void notifyEvent(String event) {
        dispatchEvent(event, 0, "ok");
    }

    private void dispatchEvent(String event, int code, String msg) {
        if (activity != null && !activity.isFinishing()) {
            // The data is built by concatenation without quotes, so id 12 and type 3 give
            // {"id":12,"type":3}. The event name fills the token position and "android_call" the
            // callback position.
            JsCallbackBean bean = new JsCallbackBean(code, msg, "{\"id\":" + taskId + "," + "\"type\":" + taskType + "}");
            activity.onEventMainThread(new JsCallbackEvent(event, "android_call", bean));
        }
    }

    public void onApkInstalled(String pkgName) {
        LogUtils.d(logTag, "--> receiveApkInstalled() : " + pkgName);
        // Only an install of the current task's package triggers an immediate check.
        if (!TextUtils.isEmpty(packageName) && packageName.equals(pkgName)) {
            handler.sendEmptyMessage(MSG_CHECK_INSTALL);
        }
    }

    public void onActivityResumed() {
        // Only a started, unfinished task reacts here. It warns while progress is below
        // taskFinishTime and posts an immediate foreground check.
        if (!taskDone && progress != 0) {
            if (progress < taskFinishTime) {
                Toast.makeText(activity, "您任务尚未完成，请继续体验!", Toast.LENGTH_LONG).show();
            }

            handler.sendEmptyMessage(MSG_CHECK_FOREGROUND);
        }
    }

    /**
     * Fetches the task detail off the main thread, then replays the action that start was called
     * with.
     */
    static class TimeTaskDetail extends BaseAsyncTask<String, Void, TimeTaskBean> {

        final TimeTaskCtrl ctrl;
        private int action;
        private String token;
        private String jsCallback;

        TimeTaskDetail(TimeTaskCtrl ctrl) {
            this.ctrl = ctrl;
        }

        @Override
        protected TimeTaskBean doInBackground(String... params) {
            // The params are action, token and callback, in the order start passes them. They are
            // kept for onPostExecute.
            action = Integer.parseInt(params[0]);
            token = params[1];
            jsCallback = params[2];

            return ctrl.activity.app.getApi().getTimeTaskDetail(ctrl.activity, ctrl.taskId,
              ctrl.taskType);
        }

        @Override
        protected void onPostExecute(TimeTaskBean result) {
            super.onPostExecute(result);

            ctrl.activity.dismissProgress();

            ctrl.task = result;
            ctrl.taskFinishTime = result.getTaskFinishTime();
            ctrl.packageName = result.getPackage_name();
            // Saved progress for this task key, or 0 when none was stored.
            ctrl.progress = PrefsUtil.getAppSharedPreferences(ctrl.activity).getInt(ctrl.prefsKey, 0);

            ctrl.handleAction(action, token, jsCallback);
        }

    }

    /**
     * Downloads the APK to a temporary file, then renames it to ctrl.apkFile and starts the
     * installer.
     */
    static class ApkDownloadTask extends BaseAsyncTask<Void, Void, Void> {

        final TimeTaskCtrl ctrl;

        long preLogTime;
        File tempApkFile;

        ApkDownloadTask(TimeTaskCtrl ctrl) {
            this.ctrl = ctrl;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            if (tempApkFile != null) {
                tempApkFile.delete();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            ctrl.activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                }
            });

            tempApkFile = new File(ctrl.task.getDownloadFilePath() + ".apk.temp");
            // Deletes any old temporary file so the download starts from an empty file.
            tempApkFile.delete();
            LogUtils.d(TAG, "start download : " + ctrl.task.getApkUrl());
            ctrl.activity.app.getApi().download(ctrl.task.getApkUrl(), tempApkFile,
              new DownloadListener() {

                  @Override
                  public boolean onDownload(long current, long total) {
                      if (total == 0) {
                          return false;
                      }
                      // Whole percent, truncated: 512 of 2048 bytes gives 25. A total of 0 returns
                      // false before the division.
                      int progress = (int)(current * 100 / total);
                      if (progress - preLogTime > 10) {
                          preLogTime = progress;
                      }
                      ctrl.task.setProgress(progress);
                      return true;
                  }
              });
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Installation starts only when the temporary file exists and is renamed onto apkFile;
            // otherwise nothing happens here.
            if (tempApkFile != null && tempApkFile.exists() && ctrl.apkFile != null
              && tempApkFile.renameTo(ctrl.apkFile)) {
                ctrl.task.setProgress(100);
                AppUtils.installApp(ctrl.activity, ctrl.apkFile);
                ctrl.handler.sendEmptyMessageDelayed(ctrl.MSG_CHECK_INSTALL, 10000);
            }
        }

    }

    /**
     * Submits the finished task to the server and reports the outcome as a jobDone event.
     */
    static class SubmitTask extends BaseAsyncTask<Void, Void, DefaultBaseEntity> {

        final TimeTaskCtrl ctrl;

        SubmitTask(TimeTaskCtrl ctrl) {
            this.ctrl = ctrl;
        }

        @Override
        protected DefaultBaseEntity doInBackground(Void... params) {
            return ctrl.activity.app.getApi().submitTask(ctrl.activity, ctrl.taskId,
              ctrl.taskType, ctrl.task.getTaskTitle());
        }

        @Override
        protected void onPostExecute(DefaultBaseEntity result) {
            super.onPostExecute(result);
            // success : clear cache; dispatch submit task ok
            // error : dispatch submit task result
            if (result.isOk()) {

                // On success the task is marked done, so a later submit only repeats the event,
                // and its saved progress is removed.
                ctrl.notifyEvent("jobDone");
                ctrl.taskDone = true;
                PrefsUtil.getAppSharedPreferences(ctrl.activity).edit().remove(ctrl.prefsKey).commit();
                ctrl.activity.showToast("您已完成任务：" + ctrl.task.getTaskTitle());

            } else {
                String msg = result.getError("提交失败，请稍候再试");
                LogUtils.d(TAG, msg);
                // On failure jobDone is still sent, but with code -1 and the server error or the
                // fallback text.
                ctrl.dispatchEvent("jobDone", -1, msg);
            }
        }

    }
}
