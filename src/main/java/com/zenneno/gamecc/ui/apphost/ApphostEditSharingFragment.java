/*
 * Builds and edits a form for a new sharing. createFormDescriptor lays out an info text row, an
 * offering picker, a read-only offering info row and an auto-confirm switch, all seeded from the
 * presenter's createSharing(true) and getSeriesSelection(). onValueChanged then writes each edit
 * into the NewSharing returned by createSharing(false), matching rows by their tags. The presenter
 * is taken from the hosting ApphostActivity in onAttach, and both form callbacks read it.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.Context;
import android.os.Bundle;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.FormFragment;
import com.quemb.qmbform.descriptor.DataSource;
import com.quemb.qmbform.descriptor.DataSourceListener;
import com.quemb.qmbform.descriptor.FormDescriptor;
import com.quemb.qmbform.descriptor.FormItemDescriptor;
import com.quemb.qmbform.descriptor.RowDescriptor;
import com.quemb.qmbform.descriptor.SectionDescriptor;
import com.quemb.qmbform.descriptor.Value;

import io.swagger.client.model.NewSharing;
import io.swagger.client.model.OfferingItem;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ApphostEditSharingFragment extends FormFragment implements ApphostContract.FragmentView {

    @Inject
    public ApphostEditSharingFragment() {
    }

    /**
     * Set in onAttach from the hosting ApphostActivity; both createFormDescriptor and
     * onValueChanged dereference it.
     */
    private ApphostContract.Presenter presenter;

    /**
     * Kept from createFormDescriptor so that onValueChanged can show the info of the offering
     * picked in the item row.
     */
    private RowDescriptor itemInfoRow;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Casting the activity means this fragment can only be attached to an ApphostActivity.
        setPresenter(((ApphostActivity)getActivity()).getPresenter());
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
    }

    @Override
    public void onFormRowClick(FormItemDescriptor formItemDescriptor) {

        final String rowTag = formItemDescriptor.getTag();

    }

    @Override
    public void onValueChanged(RowDescriptor rowDescriptor, Value oldValue, Value newValue) {
        // Tags checked here must match the ones given to the rows in createFormDescriptor; any
        // other tag, such as item_info, changes nothing on the sharing.
        final String rowTag = rowDescriptor.getTag();

        NewSharing newSharing = presenter.createSharing(false);
        if (rowTag.equals("info")) {
            newSharing.setInfo(newValue.getValue().toString());
        }
        else
        if (rowTag.equals("item")) {
            // The picker reports an offering's name, so it is mapped back by name: the first
            // offering with that name supplies the id and the info text. If none matches, or the
            // presenter has no selection, the sharing keeps its previous item.
            final String itemName = newValue.getValue().toString();
            List<OfferingItem> offerings = presenter.getSeriesSelection();
            if (offerings != null) {
                for (OfferingItem item : offerings) {
                    if (item.getName().equals(itemName)) {
                        newSharing.setOfferingItemId(item.getId());
                        itemInfoRow.getValue().setValue(item.getInfo());
                        break;
                    }
                }
            }
        }
        else
        if (rowTag.equals("auto_confirm")) {
            // The booleanSwitch row reports its state as a Boolean, which is cast back here.
            newSharing.setAutoConfirm((Boolean) newValue.getValue());
        }
    }

    @Override
    protected FormDescriptor createFormDescriptor() {
        FormDescriptor formDescriptor = FormDescriptor.newInstance();
        NewSharing newSharing = presenter.createSharing(true);

        final SectionDescriptor infoSection = SectionDescriptor.newInstance("section_info", "");
        formDescriptor.addSection(infoSection);
        // The info text is prefilled from the sharing and capped at 300 characters.
        RowDescriptor rowDescriptor = RowDescriptor.newInstance("info", "detailTextInline", getResources().getString(R.string.apphost_name), new Value<>(newSharing.getInfo()));
        rowDescriptor.setHint(R.string.info_name_example_nonnull);
        rowDescriptor.setMaxLength(300);
        infoSection.addRow(rowDescriptor);

        // Names feed the picker. itemName and itemInfo stay empty unless an offering's id equals
        // the sharing's offeringItemId; for example, a sharing holding id 7 preselects the
        // offering with id 7 and shows its info.
        final List<String> names = new ArrayList<>();
        String itemName = "";
        String itemInfo = "";
        final List<OfferingItem> offerings = presenter.getSeriesSelection();
        if (offerings != null) {
            for (OfferingItem offering : offerings) {
                names.add(offering.getName());
                if (newSharing.getOfferingItemId() != null && newSharing.getOfferingItemId().equals(offering.getId())) {
                    itemName = offering.getName();
                    itemInfo = offering.getInfo();
                }
            }
        }

        RowDescriptor itemSelector = RowDescriptor.newInstance("item", "selectorPickerDialog", getResources().getString(R.string.offering_item), new Value<>(itemName));
        // The picker reads the names list captured above each time it loads, so it lists the
        // offerings as they were when the form was built.
        itemSelector.setDataSource(new DataSource() {
            @Override
            public void loadData(DataSourceListener dataSourceListener) {
                dataSourceListener.onDataSourceLoaded(names);
            }
        });
        infoSection.addRow(itemSelector);

        // Disabled, so its value changes only through onValueChanged when an offering is picked.
        itemInfoRow = RowDescriptor.newInstance("item_info", "textViewInline", getResources().getString(R.string.offering_item_info), new Value<>(itemInfo));
        itemInfoRow.setDisabled(true);
        infoSection.addRow(itemInfoRow);

        final SectionDescriptor otherSection = SectionDescriptor.newInstance("section_other", "");
        formDescriptor.addSection(otherSection);
        otherSection.addRow(RowDescriptor.newInstance("auto_confirm", "booleanSwitch", getResources().getString(R.string.auto_confirm_sale), new Value<>(newSharing.isAutoConfirm())));

        final SectionDescriptor dummySection = SectionDescriptor.newInstance("section_dummy", "");
        formDescriptor.addSection(dummySection);

        return formDescriptor;
    }

    public void setPresenter(ApphostContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
