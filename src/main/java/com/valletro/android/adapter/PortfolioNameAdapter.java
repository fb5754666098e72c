/*
 * Lists StockDetail portfolios by name. Each row shows either a navigation arrow or a delete
 * button, depending on a delete-mode flag. The delete button's tag holds the row's position, so
 * one shared click listener can tell which portfolio to act on. setDeleteMode only stores the
 * flag; rows show the new mode the next time they are bound, for example after
 * notifyDataSetChanged.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valletro.android.model.StockDetail;
import com.valletro.getn.R;

import java.util.List;

public final class PortfolioNameAdapter extends ArrayAdapter
{
    private LayoutInflater inflater;
    private View.OnClickListener deleteClickListener;
    /**
     * Read by getView on every bind; false at construction.
     */
    private boolean deleteMode;

    public PortfolioNameAdapter(Context context, List list, View.OnClickListener onClickListener)
    {
        super(context, 0, list);
        this.inflater = LayoutInflater.from(context);
        this.deleteClickListener = onClickListener;
        this.deleteMode = false;
    }
    
    public final void setDeleteMode(boolean deleteMode)
    {
        this.deleteMode = deleteMode;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // The layout id check rejects recycled rows of another layout. The delete listener is
        // wired only on inflate, because a recycled row already has it.
        if ((convertView == null) || (convertView.getId() != R.id.layout_list_item_portfolio_anywhere_name))
        {
            convertView = this.inflater.inflate(R.layout.list_item_portfolio_anywhere_name, parent, false);
            convertView.findViewById(R.id.button_delete).setOnClickListener(deleteClickListener);
        }

        StockDetail portfolio = (StockDetail) getItem(position);

        ((TextView) convertView.findViewById(R.id.text_view_name)).setText(portfolio.getName());
        
        View arrow = convertView.findViewById(R.id.image_view_arrow);
        
        Button deleteButton = (Button) convertView.findViewById(R.id.button_delete);
        // The tag is refreshed on every bind because a recycled row may now show a different
        // position.
        deleteButton.setTag(Integer.valueOf(position));
        
        if (deleteMode)
        {
            // INVISIBLE rather than GONE, so the hidden view still takes up its space and the row
            // keeps the same layout in both modes.
            arrow.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        }
        else
        {
            arrow.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

}
