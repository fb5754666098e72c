package com.valletro.dzh;

import android.widget.LinearLayout;

/**
 * Slides the live pick panels to the side chosen in settings (refresh interval 5 = bullish): the
 * bearish spacer weights move 10 per frame to the ends onCreate sets at once, the bullish spacers
 * follow as (100 - weight) / 100 * rowHeight, and the task posts itself until both ends are reached.
 */
final class PanelSlideAnimator implements Runnable {

	final InvestmentAdviseActivity activity;

	PanelSlideAnimator(InvestmentAdviseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		boolean bullish = activity.settings.getLivePickRating() == 5;
		// Top and bottom move to opposite ends: bullish sends the top bearish spacer to 100 and
		// the bottom one to 0.
		boolean topDone = slide(activity.bearishSpaceTop, activity.bullishSpaceTop, bullish ? 100 : 0);
		boolean bottomDone = slide(activity.bearishSpaceBottom, activity.bullishSpaceBottom, bullish ? 0 : 100);
		if (!topDone || !bottomDone) {
			// The task is posted again until both spacers sit exactly on their targets.
			activity.handler.post(activity.refreshTask);
		}
	}

	private boolean slide(android.view.View bearishSpace, android.view.View bullishSpace, float target) {
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) bearishSpace.getLayoutParams();
		// Steps of 10 are clamped to the target, so a start of 35 moving up goes 45, 55 and so on
		// to 95, then 100. It never overshoots, so the equality test at the end is eventually
		// true.
		if (param.weight < target) {
			param.weight = Math.min(param.weight + 10, target);
		} else if (param.weight > target) {
			param.weight = Math.max(param.weight - 10, target);
		}
		bearishSpace.setLayoutParams(param);
		// A weight of 30 gives a ratio of 0.7, so the bullish spacer is 70% of rowHeight. A weight
		// of 100 gives a height of 0.
		float ratio = (100 - param.weight) / 100.0f;

		LinearLayout.LayoutParams bullishParam = (LinearLayout.LayoutParams) bullishSpace.getLayoutParams();
		// The cast to int truncates, so a height of 70.9 becomes 70.
		bullishParam.height = (int) (ratio * activity.rowHeight);
		bullishSpace.setLayoutParams(bullishParam);
		return param.weight == target;
	}

}
