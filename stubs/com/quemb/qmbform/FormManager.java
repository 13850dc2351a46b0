// Replacement for the unserved QMBForm form library: shows a form's sections and rows in a
// ListView (a plain view per row: title and value, an inline text field, a switch, an image or a
// centred button title) and reports row taps and the values the user enters or picks.
package com.quemb.qmbform;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quemb.qmbform.descriptor.FormDescriptor;
import com.quemb.qmbform.descriptor.FormItemDescriptor;
import com.quemb.qmbform.descriptor.OnFormRowValueChangedListener;
import com.quemb.qmbform.descriptor.RowDescriptor;
import com.quemb.qmbform.descriptor.SectionDescriptor;
import com.quemb.qmbform.descriptor.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FormManager extends BaseAdapter implements AdapterView.OnItemClickListener, Observer {
    private final List<FormItemDescriptor> items = new ArrayList<>();
    private Context context;
    private OnFormRowClickListener onFormRowClickListener;
    private OnFormRowValueChangedListener onFormRowValueChangedListener;

    public void setup(FormDescriptor formDescriptor, ListView listView, Context context) {
        this.context = context;
        for (SectionDescriptor section : formDescriptor.getSections()) {
            items.add(section);
            items.addAll(section.getRows());
        }
        listView.setItemsCanFocus(true);
        listView.setAdapter(this);
        listView.setOnItemClickListener(this);
    }

    public void setOnFormRowClickListener(OnFormRowClickListener listener) {
        onFormRowClickListener = listener;
    }

    public void setOnFormRowValueChangedListener(OnFormRowValueChangedListener listener) {
        onFormRowValueChangedListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // One view type per position, so the list hands each row back its own view (and a text field
    // keeps its focus and cursor).
    @Override
    public int getViewTypeCount() {
        return Math.max(1, items.size());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        FormItemDescriptor item = items.get(position);
        return item instanceof RowDescriptor && !((RowDescriptor) item).getDisabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FormItemDescriptor item = items.get(position);
        View view = convertView != null ? convertView : create(item);
        if (!(item instanceof RowDescriptor)) {
            ((TextView) view).setText(item.getTitle());
            return view;
        }
        RowDescriptor row = (RowDescriptor) item;
        LinearLayout layout = (LinearLayout) view;
        ((TextView) layout.getChildAt(0)).setText(row.getTitle());
        layout.setAlpha(row.getDisabled() ? 0.5f : 1f);
        if (row.getValue() != null) {
            row.getValue().addObserver(this);
        }
        if (layout.getChildCount() < 2) {
            return view;
        }
        View field = layout.getChildAt(1);
        field.setEnabled(!row.getDisabled());
        String text = text(row);
        if (field instanceof Switch) {
            ((Switch) field).setChecked(Boolean.TRUE.equals(row.getValue().getValue()));
        } else if (field instanceof ImageView) {
            ImageLoader.getInstance().displayImage(text, (ImageView) field);
        } else if (!((TextView) field).getText().toString().equals(text)) {
            ((TextView) field).setText(text);
        }
        return view;
    }

    private View create(FormItemDescriptor item) {
        int pad = dp(12);
        TextView title = new TextView(context);
        if (!(item instanceof RowDescriptor)) {
            title.setPadding(pad, pad, pad, pad / 3);
            return title;
        }
        final RowDescriptor row = (RowDescriptor) item;
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        String type = row.getRowType();
        View field;
        if (RowDescriptor.RowDescriptorTypeButtonInline.equals(type)) {
            title.setGravity(Gravity.CENTER);
            return layout;
        } else if ("detailTextInline".equals(type)) {
            EditText edit = new EditText(context);
            edit.setGravity(Gravity.END);
            if (row.getMaxLength() > 0) {
                edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(row.getMaxLength())});
            }
            if (row.getHint() != 0) {
                edit.setHint(row.getHint());
            }
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Text the form itself put in (from the value) is no change.
                    if (!s.toString().equals(text(row))) {
                        change(row, s.toString(), false);
                    }
                }
            });
            field = edit;
        } else if ("booleanSwitch".equals(type)) {
            Switch toggle = new Switch(context);
            toggle.setOnCheckedChangeListener((button, checked) -> {
                if (checked != Boolean.TRUE.equals(row.getValue() == null ? null : row.getValue().getValue())) {
                    change(row, checked, true);
                }
            });
            field = toggle;
        } else if ("imageInLine".equals(type)) {
            field = new ImageView(context);
            layout.addView(field, new LinearLayout.LayoutParams(dp(48), dp(48)));
            return layout;
        } else {
            // Any row type not handled above shows its value as plain text that cannot be edited,
            // while QMBForm gives such types, its date rows among them, their own editing cells.
            field = new TextView(context);
        }
        layout.addView(field, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return layout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final RowDescriptor row = (RowDescriptor) items.get(position);
        if (RowDescriptor.RowDescriptorTypeSelectorPickerDialog.equals(row.getRowType())) {
            if (row.getDataSource() != null) {
                row.getDataSource().loadData(list -> {
                    String[] labels = new String[list.size()];
                    for (int i = 0; i < labels.length; i++) {
                        labels[i] = String.valueOf(list.get(i));
                    }
                    new AlertDialog.Builder(context)
                            .setTitle(row.getTitle())
                            .setItems(labels, (dialog, which) -> change(row, list.get(which), true))
                            .show();
                });
            }
            return;
        }
        // A row's own listener takes its taps; other rows go to the form's listener.
        OnFormRowClickListener listener = row.getOnFormRowClickListener() != null
                ? row.getOnFormRowClickListener() : onFormRowClickListener;
        if (listener != null) {
            listener.onFormRowClick(row);
        }
        notifyDataSetChanged();
    }

    // A value set from code: show it.
    @Override
    public void update(Observable value, Object arg) {
        notifyDataSetChanged();
    }

    private void change(RowDescriptor row, Object newValue, boolean redraw) {
        Value<?> oldValue = row.getValue();
        Value<Object> value = new Value<>(newValue);
        row.setValue(value);
        if (onFormRowValueChangedListener != null) {
            onFormRowValueChangedListener.onValueChanged(row, oldValue, value);
        }
        if (redraw) {
            notifyDataSetChanged();
        }
    }

    private static String text(RowDescriptor row) {
        Value<?> value = row.getValue();
        return value == null || value.getValue() == null ? "" : value.getValue().toString();
    }

    private int dp(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
