package com.zenneno.gamecc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.github.kevinsawicki.wishlist.MultiTypeAdapter;
import com.zenneno.gamecc.ui.component.list.PinnedSectionListView;

import imageloader.ImageDisplayer;

import io.swagger.client.model.NewSeries;

import java.util.List;

/**
 * Two view types: 0 is a single String count header and 1 is a NewSeries row.
 */
public class AppListAdapter extends MultiTypeAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context context;

    public AppListAdapter(Context context, LayoutInflater layoutInflater) {
        super(layoutInflater);
        this.context = context;
    }

    @Override
    protected int m(int type) {
        if (type == 1) {
            return 2131492964;
        } else {
            return 2131492967;
        }
    }

    @Override
    protected int[] n(int type) {
        if (type == 1) {
            return new int[]{2131296589, 2131296870};
        } else {
            return new int[]{2131296870};
        }
    }

    @Override
    protected void q(int position, Object item, int type) {
        if (type == 0) {
            g(0, (String) item);
        } else {
            NewSeries app = (NewSeries) item;
            // A null NewSeries leaves the recycled row exactly as it was.
            if (app != null) {
                String icoUrl = app.getPictureUrl();
                if (icoUrl != null) {
                    ImageDisplayer.getInstance().displayImage(icoUrl, a(0));
                } else {
                    ImageDisplayer.getInstance().displayImage("drawable://2131231006", a(0));
                }
                g(1, app.getName());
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
        // The header is the string resource followed by the list size, e.g. a list of 3 appends
        // "3". A null list throws.
        j(0, context.getResources().getString(2131755323) + series.size());
        k(1, series);
    }

    public boolean isContentItem(int position) {
        return getItemViewType(position) == 1;
    }
}
