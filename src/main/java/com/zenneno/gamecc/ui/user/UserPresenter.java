/*
 * Presenter for the user screen: it loads a user by id from ServerApi and keeps the result. When
 * that id matches the signed-in user, it also copies the user into the active Account. Other entry
 * points open web pages for membership, coupons and balance payment, or re-fetch the balance.
 * Login state comes from AccountDataManager, where an active user id of 0 means nobody is signed
 * in. Call setView and setUserId first, since most methods use view and fetchUser does nothing
 * while userId is 0. Each network result reaches an rx Observer whose onNext casts the item and
 * passes it to a local onSuccess.
 */
package com.zenneno.gamecc.ui.user;

import de.greenrobot.event.EventBus;

import android.content.DialogInterface;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.AccountUpdateEvent;
import com.zenneno.gamecc.event.LogoutEvent;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.util.AlertUtils;

import io.swagger.client.model.NewUser;
import io.swagger.client.model.User;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observer;

public class UserPresenter implements UserContract.Presenter {
    /**
     * Set through setView rather than the constructor; every dialog, progress change and activity
     * start goes through it, so it must be non-null before those methods run.
     */
    private UserContract.View view;
    private AccountDataManager am;
    private ServerApi api;
    private BatchFileUploader uploader;
    /**
     * Last user loaded by fetchUser; null until a fetch succeeds, and returned unchanged by
     * getUser.
     */
    private User user;
    /**
     * Id of the user being shown; 0 means none was set, which makes fetchUser return at once.
     */
    private long userId = 0;

    public UserPresenter(AccountDataManager am, ServerApi api, BatchFileUploader uploader) {
        this.am = am;
        this.api = api;
        this.uploader = uploader;
    }

    /**
     * Offered when fetchUser fails with an error that is not an HttpException: Retry calls
     * fetchUser again, Cancel closes the view.
     */
    private void showRetryDialog() {
        LightAlertDialog.Builder.obtain(view.getHostActivity())
                .setTitle(R.string.retry_message)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fetchUser();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        view.close();
                    }
                })
                .show();
    }

    /**
     * Shown after a 401 when the account still holds a refresh token; Retry repeats fetchUser,
     * while Log out replaces the active account with an empty Account and asks for login.
     */
    private void showSessionExpiredDialog() {
        LightAlertDialog.Builder.obtain(view.getHostActivity())
                .setTitle(R.string.session_expired)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fetchUser();
                    }
                })
                .setNegativeButton(R.string.logout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        am.setActiveAccount(new Account());
                        AlertUtils.showNeedLogin(view.getHostActivity());
                    }
                })
                .show();
    }

    @Override
    public long getUserId() {
        return userId;
    }

    /**
     * Opens the membership page only for a signed-in user whose account has a nonzero balance id;
     * if either guard fails, nothing happens.
     */
    @Override
    public void refresh() {
        if (!isLoggedIn()) {
            return;
        }

        Long balanceId = am.getActiveAccount().getBalanceId();
        if (balanceId == 0) {
            return;
        }

        view.getHostActivity().startActivity(WebViewActivity.newIntent(view.getHostActivity(), ServerApi.genGameCCUrl("/membership/")));
    }

    @Override
    public ServerApi getServerApi() {
        return api;
    }

    /**
     * True only when the given id equals the active user id, so with nobody signed in it is true
     * just for id 0.
     */
    @Override
    public Boolean isFollowing(long userId) {
        return userId == am.getActiveUserId();
    }

    @Override
    public Boolean isLoggedIn() {
        return 0L != am.getActiveUserId();
    }

    @Override
    public BatchFileUploader getFileUploader() {
        return uploader;
    }

    /**
     * Each resume of a signed-in session opens the coupon list page; with no active user it does
     * nothing.
     */
    @Override
    public void onResume() {
        if (!isLoggedIn()) {
            return;
        }

        view.getHostActivity().startActivity(WebViewActivity.newIntent(view.getHostActivity(), ServerApi.genGameCCUrl("/coupons/list/")));
    }

    /**
     * Re-reads the active account's balance from the server, under the same signed-in and nonzero
     * balance id guards as refresh, with progress shown while the request runs.
     */
    @Override
    public void release() {
        if (!isLoggedIn()) {
            return;
        }

        Long balanceId = am.getActiveAccount().getBalanceId();
        if (balanceId == 0) {
            return;
        }

        view.setProgressVisible(true);

        api.getBlance(balanceId).subscribe(new Observer() {
            public void onSuccess(io.swagger.client.model.Account result) {
                view.setProgressVisible(false);
                // A null balance leaves the stored one unchanged, but the AccountUpdateEvent is
                // still posted so listeners re-read the account.
                if (result.getBalance() != null) {
                    am.getActiveAccount().setBlance(result.getBalance());
                }
                EventBus.getDefault().post(new AccountUpdateEvent(false, am.getActiveAccount()));
            }

            @Override
            public void onError(Throwable e) {
                view.setProgressVisible(false);
            }

            @Override
            public void onNext(Object o) {
                onSuccess((io.swagger.client.model.Account) o);
            }

            @Override
            public void onCompleted() {}
        });
    }

    /**
     * Opens the payment page for the account's balance; for example, balance id 42 gives the path
     * /balance/42/?payment_version=1 passed to genGameCCUrl.
     */
    @Override
    public void reset() {
        if (!isLoggedIn()) {
            return;
        }

        Long balanceId = am.getActiveAccount().getBalanceId();
        if (balanceId == 0) {
            return;
        }

        view.getHostActivity().startActivity(WebViewActivity.newIntent(view.getHostActivity(), ServerApi.genGameCCUrl("/balance/" + balanceId + "/?payment_version=1")));
    }

    /**
     * Same comparison as isFollowing but against the stored userId; fetchUser uses it to decide
     * whether the loaded user is also written into the active account.
     */
    public Boolean isActiveUser() {
        return userId == am.getActiveUserId();
    }

    public void fetchUser() {
        if (userId == 0) {
            return;
        }

        view.setProgressVisible(true);

        api.getUser(userId).subscribe(new Observer() {
            public void onSuccess(User user) {
                // Stored before showRequestedFragment runs, so getUser already returns the new
                // user at that point.
                UserPresenter.this.user = user;
                if (isActiveUser()) {
                    am.getActiveAccount().setMe(user);
                }
                view.setProgressVisible(false);
                view.showRequestedFragment();
            }

            @Override
            public void onError(Throwable e) {
                view.setProgressVisible(false);

                // Only an HttpException with status 401 gets token handling; an HttpException with
                // any other status shows no dialog, and any non-HTTP error offers the retry
                // dialog.
                if (e instanceof HttpException) {
                    HttpException httpException = (HttpException)e;
                    // Unauthorized: try to refresh the token before asking the user to log in again
                    if (httpException.code() == 401) {
                        final Account account = am.getActiveAccount();
                        api.refreshAccessToken(account, new Runnable() {
                            @Override
                            public void run() {
                                // A null refresh token in the callback means the session cannot be
                                // renewed, so the account is cleared and login is requested;
                                // otherwise the session-expired dialog appears unless the host
                                // activity is already finishing.
                                if (account.getRefreshToken() == null) {
                                    am.setActiveAccount(new Account());
                                    AlertUtils.showNeedLogin(view.getHostActivity());
                                } else if (!view.getHostActivity().isFinishing()) {
                                    showSessionExpiredDialog();
                                }
                            }
                        });
                    }
                } else {
                    showRetryDialog();
                }
            }

            @Override
            public void onNext(Object o) {
                onSuccess((User) o);
            }

            @Override
            public void onCompleted() {}
        });
    }

    @Override
    public User getUser() {
        return user;
    }

    public void onLogout(LogoutEvent event) {
        api.processLogoutEvent(event);
    }

    /**
     * Patches the signed-in user's profile; on success the returned User is set on the active
     * account and passed back to setActiveAccount, and the view closes whether the request
     * succeeds or fails.
     */
    public void updateUser(NewUser user) {
        api.patchMe(user).subscribe(new Observer() {
            public void onSuccess(User user) {
                Account account = am.getActiveAccount();
                account.setMe(user);
                am.setActiveAccount(account);
                view.close();
            }

            @Override
            public void onError(Throwable e) {
                view.close();
            }

            @Override
            public void onNext(Object o) {
                onSuccess((User) o);
            }

            @Override
            public void onCompleted() {}
        });
    }

    /**
     * Must be called before fetchUser, because with the default 0 a fetch does nothing.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setView(UserContract.View view) {
        this.view = view;
    }
}
