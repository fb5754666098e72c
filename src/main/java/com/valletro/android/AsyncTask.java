/*
 * Runs doInBackground on a shared pool of five threads and reports the outcome through one shared
 * handler. Each task wraps a TaskWorker in a TaskFuture. execute stores the params in the worker
 * and submits the future. When the future completes, it posts a message that InternalHandler turns
 * into onPostExecute or onCancelled. status goes from PENDING to RUNNING to FINISHED, so each
 * instance runs at most once.
 */
package com.valletro.android;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class AsyncTask
{

    private static final ThreadPoolExecutor executor;

    /**
     * Built during class initialization; a no-argument Handler binds to the looper of the thread
     * doing that, so callbacks run on that thread.
     */
    static final InternalHandler handler = new InternalHandler((byte) 0);

    /**
     * Volatile because execute, the handler thread and callers of isCancelled may all touch it
     * from different threads.
     */
    volatile Status status = Status.PENDING;

    protected abstract Object doInBackground(Object... params);

    protected void onPreExecute()
    {
    }

    protected void onPostExecute(Object result)
    {
    }

    protected void onCancelled()
    {
    }

    public final boolean isCancelled()
    {
        return future.isCancelled();
    }

    public final AsyncTask execute(Object... params)
    {
        if(status != Status.PENDING)
        {
            switch(status)
            {
            case RUNNING:
                throw new IllegalStateException("Cannot execute task: the task is already running.");

            case FINISHED:
                throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");

            default:
                break;
            }
        }
        // Set before submission; a rejected task returns to PENDING so it can be executed again.
        status = Status.RUNNING;
        worker.params = params;
        try
        {
            executor.execute(future);
        }
        // a rejected task is dropped and reset, so it can be executed again
        catch(RejectedExecutionException rejectedexecutionexception)
        {
            status = Status.PENDING;
        }
        return this;
    }

    public final boolean cancel()
    {
        // Passing true interrupts doInBackground if it is running; returns false once the future
        // has already completed or been cancelled.
        return future.cancel(true);
    }

    private final WorkerBase worker = new TaskWorker(this);
    final FutureTask future;

    static 
    {
        BlockingQueue queue = new LinkedBlockingQueue(10);
        ThreadFactory threadFactory = new AsyncThreadFactory();
        // Core and maximum are both five threads; once five tasks run and ten wait in the queue,
        // the next execute is rejected.
        executor = new ThreadPoolExecutor(5, 5, 10L, TimeUnit.SECONDS, queue, threadFactory);
    }

    public AsyncTask()
    {
        // The worker field initializer has already run here, so TaskFuture receives a non-null
        // callable.
        future = new TaskFuture(this, worker);
    }
}
