/*
 * Routes links tapped in comments: app-scheme links go to the host BaseActivity's handleUri,
 * links.example pages open in WebViewActivity, and other http or https links go to openBrowser.
 */
package com.zenneno.gamecc.ui.component;

import comment.CommentFragment;

import android.net.Uri;

public abstract class CommentViewFragment extends CommentFragment {

    @Override
    protected void handleLink(String url, long threadId) {
        Uri uri = Uri.parse(url);
        if (uri == null || uri.getHost() == null || uri.getScheme() == null) {
            return;
        }
        if (uri.getScheme().startsWith("zenneno.gamecc")) {
            ((BaseActivity) getActivity()).handleUri(uri);
        }
        // The two scheme checks are separate, but a zenneno.gamecc scheme never starts with http,
        // so at most one branch runs. Other schemes are ignored. The casts require a BaseActivity
        // host.
        if (uri.getScheme().startsWith("http")) {
            if (uri.getHost().equalsIgnoreCase("links.example")) {
                startActivity(WebViewActivity.newIntent(this.getActivity(), url));
            } else {
                ((BaseActivity) getActivity()).openBrowser(url);
            }
        }
    }
}
