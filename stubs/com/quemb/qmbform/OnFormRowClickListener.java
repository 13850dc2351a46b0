// Replacement for the unserved QMBForm form library: told when a form row is tapped.
package com.quemb.qmbform;

import com.quemb.qmbform.descriptor.FormItemDescriptor;

public interface OnFormRowClickListener {
    void onFormRowClick(FormItemDescriptor formItemDescriptor);
}
