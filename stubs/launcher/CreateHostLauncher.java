// Replacement for an unserved host-setup launcher: asks for the link that a new host PC shows
// (with its uuid, host and ip query parameters) and posts it on the event bus as an
// events.UriEvent.
package launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.widget.EditText;

import de.greenrobot.event.EventBus;

import events.UriEvent;

public class CreateHostLauncher {
    private static final CreateHostLauncher INSTANCE = new CreateHostLauncher();

    public static CreateHostLauncher getInstance() {
        return INSTANCE;
    }

    public void start(Activity activity) {
        EditText link = new EditText(activity);
        link.setHint("Link shown by the host PC");
        new AlertDialog.Builder(activity)
                .setView(link)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        EventBus.getDefault().post(new UriEvent(Uri.parse(link.getText().toString().trim()))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
