/*
 * Shows live stock-pick signals in a bullish panel (rating 5) and a bearish panel (rating 1), each
 * offering two chart-pattern models kept in settings. onConnected clears the picks, marks the open
 * panel's arrow and requests tag "36" for the current rating and model. loadItems parses that
 * reply into LivePick objects, and onDataReceived packs them into fixed-width rows for the
 * adapter. Each panel or model switch saves the rating, reposts refreshTask on the handler,
 * refetches the picks and records the page view through loadSignalPage. Tapping a pick opens its
 * chart in InvestmentAdviseChartActivity.
 */
package com.valletro.dzh;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppPreferences;
import com.valletro.android.AppUtil;
import com.valletro.android.adapter.LivePickAdapter;
import com.valletro.android.model.LivePick;
import com.valletro.getn.R;
import com.valletro.util.TokenizerFactory;
import com.valletro.util.CountingTokenizer;

import java.util.List;
import java.util.Vector;

public class InvestmentAdviseActivity extends BaseActivity implements View.OnClickListener {

    private Button bullishUrlButton;

    private Button bearishUrlButton;

    private Button headShouldersBottomButton;

    private Button goldenCrossButton;

    private Button headShouldersTopButton;

    private Button deathCrossButton;

    private LinearLayout bullishLayout;

    private LinearLayout bearishLayout;

    private ListView liveListView;

    private LivePickAdapter liveAdapter;

    /**
     * Holds LivePick arrays, one per displayed row of columnCount cells, rather than single picks.
     */
    private List livePicks;

    private View bullishArrow;

    private View bearishArrow;

    /**
     * These four spacers are sized in onCreate from the current rating, which shifts the two
     * panels against each other.
     */
    View bullishSpaceTop;

    View bullishSpaceBottom;

    View bearishSpaceTop;

    View bearishSpaceBottom;

    /**
     * Height of one row: 35dp converted to pixels for the screen density. The bullish spacers are
     * sized as a fraction of it.
     */
    int rowHeight;

    Handler handler = new Handler();

    /**
     * Posted on handler whenever the selected panel or model changes, and removed again in
     * onDestroy.
     */
    Runnable refreshTask = new PanelSlideAnimator(this);

    /**
     * Cells per row: 4 in landscape and 3 in portrait, fixed when the activity is created.
     */
    private int columnCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (((MWinner) getApplication()).getSession() != null) {
            setContentView(R.layout.investment_advise);
            super.initViews();

            // A setting of 1 swaps the direction icons to red up and green down; any other value
            // keeps the layout's own icons.
            if (settings.getUpDownColor() == 1) {
                findViewById(R.id.view_bullish_direction).setBackgroundResource(R.drawable.ia_red_up);
                findViewById(R.id.view_bearish_direction).setBackgroundResource(R.drawable.ia_green_down);
            }

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                columnCount = 4;
            } else {
                columnCount = 3;
            }

            bullishArrow = findViewById(R.id.view_bullish_arrow);
            bearishArrow = findViewById(R.id.view_bearish_arrow);

            bullishSpaceTop = findViewById(R.id.view_bullish_space_top);
            bullishSpaceBottom = findViewById(R.id.view_bullish_space_bottom);
            bearishSpaceTop = findViewById(R.id.view_bearish_space_top);
            bearishSpaceBottom = findViewById(R.id.view_bearish_space_bottom);

            bullishLayout = (LinearLayout) findViewById(R.id.layout_bullish);
            bearishLayout = (LinearLayout) findViewById(R.id.layout_bearish);

            bullishLayout.setOnClickListener(this);
            bearishLayout.setOnClickListener(this);

            bullishUrlButton = (Button) findViewById(R.id.button_bullish_url);
            bearishUrlButton = (Button) findViewById(R.id.button_bearish_url);

            bullishUrlButton.setOnClickListener(this);
            bearishUrlButton.setOnClickListener(this);

            headShouldersBottomButton = (Button) findViewById(R.id.button_head_shoulders_bottom);
            goldenCrossButton = (Button) findViewById(R.id.button_golden_cross);
            headShouldersTopButton = (Button) findViewById(R.id.button_head_shoulders_top);
            deathCrossButton = (Button) findViewById(R.id.button_death_cross);

            headShouldersBottomButton.setOnClickListener(this);
            goldenCrossButton.setOnClickListener(this);
            headShouldersTopButton.setOnClickListener(this);
            deathCrossButton.setOnClickListener(this);

            livePicks = new Vector();
            liveAdapter = new LivePickAdapter(this, livePicks, this);
            liveListView = (ListView) findViewById(R.id.list_view_live_pick);
            ((MWinner) getApplication()).isTeletextMode();
            liveListView.setAdapter(liveAdapter);

            // For example, at a display density of 2.0, 35dp gives 70 pixels.
            rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
            // The spacer heights follow the weights of the opposite side's spacers
            if (settings.getLivePickRating() == 5) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) bearishSpaceTop.getLayoutParams();
                param.weight = 100;
                bearishSpaceTop.setLayoutParams(param);
                // The ratio is 1 minus weight/100, so a weight of 100 gives 0 and the bullish top
                // spacer collapses to height 0.
                float ratio = (100 - param.weight) / 100.0f;

                param = (LinearLayout.LayoutParams) bullishSpaceTop.getLayoutParams();
                param.height = (int) (ratio * rowHeight);
                bullishSpaceTop.setLayoutParams(param);

                param = (LinearLayout.LayoutParams) bearishSpaceBottom.getLayoutParams();
                param.weight = 0;
                bearishSpaceBottom.setLayoutParams(param);
                // With weight 0 the ratio is 1, so the bullish bottom spacer gets the full
                // rowHeight.
                ratio = (100 - param.weight) / 100.0f;

                param = (LinearLayout.LayoutParams) bullishSpaceBottom.getLayoutParams();
                param.height = (int) (ratio * rowHeight);
                bullishSpaceBottom.setLayoutParams(param);
            } else {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) bearishSpaceTop.getLayoutParams();
                param.weight = 0;
                bearishSpaceTop.setLayoutParams(param);
                // Here the weights are reversed: the bullish top spacer gets the full rowHeight
                // and, below, the bullish bottom spacer gets 0.
                float ratio = (100 - param.weight) / 100.0f;

                param = (LinearLayout.LayoutParams) bullishSpaceTop.getLayoutParams();
                param.height = (int) (ratio * rowHeight);
                bullishSpaceTop.setLayoutParams(param);

                param = (LinearLayout.LayoutParams) bearishSpaceBottom.getLayoutParams();
                param.weight = 100;
                bearishSpaceBottom.setLayoutParams(param);
                ratio = (100 - param.weight) / 100.0f;

                param = (LinearLayout.LayoutParams) bullishSpaceBottom.getLayoutParams();
                param.height = (int) (ratio * rowHeight);
                bullishSpaceBottom.setLayoutParams(param);
            }
            // The data request comes before the page-view tracking; both read the rating and model
            // already held in settings.
            onConnected();
            loadSignalPage();
        } else {
            AppUtil.openMenu(this, 101, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_bullish_url: {
                // The bullish web link passes 5 and the bearish link below passes 1 to the same
                // URL builder.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(ApiUrls.getRtaiUrl(settings.getLanguage(),
                        5))));
                String key = AppUtil.buildOrientationKey(getApplication(), settings.getLanguage(), false, true, true)
                        + "ia_web";
                AppUtil.trackPageView();
                setCurrentTitle(key);
                break;
            }
            case R.id.button_bearish_url: {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(ApiUrls.getRtaiUrl(settings.getLanguage(),
                        1))));
                String key = AppUtil.buildOrientationKey(getApplication(), settings.getLanguage(), false, true, true)
                        + "ia_web";
                AppUtil.trackPageView();
                setCurrentTitle(key);
                break;
            }
            case R.id.layout_bullish:
                // Tapping the panel that is already selected does nothing. Switching panels keeps
                // each panel's last model.
                if (settings.getLivePickRating() != 5) {
                    settings.setLivePickRating(5);
                    AppPreferences.saveLivePickRating(this, settings);
                    // Removing before posting leaves at most one pending refreshTask in the
                    // handler queue, even after rapid taps.
                    handler.removeCallbacks(refreshTask);
                    handler.post(refreshTask);
                    onConnected();
                    showLayoutMode(2, false);
                    loadSignalPage();
                }
                break;
            case R.id.layout_bearish:
                if (settings.getLivePickRating() != 1) {
                    settings.setLivePickRating(1);
                    AppPreferences.saveLivePickRating(this, settings);
                    handler.removeCallbacks(refreshTask);
                    handler.post(refreshTask);
                    onConnected();
                    showLayoutMode(2, false);
                    loadSignalPage();
                }
                break;
            case R.id.button_head_shoulders_bottom:
                // A model button also selects its panel, so it acts when either the rating or the
                // model differs. Bull model 5 is the head-and-shoulders-bottom button and 8 the
                // golden-cross button.
                if (settings.getLivePickRating() != 5
                        || settings.getLivePickBullModel() != 5) {
                    settings.setLivePickBullModel(5);
                    settings.setLivePickRating(5);
                    AppPreferences.saveLivePickRating(this, settings);
                    handler.removeCallbacks(refreshTask);
                    handler.post(refreshTask);
                    onConnected();
                    showLayoutMode(2, false);
                    loadSignalPage();
                }
                break;
            case R.id.button_golden_cross:
                if (settings.getLivePickRating() != 5
                        || settings.getLivePickBullModel() != 8) {
                    settings.setLivePickBullModel(8);
                    settings.setLivePickRating(5);
                    AppPreferences.saveLivePickRating(this, settings);
                    handler.removeCallbacks(refreshTask);
                    handler.post(refreshTask);
                    onConnected();
                    showLayoutMode(2, false);
                    loadSignalPage();
                }
                break;
            // Bear models use the same numbers: 5 for head and shoulders top and 8 for death
            // cross, both under rating 1.
            case R.id.button_head_shoulders_top:
                if (settings.getLivePickRating() != 1
                        || settings.getLivePickBearModel() != 5) {
                    settings.setLivePickBearModel(5);
                    settings.setLivePickRating(1);
                    AppPreferences.saveLivePickRating(this, settings);
                    handler.removeCallbacks(refreshTask);
                    handler.post(refreshTask);
                    onConnected();
                    showLayoutMode(2, false);
                    loadSignalPage();
                }
                break;
            case R.id.button_death_cross:
                if (settings.getLivePickRating() != 1
                        || settings.getLivePickBearModel() != 8) {
                    settings.setLivePickBearModel(8);
                    settings.setLivePickRating(1);
                    AppPreferences.saveLivePickRating(this, settings);
                    handler.removeCallbacks(refreshTask);
                    handler.post(refreshTask);
                    onConnected();
                    showLayoutMode(2, false);
                    loadSignalPage();
                }
                break;
            case R.id.layout_live_pick_1:
            case R.id.layout_live_pick_2:
            case R.id.layout_live_pick_3:
            case R.id.layout_live_pick_4:
                // Each cell view carries its LivePick as its tag. The pick is passed serialized
                // under "message" and read back by the chart screen.
                LivePick livePick = (LivePick) view.getTag();
                Bundle bundle = new Bundle();
                bundle.putSerializable("message", livePick);
                AppUtil.openActivity(this, InvestmentAdviseChartActivity.class, true, bundle);
                break;
            default:
                // Any other id is left to BaseActivity's click handling.
                super.onClick(view);
        }
    }

    /**
     * Clearing first empties the screen while the new request is pending, so picks from the other
     * panel never show under the newly selected one.
     */
    private void onConnected() {
        livePicks.clear();
        liveAdapter.notifyDataSetChanged();

        int marketType;
        if (settings.getLivePickRating() == 5) {
            bullishArrow.setBackgroundResource(R.drawable.ia_arrow_open);
            bearishArrow.setBackgroundResource(R.drawable.ia_arrow_close);
            // The model sent with the request belongs to the open panel; the other panel's model
            // is not used.
            marketType = settings.getLivePickBullModel();
        } else {
            bullishArrow.setBackgroundResource(R.drawable.ia_arrow_close);
            bearishArrow.setBackgroundResource(R.drawable.ia_arrow_open);
            marketType = settings.getLivePickBearModel();
        }
        loadingDialog.show();
        requestTask = new ServerRequestTask(this);
        requestTask.execute(new String[] { "36",
                ApiUrls.getAiLivePickUrl(settings.getLanguage(), settings.getLivePickRating(), marketType) });
    }

    /**
     * Picks the analytics key from the rating and model. Any bull model other than 8 counts as
     * head and shoulders bottom, and any bear model other than 8 as head and shoulders top.
     */
    private void loadSignalPage() {
        String key = null;
        if (settings.getLivePickRating() == 5) {
            if (settings.getLivePickBullModel() == 8) {
                key = "ia_goldencross";
            } else {
                key = "ia_headshouldersbottom";
            }
        } else {
            if (settings.getLivePickBearModel() == 8) {
                key = "ia_deathcross";
            } else {
                key = "ia_headshoulderstop";
            }
        }
        String title = AppUtil.buildOrientationKey(getApplication(), settings.getLanguage(), false, true, true) + key;
        AppUtil.trackPageView();
        setCurrentTitle(title);
    }

    // Response: date "#" period;rating "|" pick "|" pick ...
    @Override
    public final List loadItems(String type, String data) {
        // Returns null for any type other than "36", and an empty list when the date field is
        // null, empty, "1" or "2".
        List livePicks = null;
        if (type.equals("36")) {
            livePicks = new Vector();
            CountingTokenizer fields = TokenizerFactory.create(data, "#");
            String quoteDate = fields.nextToken();

            if (quoteDate != null && !quoteDate.equals("") && !quoteDate.equals("1") && !quoteDate.equals("2")) {
                // For example, "D#P;1|x|y" gives date "D", period "P", rating 1 and two picks
                // built from "x" and "y", each stamped with that date, period and rating.
                CountingTokenizer details = TokenizerFactory.create(fields.nextToken(), "|");
                String period = "";
                // If the detail part has no tokens, the rating stays 5 and no picks are made.
                int rating = 5;
                if (details.hasNext()) {
                    CountingTokenizer rates = TokenizerFactory.create(details.nextToken(), ";");
                    period = rates.nextToken();
                    // Integer.parseInt throws NumberFormatException when the rating text is not an
                    // integer.
                    rating = Integer.parseInt(rates.nextToken());
                }

                while (details.hasNext()) {
                    LivePick codes = new LivePick(details.nextToken());
                    codes.setPeriod(period);
                    codes.setDate(quoteDate);
                    codes.setRating(rating);
                    livePicks.add(codes);
                }
            }
        }
        return livePicks;
    }

    @Override
    public final void onDataReceived(String type, List data) {
        if (type.equals("36")) {
            // The previous rows are dropped even when data is null, so a reply with no data leaves
            // an empty list.
            livePicks.clear();
            if (data != null) {
                // Picks are grouped into rows of columnCount items
                int column = 0;
                for (int i = 0; i < data.size(); i++) {
                    if (column == 0) {
                        // A new array starts at column 0. With columnCount 3 and seven picks, the
                        // rows are [p0,p1,p2], [p3,p4,p5] and [p6,null,null], so the last row may
                        // end in null cells.
                        LivePick[] livePick = new LivePick[columnCount];
                        livePicks.add(livePick);
                    }
                    ((LivePick[]) livePicks.get(livePicks.size() - 1))[column] = (LivePick) data.get(i);
                    column++;
                    if (column == columnCount) {
                        column = 0;
                    }
                }
            }
            liveAdapter.notifyDataSetChanged();
        }
    }
}
