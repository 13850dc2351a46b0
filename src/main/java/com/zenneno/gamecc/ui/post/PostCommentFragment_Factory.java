/*
 * Supplies PostCommentFragment instances through the Provider interface; one shared factory sits
 * in a holder class that the JVM initializes on first use, and every get() or newInstance() call
 * builds a new fragment.
 */
package com.zenneno.gamecc.ui.post;

import javax.inject.Provider;

public final class PostCommentFragment_Factory implements Provider {
    public static PostCommentFragment_Factory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static PostCommentFragment newInstance() {
        return new PostCommentFragment();
    }

    @Override
    public PostCommentFragment get() {
        return newInstance();
    }

    private abstract static class InstanceHolder {
        private static final PostCommentFragment_Factory INSTANCE = new PostCommentFragment_Factory();
    }
}
