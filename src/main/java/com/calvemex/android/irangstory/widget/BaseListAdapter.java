/*
 * Holds a list screen's rows in one ArrayList and answers BaseAdapter's count, item and id queries
 * from it. Subclasses supply getView, building rows with the shared inflater and sizing them with
 * the screenScaler. setItems and clear redraw the list at once, while addItem waits for an
 * updateView call.
 */
package com.calvemex.android.irangstory.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.calvemex.android.irangstory.util.ScreenScaler;

import java.util.ArrayList;

/**
 * A list adapter over an ArrayList of items. Subclasses inflate their rows in getView with the
 * inflater and size them with the screenScaler.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final LayoutInflater inflater;
    protected final ScreenScaler screenScaler;
    private ArrayList<T> items = new ArrayList<T>();

    public BaseListAdapter(Context context, int columnCount, AbsListView listView) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.screenScaler = new ScreenScaler(context);
    }

    public BaseListAdapter<T> getAdapter() {
        return this;
    }

    /**
     * Does not notify the list, so after adding a batch call updateView once.
     */
    public void addItem(T item) {
        items.add(item);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show here; null
     * becomes an empty list.
     */
    public void setItems(ArrayList<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void updateView() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when rows before it are added or removed.
        return position;
    }
}
