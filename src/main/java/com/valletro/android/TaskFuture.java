/*
 * The future that AsyncTask submits to its pool. When the worker ends, done converts the outcome
 * into a message for AsyncTask.handler. A normal result becomes message 1 and a cancellation
 * becomes message 3. A failure is rethrown instead of posted.
 */
package com.valletro.android;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

// Referenced classes of package com.valletro.android:
//            TaskResult, AsyncTask

final class TaskFuture extends FutureTask
{

    /**
     * Runs on the thread that completed the future: the pool thread, or the thread that called
     * cancel.
     */
    protected final void done()
    {
        Object result = null;
        try
        {
            // Does not block, because done runs only after the future has completed.
            result = get();
        }
        catch(InterruptedException interruptedexception)
        {
            // An interrupt is only logged; result stays null and message 1 is still sent.
            Log.w("AsyncTask", interruptedexception);
        }
        catch(ExecutionException executionexception)
        {
            // Thrown on the pool thread, so no message is posted and onPostExecute never runs for
            // this task.
            throw new RuntimeException("An error occured while executing doInBackground()", executionexception.getCause());
        }
        catch(CancellationException cancellationexception)
        {
            AsyncTask.handler.obtainMessage(3, new TaskResult(task, (Object[]) null)).sendToTarget();
            return;
        }
        catch(Throwable throwable)
        {
            throw new RuntimeException("An error occured while executing doInBackground()", throwable);
        }
        // result travels as the single vararg element, which the handler reads as data[0].
        AsyncTask.handler.obtainMessage(1, new TaskResult(task, result)).sendToTarget();
    }

    final AsyncTask task;

    TaskFuture(AsyncTask asyncTask, Callable callable)
    {
        super(callable);
        task = asyncTask;
    }
}
