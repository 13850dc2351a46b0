/*
 * Defines how the post screen and its presenter talk to each other. The presenter holds the
 * current post and its id and hands out the server API, the file uploader and the login state. The
 * views are told when loading starts or stops and when their data must be redrawn.
 */
package com.zenneno.gamecc.ui.post;

import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.ui.BasePresenter;
import com.zenneno.gamecc.ui.BaseView;

import io.swagger.client.model.Post;

public interface PostContract {
    interface FragmentView extends BaseView<Presenter> {
    }

    interface View {
        void setLoading(Boolean loading);
        void refresh();
    }

    interface Presenter extends BasePresenter {
        Boolean canManage();
        Post getPost();
        void setPost(Post post);
        void blessPost();
        ServerApi getServerApi();
        Boolean isLoggedIn();
        BatchFileUploader getFileUploader();
        long getPostId();
    }
}
