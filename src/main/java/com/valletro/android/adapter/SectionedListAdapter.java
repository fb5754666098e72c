/*
 * Merges several child adapters into one flat list, with a header row in front of each section, in
 * the order the sections were added. A flat position is resolved by walking the sections in order
 * and subtracting each section's size, which is its count plus one for the header. Header views
 * come from headerAdapter, indexed by section order. Items, item views and view types are
 * delegated to the child adapter, with the position shifted past the header. View type 0 is
 * reserved for headers, and each section's types are offset so they never collide.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SectionedListAdapter extends BaseAdapter
{
    /**
     * LinkedHashMap keyed by section title keeps insertion order, which every position walk here
     * depends on.
     */
    public final Map sectionAdapters;
    /**
     * Holds the section titles in the same order as sectionAdapters, so the n-th header view
     * belongs to the n-th section.
     */
    public final HeaderAdapter headerAdapter;

    public SectionedListAdapter(Context context)
    {
        this.sectionAdapters = new LinkedHashMap();
        this.headerAdapter = new HeaderAdapter(context);
    }

    /**
     * For example, sections of 3 and 2 items count as (3+1)+(2+1) = 7 rows. An empty section still
     * adds one row for its header.
     */
    public final int getCount()
    {
        int count = 0;
        Iterator iterator = this.sectionAdapters.values().iterator();

        while (iterator.hasNext())
        {
            count += ((Adapter) iterator.next()).getCount() + 1;
        }
        return count;
    }

    /**
     * With section A of 3 items and section B of 2 items: position 0 returns the key "A",
     * positions 1..3 return A's items 0..2, and 4 returns "B". For position 6, A's size of 4 is
     * subtracted to leave 2; 2 is less than B's size of 3, so B.getItem(1) is returned. Positions
     * past the end return null.
     */
    public final Object getItem(int position)
    {
        Iterator iterator = this.sectionAdapters.keySet().iterator();
        while (iterator.hasNext())
        {
            Object key = iterator.next();
            Adapter adapter = (Adapter) this.sectionAdapters.get(key);
            int size = adapter.getCount() + 1;
            if (position == 0)
            {
                return key;
            }
            if (position < size)
            {
                return adapter.getItem(position - 1);
            }
            position -= size;
        }
        return null;
    }

    public final long getItemId(int position)
    {
        return position;
    }

    /**
     * Header rows, type 0, cannot be selected. A position out of range gives type -1 and so
     * reports as enabled.
     */
    public final boolean isEnabled(int position)
    {
        return getItemViewType(position) != 0;
    }

    /**
     * Both collections are cleared together so header indices stay aligned with the sections.
     */
    public final void clearSections()
    {
        this.sectionAdapters.clear();
        this.headerAdapter.clear();
    }

    /**
     * One type for headers, plus the sum of every child's type count.
     */
    public final int getViewTypeCount()
    {
        int typeCount = 1;
        Iterator iterator = this.sectionAdapters.values().iterator();

        while (iterator.hasNext())
        {
            typeCount += ((Adapter) iterator.next()).getViewTypeCount();
        }
        return typeCount;
    }

    /**
     * index starts at 1 because headers own type 0, and it moves past each section's type count in
     * turn. For example, if A has one type and B has two, A's items map to type 1 and B's items to
     * type 2 or 3. Positions past the end give -1.
     */
    public final int getItemViewType(int position)
    {
        int index = 1;
        Iterator iterator = this.sectionAdapters.keySet().iterator();

        while (iterator.hasNext())
        {
            Adapter adapter = (Adapter) this.sectionAdapters.get(iterator.next());
            int size = adapter.getCount() + 1;
            if (position == 0)
            {
                return 0;
            }
            if (position < size)
            {
                return index + adapter.getItemViewType(position - 1);
            }
            position -= size;
            index += adapter.getViewTypeCount();
        }
        return -1;
    }

    /**
     * index counts the sections passed, so it selects the matching header from headerAdapter.
     * convertView is handed straight to whichever adapter owns the row, which works because
     * ListView offers only views of the type that getItemViewType reports.
     */
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        int index = 0;
        Iterator iterator = this.sectionAdapters.keySet().iterator();

        while (iterator.hasNext())
        {
            Adapter adapter = (Adapter) this.sectionAdapters.get(iterator.next());
            int size = adapter.getCount() + 1;
            if (position == 0)
            {
                return this.headerAdapter.getView(index, convertView, parent);
            }
            if (position < size)
            {
                return adapter.getView(position - 1, convertView, parent);
            }
            position -= size;
            index++;
        }
        return null;
    }

    public final boolean isEmpty()
    {
        return getCount() == 0;
    }

    /**
     * The title is appended to headerAdapter and also used as the map key, so the header order
     * follows the section order.
     */
    public final void addSection(String section, Adapter adapter)
    {
        this.headerAdapter.add(section);
        this.sectionAdapters.put(section, adapter);
    }

    public final int getSectionCount()
    {
        return this.sectionAdapters.size();
    }

    /**
     * Returns the section that a flat position falls in, counting the header as part of its
     * section. For sections of 3 and 2 items, position 4 (B's header) and position 5 both give 1.
     * Past the end gives -1.
     */
    public final int getSectionIndex(int position)
    {
        int index = 0;
        Iterator iterator = this.sectionAdapters.keySet().iterator();

        while (iterator.hasNext())
        {
            int size = ((Adapter) this.sectionAdapters.get(iterator.next())).getCount() + 1;
            if ((position == 0) || (position < size))
            {
                return index;
            }
            position -= size;
            index++;
        }
        return -1;
    }

    /**
     * Returns the offset inside the section minus one, so a header gives -1 and the first item
     * gives 0. With sections of 3 and 2, position 5 gives 0. Positions past the end also give -1.
     */
    public final int getSectionPosition(int position)
    {
        Iterator iterator = this.sectionAdapters.keySet().iterator();

        while (iterator.hasNext())
        {
            int size = ((Adapter) this.sectionAdapters.get(iterator.next())).getCount() + 1;
            if ((position == 0) || (position < size))
            {
                return position - 1;
            }
            position -= size;
        }
        return -1;
    }
}
