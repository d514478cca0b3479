package com.sylarel.dispatch.utilities;

import android.os.AsyncTask;

/**
 * Runs AsyncTasks on the thread pool executor, so several tasks may run at once instead of
 * queueing on the platform's serial executor.
 */
public class AsyncTaskHelper {

    public AsyncTaskHelper() {
    }

    @SafeVarargs
    public final <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
