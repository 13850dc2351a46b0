/*
 * Drives the screen for one streaming host. It loads the host's record from the server, connects
 * to the machine through MoonlightLib, and keeps the server's app list, icons, sharing settings
 * and paid offers in step with what the machine reports. Server calls return observables whose
 * callbacks update the fields below and the view. MoonlightLib reports status, app lists, latency
 * and invite codes back through the delegate methods; all of them except inviteCodeDidReceived
 * move their work onto the UI thread first. Many changes are announced by posting
 * ApphostUpdateEvent or AccountUpdateEvent on the EventBus. attachView must run before anything
 * that reaches the view, and saveHostDetails swaps in its own delegate until stopServer restores
 * this one.
 */
package com.zenneno.gamecc.ui.apphost;

import de.greenrobot.event.EventBus;

import netdiag.NetPing;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.AccountUpdateEvent;
import com.zenneno.gamecc.event.ApphostUpdateEvent;
import com.zenneno.gamecc.event.PriceUpdateEvent;
import com.zenneno.gamecc.inject.PerActivity;
import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.MoonlightLib;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.UmengApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.util.AlertUtils;
import com.zenneno.gamecc.util.ImageUtils;
import com.limelight.nvstream.http.ComputerDetails;
import com.limelight.nvstream.http.NvApp;
import com.limelight.nvstream.http.PairingManager;

import io.swagger.client.model.Account;
import io.swagger.client.model.AppHost;
import io.swagger.client.model.GameDb;
import io.swagger.client.model.ListOfferApiResp;
import io.swagger.client.model.ListOfferingItemApiResp;
import io.swagger.client.model.ListSeriesApiResp;
import io.swagger.client.model.NewAppHost;
import io.swagger.client.model.NewOffer;
import io.swagger.client.model.NewSeries;
import io.swagger.client.model.NewSharing;
import io.swagger.client.model.Offer;
import io.swagger.client.model.PostAppHostApiResp;
import io.swagger.client.model.PostOfferApiResp;
import io.swagger.client.model.PostPriceApiResp;
import io.swagger.client.model.Resource;
import io.swagger.client.model.Series;
import io.swagger.client.model.Sharing;
import io.swagger.client.model.SyncSeriesResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

/**
 * Plays two roles: the screen's presenter and MoonlightLib's delegate. Host callbacks land in the
 * methods near the end of the class unless saveHostDetails has replaced the delegate.
 */
@PerActivity
public class ApphostPresenter implements ApphostContract.Presenter, MoonlightLib.MoonlightLibDelegate {
    private AccountDataManager accountManager;
    private ServerApi serverApi;
    private MoonlightLib moonlight;
    private BatchFileUploader fileUploader;

    /**
     * Set by attachView. Many methods dereference it without a check, so it must be attached
     * before they run.
     */
    private ApphostContract.View view;
    /**
     * Bound to the thread that builds the presenter. It carries the offer timers, which
     * startOfferCountdown and cleanUp clear with removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();

    /**
     * Editable draft of the host settings, built by getEditingHost. sync posts it to create a host
     * and saveAppHost patches it onto an existing one.
     */
    private NewAppHost newAppHost;
    /**
     * Server record of the host. It is assigned only through setAppHost, which ignores null. Many
     * checks read a null value as no host loaded yet.
     */
    private AppHost appHost;
    /**
     * Server id of the host, 0 until setAppHostId or setAppHost supplies one. The delete, follow,
     * patch, load and app sync calls use it.
     */
    private long appHostId = 0L;

    /**
     * Editable draft of the sharing settings, built by createSharing and sent by patchSharing.
     */
    private NewSharing newSharing;
    /**
     * Fetched by startServer or saveAppHost. createOffer and updateOffer read its id without a
     * null check, so they rely on it being loaded.
     */
    private Sharing sharing;
    /**
     * True while series holds the server's list, as set by applySeries. syncApps sets it false
     * after rebuilding series from the apps the host reports.
     */
    private Boolean seriesLoaded = false;
    /**
     * Apps shown on screen. It holds either the server's list or one rebuilt from the host's app
     * list, depending on seriesLoaded.
     */
    private List<Series> series = new ArrayList<>();
    /**
     * Catalogue from listSharingItems. It stays null until the first response, and
     * getSeriesSelection hands it out unchanged.
     */
    private List offeringItems;
    /**
     * Upload payloads keyed by app id. syncApps reuses entries across syncs, so an ossObject set
     * by an icon upload survives until the next syncApphostApps call sends it.
     */
    private Map<String, NewSeries> pendingSeriesByAppId = new HashMap<>();
    /**
     * Set once every queued icon upload has finished. syncApps starts its change flag from this
     * value, so the next sync posts the list even when it is unchanged; syncApps then clears it.
     */
    private Boolean uploadReady = false;
    /**
     * Turns true on the first ONLINE report and never goes back. After that, offline and busy
     * reports only show a message instead of the retry dialog.
     */
    private Boolean hostOnlineSeen = false;
    /**
     * Offline or busy reports received before the host was first seen online. An ONLINE report
     * resets it to 0.
     */
    private Integer offlineCount = 0;

    /**
     * Confirmed offer whose countdown is running. While it is non-null, isEditing returns true and
     * stopServer can connect with its client sip id.
     */
    private Offer pendingOffer;
    /**
     * Set by promptPin. Any non-null value puts the presenter in select mode, where stopServer
     * connects with this pin.
     */
    private String pin = null;
    private String referrer;
    /**
     * Non-null while a pairing prompt is on screen, so repeated NOT_PAIRED reports do not stack
     * dialogs.
     */
    private AlertDialog pairingDialog;

    /**
     * Set by grantGuestAccess. It makes isLocked true for a loaded host even when the active user
     * is not its owner.
     */
    private Boolean guestAccess = false;

    /**
     * Registers the presenter as moonlight's delegate straight away. The host callbacks read view,
     * so they rely on attachView having run.
     */
    public ApphostPresenter(AccountDataManager accountManager, ServerApi serverApi, MoonlightLib moonlight, BatchFileUploader fileUploader) {
        this.accountManager = accountManager;
        this.serverApi = serverApi;
        this.moonlight = moonlight;
        this.fileUploader = fileUploader;
        this.moonlight.setDelegate(this);
    }

    /**
     * Returns a new list holding the pending NewSeries values, so changing the list does not touch
     * the map. The order follows HashMap iteration and is unspecified.
     */
    @Override
    public List getSeriesList() {
        List seriesList = new ArrayList<>();
        seriesList.addAll(this.pendingSeriesByAppId.values());
        return seriesList;
    }

    /**
     * With a logged-in user and a nonzero balance id, each call opens the balance web page
     * (payment_version=1). A logged-out user or a balance id of 0 opens nothing.
     */
    @Override
    public void onPause() {
        if (isLoggedIn()) {
            Long balanceId = this.accountManager.getActiveAccount().getBalanceId();
            if (balanceId != 0l) {
                this.view.getHostActivity()
                        .startActivity(
                                WebViewActivity.newIntent(this.view.getHostActivity(),
                                        ServerApi.genGameCCUrl("/balance/" + balanceId + "/?payment_version=1")
                                )
                        );
            }
        }
    }

    /**
     * Success and failure both clear the spinner and call showProgress. Only success posts
     * AccountUpdateEvent with true and the active account.
     */
    @Override
    public void deleteHost() {
        this.view.setLoading(true);
        this.serverApi.deleteApphost(this.appHostId)
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setLoading(false);
                        view.showProgress();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        view.setLoading(false);
                        view.showProgress();
                        EventBus.getDefault().post(new AccountUpdateEvent(true, accountManager.getActiveAccount()));
                    }
                });
    }

    /**
     * Tests only whether an offer countdown is running, since pendingOffer is set by
     * startOfferCountdown.
     */
    @Override
    public Boolean isEditing() {
        return pendingOffer != null;
    }

    /**
     * Stores the pin before asking, so select mode holds even if the dialog is declined.
     * Confirming calls stopServer, which connects with this pin.
     */
    public void promptPin(String pin) {
        this.pin = pin;
        LightAlertDialog.Builder.obtain(this.view.getHostActivity())
                .setTitle(R.string.alert_title_appoint_pin)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(R.string.password_required_open, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // User clicked OK button
                        stopServer();
                    }
                })
                .setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // User cancelled the dialog
                    }
                })
                .show();
    }

    /**
     * Opens the pending offer's payment page. Without a running countdown it does nothing.
     */
    @Override
    public void unsubscribe() {
        if (pendingOffer != null) {
            this.view.getHostActivity()
                    .startActivity(
                            WebViewActivity.newIntent(this.view.getHostActivity(),
                                    this.pendingOffer.getPaymentUrl()
                            )
                    );
        }
    }

    /**
     * Returns appHostId, which is 0 before any host id is set.
     */
    @Override
    public Long getUserId() {
        return this.appHostId;
    }

    /**
     * True when the loaded host belongs to the active user or guest access was granted, and false
     * whenever appHost is null. The pairing dialog, app sync and icon upload paths depend on this
     * check.
     */
    @Override
    public Boolean isLocked() {
        if (appHost != null) {
            // The owner id is unboxed and compared with the active user's id.
            if (appHost.getOwnerId().longValue() == this.accountManager.getActiveUserId()) {
                return true;
            }
            if (guestAccess) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null sharing flag from the server counts as disabled.
     */
    @Override
    public Boolean isSharing() {
        if (appHost == null || appHost.isSharingEnabled() == null) {
            return false;
        }
        return appHost.isSharingEnabled();
    }

    /**
     * A user id of 0 counts as logged out.
     */
    @Override
    public Boolean isLoggedIn() {
        return 0l != this.accountManager.getActiveUserId();
    }

    /**
     * Busy means moonlight reports at least one running app. Without moonlight the host is never
     * busy.
     */
    @Override
    public Boolean isBusy() {
        if (this.moonlight == null) {
            return false;
        }
        if (this.moonlight.runningAppCount() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Starts fetching the game's cloud key setting without waiting for it. The launch goes through
     * the Wi-Fi check and may wait for the user to accept a non-Wi-Fi connection. It returns true
     * even if that dialog is cancelled.
     */
    @Override
    public Boolean selectSeries(final Series series) {
        loadCloudKeySetting(series);
        this.runIfOnWifi(new Runnable() {
            @Override
            public void run() {
                moonlight.startApp(appHost.getSipId(), series.getAppid());
            }
        });
        return true;
    }

    /**
     * Does the same preparation as selectSeries, but resumes the session on the host instead of
     * starting the given app.
     */
    @Override
    public Boolean deselectSeries(Series series) {
        loadCloudKeySetting(series);
        this.runIfOnWifi(new Runnable() {
            @Override
            public void run() {
                moonlight.resume(appHost.getSipId());
            }
        });
        return true;
    }

    /**
     * Delegates to MoonlightLib.isDesktop on the app id. shareInvitation never takes its subject
     * or picture from a series for which this is true.
     */
    @Override
    public Boolean isSeriesBusy(Series series) {
        return MoonlightLib.isDesktop(series.getAppid());
    }

    @Override
    public AppHost getCurrentHost() {
        return this.appHost;
    }

    /**
     * True only while some app runs and moonlight reports this app id as running.
     */
    @Override
    public Boolean isAlreadySelected(Series series) {
        if (this.moonlight == null) {
            return false;
        }
        if (isBusy() && moonlight.isAppRunning(series.getAppid())) {
            return true;
        }
        return false;
    }

    /**
     * Asks moonlight to quit the running app on this host. appHost must be loaded first.
     */
    @Override
    public void clearSelection() {
        this.moonlight.quitRunndingApp(this.appHost.getSipId());
    }

    /**
     * When the host is not ready, it offers to connect again through stopServer instead of asking
     * for a code. Otherwise the code arrives later through inviteCodeDidReceived, which also
     * clears the spinner set here.
     */
    public void requestInviteCode() {
        if (!this.isSelecting()) {
            LightAlertDialog.Builder.obtain(this.view.getHostActivity())
                    .setTitle(R.string.alert_start_from_beginning)
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setPositiveButton(R.string.alert_apphost_restart, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // User clicked OK button
                            stopServer();
                        }
                    })
                    .setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // User cancelled the dialog
                        }
                    })
                    .show();
            return;
        }
        this.view.setLoading(true);
        this.moonlight.getInviteCode(appHost.getSipId());
    }

    /**
     * Uses the saved host's sip id and falls back to the one captured while adding a host. With
     * neither, it answers false without asking moonlight.
     */
    @Override
    public Boolean isSelecting() {
        String sipId = this.appHost != null ? this.appHost.getSipId() : null;
        if (sipId == null && this.newAppHost != null) {
            sipId = this.newAppHost.getSipId();
        }
        if (sipId == null) {
            return false;
        }
        return this.moonlight.isHostReady(sipId);
    }

    /**
     * Replaces moonlight's delegate with one used only for setup, so the presenter's own callbacks
     * (app sync, offer dialogs, retries) stay silent until stopServer sets the presenter back.
     */
    @Override
    public void saveHostDetails(String host, final String uuid, String lastHostName) {
        this.view.setLoading(true);
        this.moonlight.setDelegate(new MoonlightLib.MoonlightLibDelegate() {
            @Override
            public void inviteCodeDidReceived(ComputerDetails computer, String inviteCode, Long latency) {
            }

            @Override
            public void hostLatencyDidUpdated(ComputerDetails computer, long latency) {

            }

            @Override
            public void hostStatusDidChanged(ComputerDetails computer) {
                // Drops the report once the activity is finishing, so no dialog is built on a
                // closing screen.
                if (view.getHostActivity().isFinishing()) {
                    return;
                }

                view.getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the presenter's own status handler, this one offers pairing
                        // whatever isLocked says.
                        if (computer.state == ComputerDetails.State.ONLINE && computer.pairState == PairingManager.PairState.NOT_PAIRED) {
                            showPairingDialog(computer);
                        }
                        // Once the machine is ready, its uuid and name go into the draft that sync
                        // later sends to createApphost.
                        if (computer.ready()) {
                            NewAppHost newAppHost = getEditingHost(false);
                            newAppHost.setSipId(computer.uuid);
                            newAppHost.setName(computer.name);
                        }
                        view.setLoading(false);
                        EventBus.getDefault().post(new ApphostUpdateEvent());
                    }
                });
            }

            @Override
            public void hostAppsDidChanged(ComputerDetails computer, List applist) {
                view.getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rebuilds the pending map from scratch, dropping earlier entries together
                        // with any ossObject they held.
                        pendingSeriesByAppId.clear();
                        for (NvApp app : (List<NvApp>) applist) {
                            NewSeries series = new NewSeries();
                            series.setAppid(app.getAppId());
                            series.setName(app.getAppName());
                            pendingSeriesByAppId.put(app.getAppId(), series);
                        }
                        EventBus.getDefault().post(new ApphostUpdateEvent());
                    }
                });
            }

            @Override
            public void hostAssetDidChanged(ComputerDetails computer) {
            }
        });
        // A non-empty last host name is used as the connect target instead of the uuid.
        if (lastHostName != null && lastHostName.length() > 0) {
            this.moonlight.connectToHost(host, lastHostName, null);
        } else {
            this.moonlight.connectToHost(host, uuid, null);
        }
    }

    /**
     * Must run before any call that reaches view. It also hands moonlight the host activity.
     */
    public void attachView(ApphostContract.View view) {
        this.view = view;

        this.moonlight.setActivity(view.getHostActivity());
    }

    /**
     * Disconnects before moonlight cleans up. A pending offer countdown ends with the screen.
     */
    public void cleanUp() {
        this.handler.removeCallbacksAndMessages(null);
        this.moonlight.disconnectToHost();
        this.moonlight.cleanUp();
    }

    /**
     * Passed to followApphost when load follows the host.
     */
    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    /**
     * Needed before loadApphost, which fetches by this id.
     */
    public void setAppHostId(Long appHostId) {
        this.appHostId = appHostId;
    }

    /**
     * Relies on sharing being loaded, because it reads sharing.getId() without a check.
     */
    @Override
    public void createOffer(NewOffer offer) {
        this.view.setLoading(true);
        this.serverApi.addOffer(this.sharing.getId(), offer)
                .subscribe(new Observer<PostOfferApiResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setLoading(false);
                        AlertUtils.showAlert(view.getHostActivity(), R.string.api_create_offer_failed);
                    }

                    @Override
                    public void onNext(PostOfferApiResp resp) {
                        view.setLoading(false);
                        // These flags decide what the dialog's follow-up does once the alert runs
                        // its callback.
                        boolean gotoPayment = false,
                                showMembership = false,
                                showCredits = false;
                        final Offer offer = resp.getOffer();
                        int msgRes;
                        String msg = resp.getMsg();
                        // Maps the offer status to a message. WAITPAY and PENDING also send the
                        // user to payment. CONFIRMED, CANCELED, an unknown status and a missing
                        // offer only pick a message; the last two use the failure text.
                        if (offer != null) {
                            String status = offer.getStatus();
                            if (status.equalsIgnoreCase("WAITPAY")) {
                                gotoPayment = true;
                                msgRes = R.string.offer_waiting_pay;
                            } else if (status.equalsIgnoreCase("PENDING")) {
                                gotoPayment = true;
                                msgRes = R.string.offer_pending;
                            } else if (status.equalsIgnoreCase("CONFIRMED")) {
                                msgRes = R.string.offer_confirmed;
                            } else if (status.equalsIgnoreCase("CANCELED")) {
                                msgRes = R.string.offer_canceled;
                            } else {
                                msgRes = R.string.api_create_offer_failed;
                            }
                        } else {
                            msgRes = R.string.api_create_offer_failed;
                        }
                        // A server message replaces the status text and is scanned for keywords.
                        // Membership is offered only when the account lacks it. For example, a
                        // message containing both words, for a user without membership, opens the
                        // membership page and the credits check is never reached.
                        if (msg != null) {
                            if (msg.contains("membership") && !accountManager.hasMembership()) {
                                showMembership = true;
                            }
                            if (msg.contains("credits")) {
                                showCredits = true;
                            }
                        } else {
                            msg = view.getHostActivity().getResources().getString(msgRes);
                        }
                        // Copied into final locals so the alert callback can read them.
                        final boolean needMembership = showMembership,
                                needCredits = showCredits,
                                requirePayment = gotoPayment;
                        // The callback picks one follow-up in priority order: membership, credits,
                        // payment, and otherwise a reload of the offers.
                        AlertUtils.showAlert(view.getHostActivity(), msg, new Runnable() {
                            @Override
                            public void run() {
                                view.hideProgress();
                                if (needMembership) {
                                    openMembership();
                                    return;
                                }
                                if (needCredits) {
                                    openBalanceCharge();
                                    return;
                                }
                                if (requirePayment) {
                                    view.getHostActivity()
                                            .startActivityForResult(
                                                    WebViewActivity.newIntent(view.getHostActivity(), offer.getPaymentUrl()),
                                                    1);
                                } else {
                                    // Without payment, reloading offers lets a CONFIRMED one start
                                    // its countdown.
                                    loadOffer();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Uses the same logged-in and nonzero balance id checks as openBalanceCharge, although the
     * membership URL does not include the balance id.
     */
    public void openMembership() {
        if (isLoggedIn()) {
            Long balanceId = this.accountManager.getActiveAccount().getBalanceId();
            if (balanceId != 0l) {
                this.view.getHostActivity()
                        .startActivity(
                                WebViewActivity.newIntent(this.view.getHostActivity(),
                                        ServerApi.genGameCCUrl("/membership/")
                                )
                        );
            }
        }
    }

    /**
     * Opens the charge page for the active balance. It does nothing when the user is logged out or
     * the balance id is 0.
     */
    private void openBalanceCharge() {
        if (isLoggedIn()) {
            Long balanceId = this.accountManager.getActiveAccount().getBalanceId();
            if (balanceId != 0l) {
                this.view.getHostActivity()
                        .startActivity(
                                WebViewActivity.newIntent(this.view.getHostActivity(),
                                        ServerApi.genGameCCUrl("/balance/" + balanceId + "/charge/?payment_version=1")
                                )
                        );
            }
        }
    }

    /**
     * Fetches the offering catalogue. On a fetch error, loaded is not run from this response.
     */
    private void loadSharingItems(final Runnable loaded) {
        if (this.offeringItems != null) {
            loaded.run();
        }
        this.serverApi.listSharingItems()
                .subscribe(new Observer<ListOfferingItemApiResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ListOfferingItemApiResp resp) {
                        // Stores the catalogue for getSeriesSelection before the callback runs.
                        offeringItems = resp.getResults();
                        loaded.run();
                    }
                });
    }

    /**
     * Keeps at most one pairing prompt on screen. The field is set when the dialog is shown and
     * cleared by either button and on dismiss; a finishing activity gets no dialog.
     */
    private void showPairingDialog(final ComputerDetails computer) {
        if (this.pairingDialog != null) {
            return;
        }

        if (view.getHostActivity().isFinishing()) {
            return;
        }
        final EditText input = new EditText(this.view.getHostActivity());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint(R.string.default_pin);
        input.setTextColor(view.getHostActivity().getResources().getColor(R.color.light_content_text_primary));
        input.setHintTextColor(view.getHostActivity().getResources().getColor(R.color.light_content_text_supplemental));
        this.pairingDialog = LightAlertDialog.Builder.obtain(view.getHostActivity())
                .setView(input)
                .setTitle(R.string.pairing_pin_required)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setPositiveButton(R.string.pairing_pin_submit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // User clicked OK button
                        String pin = input.getText().toString().trim();
                        // The trimmed text is sent as the pairing pin, even when it is empty.
                        moonlight.startPairingThread(computer, pin);
                        pairingDialog = null;
                    }
                })
                .setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // User cancelled the dialog
                        pairingDialog = null;
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        pairingDialog = null;
                    }
                })
                .show();
    }

    /**
     * Builds the share subject and thumbnail from the series list, then passes them, together with
     * the host's web URL and the extras, to UmengApi.
     */
    private void shareInvitation(String inviteCode) {
        String subject = "";
        Bitmap bitmap = null;
        // The first series not flagged by isSeriesBusy sets the subject. A running one replaces it
        // and ends the loop. Example: [A, B running] gives subject B, while [A, B] with nothing
        // running gives A.
        for (Series series : this.series) {
            if (!isSeriesBusy(series) && (isAlreadySelected(series) || subject.equalsIgnoreCase(""))) {
                subject = series.getName();
                Bitmap img = null;
                // Tries moonlight's cached icon first, then the original picture URL. A null URL
                // is skipped and the first image that loads wins.
                for (String url : new String[]{this.moonlight.getIconCacheUri(series.getAppid()), ImageUtils.getOriginal(series.getPictureUrl())}) {
                    if (url != null) {
                        img = com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(url);
                    }
                    if (img != null) {
                        break;
                    }
                }
                if (img != null) {
                    // shrink the share thumbnail until it is small enough
                    while (img.getByteCount() > 100 * 1024 && img.getWidth() > 100 && img.getHeight() > 100) {
                        // Each pass scales both sides by 0.8, which leaves about 0.64 of the
                        // bytes, and the 100-pixel floor stops small images. Example at four bytes
                        // per pixel: 400x400 is 640000 bytes, then 320 (409600), 256 (262144),
                        // about 204 (166464), about 163 (106276), and finally about 130 (67600),
                        // which is under 102400, so the loop stops.
                        Matrix matrix = new Matrix();
                        matrix.postScale(0.8f, 0.8f);
                        img = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
                    }
                    bitmap = img;
                }
            }
            if (isAlreadySelected(series)) {
                break;
            }
        }
        // With no usable image, a blank 10x10 bitmap is shared, so UmengApi always receives a
        // bitmap.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
        Map extras = new HashMap();
        // The extras carry the host id as a string and the invite code under "token".
        extras.put("host_id", "" + this.appHost.getId());
        extras.put("token", inviteCode);
        UmengApi.shareInvitation(this.view.getHostActivity(), this.view.getHostActivity().getResources().getString(R.string.share_title_prefix) + subject, this.appHost.getWebUrl(), bitmap, extras);
    }

    /**
     * Arms the timers for a confirmed offer. expireIn is in seconds, and each delay counts in
     * milliseconds from the moment this runs.
     */
    private void startOfferCountdown(Offer entity) {
        this.pendingOffer = entity;
        if (this.appHost != null) {
            // Points the host at the offer's server sip id, so stopServer's pending-offer branch
            // connects to that machine.
            this.appHost.setSipId(entity.getServerSipId());
        }
        Long expireIn = entity.getExpireIn();
        AlertUtils.showAlert(this.view.getHostActivity(), R.string.alert_offer_confirmed, new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ApphostUpdateEvent(false, true));
            }
        });
        // Drops the timers of any earlier offer, so only one countdown is live.
        this.handler.removeCallbacksAndMessages(null);
        // A warning fires when 120 and when 60 seconds remain, each only if expireIn exceeds it.
        // Example: expireIn 300 posts warnings at 180 s and 240 s and expiry at 300 s; expireIn 90
        // posts only the 60-second warning, at 30 s.
        for (final int threshold : new int[]{120, 60}) {
            if (expireIn > threshold) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.showMessage(R.string.alert_offer_will_expire,
                                String.format(view.getHostActivity().getResources().getString(R.string.alert_offer_seconds_remain),
                                        threshold));
                    }
                }, (expireIn - threshold) * 1000);
            }
        }
        // On expiry the offer is forgotten, reset drops the host connection, and listeners are
        // told to refresh.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pendingOffer = null;
                reset();
                AlertUtils.showAlert(view.getHostActivity(), R.string.alert_offer_expired);
                EventBus.getDefault().post(new ApphostUpdateEvent());
            }
        }, expireIn * 1000);
    }

    /**
     * Returns the live list. syncApps refills this same object while applySeries swaps in another,
     * so a held reference can go stale.
     */
    @Override
    public List getItems() {
        return this.series;
    }

    @Override
    public Sharing getSharing() {
        return this.sharing;
    }

    /**
     * A non-null pin means select mode.
     */
    @Override
    public Boolean isSelectMode() {
        if (this.pin != null) {
            return true;
        }
        return false;
    }

    /**
     * Ignores null responses, so an empty body does not wipe the loaded host. The id is kept in
     * step with the record.
     */
    private void setAppHost(AppHost appHost) {
        if (appHost == null) {
            return;
        }
        this.appHost = appHost;
        this.appHostId = appHost.getId();
    }

    /**
     * Ignores null, keeping the sharing that is already loaded.
     */
    private void setSharing(Sharing sharing) {
        if (sharing == null) {
            return;
        }
        this.sharing = sharing;
    }

    /**
     * Takes effect in isLocked, which then treats this user like the owner.
     */
    public void grantGuestAccess() {
        this.guestAccess = true;
    }

    /**
     * With createNew and a loaded sharing, it discards the draft and copies the server values.
     * Otherwise it returns the existing draft, creating an empty one the first time.
     */
    @Override
    public NewSharing createSharing(Boolean createNew) {
        if (createNew && this.sharing != null) {
            this.newSharing = this.toNewSharing();
        }
        if (this.newSharing == null) {
            this.newSharing = new NewSharing();
        }
        return this.newSharing;
    }

    /**
     * Acts only for a host with a sharing id. On success it opens the payment page returned for
     * the offer.
     */
    @Override
    public void applyOffer(Offer offer, Boolean confirmed) {
        if (this.appHost != null && this.appHost.getSharingId() != null) {
            this.view.setLoading(true);
            this.serverApi.confirmOffer(offer.getId(), confirmed)
                    .subscribe(new Observer<Offer>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.setLoading(false);
                            view.showMessage(R.string.api_confirm_offer_failed, "");
                        }

                        @Override
                        public void onNext(Offer resp) {
                            view.setLoading(false);
                            view.getHostActivity()
                                    .startActivity(
                                            WebViewActivity.newIntent(view.getHostActivity(), resp.getPaymentUrl())
                                    );
                        }
                    });
        }
    }

    /**
     * Null until loadSharingItems has received a response.
     */
    @Override
    public List getSeriesSelection() {
        return this.offeringItems;
    }

    /**
     * True only for a loaded host that isLocked rejects and that the server marks as followed.
     */
    public Boolean isFollowedRemote() {
        if (appHost == null || isLocked() || appHost.isFollowing() == false) {
            return false;
        }
        return true;
    }

    /**
     * With createNew and a loaded host, it replaces the draft with a copy of the server record,
     * without the sip id. Otherwise it keeps the draft, creating the defaults once: empty name, no
     * sip id, sharing and password off, theme 1.
     */
    @Override
    public NewAppHost getEditingHost(Boolean createNew) {
        if (createNew && this.appHost != null) {
            this.newAppHost = this.toNewAppHost();
        }
        if (this.newAppHost == null) {
            this.newAppHost = new NewAppHost();
            this.newAppHost.setName("");
            this.newAppHost.setSipId(null);
            this.newAppHost.setSharingEnabled(false);
            this.newAppHost.setPasswordRequired(false);
            this.newAppHost.setThemeId(1L);
            this.newAppHost.setTitle(null);
        }
        return this.newAppHost;
    }

    /**
     * Drops the host connection and asks listeners to refresh. startOfferCountdown's expiry and
     * the cancel-payment button use it.
     */
    @Override
    public void reset() {
        this.moonlight.disconnectToHost();
        EventBus.getDefault().post(new ApphostUpdateEvent());
    }

    /**
     * Pings the host's public IP and a gateway address in parallel, then rates the worse latency
     * and offers startServer. With no public IP, nothing happens.
     */
    @Override
    public void refresh() {
        final String ip = this.appHost.getPublicIp();
        if (ip == null) {
            return;
        }
        this.view.showMessage(R.string.alert_ping_expire, "");
        this.view.setLoading(true);
        // ping both the host and its gateway and report the worse latency
        final String gatewayIp = ip.substring(0, ip.lastIndexOf(".")) + ".1";
        PingCallback callback = new PingCallback() {
            // Both tasks report to this one object. onPostExecute runs on the main thread, so the
            // two fields are never written concurrently.
            Long hostLatency = null;
            Long gatewayLatency = null;

            @Override
            public void onResult(String host, Long latency) {
                if (host.equalsIgnoreCase(ip)) {
                    hostLatency = latency;
                }
                if (host.equalsIgnoreCase(gatewayIp)) {
                    gatewayLatency = latency;
                }
                // Waits until both results are in; the first report only stores its latency.
                if (hostLatency != null && gatewayLatency != null) {
                    if (view.getHostActivity().isFinishing()) {
                        return;
                    }

                    // A ping whose listener never set latency reports -1, so the worse value goes
                    // negative only when both fail. Example: host 40 and gateway -1 give 40.
                    final Long maxLatency = Math.max(hostLatency, gatewayLatency);
                    view.setLoading(false);

                    String msg;
                    if (maxLatency < 0) {
                        msg = view.getHostActivity().getResources().getString(R.string.alert_network_poor);
                    } else {
                        int msgRes;
                        // Bands: under 50 picks a message by isLocked, under 150 is good, and
                        // anything else is poor. Example: host 40 and gateway 120 give 120, which
                        // shows the good message.
                        if (maxLatency < 50) {
                            msgRes = isLocked() ? R.string.alert_latency_message_host : R.string.alert_latency_message_guest;
                        } else if (maxLatency < 150) {
                            msgRes = R.string.alert_latency_message_good;
                        } else {
                            msgRes = R.string.alert_latency_message_poor;
                        }
                        msg = String.format(view.getHostActivity().getResources().getString(msgRes), maxLatency);
                    }
                    LightAlertDialog.Builder.obtain(view.getHostActivity())
                            .setTitle(R.string.alert_network_check)
                            .setMessage(msg)
                            .setIconAttribute(android.R.attr.alertDialogIcon)
                            .setPositiveButton(R.string.alert_apphost_start, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // User clicked OK button
                                    startServer();
                                }
                            })
                            .setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // User cancelled the dialog
                                }
                            })
                            .show();

                    EventBus.getDefault().post(new ApphostUpdateEvent());
                }
            }
        };
        // Running on the thread pool lets both pings proceed at once instead of queuing on
        // AsyncTask's serial default.
        new PingTask(ip, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new PingTask(gatewayIp, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs only for a logged-in user whom isLocked rejects, outside select mode, on a host with a
     * sharing id.
     */
    public void loadOffer() {
        if (!this.isLoggedIn()) {
            return;
        }

        if (this.isLocked() == false && this.isSelectMode() == false
                && this.appHost != null && this.appHost.getSharingId() != null) {
            this.view.setLoading(true);
            this.serverApi.listOffer(this.appHost.getSharingId())
                    .subscribe(new Observer<ListOfferApiResp>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.setLoading(false);
                        }

                        @Override
                        public void onNext(ListOfferApiResp resp) {
                            view.setLoading(false);
                            List<Offer> points = resp.getResults();
                            // Cleared before scanning, so a response without a live confirmed
                            // offer leaves pendingOffer null.
                            pendingOffer = null;
                            if (points != null) {
                                for (Offer point : points) {
                                    // The first CONFIRMED offer with time left starts the
                                    // countdown, and any later ones are ignored.
                                    if (point.getStatus().equalsIgnoreCase("CONFIRMED") && point.getExpireIn() > 0) {
                                        startOfferCountdown(point);
                                        return;
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Toggles following. It follows, passing the referrer, when the host is not followed, and
     * unfollows otherwise. The local flag flips only after the server succeeds.
     */
    @Override
    public void load() {
        if (this.appHost == null) {
            return;
        }
        this.view.setLoading(true);
        (!this.appHost.isFollowing()
                ? this.serverApi.followApphost(this.appHostId, this.referrer)
                : this.serverApi.unfollowApphost(this.appHostId)).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.setLoading(false);
                view.showMessage(R.string.friend_load_failed, "");
            }

            @Override
            public void onNext(Void aVoid) {
                view.setLoading(false);
                if (appHost != null) {
                    appHost.setFollowing(!appHost.isFollowing());
                    EventBus.getDefault().post(new ApphostUpdateEvent());
                }
            }
        });
    }

    /**
     * Asks the server to price a draft offer. A success result is broadcast as a PriceUpdateEvent
     * for this sharing id; other results and errors post nothing.
     */
    @Override
    public void updateOffer(NewOffer offer) {
        final Long sharingId = this.sharing.getId();
        this.serverApi.calcPrice(sharingId, offer)
                .subscribe(new Observer<PostPriceApiResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(PostPriceApiResp resp) {
                        if (resp.getResult().equalsIgnoreCase("success")) {
                            PriceUpdateEvent event = new PriceUpdateEvent(sharingId, resp.getPrice());
                            EventBus.getDefault().post(event);
                        }
                    }
                });
    }

    /**
     * Puts this presenter back as moonlight's delegate, undoing saveHostDetails, then connects
     * after the Wi-Fi check.
     */
    @Override
    public void stopServer() {
        this.moonlight.setDelegate(this);
        this.runIfOnWifi(new Runnable() {
            @Override
            public void run() {
                if (appHost == null) {
                    return;
                }

                view.setLoading(true);
                view.showMessage(R.string.alert_apphost_waiting, "");
                // Picks the connect credential in this order: the pin in select mode, none for the
                // owner or guest access, then the pending offer's client sip id. With none of
                // these, no connection is made and the host is reported out of reach.
                if (isSelectMode()) {
                    moonlight.connectToHost(appHost.getSipId(), "", pin);
                } else if (isLocked()) {
                    moonlight.connectToHost(appHost.getSipId(), "", null);
                } else if (pendingOffer != null) {
                    moonlight.connectToHost(appHost.getSipId(), "", pendingOffer.getClientSipId());
                } else {
                    view.setLoading(false);
                    view.showMessage(R.string.alert_apphost_out_of_reach, "");
                }
            }
        });
    }

    /**
     * Without a sharing id there is no sharing to fetch, so it loads the offering catalogue and
     * shows the empty state.
     */
    @Override
    public void startServer() {
        if (!this.isLoggedIn()) {
            AlertUtils.showNeedLogin(view.getHostActivity());
            return;
        }
        if (this.appHost == null || this.appHost.getSharingId() == null) {
            this.loadSharingItems(new Runnable() {
                @Override
                public void run() {
                    view.showEmpty();
                }
            });

            return;
        }

        this.view.setLoading(true);
        this.serverApi.getSharing(this.appHost.getSharingId())
                .subscribe(new Observer<Sharing>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.getHostActivity().isFinishing()) {
                            return;
                        }

                        view.setLoading(false);
                        LightAlertDialog.Builder.obtain(view.getHostActivity())
                                .setTitle(R.string.api_exception)
                                .setIconAttribute(android.R.attr.alertDialogIcon)
                                .setPositiveButton(R.string.retry_menu, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        startServer();
                                    }
                                })
                                .setNegativeButton(R.string.alert_later, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        view.showProgress();
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onNext(Sharing sharing) {
                        if (view.getHostActivity().isFinishing()) {
                            return;
                        }
                        view.setLoading(false);
                        // A null sharing leaves the screen as it was, with only the spinner
                        // cleared.
                        if (sharing != null) {
                            setSharing(sharing);
                            // The owner or a guest-access user gets the empty state once the
                            // catalogue is loaded. Other users get a refreshed view of the
                            // sharing.
                            if (isLocked()) {
                                loadSharingItems(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.showEmpty();
                                    }
                                });
                            } else {
                                view.refreshView();
                            }
                        }
                    }
                });
    }

    /**
     * On a connected Wi-Fi network, it tells moonlight so and runs the action at once. Otherwise
     * it asks the user: continuing marks the connection as not Wi-Fi, and cancelling clears the
     * spinner and posts an update. A finishing activity gets neither the action nor the dialog.
     */
    private void runIfOnWifi(final Runnable runnable) {
        ConnectivityManager connManager = (ConnectivityManager) this.view.getHostActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
            this.moonlight.usingWifi(true);
            runnable.run();
        } else {
            if (view.getHostActivity().isFinishing()) {
                return;
            }

            LightAlertDialog.Builder.obtain(this.view.getHostActivity())
                    .setTitle(R.string.alert_apphost_not_wifi)
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setPositiveButton(R.string.bottom_sheet_continue, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            moonlight.usingWifi(false);
                            runnable.run();
                        }
                    })
                    .setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            view.setLoading(false);
                            EventBus.getDefault().post(new ApphostUpdateEvent());
                        }
                    })
                    .show();
        }
    }

    /**
     * Skips apps without a positive game db id and apps for which moonlight already holds a
     * setting. Network errors are ignored and malformed JSON is only logged, so selectSeries goes
     * ahead without the setting.
     */
    private void loadCloudKeySetting(final Series series) {
        Long gameDbId = series.getGamedbId();
        if (gameDbId == null || gameDbId <= 0 || this.moonlight.hasCloudKeySetting(series.getAppid())) {
            return;
        }
        this.serverApi.getGameDb(gameDbId)
                .subscribe(new Observer<GameDb>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(GameDb gameDb) {
                        if (gameDb.getKeySetting() != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(gameDb.getKeySetting());
                                moonlight.setCloudKeySetting(series.getAppid(), jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public ServerApi getServerApi() {
        return this.serverApi;
    }

    /**
     * Creates the host from the draft built during setup. A null draft makes this a no-op.
     */
    @Override
    public void sync() {
        if (this.newAppHost != null) {
            this.view.setLoading(true);
            this.serverApi.createApphost(this.newAppHost)
                    .subscribe(new Observer<PostAppHostApiResp>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.setLoading(false);
                            view.showMessage(R.string.api_create_apphost_failed, e.getLocalizedMessage());
                        }

                        @Override
                        public void onNext(PostAppHostApiResp resp) {
                            view.setLoading(false);
                            // A success result drops the setup connection, adopts the created
                            // host, enables the view and posts an account update. Other results
                            // show the server's message.
                            if (resp.getResult().equalsIgnoreCase("success")) {
                                moonlight.disconnectToHost();
                                setAppHost(resp.getApphost());
                                view.setEnabled(true);
                                EventBus.getDefault().post(new AccountUpdateEvent(true, accountManager.getActiveAccount()));
                            } else {
                                view.showMessage(R.string.api_create_apphost_failed, resp.getMsg());
                            }
                        }
                    });
        }
    }

    /**
     * Refreshes the active account's balance. The amount is written only when non-null, but
     * AccountUpdateEvent(false, …) is posted either way.
     */
    @Override
    public void onResume() {
        if (isLoggedIn()) {
            Long balanceId = this.accountManager.getActiveAccount().getBalanceId();
            if (balanceId != 0l) {
                this.view.setLoading(true);
                this.serverApi.getBlance(balanceId)
                        .subscribe(new Observer<Account>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.setLoading(false);
                            }

                            @Override
                            public void onNext(Account account) {
                                view.setLoading(false);
                                if (account.getBalance() != null) {
                                    accountManager.getActiveAccount().setBlance(account.getBalance());
                                }
                                EventBus.getDefault().post(new AccountUpdateEvent(false, accountManager.getActiveAccount()));
                            }
                        });
            }
        }
    }

    /**
     * Needs both a loaded sharing and a draft. On success the response becomes the sharing and the
     * draft is rebuilt from it, so hasSharingChanges then reads false.
     */
    private void patchSharing() {
        if (this.sharing != null && this.newSharing != null) {
            this.view.setLoading(true);
            this.serverApi.patchSharing(this.sharing.getId(), this.newSharing)
                    .subscribe(new Observer<Sharing>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.setLoading(false);
                            view.showMessage(R.string.api_create_sharing_failed, "");
                        }

                        @Override
                        public void onNext(Sharing resp) {
                            view.setLoading(false);
                            sharing = resp;
                            createSharing(true);
                        }
                    });
        }
    }

    /**
     * Copies only the editable fields. hasSharingChanges compares the draft against this copy.
     */
    private NewSharing toNewSharing() {
        NewSharing newSharing = new NewSharing();
        newSharing.setOfferingItemId(this.sharing.getOfferingItemId());
        newSharing.setInfo(this.sharing.getInfo());
        newSharing.setAutoConfirm(this.sharing.isAutoConfirm());
        newSharing.setConfig(this.sharing.getConfig());
        return newSharing;
    }

    /**
     * The sip id is not copied, and a null theme becomes 1 to match getEditingHost's default
     * draft.
     */
    private NewAppHost toNewAppHost() {
        NewAppHost newAppHost = new NewAppHost();
        newAppHost.setName(this.appHost.getName());
        newAppHost.setTitle(this.appHost.getTitle());
        newAppHost.setSharingEnabled(this.appHost.isSharingEnabled());
        newAppHost.setPasswordRequired(this.appHost.isPasswordRequired());
        newAppHost.setThemeId(this.appHost.getThemeId());
        if (this.appHost.getThemeId() == null) {
            newAppHost.setThemeId(1L);
        }
        return newAppHost;
    }

    /**
     * Patches the host settings first. Sharing changes are sent on their own only when the host
     * settings have none.
     */
    public void saveAppHost() {
        if (hasAppHostChanges()) {
            this.view.setLoading(true);
            this.serverApi.patchApphost(this.appHostId, this.newAppHost)
                    .subscribe(new Observer<AppHost>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.setLoading(false);
                            view.showMessage(R.string.api_update_apphost_failed, "");
                        }

                        @Override
                        public void onNext(AppHost resp) {
                            view.setLoading(false);
                            setAppHost(resp);
                            EventBus.getDefault().post(new ApphostUpdateEvent());
                            // Rebuilds the draft from the saved record, so later change checks
                            // start clean.
                            getEditingHost(true);

                            // When sharing is enabled but no sharing is loaded yet, it fetches the
                            // sharing and then patches any pending sharing draft.
                            if (sharing == null && appHost.isSharingEnabled()) {
                                serverApi.getSharing(appHost.getSharingId())
                                        .subscribe(new Observer<Sharing>() {
                                            @Override
                                            public void onCompleted() {
                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onNext(Sharing sharing) {
                                                setSharing(sharing);
                                                if (hasSharingChanges()) {
                                                    patchSharing();
                                                }
                                            }
                                        });
                            }
                        }
                    });
        } else if (hasSharingChanges()) {
            patchSharing();
        }
    }

    /**
     * Compares the text form of the draft with that of a fresh copy of the record, ignoring case.
     * Both must exist for there to be anything to save.
     */
    private boolean hasAppHostChanges() {
        if (this.appHost == null || this.newAppHost == null) {
            return false;
        }
        if (this.newAppHost.toString().equalsIgnoreCase(this.toNewAppHost().toString())) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same text comparison as hasAppHostChanges, against toNewSharing's copy.
     */
    private boolean hasSharingChanges() {
        if (this.sharing == null || this.newSharing == null) {
            return false;
        }
        if (this.newSharing.toString().equalsIgnoreCase(this.toNewSharing().toString())) {
            return false;
        }
        return true;
    }

    /**
     * Fetches the host by appHostId. Success stores it, disables the view and looks for offers.
     * Failure offers a retry, or showProgress if the user picks later.
     */
    public void loadApphost() {
        this.view.setLoading(true);
        this.serverApi.getApphost(this.appHostId)
                .subscribe(new Observer<AppHost>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.getHostActivity().isFinishing()) {
                            return;
                        }

                        view.setLoading(false);
                        LightAlertDialog.Builder.obtain(view.getHostActivity())
                                .setTitle(R.string.api_exception)
                                .setIconAttribute(android.R.attr.alertDialogIcon)
                                .setPositiveButton(R.string.retry_menu, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        loadApphost();
                                    }
                                })
                                .setNegativeButton(R.string.alert_later, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        view.showProgress();
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onNext(AppHost appHost) {
                        view.setLoading(false);
                        setAppHost(appHost);
                        view.setEnabled(false);
                        loadOffer();
                    }
                });
    }

    /**
     * Hands the list to syncApps on the UI thread, where the other callbacks also update fields.
     */
    @Override
    public void hostAppsDidChanged(final ComputerDetails computer, final List applist) {
        if (view.getHostActivity().isFinishing()) {
            return;
        }

        view.getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                syncApps(computer, applist);
            }
        });
    }

    /**
     * Merges the apps the host reports into the pending map and the on-screen list, then syncs
     * them to the server when the owner sees a change.
     */
    private void syncApps(ComputerDetails computer, List applist) {
        // Ignores the report unless the host is ready.
        if (this.isSelecting() == false) {
            return;
        }
        List<NewSeries> newSeries = new ArrayList<>();
        // Reuses existing pending entries, so uploaded ossObject values carry over. Name, id and
        // icon hash are refreshed and the version is cleared.
        for (NvApp app : (List<NvApp>) applist) {
            NewSeries series = this.pendingSeriesByAppId.get(app.getAppId());
            if (series == null) {
                series = new NewSeries();
            }
            series.setName(app.getAppName());
            series.setAppid(app.getAppId());
            series.setIconHash(app.getIconHash());
            series.setVersion("");
            newSeries.add(series);
        }

        this.pendingSeriesByAppId.clear();
        for (NewSeries newSerie : newSeries) {
            this.pendingSeriesByAppId.put(newSerie.getAppid(), newSerie);
        }
        // Starts true after an icon upload round. Once the server list is loaded, a different
        // count or any server app missing from the host also marks a change. Example: server [a,
        // b] and host [a, c] have the same size, but b is missing, so a sync is needed.
        Boolean seriesChanged = this.uploadReady;
        if (this.seriesLoaded) {
            if (this.series.size() != this.pendingSeriesByAppId.size()) {
                seriesChanged = true;
            } else {
                for (Series series : this.series) {
                    if (this.pendingSeriesByAppId.get(series.getAppid()) == null) {
                        seriesChanged = true;
                        break;
                    }
                }
            }
        }

        // Keeps existing Series objects for apps still present, so their pictures survive. New
        // apps get a Series whose picture is the cached icon URI.
        Map<String, Series> seriesByAppId = new HashMap<>();
        for (Series series : this.series) {
            seriesByAppId.put(series.getAppid(), series);
        }

        this.series.clear();
        for (NvApp app : (List<NvApp>) applist) {
            String appId = app.getAppId();
            Series series;
            if (seriesByAppId.containsKey(appId)) {
                series = seriesByAppId.get(appId);
            } else {
                series = new Series();
            }
            series.setAppid(appId);
            series.setName(app.getAppName());
            if (series.getPictureUrl() == null) {
                Resource resource = new Resource();
                resource.setOriginalUrl(this.moonlight.getIconCacheUri(appId));
                series.setPictureUrl(resource);
            }
            this.series.add(series);
        }
        // The list now mirrors the host rather than the server, so reload and hostAssetDidChanged
        // treat it as not loaded.
        this.seriesLoaded = false;

        EventBus.getDefault().post(new ApphostUpdateEvent(true));

        // Only the owner or a guest-access user syncs, and only when something changed.
        if (this.isLocked() == false || !seriesChanged) {
            return;
        }

        // Cleared before the call, so each upload round forces at most one unconditional sync.
        this.uploadReady = false;

        this.view.showMessage(R.string.syncing_apps, "");
        this.view.setLoading(true);
        // newSeries is in the host's order and carries any ossObject values from earlier uploads.
        this.serverApi.syncApphostApps(this.appHostId, newSeries)
                .subscribe(new Observer<SyncSeriesResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setLoading(false);
                    }

                    @Override
                    public void onNext(SyncSeriesResp resp) {
                        view.setLoading(false);
                        if (resp.getResult().equalsIgnoreCase("success")) {
                            // A success result adopts the server's list, which may start icon
                            // uploads.
                            applySeries(resp.getSeries());
                        }
                    }
                });
    }

    /**
     * Adopts the server's list, marks it loaded, queues any icon uploads it still needs and posts
     * an update.
     */
    private void applySeries(List<Series> series) {
        this.series = series;
        this.seriesLoaded = true;
        this.uploadIcons();
        EventBus.getDefault().post(new ApphostUpdateEvent(true));
    }

    /**
     * While the list mirrors the host, it fills each picture whose URL is still null with
     * moonlight's icon cache URI.
     */
    @Override
    public void hostAssetDidChanged(final ComputerDetails computer) {
        if (view.getHostActivity().isFinishing()) {
            return;
        }
        view.getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!seriesLoaded) {
                    for (Series series : series) {
                        Resource resource = series.getPictureUrl();
                        if (resource != null && resource.getOriginalUrl() == null) {
                            resource.setOriginalUrl(moonlight.getIconCacheUri(series.getAppid()));
                        }
                    }
                    EventBus.getDefault().post(new ApphostUpdateEvent(true));
                }
            }
        });
    }

    /**
     * Runs only for the owner or guest access on a server-loaded list. It queues the cached icon
     * of each server series without a picture, unless its pending entry already has an ossObject.
     */
    private void uploadIcons() {
        if (!this.isLocked() || !this.seriesLoaded) {
            return;
        }
        Boolean needUpload = false;
        for (Series series : this.series) {
            if (series.getPictureUrl() == null && series.getAppid() != null) {
                String url = this.moonlight.getIconCacheUri(series.getAppid());
                if (url != null) {
                    NewSeries newSeries = this.pendingSeriesByAppId.get(series.getAppid());
                    if (newSeries == null) {
                        newSeries = new NewSeries();
                        newSeries.setAppid(series.getAppid());
                        this.pendingSeriesByAppId.put(series.getAppid(), newSeries);
                    }
                    if (newSeries.getOssObject() == null) {
                        Uri uri = Uri.parse(url);
                        if (uri != null) {
                            BatchFileUploader.FileUploadInfo fileInfo = new BatchFileUploader.FileUploadInfo();
                            fileInfo.id = series.getAppid();
                            fileInfo.localUri = uri;
                            fileInfo.contentType = "image/png";
                            this.fileUploader.singleUpload(fileInfo);
                            needUpload = true;
                        }
                    }
                }
            }
        }

        if (needUpload) {
            this.view.showMessage(R.string.syncing_game_icon, "");
            this.view.setLoading(true);
            this.fileUploader.setDelegate(new BatchFileUploader.BatchFileUploaderDelegate() {
                @Override
                public Context getContext() {
                    return view.getHostActivity();
                }

                @Override
                public void uploadProgress(BatchFileUploader.FileUploadInfo fileInfo, Double progress) {
                }

                @Override
                public void uploadFinish(BatchFileUploader.FileUploadInfo fileInfo, boolean result) {
                    // Each successful upload stores its ossObject on the pending entry keyed by
                    // the upload id, which is the app id.
                    if (result) {
                        NewSeries newSeries = pendingSeriesByAppId.get(fileInfo.id);
                        if (newSeries != null) {
                            newSeries.setOssObject(fileInfo.remoteInfo.getOssObject());
                        }
                    }
                    // When every upload is done, uploadReady forces the next syncApps to send the
                    // list, and the host is connected again under its name.
                    if (fileUploader.allFinish()) {
                        view.setLoading(false);
                        uploadReady = true;
                        if (isLocked()) {
                            moonlight.connectToHost(appHost.getSipId(), appHost.getName(), null);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void hostStatusDidChanged(final ComputerDetails computer) {
        if (this.view.getHostActivity().isFinishing()) {
            return;
        }

        this.view.getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setLoading(false);
                Log.v("Apphost", "hostStatusDidChanged " + computer.toString());
                // The ready message shows only on the first ONLINE report.
                if (computer.state == ComputerDetails.State.ONLINE) {
                    if (!hostOnlineSeen) {
                        view.showMessage(R.string.alert_apphost_ready, "");
                    }
                    hostOnlineSeen = true;
                    offlineCount = 0;
                }

                // An unpaired online host prompts for pairing only for the owner or guest access.
                // Select mode and other users get a message instead.
                if (computer.state == ComputerDetails.State.ONLINE && computer.pairState == PairingManager.PairState.NOT_PAIRED) {
                    if (isSelectMode()) {
                        view.showMessage(R.string.alert_apphost_start_pairing, "");
                    } else if (isLocked()) {
                        showPairingDialog(computer);
                    } else {
                        view.showMessage(R.string.alert_apphost_not_attached, "");
                    }
                } else {
                    if (computer.state == ComputerDetails.State.OFFLINE
                            || computer.state == ComputerDetails.State.BUSY) {
                        if (computer.state == ComputerDetails.State.BUSY) {
                            view.showMessage(R.string.alert_apphost_busy, "");
                        } else {
                            view.showMessage(R.string.alert_apphost_offline, "");
                        }
                        // The failure dialog appears only before the host was ever online, and
                        // each appearance is counted. From the fourth such report, if an offer is
                        // pending, an extra button drops the connection and opens the offer's
                        // payment page.
                        if (!hostOnlineSeen) {
                            offlineCount += 1;
                            AlertDialog.Builder builder = LightAlertDialog.Builder.obtain(view.getHostActivity())
                                    .setTitle(R.string.alert_apphost_connect_failed)
                                    .setIconAttribute(android.R.attr.alertDialogIcon)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.retry_menu, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            stopServer();
                                        }
                                    })
                                    .setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    })
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                        }
                                    });
                            if (offlineCount > 3 && pendingOffer != null) {
                                builder = builder.setNeutralButton(R.string.offer_cancel_payment, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        reset();
                                        view.getHostActivity()
                                                .startActivity(
                                                        WebViewActivity.newIntent(view.getHostActivity(),
                                                                pendingOffer.getPaymentUrl()
                                                        )
                                                );
                                    }
                                });
                            }
                            builder.show();
                        }
                    }
                }

                AppHost appHost = getCurrentHost();
                if (appHost != null && computer.uuid.equals(appHost.getSipId())) {
                    EventBus.getDefault().post(new ApphostUpdateEvent());
                }
                // The options menu is rebuilt on every status report.
                view.getHostActivity().invalidateOptionsMenu();
            }
        });

    }

    /**
     * Forwards the latency as an ApphostUpdateEvent on the UI thread.
     */
    @Override
    public void hostLatencyDidUpdated(final ComputerDetails computer, final long delayedLatency) {
        if (view.getHostActivity().isFinishing()) {
            return;
        }

        view.getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ApphostUpdateEvent(delayedLatency));
            }
        });
    }

    /**
     * A null code offers a restart through startServer. Otherwise the title shows the latency, and
     * sharing goes through shareInvitation.
     */
    @Override
    public void inviteCodeDidReceived(ComputerDetails computer, final String inviteCode, final Long latency) {
        if (this.view.getHostActivity().isFinishing()) {
            return;
        }
        this.view.setLoading(false);
        if (inviteCode == null) {
            LightAlertDialog.Builder.obtain(view.getHostActivity())
                    .setTitle(R.string.alert_invite_code_invalid)
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setPositiveButton(R.string.alert_apphost_reboot, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            startServer();
                        }
                    })
                    .show();
            return;
        }
        LightAlertDialog.Builder.obtain(view.getHostActivity())
                .setTitle(String.format(this.view.getHostActivity().getResources().getString(R.string.apphost_ready), latency))
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(R.string.share_menu, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        shareInvitation(inviteCode);
                    }
                })
                .setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // User cancelled the dialog
                    }
                })
                .show();
    }

    /**
     * Receives one host's result per call. refresh's implementation waits for two.
     */
    private interface PingCallback {
        void onResult(String host, Long latency);
    }

    /**
     * Fetches the server's app list, page 0, when the list is empty or only mirrors the host.
     * Results go through applySeries, which may start icon uploads.
     */
    @Override
    public void reload() {
        if ((this.series.isEmpty() || !this.seriesLoaded) && this.appHost != null) {
            this.view.setLoading(true);
            this.serverApi.listApphostApps(this.appHost.getId(), 0)
                    .subscribe(new Observer<ListSeriesApiResp>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.setLoading(false);
                        }

                        @Override
                        public void onNext(ListSeriesApiResp resp) {
                            view.setLoading(false);
                            applySeries(resp.getResults());
                        }
                    });
        }
    }

    /**
     * doPing runs off the main thread and reportResult on it. latency stays -1 unless the callback
     * passed to NetPing has set it by the time onPostExecute runs.
     */
    private class PingTask extends AsyncTask<Void, Void, Void> {
        private String host;
        private PingCallback callback;
        private Long latency = -1l;

        PingTask(String host, PingCallback callback) {
            this.host = host;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
        }

        protected Void doPing(Void... voids) {
            final NetPing ping = new NetPing(new NetPing.Listener() {
                @Override
                public void onFinished(String log, Long result) {
                    Log.v("LDNetPing", log);
                    // Written from NetPing's listener. reportResult later reads it on the main
                    // thread.
                    latency = result;
                }
            }, 3);
            ping.ping(this.host, false);
            return null;
        }

        protected void reportResult(Void result) {
            // Keeps AsyncTask's own post-execute step before passing the result on.
            super.onPostExecute(result);
            this.callback.onResult(this.host, latency);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // doInBackground and onPostExecute only forward to doPing and reportResult.
            return doPing(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            reportResult(result);
        }
    }
}
