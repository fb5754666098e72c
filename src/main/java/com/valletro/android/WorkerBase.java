/*
 * Callable base whose params are written by execute before submission and read by call on the pool
 * thread.
 */
package com.valletro.android;

import java.util.concurrent.Callable;

abstract class WorkerBase
    implements Callable
{

    Object params[];

    private WorkerBase()
    {
    }

    WorkerBase(byte unused)
    {
        this();
    }
}
