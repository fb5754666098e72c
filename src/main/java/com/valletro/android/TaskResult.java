package com.valletro.android;

// Referenced classes of package com.valletro.android:
//            AsyncTask

final class TaskResult
{

    /**
     * Varargs wraps a single result, so data[0] holds it; (Object[]) null leaves data null.
     */
    TaskResult(AsyncTask asyncTask, Object... data)
    {
        task = asyncTask;
        this.data = data;
    }

    final AsyncTask task;
    final Object data[];
}
