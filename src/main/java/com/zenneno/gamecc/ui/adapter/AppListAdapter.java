/*
 * Fills a list with one count header row (type 0) followed by one row per app (type 1), using
 * wishlist's MultiTypeAdapter. Each type gets its layout from getLayoutId. The view indexes passed
 * to setText and getImageView are positions in the array that getViewIds returns for that type.
 * setData builds the rows, and onItemClick lets the host screen react to taps.
 */
package com.zenneno.gamecc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.github.kevinsawicki.wishlist.MultiTypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.list.PinnedSectionListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.swagger.client.model.NewSeries;

import java.util.List;

public class AppListAdapter extends MultiTypeAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context context;

    public AppListAdapter(Context context, LayoutInflater layoutInflater) {
        super(layoutInflater);
        this.context = context;
    }

    @Override
    protected int getLayoutId(int type) {
        // Every type other than 1 falls back to the header layout.
        if (type == 1) {
            return R.layout.item_icon_text;
        } else {
            return R.layout.item_count_header;
        }
    }

    @Override
    protected int[] getViewIds(int type) {
        if (type == 1) {
            return new int[]{R.id.item_icon, R.id.item_title};
        } else {
            return new int[]{R.id.item_title};
        }
    }

    @Override
    protected void onBindItem(int position, Object item, int type) {
        // For type 1, index 0 is the icon and index 1 the title, following getViewIds.
        if (type == 0) {
            setText(0, (String) item);
        } else {
            NewSeries app = (NewSeries) item;
            if (app != null) {
                String icoUrl = app.getPictureUrl();
                if (icoUrl != null) {
                    ImageLoader.getInstance().displayImage(icoUrl, getImageView(0));
                } else {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_app_default, getImageView(0));
                }
                setText(1, app.getName());
            }
        }
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public void setData(List series) {
        // The header text is the resource string with the list size appended; 12 apps give
        // games_count followed by 12. Each call appends another header and more rows, because
        // nothing is cleared here.
        addItem(0, context.getResources().getString(R.string.games_count) + series.size());
        addItems(1, series);
    }

    public boolean isContentItem(int position) {
        return getItemViewType(position) == 1;
    }

    /**
     * A tap on an app row shows the app's whole name; the header ignores taps.
     */
    public void onItemClick(int position) {
        if (isContentItem(position)) {
            Toast.makeText(context, ((NewSeries) getItem(position)).getName(), Toast.LENGTH_SHORT).show();
        }
    }
}
