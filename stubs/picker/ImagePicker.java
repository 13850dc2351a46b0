// Replacement for an unserved picker library: lets the user choose an image (an avatar); the
// choice arrives on the event bus as a pickerevent.ImagePickedEvent.
package picker;

import android.app.Activity;

public class ImagePicker {
    private static final ImagePicker INSTANCE = new ImagePicker();

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void pick(Activity activity) {
        PickFragment.start(activity, false);
    }
}
