/*
 * Hosts the user screens. onCreate gives the injected presenter this view and the intent's user
 * id, then asks it to fetch the user. showRequestedFragment, part of the View contract, picks one
 * of five lazily built fragments from the intent's extra and the presenter's active-user check.
 * Fragments reach the presenter through getPresenter, so it must be injected before they attach.
 * Logout events reach this activity only between onStart and onStop.
 */
package com.zenneno.gamecc.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.ActivityFragmentHostBinding;
import com.zenneno.gamecc.event.LogoutEvent;
import com.zenneno.gamecc.ui.component.BaseActivity;

import io.swagger.client.model.NewUser;

import javax.inject.Inject;

import dagger.Lazy;

import de.greenrobot.event.EventBus;

/**
 * A user's screen. It loads the user of the intent, then shows the fragment the intent asks for:
 * "main" is the own profile form or another user's page, "message" the own message list or the
 * chat with another user, "post" the user's posts. Leaving the profile form saves its edits.
 */
public class UserActivity extends BaseActivity implements UserContract.View {
    /**
     * Read back in onCreate, where a missing id becomes 0.
     */
    private static final String EXTRA_USER_ID = "com.zenneno.gamecc.extra.user.id";
    private static final String EXTRA_FRAGMENT = "com.zenneno.gamecc.extra.user.fragment";

    /**
     * Also handed to every fragment through getPresenter.
     */
    @Inject
    UserPresenter presenter;

    /**
     * A raw Lazy, so showRequestedFragment casts the result of get() to Fragment.
     */
    @Inject
    Lazy postFragment;

    @Inject
    Lazy guestFragment;

    @Inject
    Lazy meFragment;

    @Inject
    Lazy messageFragment;

    @Inject
    Lazy profileFragment;

    private ActivityFragmentHostBinding binding;

    /**
     * fragment is one of "com.zenneno.gamecc.extra.user.fragment.main", ".message" or ".post".
     */
    public static Intent createIntent(Context context, long userId, String fragment) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_FRAGMENT, fragment);
        return intent;
    }

    public UserContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // binding must be set before setProgressVisible can be called.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fragment_host);
        setSupportActionBar(binding.toolbar);
        // The up arrow is routed to onBackPressed by onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        presenter.setView(this);
        // 0 when the intent carries no user id.
        presenter.setUserId(getIntent().getLongExtra(EXTRA_USER_ID, 0));
        // Called after setView and setUserId, so the presenter knows whom to fetch and which view
        // to report to.
        presenter.fetchUser();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so events posted while stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Unregistered before super.onStop, mirroring the registration in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void setProgressVisible(boolean visible) {
        binding.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Upload progress from 0 to 1; the indicator shows until it reaches 1.
     */
    public void updateProgress(double progress) {
        // Example: 0.4 shows the indicator, while 1.0 or anything above hides it.
        setProgressVisible(progress < 1.0);
    }

    @Override
    public void showRequestedFragment() {
        String requested = getIntent().getStringExtra(EXTRA_FRAGMENT);
        // Chooses between the own-user and other-user variants of the main and message screens.
        // The post screen ignores it.
        boolean me = presenter.isActiveUser();
        Lazy fragment;
        if ("com.zenneno.gamecc.extra.user.fragment.post".equals(requested)) {
            fragment = postFragment;
        } else if ("com.zenneno.gamecc.extra.user.fragment.message".equals(requested)) {
            fragment = me ? messageFragment : profileFragment;
        } else {
            // Any other or missing extra falls through to the main page.
            fragment = me ? meFragment : guestFragment;
        }
        replaceFragment((Fragment) fragment.get(), false);
    }

    /**
     * Edits made in the profile form are saved first; the presenter closes the screen after.
     */
    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Only the profile form can hold changes. Any other fragment, or null from getChangedUser,
        // goes back at once.
        NewUser changed = current instanceof UserMeFragment ? ((UserMeFragment) current).getChangedUser() : null;
        if (changed != null) {
            presenter.updateUser(changed);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Sends the up arrow through the same save check as the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * EventBus finds these handlers by their method name and runs them on the main thread.
     */
    public void onEventMainThread(LogoutEvent event) {
        presenter.onLogout(event);
    }

    public void onEventMainThread(LogoutEvent.Success event) {
        close();
    }
}
