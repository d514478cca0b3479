/*
 * Feeds the navigation drawer's list from a fixed list of ListItem entries. Each position maps
 * straight to one entry, and getView fills a recycled or newly inflated row with that entry's icon
 * and title. The selected index lives only here. setSelection stores it and asks the list to
 * redraw, so on each rebind only the row at that index is activated.
 */
package com.seltevia.dispatch.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevia.dispatch.R;

import java.util.List;

/**
 * Rows of the navigation drawer: icon and title, with the current destination's row marked. The
 * ACCOUNT row shows the signed-in user's name instead of its title.
 */
public class ListItemAdapter extends BaseAdapter {
    private final Context context;
    private final List<ListItem> items;
    private final String userName;
    /**
     * Starts at -1, so no row is activated until setSelection is called.
     */
    private int selection = -1;

    public ListItemAdapter(Context context, List<ListItem> items, String userName) {
        this.context = context;
        this.items = items;
        this.userName = userName;
    }

    /**
     * -1 marks no row.
     */
    public void setSelection(int position) {
        selection = position;
        // This makes the list call getView again for its visible rows, which is how the activated
        // state moves off the previously selected row.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_navigation, parent, false);
        }
        ListItem item = getItem(position);
        // When userName is null, the ACCOUNT row falls back to its own title like any other row.
        String title = item.destination() == Destination.ACCOUNT && userName != null
                ? userName
                : item.title();

        ((ImageView) view.findViewById(R.id.navigation_item_icon)).setImageResource(item.iconRes());
        ((TextView) view.findViewById(R.id.navigation_item_title)).setText(title);
        // Set on every bind, to false as well as true, because a recycled view may still be
        // activated from the position it showed before.
        view.setActivated(position == selection);
        return view;
    }
}
