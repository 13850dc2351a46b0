/*
 * Builds the host list from three row types: pinned section headers (0), host rows (1) and a
 * banner carousel (2). Rows appear in the order the set* methods are called. Each host row shows
 * its top series pictures in a ViewSwitcher, which flips on a Handler kept in the switcher's tag.
 * Every bind cancels that Handler's pending flips before scheduling new ones. Banner clicks are
 * posted as BannerEvent on the default EventBus for whichever screen subscribes.
 */
package com.zenneno.gamecc.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.github.kevinsawicki.wishlist.MultiTypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.BannerEvent;
import com.zenneno.gamecc.ui.component.list.PinnedSectionListView;
import com.zenneno.gamecc.util.ImageUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import de.greenrobot.event.EventBus;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.BannerInfo;
import io.swagger.client.model.Resource;
import io.swagger.client.model.Series;

import java.util.ArrayList;
import java.util.List;

public class ApphostListAdapter extends MultiTypeAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    public ApphostListAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    /**
     * Loads the small variant of the series picture, or the bundled series default when the series
     * has no picture resource.
     */
    private void loadSeriesImage(Series app, ImageView dest) {
        Resource pictureUrl = app.getPictureUrl();
        if (pictureUrl != null) {
            String smallPic = ImageUtils.getSmall(pictureUrl);
            ImageLoader.getInstance().displayImage(smallPic, dest);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_series_default, dest);
        }
    }

    /**
     * The null check skips indexes that hold no TextView.
     */
    private void setTextColorAt(int index, int color) {
        TextView textView = getTextView(index);
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    /**
     * One Handler is kept in the switcher's tag so that a bind can cancel every pending flip. Each
     * run flips and then reposts itself, giving one flip every 6000 ms until the callbacks are
     * removed or the switcher has left the window (its screen closed).
     */
    private void scheduleFlip(final ViewSwitcher viewSwitcher) {
        Handler handler = (Handler) viewSwitcher.getTag();
        if (handler == null) {
            handler = new Handler();
            viewSwitcher.setTag(handler);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (viewSwitcher.isAttachedToWindow()) {
                    viewSwitcher.showNext();
                    scheduleFlip(viewSwitcher);
                }
            }
        }, 6000);
    }

    @Override
    protected int getLayoutId(int type) {
        // Any unknown type gets layout 0.
        if (type == 1) {
            return R.layout.item_apphost;
        } else if (type == 0) {
            return R.layout.item_pinned_header;
        } else if (type == 2) {
            return R.layout.item_banner;
        } else {
            return 0;
        }
    }

    @Override
    protected int[] getViewIds(int type) {
        if (type == 1) {
            // Index order used by onBindItem: 0 switcher, 1 title, 2 id, 3 subtitle, 4 family, 5
            // family icon, 6 status icon, 7 status label.
            return new int[]{R.id.item_switcher, R.id.item_title, R.id.item_id, R.id.item_subtitle, R.id.item_family, R.id.item_family_icon, R.id.item_status_icon,
                    R.id.item_status};
        } else if (type == 0) {
            return new int[]{R.id.item_title};
        } else if (type == 2) {
            return new int[]{R.id.banner};
        } else {
            return new int[]{};
        }
    }

    @Override
    protected void onBindItem(int position, Object item, int type) {
        int color;
        // A null item leaves the recycled row showing its previous content.
        if (item == null) {
            return;
        }
        if (type == 0) {
            setText(0, (String) item);
        } else if (type == 1) {
            ViewSwitcher viewSwitcher = (ViewSwitcher) getViewAt(0);
            // stop switcher from scheduling
            Handler handler = (Handler) viewSwitcher.getTag();
            if (handler != null) {
                // A recycled row could still hold the previous host's flip chain. Clearing it
                // stops a second chain from running beside the new one and doubling the flip rate.
                handler.removeCallbacksAndMessages(null);
            }

            AppHost host = (AppHost) item;
            List<Series> series = host.getTopSeries();
            if (series != null && series.size() > 0) {
                // The first series goes into the child that is showing now. Each later series goes
                // into the hidden child, which stays the same one because nothing flips inside the
                // loop. With three series, the hidden child ends up loading the third.
                ImageView img = (ImageView) viewSwitcher.getCurrentView();
                for (Series app : series) {
                    loadSeriesImage(app, img);
                    img = (ImageView) viewSwitcher.getNextView();
                }

                // A single picture needs no flipping, so no chain is started.
                if (series.size() > 1) {
                    scheduleFlip(viewSwitcher);
                }
            }

            setText(1, host.getTitle());
            setText(2, "ID：" + host.getId());
            setText(3, host.getName());
            // Without a family index, the family text keeps whatever the recycled row last showed.
            if (host.getFamilyIndex() != null) {
                setText(4, host.getFamilyIndex().toString());
            }

            // Zero marks a status with no matching label, such as "busy". Then the icon and label
            // stay as they were and only the colours below change.
            int statusText = 0;
            String status = host.getStatus();
            if (status != null) {
                ImageView statusIcon = (ImageView) getViewAt(6);
                if (status.equalsIgnoreCase("serving")) {
                    statusIcon.setImageResource(R.drawable.ic_status_serving);
                    statusText = R.string.host_status_serving;
                } else if (status.equalsIgnoreCase("offline")) {
                    statusIcon.setImageResource(R.drawable.ic_status_offline);
                    statusText = R.string.host_status_offline;
                } else if (status.equalsIgnoreCase("idle")) {
                    statusIcon.setImageResource(R.drawable.ic_status_idle);
                    // A null sharing flag counts as not sharing.
                    if (host.isSharingEnabled() != null && host.isSharingEnabled()) {
                        statusText = R.string.host_status_sharing;
                    } else {
                        statusText = R.string.host_status_idle;
                    }
                }

                if (statusText != 0) {
                    setTextRes(7, statusText);
                }

                // Id, subtitle and label default to grey #666666, and an offline host uses the
                // lighter #D1D1D1. An idle host's label alone turns blue #68b1ff, while its id and
                // subtitle stay grey.
                color = Color.parseColor("#666666");
                if (status.equalsIgnoreCase("offline")) {
                    color = Color.parseColor("#D1D1D1");
                }
                if (status.equalsIgnoreCase("idle")) {
                    setTextColorAt(7, Color.parseColor("#68b1ff"));
                } else {
                    setTextColorAt(7, color);
                }
                setTextColorAt(2, color);
                setTextColorAt(3, color);
            }
        } else if (type == 2) {
            // For type 2 the item is the whole list passed to setBanners, not a single banner.
            final List<BannerInfo> banners = (List<BannerInfo>) item;

            Banner banner = (Banner) getViewAt(0);
            // The banner hands each BannerInfo as the path. A banner without an original URL
            // leaves its image view empty.
            banner.setImageLoader(new ImageLoaderInterface<ImageView>() {
                @Override
                public ImageView createImageView(Context context) {
                    return new ImageView(context);
                }

                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    BannerInfo bannerInfo = (BannerInfo) path;
                    if (bannerInfo.getBanner() != null && bannerInfo.getBanner().getOriginalUrl() != null) {
                        ImageLoader.getInstance().displayImage(bannerInfo.getBanner().getOriginalUrl(), imageView);
                    }
                }
            });

            banner.setDelayTime(5000);
            banner.setImages(banners);

            // A title is added for every banner, with "" for a missing description, so titles stay
            // aligned with images by index.
            List<String> bannerTitles = new ArrayList<>();
            for (BannerInfo bannerInfo : banners) {
                if (bannerInfo.getDesc() != null) {
                    bannerTitles.add(bannerInfo.getDesc());
                } else {
                    bannerTitles.add("");
                }
            }
            banner.setBannerTitles(bannerTitles);

            banner.setIndicatorGravity(7);
            banner.setBannerStyle(4);
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The bounds check drops clicks whose position has no matching BannerInfo.
                    if (position < banners.size()) {
                        BannerInfo bannerInfo = banners.get(position);
                        BannerEvent bannerEvent = new BannerEvent(bannerInfo);
                        EventBus.getDefault().post(bannerEvent);
                    }
                }
            });

            banner.start();
        }
    }

    @Override
    public boolean isItemViewTypePinned(int i) {
        // Only section headers stay pinned while scrolling.
        return i == 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * setHost and setSeries both add type 1 rows, so host rows and series rows bind the same way.
     */
    public void setHost(AppHost host) {
        addItem(1, host);
    }

    public void setSeries(List series) {
        addItems(1, series);
    }

    public void setBanners(List bannerInfos) {
        addItem(2, bannerInfos);
    }

    public void setHeader(String header) {
        addItem(0, header);
    }

    public boolean isSeriesItem(int position) {
        // The count check comes first, so an out-of-range position returns false instead of
        // failing in getItemViewType.
        if (position < getCount() && getItemViewType(position) == 1) {
            return true;
        }
        return false;
    }
}
