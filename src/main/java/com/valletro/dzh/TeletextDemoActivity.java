/*
 * Shows a demo teletext view inside the teletext layout, with the indices bar, drawer, info and
 * news controls hidden. The title bar is updated as the user pages left or right: the index the
 * DemoView returns after a move selects a title from teletextPageTitles. The registration button
 * opens the paid-registration URL through an ACTION_VIEW intent.
 */
package com.valletro.dzh;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.view.DemoView;
import com.valletro.getn.R;

import java.util.List;

public class TeletextDemoActivity extends BaseActivity implements
		OnClickListener {

	private FrameLayout container;
	private DemoView teletextView;

	@Override
	public final void onDataReceived(String requestId, List object) {
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		case R.id.button_demo_left:
			// A negative index means there is no page to the left, so the title is left as it is.
			int currentIndex = teletextView.getLeftIndex();

			if (currentIndex >= 0) {
				super.updateTitleBarText(getString(ThemeResourceIds.teletextPageTitles[currentIndex]));
			}
			break;

		case R.id.button_demo_right:
			int nextIndex = teletextView.getRightIndex();

			// Indices at or past the page count are ignored, so the title stays; any accepted
			// index must also be valid in teletextPageTitles.
			if (nextIndex < teletextView.getPageCount()) {
				super.updateTitleBarText(getString(ThemeResourceIds.teletextPageTitles[nextIndex]));
			}
			break;

		case R.id.button_demo_reg:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiUrls
					.getRegPaidUrl(settings.getLanguage())));
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner mWinner = (MWinner) getApplication();

		if (mWinner.getAccount() == null) {
			AppUtil.openMenu(this, 101, false);
		} else {
			setContentView(R.layout.teletext);

			super.initViews();

			indicesBarPlus.setVisibility(View.GONE);

			titleBar.hideButton(R.id.button_info);
			titleBar.hideButton(R.id.button_news);

			findViewById(R.id.button_teletext_drawer).setVisibility(View.GONE);

			container = (FrameLayout) findViewById(R.id.layout_teletext_container);

			teletextView = new DemoView(this);
			// The activity listens for clicks on the demo view; onClick tells the cases apart by
			// view id.
			teletextView.setOnClickListener(this);

			container.addView(teletextView);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
