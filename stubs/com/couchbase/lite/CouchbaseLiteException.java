// Replacement for Couchbase Lite 1.x (not served): its checked exception.
package com.couchbase.lite;

public class CouchbaseLiteException extends Exception {
    public CouchbaseLiteException(String message) {
        super(message);
    }
}
