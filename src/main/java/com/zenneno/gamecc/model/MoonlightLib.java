/*
 * Every host request is a blocking HTTP GET built from the address in host.properties, a path, the
 * sip id and a client value; replies are read as key=value lines. connectToHost starts a
 * fixed-delay status poll on one worker thread, and commands, pairing and invites queue on that
 * same thread, so they never overlap. Each poll compares the host before and after and tells the
 * delegate through the main-thread handler. On the step to ready, it loads the app list and caches
 * the icons. Statics keep profiles, the client id and the stream mode in SharedPreferences.
 */
package com.zenneno.gamecc.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.limelight.nvstream.http.ComputerDetails;
import com.limelight.nvstream.http.NvApp;
import com.limelight.nvstream.http.PairingManager;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.LightAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's side of streaming. It talks to the host PC whose address host.properties names:
 * connects to a host by sip id and watches its state, pairs with a PIN, reads the host's apps and
 * caches their icons, starts, resumes and quits an app and asks for invite codes. Requests run in
 * order on one worker thread; the delegate hears of results on the main thread. The statics keep
 * the on-screen controller profiles in one store.
 */
public class MoonlightLib {
    private static final String PREFS = "moonlight";
    private static final String PROFILES = "osc_profiles";
    private static final String CLOUD_KEY_SETTINGS = "cloud_key_settings";
    private static final String DESKTOP_APP_ID = "desktop";
    /**
     * Each mode is width x height x fps. The stored stream_mode is an index into this array, with
     * 1 as the default.
     */
    private static final String[] STREAM_MODES = {"1280x720x30", "1280x720x60", "1920x1080x60"};
    /**
     * Polling uses a fixed delay, so this gap counts from the end of one poll; a slow request
     * pushes the next one back.
     */
    private static final long POLL_SECONDS = 3;

    public interface MoonlightLibDelegate {
        /** A null code means the host gave none. */
        void inviteCodeDidReceived(ComputerDetails computer, String inviteCode, Long latency);

        void hostLatencyDidUpdated(ComputerDetails computer, long latency);

        void hostStatusDidChanged(ComputerDetails computer);

        void hostAppsDidChanged(ComputerDetails computer, List<NvApp> applist);

        /** The icons of the apps are now in the cache. */
        void hostAssetDidChanged(ComputerDetails computer);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily by worker() and shut down by cleanUp; the first request after cleanUp builds
     * a new one.
     */
    private ScheduledExecutorService worker;
    private ScheduledFuture<?> polling;
    /**
     * Volatile because the worker thread and the main thread both read these fields while other
     * threads write them.
     */
    private volatile MoonlightLibDelegate delegate;
    private volatile Context context;
    /**
     * The host being watched, null when none; poll checks it to drop the results of a replaced
     * host.
     */
    private volatile ComputerDetails computer;
    /**
     * When set, sent as the client value of every request; when null, clientId is used instead.
     */
    private volatile String credential;
    /**
     * Chooses the bitrate in startApp; true until usingWifi sets otherwise.
     */
    private volatile boolean wifi = true;

    public MoonlightLib() {
    }

    public void setDelegate(MoonlightLibDelegate delegate) {
        this.delegate = delegate;
    }

    public void setActivity(Activity activity) {
        // Only the application context is kept, not the activity.
        this.context = activity.getApplicationContext();
    }

    /**
     * Watches the host with this sip id until disconnectToHost. The third argument, when given, is
     * the credential: an invite code or a client sip id the host knows; otherwise this device's own
     * client id. The name, when given, stands until the host reports its own.
     */
    public synchronized void connectToHost(String hostOrSipId, String nameOrUuid, String pinOrClientSipId) {
        // Any earlier watch is cancelled first, so at most one poll schedule runs.
        disconnectToHost();
        final ComputerDetails details = new ComputerDetails();
        // uuid holds the sip id, which the requests and isHostReady use as the host's key.
        details.uuid = hostOrSipId;
        details.name = nameOrUuid;
        this.computer = details;
        // The credential stays for all later requests, for any host, until the next connectToHost
        // replaces it.
        this.credential = pinOrClientSipId;
        // The first poll runs at once, then POLL_SECONDS after each one ends. The task captures
        // details rather than the field, so a late poll for a replaced host returns early in poll.
        this.polling = worker().scheduleWithFixedDelay(() -> poll(details, false), 0, POLL_SECONDS, TimeUnit.SECONDS);
    }

    public synchronized void disconnectToHost() {
        if (polling != null) {
            // false lets a poll in progress finish; poll then drops its result because computer no
            // longer matches.
            polling.cancel(false);
            polling = null;
        }
        this.computer = null;
    }

    public synchronized void cleanUp() {
        disconnectToHost();
        if (worker != null) {
            // shutdown lets queued tasks finish but takes no new ones; worker is nulled so the
            // next request builds a fresh executor.
            worker.shutdown();
            worker = null;
        }
    }

    /**
     * Sends the PIN the host shows; either way the delegate then hears the pair state.
     */
    public void startPairingThread(ComputerDetails computer, String pin) {
        // Runs on the worker after any queued work. The forced poll reports status even if nothing
        // changed, but only while computer is still the watched host.
        worker().execute(() -> {
            fetch("pair", computer.uuid, "&pin=" + encode(pin));
            poll(computer, true);
        });
    }

    public boolean isHostReady(String sipId) {
        ComputerDetails details = this.computer;
        // A null host or one with a different sip id gives false.
        return details != null && details.uuid.equals(sipId) && details.ready();
    }

    public int runningAppCount() {
        ComputerDetails details = this.computer;
        // At most 1, since only one running app id is tracked.
        return details != null && details.runningGameId != null ? 1 : 0;
    }

    public boolean isAppRunning(String appId) {
        ComputerDetails details = this.computer;
        // A null appId never matches.
        return details != null && appId != null && appId.equals(details.runningGameId);
    }

    /**
     * Streams in the mode chosen in openSetupAdv, at a lower bitrate off Wi-Fi.
     */
    public void startApp(String sipId, String appId) {
        // Example: a stored index of 2 gives "1920x1080x60", and with nothing stored the default 1
        // gives "1280x720x60". openSetupAdv only stores 0 to 2.
        String mode = STREAM_MODES[prefs(context).getInt("stream_mode", 1)];
        // The bitrate is 20000 on Wi-Fi and 5000 otherwise, as usingWifi last set.
        hostCommand(sipId, "launch", "&app=" + encode(appId) + "&mode=" + mode + "&bitrate=" + (wifi ? 20000 : 5000));
    }

    public void resume(String sipId) {
        hostCommand(sipId, "resume", "");
    }

    public void quitRunndingApp(String sipId) {
        hostCommand(sipId, "quit", "");
    }

    private void hostCommand(String sipId, String command, String params) {
        worker().execute(() -> {
            fetch(command, sipId, params);
            // The command's reply is ignored. A forced poll then reports the host's state, and it
            // is skipped when sipId is not the host being watched.
            ComputerDetails details = this.computer;
            if (details != null && details.uuid.equals(sipId)) {
                poll(details, true);
            }
        });
    }

    /**
     * The latency is the round trip of the request, null when it failed.
     */
    public void getInviteCode(String sipId) {
        worker().execute(() -> {
            long start = System.nanoTime();
            Map<String, String> values = values(fetch("invite", sipId, ""));
            // Latency covers the whole fetch in milliseconds: 42,000,000 ns gives 42. It is null
            // when the request failed; code is also null when the reply lacks a "code" line.
            Long latency = values == null ? null : (System.nanoTime() - start) / 1000000;
            String code = values == null ? null : values.get("code");
            // The host handed to the delegate is the one watched at this moment; it may be null or
            // differ from sipId.
            ComputerDetails details = this.computer;
            notifyDelegate(d -> d.inviteCodeDidReceived(details, code, latency));
        });
    }

    /**
     * A file URI of the app's cached icon, or null while it isn't cached.
     */
    public String getIconCacheUri(String appId) {
        File file = iconFile(appId);
        // The file is checked on each call; with no context, or no file yet, the result is null.
        return file != null && file.exists() ? Uri.fromFile(file).toString() : null;
    }

    public boolean hasCloudKeySetting(String appId) {
        // Settings are keyed by app id in their own preferences file; any stored value counts,
        // whatever it holds.
        return context.getSharedPreferences(CLOUD_KEY_SETTINGS, Context.MODE_PRIVATE).contains(appId);
    }

    public void setCloudKeySetting(String appId, JSONObject setting) {
        // apply writes asynchronously, and a newer setting replaces the old one whole.
        context.getSharedPreferences(CLOUD_KEY_SETTINGS, Context.MODE_PRIVATE).edit()
                .putString(appId, setting.toString()).apply();
    }

    public void usingWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public static boolean isDesktop(String appId) {
        return DESKTOP_APP_ID.equals(appId);
    }

    /**
     * Asks the host for its state. The delegate hears the latency each time, and the status when it
     * changed or when forced. A host that has just become ready reports its apps.
     */
    private void poll(ComputerDetails details, boolean force) {
        // Latency covers the whole request, even a failed one, but it is reported only when the
        // host answered.
        long start = System.nanoTime();
        Map<String, String> values = values(fetch("status", details.uuid, ""));
        long latency = (System.nanoTime() - start) / 1000000;
        // If the host was replaced or dropped while the request ran, nothing is changed or
        // reported.
        if (details != this.computer) {
            return;
        }
        // A change is seen only as far as ComputerDetails.toString shows it.
        String before = details.toString();
        boolean wasReady = details.ready();
        // No answer and an "offline" state are treated alike; name and pair state then keep their
        // old values.
        if (values == null || "offline".equals(values.get("state"))) {
            details.state = ComputerDetails.State.OFFLINE;
            details.runningGameId = null;
        } else {
            // The host's name replaces the one given to connectToHost, and becomes null if the
            // reply lacks it.
            details.name = values.get("name");
            // Any state other than "busy" counts as online here. Paired is set only for the exact
            // text "true".
            details.state = "busy".equals(values.get("state")) ? ComputerDetails.State.BUSY : ComputerDetails.State.ONLINE;
            details.pairState = "true".equals(values.get("paired"))
                    ? PairingManager.PairState.PAIRED : PairingManager.PairState.NOT_PAIRED;
            details.runningGameId = values.get("running");
            notifyDelegate(d -> d.hostLatencyDidUpdated(details, latency));
        }
        // Example: two polls with identical replies report the latency twice but the status once,
        // unless force is set.
        if (force || !before.equals(details.toString())) {
            notifyDelegate(d -> d.hostStatusDidChanged(details));
        }
        // Apps load only on the step from not ready to ready, so a host that goes offline and
        // comes back loads them again.
        if (details.ready() && !wasReady) {
            loadApps(details);
        }
    }

    private void loadApps(ComputerDetails details) {
        byte[] list = fetch("apps", details.uuid, "");
        if (list == null) {
            return;
        }
        List<NvApp> apps = new ArrayList<>();
        // One app per line, as three tab-separated fields passed to NvApp in order; lines with any
        // other field count are skipped.
        for (String line : new String(list, StandardCharsets.UTF_8).split("\n")) {
            String[] fields = line.split("\t");
            if (fields.length == 3) {
                apps.add(new NvApp(fields[0], fields[1], fields[2]));
            }
        }
        // The icons are cached before the apps are reported, so a sync of the apps finds them.
        for (NvApp app : apps) {
            // Icons are fetched one at a time on the worker, so a long list delays the next poll.
            byte[] icon = fetch("icon", details.uuid, "&app=" + encode(app.getAppId()));
            File file = iconFile(app.getAppId());
            if (icon != null && file != null) {
                // If the write fails, the partial file is deleted, so no broken icon stays in the
                // cache.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(icon);
                } catch (IOException e) {
                    file.delete();
                }
            }
        }
        // Both reports are posted even when no icon could be saved.
        notifyDelegate(d -> d.hostAppsDidChanged(details, apps));
        notifyDelegate(d -> d.hostAssetDidChanged(details));
    }

    private File iconFile(String appId) {
        // Uri.encode makes the id safe as a file name: "a/b" becomes "a%2Fb.png", inside
        // host_icons.
        return context == null ? null : new File(new File(context.getCacheDir(), "host_icons"), Uri.encode(appId) + ".png");
    }

    private interface Callback {
        void call(MoonlightLibDelegate delegate);
    }

    /**
     * Runs on the main thread, with the delegate set at that time.
     */
    private void notifyDelegate(Callback callback) {
        // The delegate is read when the message runs, not when it is posted; one set to null in
        // between gets nothing.
        mainHandler.post(() -> {
            MoonlightLibDelegate current = this.delegate;
            if (current != null) {
                callback.call(current);
            }
        });
    }

    private synchronized ScheduledExecutorService worker() {
        // Synchronized so that two threads never create two executors.
        if (worker == null) {
            worker = Executors.newSingleThreadScheduledExecutor();
        }
        return worker;
    }

    /**
     * The body of a successful request to the host, or null.
     */
    private byte[] fetch(String path, String sipId, String params) {
        // A set credential takes the place of the stored device id.
        String client = credential != null ? credential : clientId(context);
        try {
            // The path is appended to the address as it is, and params must begin with "&" because
            // it follows the client value.
            URL url = new URL(hostAddress() + path + "?sip=" + encode(sipId) + "&client=" + encode(client) + params);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // These bound each connect and each read, so one stalled request cannot hold the
            // worker forever.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(5000);
            try {
                // Any status other than 200 gives null, as does any IOException below.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, which stops the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
                return body.toByteArray();
            } finally {
                // Runs on both the success and the failure path.
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static Map<String, String> values(byte[] body) {
        if (body == null) {
            return null;
        }
        Map<String, String> values = new HashMap<>();
        for (String line : new String(body, StandardCharsets.UTF_8).split("\n")) {
            int eq = line.indexOf('=');
            // eq > 0 skips lines with no "=" or with an empty key. Only the first "=" splits, so
            // "a=b=c" maps a to "b=c"; a repeated key keeps its last value.
            if (eq > 0) {
                values.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        return values;
    }

    private static String encode(String value) {
        try {
            // String.valueOf turns null into the text "null"; UTF-8 is always supported, so the
            // catch is not reached in practice.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The host PC's address, from host.properties. */
    public static String hostAddress() throws IOException {
        Properties properties = new Properties();
        // The file is read again on every request, relative to this class's package.
        try (InputStream in = MoonlightLib.class.getResourceAsStream("host.properties")) {
            properties.load(in);
        }
        return properties.getProperty("host");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * This device's id towards host PCs, made once.
     */
    private static synchronized String clientId(Context context) {
        // The first call stores a random UUID and later calls return it, so the id stays the same
        // across launches until app data is cleared.
        String id = prefs(context).getString("client_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs(context).edit().putString("client_id", id).apply();
        }
        return id;
    }

    private static SharedPreferences profiles(Context context) {
        return context.getSharedPreferences(PROFILES, Context.MODE_PRIVATE);
    }

    /**
     * The names of the saved on-screen controller profiles, sorted.
     */
    public static List<String> allProfileNames(Context context) {
        // Every key in the profiles file is taken as a profile name. Sorting is by char values, so
        // it is case-sensitive.
        List<String> names = new ArrayList<>(profiles(context).getAll().keySet());
        Collections.sort(names);
        return names;
    }

    /**
     * A profile is kept as its JSON object, which holds its "name".
     */
    public static JSONObject exportProfile(Context context, String name) throws JSONException {
        // An unknown name gives an empty object, not an error.
        return new JSONObject(profiles(context).getString(name, "{}"));
    }

    /**
     * Saves the profile under its "name", replacing one of that name.
     */
    public static void importProfile(Context context, JSONObject profile) throws JSONException {
        // A profile without "name" throws JSONException before anything is saved.
        profiles(context).edit().putString(profile.getString("name"), profile.toString()).apply();
    }

    public static void removeProfile(Context context, String name) {
        profiles(context).edit().remove(name).apply();
    }

    /**
     * An empty name opens the editor on a new layout.
     */
    public static void openOscEditor(Context context, String name) {
        // The class name is resolved in the package of the given context.
        context.startActivity(new Intent().setClassName(context, "com.limelight.OscEditor").putExtra("Profile", name));
    }

    /**
     * Lets the user pick the resolution and frame rate that startApp streams in.
     */
    public static void openSetupAdv(Context context) {
        String[] labels = new String[STREAM_MODES.length];
        for (int i = 0; i < STREAM_MODES.length; i++) {
            String[] mode = STREAM_MODES[i].split("x");
            // Example: "1920x1080x60" becomes "1920 x 1080, 60 fps".
            labels[i] = mode[0] + " x " + mode[1] + ", " + mode[2] + " fps";
        }
        LightAlertDialog.Builder.obtain(context)
                .setTitle(R.string.text_settings_setup_adv)
                .setSingleChoiceItems(labels, prefs(context).getInt("stream_mode", 1), (dialog, which) -> {
                    prefs(context).edit().putInt("stream_mode", which).apply();
                    dialog.dismiss();
                })
                .show();
    }
}
