/*
 * Binds CorporateAction entries using one of two row layouts chosen by the eventType string fixed
 * at construction. For "37", each row holds four event panels, and the one matching the item's
 * getType is shown and filled while the other three are hidden. For "38", a simpler row shows only
 * amount and date. For any other eventType the convertView is returned as passed, without binding.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.model.CorporateAction;
import com.valletro.getn.R;

import java.util.List;

public final class CorporateEventAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private String eventType;

    /**
     * These four panel fields are reassigned from the current row on every "37" bind, so they
     * always refer to the view being bound, never to an earlier row.
     */
    private View crView;
    private View raView;
    private View sssmView;
    private View daView;
    /**
     * Null until the first "37" bind; showOnly reads it, so it must be filled before showOnly is
     * called.
     */
    private View[] eventViews = null;

    public CorporateEventAdapter(Context context, List items, String eventType) {
        super(context, 0, items);
        this.inflater = LayoutInflater.from(context);
        this.eventType = eventType;
    }

    /**
     * Makes exactly the matching panel VISIBLE and sets the rest to GONE, so a recycled row never
     * shows a panel left over from the item it held before.
     */
    private void showOnly(View selectedView) {
        for (int i = 0; i < eventViews.length; i++) {
            if (selectedView.equals(eventViews[i])) {
                eventViews[i].setVisibility(View.VISIBLE);
            } else {
                eventViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * All four panels share the same header ids, so one helper fills code, remark and ticker in
     * whichever panel is passed in.
     */
    private static void bindHeader(View headView, CorporateAction corporateAction) {
        ((TextView) headView.findViewById(R.id.text_view_type)).setText(corporateAction.getCode());
        ((TextView) headView.findViewById(R.id.text_view_desp)).setText(corporateAction.getRemark());
        ((TextView) headView.findViewById(R.id.text_view_symbol)).setText(corporateAction.getTicker());
    }

    public View getView(int position, View v, ViewGroup parent) {
        if (eventType.equals("37")) {
            // The root id check makes sure a view inflated for the "38" layout is never reused for
            // a "37" row.
            if (v == null || v.getId() != R.id.layout_list_item_corporate_event) {
                v = inflater.inflate(R.layout.list_item_corporate_event, parent, false);
            }
            crView = v.findViewById(R.id.layout_cr);
            raView = v.findViewById(R.id.layout_ra);
            sssmView = v.findViewById(R.id.layout_sssm);
            daView = v.findViewById(R.id.layout_da);
            // Rebuilt on each bind in this order so that showOnly compares against the panels of
            // this row.
            eventViews = new View[] { crView, raView, sssmView, daView };

            CorporateAction corporateAction = (CorporateAction) getItem(position);
            // A type other than CR, RA, SSSM or DA matches no branch, so showOnly is not called
            // and a recycled row keeps whatever panel visibility it last had.
            if (corporateAction.getType().equals("CR")) {
                showOnly(crView);
                bindHeader(crView, corporateAction);
                ((TextView) crView.findViewById(R.id.text_view_method)).setText(corporateAction.getRatio());
                ((TextView) crView.findViewById(R.id.text_view_offer_price)).setText(corporateAction.getNewRatio());
                ((TextView) crView.findViewById(R.id.text_view_right_issue)).setText(corporateAction.getNewCode());
            } else if (corporateAction.getType().equals("RA")) {
                showOnly(raView);
                bindHeader(raView, corporateAction);
                ((TextView) raView.findViewById(R.id.text_view_content)).setText(corporateAction.getAmount());
            } else if (corporateAction.getType().equals("SSSM")) {
                showOnly(sssmView);
                bindHeader(sssmView, corporateAction);
                ((TextView) sssmView.findViewById(R.id.text_view_split_cons)).setText(corporateAction.getSplitType());
            } else if (corporateAction.getType().equals("DA")) {
                showOnly(daView);
                bindHeader(daView, corporateAction);
                ((TextView) daView.findViewById(R.id.text_view_exdate)).setText(corporateAction.getDate());
                ((TextView) daView.findViewById(R.id.text_view_particular)).setText(corporateAction.getStockRatio());
                ((TextView) daView.findViewById(R.id.text_view_book_close)).setText(corporateAction.getStartDate());
                ((TextView) daView.findViewById(R.id.text_view_payable_date)).setText(corporateAction.getCashRatio());
            }
        } else if (eventType.equals("38")) {
            // The matching id check for the "38" layout keeps "37" rows from being reused here.
            if (v == null || v.getId() != R.id.layout_list_item_corporate_ra) {
                v = inflater.inflate(R.layout.list_item_corporate_ra, parent, false);
            }
            CorporateAction corporateAction = (CorporateAction) getItem(position);
            ((TextView) v.findViewById(R.id.text_view_title)).setText(corporateAction.getAmount());
            ((TextView) v.findViewById(R.id.text_view_event_date)).setText(corporateAction.getDate());
        }

        return v;
    }

}
