/*
 * Form for editing the host the presenter is creating or editing. It builds its rows from
 * getEditingHost(false) and writes each changed value straight back into that same object. Rows
 * are matched by tag strings, shared between createFormDescriptor, onValueChanged and
 * onFormRowClick. validateForm checks login and title length before the host is accepted. The
 * fragment is subscribed to EventBus from onActivityCreated until onDestroyView, and the delete
 * section appears only when a current host exists.
 */
package com.zenneno.gamecc.ui.apphost;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.ApphostUpdateEvent;
import com.zenneno.gamecc.ui.component.FormFragment;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.zenneno.gamecc.util.AlertUtils;
import com.zenneno.gamecc.util.ToastUtils;
import com.quemb.qmbform.descriptor.DataSource;
import com.quemb.qmbform.descriptor.DataSourceListener;
import com.quemb.qmbform.descriptor.FormDescriptor;
import com.quemb.qmbform.descriptor.FormItemDescriptor;
import com.quemb.qmbform.descriptor.RowDescriptor;
import com.quemb.qmbform.descriptor.SectionDescriptor;
import com.quemb.qmbform.descriptor.Value;

import io.swagger.client.model.NewAppHost;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ApphostEditFragment extends FormFragment implements ApphostContract.FragmentView {
    protected ApphostContract.Presenter presenter;
    /**
     * Kept so that switching sharing on or off can enable or disable this row. It is created in
     * createFormDescriptor, which therefore has to run before onValueChanged.
     */
    private RowDescriptor shareSetupRow;

    /**
     * Picker entry for one theme id. toString builds its label from the theme string followed by
     * the id, so id 3 gives that text followed by 3.
     */
    class ThemeOption {
        private Context context;
        public Long themeId;
        ThemeOption(Context context, long id) {
            this.context = context;
            themeId = id;
        }

        public String toString() {
            return context.getResources().getString(R.string.theme) + themeId;
        }
    }

    @Inject
    public ApphostEditFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Balanced by the EventBus.getDefault().unregister(this) call in onDestroyView. Keep the two in step.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setPresenter(((ApphostActivity) getActivity()).getPresenter());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFormRowClick(FormItemDescriptor formItemDescriptor) {
        super.onFormRowClick(formItemDescriptor);
        String tag = formItemDescriptor.getTag();
        // Rows created without a tag are ignored.
        if(tag == null) {
            return;
        }
        if(tag.equals("series")) {
        } else if(tag.equals("setup_share")) {
            // The setup row only starts the server while sharing is enabled on the edited host,
            // matching the disabled state set on the row.
            NewAppHost host = presenter.getEditingHost(false);
            if(host.isSharingEnabled()) {
                presenter.startServer();
            }
        } else if(tag.equals("delete")) {
            AlertDialog.Builder builder = LightAlertDialog.Builder.obtain(getActivity());
            builder.setTitle(R.string.host_delete_confirm);
            builder.setPositiveButton(R.string.host_delete_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The delete dialog is dismissed before deleteHost runs.
                    dialogInterface.dismiss();
                    presenter.deleteHost();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
    }

    @Override
    public void onValueChanged(RowDescriptor rowDescriptor, Value oldValue, Value newValue) {
        // Each branch copies the new row value into the presenter's edited host. The share branch
        // also enables or disables the setup row.
        String tag = rowDescriptor.getTag();
        NewAppHost host = presenter.getEditingHost(false);
        if(tag.equals("name")) {
            host.setName(newValue.getValue().toString());
        } else if(tag.equals("title")) {
            host.setTitle(newValue.getValue().toString());
        } else if(tag.equals("theme")) {
            // The value is a ThemeOption because the picker's data source supplies only
            // ThemeOption objects.
            ThemeOption theme = (ThemeOption) newValue.getValue();
            host.setThemeId(theme.themeId);
        } else if(tag.equals("share")) {
            Boolean v = (Boolean) newValue.getValue();
            host.setSharingEnabled(v);
            shareSetupRow.setDisabled(!v);
        }
    }

    @Override
    protected FormDescriptor createFormDescriptor() {
        FormDescriptor formDescriptor = FormDescriptor.newInstance();

        NewAppHost host = presenter.getEditingHost(false);
        // info section
        {
            SectionDescriptor section = SectionDescriptor.newInstance("section_info", "");
            formDescriptor.addSection(section);
            RowDescriptor row = RowDescriptor.newInstance("title", "detailTextInline",
                    getResources().getString(R.string.hostname), new Value(host.getTitle()));
            // Titles are capped at 16 characters here, and validateForm demands at least 2, so an
            // accepted typed title is 2 to 16 characters long.
            row.setMaxLength(16);
            row.setHint(R.string.host_edit_title_hint);
            section.addRow(row);

            final List<ThemeOption> themes = new ArrayList<>();
            int currentTheme = 0;
            // Offers theme ids 1 to 4 and preselects index id minus 1; for example, theme 3
            // selects index 2. A null or out-of-range id keeps index 0, which preselects theme 1.
            for(long themeId = 1; themeId <= 4; themeId ++) {
                themes.add(new ThemeOption(getContext(), themeId));
                // The boxed Long is unboxed against the primitive loop value, so the ids are
                // compared as numbers rather than as object references.
                if(host.getThemeId() != null && host.getThemeId() == themeId) {
                    currentTheme = (int)themeId - 1;
                }
            }
            row = RowDescriptor.newInstance("theme", "selectorPickerDialog",
                    getResources().getString(R.string.theme), new Value(themes.get(currentTheme)));
            row.setDataSource(new DataSource() {
                @Override
                public void loadData(DataSourceListener dataSourceListener) {
                    dataSourceListener.onDataSourceLoaded(themes);
                }
            });
            section.addRow(row);
        }
        // play share section
        {
            SectionDescriptor section = SectionDescriptor.newInstance("section_switch", "");
            formDescriptor.addSection(section);

            Boolean enabled = host.isSharingEnabled();
            RowDescriptor row = RowDescriptor.newInstance("share", "booleanSwitch",
                    getResources().getString(R.string.sharing_enabled), new Value(enabled));
            section.addRow(row);

            shareSetupRow = RowDescriptor.newInstance("setup_share", "detailInline",
                    getResources().getString(R.string.game_sharing_settings), new Value(""));
            // The setup row starts disabled when sharing is off, the same rule onValueChanged
            // applies on later toggles.
            shareSetupRow.setDisabled(!enabled);
            section.addRow(shareSetupRow);
        }
        // Deletion is offered only when the presenter has a current host; a new host gets no
        // delete row.
        if(presenter.getCurrentHost() != null) {
            SectionDescriptor section = SectionDescriptor.newInstance("section_delete", "");
            formDescriptor.addSection(section);

            RowDescriptor row = RowDescriptor.newInstance("delete", "buttonInline",
                    getResources().getString(R.string.host_delete));
            section.addRow(row);

            // dummy section
            section = SectionDescriptor.newInstance("section_dummy", "");
            formDescriptor.addSection(section);
        }

        return formDescriptor;
    }

    public void setPresenter(ApphostContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Checks login first, then the title. Example: a one-letter title such as "A" shows the title
     * error and returns false.
     */
    protected Boolean validateForm() {
        if(!presenter.isLoggedIn()) {
            AlertUtils.showNeedLogin(getActivity());
            return false;
        }
        NewAppHost host = presenter.getEditingHost(false);
        if (host.getTitle() == null || host.getTitle().length() < 2) {
            ToastUtils.show(getActivity(), R.string.host_edit_title_error);
            return false;
        }
        return true;
    }

    /**
     * EventBus requires a subscriber to declare at least one onEvent method when it registers.
     * This handler allows the register call in onActivityCreated to succeed, and it ignores the
     * event.
     */
    public void onEventMainThread(ApphostUpdateEvent event) {
    }
}
