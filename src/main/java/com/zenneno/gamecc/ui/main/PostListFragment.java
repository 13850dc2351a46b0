/*
 * Base timeline fragment that shows posts from a pager, which subclasses supply through
 * createPager, and turns each Post into a PostItem for display. Every click handler gets a post id
 * from the view and looks up the Post in the pager. Item taps, quotes and replies open the comment
 * screen, a related tap opens the linked apphost, and a user tap opens that user's page. The pager
 * is built once and kept while the fragment lives. A refresh clears the items and restarts paging
 * from the start, and load-more asks for the next page.
 */
package com.zenneno.gamecc.ui.main;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.resource.SWGResourcePager;
import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.zenneno.gamecc.ui.component.CommentViewFragment;
import com.zenneno.gamecc.ui.post.PostCommentActivity;
import com.zenneno.gamecc.ui.user.UserActivity;
import com.zenneno.gamecc.util.ImageUtils;
import com.zenneno.gamecc.util.StrUtils;

import io.swagger.client.model.Attachment;
import io.swagger.client.model.Location;
import io.swagger.client.model.Post;
import io.swagger.client.model.Resource;

import java.util.List;

import feed.PostItem;

public class PostListFragment extends CommentViewFragment {
    /**
     * Built in onActivityCreated only while null, and reused after that. Every lookup of a post by
     * id goes through it.
     */
    protected SWGResourcePager pager;

    /**
     * Does nothing when the pager does not know the post or when the post has no related id.
     */
    private void openRelatedApphost(Long postId) {
        Post post = (Post) pager.item(postId);
        if (post == null) return;
        Long apphostId = post.getRelatedId();
        if (apphostId == null) return;
        startActivity(ApphostActivity.createIntent(getActivity(), apphostId));
    }

    @Override
    protected void onQuoteRequested(long postId) {
        // Comment clicks and replies open the post's comment screen. The reply's comment id and
        // text are not used.
        openComments(postId);

    }

    protected void onCommentReply(long postId, long commentId, String commentText) {
        openComments(postId);
    }

    @Override
    protected void onItemClick(long postId) {
        openComments(postId);
    }

    @Override
    protected void onRelatedClick(long postId) {
        openRelatedApphost(postId);
    }

    @Override
    protected void onBlessClick(long postId) {

    }

    @Override
    protected void onUserClick(long userId) {
        Log.d("timeline", "user-click: " + userId);
        startActivity(UserActivity.createIntent(getActivity(), userId, "com.zenneno.gamecc.extra.user.fragment.main"));
    }

    // Subclasses supply the pager that loads their posts.
    protected SWGResourcePager createPager() {
        return null;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    /**
     * Builds the view model for one post. A missing avatar falls back to a bundled drawable, and a
     * null or empty title falls back to an excerpt of the content. The same text fills both title
     * and html.
     */
    protected PostItem buildCommentItem(Post post) {
        PostItem item = new PostItem();
        item.id = post.getId();
        item.userId = post.getUserId().intValue();
        Resource avatar = post.getUserAvatarUrl();
        if (avatar != null) {
            item.avatarUrl = ImageUtils.getSmall(avatar);
        } else {
            item.avatarUrl = "drawable://" + R.drawable.ico_avatar;
        }
        item.userDisplayName = post.getUserDisplayname();
        String title = post.getTitle();
        if (title == null || title.length() == 0) {
            title = StrUtils.excerpt(post.getContent());
        }
        item.title = title;
        item.html = title;

        item.relatedTitle = post.getRelatedTitle();

        List<Attachment> attachments = post.getAttachments();
        // Attachments without a URL are skipped as a whole, so imageUrls and previewUrls stay the
        // same length and line up by index.
        for (Attachment attachment : attachments) {
            Resource resource = attachment.getUrl();
            if (resource != null) {
                item.imageUrls.add(ImageUtils.getOriginal(resource));
                item.previewUrls.add(ImageUtils.getMedium(resource));
            }
        }
        item.datetime = post.getDatetime();
        item.blessed = post.isBlessed();
        item.blessCount = post.getBlessCount();
        item.commentCount = post.getCommentCount();
        // Every item gets the same fixed 640 by 360 size, whatever its attachments are.
        item.imageWidth = 640;
        item.imageHeight = 360;

        Location location = post.getLocation();
        // The city stays unset when the post has no location.
        if (location != null) {
            item.city = location.getCity();
        }

        return item;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Items are cleared and the pager reset before the fetch, so the first page replaces the
        // old list instead of adding to it.
        clearItems();
        pager.reset();
        pager.next();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // The pager tracks which page comes next.
        pager.next();
    }

    /**
     * Uses the id of the Post found in the pager, and ignores ids the pager does not know.
     */
    protected void openComments(Long postId) {
        Post post = (Post) pager.item(postId);
        if (post == null) return;
        startActivity(PostCommentActivity.createIntent(getActivity(), post.getId(), false));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On first creation the pager is built and asked for its first page. When only the view is
        // recreated, the feed list is refreshed from the pager already held, without a new fetch.
        if (pager == null) {
            pager = createPager();
            pager.next();
        } else {
            feedList.refreshItems();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.nav_fragment_post, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.a_more) {
            // The more item opens the comment screen with post id 0.
            startActivity(PostCommentActivity.createIntent(getActivity(), 0, false));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
