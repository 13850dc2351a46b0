/*
 * Lets the user order time on the host's current sharing and shows a running price for it.
 * createFormDescriptor builds rows from the first offering item of the presenter's sharing and
 * keeps the total price, coupon and balance rows in fields so that later events can rewrite them.
 * Each change of count or coupon goes through refreshOffer, which marks the price pending and asks
 * the presenter for a new quote; a PriceUpdateEvent for the same sharing then stores the price and
 * updatePriceRows redraws the rows. The submit dialog sends the same kind of NewOffer through
 * presenter.createOffer. EventBus delivery is tied to the view: registered in onViewCreated and
 * released in onDestroyView.
 */
package com.zenneno.gamecc.ui.apphost;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.AccountUpdateEvent;
import com.zenneno.gamecc.event.PriceUpdateEvent;
import com.zenneno.gamecc.ui.component.FormFragment;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.quemb.qmbform.OnFormRowClickListener;
import com.quemb.qmbform.descriptor.DataSource;
import com.quemb.qmbform.descriptor.DataSourceListener;
import com.quemb.qmbform.descriptor.FormDescriptor;
import com.quemb.qmbform.descriptor.FormItemDescriptor;
import com.quemb.qmbform.descriptor.RowDescriptor;
import com.quemb.qmbform.descriptor.SectionDescriptor;
import com.quemb.qmbform.descriptor.Value;

import io.swagger.client.model.Coupon;
import io.swagger.client.model.NewOffer;
import io.swagger.client.model.OfferingItem;
import io.swagger.client.model.Price;
import io.swagger.client.model.Sharing;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ApphostOrderFragment extends FormFragment implements ApphostContract.FragmentView {
    /**
     * Number of duration units chosen; 0 means nothing is chosen yet, and it is replaced by the
     * item's offerMin when the form is built.
     */
    private Integer count = 0;
    private ApphostContract.Presenter presenter;
    /**
     * Last quoted price for this sharing, null until a matching PriceUpdateEvent arrives; its
     * using coupon decides the coupon id sent with every offer.
     */
    private Price price;
    /**
     * These three rows are created in createFormDescriptor and are null before it runs.
     */
    private RowDescriptor couponRow;
    private RowDescriptor totalPriceRow;
    private RowDescriptor balanceRow;

    @Inject
    public ApphostOrderFragment() {
        super();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the presenter once the activity exists; the presenter has already been set in
        // onAttach.
        presenter.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setPresenter(((ApphostActivity)this.getActivity()).getPresenter());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated; without it the bus would keep this
        // fragment registered and deliver events after its rows are gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus on the main thread for each AccountUpdateEvent, writing the account
     * balance into the balance row, which must already have been built.
     */
    public void onEventMainThread(AccountUpdateEvent event) {
        String balance = (event.account.getBlance()).toString();

        balanceRow.getValue().setValue(balance);
    }

    @Override
    public void onFormRowClick(FormItemDescriptor formItemDescriptor) {
        String tag = formItemDescriptor.getTag();
        if (tag == null) {
            return;
        }

        // Only the submit button is handled here; the coupon and balance rows carry their own
        // listeners set in createFormDescriptor.
        if (tag.equals("submit")) {
            AlertDialog.Builder builder;
            builder = LightAlertDialog.Builder.obtain(this.getContext())
                    .setTitle(R.string.order_confirm_title)
                    .setMessage(R.string.order_confirm_message)
                    .setPositiveButton(R.string.order_confirm_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                            // The sharing is read again at confirm time; if there is none, the
                            // order is dropped without notice.
                            Sharing sharing = presenter.getSharing();
                            if (sharing == null) {
                                return;
                            }
                            NewOffer offer = new NewOffer();
                            offer.setCount(count);
                            offer.setPaymentVersion(1);
                            // Orders always target the first offering item, the same one the form
                            // was built from.
                            offer.setItemId(sharing.getOfferingItems().get(0).getId());
                            // Uses the coupon of the current quote, so the order is sent with the
                            // coupon shown in the coupon row.
                            offer.setUsingCouponId(getUsingCouponId());

                            presenter.createOffer(offer);
                        }
                    })
                    .setNegativeButton(R.string.order_confirm_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            builder.show();
        }
    }

    /**
     * One choice in the count picker: count units of duration each, with toString giving its text
     * label.
     */
    class OfferDuration {
        public int count = 0;
        public long duration = 0;

        OfferDuration(int count, long duration) {
            this.count = count;
            this.duration = duration;
        }

        // Total time in minutes below one hour, otherwise in hours
        @Override
        public String toString() {
            // The product is a long because duration is long, and it is treated as seconds: count
            // 3 and duration 600 give 1800, below 3600, so the label is 30 minutes; count 6 and
            // duration 900 give 5400, shown as 1.5 hours. The minute value is truncated, so 90
            // seconds shows as 1 minute.
            long total = this.count * this.duration;
            if (total < 3600) {
                return String.valueOf((int)(total * 1.0 / 60)) + getResources().getString(R.string.unit_minutes);
            } else {
                return String.format("%.1f", (total * 1.0 / 3600)) + getResources().getString(R.string.unit_hours);
            }
        }
    }

    @Override
    public void onValueChanged(RowDescriptor rowDescriptor, Value oldValue, Value newValue) {
        // Only the count picker matters here, and the offer is re-quoted only when the picked
        // count differs from the current one, so reselecting the same choice sends no request.
        if (rowDescriptor.getTag().equals("item")) {
            // The picker's values are the OfferDuration objects built in createFormDescriptor,
            // which is what makes this cast hold for this row.
            OfferDuration offerDuration = (OfferDuration)newValue.getValue();
            Integer newCount = offerDuration.count;
            if (!newCount.equals(count)) {
                count = newCount;
                refreshOffer();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onViewCreated(view, savedInstanceState);
    }

    private void refreshOffer() {
        Sharing sharing = presenter.getSharing();
        if (sharing == null) {
            return;
        }

        // Until the new quote arrives the total shows the pending text; before the form is built
        // the row is null and this step is skipped.
        if (count != null && totalPriceRow != null) {
            totalPriceRow.getValue().setValue(getResources().getString(R.string.price_pending));
        }
        NewOffer offer = new NewOffer();
        offer.setCount(count);
        offer.setPaymentVersion(1);
        offer.setItemId(sharing.getOfferingItems().get(0).getId());
        offer.setUsingCouponId(getUsingCouponId());
        // In this class a new price is taken in only by the PriceUpdateEvent handler, not by this
        // call.
        presenter.updateOffer(offer);
    }

    @Override
    protected FormDescriptor createFormDescriptor() {
        FormDescriptor formDescriptor = FormDescriptor.newInstance();
        Sharing sharing = presenter.getSharing();
        if (sharing == null) {
            // With no sharing yet the form is empty and no offer is quoted.
            return formDescriptor;
        }
        OfferingItem offeringItem = sharing.getOfferingItems().get(0);

        RowDescriptor rowDescriptor;

        SectionDescriptor sectionDescriptor = SectionDescriptor.newInstance(
                "section_info", "");

        formDescriptor.addSection(sectionDescriptor);

        rowDescriptor = RowDescriptor.newInstance(
                "info", "textViewInline", offeringItem.getName(),
                new Value(offeringItem.getPrice().toString() + getResources().getString(R.string.price_unit)));
        rowDescriptor.setDisabled(true);
        sectionDescriptor.addRow(rowDescriptor);

        // Details join the item's info and the sharing's info, each followed by a newline; either
        // part is left out when null, and with both missing the text is empty.
        String details = "";
        if (offeringItem.getInfo() != null) {
            details += offeringItem.getInfo();
            details += "\n";
        }

        if (sharing.getInfo() != null) {
            details += sharing.getInfo();
            details += "\n";
        }
        rowDescriptor = RowDescriptor.newInstance(
                "detail", "textView", getResources().getString(R.string.order_details),
                new Value(details));
        rowDescriptor.setDisabled(true);
        sectionDescriptor.addRow(rowDescriptor);

        /* offering items */
        sectionDescriptor = SectionDescriptor.newInstance(
                "section_count", "");
        formDescriptor.addSection(sectionDescriptor);

        final List durations = new ArrayList();
        // One choice per count from offerMin to offerMax inclusive: min 1 and max 3 give three
        // choices of 1, 2 and 3 durations. If offerMax is below offerMin the list is empty.
        for (Integer i = offeringItem.getOfferMin(); i <= offeringItem.getOfferMax(); i++) {
            durations.add(new OfferDuration(i, offeringItem.getDuration()));
        }

        // Keeps a count picked earlier when the form is rebuilt; only the first build falls back
        // to offerMin.
        if (count == 0) {
            count = offeringItem.getOfferMin();
        }
        rowDescriptor = RowDescriptor.newInstance(
                "item", "selectorPickerDialog", getResources().getString(R.string.order_count),
                new Value(new OfferDuration(count, offeringItem.getDuration())));

        // The picker is fed the list built above each time it loads its data.
        rowDescriptor.setDataSource(new DataSource() {
            @Override
            public void loadData(DataSourceListener dataSourceListener) {
                dataSourceListener.onDataSourceLoaded(durations);
            }
        });
        sectionDescriptor.addRow(rowDescriptor);

        /* pricing */
        sectionDescriptor = SectionDescriptor.newInstance(
                "section_price", "");
        formDescriptor.addSection(sectionDescriptor);

        totalPriceRow = RowDescriptor.newInstance(
                "total_price", "textViewInline", getResources().getString(R.string.total_price),
                new Value("0"));
        totalPriceRow.setDisabled(true);
        sectionDescriptor.addRow(totalPriceRow);

        couponRow = RowDescriptor.newInstance(
                "coupon", "detailInline", getResources().getString(R.string.coupon),
                new Value(""));
        couponRow.setOnFormRowClickListener(new OnFormRowClickListener() {
            @Override
            public void onFormRowClick(FormItemDescriptor formItemDescriptor) {
                showCouponPicker();
            }
        });
        sectionDescriptor.addRow(couponRow);

        balanceRow = RowDescriptor.newInstance(
                "balance", "detailInline", getResources().getString(R.string.balance),
                new Value(getResources().getString(R.string.price_pending)));
        balanceRow.setOnFormRowClickListener(new OnFormRowClickListener() {
            @Override
            public void onFormRowClick(FormItemDescriptor formItemDescriptor) {
                presenter.onPause();
            }
        });
        sectionDescriptor.addRow(balanceRow);

        sectionDescriptor = SectionDescriptor.newInstance(
                "section_action", "");

        formDescriptor.addSection(sectionDescriptor);

        rowDescriptor = RowDescriptor.newInstance("submit", "buttonInline", getResources().getString(R.string.order_submit));
        sectionDescriptor.addRow(rowDescriptor);

        formDescriptor.addSection(SectionDescriptor.newInstance("section_dummy", ""));

        // Fills the price rows from a price kept from an earlier build; with no price they show
        // the pending text.
        updatePriceRows();

        // A quote is requested only when no price is kept, so rebuilding the form after a quote
        // sends no new request.
        if (price == null) {
            refreshOffer();
        }

        return formDescriptor;
    }

    public void setPresenter(ApphostContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void onEventMainThread(PriceUpdateEvent event) {
        Sharing sharing = presenter.getSharing();
        if (sharing == null) {
            return;
        }
        // Events for other sharings, and events without a price, are ignored.
        if (sharing.getId().equals(event.priceId) && event.price != null) {
            this.price = event.price;
            updatePriceRows();
        }
    }

    // 0 while no price is known, -1 when the price uses no coupon
    private Long getUsingCouponId() {
        Long couponId = 0L;
        if (price != null) {
            if (price.getUsingCoupon() != null) {
                couponId = price.getUsingCoupon().getId();
            } else {
                couponId = -1L;
            }
        }
        return couponId;
    }

    private void showCouponPicker() {
        final ApphostActivity apphostActivity = ((ApphostActivity)this.getActivity());
        apphostActivity.showCouponList(new CouponListFragment.SelectionListener() {

            @Override
            public Long getSelectedId() {
                // Lets the coupon list mark the coupon that the current quote uses.
                return getUsingCouponId();
            }

            @Override
            public void onCouponSelected(Coupon coupon) {
                boolean dataChanged = false;
                // A selection made before any price is known is ignored, but the list still
                // closes. The reference check skips picking the very same object.
                if (price != null && coupon != price.getUsingCoupon()) {
                    // Picking no coupon while one is applied counts as a change.
                    if (coupon == null) {
                        dataChanged = true;
                    } else if (price.getUsingCoupon() == null || !price.getUsingCoupon().equals(coupon)) {
                        // A different coupon, compared with equals, also counts as a change.
                        dataChanged = true;
                    }

                    if (dataChanged) {
                        // The choice is written into the stored price so that getUsingCouponId
                        // sends its id with the new quote request; the coupon row keeps its old
                        // text until that quote arrives, while refreshOffer marks the total
                        // pending.
                        price.setUsingCoupon(coupon);
                        refreshOffer();
                    }
                }
                apphostActivity.hideCouponList();
            }
        });
    }

    private void updatePriceRows() {
        // Before the form is built there are no rows to update.
        if (couponRow == null || totalPriceRow == null) {
            return;
        }
        if (price == null) {
            totalPriceRow.getValue().setValue(getResources().getString(R.string.price_pending));
            couponRow.getValue().setValue(getResources().getString(R.string.price_pending));
            return;
        }

        // The coupon row shows the coupon's description, or the no-coupon text when the quote uses
        // none; the total is the quoted total price with the price unit appended.
        Coupon usingCoupon = price.getUsingCoupon();
        if (usingCoupon != null) {
            String desc = usingCoupon.getDesc();
            couponRow.getValue().setValue(desc);
        } else {
            couponRow.getValue().setValue(getResources().getString(R.string.no_coupon));
        }
        totalPriceRow.getValue().setValue(price.getTotalPrice().toString() + getResources().getString(R.string.price_unit));
    }
}
