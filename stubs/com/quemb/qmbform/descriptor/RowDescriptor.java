// Replacement for the unserved QMBForm form library: one row of a form, its type, title and value.
package com.quemb.qmbform.descriptor;

import com.quemb.qmbform.OnFormRowClickListener;

public class RowDescriptor extends FormItemDescriptor {
    public static final String RowDescriptorTypeDetailInline = "detailInline";
    public static final String RowDescriptorTypeSelectorPickerDialog = "selectorPickerDialog";
    public static final String RowDescriptorTypeButtonInline = "buttonInline";

    private String rowType;
    private Value value;
    private DataSource dataSource;
    private boolean disabled;
    private int hint;
    private int maxLength;
    private OnFormRowClickListener onFormRowClickListener;

    public static RowDescriptor newInstance(String tag, String rowType, String title) {
        return newInstance(tag, rowType, title, null);
    }

    public static RowDescriptor newInstance(String tag, String rowType, String title, Value value) {
        RowDescriptor row = new RowDescriptor();
        row.tag = tag;
        row.rowType = rowType;
        row.title = title;
        row.value = value;
        return row;
    }

    public String getRowType() {
        return rowType;
    }

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /** A string resource id shown while a text row is empty; 0 for none. */
    public int getHint() {
        return hint;
    }

    public void setHint(int hint) {
        this.hint = hint;
    }

    /** The most characters a text row takes; 0 for no limit. */
    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /** A row is valid when it has a value that fits its length limit. */
    public boolean isValid() {
        if (value == null || value.getValue() == null) {
            return false;
        }
        return maxLength == 0 || value.getValue().toString().length() <= maxLength;
    }

    public OnFormRowClickListener getOnFormRowClickListener() {
        return onFormRowClickListener;
    }

    public void setOnFormRowClickListener(OnFormRowClickListener listener) {
        this.onFormRowClickListener = listener;
    }
}
