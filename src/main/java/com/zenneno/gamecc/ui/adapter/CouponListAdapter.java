/*
 * Lists coupons for picking one: a count header (type 0), a "no coupon" option row (type 1) and
 * one row per coupon (type 2). setCoupons records the selected id before adding rows. onBindItem
 * then shows the check mark at index 0 on the single row that matches it.
 */
package com.zenneno.gamecc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.github.kevinsawicki.wishlist.MultiTypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.list.PinnedSectionListView;

import io.swagger.client.model.Coupon;

import java.util.List;

public class CouponListAdapter extends MultiTypeAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context context;
    /**
     * -1 means the "no coupon" option is the selection.
     */
    private Long selectedId = -1L;

    public CouponListAdapter(Context context, LayoutInflater layoutInflater) {
        super(layoutInflater);
        this.context = context;
    }

    @Override
    protected int getLayoutId(int type) {
        // The option row and the coupon rows share one layout, so both have the check, title and
        // description views.
        if (type == 2 || type == 1) {
            return R.layout.item_coupon;
        } else {
            return R.layout.item_count_header;
        }
    }

    @Override
    protected int[] getViewIds(int type) {
        if (type == 2 || type == 1) {
            return new int[]{R.id.item_check, R.id.item_title, R.id.item_desc};
        } else {
            return new int[]{R.id.item_title};
        }
    }

    @Override
    protected void onBindItem(int position, Object item, int type) {
        if (type == 0) {
            setText(0, (String) item);
        } else if (type == 1) {
            setText(1, (String) item);
            setText(2, "");
            // Index 0 shows only on the row that matches the selection: the option row when
            // selectedId is -1, or a coupon row whose id equals selectedId. Every other row hides
            // it. selectedId must not be null, since both checks dereference it.
            if (selectedId.longValue() == -1L) {
                setVisible(0, true);
            } else {
                setVisible(0, false);
            }
        } else {
            Coupon coupon = (Coupon) item;
            if (coupon != null) {
                setText(1, coupon.getDesc());
                setText(2, coupon.getCampaign());
                // Long.equals compares values. A coupon whose id is null never matches, so it
                // never shows the check.
                if (selectedId.equals(coupon.getId())) {
                    setVisible(0, true);
                } else {
                    setVisible(0, false);
                }
            } else {
                // A null coupon hides index 0, and its texts are left as they were.
                setVisible(0, false);
            }
        }
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * selectedId must not be null, because onBindItem dereferences it. totalCount is shown as
     * given and need not equal the list size. For example, three coupons with totalCount 10 and
     * selectedId 42 give coupons_count followed by 10, the option row, and three coupons, with the
     * check only on id 42.
     */
    public void setCoupons(List coupons, Long totalCount, Long selectedId) {
        this.selectedId = selectedId;
        addItem(0, context.getResources().getString(R.string.coupons_count) + totalCount);
        addItem(1, context.getResources().getString(R.string.no_coupon));
        addItems(2, coupons);
    }

    public boolean isCouponItem(int position) {
        return getItemViewType(position) == 2;
    }

    /**
     * Returns true for the option row (type 1); the count row is type 0.
     */
    public boolean isHeaderItem(int position) {
        return getItemViewType(position) == 1;
    }
}
