/*
 * Shows the server's guide page in a WebView with JavaScript, DOM storage and cookies, including
 * third-party ones, enabled. Once the activity is created, loadGuideUrl stores the guide address
 * and sets up the WebView. That setup needs the binding made in onCreateView and the presenter
 * taken from MainActivity in onAttach. Requests to server URLs carry the bearer token when the
 * user is logged in. Other links go to the activity's URI handler first, or else open in a
 * separate WebViewActivity.
 */
package com.zenneno.gamecc.ui.main;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.databinding.DataBindingUtil;

import com.github.kevinsawicki.wishlist.ViewUtils;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.FragmentWebViewBinding;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.ui.component.BaseActivity;
import com.zenneno.gamecc.ui.component.DialogFragment;
import com.zenneno.gamecc.ui.component.WebViewActivity;

import java.util.HashMap;

public class GuideWebViewFragment extends DialogFragment implements MainContract.FragmentView {
    private MainContract.Presenter presenter;
    private FragmentWebViewBinding binding;
    /**
     * Address of the guide page. Only navigation to exactly this URL stays inside this WebView.
     */
    private String url;

    public GuideWebViewFragment() {
    }

    public void setPresenter(MainContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point onCreateView has run, so the binding that setupWebView uses exists.
        loadGuideUrl(ServerApi.genGameCCUrl("/apphost/guide/"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the host activity to be MainActivity, or it throws ClassCastException.
        setPresenter(((MainActivity) getActivity()).getPresenter());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps only the guide menu's items.
        menu.clear();
        inflater.inflate(R.menu.menu_guide, menu);
        SearchManager searchManager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setQueryHint(getResources().getString(R.string.search_hint));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_web_view, container, false);
        return binding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    private void setupWebView() {
        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are allowed per WebView, so this call names the view.
        cookieManager.setAcceptThirdPartyCookies(binding.webView, true);

        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                ViewUtils.setGone(binding.progressBar, true);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ViewUtils.setGone(binding.progressBar, false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // The guide page itself is loaded here, with the auth header
                if (TextUtils.equals(url, GuideWebViewFragment.this.url)) {
                    loadUrl(url);
                    return true;
                }

                Uri uri = Uri.parse(url);
                BaseActivity activity = ((BaseActivity) getActivity());
                // If the activity handles the URI itself, nothing more is done.
                if (activity.handleUri(uri)) {
                    return true;
                }

                // Every other link opens in its own activity. Returning true keeps this view on
                // the guide page.
                activity.startActivity(WebViewActivity.newIntent(activity, url));
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A failed load hides the progress bar just as a finished one does.
                ViewUtils.setGone(binding.progressBar, true);
            }
        });
        loadUrl(url);
    }

    /**
     * For server URLs a header map is passed, holding an Authorization bearer token only when the
     * user is logged in, or else empty. Other URLs are loaded with no extra headers, so the token
     * goes only to server URLs.
     */
    private void loadUrl(String url) {
        if (ServerApi.isGameCCUrl(url)) {
            HashMap<String, String> headers = new HashMap<>();
            if (presenter.isLoggedIn()) {
                headers.put("Authorization", presenter.getApi().bearerAccessToken());
            }
            binding.webView.loadUrl(url, headers);
        }
        else {
            binding.webView.loadUrl(url);
        }
    }

    /**
     * The URL must be stored before setupWebView, which loads this.url and compares links against
     * it. Each call reapplies the settings and replaces the WebViewClient.
     */
    public void loadGuideUrl(String url) {
        this.url = url;
        setupWebView();
    }
}
