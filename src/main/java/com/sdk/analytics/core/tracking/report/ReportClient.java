/*
 * Turns tracking events into serialized reports and then sends or caches them. enqueue hands
 * events to an EventQueue whose single worker calls processEvent; the first event loads the point
 * table from datStream into ReportPacker. Each event type is then sent at once through
 * reportUrgent, written to the batch cache and flushed by count or age, or AES-GCM encrypted and
 * uploaded. Failed or offline data goes to the urgent, batch or encrypt cache directories, which
 * reportCacheData uploads in that order when a caller or a connectivity broadcast triggers it.
 */
package com.sdk.analytics.core.tracking.report;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.talmetec.report.sdk.tracking.AppConfig;
import com.app.report.callback.CompleteCallback;
import com.app.report.callback.UploadCallback;
import com.talmetec.report.sdk.tracking.crypto.CryptoHolder;
import com.talmetec.report.sdk.tracking.crypto.SessionKey;
import com.talmetec.report.sdk.tracking.crypto.SessionKeyManager;
import com.talmetec.report.sdk.tracking.model.ConnectionState;
import com.talmetec.report.sdk.tracking.model.DatItem;
import com.talmetec.report.sdk.tracking.model.TrackEvent;
import com.app.report.ReportManager;
import com.app.util.ArrayMap;
import com.app.util.FileCache;
import com.app.util.Logger2;
import com.app.util.NetworkUtils2;
import com.app.util.SessionUtils;
import com.app.util.SpUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class ReportClient {
  private static ReportClient instance;
  //构建消息队列
  private final EventQueue<TrackEvent> reportQueue;

  //上下文
  public volatile Context context;
  /**
   * Read once by the first processEvent that finds a context, then closed and set to null.
   */
  public InputStream datStream;
  //全局控制关闭开启
  public boolean reportEnabled = true;
  /**
   * When true, every event gets uptime2 in seconds; when false, only types 2 and 3 add it.
   */
  public boolean uptime2Enabled = false;
  //服务进程活跃数据上报
  public String serviceReportKey;
  //客服端服务活跃上报
  public String activeReportKey;
  //上报结果回调
  public UploadCallback delegate;
  /**
   * Holds the point table from the first successful load and stays null until then; types 2 and 3
   * skip their keyed report while it is null.
   */
  private ArrayMap<String, DatItem> cacheData;
  //缓存上报是否正在上报
  private boolean cacheReporting = false;
  /**
   * Generated once per instance and written as sessionid into every processed event.
   */
  public String sessionId = SessionUtils.createSessionId();

  /**
   * 600,000 ms, which is ten minutes: the longest gap between batch flushes and the shortest gap
   * between cache upload attempts.
   */
  private final long MIN_TIME_INTERVAL = 600000L;

  public Handler handler;

  /**
   * A batch flush is forced once this many events have been counted since the last flush.
   */
  private final int MAX_SIZE_ONCE = 50;
  private int batchCount;
  private long lastBatchTime;
  private long lastActiveCheck;
  private long lastCacheCheck;
  /**
   * Six hours (21,600,000 ms); the minimum spacing between service active checks and between
   * service active reports.
   */
  private long halfDay = 6 * 3600000L;
  private boolean datLoaded = false;

  //控制上报的开启 关闭等
  public ConnectionState reportState = ConnectionState.OPEN;

  /**
   * The consumer runs on the queue's worker thread, so processEvent handles one event at a time in
   * enqueue order and never receives null.
   */
  private ReportClient() {
    EventQueue.ConsumerHolder<TrackEvent> holder = new EventQueue.ConsumerHolder<>();
    holder.consumer =
        new EventQueue.ItemConsumer<TrackEvent>() {
          @Override
          public void accept(TrackEvent t) {
            if (t != null) {
              processEvent(t);
            }
          }
        };
    reportQueue = new EventQueue<>(holder, (byte) 0);
  }

  public final void enqueue(TrackEvent cmd) {
    reportQueue.enqueue(cmd);
  }

  public static ReportClient getInstance() {
    if (instance == null) {
      synchronized (ReportClient.class) {
        if (instance == null) {
          instance = new ReportClient();
        }
      }
    }
    return instance;
  }

  //上报紧急数据
  private void reportUrgent(final String tableName, final byte[] serializePoint) {
    // A CLOSED state drops the data, and a null payload is only logged. When online and not
    // SAVE_ONLY, it uploads and tells delegate the outcome, caching the failed bytes under urgent;
    // otherwise it caches directly without notifying delegate.
    if (reportState == ConnectionState.CLOSED) {
      Logger2.debug("上报被关闭");
      return;
    }
    if (serializePoint == null) {
      Logger2.error(tableName + " 埋点序列化为空，请检查传入数据和kfmt.dat中埋点对应字段是否一致");
      return;
    }
    //正常情况 上报
    if (NetworkUtils2.isNetworkConnected(context) && reportState != ConnectionState.SAVE_ONLY) {
      ReportManager reportManager = ReportManager.getInstance();
      reportManager.upload(serializePoint, new UploadCallback() {
        @Override
        public void onSuccess() {
          Logger2.debug("上报数据成功：" + tableName);
          if (delegate != null) {
            delegate.onSuccess();
          }
        }

        @Override
        public void onFailure(byte[] data) {
          Logger2.debug("上报失败：" + tableName);
          if (delegate != null) {
            delegate.onFailure(data);
          }
          FileCache.saveToCache(context, "urgent", tableName, data);
        }
      });
    } else {
      //网络关闭缓存到文件，网络链接后上报
      FileCache.saveToCache(context, "urgent", tableName, serializePoint);
    }
  }

  //上报批量数据
  private void reportBatch(final String tableName, final byte[] serialized) {
    // Caches first, so every record arriving while not CLOSED is kept on disk. Example:
    // lastBatchTime starts at 0, so the first call flushes and leaves batchCount at 1. Calls 2 to
    // 50 raise it to 50, and call 51 flushes again with its own record already included.
    if (reportState == ConnectionState.CLOSED) {
      Logger2.debug("上报被关闭");
      return;
    }

    //暂存数据
    FileCache.saveToCache(context, "batch", tableName, serialized);
    if (reportState == ConnectionState.OPEN && reportEnabled) {//非SAVE_ONLY状态
      //上传缓存或者更新缓存时间
      final long curTime = System.currentTimeMillis();
      if (batchCount >= MAX_SIZE_ONCE || curTime - lastBatchTime > MIN_TIME_INTERVAL) {
        flushCache(null);
        batchCount = 0;
        lastBatchTime = curTime;
      }
      batchCount++;
    }
  }

  /**
   * Uploads the whole batch directory when the network is allowed. Otherwise it completes the
   * callback itself, so a waiting caller is not left pending.
   */
  private void flushCache(final CompleteCallback completeCallback) {
    if (NetworkUtils2.isNetworkAllowed(context)) {
      ReportManager reportManager = ReportManager.getInstance();
      reportManager.uploadCachedFiles(FileCache.getCacheDir(context, "batch"), completeCallback);
    } else {
      if (completeCallback != null) {
        completeCallback.onComplete();
      }
    }
  }

  //遗留数据上报
  public final void reportCacheData(final CompleteCallback completeCallback) {
    // Callers must pass a non-null callback: every early exit calls it directly, and the upload
    // path hands it to flushCache at the end of the chain.
    if (context == null) {
      Logger2.error("reportCacheData error , context is null ");
      completeCallback.onComplete();
      return;
    }

    final CompleteCallback callback = completeCallback;
    if (reportEnabled && reportState != ConnectionState.CLOSED) {
      //服务进程的上报
      final long curTime = System.currentTimeMillis();
      // Runs at most once per six hours and reads the stored active time. A value of -1 ends the
      // call at once without updating lastActiveCheck. Otherwise, a stored time more than six
      // hours old is replaced by now and a type 3 event is queued.
      if (curTime - lastActiveCheck > halfDay) {
        //上报活跃数据
        long longActiveTime = SpUtils.getLong("sactive_report_time");
        if (longActiveTime == -1L) {
          completeCallback.onComplete();
          return;
        }
        boolean isExpire = (curTime - longActiveTime > halfDay);
        if (isExpire) {
          SpUtils.putLong("sactive_report_time", curTime);
          TrackEvent trackEvent = new TrackEvent();
          trackEvent.type = 3;
          enqueue(trackEvent);//上报服务活跃数据
          Logger2.debug("产生服务活跃数据");
        }
        lastActiveCheck = curTime;
      }

      // A cache upload needs OPEN state, a connection and more than ten minutes since the last
      // attempt; lastCacheCheck moves only when all three hold.
      boolean isNetworkState =
          (reportState == ConnectionState.OPEN && curTime - lastCacheCheck > MIN_TIME_INTERVAL
              && NetworkUtils2.isNetworkConnected(context));
      if (isNetworkState) {
        Logger2.debug("符合缓存上报条件");
        lastCacheCheck = curTime;
        // Nested callbacks keep the order urgent, then encrypt, then batch; each directory starts
        // only after the previous upload completes.
        final ReportManager reportManager = ReportManager.getInstance();
        //异步上报缓存数据
        reportManager.uploadCachedFiles(FileCache.getCacheDir(context, "urgent"), new CompleteCallback() {
          @Override
          public void onComplete() {
            //上报加密数据
            reportManager.uploadCachedFiles(FileCache.getCacheDir(context, "encrypt"), new CompleteCallback() {
              @Override
              public void onComplete() {
                flushCache(callback);
              }
            });
          }
        });
      } else {
        Logger2.debug("不符合缓存上报条件，网络状态不用或者距离上次检查不到10分钟");
        completeCallback.onComplete();
      }
    } else {
      Logger2.debug("不符合缓存上报条件，不是服务进程，或者上报开关被关闭");
      completeCallback.onComplete();
    }
  }

  public BroadcastReceiver localeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (TextUtils.isEmpty(action)) {
        return;
      }
      //网络切换的时候就上报
      if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        //检测缓存数据上报
        if (handler != null && !cacheReporting) {
          // The check is delayed 20 s. Several broadcasts can post several runs, but
          // cacheCheckTask rechecks cacheReporting before starting.
          handler.postDelayed(cacheCheckTask, 20 * 1000);
        }
      } else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
        Logger2.debug("本地环境发生变化");
        ReportPacker reportPacker = ReportPacker.getInstance();
        reportPacker.prepareCommon();
      }
    }
  };

  private Runnable cacheCheckTask = new Runnable() {
    @Override
    public void run() {
      if (!cacheReporting) {
        long startTime = System.currentTimeMillis();
        Logger2.debug("自动线程缓存上报检查:" + startTime);
        //使用非阻塞的方法上报数据
        cacheReporting = true;
        reportCacheData(new CompleteCallback() {
          @Override
          public void onComplete() {
            Logger2.debug("完成自动上报");
            cacheReporting = false;//完成上报缓存数据
          }
        });
        long end = System.currentTimeMillis();
        Logger2.debug("自动线程缓存上报检查所用时间:" + (end - startTime));
      }
    }
  };


  long startTime = System.currentTimeMillis();
  long initTime = System.currentTimeMillis();

  private void processEvent(final TrackEvent trackEvent) {
    // Up to 21 sleeps of 200 ms (about 4.2 s) wait for a context; an interrupt sets i to 0, so the
    // loop ends after that pass. If context stays null, datLoaded stays false and the next event
    // retries.
    if (!datLoaded) {
      int i = 20;
      if (context == null) {
        while (context == null) {
          try {
            Thread.sleep(200);
          } catch (InterruptedException e) {
            Logger2.logException(e);
            i = 0;
          }
          if (i-- <= 0) {
            break;
          }
        }
      }
      if (context != null) {
        PointTableLoader pointTableLoader =
            new PointTableLoader(context, datStream);
        cacheData = pointTableLoader.table;
        Logger2.debug("加载.dat文件");
        if (datStream != null) {
          try {
            datStream.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
          datStream = null;
        }
        final ReportPacker reportPacker = ReportPacker.getInstance();
        // Handed to ReportPacker before prepareCommon and before this event is packed below.
        reportPacker.pointTable = cacheData;
        reportPacker.prepareCommon();
        datLoaded = true;
      } else {
        Logger2.reportError("KInfocClient loadDat error, context is null");
      }
    }

    Logger2.debug("消费了：" + trackEvent.tableName);

    //通用字段
    final String tableName = trackEvent.tableName;
    ContentValues contentValue = trackEvent.values;

    if (contentValue == null) {
      contentValue = new ContentValues();
    }

    // Writes into the event's own ContentValues when it has one, so the TrackEvent itself is
    // modified.
    contentValue.put("sessionid", this.sessionId);
    if (uptime2Enabled) {
      contentValue.put("uptime2", System.currentTimeMillis() / 1000);
    }

    byte[] serialized = null;
    ReportPacker reportPacker = ReportPacker.getInstance();
    // Types 1, 6 and 7 break to reportBatch below. Types 2, 3, 4, 5 and 8 send or cache themselves
    // and return. Type 0 and unknown types are dropped.
    switch (trackEvent.type) {
      case 1: //点表
        serialized = reportPacker.serializePoint(tableName, contentValue);
        break;
      case 2: //实时上报事件
        if (!uptime2Enabled) {
          contentValue.put("uptime2", System.currentTimeMillis() / 1000);
        }

        // The keyed point report needs both a key and a loaded table; the numbered event report
        // below is sent in either case.
        if (!TextUtils.isEmpty(activeReportKey) && cacheData != null) {
          reportUrgent(activeReportKey, ReportPacker.getInstance().serializePoint(activeReportKey,
              contentValue));
        }

        contentValue.put("extra", "0");
        reportUrgent("84", ReportPacker.getInstance().serializeEvent(84, contentValue));
        return;
      case 3:
        if (!uptime2Enabled) {
          contentValue.put("uptime2", System.currentTimeMillis() / 1000);
        }

        // With reporting disabled in AppConfig, neither the keyed report nor the numbered report
        // is sent.
        if (!AppConfig.isReportingEnabled()) {
          Logger2.debug("分析功能被关闭，不自动上报服务活跃");
          return;
        }

        if (!TextUtils.isEmpty(serviceReportKey) && cacheData != null) {
          reportUrgent(serviceReportKey, ReportPacker.getInstance()
              .serializePoint(serviceReportKey, contentValue));
        }

        contentValue.put("extra", "0");
        reportUrgent("83", ReportPacker.getInstance().serializeEvent(83, contentValue));
        return;
      case 4: // 即时上报事件
        final byte[] src = reportPacker.serializePoint(tableName, contentValue);
        reportUrgent(tableName, src);
        return;
      case 5:   //加密上报数据
        byte[] propData = reportPacker.serializePoint(tableName, contentValue);
        byte[] encryptData = null;

        if (reportState == ConnectionState.CLOSED) {
          Logger2.debug("上报被关闭");
          return;
        }

        try {
          CryptoHolder cryptoHolder = CryptoHolder.SingletonHolder.getInstance();
          if (cryptoHolder.initError != null) {
            // A stored initialization failure is rethrown into the catch below, which logs it and
            // leaves encryptData null, so nothing is sent or cached.
            throw cryptoHolder.initError;
          }
          SessionKey sessionKey = cryptoHolder.keyManager.getSessionKey();
          SecretKey aesKey = sessionKey.key;
          byte[] encryptedKey = sessionKey.encryptedKey;

          Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
          byte[] ptBytes = propData;
          // Above API 20, a random 12-byte IV and a 128-bit tag are set explicitly; otherwise the
          // provider picks the IV, which is read back with getIV.
          byte[] iv;
          byte[] ctBytes;
          //兼容性判断
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            iv = new byte[12];
            cryptoHolder.random.nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, aesKey, new GCMParameterSpec(128, iv));
            ctBytes = cipher.doFinal(ptBytes);
          } else {
            cipher.init(Cipher.ENCRYPT_MODE, aesKey);
            ctBytes = cipher.doFinal(ptBytes);
            iv = cipher.getIV();
          }

          // Frame layout: bytes 0 and 1 are 1, bytes 2-3 hold the encrypted key length
          // little-endian, byte 4 the IV length, byte 5 the tag length 16, and bytes 6-7 dataLen
          // little-endian; then come the key, the IV and the ciphertext. Example: a 256-byte key,
          // a 12-byte IV and a 100-byte plaintext give 116 ciphertext bytes, dataLen 384 (0x0180)
          // and a 392-byte array, with res[2]=0x00, res[3]=0x01, res[6]=0x80 and res[7]=0x01.
          int dataLen = encryptedKey.length + iv.length + ctBytes.length;
          byte[] res = new byte[8 + dataLen];
          res[0] = 1;
          SessionKeyManager.getProtocolVersion();
          res[1] = 1;

          res[2] = (byte) (encryptedKey.length & 0xFF);
          res[3] = (byte) ((encryptedKey.length >> 8) & 0xFF);
          res[4] = (byte) (iv.length & 0xFF);

          res[5] = 16;//tlen
          res[6] = (byte) (dataLen & 0xFF);
          res[7] = (byte) ((dataLen >> 8) & 0xFF);
          System.arraycopy(encryptedKey, 0, res, 8, encryptedKey.length);
          System.arraycopy(iv, 0, res, 8 + encryptedKey.length, iv.length);
          System.arraycopy(ctBytes, 0,
              res, 8 + encryptedKey.length + iv.length,
              ctBytes.length);
          encryptData = res;
        } catch (Exception e) {
          Logger2.reportError(
              "reportEncryptData:加密数据失败，tableName：" + tableName + "errorMsg:" + e.getMessage());
          Logger2.logException(e);
        }

        if (encryptData != null) {
          // Uses the same routing as reportUrgent but caches into the encrypt directory, and
          // delegate is not notified.
          if (NetworkUtils2.isNetworkConnected(context) && reportState != ConnectionState.SAVE_ONLY) {
            ReportManager.getInstance().upload(encryptData, new UploadCallback() {
              @Override
              public void onSuccess() {
                Logger2.debug("上报加密数据成功：" + tableName);
              }

              @Override
              public void onFailure(byte[] data) {
                FileCache.saveToCache(context, "encrypt", tableName, data);
                Logger2.debug("上报加密数据失败：" + tableName);
              }
            });
          } else {
            FileCache.saveToCache(context, "encrypt", tableName, encryptData);
          }
        }
        return;
      case 6:
        // Types 6 and 7 serialize a fixed event id and go through the batch path; type 8 below is
        // sent at once.
        serialized = reportPacker.serializeEvent(85, contentValue);
        break;
      case 7:
        serialized = reportPacker.serializeEvent(86, contentValue);
        break;
      case 8:
        serialized = reportPacker.serializeEvent(87, contentValue);
        reportUrgent(tableName, serialized);
        return;
      case 0: // 事件类型错误
        Logger2.error("数据类型错误");
        return;
      default:
        return;
    }
    reportBatch(tableName, serialized);
  }
}
