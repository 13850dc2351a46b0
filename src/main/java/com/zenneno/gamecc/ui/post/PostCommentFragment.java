/*
 * Shows a post followed by its comments in one feed and lets the user reply. The pager fetches
 * comment pages through the presenter's server API; when nothing is loaded yet, the feed is
 * cleared, the post is inserted as a PostItem and becomes the default reply target. Sending posts
 * a NewComment that references a comment id unless the target is the post item, then appends the
 * returned comment. The presenter comes from the hosting PostCommentActivity, and with no loaded
 * post the fragment finishes that activity. The options menu offers editing to users who can
 * manage the post, and a report page.
 */
package com.zenneno.gamecc.ui.post;

import de.greenrobot.event.EventBus;

import feed.FeedItem;
import feed.CommentItem;
import feed.PostItem;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.ApphostUpdateEvent;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.SWGResourcePager;
import com.zenneno.gamecc.ui.component.CommentViewFragment;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.ui.user.UserActivity;
import com.zenneno.gamecc.util.ImageUtils;
import com.zenneno.gamecc.util.ToastUtils;

import io.swagger.client.model.Attachment;
import io.swagger.client.model.Comment;
import io.swagger.client.model.ListCommentApiResp;
import io.swagger.client.model.Location;
import io.swagger.client.model.NewComment;
import io.swagger.client.model.Post;
import io.swagger.client.model.PostCommentApiResp;
import io.swagger.client.model.Resource;

import javax.inject.Inject;

import rx.Subscriber;

public class PostCommentFragment extends CommentViewFragment implements PostContract.FragmentView {

    private PostContract.Presenter presenter;
    /**
     * Created once in onActivityCreated and kept for the fragment's lifetime, so a re-shown view
     * reuses it.
     */
    private SWGResourcePager pager;

    @Inject
    public PostCommentFragment() {
    }

    /**
     * Copies a Comment into a CommentItem; the avatar is set, in its small size, only when the
     * comment has one.
     */
    private FeedItem toCommentItem(Comment comment) {
        CommentItem item = new CommentItem();
        item.id = comment.getId();
        item.userId = comment.getUserId();
        Resource avatarUrl = comment.getUserAvatarUrl();
        if (avatarUrl != null) {
            item.avatarUrl = ImageUtils.getSmall(avatarUrl);
        }
        item.userDisplayName = comment.getUserDisplayname();
        item.refUserDisplayName = comment.getRefUserDisplayname();
        item.content = comment.getContent();
        item.datetime = comment.getDatetime();
        return item;
    }

    private PostItem buildPostItem() {
        Post post = presenter.getPost();
        // Null when the presenter has no post, so callers must check.
        if (post == null) return null;
        PostItem postItem = new PostItem();
        // the post itself is shown as the first item, keyed by its negated id
        postItem.id = -post.getId();
        postItem.userId = post.getUserId().intValue();
        Resource avatarUrl = post.getUserAvatarUrl();
        if (avatarUrl != null) {
            postItem.avatarUrl = ImageUtils.getSmall(avatarUrl);
        }
        postItem.userDisplayName = post.getUserDisplayname();
        postItem.title = post.getTitle();
        // Example: title "A&B" gives html "<h1>A&amp;B</h1>" followed by the content; with a null
        // title the html is the content alone.
        postItem.html = "";
        if (post.getTitle() != null)
            postItem.html += "<h1>" + TextUtils.htmlEncode(post.getTitle()) + "</h1>";
        postItem.html += post.getContent();
        // Attachments without a URL are skipped; every other attachment adds its original URL to
        // both lists, so previewUrls and imageUrls stay the same length and aligned.
        for (Attachment attachment : post.getAttachments()) {
            Resource resource = attachment.getUrl();
            if (resource == null) continue;
            postItem.previewUrls.add(ImageUtils.getOriginal(resource));
            postItem.imageUrls.add(ImageUtils.getOriginal(resource));
        }
        postItem.datetime = post.getDatetime();
        postItem.blessed = post.isBlessed();
        postItem.blessCount = post.getBlessCount();
        postItem.commentCount = post.getCommentCount();
        postItem.relatedTitle = post.getRelatedTitle();
        postItem.imageWidth = 640;
        postItem.imageHeight = 360;
        Location location = post.getLocation();
        if (location != null) {
            postItem.city = location.getCity();
        }
        return postItem;
    }

    @Override
    protected void onReplyRequested(final long toCommentId, long toUserId) {
        // The second argument is always 0 here; toUserId is not passed on.
        setReplyTarget(toCommentId,0);
    }

    @Override
    protected void onSendComment(final long toCommentId, long toUserId, String content) {
        NewComment comment = new NewComment();
        comment.setContent(content);
        // Example with post 42: target -42 sends no reference, while target 7 sets refCommentId to
        // 7.
        if (toCommentId != -presenter.getPostId())
            comment.setRefCommentId(toCommentId);
        presenter.getServerApi()
                .commentPostAsyn(presenter.getPostId(), comment)
                .subscribe(new Subscriber<PostCommentApiResp>() {
                    @Override
                    public void onNext(PostCommentApiResp postCommentApiResp) {
                        // The new comment is appended at the end of the feed; a null result adds
                        // nothing.
                        Comment postComment = postCommentApiResp.getCommentOrPost();
                        if (postComment != null) {
                            addItem(toCommentItem(postComment));
                            feedList.refreshItems();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only a toast is shown and the feed is left as it was.
                        ToastUtils.show(getActivity(), R.string.toast_post_comment_failed);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @Override
    protected void onQuoteRequested(long commentOrPostId) {
        // Quoting sets the same reply target as replying, keyed by the clicked item's id.
        setReplyTarget(commentOrPostId, 0);
    }

    @Override
    protected void onItemLongClick(long commentOrPostId) {
    }

    @Override
    protected void onItemClick(long commentOrPostId) {
        // blessPost takes no id, so clicking any item blesses the post; afterwards only the
        // clicked row is redrawn.
        presenter.blessPost();
        refreshItem(commentOrPostId, null);
    }

    @Override
    protected void onUserClick(long userId) {
        Log.d("timeline", "user-click: " + userId);
        startActivity(UserActivity.createIntent(getActivity(), userId, "com.zenneno.gamecc.extra.user.fragment.main"));
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Resetting before next makes the refresh fetch again from the start instead of continuing
        // from the last page.
        pager.reset();
        pager.next();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        pager.next();
    }


    protected SWGResourcePager createPager() {
        return new SWGResourcePager<Comment>() {
            @Override
            protected Object getId(Comment comment) {
                return comment.getId();
            }

            @Override
            protected void fetchItems(final Integer page) {
                presenter.getServerApi()
                        .listPostComments(presenter.getPostId(), page)
                        .subscribe(new Subscriber<ListCommentApiResp>() {
                            @Override
                            public void onNext(ListCommentApiResp listCommentApiResp) {
                                // Runs only while nothing is loaded yet, so the post header is
                                // added once, at the top, before the comments.
                                if (size() == 0) {
                                    clearItems();
                                    FeedItem item = buildPostItem();
                                    if (item != null) {
                                        addItem(item);
                                        // The post item's negative id becomes the default target,
                                        // so a comment sent without choosing one replies to the
                                        // post.
                                        setReplyTarget(item.id, 0);
                                    }
                                }
                                for (Comment comment : feedItems(listCommentApiResp.getResults(),
                                        listCommentApiResp.getCount())) {
                                    addItem(toCommentItem(comment));
                                }
                                // Load-more stays enabled only while hasMore reports further
                                // pages.
                                feedList.setLoadMoreEnabled(hasMore ());
                                finishLoading();
                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.show(getActivity(), e, R.string.list_load_error);
                                // finishLoading also runs on error, so the loading state ends even
                                // when a page fails.
                                finishLoading();
                            }
                        });
            }
        };
    }

    public void setPresenter(PostContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        // Without a loaded post nothing can be shown, so the activity is closed before any pager
        // is created.
        if (presenter.getPost() == null) {
            getActivity().finish();
            return;
        }

        // The first time, a pager is created and its first page is requested; when the view is
        // created again, the items already loaded are only redrawn.
        if (pager == null) {
            pager = createPager();
            pager.next();
        } else {
            feedList.refreshItems();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a PostCommentActivity; the presenter is set before
        // onActivityCreated reads it.
        setPresenter(((PostCommentActivity) getActivity()).getPresenter());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu before inflating so items from an earlier inflate do not pile up.
        menu.clear();
        inflater.inflate(R.menu.menu_topic_detail, menu);

        MenuItem postManageItem = menu.findItem(R.id.menu_post_manage);
        // The manage item is shown, with its title set, only when canManage is true; otherwise it
        // is hidden.
        if (presenter.canManage()) {
            postManageItem.setTitle(getResources().getString(R.string.action_post_manage));
        } else {
            postManageItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_post_manage) {
            PostCommentActivity activity = ((PostCommentActivity) getActivity());
            // On delete, the presenter's post is cleared; on save, the returned post replaces it.
            // Both cases post an ApphostUpdateEvent and leave through exitOnBack.
            activity.showEditor(new PostEditorFragment.EditorListener() {
                @Override
                public void onDeleted() {
                    presenter.setPost(null);
                    EventBus.getDefault().post(new ApphostUpdateEvent());
                    activity.exitOnBack();
                }

                @Override
                public void onSaved(Post post) {
                    presenter.setPost(post);
                    EventBus.getDefault().post(new ApphostUpdateEvent());
                    activity.exitOnBack();
                }
            });
            return true;
        } else if (id == R.id.menu_post_report) {
            // The report page opens in a web view at the "/report/" path built by
            // ServerApi.genGameCCUrl.
            getActivity().startActivity(
                    WebViewActivity.newIntent(getActivity(), ServerApi.genGameCCUrl("/report/")));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
