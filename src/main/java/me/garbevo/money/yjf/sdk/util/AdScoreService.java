/*
 * Counts how long the package named in a WallInfo extra holds the foreground task, adding one
 * second per check while it does. onStartCommand resets the counters and queues handler messages 1
 * and 2, and checkTask re-posts message 1 after every check, so the checks repeat each
 * stepSeconds. When the count reaches delay_time minutes, a ScoreTask thread is started and the
 * service stops itself; onDestroy then clears every queued message.
 */
package me.garbevo.money.yjf.sdk.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import java.util.List;

import me.garbevo.money.yjf.sdk.widget.TaskInfo;
import me.garbevo.money.yjf.sdk.widget.WallInfo;

@SuppressLint("HandlerLeak")
public class AdScoreService extends Service {
	Context context;
	private ScoreBinder binder;
	private int stepSeconds = 1;
	/**
	 * Target in seconds, delay_time * 60, so delay_time 2 gives 120.
	 */
	private int maxElapsed = 0;
	private int elapsed = 0;
	/**
	 * Turns false once the user has been told they left the app, so the toast is not repeated on
	 * every tick.
	 */
	private boolean running = true;

	private ActivityManager activityManager;

	WallInfo wallInfo;

	public AdScoreService() {

	}

	// 获取任务描述
	private String getTaskDesc(WallInfo wall) {

		String desc = "";
		try {
			if (wall != null && wall.tasksInfo != null && wall.tasksInfo.size() >= 1) {
				int step = wall.step;
				if (step > -1 && step < wall.tasksInfo.size()) {
					TaskInfo task = wall.tasksInfo.get(step);
					if (task != null) {
						desc = task.taskDesc;
					}
				}
			} else {
				desc = wall.score_msg;
			}
		} catch (Exception e) {
			return desc;
		}
		return desc;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		context = this;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Each start replaces the wall and restarts the count from zero, and removing earlier
		// messages 1 and 2 keeps repeated starts from running two timers at once.
		wallInfo = (WallInfo) intent.getExtras().getParcelable("wallInfo");
		elapsed = 0;
		running = true;
		maxElapsed = wallInfo.delay_time * 60;
		handler.removeMessages(1);// 验证应用
		handler.sendEmptyMessageDelayed(1, stepSeconds * 1000);
		handler.removeMessages(2);
		handler.sendEmptyMessageDelayed(2, 2 * 1000);

		// If the process is killed, the system restarts the service with the same intent, so the
		// wallInfo extra can be read again.
		return START_REDELIVER_INTENT;
	}

	final void checkTask() {
		if (isAppRunning(wallInfo.packageName)) {
			running = true;
			// With delay_time 2, elapsed reaches 120 after 120 foreground ticks; the 121st tick
			// starts ScoreTask and returns without re-posting message 1.
			if (elapsed >= maxElapsed) {
				new Thread(new ScoreTask(this)).start();
				finishTask();
				return;
			} else {
				elapsed += stepSeconds;
			}
		} else {
			if (running) {
				// elapsed is not reset here, so foreground time keeps adding up across visits, and
				// the toast shows only if some time was already counted.
				if (elapsed != 0) {
					running = false;
					Toast.makeText(context, "您没有完成任务条件，请继续体验一下吧", 2000).show();
				}
			}
		}
		handler.sendEmptyMessageDelayed(1, stepSeconds * 1000);
	}

	// 计时器停止
	private void finishTask() {

		stopSelf();
	}

	private Handler handler = new ScoreHandler(this);

	// 判断前台任务是否属于指定包名
	public boolean isAppRunning(String packageName) {
		try {
			// Only the top task is inspected; a base or top activity package that contains the
			// name as a substring counts as a match.
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
			ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
			String baseActivityName = runningTaskInfo.baseActivity.getPackageName();
			String topActivityName = runningTaskInfo.topActivity.getPackageName();
			if (baseActivityName.contains(packageName) || topActivityName.contains(packageName)) {
				return true;
			} else {

				return false;
			}
		} catch (Exception e) {

			// Any failure of the lookup is treated as the app being in front, so the count keeps
			// going.
			return true;
		}
	}

}
