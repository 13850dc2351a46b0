// Replacement for an unserved picker library: lets the user choose an image for a post; the choice
// arrives on the event bus as an events.MediaPickedEvent.
package picker;

import android.app.Activity;

public class MediaPicker {
    private static final MediaPicker INSTANCE = new MediaPicker();

    public static MediaPicker getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        PickFragment.start(activity, true);
    }
}
