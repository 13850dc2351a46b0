/*
 * Shows a form for quickly creating an app host. It extends the base edit form with a section that
 * reports the host PC's connection state, name and app count, then a create button and an empty
 * trailing section. The shared presenter drives the rows: when it reports a selected host,
 * refreshHostInfo copies that state in, both when the form is built and on each
 * ApphostUpdateEvent. Until a host is selected, the status row offers to create a host on the PC
 * or to search for one. A UriEvent's uuid, host and ip query parameters are handed to the
 * presenter as the host details.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.ApphostUpdateEvent;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.quemb.qmbform.OnFormRowClickListener;
import com.quemb.qmbform.descriptor.FormDescriptor;
import com.quemb.qmbform.descriptor.FormItemDescriptor;
import com.quemb.qmbform.descriptor.RowDescriptor;
import com.quemb.qmbform.descriptor.SectionDescriptor;
import com.quemb.qmbform.descriptor.Value;

import io.swagger.client.model.NewAppHost;

import java.util.List;

import javax.inject.Inject;

import events.UriEvent;
import launcher.CreateHostLauncher;

public class ApphostQuickCreateFragment extends ApphostEditFragment {
    /**
     * The three row fields are assigned in createFormDescriptor, which must run before
     * refreshHostInfo or the create dialog touch them.
     */
    private RowDescriptor hostStatusRow;
    private RowDescriptor hostInfoRow;
    private RowDescriptor hostAppsRow;

    @Inject
    public ApphostQuickCreateFragment() {
    }

    /**
     * Does nothing unless the form validates. With a host selected, the presenter syncs at once.
     * Otherwise a dialog is shown whose positive button offers the ways to add the host PC (as the
     * status row does) and whose negative button only dismisses.
     */
    private void showCreateDialog() {
        // An invalid form stops here, so neither sync nor the prompt happens.
        if (!validateForm()) {
            return;
        }

        if (presenter.isSelecting()) {
            presenter.sync();
        } else {
            AlertDialog.Builder builder = LightAlertDialog.Builder.obtain(getContext());
            builder.setTitle(R.string.create_host_not_ready);
            builder.setPositiveButton(R.string.connect, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reuses the status row's own listener, so the connect button opens the same
                    // add-host chooser. No host was selected when this dialog was built, so that
                    // listener normally goes on to the chooser instead of returning early.
                    hostStatusRow.getOnFormRowClickListener().onFormRowClick(hostStatusRow);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * With no host selected, the rows keep their not-set text. Otherwise the status shows
     * connected, and the name is copied only when present, so a null name keeps the previous text.
     * The apps row formats the series count, so three series fill host_apps_count with 3.
     */
    private void refreshHostInfo() {
        if (!presenter.isSelecting()) {
            return;
        }

        hostStatusRow.getValue().setValue(getResources().getString(R.string.host_connected));
        NewAppHost host = presenter.getEditingHost(false);
        if (host.getName() != null) {
            hostInfoRow.getValue().setValue(host.getName());
        }

        List appList = presenter.getSeriesList();
        hostAppsRow.getValue().setValue(String.format(getResources().getString(R.string.host_apps_count), appList.size()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.new_host);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops items added by the base form so only this screen's menu shows.
        menu.clear();
        inflater.inflate(R.menu.apphost_quick_create, menu);
        MenuItem unlockMenuItem = menu.findItem(R.id.m_unlock);
        // The title comes from a string resource here, overriding whatever the menu resource sets.
        unlockMenuItem.setTitle(getResources().getString(R.string.action_unlock));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(final ApphostUpdateEvent event) {
        // Any host update re-reads the presenter's state into the info rows.
        refreshHostInfo();
    }

    @Override
    public void onFormRowClick(FormItemDescriptor formRow) {
        // Base handling runs first. Rows without a tag are ignored, and only the row tagged
        // create, matched without regard to case, opens the create flow.
        super.onFormRowClick(formRow);

        String tag = formRow.getTag();
        if (tag == null) {
            return;
        }

        if (tag.equalsIgnoreCase("create")) {
            showCreateDialog();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.m_unlock) {
            // The unlock item is consumed without any action.
            return true;
        } else if (id == R.id.m_report) {
            getActivity().startActivity(WebViewActivity.newIntent(getActivity(), ServerApi.genGameCCUrl("/report/")));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected FormDescriptor createFormDescriptor() {
        // Builds on the base form, so the sections below follow whatever the base class adds.
        FormDescriptor form = super.createFormDescriptor();

        SectionDescriptor infoSection = SectionDescriptor.newInstance("section_info", "");
        form.addSection(infoSection);

        hostStatusRow = RowDescriptor.newInstance("host_status", "detailInline", getResources().getString(R.string.host_pc), new Value(getResources().getString(R.string.not_set)));
        hostStatusRow.setOnFormRowClickListener(new OnFormRowClickListener() {
            @Override
            public void onFormRowClick(FormItemDescriptor formRow) {
                // Once a host is selected, the status row does nothing.
                if (presenter.isSelecting()) {
                    return;
                }

                String[] itemTitles;
                itemTitles = new String[]{getResources().getString(R.string.create_on_pc),
                        getResources().getString(R.string.search_host_pc)};

                // Single-choice list with nothing preselected (-1). Index 0 starts host creation
                // on the PC; any other index starts a host search in the hosting activity, which
                // must be an ApphostActivity.
                LightAlertDialog.Builder.obtain(getActivity())
                        .setTitle(R.string.add_host_pc)
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setSingleChoiceItems(itemTitles, -1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == 0) {
                                    CreateHostLauncher.getInstance().start(getActivity());
                                } else {
                                    ((ApphostActivity) getActivity()).startHostSearch();
                                }
                            }
                        }).show();
            }
        });

        infoSection.addRow(hostStatusRow);
        hostInfoRow = RowDescriptor.newInstance("host_info", "textViewInline", getResources().getString(R.string.host_pc_name), new Value(getResources().getString(R.string.not_set)));
        // Read-only; only refreshHostInfo changes this row's value.
        hostInfoRow.setDisabled(true);
        infoSection.addRow(hostInfoRow);
        hostAppsRow = RowDescriptor.newInstance("host_apps", "detailInline", getResources().getString(R.string.host_pc_apps), new Value(getResources().getString(R.string.not_set)));
        hostAppsRow.setOnFormRowClickListener(new OnFormRowClickListener() {
            @Override
            public void onFormRowClick(FormItemDescriptor formRow) {
                ((ApphostActivity) getActivity()).showHostApps();
            }
        });

        infoSection.addRow(hostAppsRow);

        SectionDescriptor section = SectionDescriptor.newInstance("section_create", "");
        form.addSection(section);

        // The tag create is what onFormRowClick matches to open the create flow.
        RowDescriptor buttonRow = RowDescriptor.newInstance("create", "buttonInline", getResources().getString(R.string.create_host));
        section.addRow(buttonRow);

        SectionDescriptor dummy = SectionDescriptor.newInstance("section_dummy", "");
        form.addSection(dummy);

        // Fills the new rows at once in case a host was already selected before the form was
        // built.
        refreshHostInfo();

        return form;
    }

    public void onEventMainThread(UriEvent event) {
        Uri uri = event.getUri();
        if (uri == null) {
            return;
        }

        // Uri.getQueryParameter returns null for absent keys, so missing parameters reach the
        // presenter as null.
        presenter.saveHostDetails(uri.getQueryParameter("uuid"), uri.getQueryParameter("host"),
                uri.getQueryParameter("ip"));
    }
}
