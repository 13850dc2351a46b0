/*
 * Binds each grid cell to one Series item through the three hooks that GenericGridAdapter.getView
 * calls in turn: image, title and badge. The title colour is chosen once, in the constructor, from
 * the presenter's current host theme, so a later theme change does not reach an adapter that
 * already exists. The selection badge asks the presenter for every cell it binds. setItems swaps
 * the backing list in place.
 */
package com.zenneno.gamecc.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.apphost.ApphostContract;
import com.zenneno.gamecc.util.ImageUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.Resource;
import io.swagger.client.model.Series;

public class AppGridAdapter extends GenericGridAdapter<Series> {
    private ApphostContract.Presenter presenter;
    private Integer textColor;

    public AppGridAdapter(Fragment fragment, ApphostContract.Presenter presenter) {
        super(fragment.getContext(), R.layout.item_app_grid);
        this.presenter = presenter;
        initTextColor();
    }

    private void initTextColor() {
        AppHost host = presenter.getCurrentHost();
        // A missing host counts as theme 1. The next line also maps a null id, or any id outside
        // 1..4, to 1. For example, themeId 7 becomes 1 and gets the light text #d1d1d1.
        Long themeId = host != null ? host.getThemeId() : Long.valueOf(1L);
        themeId = themeId != null && themeId >= 1L && themeId <= 4L ? themeId : 1L;
        // themes 3 and 4 use dark text
        if (themeId == 3 || themeId == 4) {
            textColor = Color.parseColor("#232323");
        } else {
            textColor = Color.parseColor("#d1d1d1");
        }
    }

    @Override
    public boolean bindImage(ImageView icon, ProgressBar progressBar, Series item) {
        Resource pictureUrl = item.getPictureUrl();
        if (pictureUrl != null) {
            String originalUrl = ImageUtils.getOriginal(pictureUrl);
            String key = ImageLoader.getInstance().getLoadingUriForView(icon);
            // The image load restarts only when the view has no pending URI, or when its pending
            // URI does not contain the new one. This keeps recycled cells that show the same
            // picture from reloading. If a URI is pending and originalUrl is null, nothing is
            // loaded.
            if (key == null || originalUrl != null && !key.contains(originalUrl)) {
                ImageLoader.getInstance().displayImage(originalUrl, icon);
            }
            // Once a picture resource exists, the spinner is hidden even when the load above was
            // skipped because the same URI is already pending.
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            // With no picture resource, the icon keeps whatever it showed before and an
            // indeterminate spinner stands in for it.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
        }
        // Returning true in both branches stops the base class from clearing the icon bitmap.
        return true;
    }

    @Override
    public boolean bindBadge(ImageView imageView, Series item) {
        // Returning true makes the base class show the badge, and returning false hides it. So the
        // drawable is set only on selected cells.
        if (presenter.isAlreadySelected(item)) {
            imageView.setImageResource(R.drawable.ic_badge_selected);
            return true;
        }
        return false;
    }

    @Override
    public boolean bindTitle(TextView textView, Series item) {
        // Marking the view selected lets a marquee ellipsize scroll, if the layout sets one.
        textView.setSelected(true);
        textView.setText(item.getName());
        textView.setTextColor(textColor);
        // Returning true keeps the base class from overwriting the text with the item's toString.
        return true;
    }

    public void setItems(Series[] objects) {
        // Old items are dropped first, then the array is copied in order. A null array throws in
        // the loop.
        items.clear();
        for (Series object : objects) {
            items.add(object);
        }
    }
}
