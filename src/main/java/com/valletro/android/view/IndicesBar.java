/*
 * Shows a rotating strip of index quotes in a ViewFlipper: one page for HSI with turnover, one for
 * CEI and, when the application enables it, one for HSIF. Each page gets a fixed view id (3, 5, 4)
 * that serves as the index identifier exchanged with the listener. Pausing through the play/pause
 * toggle reports the shown page's id and resuming reports -1, and setDisplayedIndex accepts the
 * same values to restore either state from outside. updateQuotes fills the pages from a map of
 * IndexInfo keyed by code strings, colouring text and arrows by the sign of the change. The toggle
 * is unchecked while flipping and checked while paused.
 */
package com.valletro.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.IndexInfo;
import com.valletro.dzh.MWinner;
import com.valletro.getn.R;

import java.util.ConcurrentModificationException;
import java.util.Map;

/**
 * IndicesBar
 * 
 */
public class IndicesBar extends LinearLayout implements
        View.OnClickListener {
    
    /**
     * Page order is fixed by the addView calls below: HSI at 0, CEI at 1, HSIF at 2 when present.
     */
    private ViewFlipper flipper;
    
    private ImageView hsiArrow;
    private TextView hsiLast;
    private TextView hsiChange;
    private TextView hsiTurnover;
    
    /**
     * Decided once in the constructor, so a later settings change has no effect until a new bar is
     * built; the hsif views stay null while it is false.
     */
    private boolean hasHsif = false;
    private ImageView hsifArrow;
    private TextView hsifLast;
    private TextView hsifChange;
    private TextView hsifPreDisLabel;
    private TextView hsifPreDis;
    
    private ImageView ceiArrow;
    private TextView ceiLast;
    private TextView ceiChange;
    
    private ToggleButton playPauseButton;
    
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    
    /**
     * May stay null; every callback checks it first.
     */
    private IndicesListener listener;
    
    /**
     * Constructor
     * 
     * @param context
     * @param attrs
     */
    public IndicesBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.indices_bar, this);
        
        // Loaded once and reused; setDisplayedIndex removes them from the flipper and the resume
        // paths put them back.
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in);
        slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out);
        flipper = (ViewFlipper) findViewById(R.id.view_flipper_indices);
        
        // Check if will show HSIF and HSI together
        MWinner app = (MWinner) context.getApplicationContext();
        // HSIF needs both the feature flag and a non-zero HSIF mode in the user settings.
        if (app.isHsifEnabled()
                && app.getUserSettings().getHsifMode() != 0) {
            hasHsif = true;
        }
        
        // HSI
        View hsiView = inflater.inflate(R.layout.indices_bar_general_with_turnover, null);
        ((TextView) hsiView.findViewById(R.id.text_view_indices_name)).setText(R.string.indices_bar_hsi);
        hsiArrow = (ImageView) hsiView.findViewById(R.id.image_view_indices_price_arrow);
        hsiLast = (TextView) hsiView.findViewById(R.id.text_view_indices_last);
        hsiChange = (TextView) hsiView.findViewById(R.id.text_view_indices_change);
        hsiTurnover = (TextView) hsiView.findViewById(R.id.text_view_indices_turnover);
        // These ids, not page positions, identify the index to the listener and to
        // setDisplayedIndex.
        hsiView.setId(3);
        flipper.addView(hsiView);
        
        // CEI
        View ceiView = inflater.inflate(R.layout.indices_bar_general, null);
        ((TextView) ceiView.findViewById(R.id.text_view_indices_name)).setText(R.string.indices_bar_cei);
        ceiArrow = (ImageView) ceiView.findViewById(R.id.image_view_indices_price_arrow);
        ceiLast = (TextView) ceiView.findViewById(R.id.text_view_indices_last);
        ceiChange = (TextView) ceiView.findViewById(R.id.text_view_indices_change);
        // CEI is added before HSIF, so its page is 1 while its id is 5.
        ceiView.setId(5);
        flipper.addView(ceiView);
        
        // HSIF
        if (hasHsif) {
            View hsifView = inflater.inflate(R.layout.indices_bar_hsif, null);
            ((TextView) hsifView.findViewById(R.id.text_view_indices_name)).setText(R.string.indices_bar_hsif);
            hsifArrow = (ImageView) hsifView.findViewById(R.id.image_view_indices_price_arrow);
            hsifLast = (TextView) hsifView.findViewById(R.id.text_view_indices_last);
            hsifChange = (TextView) hsifView.findViewById(R.id.text_view_indices_change);
            hsifPreDisLabel = (TextView) hsifView.findViewById(R.id.text_view_indices_pre_dis_label);
            hsifPreDis = (TextView) hsifView.findViewById(R.id.text_view_indices_pre_dis);
            hsifView.setId(4);
            flipper.addView(hsifView);
        }
        
        playPauseButton = (ToggleButton) findViewById(R.id.button_indices_bar_play_pause);
        playPauseButton.setOnClickListener(this);
        // Registers the bar as its own click listener so a tap on it can be relayed to the toggle
        // in onClick.
        this.setOnClickListener(this);
    }
    
    /**
     * Show the page with the given view id and stop flipping, or resume
     * flipping when the index is -1
     * 
     * @param index
     */
    public final void setDisplayedIndex(int index) {
        // -1 resumes automatic flipping with slide animations and leaves the toggle unchecked.
        if (index == -1) {
            flipper.setInAnimation(slideInAnimation);
            flipper.setOutAnimation(slideOutAnimation);
            flipper.startFlipping();
            playPauseButton.setChecked(false);
        } else {
            // Animations are cleared so the jump to the requested page is immediate.
            flipper.setInAnimation(null);
            flipper.setOutAnimation(null);
            flipper.stopFlipping();
            // Maps a page id to its position: 3 to 0, 5 to 1 and, only with HSIF, 4 to 2; any
            // other id, or 4 without HSIF, falls back to page 0.
            int page = 0;
            if (hasHsif) {
                if (index == 3) {
                    page = 0;
                } else if (index == 5) {
                    page = 1;
                } else if (index == 4) {
                    page = 2;
                }
            } else {
                if (index == 3) {
                    page = 0;
                } else if (index == 5) {
                    page = 1;
                }
            }
            flipper.setDisplayedChild(page);
            // Checked marks the paused state; unlike onClick, no listener callback is made here.
            playPauseButton.setChecked(true);
        }
    }

    /**
     * Set the listener
     * 
     * @param listener
     */
    public final void setListener(IndicesListener listener) {
        this.listener = listener;
    }
    
    /**
     * secPt indexes the ThemeResourceIds arrays for arrows and colours, and exchangeCode is passed
     * to AppUtil.formatAmount for the HSI turnover.
     */
    public final void updateQuotes(Map indicesPrices, int exchangeCode, int secPt) {
        // A null map leaves every page unchanged.
        if (indicesPrices != null) {
            // If the map is modified during iteration, the rest of this update is dropped; pages
            // written before the exception keep their new values until the next call.
            try {
                // Keys must be Strings; the three codes below select the page to update, and any
                // other key is ignored.
                for (Object container : indicesPrices.keySet()) {
                    IndexInfo info = (IndexInfo) indicesPrices.get(container);
                    if (info != null) {
                        if (((String) container).equals("110000")) {
                            // A last value of 0 blanks the price and change text, but colours and
                            // the arrow below still follow the change value.
                            if (info.getLastValue() == 0) {
                                hsiLast.setText("");
                                hsiChange.setText("");
                            } else {
                                // The change text repeats the sign before both parts: sign "+",
                                // change "12" and percent "0.5" give "+12(+0.5)".
                                hsiLast.setText(info.getLast());
                                hsiChange.setText(info.getSign() + info.getChange() + "(" +
                                        info.getSign() + info.getChangePercent() + ")");
                            }
                            // Numeric turnover is parsed as a float and formatted by
                            // AppUtil.formatAmount with pattern "0.00"; otherwise the text is
                            // shown as given.
                            if (info.isTurnoverNumeric()) {
                                hsiTurnover.setText(AppUtil.formatAmount(
                                        exchangeCode, Float.parseFloat(info.getTurnover()), "0.00", getContext()));
                            } else {
                                hsiTurnover.setText(info.getTurnover());
                            }
                            // A rise uses the up arrow and the indicesBarGreenRedColors entry, a
                            // fall uses the down arrow and indicesBarRedGreenColors, and no change
                            // removes the arrow and uses white.
                            if (info.getChangeValue() > 0) {
                                hsiArrow.setImageResource(ThemeResourceIds.stockArrowUpIcons[secPt]);
                                hsiLast.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarGreenRedColors[secPt]));
                                hsiChange.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarGreenRedColors[secPt]));
                            } else if (info.getChangeValue() < 0) {
                                hsiArrow.setImageResource(ThemeResourceIds.stockArrowDownIcons[secPt]);
                                hsiLast.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarRedGreenColors[secPt]));
                                hsiChange.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarRedGreenColors[secPt]));
                            } else {
                                hsiArrow.setImageDrawable(null);
                                hsiLast.setTextColor(getContext().getResources().getColor(R.color.white_color));
                                hsiChange.setTextColor(getContext().getResources().getColor(R.color.white_color));
                            }
                        } else if (((String) container).equals("221000") && hasHsif) {
                            // Only reached when the HSIF page exists, since its views are null
                            // otherwise; the HSIF change text carries no percentage.
                            if (info.getLastValue() == 0) {
                                hsifLast.setText("");
                                hsifChange.setText("");
                            } else {
                                hsifLast.setText(info.getLast());
                                hsifChange.setText(info.getSign() + info.getChange());
                            }
                            if (info.getChangeValue() > 0) {
                                hsifArrow.setImageResource(ThemeResourceIds.stockArrowUpIcons[secPt]);
                                hsifLast.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarGreenRedColors[secPt]));
                                hsifChange.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarGreenRedColors[secPt]));
                            } else if (info.getChangeValue() < 0) {
                                hsifArrow.setImageResource(ThemeResourceIds.stockArrowDownIcons[secPt]);
                                hsifLast.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarRedGreenColors[secPt]));
                                hsifChange.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarRedGreenColors[secPt]));
                            } else {
                                hsifArrow.setImageDrawable(null);
                                hsifLast.setTextColor(getContext().getResources().getColor(R.color.white_color));
                                hsifChange.setTextColor(getContext().getResources().getColor(R.color.white_color));
                            }
                            // A negative value shows the premium label and a non-negative one the
                            // discount label, both with the absolute value: "-35" gives the
                            // premium label and "35", while "12" gives the discount label and
                            // "12".
                            if (info.getPremiumDiscount() != null && !info.getPremiumDiscount().equals("")) {
                                // The text must be a plain integer: Integer.parseInt throws
                                // NumberFormatException on text such as "12.5", and only
                                // ConcurrentModificationException is caught below.
                                int preDisVal = Integer.parseInt(info.getPremiumDiscount());
                                if (preDisVal < 0) {
                                    hsifPreDisLabel.setText(R.string.indices_bar_pre);
                                    hsifPreDis.setText("" + Math.abs(preDisVal));
                                    hsifPreDisLabel.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarGreenRedColors[secPt]));
                                    hsifPreDis.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarGreenRedColors[secPt]));
                                } else {
                                    hsifPreDisLabel.setText(R.string.indices_bar_dis);
                                    hsifPreDis.setText("" + Math.abs(preDisVal));
                                    hsifPreDisLabel.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarRedGreenColors[secPt]));
                                    hsifPreDis.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarRedGreenColors[secPt]));
                                }
                            } else {
                                // Missing or empty premium/discount text blanks both fields and
                                // resets them to white.
                                hsifPreDisLabel.setText("");
                                hsifPreDis.setText("");
                                hsifPreDisLabel.setTextColor(getContext().getResources().getColor(R.color.white_color));
                                hsifPreDis.setTextColor(getContext().getResources().getColor(R.color.white_color));
                            }
                        } else if (((String) container).equals("110010")) {
                            if (info.getLastValue() == 0) {
                                ceiLast.setText("");
                                ceiChange.setText("");
                            } else {
                                ceiLast.setText(info.getLast());
                                ceiChange.setText(info.getSign() + info.getChange() + "(" +
                                        info.getSign() + info.getChangePercent() + ")");
                            }
                            if (info.getChangeValue() > 0) {
                                ceiArrow.setImageResource(ThemeResourceIds.stockArrowUpIcons[secPt]);
                                ceiLast.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarGreenRedColors[secPt]));
                                ceiChange.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarGreenRedColors[secPt]));
                            } else if (info.getChangeValue() < 0) {
                                ceiArrow.setImageResource(ThemeResourceIds.stockArrowDownIcons[secPt]);
                                ceiLast.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarRedGreenColors[secPt]));
                                ceiChange.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarRedGreenColors[secPt]));
                            } else {
                                ceiArrow.setImageDrawable(null);
                                ceiLast.setTextColor(getContext().getResources().getColor(R.color.white_color));
                                ceiChange.setTextColor(getContext().getResources().getColor(R.color.white_color));
                            }
                        }
                    }
                }
            } catch (ConcurrentModificationException cme) {
                // The map changed while iterating; skip this update
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // A click on the bar when it carries this id is relayed through performClick, which
        // toggles the button and then re-enters onClick with the toggle's id.
        case R.id.layout_indices_bar:
            playPauseButton.performClick();
            break;
        case R.id.button_indices_bar_play_pause:
            // isChecked already reflects the new state, since the toggle flips itself before
            // calling its listener; checked means pause.
            if (playPauseButton.isChecked()) {
                flipper.stopFlipping();
                if (listener != null) {
                    // Reports the id of the page left on screen (3, 5 or 4), which
                    // setDisplayedIndex accepts to restore it.
                    listener.onIndexSelected(flipper.getChildAt(flipper.getDisplayedChild()).getId());
                }
            } else {
                // Resuming first steps to the next page, wrapping at the end: with three pages and
                // page 2 shown, 3 equals the child count and becomes 0.
                int currentIndex = flipper.getDisplayedChild() + 1;
                if (currentIndex == flipper.getChildCount()) {
                    currentIndex = 0;
                }
                
                flipper.setDisplayedChild(currentIndex);
                // Animations are restored here because setDisplayedIndex may have cleared them.
                flipper.setInAnimation(slideInAnimation);
                flipper.setOutAnimation(slideOutAnimation);
                flipper.startFlipping();
                
                if (listener != null) {
                    // -1 tells the listener flipping has resumed, the same value setDisplayedIndex
                    // uses to resume.
                    listener.onIndexSelected(-1);
                }
            }
            break;
        }
    }
    
    /**
     * Adds no drawing of its own; the bar's content is drawn by its child views.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    
}
