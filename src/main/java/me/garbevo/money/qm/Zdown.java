/*
 * Reports an ad click to a stats endpoint, then shows a "preparing download" notification and
 * starts a DownloadThread for the package URL. A start time saved per app name in preferences
 * keeps repeat starts for the same app from running within 50 seconds.
 */
package me.garbevo.money.qm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.net.URLEncoder;

public class Zdown {
    Context context;

    private NotificationManager notificationManager;
 /**
  * Sentinel compared with the stored start time; a stored value equal to it lets a new download
  * begin at once.
  */
 private static final long tFinish=1111111111l;
    public Zdown(Context context) {
        super();
        this.context = context;
        this.notificationManager = ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * setLatestEventInfo is deprecated, and the annotation silences that warning.
     */
    @SuppressWarnings("deprecation")
	public final void startDownloadNotification(String apdUrl, String appName,
            String adId, String adTitle, String adDesc) {


        if (apdUrl == null)
            return;

        try {
            // The ad id and title are URL-encoded into the click report. A failure there is only
            // logged and does not stop the download.
            CommCallManager.request("http://exp.qumi.com/api/sdk/cloud/stat/clicked?", Bota.buildParams()
                    + "&ad_id=" + URLEncoder.encode(String.valueOf(adId), "UTF-8")
                    + "&track_id=" + URLEncoder.encode(String.valueOf(adTitle), "UTF-8")
                    + "&from=wallboard&");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        PrefsStore checkState = new PrefsStore(context, "qumiAppStats_zdy");
        checkState.getLong(appName + "dFinishTime_zdy");
        long tStart = checkState.getLong(appName + "dStart_zdy");

// Example: a start saved 20 seconds ago blocks a new one, while one saved 60 seconds ago allows
// it.
if(tStart==tFinish || (System.currentTimeMillis() - tStart >50000)){
        Notification notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download_done;
        notification.tickerText = "下载";
 
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, intent, 0);

        notification.setLatestEventInfo(context, "准备下载", "接收数据中,即将下载"+ appName, contentIntent);
        // adId doubles as the notification id, so it must parse as an int or NumberFormatException
        // escapes. DownloadThread receives the same notification and intent.
        this.notificationManager.notify(Integer.valueOf(adId).intValue(), notification);
        
        PrefsStore appReg = new PrefsStore(context, "qumiAppStats_zdy");
        appReg.putInt(appName, 1);
        // The start time is recorded before the thread starts, so a second tap inside 50 seconds
        // is skipped.
        appReg.putLong(appName + "dStart_zdy", Long.valueOf(System.currentTimeMillis()));

        new DownloadThread(context, apdUrl, Integer.valueOf(adId), appName,
                adDesc, adTitle, notification, contentIntent).start();
}

    }
}
