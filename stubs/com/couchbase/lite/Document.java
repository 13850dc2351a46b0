// Replacement for Couchbase Lite 1.x (not served): a document stored as one JSON file; each update
// writes a new revision ("_rev" counts them).
package com.couchbase.lite;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Document {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public interface DocumentUpdater {
        boolean update(UnsavedRevision newRevision);
    }

    private final File file;
    private final String id;

    Document(File file, String id) {
        this.file = file;
        this.id = id;
    }

    boolean exists() {
        return file.isFile();
    }

    public Map<String, Object> getProperties() {
        if (!exists())
            return null;
        try {
            return MAPPER.readValue(file, new TypeReference<Map<String, Object>>() {});
        } catch (IOException e) {
            return null;
        }
    }

    public void update(DocumentUpdater updater) throws CouchbaseLiteException {
        Map<String, Object> properties = getProperties();
        UnsavedRevision revision = new UnsavedRevision(properties == null ? new HashMap<String, Object>() : properties);
        if (!updater.update(revision))
            return;
        Map<String, Object> saved = new HashMap<>(revision.getUserProperties());
        Object rev = properties == null ? null : properties.get("_rev");
        saved.put("_id", id);
        // _rev is a plain count (1 on the first save, then 2, 3 and so on), where Couchbase Lite
        // writes "generation-digest" revision ids; update also returns nothing here, not the saved
        // revision.
        saved.put("_rev", rev instanceof Integer ? (Integer) rev + 1 : 1);
        try {
            MAPPER.writeValue(file, saved);
        } catch (IOException e) {
            throw new CouchbaseLiteException(e.toString());
        }
    }
}
