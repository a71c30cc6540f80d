// Stand-in for ExoPlayer 2.9's DownloadManager (shaded into com.alrebex.playercommon): runs each action on its own
// thread, reading the URI to the end through the (caching) data source; listeners hear of each task's state on
// the looper the manager was made on.
package com.alrebex.playercommon.exoplayer2.offline;

import android.os.Handler;
import android.os.Looper;

import com.alrebex.playercommon.exoplayer2.upstream.DataSource;
import com.alrebex.playercommon.exoplayer2.upstream.cache.Cache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public final class DownloadManager {
    public interface Listener {
        void onInitialized(DownloadManager downloadManager);

        void onTaskStateChanged(DownloadManager downloadManager, TaskState taskState);

        void onIdle(DownloadManager downloadManager);
    }

    public static final class TaskState {
        public static final int STATE_QUEUED = 0;
        public static final int STATE_STARTED = 1;
        public static final int STATE_COMPLETED = 2;
        public static final int STATE_FAILED = 4;

        public final int taskId;
        public final DownloadAction action;
        public final int state;
        public final float downloadPercentage;
        public final Throwable error;

        TaskState(int taskId, DownloadAction action, int state, float downloadPercentage, Throwable error) {
            this.taskId = taskId;
            this.action = action;
            this.state = state;
            this.downloadPercentage = downloadPercentage;
            this.error = error;
        }
    }

    private final DataSource.Factory upstreamFactory;
    private final DownloadAction.Deserializer[] deserializers;
    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    private final Map<Integer, TaskState> tasks = new ConcurrentHashMap<>();
    private int nextTaskId;

    public DownloadManager(Cache cache, DataSource.Factory upstreamFactory, File actionSaveFile,
                           DownloadAction.Deserializer... deserializers) {
        this.upstreamFactory = upstreamFactory;
        this.deserializers = deserializers;
        handler.post(() -> {
            for (Listener listener : listeners) listener.onInitialized(this);
        });
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public TaskState getTaskState(int taskId) {
        return tasks.get(taskId);
    }

    public int handleAction(byte[] actionData) throws IOException {
        return handleAction(DownloadAction.deserializeFromStream(deserializers, new ByteArrayInputStream(actionData)));
    }

    public synchronized int handleAction(DownloadAction action) {
        int taskId = nextTaskId++;
        update(new TaskState(taskId, action, TaskState.STATE_QUEUED, -1, null));
        new Thread(() -> download(taskId, action), "DownloadManager").start();
        return taskId;
    }

    private void download(int taskId, DownloadAction action) {
        update(new TaskState(taskId, action, TaskState.STATE_STARTED, -1, null));
        DataSource dataSource = upstreamFactory.createDataSource();
        long downloaded = 0;
        try {
            long length = dataSource.open(action.uri);
            byte[] buffer = new byte[16 * 1024];
            for (int read; (read = dataSource.read(buffer, 0, buffer.length)) >= 0; ) {
                downloaded += read;
                float percentage = length > 0 ? downloaded * 100f / length : -1;
                tasks.put(taskId, new TaskState(taskId, action, TaskState.STATE_STARTED, percentage, null));
            }
            dataSource.close();
            update(new TaskState(taskId, action, TaskState.STATE_COMPLETED, 100, null));
        } catch (IOException e) {
            try {
                dataSource.close();
            } catch (IOException ignored) {
            }
            update(new TaskState(taskId, action, TaskState.STATE_FAILED, -1, e));
        }
    }

    private void update(TaskState taskState) {
        boolean finished = taskState.state == TaskState.STATE_COMPLETED || taskState.state == TaskState.STATE_FAILED;
        if (finished) tasks.remove(taskState.taskId);
        else tasks.put(taskState.taskId, taskState);
        handler.post(() -> {
            for (Listener listener : listeners) listener.onTaskStateChanged(this, taskState);
            if (finished && tasks.isEmpty()) {
                for (Listener listener : listeners) listener.onIdle(this);
            }
        });
    }
}
