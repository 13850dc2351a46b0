/*
 * Hosts either the comment view of an existing post or the post editor for a new one, chosen from
 * intent extras. onCreate registers itself as the injected presenter's view, stores the post id
 * and source taken from the extras, and then either asks the presenter to load the post or opens
 * the editor. refresh swaps in the comment fragment, setLoading toggles the progress bar, and
 * showEditor opens the editor on the current post. Both fragments come from dagger Lazy providers,
 * which create one instance on the first get and hand back that same instance afterwards.
 */
package com.zenneno.gamecc.ui.post;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.github.kevinsawicki.wishlist.ViewUtils;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.ActivityFragmentHostBinding;
import com.zenneno.gamecc.event.ApphostUpdateEvent;
import com.zenneno.gamecc.ui.component.BaseActivity;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.Post;

import javax.inject.Inject;

import dagger.Lazy;

public class PostCommentActivity extends BaseActivity implements PostContract.View {

    @Inject
    PostPresenter presenter;

    @Inject
    Lazy commentFragmentProvider;

    @Inject
    Lazy editorFragmentProvider;

    private ActivityFragmentHostBinding binding;
    private boolean autoCamera = false;

    /**
     * Implicit action Intent limited to this app's package by setPackage; the camera flag is
     * always false, and host must be non-null because its id and title are read.
     */
    public static Intent createIntentWithHost(Context context, long postId, AppHost host) {
        Intent result = new Intent("com.zenneno.gamecc.global.intent.post.activity");
        result.putExtra("com.zenneno.gamecc.extra.post.id", postId);
        result.putExtra("com.zenneno.gamecc.extra.post.autocamera", false);
        result.putExtra("com.zenneno.gamecc.extra.apphost.id", host.getId());
        result.putExtra("com.zenneno.gamecc.extra.apphost.title", host.getTitle());
        result.setPackage(context.getPackageName());
        return result;
    }


    /**
     * An apphost id of 0 means "no source": onCreate skips setSource for 0, and no title extra is
     * added.
     */
    public static Intent createIntent(Context context, long postId, boolean autoCamera) {
        Intent result = new Intent("com.zenneno.gamecc.global.intent.post.activity");
        result.putExtra("com.zenneno.gamecc.extra.post.id", postId);
        result.putExtra("com.zenneno.gamecc.extra.post.autocamera", autoCamera);
        result.putExtra("com.zenneno.gamecc.extra.apphost.id", 0L);
        result.setPackage(context.getPackageName());
        return result;
    }

    /**
     * Opens the editor for a new post: no post is passed, and the pending-pick flag carries the
     * request to open the camera.
     */
    private void initEditor(PostEditorFragment.EditorListener listener) {
        ((PostEditorFragment) editorFragmentProvider.get()).setPendingPick(autoCamera);
        ((PostEditorFragment) editorFragmentProvider.get()).setData(presenter.getSourceId(), null,
                listener);

        // autoCamera is read only here and is cleared after use, so the camera is requested once
        // per activity.
        autoCamera = false;
        // Source names are shown only when the intent supplied a non-zero host id together with
        // its title.
        if (presenter.getSourceName() != null) {
            ((PostEditorFragment) editorFragmentProvider.get()).setSources(new String[]{presenter.getSourceName()});
        }
        replaceFragment((Fragment) editorFragmentProvider.get(), false);
    }

    public PostContract.Presenter getPresenter() {
        return presenter;
    }

    /**
     * Pops the top back-stack entry if there is one; otherwise leaves the activity.
     */
    public void exitOnBack() {
        if (!popBackStackIfPossible())
            finish();
    }

    /**
     * Unlike initEditor, this passes the presenter's current post, so the editor edits that post,
     * and it does not set a pending pick.
     */
    public void showEditor(PostEditorFragment.EditorListener listener) {
        ((PostEditorFragment) editorFragmentProvider.get()).setData(presenter.getSourceId(),
                presenter.getPost(), listener);

        if (presenter.getSourceName() != null) {
            ((PostEditorFragment) editorFragmentProvider.get()).setSources(new String[]{presenter.getSourceName()});
        }
        replaceFragment((Fragment) editorFragmentProvider.get(), false);
    }

    @Override
    public void setLoading(Boolean loading) {
        ViewUtils.setGone(binding.progressBar, !loading);
    }

    @Override
    public void refresh() {
        // Because Lazy returns the same fragment each time, its pager and loaded comments survive
        // the swap.
        replaceFragment((Fragment) commentFragmentProvider.get(), false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_fragment_host);
        setSupportActionBar(binding.toolbar);
        presenter.setView(this);

        // Example: createIntent(ctx, 0, true) gives postId 0, so autoCamera becomes true and the
        // editor opens with a pick pending; createIntent(ctx, 42, true) gives setPostId(42), and
        // the camera flag is never read.
        Long postId = (Long) getIntentSerializable("com.zenneno.gamecc.extra.post.id");
        if (postId == null || postId == 0) {
            Boolean tmpAutoCamera =
                    (Boolean) getIntentSerializable("com.zenneno.gamecc.extra.post.autocamera");
            if (tmpAutoCamera != null) {
                autoCamera = tmpAutoCamera;
            }
        } else {
            presenter.setPostId(postId);
        }

        // A missing or zero host id leaves the presenter without a source.
        Long sourceId = (Long) getIntentSerializable("com.zenneno.gamecc.extra.apphost.id");
        if (sourceId != null && sourceId != 0) {
            String sourceName =
                    (String) getIntentSerializable("com.zenneno.gamecc.extra.apphost.title");
            presenter.setSource(sourceId, sourceName);
        }

        ActionBar actionBar = getSupportActionBar();
        // The action bar comes from the toolbar set above, so it is present here.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The post id and source are given to the presenter first, so loadPost and initEditor see
        // them.
        if (postId != null && postId != 0)
            presenter.loadPost();
        else
            initEditor(new PostEditorFragment.EditorListener() {
                @Override
                public void onDeleted() {
                    PostCommentActivity.this.exitOnBack();
                }

                @Override
                public void onSaved(Post post) {
                    // Subscribers to ApphostUpdateEvent hear about the new post before the
                    // activity exits.
                    EventBus.getDefault().post(new ApphostUpdateEvent());
                    PostCommentActivity.this.exitOnBack();
                }
            });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The Up button acts like back, leaving the editor or comments through exitOnBack.
            exitOnBack();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
