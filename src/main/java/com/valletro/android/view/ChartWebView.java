package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

/**
 * A customized WebView which fires an event when its size changed
 * 
 */
public class ChartWebView extends WebView {

	/**
	 * Listener to handles the sized changing event
	 */
	private OnValueChangedListener listener;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public ChartWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Set the listener
	 * 
	 * @param listener
	 */
	public final void setListener(OnValueChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Reports the new size in density-independent units rather than pixels; for example 720 by 480
	 * pixels at density 2.0 is reported as 360 by 240.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		if (listener != null) {
			WindowManager wm = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			// The cast truncates, so a 721 pixel width at density 2.0 gives 360.
			listener.onValueChanged((int) (w / metrics.density), (int) (h / metrics.density));
		}
	}
}
