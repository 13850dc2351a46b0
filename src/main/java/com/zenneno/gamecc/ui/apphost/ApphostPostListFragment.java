/*
 * Shows the posts of the presenter's user on the host page and opens comments for them.
 * createPager builds an anonymous SWGResourcePager that asks the presenter's server API for each
 * page and adds one comment item per post, turning load-more on or off with hasMore. Opening
 * comments and the more menu action both start PostCommentActivity with the current host.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.resource.SWGResourcePager;
import com.zenneno.gamecc.ui.main.PostListFragment;
import com.zenneno.gamecc.ui.post.PostCommentActivity;

import io.swagger.client.model.ListPostApiResp;
import io.swagger.client.model.Post;

import rx.Observer;

public class ApphostPostListFragment extends PostListFragment implements ApphostContract.FragmentView {
    private ApphostContract.Presenter presenter;

    @Override
    protected SWGResourcePager createPager() {
        // The user id is read once, when the pager is made, and every later page keeps using it.
        final Long userId = presenter.getUserId();
        return new SWGResourcePager<Post>() {
            @Override
            protected Object getId(Post post) {
                return post.getId();
            }

            @Override
            protected void fetchItems(Integer offset) {
                presenter.getServerApi().listApphostPosts(userId , offset).subscribe(new Observer() {
                    public void onResponse(ListPostApiResp resp) {
                        // Iterates what feedItems returns for the page results and the server's
                        // count, wrapping each post as a comment item.
                        for (Post post: feedItems(resp.getResults(), resp.getCount())) {
                            ApphostPostListFragment.this.addItem(ApphostPostListFragment.this.buildCommentItem(post));
                        }

                        ApphostPostListFragment.this.feedList.setLoadMoreEnabled(hasMore());
                        // finishLoading is called on success and on error alike.
                        ApphostPostListFragment.this.finishLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApphostPostListFragment.this.finishLoading();
                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emitted value is taken as a ListPostApiResp.
                        onResponse((ListPostApiResp) o);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
            }
        };
    }

    @Override
    protected void openComments(Long postId) {
        Post post = (Post)pager.item(postId);
        // Posts the pager does not hold are ignored.
        if (post == null) {
            return;
        }

        startActivity(PostCommentActivity.createIntentWithHost(getActivity(),
                post.getId(), presenter.getCurrentHost()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setPresenter(((ApphostActivity)getActivity()).getPresenter());
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.a_more) {
            // Without a current host the action does nothing but is still reported as handled.
            if (presenter.getCurrentHost() != null) {
                startActivity(PostCommentActivity.createIntentWithHost(getActivity(),
                        0, presenter.getCurrentHost()));
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void setPresenter(ApphostContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
