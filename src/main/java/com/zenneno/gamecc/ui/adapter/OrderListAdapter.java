/*
 * Lists orders under a summary row (type 0), with date headers (type 1) that stay pinned while
 * scrolling, above order rows (type 2). setOrders stores the total, counts today's orders and
 * inserts a header whenever an order's day differs from the previous order's. The summary row
 * reads total and todayCount from fields when it is bound.
 */
package com.zenneno.gamecc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.github.kevinsawicki.wishlist.MultiTypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.list.PinnedSectionListView;
import com.zenneno.gamecc.util.ImageUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.swagger.client.model.Offer;
import io.swagger.client.model.Resource;

import java.util.Iterator;
import java.util.List;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneId;

public class OrderListAdapter extends MultiTypeAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context context;
    /**
     * total comes from the caller, and todayCount is computed in setOrders. Both feed only the
     * summary row.
     */
    private long total = 0;
    private long todayCount = 0;

    public OrderListAdapter(Context context, LayoutInflater layoutInflater) {
        super(layoutInflater);
        this.context = context;
    }

    @Override
    protected int getLayoutId(int type) {
        // Type 2 is an order, 1 a date header, and anything else the summary.
        if (type == 2) {
            return R.layout.item_order;
        } else if (type == 1) {
            return R.layout.item_date_header;
        } else {
            return R.layout.item_order_summary;
        }
    }

    @Override
    protected int[] getViewIds(int type) {
        if (type == 2) {
            return new int[]{R.id.item_icon, R.id.item_title, R.id.item_subtitle, R.id.item_order_status};
        } else if (type == 1) {
            return new int[]{R.id.item_title};
        } else {
            return new int[]{R.id.item_title, R.id.item_subtitle};
        }
    }

    @Override
    protected void onBindItem(int position, Object item, int type) {
        int resStatus = 0;
        if (type == 1) {
            setText(0, (String) item);
        } else if (type == 2) {
            Offer order = (Offer) item;
            if (order != null) {
                Resource user = order.getUserAvatarUrl();
                if (user != null) {
                    String iconUrl = ImageUtils.getSmall(user);
                    ImageLoader.getInstance().displayImage(iconUrl, getImageView(0));
                } else {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ico_avatar, getImageView(0));
                }
                setText(1, order.getUserDisplayname());
                OffsetDateTime expDate = order.getExpireDate();
                if (expDate != null) {
                    // The expiry is converted to the device's default time zone before formatting.
                    setText(2, context.getResources().getString(R.string.offer_expires)
                            + net.datafans.android.common.helper.DateHelper.formatDateTime(LocalDateTime.ofInstant(expDate.toInstant(), ZoneId.systemDefault())));
                } else {
                    setText(2, "");
                }
                // getStatus must not be null. A status outside the five known ones shows an empty
                // label.
                if (order.getStatus().equalsIgnoreCase("PENDING")) {
                    resStatus = R.string.order_status_pending;
                } else if (order.getStatus().equalsIgnoreCase("WAITPAY")) {
                    resStatus = R.string.order_status_waitpay;
                } else if (order.getStatus().equalsIgnoreCase("CONFIRMED")) {
                    resStatus = R.string.order_status_confirmed;
                } else if (order.getStatus().equalsIgnoreCase("FINISH")) {
                    resStatus = R.string.order_status_finished;
                } else if (order.getStatus().equalsIgnoreCase("CANCELED")) {
                    resStatus = R.string.order_status_canceled;
                }
                if (resStatus != 0) {
                    setTextRes(3, resStatus);
                } else {
                    setText(3, "");
                }
            }
        } else {
            // The summary shows the field values, not the placeholder item added in setOrders.
            setText(0, context.getResources().getString(R.string.orders_total) + total);
            setText(1, context.getResources().getString(R.string.orders_today) + todayCount);
        }
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Headers follow changes in day between neighbouring orders, so input should be sorted by
     * date. Days Mon, Mon, Tue, Mon give headers Mon, Tue, Mon. Orders with a null date are
     * skipped: they get no row and are not counted as today's. Only todayCount is reset here. Rows
     * append to any already present.
     */
    public void setOrders(List orders, long total) {
        this.total = total;
        this.todayCount = 0;
        String prevDate = "";

        // This placeholder only reserves the summary row; its text comes from the fields at bind
        // time.
        addItem(0, "");

        // Today is formatted the same way as each order day, so the two can be compared as
        // strings.
        String today = net.datafans.android.common.helper.DateHelper.formatDay(LocalDateTime.now());

        Iterator itr = orders.iterator();
        while (itr.hasNext()) {
            Offer order = (Offer) itr.next();
            OffsetDateTime date = order.getDate();
            if (date != null) {
                String displayDate = net.datafans.android.common.helper.DateHelper.formatDay(LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault()));
                if (displayDate.equalsIgnoreCase(today)) {
                    todayCount++;
                }
                if (prevDate.isEmpty() || !displayDate.equalsIgnoreCase(prevDate)) {
                    prevDate = displayDate;
                    addItem(1, prevDate);
                }
                addItem(2, order);
            }
        }
    }

    public boolean isOrderItem(int position) {
        return getItemViewType(position) == 2;
    }
}
