/*
 * Drives the main screen by loading stored accounts through a loader, refreshing the first
 * account's access token and activating it, then optionally fetching the user's profile and
 * showing a coupon prompt once. A second path starts from the recommended host list. It picks a
 * random idle host with sharing enabled, fetches its sharing and places an offer at the first
 * item's minimum count. It opens the host screen once that offer is confirmed, and any failure
 * along this path shows a retry dialog that restarts the search after three seconds. setView must
 * be called before any method that touches the view; needLoadMe and couponDialogShown carry state
 * between calls.
 */
package com.zenneno.gamecc.ui.main;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.helper.BaseLoader;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.util.AlertUtils;
import com.zenneno.gamecc.util.PreferenceUtils;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.ListAppHostApiResp;
import io.swagger.client.model.NewOffer;
import io.swagger.client.model.Offer;
import io.swagger.client.model.OfferingItem;
import io.swagger.client.model.Post;
import io.swagger.client.model.PostOfferApiResp;
import io.swagger.client.model.Sharing;
import io.swagger.client.model.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import rx.Subscriber;

public class MainPresenter implements MainContract.Presenter, androidx.loader.app.LoaderManager.LoaderCallbacks<List<Account> > {

    private ServerApi serverApi;
    private AccountDataManager accountManager;
    private MainContract.View view;
    private BatchFileUploader fileUploader;
    /**
     * Set by refreshAccounts and read inside the token-refresh callback; cleared right after
     * fetchUserInfo starts, so the profile loads at most once per refresh.
     */
    private boolean needLoadMe = false;
    /**
     * Set the first time the coupon prompt is shown and never reset, so the prompt appears at most
     * once for the life of this presenter.
     */
    private boolean couponDialogShown = false;

    /**
     * The view is not passed here; setView must follow before any method that reaches the
     * activity.
     */
    public MainPresenter(AccountDataManager accountManager, ServerApi serverApi, BatchFileUploader fileUploader) {
        this.accountManager = accountManager;
        this.serverApi = serverApi;
        this.fileUploader = fileUploader;
    }

    /**
     * The flag is set before the dialog is built, so a dismissed or cancelled prompt still counts
     * as shown. Returns true only when the dialog is actually shown.
     */
    private boolean showCouponDialog() {
        if(!isLoggedIn()) return false;
        if(accountManager.unusedCouponCount() <= 0) return false;
        if(couponDialogShown) return false;
        couponDialogShown = true;

        // The unused-coupon count is formatted into the localized message; Yes opens the coupon
        // list page in a web view and Cancel only closes the dialog.
        LightAlertDialog.Builder.obtain(view.getBaseActivity())
                .setMessage(
                        String.format(
                                view.getBaseActivity().getResources().getString(R.string.dialog_unused_coupons_text) ,
                                accountManager.unusedCouponCount()))
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(R.string.dialog_action_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        view.getBaseActivity().startActivity(
                                WebViewActivity.newIntent(
                                        view.getBaseActivity(),
                                        ServerApi.genGameCCUrl("/coupons/list/")
                                )
                        );
                    }
                })
                .setNegativeButton(R.string.dialog_action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
        return true;
    }

    /**
     * Activation and the device report happen at once, while the drawer rebuild is posted to the
     * current thread's looper so it runs after the current callback returns.
     */
    private void activateAccount(Account account) {
        accountManager.setActiveAccount(account);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                view.setupDrawer();
            }
        });

        serverApi.reportDevice(true);
    }

    /**
     * An error or a null sharing both fall back to the retry dialog; only a loaded sharing moves
     * on to placing an offer for this host.
     */
    private void handleIdleApphost(final AppHost idleApphost) {
        Log.v("MainPresenter", "handleApphostIdle");
        getApi().getSharing(idleApphost.getSharingId()).subscribe(new Subscriber<Sharing>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showRetryDialog();
            }

            @Override
            public void onNext(Sharing sharing) {
                if(sharing != null) {
                    handleSharingLoaded(idleApphost, sharing);
                } else {
                    showRetryDialog();
                }
            }
        });

    }

    /**
     * Returns early when the activity is finishing, so no dialog is built for a closing screen;
     * otherwise progress is hidden before the dialog appears.
     */
    private void showRetryDialog() {
        if(view.getBaseActivity().isFinishing()) return;

        view.setProgressVisible(false);

        LightAlertDialog.Builder.obtain(view.getBaseActivity())
                .setTitle(R.string.dialog_title_retry)
                .setMessage(R.string.dialog_message_wait_release)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(R.string.dialog_action_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        view.setProgressVisible(true);

                        // Retry shows progress again and waits 3000 ms before searching the
                        // recommended hosts anew; Cancel leaves progress hidden and stops the
                        // search.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadRecommendApphosts();
                            }
                        }, 3000l);

                    }
                })
                .setNegativeButton(R.string.dialog_action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Requires the sharing to carry at least one offering item, because only the first item is
     * offered, at its minimum count and with payment version 1.
     */
    private void handleSharingLoaded(final AppHost idleApphost, Sharing sharing) {
        Log.v("MainPresenter", "handleSharingLoaded");
        ServerApi api = getApi();
        NewOffer offer = new NewOffer();
        OfferingItem item = sharing.getOfferingItems().get(0);
        offer.setCount(item.getOfferMin());
        offer.setItemId(item.getId());
        offer.setPaymentVersion(1);
        api.addOffer(sharing.getId(), offer).subscribe(new Subscriber<PostOfferApiResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showRetryDialog();
            }

            @Override
            public void onNext(PostOfferApiResp postOfferApiResp) {
                Offer offer = postOfferApiResp.getOffer();
                // Only an offer whose status equals CONFIRMED in any letter case opens the host
                // screen for this host's id; a null offer or any other status shows the retry
                // dialog.
                if(offer != null && offer.getStatus().equalsIgnoreCase("CONFIRMED")) {
                    view.getBaseActivity().startActivity(ApphostActivity.newIntent(view.getBaseActivity(), idleApphost.getId()));
                } else {
                    showRetryDialog();
                }
            }
        });
    }

    // Fisher-Yates shuffle in place
    public static void shuffleList(List list) {
        // Each pass swaps index i with a random j in 0..i. For a list of 3, the first pass draws j
        // from 0..2 and the second from 0..1; lists of size 0 or 1 skip the loop unchanged.
        Random random = new Random();
        for (int i = list.size() - 1; i >= 1; i--) {
            int j = random.nextInt(i + 1);
            Object t = list.get(i);
            list.set(i, list.get(j));
            list.set(j, t);
        }
    }

    /**
     * Hands the loaded list straight to handleAccountsLoaded, which also destroys this loader.
     */
    @Override
    public void onLoadFinished(Loader<List<Account>> loader, List<Account> accounts) {
        handleAccountsLoaded(loader, accounts);
    }

    @Override
    public Loader<List<Account>> onCreateLoader(int id, Bundle args) {
        // The loader prepares the account database and returns its users; an IOException is logged
        // and leaves the empty list, which handleAccountsLoaded treats as having no account.
        return new BaseLoader<List<Account>>(view.getBaseActivity()) {
            @Override
            public List<Account> load() {
                // Starts as the immutable empty list so a failed load still returns a non-null
                // result.
                List<Account> accounts = Collections.emptyList();

                try {
                    accountManager.prepareDb(view.getBaseActivity().getApplicationContext());
                    accounts = accountManager.getUsers();
                } catch (IOException e) {
                    Log.e("MainPresenter", "Exception loading account", e);
                }

                if(accounts.size() > 0) {
                    Account account = accounts.get(0);
                }

                return accounts;
            }
        };
    }

    /**
     * Only ever likes and never unlikes. A null or already blessed post returns false; otherwise
     * the bless call is made, the post is marked blessed and true is returned.
     */
    @Override
    public Boolean togglePostLike(Post post) {
        if(post != null) {

            if(post.isBlessed()) return false;

            serverApi.blessPostAsyn(post);
            post.setBlessed(true);
            return true;

        } else {
            return false;
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Account>> loader) {
    }

    @Override
    public ServerApi getApi() {
        return serverApi;
    }

    /**
     * An active user id of 0 means logged out; any other value counts as logged in.
     */
    @Override
    public Boolean isLoggedIn() {
        return 0 != accountManager.getActiveUserId();
    }

    /**
     * When logged in this opens the /adolescent/ web page and returns true; when logged out it
     * shows the login prompt and returns false.
     */
    @Override
    public Boolean hasNotifications() {
        if(!isLoggedIn()) {
            AlertUtils.showNeedLogin(view.getBaseActivity());
            return false;
        }

        view.getBaseActivity().startActivity(
                WebViewActivity.newIntent(
                        view.getBaseActivity(),
                        ServerApi.genGameCCUrl(
                                "/adolescent/")));

        return true;
    }

    /**
     * A balance id of 0 opens nothing; any other id builds the page path from it, so id 42 gives
     * /balance/42/?payment_version=1.
     */
    public void openBalancePage() {
        if(isLoggedIn()) {
            Long balanceId = accountManager.getActiveAccount().getBalanceId();
            if(balanceId != 0) {
                view.getBaseActivity().startActivity(
                        WebViewActivity.newIntent(
                                view.getBaseActivity(),
                                ServerApi.genGameCCUrl(
                                        "/balance/"+balanceId+"/?payment_version=1")));
            }
        } else {
            AlertUtils.showNeedLogin(view.getBaseActivity());
        }

    }

    @Override
    public long getUserId() {
        return accountManager.getActiveUserId();
    }

    /**
     * Logged-in users get the coupon activation page; others get the login prompt.
     */
    public void openCouponsPage() {
        if(isLoggedIn()) {
            view.getBaseActivity().startActivity(
                    WebViewActivity.newIntent(
                            view.getBaseActivity(),
                            ServerApi.genGameCCUrl(
                                    "/coupons/act/")));
        } else {
            AlertUtils.showNeedLogin(view.getBaseActivity());
        }

    }

    /**
     * Only the first loaded account is used. The refresh callback decides by the tokens left on
     * that account. Without a refresh token, a new empty account is activated and login is
     * prompted. A refresh token without an access token counts as a network error with retry or
     * leave. With both tokens, the account becomes active.
     */
    public void handleAccountsLoaded(Loader<List<Account>> loader, List<Account> accounts) {
        view.setProgressVisible(false);
        if(!accounts.isEmpty()) {

            final Account account = accounts.get(0);
            if(account != null) {
                serverApi.refreshAccessToken(account, new Runnable() {
                    @Override
                    public void run() {

                        if(account.getRefreshToken() == null) {
                            activateAccount(new Account());
                            AlertUtils.showNeedLogin(view.getBaseActivity());
                        } else if(account.getAccessToken() == null) {
                            // Skips the dialog when the activity is closing; the account then
                            // stays unactivated until a later refresh.
                            if(view.getBaseActivity().isFinishing()) return;

                            LightAlertDialog.Builder.obtain(view.getBaseActivity())
                                    .setTitle(R.string.dialog_title_network_error)
                                    .setIconAttribute(android.R.attr.alertDialogIcon)
                                    .setPositiveButton(R.string.dialog_action_retry, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Retry forces a reload with needLoadMe true, which
                                            // bypasses the needRefresh check in refreshAccounts.
                                            refreshAccounts(true);
                                        }
                                    })
                                    .setNegativeButton(R.string.dialog_action_leave, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            activateAccount(new Account());
                                            AlertUtils.showNeedLogin(view.getBaseActivity());
                                        }
                                    })
                                    .show();
                        } else {
                            activateAccount(account);

                            // Re-reads the access token after activation; when it is present and
                            // the refresh asked for it, the profile fetch starts and the flag is
                            // cleared.
                            if(account.getAccessToken() == null) {
                                AlertUtils.showNeedLogin(view.getBaseActivity());
                            } else {
                                if(needLoadMe) {
                                    fetchUserInfo();
                                    needLoadMe = false;
                                }
                            }
                        }
                    }
                });
            }

        } else {
            // With no stored accounts a new empty Account is activated so the drawer and device
            // report still run.
            activateAccount(new Account());
        }

        // Runs right after the refresh is started, not after its callback. Destroying the loader
        // makes the next initLoader(0, ...) create a new one that reads the database again,
        // instead of handing back the last list.
        FragmentActivity baseActivity = view.getBaseActivity();
        baseActivity.getSupportLoaderManager().destroyLoader(loader.getId());
    }

    /**
     * Stores the fetched profile on the active account and then tries the coupon prompt; a null
     * user or no active account is ignored, and errors give no feedback.
     */
    public void fetchUserInfo() {
        serverApi.getMe().subscribe(new Subscriber<User>() {
            @Override
            public void onNext(User user) {
                if(user == null || accountManager.getActiveAccount() == null) {
                    return;
                }
                accountManager.getActiveAccount().setMe(user);

                showCouponDialog();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Returns at once while any loader is running, so overlapping refreshes collapse into one.
     * needLoadMe is stored before the second check so the token callback can read it. Without
     * needLoadMe, a reload happens only when the server API reports the active account needs
     * refreshing.
     */
    public void refreshAccounts(Boolean needLoadMe) {
        if (view.getBaseActivity().getSupportLoaderManager().hasRunningLoaders()) {
            return;
        }

        this.needLoadMe = needLoadMe;

        if (!needLoadMe && !serverApi.needRefresh(accountManager.getActiveAccount())) {
            return ;
        }

        view.setProgressVisible(true);
        FragmentActivity baseActivity = view.getBaseActivity();
        baseActivity.getSupportLoaderManager().initLoader(0, null, this);
    }

    /**
     * Requests recommended hosts with argument 0 and keeps those with sharing enabled and status
     * idle in any letter case. It shuffles them and passes one to handleIdleApphost, since the
     * loop breaks after the first element. An empty candidate list shows the retry dialog.
     */
    public void loadRecommendApphosts() {
        view.setProgressVisible(true);
        getApi().getRecommendApphosts(0).subscribe(new Subscriber<ListAppHostApiResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showRetryDialog();
            }

            @Override
            public void onNext(ListAppHostApiResp listAppHostApiResp) {
                List<AppHost> appHosts = listAppHostApiResp.getResults();
                List<AppHost> loadCandidates = new ArrayList<AppHost>();
                for(AppHost appHost : appHosts) {
                    if(appHost.isSharingEnabled() && appHost.getStatus().equalsIgnoreCase("idle")) {
                        loadCandidates.add(appHost);
                    }
                }

                shuffleList(loadCandidates);

                if(loadCandidates.size() > 0) {
                    for(AppHost appHost : loadCandidates) {
                        handleIdleApphost(appHost);
                        break;
                    }
                } else {
                    showRetryDialog();
                }
            }
        });
    }

    /**
     * Opens the /apphost/service/ web page rather than reloading any data here.
     */
    @Override
    public void refresh() {
        view.getBaseActivity().startActivity(
                WebViewActivity.newIntent(
                        view.getBaseActivity(),
                        ServerApi.genGameCCUrl(
                                "/apphost/service/")));
    }

    /**
     * The presenter keeps this reference and reads its activity on every dialog, page and loader
     * call.
     */
    public void setView(MainContract.View view) {
        this.view = view;
    }

    /**
     * Requires login and at least one unused coupon. The luck_tried preference is saved before the
     * dialog appears, so a cancel also counts and the dialog is not offered again while that flag
     * stays stored. The positive button starts the idle host search.
     */
    public boolean showLuckDialog(){
        if(!isLoggedIn()) return false;
        if(accountManager.unusedCouponCount() <= 0) return false;

        SharedPreferences preferences = PreferenceUtils.getCodePreferences(view.getBaseActivity());
        if(preferences.getBoolean("luck_tried", false)) return false;

        PreferenceUtils.save(preferences.edit().putBoolean("luck_tried", true));

        LightAlertDialog.Builder.obtain(view.getBaseActivity())
                .setTitle(R.string.dialog_title_retry)
                .setMessage(R.string.dialog_message_luck_play)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(R.string.role_gen5, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadRecommendApphosts();
                    }
                })
                .setNegativeButton(R.string.dialog_action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();

        return true;
    }
}
