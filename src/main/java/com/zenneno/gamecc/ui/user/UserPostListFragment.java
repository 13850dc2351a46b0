/*
 * Lists the posts of the user held by UserActivity's presenter, page by page, through a pager that
 * calls the server API. Each page's posts become comment items that are appended to the list, and
 * load-more is turned on or off from the pager's hasMore. The presenter is taken in onAttach and
 * must be set before the first page is fetched.
 */
package com.zenneno.gamecc.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.resource.SWGResourcePager;
import com.zenneno.gamecc.ui.main.PostListFragment;
import com.zenneno.gamecc.util.ToastUtils;

import io.swagger.client.model.ListPostApiResp;
import io.swagger.client.model.Post;

import javax.inject.Inject;

import rx.Subscriber;

public class UserPostListFragment extends PostListFragment implements UserContract.FragmentView {

    @Inject
    public UserPostListFragment() {
    }

    private UserContract.Presenter presenter;

    @Override
    protected SWGResourcePager createPager() {
        return new SWGResourcePager<Post>() {
            @Override
            protected void fetchItems(Integer page) {
                // Requests the given page of posts for the presenter's user id.
                presenter.getServerApi().listPosts(presenter.getUserId(), page).subscribe(new Subscriber() {
                    public void handleResponse(ListPostApiResp listPostApiResp) {
                        // Adds only the posts that feedItems returns for this page, given the page
                        // results and the total count.
                        for (Post post : feedItems(listPostApiResp.getResults(), listPostApiResp.getCount())) {
                            addItem(buildCommentItem(post));
                        }
                        feedList.setLoadMoreEnabled(hasMore());
                        // finishLoading runs on both success and error, so the list leaves its
                        // loading state either way.
                        finishLoading();
                    }

                    @Override
                    public void onNext(Object response) {
                        handleResponse((ListPostApiResp) response);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        ToastUtils.show(getActivity(), error, R.string.list_load_error);
                        finishLoading();
                    }
                });
            }

            // The post id is the identity the pager asks for each post.
            @Override
            protected Object getId(Post object) {
                return object.getId();
            }
        };
    }

    public void setPresenter(UserContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // No menu is shown for this fragment, and onCreateOptionsMenu below adds no items.
        setHasOptionsMenu(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be UserActivity, since another activity fails the cast.
        setPresenter(((UserActivity) getActivity()).getPresenter());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }
}
