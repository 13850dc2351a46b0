// Replacement for Couchbase Lite 1.x (not served): options of Manager.openDatabase.
package com.couchbase.lite;

public class DatabaseOptions {
    private boolean create;

    public void setCreate(boolean create) {
        this.create = create;
    }

    public boolean isCreate() {
        return create;
    }
}
