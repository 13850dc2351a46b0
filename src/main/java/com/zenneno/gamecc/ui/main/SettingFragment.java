/*
 * Builds the settings screen as a form and reacts to its rows: createFormDescriptor lays out the
 * sections, and every row carries a tag that onFormRowClick or onValueChanged matches to pick an
 * action. Export and import open the system document picker with request codes 400 and 401.
 * onActivityResult then writes or reads one JSON object whose "profiles" array holds one
 * MoonlightLib export per profile name. Choosing a profile in the manage row opens a dialog to
 * edit or delete that profile. The presenter is taken from the hosting SettingActivity when the
 * fragment attaches.
 */
package com.zenneno.gamecc.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.MoonlightLib;
import com.zenneno.gamecc.ui.component.FormFragment;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.zenneno.gamecc.util.ToastUtils;
import com.quemb.qmbform.descriptor.DataSource;
import com.quemb.qmbform.descriptor.DataSourceListener;
import com.quemb.qmbform.descriptor.FormDescriptor;
import com.quemb.qmbform.descriptor.FormItemDescriptor;
import com.quemb.qmbform.descriptor.RowDescriptor;
import com.quemb.qmbform.descriptor.SectionDescriptor;
import com.quemb.qmbform.descriptor.Value;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingFragment extends FormFragment implements
        MainContract.FragmentView {

    /**
     * Assigned in onAttach and read only by the "setup_ado" row, so it is set before any row can
     * be tapped.
     */
    protected MainContract.Presenter presenter;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the
     * annotation also lets SettingFragment_Factory build one.
     */
    @Inject
    public SettingFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 400: export all on-screen controller profiles, 401: import them
        if (resultCode == Activity.RESULT_OK && requestCode == 400) {
            // Any exception, including a null data Intent or a failed profile export, is caught
            // here and shown as a failure toast.
            try {
                JSONObject object = new JSONObject();
                JSONArray profiles = new JSONArray();
                // Profiles go into the array in the order allProfileNames returns them.
                for (String name : MoonlightLib.allProfileNames(getActivity())) {
                    profiles.put(MoonlightLib.exportProfile(getActivity(), name));
                }
                object.put("profiles", profiles);

                // Mode "rwt" truncates the file, so overwriting a longer earlier export leaves no
                // trailing bytes.
                OutputStream outputStream =
                        getActivity().getContentResolver().openOutputStream(data.getData(),
                                "rwt");
                // getBytes() without an argument encodes with the platform default charset.
                outputStream.write(object.toString().getBytes());
                outputStream.flush();
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(getActivity(), R.string.failure);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 401) {
            FragmentActivity activity = getActivity();
            // try-with-resources closes the input stream on both success and failure.
            try (InputStream inputStream =
                         activity.getContentResolver().openInputStream(data.getData())) {
                StringBuilder src = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // readLine strips line breaks, so the lines are joined without them; toString
                // wrote the export on a single line, so a round trip loses nothing.
                while ((line = reader.readLine()) != null) {
                    src.append(line);
                }
                JSONObject object = new JSONObject(src.toString());

                // getJSONArray throws if the key is missing, which ends in the failure toast.
                JSONArray profiles = object.getJSONArray("profiles");
                // Profiles are imported one by one, so a bad entry at index 2 still leaves entries
                // 0 and 1 imported.
                for (int n = 0, len = profiles.length(); n < len; ++n) {
                    MoonlightLib.importProfile(activity, profiles.getJSONObject(n));
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(activity, R.string.failure);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a SettingActivity; any other host throws
        // ClassCastException.
        setPresenter(((SettingActivity) getActivity()).getPresenter());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onFormRowClick(FormItemDescriptor itemDescriptor) {
        super.onFormRowClick(itemDescriptor);

        String tag = itemDescriptor.getTag();
        // Rows without a tag are ignored; the tags compared below are the ones given in
        // createFormDescriptor.
        if (tag == null) return;

        FragmentActivity context = getActivity();
        if (tag.equals("cache")) {
            ImageLoader.getInstance().getDiskCache().clear();
            ToastUtils.show(context, R.string.toast_action_completed);
        } else if (tag.equals("layout_add")) {
            // An empty profile name goes to the editor here, whereas the manage dialog passes an
            // existing name.
            MoonlightLib.openOscEditor(context, "");
        } else if (tag.equals("layout_export")) {
            // The user picks where to save; the chosen Uri comes back through onActivityResult
            // under code 400.
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/json");
            intent.putExtra(Intent.EXTRA_TITLE, "gamecc_osc_profiles");
            startActivityForResult(intent, 400);
        } else if (tag.equals("layout_import")) {
            // The chosen file comes back through onActivityResult under code 401.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/json");
            intent.putExtra(Intent.EXTRA_TITLE, "gamecc_osc_profiles");
            startActivityForResult(intent, 401);
        } else if (tag.equals("setup_adv")) {
            MoonlightLib.openSetupAdv(context);
        } else if (tag.equals("setup_ado")) {
            presenter.hasNotifications();
        }
    }

    @Override
    public void onValueChanged(RowDescriptor rowDescriptor, Value oldValue, Value newValue) {
        // Only the manage picker row reacts to value changes.
        if (rowDescriptor.getTag().equals("layout_manange")) {
            // The new value is one of the names that the row's DataSource loaded from
            // MoonlightLib.
            String profileName = newValue.getValue().toString();
            List<String> names = new ArrayList<>();
            Activity activity = getActivity();
            // Two choices: the formatted edit label that includes the profile name, then the
            // delete label.
            names.add(String.format(activity.getResources().getString(R.string.text_settings_layout_select_do),
                    profileName));
            names.add(activity.getResources().getString(R.string.text_settings_layout_select_del));
            LightAlertDialog.Builder.obtain(activity)
                    .setTitle(R.string.text_settings_layout_manage_manage)
                    .setSingleChoiceItems(names.toArray(new String[0]), -1,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The choice is identified by comparing its label with the
                                    // delete string, so picking the delete entry removes the
                                    // profile and the other entry opens the editor with that name.
                                    if (names.get(which)
                                            .equals(activity.getResources()
                                                    .getString(R.string.text_settings_layout_select_del))) {
                                        MoonlightLib.removeProfile(activity, profileName);
                                    } else {
                                        MoonlightLib.openOscEditor(activity, profileName);
                                    }
                                }
                            })
                    .show();

            // Clears the row as soon as the dialog is shown, so the row does not keep showing the
            // profile that was just chosen.
            rowDescriptor.setValue(new Value(""));
        }
    }

    /**
     * Sections appear in the order they are added, and the row tags here are the keys that the
     * click and value-change handlers test.
     */
    @Override
    protected FormDescriptor createFormDescriptor() {
        FormDescriptor formDescriptor = FormDescriptor.newInstance();

        SectionDescriptor virtualSection = SectionDescriptor.newInstance("section_virtual_controller", "");
        formDescriptor.addSection(virtualSection);
        virtualSection.addRow(
                RowDescriptor.newInstance(
                        "layout_add",
                        RowDescriptor.RowDescriptorTypeDetailInline,
                        getResources().getString(R.string.text_settings_layout_add)));
        RowDescriptor rowDescriptor = RowDescriptor.newInstance(
                "layout_manange",
                RowDescriptor.RowDescriptorTypeSelectorPickerDialog,
                getResources().getString(R.string.text_settings_layout_manage_manage), new Value(""));
        // Names are fetched from MoonlightLib each time the data source loads rather than once
        // when the form is built.
        rowDescriptor.setDataSource(new DataSource() {
            @Override
            public void loadData(DataSourceListener listener) {
                listener.onDataSourceLoaded(MoonlightLib.allProfileNames(getActivity()));
            }
        });
        virtualSection.addRow(rowDescriptor);
        virtualSection.addRow(
                RowDescriptor.newInstance(
                        "layout_export",
                        RowDescriptor.RowDescriptorTypeDetailInline,
                        getResources().getString(R.string.text_settings_layout_export)));
        virtualSection.addRow(
                RowDescriptor.newInstance(
                        "layout_import",
                        RowDescriptor.RowDescriptorTypeDetailInline,
                        getResources().getString(R.string.text_settings_layout_import)));

        SectionDescriptor adoSection = SectionDescriptor.newInstance("section_ado", "");
        formDescriptor.addSection(adoSection);
        adoSection.addRow(RowDescriptor.newInstance(
                "setup_ado",
                RowDescriptor.RowDescriptorTypeDetailInline,
                getResources().getString(R.string.text_settings_setup_ado)));


        SectionDescriptor advSection = SectionDescriptor.newInstance("section_adv", "");
        formDescriptor.addSection(advSection);
        advSection.addRow(RowDescriptor.newInstance(
                "setup_adv",
                RowDescriptor.RowDescriptorTypeDetailInline,
                getResources().getString(R.string.text_settings_setup_adv)));

        SectionDescriptor cacheSection = SectionDescriptor.newInstance("section_cache", "");
        formDescriptor.addSection(cacheSection);
        cacheSection.addRow(
                RowDescriptor.newInstance(
                        "cache",
                        RowDescriptor.RowDescriptorTypeButtonInline,
                        getResources().getString(R.string.text_settings_clear_cache)));

        formDescriptor.addSection(
                SectionDescriptor.newInstance("section_dummy", ""));

        return formDescriptor;
    }

    /**
     * Set from onAttach; it has to be in place before a "setup_ado" click uses it.
     */
    public void setPresenter(MainContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
