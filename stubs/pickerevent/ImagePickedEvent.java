// Replacement for an unserved picker-events library: a bus event with the image that
// picker.ImagePicker got.
package pickerevent;

import android.net.Uri;

public class ImagePickedEvent {
    private final Uri uri;

    public ImagePickedEvent(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
