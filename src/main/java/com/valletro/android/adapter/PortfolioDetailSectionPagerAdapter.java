/*
 * Feeds ViewPager pages, each built as a new layout with a ListView. The list holds a portfolio
 * summary header, then the rows of one SectionedListAdapter used by all pages. The page count and
 * the portfolio come from setters. The header of each page reflects the portfolio held when that
 * page is instantiated. getItemPosition always answers POSITION_NONE, so every
 * notifyDataSetChanged makes the ViewPager destroy and recreate all pages.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.android.model.StockDetail;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.PortfolioAnywhereDetailActivity;
import com.valletro.getn.R;

public final class PortfolioDetailSectionPagerAdapter extends PagerAdapter
{
    private SectionedListAdapter adapter;
    private int pageCount;
    private AdapterView.OnItemClickListener itemClickListener;
    private View anchorView;
    private StockDetail portfolio;

    public PortfolioDetailSectionPagerAdapter(SectionedListAdapter adapter, AdapterView.OnItemClickListener listener, View anchorView)
    {
        this.adapter = adapter;
        this.itemClickListener = listener;
        this.pageCount = 0;
        this.anchorView = anchorView;
    }

    /**
     * Removes the layout view that instantiateItem added for this position.
     */
    public final void destroyItem(View container, int position, Object object)
    {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * Inflating with a null parent leaves layout params to addView. addHeaderView is called before
     * setAdapter, the order that older ListView releases demand.
     */
    public final Object instantiateItem(View container, int position)
    {
        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.portfolio_anywhere_detail_page, null);
        ListView listView = (ListView) layout.findViewById(R.id.list_view_portfolio_anywhere_detail);
        listView.setOnItemClickListener(this.itemClickListener);
        
        View headerView = inflater.inflate(R.layout.list_item_portfolio_anywhere_detail_header, null);
        
        // The header is bound through the activity's static helper using the portfolio held at
        // this moment.
        PortfolioAnywhereDetailActivity.bindSummary(container.getContext(), headerView, this.portfolio);
        
        listView.addHeaderView(headerView);
        
        MWinner application = (MWinner) container.getContext().getApplicationContext();
        application.getUserSettings();
        
        // One sectioned adapter serves every page, so all pages show the same sectioned rows.
        listView.setAdapter(this.adapter);
        
        ((ViewPager) container).addView(layout, 0);
        return layout;
    }

    /**
     * Identity check, since the key object for each page is the page layout itself.
     */
    public final boolean isViewFromObject(View view, Object object)
    {
        return view == ((View) object);
    }

    public final int getCount()
    {
        return this.pageCount;
    }

    /**
     * -2 equals PagerAdapter.POSITION_NONE, which forces every page to be rebuilt on each data set
     * change.
     */
    public final int getItemPosition(Object object)
    {
        return -2;
    }
    
    /**
     * Takes effect only once notifyDataSetChanged tells the ViewPager to reread getCount.
     */
    public final void setPageCount(int pageCount)
    {
        this.pageCount = pageCount;
    }
    
    public final void setPortfolio(StockDetail portfolio)
    {
        this.portfolio = portfolio;
    }

}
