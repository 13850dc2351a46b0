// Replacement for an unserved picker library: an invisible fragment that opens the system's image
// chooser and posts the chosen image on the event bus (a MediaPickedEvent or an ImagePickedEvent).
package picker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import de.greenrobot.event.EventBus;

import events.MediaPickedEvent;
import pickerevent.ImagePickedEvent;

public class PickFragment extends Fragment {
    private static final String MEDIA = "media";

    static void start(Activity activity, boolean media) {
        PickFragment fragment = new PickFragment();
        Bundle args = new Bundle();
        args.putBoolean(MEDIA, media);
        fragment.setArguments(args);
        activity.getFragmentManager().beginTransaction().add(fragment, "picker").commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            EventBus.getDefault().post(getArguments().getBoolean(MEDIA)
                    ? new MediaPickedEvent(uri) : new ImagePickedEvent(uri));
        }
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
