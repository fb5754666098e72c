/*
 * The callable a pool thread runs: it sets the thread priority, then calls doInBackground with the
 * params that execute stored.
 */
package com.valletro.android;

// Referenced classes of package com.valletro.android:
//            WorkerBase, AsyncTask

final class TaskWorker extends WorkerBase
{

    public final Object call()
    {
        // Set on every run, because pool threads are reused across tasks.
        android.os.Process.setThreadPriority(10);
        return task.doInBackground(params);
    }

    final AsyncTask task;

    TaskWorker(AsyncTask asyncTask)
    {
        super((byte) 0);
        task = asyncTask;
    }
}
