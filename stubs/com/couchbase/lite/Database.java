// Replacement for Couchbase Lite 1.x (not served): a database is a folder, each document one JSON
// file named by its id.
package com.couchbase.lite;

import java.io.File;

public class Database {
    private final File dir;

    Database(File dir) {
        this.dir = dir;
    }

    public Document getDocument(String id) {
        // Makes a new Document on every call, while Couchbase Lite 1.x hands back one cached
        // Document per id.
        return new Document(new File(dir, id + ".json"), id);
    }

    public Document getExistingDocument(String id) {
        Document document = getDocument(id);
        return document.exists() ? document : null;
    }

    public void delete() throws CouchbaseLiteException {
        File[] files = dir.listFiles();
        if (files != null)
            for (File file : files)
                file.delete();
        if (!dir.delete())
            throw new CouchbaseLiteException("Cannot delete " + dir);
    }
}
