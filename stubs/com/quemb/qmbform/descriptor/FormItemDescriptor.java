// Replacement for the unserved QMBForm form library: what sections and rows share, a tag and a
// title.
package com.quemb.qmbform.descriptor;

public class FormItemDescriptor {
    protected String tag;
    protected String title;

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
