// Replacement for an unserved events library: a bus event with the media that picker.MediaPicker
// got.
package events;

import android.net.Uri;

public class MediaPickedEvent {
    private final Uri uri;

    public MediaPickedEvent(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
