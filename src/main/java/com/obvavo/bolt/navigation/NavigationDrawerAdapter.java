/*
 * Turns each NavigationDrawerItem into a drawer row: getView inflates the
 * major_navigation_category layout and fills its categoryTitle view with the item's icon and
 * static text.
 */
package com.obvavo.bolt.navigation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obvavo.bolt.R;
import com.obvavo.bolt.models.NavigationDrawerItem;
import com.obvavo.bolt.views.BoltTextView;

import java.util.List;

public class NavigationDrawerAdapter extends ArrayAdapter<NavigationDrawerItem> {

    /**
     * The list passed to the constructor; getView indexes it directly by position.
     */
    private final List<NavigationDrawerItem> _source;

    public NavigationDrawerAdapter(@NonNull Context context, int resource, @NonNull List<NavigationDrawerItem> objects) {
        super(context, resource, objects);
        this._source = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        NavigationDrawerItem item = _source.get(position);
        View customView = layoutInflater.inflate(R.layout.major_navigation_category, null);
        BoltTextView categoryTitle = (BoltTextView) customView.findViewById(R.id.categoryTitle);
        // The icon goes in the start slot at its own intrinsic size. That is the left in
        // left-to-right layouts and the right in right-to-left ones, and a resource id of 0 leaves
        // the other slots empty.
        categoryTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
        categoryTitle.setText(item.getStaticContent());
        return (customView);
    }
}
