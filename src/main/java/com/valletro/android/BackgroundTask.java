package com.valletro.android;

/**
 * Base of the app's background tasks (request, login and startup tasks); it is the app's own
 * {@link AsyncTask} under the name those tasks extend.
 */
public abstract class BackgroundTask extends AsyncTask {
}
