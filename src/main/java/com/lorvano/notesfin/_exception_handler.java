/*
 * Handles crashes on any thread it is installed for: it logs the error, tears down the ads, asks
 * to relaunch the start screen, then kills the process with exit status 10.
 */
package com.lorvano.notesfin;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

public class _exception_handler implements Thread.UncaughtExceptionHandler {
    private final Application context;

    _exception_handler(Application context){
        this.context= context;
    }
    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e("Notesfin", "Uncaught exception on " + thread.getName(), e);
        try {
            _admanager.getInstance().Destroyall();
        } catch (Exception ignored) {
        }
        Intent intent = new Intent(context,_all_home.class);
        // Required because the context is an Application, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);

    }
}
