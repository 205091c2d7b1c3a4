/*
 * Loads the native library and exposes its functions as static calls. It also holds a shared
 * background thread and a main-looper handler for asynchronous work.
 */
package top.elvelio.android.library.phantom;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class Engine {

    static {
        System.loadLibrary("phantom");
    }

    static ExecutorService executor;
    static Handler handler;

    private Engine()throws InstantiationException {
        throw new InstantiationException();
    }

    static native int addUserInfo(String key, String value);
    static native String getVersion();
    static native int inspect();
    static native int register(String sdk);
    static native int removeUserInfo(String key);
    static native int setChannel(String channel);

    static {
        // A single thread runs queued tasks one at a time in submission order, so overlapping
        // inspect requests never run concurrently.
        executor= Executors.newSingleThreadExecutor();
        handler=new Handler(Looper.getMainLooper());
    }
}
