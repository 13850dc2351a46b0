/*
 * Base fragment that shows a form built from a FormDescriptor in the ListView of fragment_form.
 * onCreateView finds the list, then onViewCreated asks createFormDescriptor for the form and hands
 * both to a new FormManager, registering this fragment for row clicks and value changes.
 * Subclasses override createFormDescriptor and the two empty listener methods; the default form
 * has no sections.
 */
package com.zenneno.gamecc.ui.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.util.SystemUtils;
import com.quemb.qmbform.FormManager;
import com.quemb.qmbform.OnFormRowClickListener;
import com.quemb.qmbform.descriptor.FormDescriptor;
import com.quemb.qmbform.descriptor.FormItemDescriptor;
import com.quemb.qmbform.descriptor.OnFormRowValueChangedListener;
import com.quemb.qmbform.descriptor.RowDescriptor;
import com.quemb.qmbform.descriptor.Value;

public class FormFragment extends Fragment implements OnFormRowValueChangedListener, OnFormRowClickListener {
    protected ListView listView;
    protected FormManager formManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enabling the options menu is what makes onCreateOptionsMenu below run, so the menu can
        // be cleared while this fragment is shown.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item already in the menu, including items added by the activity.
        // Subclasses that want items must add them after calling super.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_form, container, false);
        listView = view.findViewById(R.id.listView);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides any keyboard that a text row opened before the form's views go away.
        SystemUtils.hideSoftInput(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // listView was set in onCreateView, which runs before this method, so setup receives the
        // list that belongs to this view.
        FormDescriptor formDescriptor = createFormDescriptor();

        // A new FormManager is made each time the view is recreated, so formManager always refers
        // to the latest view's list.
        formManager = new FormManager();
        formManager.setup(formDescriptor, listView, getActivity());
        formManager.setOnFormRowClickListener(this);
        formManager.setOnFormRowValueChangedListener(this);
    }

    protected FormDescriptor createFormDescriptor() {
        return FormDescriptor.newInstance();
    }

    /**
     * Empty hook called by FormManager when a row value changes; subclasses override it.
     */
    @Override
    public void onValueChanged(RowDescriptor rowDescriptor, Value oldValue, Value newValue) {

    }

    /**
     * Empty hook called by FormManager when a row is clicked; subclasses override it.
     */
    @Override
    public void onFormRowClick(FormItemDescriptor formItemDescriptor) {

    }
}
