/*
 * Supplies PostEditorFragment instances through the Provider interface; one shared factory sits in
 * a holder class that the JVM initializes on first use, and every get() or newInstance() call
 * builds a new fragment.
 */
package com.zenneno.gamecc.ui.post;

import javax.inject.Provider;

public final class PostEditorFragment_Factory implements Provider {
    public static PostEditorFragment_Factory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static PostEditorFragment newInstance() {
        return new PostEditorFragment();
    }

    @Override
    public PostEditorFragment get() {
        return newInstance();
    }

    private abstract static class InstanceHolder {
        private static final PostEditorFragment_Factory INSTANCE = new PostEditorFragment_Factory();
    }
}
