/*
 * Lists posts page by page: the pager asks the presenter's API for each page, wraps each post as a
 * feed item, then enables load-more while more remain. A click first goes to
 * presenter.togglePostLike; if that returns true only the row is redrawn, otherwise the comments
 * screen opens. The presenter comes from the hosting MainActivity on attach and must be set before
 * the first fetch.
 */
package com.zenneno.gamecc.ui.main;

import android.content.Context;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.resource.SWGResourcePager;
import com.zenneno.gamecc.util.ToastUtils;

import io.swagger.client.model.ListPostApiResp;
import io.swagger.client.model.Post;

import rx.Subscriber;

public class SquarePostListFragment extends PostListFragment implements MainContract.FragmentView{
    private MainContract.Presenter presenter;
    private boolean nearby = false;

    @Override
    protected void onItemClick(long postId) {
        // The pager maps the clicked id back to its Post, keyed by getId below.
        Post post = (Post) pager.item(postId);
        if (presenter.togglePostLike(post)) {
            refreshItem(postId, null);
        } else {
            openComments(postId);
        }
    }

    @Override
    protected SWGResourcePager createPager() {
        return new SWGResourcePager<Post>() {
            @Override
            protected Object getId(Post post) {
                // This id is the key that pager.item looks up in onItemClick.
                return post.getId();
            }

            @Override
            protected void fetchItems(final Integer page) {
                boolean nearby = SquarePostListFragment.this.nearby;
                presenter.getApi().listSquarePosts(page,"","").subscribe(new Subscriber<ListPostApiResp>() {
                    @Override
                    public void onNext(ListPostApiResp listPostApiResp) {
                        // feedItems receives the total count along with this page's results, and
                        // hasMore is read only after that.
                        for (Post post : feedItems(listPostApiResp.getResults(),listPostApiResp.getCount())) {
                            addItem(buildCommentItem(post));
                        }
                        feedList.setLoadMoreEnabled(hasMore ());
                        finishLoading();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // finishLoading also runs on error, so the loading state ends even when a
                        // page fails.
                        ToastUtils.show(getActivity(), e, R.string.list_load_error);
                        finishLoading();
                    }
                });
            }
        };
    }

    /**
     * Takes a boxed Boolean but stores a primitive, so passing null throws on unboxing.
     */
    public void setNearby(Boolean nearby) {
        this.nearby = nearby;
    }

    public void setPresenter(MainContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a MainActivity.
        setPresenter(((MainActivity) getActivity()).getPresenter());
    }
}
