/*
 * Gives grid adapters a shared getView. It reuses or inflates the cell layout, finds the image,
 * badge, title and progress views by fixed ids, and hands each to a subclass hook. The hook
 * returns whether it handled the view. On false the base clears the icon, falls back to toString
 * for the title, or hides the badge. Subclasses fill the protected items list, which backs
 * getCount and getItem.
 */
package com.zenneno.gamecc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenneno.gamecc.R;

import java.util.ArrayList;

abstract public class GenericGridAdapter<T> extends BaseAdapter {
    final protected ArrayList<T> items = new ArrayList<T>();
    final protected Context context;
    final protected LayoutInflater inflater;
    final protected int layoutRes;

    public GenericGridAdapter(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are, so hooks must set every visible value they care
        // about.
        if (convertView == null)
            convertView = inflater.inflate(this.layoutRes, parent, false);

        ImageView icon = convertView.findViewById(R.id.grid_image);
        ImageView badge = convertView.findViewById(R.id.grid_badge);
        TextView title = convertView.findViewById(R.id.grid_title);
        ProgressBar imgLoad = convertView.findViewById(R.id.grid_progress);

        // The icon is optional in the layout. When a hook returns false, the bitmap is cleared so
        // a recycled cell does not show an old image.
        if (icon != null && !bindImage(icon, imgLoad, items.get(position))) {
            icon.setImageBitmap(null);
        }

        // The title has no null check, so the layout must contain grid_title.
        if (!bindTitle(title, items.get(position))) {
            title.setText(items.get(position).toString());
        }

        // The badge is visible only when bindBadge returns true, which resets the visibility on
        // recycled cells.
        if (badge != null) {
            if (!bindBadge(badge, items.get(position))) {
                badge.setVisibility(View.INVISIBLE);
            } else {
                badge.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    abstract public boolean bindImage(ImageView icon, ProgressBar loadingProgress, T obj);

    abstract public boolean bindBadge(ImageView badge, T obj);

    abstract public boolean bindTitle(TextView title, T obj);
}
