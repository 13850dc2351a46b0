// Replacement for an unserved picker library: an invisible fragment that opens the system's image
// chooser and posts the chosen image, as a file, on the event bus (a MediaPickedEvent or an
// ImagePickedEvent).
package picker;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import de.greenrobot.event.EventBus;

import events.MediaPickedEvent;
import pickerevent.ImagePickedEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
        Uri uri = resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? fileOf(data.getData()) : null;
        if (uri != null) {
            EventBus.getDefault().post(getArguments().getBoolean(MEDIA)
                    ? new MediaPickedEvent(uri) : new ImagePickedEvent(uri));
        }
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    /** The picked image as a file (the app uploads files): a document is copied to the cache; null if unreadable. */
    private Uri fileOf(Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri;
        }
        ContentResolver resolver = getActivity().getContentResolver();
        String type = resolver.getType(uri);
        String suffix = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File file = new File(getActivity().getCacheDir(), "picked-" + System.currentTimeMillis() + "." + (suffix == null ? "png" : suffix));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return Uri.fromFile(file);
    }
}
