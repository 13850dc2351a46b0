/*
 * Tests PostCommentActivity, which shows either a post with its comments or an editor, the editor
 * for post id 0 or through the manage menu. It also provides view helpers that
 * SquarePostListFragmentTest reuses. Posts, comments and hosts are made through ServerApi with a
 * registered account before the screen opens, and results are checked back on the server. The
 * helpers build list rows fresh from the adapter rather than reading on-screen children, so they
 * find rows that are scrolled away. They also wait with idleUntil, since lists fill after the
 * screen starts.
 */
package com.zenneno.gamecc.ui.post;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenneno.gamecc.App;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.ApphostUpdateEvent;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.Screens;
import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.zenneno.gamecc.ui.apphost.ApphostPostListFragment;
import com.zenneno.gamecc.ui.apphost.ApphostTabFragment;
import com.zenneno.gamecc.ui.component.WebViewActivity;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.NewAppHost;
import io.swagger.client.model.NewComment;
import io.swagger.client.model.NewPost;
import io.swagger.client.model.Post;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class PostCommentActivityTest {

  @Before
  public void setUp() throws Exception {
    Screens.begin();
  }

  @After
  public void tearDown() {
    Screens.end();
  }

  public static Fragment shown(PostCommentActivity activity, Class<? extends Fragment> type) {
    // Waits until the content_frame fragment has the given type, since the activity swaps between
    // the comment list and the editor.
    idleUntil(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
    return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
  }

  /** The first view of the type under root, or with the text when text is not null. */
  public static <T extends View> T find(View root, Class<T> type, String text) {
    // The search is depth first with root tested before its children. When text is given the match
    // is cast to TextView, so type must then be a TextView kind.
    if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString())))
      return type.cast(root);
    // The loop runs only when root is a ViewGroup; for a leaf that doesn't match, the method goes
    // straight to returning null.
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      T found = find(((ViewGroup) root).getChildAt(i), type, text);
      if (found != null)
        return found;
    }
    return null;
  }

  public static ListView feed(Fragment fragment) {
    // Returns the first ListView in the fragment's view.
    return find(fragment.getView(), ListView.class, null);
  }

  /** The position of the list's row that shows the text. */
  public static int row(ListView list, String text) {
    // Each row is built anew with a null convert view, so rows out of sight still count; the
    // result is -1 when no row shows the text.
    for (int i = 0; i < list.getAdapter().getCount(); i++)
      if (find(list.getAdapter().getView(i, null, list), TextView.class, text) != null)
        return i;
    return -1;
  }

  /** The text's view in the row that shows it. */
  public static TextView view(ListView list, String text) {
    idleUntil(() -> row(list, text) >= 0);
    // The returned view belongs to a freshly built row, not to the list's own children. Clicking
    // it runs the row's own listeners, not the list's item click.
    return find(list.getAdapter().getView(row(list, text), null, list), TextView.class, text);
  }

  private static Post squarePost(AccountDataManager author, String content) {
    NewPost post = ServerApi.newPost();
    post.setContent(content);
    return await(new ServerApi(author).addSquarePost(post)).getCommentOrPost();
  }

  private static PostCommentActivity page(long postId) {
    return start(PostCommentActivity.class, PostCommentActivity.createIntent(RuntimeEnvironment.getApplication(), postId, false));
  }

  @Test
  public void aPostOpensWithItsCommentsPageByPageAndRoutesItsLinksAndReport() throws Exception {
    AccountDataManager own = store();
    register(own, phone());
    String content = "Guide at https://links.example/guide or http://other.example/x";
    Post post = squarePost(own, content);
    // Twenty-one comments are just over what the first load lists, since Comment 21 is expected
    // only after scrolling.
    for (int i = 1; i <= 21; i++) {
      NewComment comment = new NewComment();
      comment.setContent("Comment " + i);
      await(new ServerApi(own).commentPostAsyn(post.getId(), comment));
    }

    PostCommentActivity page = page(post.getId());
    ListView list = feed(shown(page, PostCommentFragment.class));
    view(list, "Comment 20");
    assertEquals(-1, row(list, "Comment 21"));
    // Thirty scrolls of one list height each drive the list to its end, so the remaining comments
    // are loaded.
    for (int i = 0; i < 30; i++)
      list.scrollListBy(list.getHeight());
    view(list, "Comment 21");
    Spanned text = (Spanned) view(list, content).getText();
    // The content holds two links. The https link must open in WebViewActivity, and the http link
    // goes out as an ACTION_VIEW intent.
    ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
    links[0].onClick(list);
    assertEquals(WebViewActivity.newIntent(page, "https://links.example/guide").toUri(0), shadowOf(page).getNextStartedActivity().toUri(0));
    links[1].onClick(list);
    Intent browser = shadowOf(page).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals("http://other.example/x", browser.getDataString());
    shadowOf(page).clickMenuItem(R.id.menu_post_report);
    // The report menu opens the report page in WebViewActivity.
    assertEquals(WebViewActivity.newIntent(page, ServerApi.genGameCCUrl("/report/")).toUri(0), shadowOf(page).getNextStartedActivity().toUri(0));
  }

  @Test
  public void aCommentAndAReplyToItAreSentAndShown() throws Exception {
    String phone = phone();
    AccountDataManager own = store();
    Account me = register(own, phone);
    Post post = squarePost(own, "Who joins the cup on Sunday?");
    logIn(phone);

    PostCommentFragment comments = (PostCommentFragment) shown(page(post.getId()), PostCommentFragment.class);
    ListView list = feed(comments);
    view(list, "Who joins the cup on Sunday?");
    // The input field and the Send button are looked up under the fragment's view, outside the
    // list.
    find(comments.getView(), EditText.class, null).setText("Count me in");
    find(comments.getView(), Button.class, "Send").performClick();
    view(list, "Count me in");
    // Tapping Reply in the comment's row aims the next message at that comment. The reply is then
    // shown as "@", the author's display name and its text.
    view(list, "Reply").performClick();
    find(comments.getView(), EditText.class, null).setText("See you at nine");
    find(comments.getView(), Button.class, "Send").performClick();
    view(list, "@" + me.getDisplayName() + " See you at nine");
    // The server's first page must hold both comments, the reply included.
    assertEquals(2, await(new ServerApi(own).listPostComments(post.getId(), 0)).getResults().size());
  }

  @Test
  public void theEditorRefusesATooShortTextWithTheCodesMessageAndOpensTheReportPage() throws Exception {
    String phone = phone();
    register(store(), phone);
    logIn(phone);

    // Post id 0 opens the editor for a new post rather than a post page.
    PostCommentActivity editor = page(0);
    ((PostEditorFragment) shown(editor, PostEditorFragment.class)).setText("Hi all");
    shadowOf(editor).clickMenuItem(R.id.action_send_comment);
    // "Hi all" is refused with the too-short hint as a toast, and the editor stays open.
    assertEquals(editor.getString(R.string.hint_sentenceTooTinyToPost), ShadowToast.getTextOfLatestToast());
    assertFalse(editor.isFinishing());
    shadowOf(editor).clickMenuItem(R.id.action_report);
    assertEquals(WebViewActivity.newIntent(editor, ServerApi.genGameCCUrl("/report/")).toUri(0), shadowOf(editor).getNextStartedActivity().toUri(0));
  }

  @Test
  public void aPostWrittenOnAHostsPostTabIsPublishedThenEditedAndDeletedFromItsPage() throws Exception {
    String phone = phone();
    AccountDataManager own = store();
    register(own, phone);
    NewAppHost newHost = new NewAppHost();
    newHost.setTitle("Den PC");
    AppHost host = await(new ServerApi(own).createApphost(newHost)).getApphost();
    logIn(phone);

    ApphostActivity hostScreen = start(ApphostActivity.class, ApphostActivity.createIntent(RuntimeEnvironment.getApplication(), host.getId()));
    idleUntil(() -> hostScreen.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ApphostTabFragment);
    ApphostTabFragment tabs = (ApphostTabFragment) hostScreen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    ((TabHost) tabs.getView().findViewById(android.R.id.tabhost)).setCurrentTabByTag("post");
    idleUntil(() -> tabs.getChildFragmentManager().findFragmentByTag("post") != null);
    ApphostPostListFragment hostPosts = (ApphostPostListFragment) tabs.getChildFragmentManager().findFragmentByTag("post");
    // The a_more menu on the host screen starts the editor for a post on that host.
    shadowOf(hostScreen).clickMenuItem(R.id.a_more);
    PostCommentActivity editor = start(PostCommentActivity.class, shadowOf(hostScreen).getNextStartedActivity());
    ((PostEditorFragment) shown(editor, PostEditorFragment.class)).setText("Who is up for a round tonight?");
    // The editor's title must be the host's title, "Den PC".
    assertEquals("Den PC", editor.getTitle().toString());
    shadowOf(editor).clickMenuItem(R.id.action_send_comment);
    event(ApphostUpdateEvent.class);
    idleUntil(editor::isFinishing);

    // Reloads the host's list so the published post appears.
    hostPosts.onRefresh();
    ListView list = feed(hostPosts);
    view(list, "Who is up for a round tonight?");
    // The server's first listed post supplies the id that a real tap would pass.
    Post post = await(new ServerApi(own).listApphostPosts(host.getId(), 0)).getResults().get(0);
    list.performItemClick(null, row(list, "Who is up for a round tonight?"), post.getId());
    // The intent is kept so the same post page can be opened twice.
    Intent open = shadowOf(hostScreen).getNextStartedActivity();
    PostCommentActivity page = start(PostCommentActivity.class, open);
    shown(page, PostCommentFragment.class);
    shadowOf(page).clickMenuItem(R.id.menu_post_manage);
    PostEditorFragment edit = (PostEditorFragment) shown(page, PostEditorFragment.class);
    // The manage menu opens the editor filled with the post's current content.
    assertEquals(post.getContent(), edit.getText());
    edit.setText("Who is up for a round tomorrow?");
    shadowOf(page).clickMenuItem(R.id.action_send_comment);
    idleUntil(page::isFinishing);
    // Saving the edit closes the page, and the server must then hold the new text.
    assertEquals("Who is up for a round tomorrow?", await(new ServerApi(own).getPost(post.getId())).getContent());

    // Clearing events first means the later event check cannot be met by the event left over from
    // publishing.
    events.clear();
    PostCommentActivity again = start(PostCommentActivity.class, open);
    shown(again, PostCommentFragment.class);
    shadowOf(again).clickMenuItem(R.id.menu_post_manage);
    find(shown(again, PostEditorFragment.class).getView(), Button.class, "Delete").performClick();
    // Delete asks for confirmation, and only the positive button goes on with it.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    event(ApphostUpdateEvent.class);
    idleUntil(again::isFinishing);
    // After deletion, the host has no posts left on the server.
    assertTrue(await(new ServerApi(own).listApphostPosts(host.getId(), 0)).getResults().isEmpty());
  }
}
