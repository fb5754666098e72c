/*
 * Shows a bar of index quotes whose layout depends on the logged-in account. The constructor
 * inflates the layout, decides once whether the futures section is shown and binds the text views
 * of whichever section is made visible. updateValues then walks a map of code strings to IndexInfo
 * objects and writes last value, change, turnover and premium/discount into the matching views,
 * colouring each by the sign of its change. hasFutures is fixed at construction, and both the
 * bound fields and the branches in updateValues depend on it, so views of the hidden section stay
 * null and are never touched.
 */
package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.IndexInfo;
import com.valletro.dzh.MWinner;
import com.valletro.getn.R;

import java.util.Map;
import java.util.Set;

public class IndicesBarPlus extends LinearLayout {
    /**
     * Set only in the constructor: true selects the futures layout and false the non-future
     * layout, and it does not change afterwards.
     */
    private boolean hasFutures = false;

    private TextView hsiLast;
    private TextView hsiChange;
    private TextView hsiTurnover;

    private TextView futureLast;
    private TextView futureChange;
    private TextView futurePreDisLabel;
    private TextView futurePreDis;

    private TextView ceiLast;
    private TextView ceiChange;
    private TextView ceiTurnover;

    /**
     * @param context the context of parent
     * @param attrs attribute set
     */
    public IndicesBarPlus(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.indices_bar_plus, this);

        // The application context must be an MWinner or this cast throws ClassCastException; a
        // logged-in account whose type is anything other than 0 gets the futures section.
        MWinner winner = (MWinner) context.getApplicationContext();
        if (winner.isLoggedIn() && winner.getAccount().getAccountType() != 0) {
            hasFutures = true;
        }

        hsiLast = (TextView) findViewById(R.id.text_view_indices_hsi_last);
        hsiChange = (TextView) findViewById(R.id.text_view_indices_hsi_change);
        hsiTurnover = (TextView) findViewById(R.id.text_view_indices_hsi_turnover);

        // Both sections carry cei views with the same ids, so they are looked up inside the chosen
        // section view rather than the whole bar, and only that section is made visible.
        View view;
        if (hasFutures) {
            view = findViewById(R.id.layout_indices_bar_future);
            view.setVisibility(View.VISIBLE);

            futureLast = (TextView) view.findViewById(R.id.text_view_indices_hsif_last);
            futureChange = (TextView) view.findViewById(R.id.text_view_indices_hsif_change);
            futurePreDisLabel = (TextView) view.findViewById(R.id.text_view_indices_hsif_pre_dis_label);
            futurePreDis = (TextView) view.findViewById(R.id.text_view_indices_hsif_pre_dis);

            // The futures section has no cei turnover view, so ceiTurnover stays null on this
            // path; updateValues only writes it when hasFutures is false.
            ceiLast = (TextView) view.findViewById(R.id.text_view_indices_cei_last);
            ceiChange = (TextView) view.findViewById(R.id.text_view_indices_cei_change);
        } else {
            view = findViewById(R.id.layout_indices_bar_non_future);
            view.setVisibility(View.VISIBLE);

            ceiLast = (TextView) view.findViewById(R.id.text_view_indices_cei_last);
            ceiChange = (TextView) view.findViewById(R.id.text_view_indices_cei_change);
            ceiTurnover = (TextView) view.findViewById(R.id.text_view_indices_cei_turnover);
        }
    }

    /**
     * Entries with a null value or an unrecognised code are skipped, and views whose code is
     * absent from the map keep their previous text and colour. colorTheme indexes the
     * ThemeResourceIds colour arrays, so it must be within their bounds; currency is only passed
     * on to AppUtil.formatAmount for the turnover text.
     */
    public final void updateValues(Map values, int currency, int colorTheme) {
        Set codes = values.keySet();
        for (Object code1 : codes) {
            String code = (String) code1;
            IndexInfo index = (IndexInfo) values.get(code);
            if (index != null) {
                if (code.equals("110000")) {
                    // A last value of 0 blanks both texts, but the colouring below still runs on
                    // getChangeValue.
                    if (index.getLastValue() == 0) {
                        hsiLast.setText("");
                        hsiChange.setText("");
                    } else {
                        hsiLast.setText(index.getLast());
                        // Example: sign "+", change "120" and percent "0.52" give "+120(+0.52)",
                        // with the sign repeated before the percent.
                        hsiChange.setText(index.getSign() + index.getChange() + "(" + index.getSign() + index.getChangePercent() + ")");
                    }

                    // Any failure while parsing or formatting the turnover, including a null or
                    // non-numeric string, leaves the turnover text empty instead of propagating.
                    try {
                        String turnover = AppUtil.formatAmount(currency, Float.parseFloat(index.getTurnover()), "0.00", getContext());
                        hsiTurnover.setText(turnover);
                    } catch (Exception e) {
                        hsiTurnover.setText("");
                    }

                    // A positive change takes its colour from indicesBarGreenRedColors, a negative
                    // one from indicesBarRedGreenColors, and exactly zero falls back to white.
                    if (index.getChangeValue() > 0) {
                        hsiLast.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarGreenRedColors[colorTheme]));
                        hsiChange.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarGreenRedColors[colorTheme]));
                    } else if (index.getChangeValue() < 0) {
                        hsiLast.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarRedGreenColors[colorTheme]));
                        hsiChange.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarRedGreenColors[colorTheme]));
                    } else {
                        hsiLast.setTextColor(getContext().getResources().getColor(R.color.white_color));
                        hsiChange.setTextColor(getContext().getResources().getColor(R.color.white_color));
                    }
                } else if (code.equals("221000") && hasFutures) {
                    if (index.getLastValue() == 0) {
                        futureLast.setText("");
                        futureChange.setText("");
                    } else {
                        futureLast.setText(index.getLast());
                        // Unlike the hsi line, the futures change carries no percentage, e.g.
                        // "+120".
                        futureChange.setText(index.getSign() + index.getChange());
                    }

                    if (index.getChangeValue() > 0) {
                        futureLast.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarGreenRedColors[colorTheme]));
                        futureChange.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarGreenRedColors[colorTheme]));
                    } else if (index.getChangeValue() < 0) {
                        futureLast.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarRedGreenColors[colorTheme]));
                        futureChange.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarRedGreenColors[colorTheme]));
                    } else {
                        futureLast.setTextColor(getContext().getResources().getColor(R.color.white_color));
                        futureChange.setTextColor(getContext().getResources().getColor(R.color.white_color));
                    }

                    // A null or empty premium/discount blanks both the label and the value and
                    // resets them to white.
                    if (index.getPremiumDiscount() != null && !index.getPremiumDiscount().equals("")) {
                        // The value must be an integer string; a non-numeric value throws
                        // NumberFormatException out of updateValues, since this parse is outside
                        // any try block.
                        int preDis = Integer.parseInt(index.getPremiumDiscount());
                        // Negative values show the pre label and zero or positive values the dis
                        // label, and the number is shown without its sign, so "-35" displays the
                        // pre label with "35".
                        if (preDis < 0) {
                            futurePreDisLabel.setText(R.string.indices_bar_pre);
                            futurePreDis.setText(Math.abs(preDis) + "");
                            futurePreDisLabel.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarGreenRedColors[colorTheme]));
                            futurePreDis.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarGreenRedColors[colorTheme]));
                        } else {
                            futurePreDisLabel.setText(R.string.indices_bar_dis);
                            futurePreDis.setText(Math.abs(preDis) + "");
                            futurePreDisLabel.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarRedGreenColors[colorTheme]));
                            futurePreDis.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarRedGreenColors[colorTheme]));
                        }
                    } else {
                        futurePreDisLabel.setText("");
                        futurePreDis.setText("");
                        futurePreDisLabel.setTextColor(getContext().getResources().getColor(R.color.white_color));
                        futurePreDis.setTextColor(getContext().getResources().getColor(R.color.white_color));
                    }
                } else if (code.equals("110010")) {
                    if (index.getLastValue() == 0) {
                        ceiLast.setText("");
                        ceiChange.setText("");
                    } else {
                        ceiLast.setText(index.getLast());
                        // With futures, the cei change shows only sign and change; without futures
                        // it also shows the percentage, like the hsi line.
                        if (hasFutures) {
                            ceiChange.setText(index.getSign() + index.getChange());
                        } else {
                            ceiChange.setText(index.getSign() + index.getChange() + "(" + index.getSign() + index.getChangePercent() + ")");
                        }
                    }

                    // ceiTurnover exists only in the non-future layout, so turnover is written
                    // only in that case.
                    if (!hasFutures) {
                        try {
                            String turnover = AppUtil.formatAmount(currency, Float.parseFloat(index.getTurnover()), "0.00", getContext());
                            ceiTurnover.setText(turnover);
                        } catch (Exception e) {
                            ceiTurnover.setText("");
                        }
                    }

                    if (index.getChangeValue() > 0) {
                        ceiLast.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarGreenRedColors[colorTheme]));
                        ceiChange.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarGreenRedColors[colorTheme]));
                    } else if (index.getChangeValue() < 0) {
                        ceiLast.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarRedGreenColors[colorTheme]));
                        ceiChange.setTextColor(getContext().getResources().getColor(ThemeResourceIds.indicesBarRedGreenColors[colorTheme]));
                    } else {
                        ceiLast.setTextColor(getContext().getResources().getColor(R.color.white_color));
                        ceiChange.setTextColor(getContext().getResources().getColor(R.color.white_color));
                    }
                }
            }
        }
    }
}
