/*
 * Checks the share dialogs that UmengApi opens, under Robolectric. choose picks an item from the
 * list of the latest AlertDialog, and each test then reads what that choice left on the clipboard
 * or in the next started activity.
 */
package com.zenneno.gamecc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.UmengApi;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {
  /**
   * JUnit builds a new test instance for each test, so every test gets its own fully set-up
   * activity.
   */
  private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

  private void choose(int which) {
    // Idling first lets the share dialog show; idling after the click runs the work that the
    // choice posted.
    shadowOf(Looper.getMainLooper()).idle();
    ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void aCopiedInvitationCarriesItsParametersAndIsIgnoredByTheClipboardCheck() {
    UmengApi.shareInvitation(activity, "Join", "https://links.example/i?host_id=3", null, Collections.singletonMap("token", "a b"));
    // Item 2 copies the invitation. Its parameters are appended with & after the link's existing
    // query and form-encoded, so "a b" becomes a+b after a space behind the title.
    choose(2);
    ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
    assertEquals("Join https://links.example/i?host_id=3&token=a+b", clip.getItemAt(0).getText().toString());
    assertTrue(ShareUtils.isInvitationClip(clip));
    // The bare link, without the appended parameters, is not taken as an invitation clip.
    assertFalse(ShareUtils.isInvitationClip(ClipData.newPlainText("", "https://links.example/i?host_id=3")));
  }

  @Test
  public void theEmailChoiceOpensAMailChooserWithTheLink() {
    UmengApi.shareUrl(activity, "Play", "free", "https://web.example/p");
    // Item 1 is email: the chooser wraps a message/rfc822 intent with the title as subject and the
    // link as text.
    choose(1);
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("message/rfc822", mail.getType());
    assertEquals("Play", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("https://web.example/p", mail.getStringExtra(Intent.EXTRA_TEXT));
    assertEquals(activity.getString(R.string.share_email_chooser), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
  }
}
