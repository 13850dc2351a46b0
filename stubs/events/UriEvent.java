// Replacement for an unserved events library: a bus event carrying a link, posted by
// launcher.CreateHostLauncher with the new host's details (uuid, host and ip query parameters).
package events;

import android.net.Uri;

public class UriEvent {
    private final Uri uri;

    public UriEvent(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
