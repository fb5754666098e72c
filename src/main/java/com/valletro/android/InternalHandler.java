/*
 * Runs task callbacks on the handler's looper thread, chosen by message.what: 1 delivers a result,
 * 2 runs onPreExecute, 3 reports cancellation.
 */
package com.valletro.android;

import android.os.Handler;
import android.os.Message;

// Referenced classes of package com.valletro.android:
//            TaskResult, Status, AsyncTask

final class InternalHandler extends Handler
{

    @Override
    public final void handleMessage(Message message)
    {
        TaskResult taskResult = (TaskResult)message.obj;
        switch(message.what)
        {
        default:
            break;

        case 1: // result ready
            Object result = null;
            // A cancelled future's result is not used, so onPostExecute then receives null.
            if(!taskResult.task.future.isCancelled())
            {
                result = taskResult.data[0];
            }
            taskResult.task.onPostExecute(result);
            // FINISHED is set only here, after onPostExecute; the cancellation case leaves status
            // RUNNING.
            taskResult.task.status = Status.FINISHED;
            break;

        case 2:
            AsyncTask task = taskResult.task;
            Object data[] = taskResult.data;
            task.onPreExecute();
            break;

        case 3: // cancelled
            AsyncTask cancelledTask = taskResult.task;
            // TaskFuture sends null data with this message, so it is never read here.
            cancelledTask.onCancelled();
            break;
        }
    }

    private InternalHandler()
    {
    }

    InternalHandler(byte unused)
    {
        this();
    }
}
