package com.zenneno.gamecc.ui.apphost;

import netdiag.NetPing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.databinding.DataBindingUtil;

import com.github.kevinsawicki.wishlist.ViewUtils;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.ActivityDiagnosticBinding;
import com.zenneno.gamecc.ui.component.BaseActivity;

import io.swagger.client.model.AppHost;

/**
 * Checks the way to one app host: it shows the host's details, pings the host's address, then
 * connects to the host, and writes each step and what the presenter reports into a log.
 */
public class DiagnosticActivity extends BaseActivity implements ApphostContract.View {
    private static final String EXTRA_ID = "com.zenneno.gamecc.extra.apphost.id";

    ApphostPresenter presenter;

    private ActivityDiagnosticBinding binding;

    public static Intent createIntent(Context context, Long hostId) {
        return new Intent(context, DiagnosticActivity.class).putExtra(EXTRA_ID, hostId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_diagnostic);
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        presenter.attachView(this);
        presenter.setAppHostId(getIntent().getLongExtra(EXTRA_ID, 0L));
        presenter.loadApphost();
    }

    @Override
    protected void onDestroy() {
        presenter.cleanUp();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void log(String line) {
        binding.titleText.append(line + "\n");
    }

    /**
     * The host is loaded: the ping runs off the main thread, and the connection follows it.
     */
    @Override
    public void setEnabled(Boolean enabled) {
        AppHost host = presenter.getCurrentHost();
        log(host.getTitle() + " ID：" + host.getId() + " [" + host.getStatus() + "]");
        final String ip = host.getPublicIp();
        if (ip == null) {
            presenter.stopServer();
            return;
        }
        setLoading(true);
        new Thread(() -> new NetPing((text, latency) -> runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            setLoading(false);
            log(text);
            presenter.stopServer();
        }), 3).ping(ip, true)).start();
    }

    @Override
    public void setLoading(Boolean loading) {
        ViewUtils.setVisibility(binding.progressBar, loading);
    }

    @Override
    public BaseActivity getHostActivity() {
        return this;
    }

    /**
     * The host couldn't be loaded and the user chose to come back later.
     */
    @Override
    public void showProgress() {
        finish();
    }

    @Override
    public void showMessage(int resId, String args) {
        log(getString(resId) + (args == null ? "" : args));
    }

    /**
     * No order or sharing forms on this screen.
     */
    @Override
    public void refreshView() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showEmpty() {
    }
}
