// Stand-in for ExoPlayer 2.9's DownloadService (shaded into com.alrebex.playercommon): startWithAction starts the
// service with the action's bytes; the service hands them to its DownloadManager.
package com.alrebex.playercommon.exoplayer2.offline;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alrebex.playercommon.exoplayer2.scheduler.Scheduler;

import java.io.IOException;

public abstract class DownloadService extends Service {
    public static final String ACTION_ADD = "com.google.android.exoplayer.downloadService.action.ADD";
    public static final String KEY_DOWNLOAD_ACTION = "download_action";

    public static void startWithAction(Context context, Class<? extends DownloadService> clazz, DownloadAction downloadAction) {
        Intent intent = new Intent(context, clazz)
                .setAction(ACTION_ADD)
                .putExtra(KEY_DOWNLOAD_ACTION, downloadAction.toByteArray());
        context.startService(intent);
    }

    protected abstract DownloadManager getDownloadManager();

    protected abstract Scheduler getScheduler();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_ADD.equals(intent.getAction())) {
            byte[] actionData = intent.getByteArrayExtra(KEY_DOWNLOAD_ACTION);
            try {
                if (actionData != null) getDownloadManager().handleAction(actionData);
            } catch (IOException ignored) {
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
