/*
 * Hosts one lazily provided fragment under a toolbar with an up arrow.
 * SettingActivity_MembersInjector must set the presenter and the fragment provider before
 * onCreate. onCreate then makes this activity the presenter's view, sets up the toolbar and swaps
 * in the provided fragment, which is resolved only at that point.
 */
package com.zenneno.gamecc.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.ActivityFragmentHostBinding;
import com.zenneno.gamecc.ui.component.BaseActivity;

import dagger.Lazy;

public class SettingActivity extends BaseActivity implements MainContract.View {
    Lazy fragmentProvider;
    MainPresenter presenter;
    private ActivityFragmentHostBinding binding;
    /**
     * A plain explicit intent with no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    private void initFragment() {
        replaceFragment((Fragment) fragmentProvider.get(), false);
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    public MainContract.Presenter getPresenter() {
        return presenter;
    }

    /**
     * The progress and drawer callbacks from the view contract are left empty here.
     */
    @Override
    public void setProgressVisible(Boolean enable) {

    }

    @Override
    public void setupDrawer() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fragment_host);
        // The toolbar has to be installed before getSupportActionBar is read below.
        setSupportActionBar(binding.toolbar);
        presenter.setView(this);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        initFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up closes the activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
