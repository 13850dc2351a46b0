package com.zenneno.gamecc.ui.post;

import static com.zenneno.gamecc.StandIns.await;
import static com.zenneno.gamecc.StandIns.idleUntil;
import static com.zenneno.gamecc.StandIns.phone;
import static com.zenneno.gamecc.StandIns.register;
import static com.zenneno.gamecc.StandIns.store;
import static com.zenneno.gamecc.ui.Screens.event;
import static com.zenneno.gamecc.ui.Screens.logIn;
import static com.zenneno.gamecc.ui.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.zenneno.gamecc.App;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.ApphostUpdateEvent;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.Screens;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.NewAppHost;
import io.swagger.client.model.Post;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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

  private static Fragment shown(PostCommentActivity activity, Class<? extends Fragment> type) {
    idleUntil(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
    return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
  }

  @Test
  public void aPostWrittenForAHostIsPublishedThenEditedFromItsPage() throws Exception {
    String phone = phone();
    AccountDataManager own = store();
    register(own, phone);
    NewAppHost newHost = new NewAppHost();
    newHost.setTitle("Den PC");
    AppHost host = await(new ServerApi(own).createApphost(newHost)).getApphost();
    logIn(phone);

    PostCommentActivity editor = start(PostCommentActivity.class,
        PostCommentActivity.createIntentWithHost(RuntimeEnvironment.getApplication(), 0, host));
    ((PostEditorFragment) shown(editor, PostEditorFragment.class)).setText("Who is up for a round tonight?");
    assertEquals("Den PC", editor.getTitle().toString());
    shadowOf(editor).clickMenuItem(R.id.action_send_comment);
    event(ApphostUpdateEvent.class);
    idleUntil(editor::isFinishing);
    Post post = await(new ServerApi(own).listApphostPosts(host.getId(), 0)).getResults().get(0);
    assertEquals("Who is up for a round tonight?", post.getContent());

    PostCommentActivity page = start(PostCommentActivity.class,
        PostCommentActivity.createIntent(RuntimeEnvironment.getApplication(), post.getId(), false));
    shown(page, PostCommentFragment.class);
    shadowOf(page).clickMenuItem(R.id.menu_post_manage);
    PostEditorFragment edit = (PostEditorFragment) shown(page, PostEditorFragment.class);
    assertEquals(post.getContent(), edit.getText());
    edit.setText("Who is up for a round tomorrow?");
    shadowOf(page).clickMenuItem(R.id.action_send_comment);
    idleUntil(page::isFinishing);
    assertEquals("Who is up for a round tomorrow?", await(new ServerApi(own).getPost(post.getId())).getContent());
  }
}
