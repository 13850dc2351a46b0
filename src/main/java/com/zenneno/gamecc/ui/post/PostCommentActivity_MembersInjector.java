package com.zenneno.gamecc.ui.post;

import provider.FragmentProvider2;

public final class PostCommentActivity_MembersInjector {
    public static void injectPresenter(PostCommentActivity instance, PostPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectCommentFragmentProvider(
            PostCommentActivity instance, FragmentProvider2 commentFragmentProvider) {
        instance.commentFragmentProvider = commentFragmentProvider;
    }

    public static void injectEditorFragmentProvider(
            PostCommentActivity instance, FragmentProvider2 editorFragmentProvider) {
        instance.editorFragmentProvider = editorFragmentProvider;
    }
}
