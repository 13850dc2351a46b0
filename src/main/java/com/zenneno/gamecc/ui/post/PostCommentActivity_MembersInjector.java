/*
 * Fills PostCommentActivity's three package-private @Inject fields by direct assignment, which is
 * why it lives in the same package; each method sets exactly one field.
 */
package com.zenneno.gamecc.ui.post;

import dagger.Lazy;

public final class PostCommentActivity_MembersInjector {
    public static void injectPresenter(PostCommentActivity instance, PostPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectCommentFragmentProvider(
            PostCommentActivity instance, Lazy commentFragmentProvider) {
        instance.commentFragmentProvider = commentFragmentProvider;
    }

    public static void injectEditorFragmentProvider(
            PostCommentActivity instance, Lazy editorFragmentProvider) {
        instance.editorFragmentProvider = editorFragmentProvider;
    }
}
