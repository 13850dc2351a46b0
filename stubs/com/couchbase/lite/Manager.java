// Replacement for Couchbase Lite 1.x (not served): a manager of databases kept as folders of JSON
// document files under the app's files directory.
package com.couchbase.lite;

import com.couchbase.lite.android.AndroidContext;

import java.io.File;
import java.io.IOException;

public class Manager {
    public static final Object DEFAULT_OPTIONS = null;

    private final File dir;

    /**
     * The options argument is ignored, and openDatabase takes any name, where Couchbase Lite
     * rejects names that are not legal database names.
     */
    public Manager(AndroidContext context, Object options) throws IOException {
        dir = new File(context.getFilesDir(), "couchbase");
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new IOException("Cannot create " + dir);
    }

    public Database openDatabase(String name, DatabaseOptions options) throws CouchbaseLiteException {
        File db = new File(dir, name);
        if (!db.isDirectory() && !(options.isCreate() && db.mkdirs()))
            throw new CouchbaseLiteException("No database " + name);
        return new Database(db);
    }
}
