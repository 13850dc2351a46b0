package com.zenneno.gamecc.ui.user;

import static com.zenneno.gamecc.StandIns.await;
import static com.zenneno.gamecc.StandIns.idleUntil;
import static com.zenneno.gamecc.StandIns.phone;
import static com.zenneno.gamecc.StandIns.register;
import static com.zenneno.gamecc.StandIns.store;
import static com.zenneno.gamecc.ui.Screens.event;
import static com.zenneno.gamecc.ui.Screens.events;
import static com.zenneno.gamecc.ui.Screens.logIn;
import static com.zenneno.gamecc.ui.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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

import listitem.CommentItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class UserActivityTest {
  private static final String MAIN = "com.zenneno.gamecc.extra.user.fragment.main";
  private static final String MESSAGE = "com.zenneno.gamecc.extra.user.fragment.message";
  private static final String POST = "com.zenneno.gamecc.extra.user.fragment.post";

  @Before
  public void setUp() throws Exception {
    Screens.begin();
  }

  @After
  public void tearDown() {
    Screens.end();
  }

  /** The user's screen as the callers open it, once its fragment shows. */
  private static Fragment shown(long userId, String fragment) {
    UserActivity activity = start(UserActivity.class, UserActivity.createIntent(RuntimeEnvironment.getApplication(), userId, fragment));
    idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
    return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
  }

  private static int row(ListAdapter form, String tag) {
    for (int i = 0; i < form.getCount(); i++) {
      if (form.getItem(i) instanceof RowDescriptor && tag.equals(((RowDescriptor) form.getItem(i)).getTag())) {
        return i;
      }
    }
    throw new AssertionError(tag);
  }

  @Test
  public void theRequestedFragmentIsShownForTheSignedInUserAndForOthers() throws Exception {
    String phone = phone();
    long me = register(store(), phone).getId();
    Account other = register(store(), phone());
    logIn(phone);

    assertTrue(shown(me, MAIN) instanceof UserMeFragment);
    UserFragment page = (UserFragment) shown(other.getId(), MAIN);
    assertEquals(other.getDisplayName(), page.getActivity().getTitle().toString());
    assertEquals(other.getDisplayName(), ((TextView) page.getView().findViewById(R.id.listUserFollowCount)).getText().toString());
    assertTrue(shown(me, MESSAGE) instanceof UserMeMessageFragment);
    assertTrue(shown(other.getId(), MESSAGE) instanceof UserMessageFragment);
    assertTrue(shown(other.getId(), POST) instanceof UserPostListFragment);
  }

  @Test
  public void aMessageSentInTheChatReachesTheRecipientsListWhichOpensTheChatBack() throws Exception {
    String phone = phone(), otherPhone = phone();
    Account sender = register(store(), phone);
    Account recipient = register(store(), otherPhone);
    logIn(phone);
    UserMessageFragment chat = (UserMessageFragment) shown(recipient.getId(), MESSAGE);
    ((EditText) chat.getView().findViewById(R.id.messageField)).setText("Up for a round?");
    chat.getView().findViewById(R.id.sendButton).performClick();
    ListView sent = chat.getView().findViewById(R.id.listView);
    idleUntil(() -> sent.getAdapter().getCount() == 1);
    assertEquals("Up for a round?", ((CommentItem) sent.getAdapter().getItem(0)).content);

    logIn(otherPhone);
    UserMeMessageFragment mine = (UserMeMessageFragment) shown(recipient.getId(), MESSAGE);
    ListView inbox = mine.getView().findViewById(R.id.listView);
    idleUntil(() -> inbox.getAdapter().getCount() == 1);
    CommentItem item = (CommentItem) inbox.getAdapter().getItem(0);
    assertEquals(sender.getDisplayName(), item.displayName);
    inbox.performItemClick(null, 0, item.id);
    assertEquals(UserActivity.createIntent(mine.getActivity(), sender.getId(), MESSAGE).toUri(0),
        shadowOf(mine.getActivity()).getNextStartedActivity().toUri(0));
  }

  @Test
  public void leavingTheProfileFormSavesItsEdits() throws Exception {
    String phone = phone();
    AccountDataManager own = store();
    long me = register(own, phone).getId();
    logIn(phone);
    UserMeFragment form = (UserMeFragment) shown(me, MAIN);
    ListView list = form.getView().findViewById(R.id.listView);
    LinearLayout name = (LinearLayout) list.getAdapter().getView(row(list.getAdapter(), "name"), null, list);
    ((EditText) name.getChildAt(1)).setText("Ann");

    form.getActivity().onBackPressed();
    idleUntil(form.getActivity()::isFinishing);
    assertEquals("Ann", await(new ServerApi(own).getMe()).getDisplayname());
  }

  @Test
  public void signingOutFromTheProfileRevokesTheSessionAndForgetsTheAccount() throws Exception {
    String phone = phone();
    long me = register(store(), phone).getId();
    String token = logIn(phone).getAccessToken();
    UserMeFragment form = (UserMeFragment) shown(me, MAIN);
    ListView list = form.getView().findViewById(R.id.listView);
    int logout = row(list.getAdapter(), "logout_button");
    list.performItemClick(list.getAdapter().getView(logout, null, list), logout, logout);

    event(LogoutEvent.Success.class);
    assertTrue(events.stream().anyMatch(e -> e instanceof AccountUpdateEvent && ((AccountUpdateEvent) e).account.getId() == 0));
    idleUntil(form.getActivity()::isFinishing);
    AccountDataManager revoked = new AccountDataManager();
    revoked.getActiveAccount().setAccessToken(token);
    try {
      await(new ServerApi(revoked).getMe());
      fail();
    } catch (RuntimeException expected) {
    }
  }
}
