/*
 * Builds, during init, the list of ISim backends whose isReady check passes, plus a fallback
 * backend, and routes every SIM query and SMS send through callSimMethod. callSimMethod invokes
 * the named method by reflection on the last backend that succeeded, then on each other ready
 * backend in list order, then on the fallback. init must run first: it stores the context, builds
 * the backend list and then picks the sending slot through initSimCardForPay. Only one SMS send
 * runs at a time. The delivery broadcast, the countdown timer or a thrown send reports through the
 * inner listener, which clears the busy flag and passes the result to the caller's listener.
 */
package com.unicom.xiaowo.verify.sms;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.unicom.xiaowo.verify.device.DeviceUtils;
import com.unicom.xiaowo.verify.device.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SimHelper {

    /**
     * Created lazily inside the class-locked getInstance, so concurrent first calls still share
     * one instance.
     */
    private static SimHelper s_instance = null;

    Context _context;

    private List<ISim> _simImpls;
    /**
     * The _simImpls backend that last answered a call without throwing; callSimMethod tries it
     * first. It stays null until one of them succeeds, and a success of _defaultImpl does not set
     * it.
     */
    private ISim       _prefered;
    private ISim       _defaultImpl;

    // 单例
    private SimHelper() {
    }

    public synchronized static SimHelper getInstance() {
        if (s_instance == null) {
            s_instance = new SimHelper();
        }
        return s_instance;
    }

    /**
     * The order of the isReady checks matters, because callSimMethod walks _simImpls in insertion
     * order; when several backends report ready, the earlier one is tried first.
     */
    public void init(Context context) {

        Logger2.info("SimHelper init");
        this._context = context;

        if (this._context instanceof Application) {
            Logger2.info("instanceof Application");
        } else if (this._context instanceof Activity) {
            Logger2.info("instanceof Activity");
        }

        // 初始化
        this._simImpls = new ArrayList<>();

        ISim sim;

        // Android 7.0
        sim = new Android70Sim(this._context);
        if (sim.isReady()) {
            this._simImpls.add(sim);
        }

        // Android 5.1
        sim = new Android51Sim(this._context);
        if (sim.isReady()) {
            this._simImpls.add(sim);
        }

        // Android 5.0
        sim = new Android50Sim(this._context);
        if (sim.isReady()) {
            this._simImpls.add(sim);
        }

        // MTK 4.4
        sim = new MTK44Sim(this._context);
        if (sim.isReady()) {
            this._simImpls.add(sim);
        }

        sim = new Vivo44Sim(this._context);
        if (sim.isReady()) {
            this._simImpls.add(sim);
        }

        sim = new Gionee44Sim(this._context);
        if (sim.isReady()) {
            this._simImpls.add(sim);
        }

        sim = new ZTE44Sim(this._context);
        if (sim.isReady()) {
            this._simImpls.add(sim);
        }

        sim = new Xiaomi44Sim(this._context);
        if (sim.isReady()) {
            this._simImpls.add(sim);
        }


        // 提供这个方案作为兜底方案
        this._defaultImpl = new DefaultSim(this._context);

        // Runs last because getIMSI goes through callSimMethod, which needs the backend list built
        // above.
        initSimCardForPay();
    }

    /**
     * Stays -1 until initSimCardForPay runs, and both send methods report SMS_SEND_FAIL while it
     * is negative; after that method it always holds 0 or 1.
     */
    private int paySimId = -1;
    private String payImsi = "";
    /**
     * Tries the slots in this order: a preferred IMSI in slot 0, then in slot 1, then an accepted
     * IMSI in slot 0, then in slot 1, and otherwise slot 0. For example, if slot 0 is only
     * accepted and slot 1 is preferred, slot 1 wins. If getIMSI throws, that slot's IMSI stays ""
     * for these tests.
     */
    public void initSimCardForPay() {
        String imsi0 = "";
        try {
            imsi0 = getIMSI(0);
            Logger2.info("sim1:" + imsi0);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("Can't get imsi for sim1");
        }
        String imsi1 = "";
        try {
            imsi1 = getIMSI(1);
            Logger2.info("sim2:" + imsi1);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("Can't get imsi for sim2");
        }

        paySimId = -1;
        payImsi = "000000000000000";
        if (DeviceUtils.isPreferredImsi(imsi0)) {
            payImsi = imsi0;
            paySimId = 0;
        } else if (DeviceUtils.isPreferredImsi(imsi1)) {
            payImsi = imsi1;
            paySimId = 1;
        } else if (DeviceUtils.isAcceptedImsi(imsi0)) {
            payImsi = imsi0;
            paySimId = 0;
        } else if (DeviceUtils.isAcceptedImsi(imsi1)) {
            payImsi = imsi1;
            paySimId = 1;
        } else {
            paySimId = 0;
            payImsi = "000000000000000";
        }

        Logger2.info("Sim for pay:" + paySimId);
    }


    /**
     * payImsi starts as "", so the first call runs the slot selection when init has not already
     * done so; afterwards the field is never empty.
     */
    public String getImsiForPay() {
        if (TextUtils.isEmpty(payImsi)) {
            initSimCardForPay();
        }
        return payImsi;
    }

    /**
     * Each getter forwards by method name, and callSimMethod throws UnsupportedException if no
     * backend answers.
     */
    public String  getNetworkOperator(int slotId) {
        return (String)callSimMethod("getNetworkOperator", new Class<?>[]{ int.class }, new Object[]{ slotId });
    }

    public String getSimOperator(int slotId) {
        return (String)callSimMethod("getSimOperator", new Class<?>[]{ int.class }, new Object[]{ slotId });
    }

    public String getSimSerialNumber(int slotId) {
        return (String)callSimMethod("getSimSerialNumber", new Class<?>[]{ int.class }, new Object[]{ slotId });
    }

    public String getIMSI(int slotId) {
        return (String)callSimMethod("getIMSI", new Class<?>[]{ int.class }, new Object[]{ slotId });
    }

    public String getIMEI(int slotId) {
        return (String)callSimMethod("getIMEI", new Class<?>[]{ int.class }, new Object[]{ slotId });
    }

    public int  getSimState(int slotId) {
        // The result is unboxed from Integer, so a null result would throw NullPointerException.
        return (Integer)callSimMethod("getSimState", new Class<?>[]{ int.class }, new Object[]{ slotId });
    }

    public boolean  isDataConnectEnabled(int slotId) {
        return (boolean)callSimMethod("isDataConnectEnabled", new Class<?>[]{ int.class }, new Object[]{ slotId });
    }

    public boolean  isNetworkRoaming(int slotId) {
        return (boolean)callSimMethod("isNetworkRoaming", new Class<?>[]{ int.class }, new Object[]{ slotId });
    }

    /**
     * Set by a send method and cleared only at the end of _smsSendListenerInner.
     */
    boolean _smsSendBusy = false;
    MyCount _countDownTimer;

    SmsSendListener _smsSendListener;
    MyBroadcastReceiver _smsSendReceiver;
    private String _smsSendAction;
    private String _smsSendToken;

    /**
     * Unregisters the receiver and cancels the timer before notifying the caller, so the other
     * pending outcome for this send no longer delivers a second report.
     */
    private SmsSendListener _smsSendListenerInner = new SmsSendListener() {
        @Override
        public void onSmsSendResult(SmsSendResult result, String action) {

            try {
                _context.unregisterReceiver(_smsSendReceiver);
                _smsSendReceiver = null;
                if (_countDownTimer != null) {
                    _countDownTimer.cancel();
                    _countDownTimer = null;
                }
            } catch (Exception e) {
            }

            if ((result != SmsSendResult.SMS_SEND_TIMEOUT) && (result != SmsSendResult.SMS_SEND_FAIL)) {
                SmsSendResult successResult = SmsSendResult.SMS_SEND_SUCC;
            }

            if (_smsSendListener != null) {
                _smsSendListener.onSmsSendResult(result, action);
            }

            // Cleared only after the caller's callback returns, so a send started from inside that
            // callback is rejected as SMS_SEND_BUSY.
            _smsSendBusy = false;

        }
    };

    /**
     * Allows 25 seconds (one tick per second) for the sent broadcast before a timeout is reported.
     * The destination, text and action go to the paySimId slot, and the result always reaches the
     * listener.
     */
    public void  sendTextMessage(String destinationAddress, String text, String action, SmsSendListener listener) {

        SmsSendListener.SmsSendResult ret = SmsSendListener.SmsSendResult.SMS_SEND_FAIL;

        if (paySimId < 0) {
            listener.onSmsSendResult(ret,action);
            return;
        }

        if (_smsSendBusy) {
            ret = SmsSendListener.SmsSendResult.SMS_SEND_BUSY;
            listener.onSmsSendResult(ret,action);
            return;
        } else {
            _smsSendBusy = true;
        }

        _smsSendListener = listener;
        _smsSendAction = action;
        _countDownTimer = new MyCount(25000, 1000);
        _countDownTimer.start();

        Intent intent=new Intent(action);
        intent.setPackage(this._context.getPackageName());
        // A new random token for each send; the receiver ignores broadcasts carrying any other
        // token, so a late broadcast from an earlier send with the same action cannot resolve this
        // one.
        _smsSendToken = UUID.randomUUID().toString();
        intent.putExtra("sms_send_token", _smsSendToken);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // action and request code 0, so the broadcast carries the token created just above.
        PendingIntent sentPI = PendingIntent.getBroadcast(this._context,0, intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        this._smsSendReceiver = new MyBroadcastReceiver();
        IntentFilter smsSendFilter = new IntentFilter(action);
        this._context.registerReceiver(_smsSendReceiver,smsSendFilter);
        try {
            // Arguments are slot, destination, a null service centre, text, the sent intent and a
            // null delivery intent. Any exception, including UnsupportedException, is reported at
            // once as SMS_SEND_FAIL.
            callSimMethod("sendTextMessage", new Class<?>[]{int.class, String.class, String.class, String.class,
                    PendingIntent.class, PendingIntent.class}, new Object[]{paySimId, destinationAddress, null, text, sentPI, null});

        } catch (Exception e) {
            _smsSendListenerInner.onSmsSendResult(SmsSendListener.SmsSendResult.SMS_SEND_FAIL, action);
        }
    }
    /**
     * Same flow as sendTextMessage, but the data payload goes through the backend's
     * sendDataMessage and the timeout is 15 seconds.
     */
    public void  sendDataMessage(String destinationAddress, String data, String action, SmsSendListener listener) {
        SmsSendListener.SmsSendResult ret = SmsSendListener.SmsSendResult.SMS_SEND_FAIL;

        if (paySimId < 0) {
            listener.onSmsSendResult(ret,action);
            return;
        }

        if (_smsSendBusy) {
            ret = SmsSendListener.SmsSendResult.SMS_SEND_BUSY;
            listener.onSmsSendResult(ret, action);
            return;
        } else {
            _smsSendBusy = true;
        }

        _smsSendListener = listener;
        _smsSendAction = action;
        _countDownTimer = new MyCount(15000, 1000);
        _countDownTimer.start();

        Intent intent = new Intent(action);
        intent.setPackage(this._context.getPackageName());
        _smsSendToken = UUID.randomUUID().toString();
        intent.putExtra("sms_send_token", _smsSendToken);
        PendingIntent sentPI = PendingIntent.getBroadcast(this._context,0, intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        this._smsSendReceiver = new MyBroadcastReceiver();
        IntentFilter smsSendFilter = new IntentFilter(action);
        this._context.registerReceiver(_smsSendReceiver,smsSendFilter);
        try {
            callSimMethod("sendDataMessage", new Class<?>[]{int.class, String.class, String.class, String.class,
                    PendingIntent.class, PendingIntent.class}, new Object[]{paySimId, destinationAddress, null, data, sentPI, null});

        } catch (Exception e) {
            _smsSendListenerInner.onSmsSendResult(SmsSendListener.SmsSendResult.SMS_SEND_FAIL, action);

        }
    }

    /**
     * Any normal return counts as success, even a false from a backend send method, and a success
     * from _simImpls pins that backend as _prefered. Failures are swallowed while the next backend
     * is tried; UnsupportedException is thrown only after the fallback fails too.
     */
    private Object callSimMethod(String methodName, Class<?>[] methodParamTypes, Object[] methodParams) {

        // 优先尝试上次成功的实现
        try {
            if (_prefered != null) {
                Logger2.info("Try " + _prefered.getName() + " func:" + methodName);
                return ReflectHelper.callMethod(_prefered, methodName, methodParamTypes, methodParams);
            }
        } catch (Exception e) {

        }

        for (ISim sim : _simImpls) {
            try {
                if (_prefered == sim) {
                    continue;
                }
                Logger2.info("Try " + sim.getName() + " func:" + methodName);
                Object object = ReflectHelper.callMethod(sim, methodName, methodParamTypes, methodParams);
                _prefered = sim;
                return object;

            } catch (Throwable throwable) {

            }
        }

        try {
            if (_defaultImpl != null) {
                Logger2.info("Try " + _defaultImpl.getName() + " func:" + methodName);
                return ReflectHelper.callMethod(_defaultImpl, methodName, methodParamTypes, methodParams);
            }
        } catch (Exception e) {

        }

        Logger2.info(String.format("NO implementation found for method(%s)", methodName));
        throw new ISim.UnsupportedException(String.format("NO implementation found for method(%s)", methodName));
    }

    /**
     * The caller receives one of these results together with the action string it passed in.
     */
    public interface SmsSendListener {
        enum SmsSendResult {
            SMS_SEND_SUCC,     //0
            SMS_SEND_FAIL,     //1
            SMS_SEND_TIMEOUT,  //2
            SMS_SEND_BUSY      //3
        }

        void onSmsSendResult(SmsSendResult result, String action);
    }

    /**
     * Acts only on broadcasts with the current token and action. Activity.RESULT_OK maps to
     * SMS_SEND_SUCC, and any other result code maps to SMS_SEND_FAIL.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }

            Logger2.info("sms:" + intent.getAction() + " result:" + getResultCode());

            if (!TextUtils.equals(_smsSendToken, intent.getStringExtra("sms_send_token"))) {
                return;
            }

            if ((intent.getAction().equals(_smsSendAction))) {
                if (getResultCode() == Activity.RESULT_OK) {
                    _smsSendListenerInner.onSmsSendResult(SmsSendListener.SmsSendResult.SMS_SEND_SUCC,_smsSendAction);
                } else {
                    _smsSendListenerInner.onSmsSendResult(SmsSendListener.SmsSendResult.SMS_SEND_FAIL,_smsSendAction);
                }
            } else {
                return;
            }
        }
    }

    /**
     * Its finish reports SMS_SEND_TIMEOUT; the inner listener cancels it when another outcome
     * arrives first.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            _smsSendListenerInner.onSmsSendResult(SmsSendListener.SmsSendResult.SMS_SEND_TIMEOUT,_smsSendAction);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            Logger2.info("sms send countdown:" + millisUntilFinished/1000);
        }
    }

}
