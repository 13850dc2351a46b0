/*
 * Tests the Square tab of the main screen against server data. Posts made through ServerApi must
 * be listed with links to their author and host. A first tap blesses a post once, and a later tap
 * opens it. A new post with a picture from the gallery must be published and listed with that
 * picture. Data is created on the server and the user logged in before MainActivity starts. The
 * list helpers feed, view and row come from PostCommentActivityTest and build rows directly from
 * the adapter.
 */
package com.zenneno.gamecc.ui.main;

import static com.zenneno.gamecc.StandIns.await;
import static com.zenneno.gamecc.StandIns.idleUntil;
import static com.zenneno.gamecc.StandIns.phone;
import static com.zenneno.gamecc.StandIns.register;
import static com.zenneno.gamecc.StandIns.store;
import static com.zenneno.gamecc.ui.Screens.event;
import static com.zenneno.gamecc.ui.Screens.logIn;
import static com.zenneno.gamecc.ui.Screens.start;
import static com.zenneno.gamecc.ui.post.PostCommentActivityTest.feed;
import static com.zenneno.gamecc.ui.post.PostCommentActivityTest.find;
import static com.zenneno.gamecc.ui.post.PostCommentActivityTest.row;
import static com.zenneno.gamecc.ui.post.PostCommentActivityTest.shown;
import static com.zenneno.gamecc.ui.post.PostCommentActivityTest.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.ListView;

import com.zenneno.gamecc.App;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.ApphostUpdateEvent;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.Screens;
import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.zenneno.gamecc.ui.post.PostCommentActivity;
import com.zenneno.gamecc.ui.post.PostEditorFragment;
import com.zenneno.gamecc.ui.user.UserActivity;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.NewAppHost;
import io.swagger.client.model.NewPost;
import io.swagger.client.model.Post;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class SquarePostListFragmentTest {

  @Before
  public void setUp() throws Exception {
    Screens.begin();
  }

  @After
  public void tearDown() {
    Screens.end();
  }

  /** The main screen's Square tab, as the user opens it. */
  private static SquarePostListFragment square(MainActivity main) {
    // A tab can only be selected once content_frame holds MainTabFragment. The Square fragment is
    // returned only after its view exists, so feed can search it.
    idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MainTabFragment);
    // The same "suqare" tag both selects the tab and finds its fragment.
    main.selectTab("suqare");
    MainTabFragment tabs = (MainTabFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    idleUntil(() -> tabs.getChildFragmentManager().findFragmentByTag("suqare") != null
        && tabs.getChildFragmentManager().findFragmentByTag("suqare").getView() != null);
    return (SquarePostListFragment) tabs.getChildFragmentManager().findFragmentByTag("suqare");
  }

  private static Post squarePost(AccountDataManager author, String content, Long hostId) {
    NewPost post = ServerApi.newPost();
    post.setContent(content);
    // A null hostId makes a post tied to no host.
    post.setRelatedId(hostId);
    // Returns the post as the server created it, so its id can be used later.
    return await(new ServerApi(author).addSquarePost(post)).getCommentOrPost();
  }

  @Test
  public void theSquareShowsPostsCreatedOnTheServerAndOpensTheirAuthorAndHost() throws Exception {
    String phone = phone();
    AccountDataManager own = store();
    Account author = register(own, phone);
    NewAppHost newHost = new NewAppHost();
    newHost.setTitle("Den PC");
    AppHost host = await(new ServerApi(own).createApphost(newHost)).getApphost();
    squarePost(own, "Anyone for a race tonight?", host.getId());
    logIn(phone);

    MainActivity main = start(MainActivity.class, null);
    ListView list = feed(square(main));
    view(list, author.getDisplayName()).performClick();
    // Intents are compared through toUri(0) because Intent does not override equals. The user page
    // must open on its main fragment.
    assertEquals(UserActivity.createIntent(main, author.getId(), "com.zenneno.gamecc.extra.user.fragment.main").toUri(0),
        shadowOf(main).getNextStartedActivity().toUri(0));
    // The post text must also be listed before the host title is tapped.
    view(list, "Anyone for a race tonight?");
    view(list, "Den PC").performClick();
    assertEquals(ApphostActivity.createIntent(main, host.getId()).toUri(0), shadowOf(main).getNextStartedActivity().toUri(0));
  }

  @Test
  public void blessingAPostRaisesItsCountOnceThenOpensIt() throws Exception {
    String phone = phone();
    AccountDataManager own = store();
    register(own, phone);
    Post post = squarePost(own, "Best lap of the week", null);
    logIn(phone);

    MainActivity main = start(MainActivity.class, null);
    SquarePostListFragment square = square(main);
    ListView list = feed(square);
    view(list, "Best lap of the week");
    // The post id is passed as the row id, as a real tap would pass it.
    list.performItemClick(null, row(list, "Best lap of the week"), post.getId());
    // The first tap is a bless: the server must count it, and no activity may start.
    idleUntil(() -> await(new ServerApi(own).getPost(post.getId())).getBlessCount() == 1);
    assertNull(shadowOf(main).getNextStartedActivity());
    square.onRefresh();
    // After the refresh, the count text with 1 must sit in the same row as the post, which ties
    // the count to this post.
    idleUntil(() -> row(list, "\u2665 1") >= 0 && row(list, "\u2665 1") == row(list, "Best lap of the week"));
    list.performItemClick(null, row(list, "Best lap of the week"), post.getId());
    // A second tap on the already blessed post opens its comment page and leaves the count at 1.
    assertEquals(PostCommentActivity.createIntent(main, post.getId(), false).toUri(0), shadowOf(main).getNextStartedActivity().toUri(0));
    assertEquals(Integer.valueOf(1), await(new ServerApi(own).getPost(post.getId())).getBlessCount());
  }

  @Test
  public void aNewPostWithAnImageIsPublishedFromTheSquareAndListed() throws Exception {
    String phone = phone();
    AccountDataManager own = store();
    register(own, phone);
    logIn(phone);
    byte[] png = new byte[3000];
    // The 3000 bytes follow i * 7 cut to a byte; for example, i = 37 gives 259, which is stored as
    // 3. A truncated or reordered upload would therefore not match.
    for (int i = 0; i < png.length; i++)
      png[i] = (byte) (i * 7);
    Uri picked = Uri.parse("content://gallery.example/images/7");
    // Registering the stream on the content resolver lets the editor read the picked URI as if it
    // came from a gallery.
    shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png));

    MainActivity main = start(MainActivity.class, null);
    SquarePostListFragment square = square(main);
    shadowOf(main).clickMenuItem(R.id.a_more);
    Intent intent = shadowOf(main).getNextStartedActivity();
    // The new-post intent carries post id 0, and the editor then shows PostEditorFragment.
    assertEquals(PostCommentActivity.createIntent(main, 0, false).toUri(0), intent.toUri(0));
    PostCommentActivity editor = start(PostCommentActivity.class, intent);
    PostEditorFragment form = (PostEditorFragment) shown(editor, PostEditorFragment.class);
    find(form.getView(), Button.class, "+").performClick();
    // A one-element array lets the lambda hand the found intent back, since a lambda can only
    // capture effectively final locals.
    ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
    // Each check consumes the next started-for-result intent, so the wait ends only at a
    // GET_CONTENT request.
    idleUntil(() -> (pick[0] = shadowOf(editor).getNextStartedActivityForResult()) != null
        && Intent.ACTION_GET_CONTENT.equals(pick[0].intent.getAction()));
    shadowOf(editor).receiveResult(pick[0].intent, Activity.RESULT_OK, new Intent().setData(picked));
    // The upload is done once the editor holds the image's key on the server.
    Field keys = PostEditorFragment.class.getDeclaredField("uploadedKeys");
    keys.setAccessible(true);
    Map<?, ?> uploaded = (Map<?, ?>) keys.get(form);
    idleUntil(() -> !uploaded.isEmpty());
    form.setText("My new record on the river track");
    shadowOf(editor).clickMenuItem(R.id.action_send_comment);
    event(ApphostUpdateEvent.class);
    idleUntil(editor::isFinishing);

    // Reloads the list so the published post appears.
    square.onRefresh();
    ListView list = feed(square);
    view(list, "My new record on the river track");
    feed.PostItem item = (feed.PostItem) list.getAdapter().getItem(row(list, "My new record on the river track"));
    // The post must have exactly one preview URL, and the bytes served from it must equal the
    // picked picture.
    assertEquals(1, item.previewUrls.size());
    try (InputStream in = new URL(item.previewUrls.get(0)).openStream()) {
      assertArrayEquals(png, in.readAllBytes());
    }
  }
}
