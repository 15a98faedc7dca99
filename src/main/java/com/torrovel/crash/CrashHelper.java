/*
 * Installs a process-wide crash hook. init makes the single instance the default
 * uncaught-exception handler and remembers the previous handler. Each crash is logged with the
 * thread name and stack trace and then passed on to that previous handler.
 */
package com.torrovel.crash;

import android.util.Log;

/**
 * 未捕获异常处理: 记录日志后交给系统默认处理
 */
public class CrashHelper implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHelper";
    private static final CrashHelper instance = new CrashHelper();
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHelper getInstance() {
        return instance;
    }

    public void init() {
        // Stops a repeated init from storing this object as defaultHandler, which would make the
        // handler call itself endlessly on a crash.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "线程 " + thread.getName() + " 未捕获的异常", ex);
        if (defaultHandler != null)
            defaultHandler.uncaughtException(thread, ex);
    }
}
