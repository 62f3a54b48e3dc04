/*
 * Renders an array of PopupMenuItem as fixed-height dropdown rows, each showing the item's name
 * with its drawable on the left. Sizes come from ScreenScaler, and the last row of a multi-row
 * list gets a separate bottom background.
 */
package com.calvemex.android.irangstory.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.model.PopupMenuItem;
import com.calvemex.android.irangstory.util.ScreenScaler;

public class PopupMenuAdapter extends ArrayAdapter<PopupMenuItem> {

    private Context context;
    private int layoutResId;
    private LayoutInflater inflater;

    int padding = 0;

    PopupMenuItem[] items = null;

    ScreenScaler screenScaler;



    public PopupMenuAdapter(Context context, PopupMenuItem[] items) {
        this(context, R.layout.layout_simple_list_item, items);
    }



    public PopupMenuAdapter(Context context, int layoutResId, PopupMenuItem[] items) {
        super(context, layoutResId, items);

        this.context = context;
        this.layoutResId = layoutResId;

        this.items = items;

        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        inflater = ((Activity) this.context).getLayoutInflater();

        screenScaler = new ScreenScaler(this.context);

        this.padding = screenScaler.scaleWidth(20);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
        }
        PopupMenuItem item = items[position];

        // The row layout must contain a TextView with the id android.R.id.text1.
        TextView itemText = (TextView)convertView.findViewById(android.R.id.text1);

        itemText.setText(item.getName());

        // The drawable is a resource id placed on the left side; 0 leaves that side empty.
        itemText.setCompoundDrawablesWithIntrinsicBounds(item.getDrawable(),0,0,0);


        // Example: with 3 items only position 2 gets the bottom selector, while a single item
        // keeps the regular one.
        if(getCount()>1 && position == getCount()-1){
            itemText.setBackgroundResource(R.drawable.selector_dropdown_bottom);
        } else{
            itemText.setBackgroundResource(R.drawable.selector_dropdown_items);
        }

        // Padding and height are reset on every call, so recycled rows always end up the same
        // size.
        convertView.setPadding(padding, 0, padding, 0);
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenScaler.scaleWidth(70)));

        return convertView;
    }

}
