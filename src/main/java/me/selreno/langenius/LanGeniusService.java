/*
 * Ties the shared file-share server to this service's lifetime: onCreate starts it and onDestroy
 * stops it, both through the same getInstance.
 */
package me.selreno.langenius;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.account.FileShareServer;

/**
 * Keeps the LAN web server running while the service lives.
 */
public class LanGeniusService extends Service {
    @Override
    public final void onCreate() {
        super.onCreate();
        FileShareServer.getInstance(this).start2();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks Android to recreate the service after it is killed, which runs
        // onCreate and so starts the server again.
        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
        FileShareServer.getInstance(this).stop();
        super.onDestroy();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
