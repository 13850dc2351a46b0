/*
 * Builds the host details page as a form and routes taps on its rows. The presenter, taken from
 * the hosting ApphostActivity when the fragment attaches, supplies the current AppHost and the
 * locked flag, and createFormDescriptor turns them into an info section and an action section. The
 * row tags set in createFormDescriptor are the keys that onFormRowClick matches on, so a tag has
 * to be changed in both places together. Most taps hand off to the activity's show methods or
 * start another activity.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.Context;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.FormFragment;
import com.zenneno.gamecc.ui.user.UserActivity;
import com.quemb.qmbform.descriptor.FormDescriptor;
import com.quemb.qmbform.descriptor.FormItemDescriptor;
import com.quemb.qmbform.descriptor.RowDescriptor;
import com.quemb.qmbform.descriptor.SectionDescriptor;
import com.quemb.qmbform.descriptor.Value;

import io.swagger.client.model.AppHost;

import net.datafans.android.common.helper.DateHelper;

public class ApphostMoreFragment extends FormFragment implements ApphostContract.FragmentView {
    private ApphostContract.Presenter presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an ApphostActivity; any other host throws
        // ClassCastException. Both createFormDescriptor and onFormRowClick read the presenter set
        // here.
        setPresenter(((ApphostActivity)this.getActivity()).getPresenter());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Value changes are ignored; every action on this page is driven by row clicks instead.
     */
    @Override
    public void onValueChanged(RowDescriptor rowDescriptor, Value oldValue, Value newValue) {

    }

    @Override
    public void onFormRowClick(FormItemDescriptor formItemDescriptor) {
        String tag = formItemDescriptor.getTag();
        // Items without a tag have no action.
        if (tag == null) {
            return;
        }

        if (tag.equals("owner")) {
            AppHost host = presenter.getCurrentHost();
            // Opens the owner's profile using the owner id of the current host; the string extra
            // is passed as it stands to UserActivity.createIntent.
            this.getActivity().startActivity(UserActivity.createIntent(this.getActivity(), host.getOwnerId(), "com.zenneno.gamecc.extra.user.fragment.main"));
        } else
        if (tag.equals("follower")) {
            ((ApphostActivity)this.getActivity()).showFollowers();
        } else
        if (tag.equals("visitor")) {
            ((ApphostActivity)this.getActivity()).showVisitors();
        } else
        if (tag.equals("order")) {
            ((ApphostActivity)this.getActivity()).showOrders();
        } else
        if (tag.equals("edit")) {
            ((ApphostActivity)this.getActivity()).showEdit();
        } else
        if (tag.equals("follow")) {
            // Asks the presenter to load, then flips the button title right here, whatever load
            // does with the host's follow state.
            presenter.load();
            // Toggle the button title between its two states
            if (formItemDescriptor.getTitle().equalsIgnoreCase(getString(R.string.unfollow))) {
                formItemDescriptor.setTitle(getString(R.string.follow));
            } else {
                formItemDescriptor.setTitle(getString(R.string.unfollow));
            }
        } else
        if (tag.equals("diag")) {
            // Diagnostics are opened for the presenter's user id, not for the host's owner id.
            startActivity(DiagnosticActivity.createIntent(getActivity(), presenter.getUserId()));
        }
    }

    @Override
    protected FormDescriptor createFormDescriptor() {
        AppHost host = presenter.getCurrentHost();
        FormDescriptor formDescriptor = FormDescriptor.newInstance();
        // With no host loaded yet the page is an empty form, so there is no row to click.
        if (host == null) {
            return formDescriptor;
        }

        SectionDescriptor sectionDescriptor = SectionDescriptor.newInstance(
                "section", "");

        formDescriptor.addSection(sectionDescriptor);

        sectionDescriptor.addRow(
                RowDescriptor.newInstance("owner", "detailInline", getString(R.string.owner), new Value(host.getOwnerDisplayname()))
                );
        sectionDescriptor.addRow(
                RowDescriptor.newInstance("create_date", "textInline", getString(R.string.create_date), new Value(DateHelper.formatDate(this.getContext(), host.getCreateTime())))
        );
        sectionDescriptor.addRow(
                RowDescriptor.newInstance("follower", "detailInline", getString(R.string.followers), new Value(""))
        );
        sectionDescriptor.addRow(
                RowDescriptor.newInstance("visitor", "detailInline", getString(R.string.visitors), new Value(""))
        );
        sectionDescriptor.addRow(
                RowDescriptor.newInstance("order", "detailInline", getString(R.string.orders), new Value(""))
        );
        // The edit row appears only when the presenter reports locked, and the follow button below
        // only when it does not, so at most one of the two is shown.
        if (presenter.isLocked()) {
            sectionDescriptor.addRow(
                    RowDescriptor.newInstance("edit", "detailInline", getString(R.string.edit_host), new Value(""))
            );
        }

        sectionDescriptor = SectionDescriptor.newInstance("section_action", "");
        formDescriptor.addSection(sectionDescriptor);

        if (!presenter.isLocked()) {
            RowDescriptor rowDescriptor = RowDescriptor.newInstance("follow", "buttonInline", "");
            // The first title follows the host's following flag; after that onFormRowClick flips
            // it on each tap.
            if (host.isFollowing()) {
                rowDescriptor.setTitle(getString(R.string.unfollow));
            } else {
                rowDescriptor.setTitle(getString(R.string.follow));
            }
            sectionDescriptor.addRow(rowDescriptor);
        }

        sectionDescriptor.addRow(
                RowDescriptor.newInstance("diag", "buttonInline", getString(R.string.diagnose))
        );

        formDescriptor.addSection(SectionDescriptor.newInstance("section_dummy", ""));

        return formDescriptor;
    }

    public void setPresenter(ApphostContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
