/*
 * States of an AsyncTask: PENDING before execute, RUNNING after submission, FINISHED after
 * onPostExecute.
 */
package com.valletro.android;

public enum Status
{
    PENDING,
    RUNNING,
    FINISHED
}
