// Replacement for Couchbase Lite 1.x (not served): the new revision an update fills in; user
// properties are those whose names do not start with "_".
package com.couchbase.lite;

import java.util.HashMap;
import java.util.Map;

public class UnsavedRevision {
    private Map<String, Object> userProperties = new HashMap<>();

    UnsavedRevision(Map<String, Object> properties) {
        for (Map.Entry<String, Object> entry : properties.entrySet())
            if (!entry.getKey().startsWith("_"))
                userProperties.put(entry.getKey(), entry.getValue());
    }

    public Map<String, Object> getUserProperties() {
        return userProperties;
    }

    public void setUserProperties(Map<String, Object> properties) {
        userProperties = new HashMap<>(properties);
    }
}
