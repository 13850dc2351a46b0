/*
 * Holds the state of one post screen: the post id, the loaded post and its source, plus the
 * account manager, server API and uploader it is built with. setView must be called before
 * loadPost, which fetches the post by postId and sets the view's loading flag while the request
 * runs. Login state is read as a nonzero active user id.
 */
package com.zenneno.gamecc.ui.post;

import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;

import io.swagger.client.model.Post;

import rx.Subscriber;

public class PostPresenter implements PostContract.Presenter {
    private long postId;
    private long sourceId;
    private Post post;
    private AccountDataManager accountManager;
    private String sourceName;
    private ServerApi api;
    private BatchFileUploader uploader;
    private PostContract.View view;

    public PostPresenter(AccountDataManager accountManager, ServerApi api, BatchFileUploader uploader) {
        this.postId = 0L;
        this.sourceId = 0L;
        this.accountManager = accountManager;
        this.api = api;
        this.uploader = uploader;
    }

    @Override
    public Boolean canManage() {
        // With no post loaded, nobody can manage it.
        if (post == null) {
            return Boolean.valueOf(false);
        }
        return post.isCanManage();
    }

    @Override
    public Post getPost() {
        return post;
    }

    @Override
    public void setPost(Post post) {
        this.post = post;
        // postId follows the post only when the post is non-null; setting null keeps the previous
        // id.
        if  (post != null) {
            this.postId = post.getId();
        }
    }

    @Override
    public void blessPost() {
        // A post is blessed at most once; it is marked locally right after the request starts,
        // without waiting for the request's outcome.
        if (post == null || post.isBlessed()) {
            return;
        }
        api.blessPostAsyn(post);
        post.setBlessed(true);
    }

    public long getSourceId() {
        return sourceId;
    }

    @Override
    public ServerApi getServerApi() {
        return api;
    }

    @Override
    public Boolean isLoggedIn() {
        return 0L != accountManager.getActiveUserId();
    }

    @Override
    public BatchFileUploader getFileUploader() {
        return uploader;
    }

    public String getSourceName() {
        return sourceName;
    }

    /**
     * With no setPostId or setPost call, postId stays 0 and that id is requested.
     */
    public void loadPost() {
        view.setLoading(true);
        api.getPost(postId).subscribe(new Subscriber() {
            @Override
            public void onError(Throwable throwable) {
                // On error only the loading flag is cleared; the current post and view stay as
                // they were.
                view.setLoading(false);
            }

            public void onSuccess(Post post) {
                view.setLoading(false);
                // The loaded post replaces the field directly, so postId is not updated from it.
                PostPresenter.this.post = post;
                view.refresh();
            }

            @Override
            public void onNext(Object o) {
                onSuccess((Post) o);
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    public void setSource(long id, String name) {
        sourceId = id;
        sourceName = name;
    }

    public void setPostId(long id) {
        postId = id;
    }

    public void setView(PostContract.View view) {
        this.view = view;
    }

    @Override
    public long getPostId() {
        return postId;
    }
}
