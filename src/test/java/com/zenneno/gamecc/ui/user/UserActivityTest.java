/*
 * Drives UserActivity under Robolectric and checks what its profile, inbox, chat and post screens
 * show, and what server state or next activity each action leaves behind. Each test registers one
 * or more accounts, each through its own AccountDataManager, signs one in with logIn, and opens a
 * screen with shown. shown starts the activity from the intent UserActivity.createIntent builds
 * and waits for the fragment in content_frame. The row, click and value helpers reach the profile
 * form's rows by tag through its ListView adapter. next takes the intent that a click started, and
 * ServerApi calls on the accounts' own managers confirm what reached the server.
 */
package com.zenneno.gamecc.ui.user;

import static com.zenneno.gamecc.StandIns.await;
import static com.zenneno.gamecc.StandIns.idleUntil;
import static com.zenneno.gamecc.StandIns.phone;
import static com.zenneno.gamecc.StandIns.register;
import static com.zenneno.gamecc.ui.Screens.event;
import static com.zenneno.gamecc.ui.Screens.events;
import static com.zenneno.gamecc.ui.Screens.logIn;
import static com.zenneno.gamecc.ui.Screens.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.quemb.qmbform.descriptor.RowDescriptor;
import com.zenneno.gamecc.App;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.AccountUpdateEvent;
import com.zenneno.gamecc.event.LogoutEvent;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.Screens;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.ui.login.LoginActivity;

import feed.PostItem;

import io.swagger.client.model.NewMessage;
import io.swagger.client.model.NewPost;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import listitem.CommentItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class UserActivityTest {
  /**
   * Fragment selectors passed last to UserActivity.createIntent: with the user's own id, MAIN
   * shows UserMeFragment and MESSAGE shows UserMeMessageFragment; with another user's id, MAIN
   * shows UserFragment.
   */
  private static final String MAIN = "com.zenneno.gamecc.extra.user.fragment.main";
  private static final String MESSAGE = "com.zenneno.gamecc.extra.user.fragment.message";
  private static final String POST = "com.zenneno.gamecc.extra.user.fragment.post";

  @Before
  public void setUp() throws Exception {
    Screens.begin();
  }

  /**
   * JUnit runs this after every test, failed ones included, so each Screens.begin in setUp is
   * paired with an end.
   */
  @After
  public void tearDown() {
    Screens.end();
  }

  /** The user's screen opened with the intent the app uses, once its fragment shows. */
  private static Fragment shown(Intent intent) {
    UserActivity activity = start(UserActivity.class, intent);
    // Waiting with idleUntil until content_frame holds a fragment means the lookup below never
    // returns null, however late the activity adds it.
    idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
    return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
  }

  /**
   * Builds the intent from the application context, since no activity exists before the start, and
   * then shows it.
   */
  private static Fragment shown(long userId, String fragment) {
    return shown(UserActivity.createIntent(RuntimeEnvironment.getApplication(), userId, fragment));
  }

  /** The position of the profile form's row with the tag. */
  private static int row(ListView form, String tag) {
    // Scans adapter positions in order and returns the first whose item is a RowDescriptor with
    // the tag; items of any other type are skipped. Example: with items [X, row "name", row
    // "balance"], a lookup of "balance" returns 2.
    for (int i = 0; i < form.getAdapter().getCount(); i++) {
      if (form.getAdapter().getItem(i) instanceof RowDescriptor && tag.equals(((RowDescriptor) form.getAdapter().getItem(i)).getTag())) {
        return i;
      }
    }
    // A missing row fails the test with the tag as the message, instead of returning a position
    // that later calls would misuse.
    throw new AssertionError(tag);
  }

  private static View row(UserMeFragment form, String tag) {
    ListView list = form.getView().findViewById(R.id.listView);
    // Passing no convertView makes the adapter build a new view for that position, not one taken
    // from the ListView's children, so it exists even when that row is not laid out.
    return list.getAdapter().getView(row(list, tag), null, list);
  }

  private static void click(UserMeFragment form, String tag) {
    ListView list = form.getView().findViewById(R.id.listView);
    // Reports a click on the row's view at its position, with the position also used as the item
    // id.
    list.performItemClick(row(form, tag), row(list, tag), row(list, tag));
  }

  private static ListView listIn(View view) {
    // Depth-first search: the loop runs only while view is a ViewGroup that is not itself a
    // ListView, and it returns the first ListView found in child order. Example: a FrameLayout
    // holding a Toolbar and then a ListView gives null for child 0 and the list for child 1.
    for (int i = 0; !(view instanceof ListView) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      ListView list = listIn(((ViewGroup) view).getChildAt(i));
      if (list != null) {
        return list;
      }
    }
    // A leaf, or a group with no ListView below it, gives null; a ListView is returned as itself.
    return view instanceof ListView ? (ListView) view : null;
  }

  private static String value(UserMeFragment form, String tag) {
    // The row's second child holds the shown value; the casts fail the test if the row is not a
    // LinearLayout or that child is not a TextView.
    return ((TextView) ((LinearLayout) row(form, tag)).getChildAt(1)).getText().toString();
  }

  private static Intent next(Fragment fragment) {
    // Robolectric's getNextStartedActivity removes the intent it returns, so each call sees the
    // next started activity, and null once none remain.
    return shadowOf(fragment.getActivity()).getNextStartedActivity();
  }

  @Test
  public void theProfileShowsTheNameAndBalance() throws Exception {
    String phone = phone();
    AccountDataManager own = new AccountDataManager();
    Account me = register(own, phone);
    // Charged before logIn, so the 5-credit balance is already on the account when the form opens.
    await(new ServerApi(own).chargeBalance("order-" + phone + "|credits_5|signed"));
    logIn(phone);
    UserMeFragment form = (UserMeFragment) shown(me.getId(), MAIN);

    assertEquals(me.getDisplayName(), value(form, "name"));
    // The name is checked at once, but the balance row is polled until it reads 5.0, since it may
    // fill in after the form shows.
    idleUntil(() -> value(form, "balance").equals("5.0"));
  }

  @Test
  public void theBalanceMembershipAndCouponRowsOpenTheirPagesAndPasswordTheResetForm() throws Exception {
    String phone = phone();
    Account me = register(new AccountDataManager(), phone);
    logIn(phone);
    UserMeFragment form = (UserMeFragment) shown(me.getId(), MAIN);
    // A newly registered account's coupon row reads 1 coupons.
    assertEquals("1 coupons", value(form, "coupon"));

    // Each pair is a row tag and the server path its web page must load; the balance path carries
    // the account's balance id.
    String[][] pages = {{"balance", "/balance/" + me.getBalanceId() + "/?payment_version=1"},
        {"membership", "/membership/"}, {"coupon", "/coupons/list/"}};
    for (String[] page : pages) {
      click(form, page[0]);
      // Intent has no value equality, so the expected and started intents are compared as URI
      // strings; next also removes the intent, so each round checks only its own click.
      assertEquals(WebViewActivity.newIntent(form.getActivity(), ServerApi.genGameCCUrl(page[1])).toUri(0), next(form).toUri(0));
    }
    click(form, "password");
    // The recorded intent is really started, so the title and the prefilled phone are checked as
    // LoginActivity builds them from that intent.
    LoginActivity reset = start(LoginActivity.class, next(form));
    assertEquals(reset.getString(R.string.reset_password), reset.getTitle().toString());
    assertEquals(phone, ((TextView) reset.findViewById(R.id.registerEmailEdit)).getText().toString());
  }

  @Test
  public void anEditIsSavedOnTheStandInWhenTheProfileIsLeft() throws Exception {
    String phone = phone();
    AccountDataManager own = new AccountDataManager();
    long me = register(own, phone).getId();
    logIn(phone);
    UserMeFragment form = (UserMeFragment) shown(me, MAIN);
    ((EditText) ((LinearLayout) row(form, "name")).getChildAt(1)).setText("Ann");

    // The name is typed into the row's EditText and the profile is then left with back; once the
    // activity is finishing, the server must report Ann as the display name.
    form.getActivity().onBackPressed();
    idleUntil(form.getActivity()::isFinishing);
    assertEquals("Ann", await(new ServerApi(own).getMe()).getDisplayname());
  }

  @Test
  public void aPickedAvatarIsUploadedAndSaved() throws Exception {
    String phone = phone();
    AccountDataManager own = new AccountDataManager();
    long me = register(own, phone).getId();
    logIn(phone);
    UserMeFragment form = (UserMeFragment) shown(me, MAIN);
    // A temporary file with four known bytes, so the uploaded avatar can be compared byte for
    // byte.
    File image = File.createTempFile("avatar", ".png");
    Files.write(image.toPath(), new byte[] {1, 2, 3, 4});

    click(form, "avatar");
    // Idling the main looper lets the avatar click start its picker, so
    // getNextStartedActivityForResult below has a request to answer.
    shadowOf(Looper.getMainLooper()).idle();
    ShadowActivity picker = shadowOf(form.getActivity());
    // Answers the picker's own request with RESULT_OK and the file's Uri as data.
    picker.receiveResult(picker.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    // The profile is left only after getChangedUser turns non-null, that is, once the picked image
    // has been taken into the form.
    idleUntil(() -> form.getChangedUser() != null);
    form.getActivity().onBackPressed();
    idleUntil(form.getActivity()::isFinishing);
    // Downloads the original URL of the avatar the server now reports, and expects exactly the
    // four bytes written.
    try (InputStream in = new URL(await(new ServerApi(own).getMe()).getAvatarUrl().getOriginalUrl()).openStream()) {
      assertArrayEquals(new byte[] {1, 2, 3, 4}, in.readAllBytes());
    }
  }

  @Test
  public void myMessagesAreListedAndOneOpensTheChatWithItsSender() throws Exception {
    String phone = phone();
    Account me = register(new AccountDataManager(), phone);
    AccountDataManager sender = new AccountDataManager();
    register(sender, phone());
    // A second registered account sends me one message before logIn, so the inbox must hold
    // exactly that message.
    NewMessage message = new NewMessage();
    message.setContent("Up for a round?");
    message.setRecipient(me.getId());
    await(new ServerApi(sender).messagePostAsyn(message));
    logIn(phone);

    UserMeMessageFragment inbox = (UserMeMessageFragment) shown(me.getId(), MESSAGE);
    ListView list = inbox.getView().findViewById(R.id.listView);
    idleUntil(() -> list.getAdapter().getCount() == 1);
    CommentItem item = (CommentItem) list.getAdapter().getItem(0);
    assertEquals("Up for a round?", item.content);
    assertEquals(sender.getActiveAccount().getDisplayName(), item.displayName);
    // The click passes no view, position 0 and the item's id, and must open UserActivity on the
    // sender with the MESSAGE fragment.
    list.performItemClick(null, 0, item.id);
    assertEquals(UserActivity.createIntent(inbox.getActivity(), sender.getActiveUserId(), MESSAGE).toUri(0), next(inbox).toUri(0));
  }

  @Test
  public void aChatMessageIsSentFromAnotherUsersPage() throws Exception {
    String phone = phone();
    register(new AccountDataManager(), phone);
    AccountDataManager other = new AccountDataManager();
    Account recipient = register(other, phone());
    logIn(phone);
    Fragment page = shown(recipient.getId(), MAIN);
    // On another user's page, the view with id listUserFollowCount starts the chat; next(page)
    // hands its intent to shown.
    page.getView().findViewById(R.id.listUserFollowCount).performClick();

    UserMessageFragment chat = (UserMessageFragment) shown(next(page));
    ((EditText) chat.getView().findViewById(R.id.messageField)).setText("See you at eight");
    // After sending, the chat list must show the message, and listMessages(null, null, 0) on the
    // recipient's own ServerApi must return it first, so the send reached the server.
    chat.getView().findViewById(R.id.sendButton).performClick();
    ListView sent = chat.getView().findViewById(R.id.listView);
    idleUntil(() -> sent.getAdapter().getCount() == 1);
    assertEquals("See you at eight", ((CommentItem) sent.getAdapter().getItem(0)).content);
    assertEquals("See you at eight", await(new ServerApi(other).listMessages(null, null, 0)).getResults().get(0).getContent());
  }

  @Test
  public void aUsersPostsAreListed() throws Exception {
    String phone = phone();
    AccountDataManager own = new AccountDataManager();
    Account me = register(own, phone);
    NewPost post = new NewPost();
    post.setContent("Finished the campaign tonight");
    // The post is made from the account's own manager before logIn, so the feed has to load it
    // from the server.
    await(new ServerApi(own).addSquarePost(post));
    logIn(phone);

    // The POST fragment's ListView may sit anywhere in its view tree, so listIn searches for it.
    ListView feed = listIn(shown(me.getId(), POST).getView());
    // Waits for a first item that is also non-null before casting it to PostItem; the post's
    // content must show as that item's title.
    idleUntil(() -> feed.getAdapter().getCount() > 0 && feed.getAdapter().getItem(0) != null);
    assertEquals("Finished the campaign tonight", ((PostItem) feed.getAdapter().getItem(0)).title);
  }

  @Test
  public void anotherUsersPageShowsOnceAnExpiredSessionIsRefreshedElseAsksToLogIn() throws Exception {
    String phone = phone();
    register(new AccountDataManager(), phone);
    Account other = register(new AccountDataManager(), phone());
    Account session = logIn(phone);
    // Only the access token is spoiled here; the refresh token is kept.
    session.setAccessToken("expired");

    UserActivity activity = start(UserActivity.class, UserActivity.createIntent(RuntimeEnvironment.getApplication(), other.getId(), MAIN));
    // A dialog shows before the page; its positive button leads on to UserFragment, whose title
    // and listUserPosterCount text must be the other user's display name.
    idleUntil(() -> ShadowDialog.getLatestDialog() != null);
    AlertDialog expired = (AlertDialog) ShadowDialog.getLatestDialog();
    expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
    UserFragment page = (UserFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    assertEquals(other.getDisplayName(), activity.getTitle().toString());
    assertEquals(other.getDisplayName(), ((TextView) page.getView().findViewById(R.id.listUserPosterCount)).getText().toString());

    // Now both tokens of the same session object are spoiled, and a second activity is started.
    session.setAccessToken("expired");
    session.setRefreshToken("expired");
    UserActivity refused = start(UserActivity.class, UserActivity.createIntent(RuntimeEnvironment.getApplication(), other.getId(), MAIN));
    // Waits for a dialog other than the first one; it must show login_message.
    idleUntil(() -> ShadowDialog.getLatestDialog() != expired);
    assertEquals(refused.getString(R.string.login_message),
        ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    // events must also hold an AccountUpdateEvent whose account id is 0.
    assertTrue(events.stream().anyMatch(e -> e instanceof AccountUpdateEvent && ((AccountUpdateEvent) e).account.getId() == 0));
  }

  @Test
  public void signingOutFromTheProfileRevokesTheSessionAndForgetsTheAccount() throws Exception {
    String phone = phone();
    long me = register(new AccountDataManager(), phone).getId();
    // The access token is kept so it can be tried again after signing out.
    String token = logIn(phone).getAccessToken();
    UserMeFragment form = (UserMeFragment) shown(me, MAIN);
    click(form, "logout_button");

    // The test waits on LogoutEvent.Success before it checks for the account update to id 0.
    event(LogoutEvent.Success.class);
    assertTrue(events.stream().anyMatch(e -> e instanceof AccountUpdateEvent && ((AccountUpdateEvent) e).account.getId() == 0));
    idleUntil(form.getActivity()::isFinishing);
    // A fresh manager carries the old token, and getMe must throw. fail() raises AssertionError,
    // an Error, so the RuntimeException catch does not swallow it.
    AccountDataManager revoked = new AccountDataManager();
    revoked.getActiveAccount().setAccessToken(token);
    try {
      await(new ServerApi(revoked).getMe());
      fail();
    } catch (RuntimeException expected) {
    }
  }
}
