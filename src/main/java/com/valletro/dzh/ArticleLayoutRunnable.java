/*
 * Runs one animation step that collapses or restores the menu bar and title bar of a
 * FinancialArticleContentActivity, changing each height by 10 pixels per run. While
 * autoScrollEnabled is set it shrinks both bars toward zero; otherwise it grows them back toward
 * heights recorded on the first collapse. It reposts resumeTask through resumeHandler until the
 * title bar reaches its end height, so repeated posting forms the animation.
 */
package com.valletro.dzh;

import android.view.View;
import android.view.ViewGroup;

final class ArticleLayoutRunnable implements Runnable {
	
	@Override
	public final void run() {
		
		if ( activity.autoScrollEnabled ) {
			
			// Integer.MIN_VALUE marks a height not yet recorded; the full height is captured
			// before the first shrink so the restore branch has a target.
			if ( activity.mainMenuBarOffset == Integer.MIN_VALUE ) {
				activity.mainMenuBarOffset = activity.mainMenuBar2.getHeight();
			}
			
			if ( activity.titleBarOffset == Integer.MIN_VALUE ) {
				// titleBarOffset stores the title bar's height, not an x position.
				activity.titleBarOffset = activity.titleBar2.getHeight();
			}
			
			boolean flag = true;
			
			// A GONE menu bar is left alone; only the title bar decides when the animation stops.
			if ( activity.mainMenuBar2.getVisibility() != View.GONE ) {
				
				int yOffset = activity.mainMenuBar2.getHeight();
				// Example: a 45-pixel bar becomes 35, 25, 15 and 5, and then 0 after the clamp
				// below.
				if ( yOffset > 0 ) {
					yOffset -= 10;
				}
				if ( yOffset < 0 ) {
					yOffset = 0;
				}
				ViewGroup.LayoutParams params = activity.mainMenuBar2.getLayoutParams();
				params.height = yOffset;
				activity.mainMenuBar2.setLayoutParams(params);
			}
			
			int xOffset = activity.titleBar2.getHeight();
			if ( xOffset > 0 ) {
				xOffset -= 10;
			}
			if ( xOffset < 0 ) {
				xOffset = 0;
			}
			
			ViewGroup.LayoutParams params = activity.titleBar2.getLayoutParams();
			params.height = xOffset;
			activity.titleBar2.setLayoutParams(params);
			
			if ( xOffset == 0 ) {
				flag = false;
			}
			
			if ( flag ) {
				activity.resumeHandler.post(activity.resumeTask);
			}
		}
		
		else {
			boolean flag = true;
			
			if ( activity.mainMenuBar2.getVisibility() != View.GONE ) {
				int yOffset = activity.mainMenuBar2.getHeight();
				// Growth is capped at the recorded height, e.g. 35 plus 10 against a 40-pixel
				// target gives 40.
				if ( yOffset < activity.mainMenuBarOffset ) {
					yOffset += 10;
				}
				if ( yOffset > activity.mainMenuBarOffset ) {
					yOffset = activity.mainMenuBarOffset;
				}
				ViewGroup.LayoutParams params = activity.mainMenuBar2.getLayoutParams();
				params.height = yOffset;
				activity.mainMenuBar2.setLayoutParams(params);
			}
			
			int xOffset = activity.titleBar2.getHeight();
			if ( xOffset < activity.titleBarOffset ) {
				xOffset += 10;
			}
			if ( xOffset > activity.titleBarOffset ) {
				xOffset = activity.titleBarOffset;
			}
			ViewGroup.LayoutParams params = activity.titleBar2.getLayoutParams();
			params.height = xOffset;
			activity.titleBar2.setLayoutParams(params);
			
			if ( xOffset == activity.titleBarOffset ) {
				flag = false;
			}
			
			if ( flag ) {
				activity.resumeHandler.post(activity.resumeTask);
			}			
		}
		
	}

	final FinancialArticleContentActivity activity;
	
	ArticleLayoutRunnable(FinancialArticleContentActivity activity) {
		super();
		this.activity = activity;
	}

}
