/*
 * Puts the generated REST service interfaces behind one object whose methods return RxJava
 * observables. Every request passes through a single OkHttp interceptor. It attaches the active
 * account's bearer token, first refreshing it synchronously when it is missing or near expiry. On
 * a 401 it clears the stored expiry so that the next call refreshes. The call adapter subscribes
 * requests on the io scheduler, and main() moves delivery to the Android main thread. Sign-in
 * stores the new token on the active account before loading the user. Logout revokes the tokens
 * and then swaps in a fresh account.
 */
package com.zenneno.gamecc.model;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.threetenbp.ThreeTenModule;
import com.zenneno.gamecc.event.LogoutEvent;
import com.zenneno.gamecc.model.resource.AccountDataManager;

import de.greenrobot.event.EventBus;

import io.swagger.client.api.AccountApi;
import io.swagger.client.api.AccountsApi;
import io.swagger.client.api.AlbumphotoApi;
import io.swagger.client.api.ApphostApi;
import io.swagger.client.api.MessageApi;
import io.swagger.client.api.MiscApi;
import io.swagger.client.api.OauthApi;
import io.swagger.client.api.PostApi;
import io.swagger.client.api.SharingApi;
import io.swagger.client.api.UserApi;
import io.swagger.client.model.AppHost;
import io.swagger.client.model.FollowRequest;
import io.swagger.client.model.GameDb;
import io.swagger.client.model.ImageUploadAddr;
import io.swagger.client.model.ListAppHostApiResp;
import io.swagger.client.model.ListCommentApiResp;
import io.swagger.client.model.ListCouponApiResp;
import io.swagger.client.model.ListMessageApiResp;
import io.swagger.client.model.ListOfferApiResp;
import io.swagger.client.model.ListOfferingItemApiResp;
import io.swagger.client.model.ListPostApiResp;
import io.swagger.client.model.ListSeriesApiResp;
import io.swagger.client.model.ListUserApiResp;
import io.swagger.client.model.ListUserWithActionApiResp;
import io.swagger.client.model.NewAppHost;
import io.swagger.client.model.NewComment;
import io.swagger.client.model.NewMessage;
import io.swagger.client.model.NewOffer;
import io.swagger.client.model.NewPost;
import io.swagger.client.model.NewSeries;
import io.swagger.client.model.NewSharing;
import io.swagger.client.model.NewUser;
import io.swagger.client.model.Offer;
import io.swagger.client.model.Post;
import io.swagger.client.model.PostAppHostApiResp;
import io.swagger.client.model.PostCaptchaApiResp;
import io.swagger.client.model.PostCommentApiResp;
import io.swagger.client.model.PostMessageApiResp;
import io.swagger.client.model.PostOfferApiResp;
import io.swagger.client.model.PostPostApiResp;
import io.swagger.client.model.PostPriceApiResp;
import io.swagger.client.model.Recommend;
import io.swagger.client.model.Registration;
import io.swagger.client.model.Sharing;
import io.swagger.client.model.SyncSeriesRequest;
import io.swagger.client.model.SyncSeriesResp;
import io.swagger.client.model.Token;
import io.swagger.client.model.User;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.inject.Inject;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The app's one door to the server: each call goes out with the active account's bearer token,
 * refreshed first when it is about to expire, and its result arrives on the main thread.
 * Addresses and the client's credentials are the settings in server.properties.
 */
public class ServerApi {
    /**
     * Sent alongside the caller's offset to every paged list call below, and with offset 0 by
     * listSharingItems.
     */
    private static final int PAGE_SIZE = 20;
    /** A token this close to its expiry is refreshed before the next call. */
    private static final long REFRESH_MARGIN_MS = 60 * 1000L;
    /**
     * Filled once by the static block below before any constructor or static helper reads it. The
     * keys read are api, web, update, client_id and client_secret.
     */
    private static final Properties SETTINGS = new Properties();
    /**
     * Shared base client; each ServerApi derives its own client from it with newBuilder, which
     * reuses the shared connection pool and adds the token interceptor on top.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Package-visible so other classes here can parse JSON the same way. The ThreeTen module
     * handles threetenbp date-time types, and unknown fields are skipped rather than failing the
     * whole response.
     */
    static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(new ThreeTenModule())
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    static {
        // The resource is looked up relative to this class's package. A read error aborts class
        // initialization with IllegalStateException.
        try (InputStream in = ServerApi.class.getResourceAsStream("server.properties")) {
            SETTINGS.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Source of the active account, read again on every request so that an account switch takes
     * effect on the next call.
     */
    private final AccountDataManager accountManager;
    /**
     * All service proxies come from the one Retrofit instance built in the constructor, so each
     * shares the token interceptor, the io scheduler and MAPPER.
     */
    private final AccountApi accountApi;
    private final AccountsApi accountsApi;
    private final AlbumphotoApi albumApi;
    private final ApphostApi apphostApi;
    private final MessageApi messageApi;
    private final MiscApi miscApi;
    private final OauthApi oauthApi;
    private final PostApi postApi;
    private final SharingApi sharingApi;
    private final UserApi userApi;

    /**
     * Builds the Retrofit stack once per instance. With the scheduler-bound call adapter, every
     * returned observable performs its HTTP call on Schedulers.io() when subscribed. That lets the
     * interceptor block on a token refresh without stalling the UI.
     */
    @Inject
    public ServerApi(AccountDataManager accountManager) {
        this.accountManager = accountManager;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SETTINGS.getProperty("api"))
                .client(CLIENT.newBuilder().addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Runs before the request leaves, so any refresh done inside authorize
                        // happens on this same io thread.
                        Request request = authorize(chain.request());
                        Response response = chain.proceed(request);
                        // A token the server refused is refreshed before the next call.
                        if (response.code() == 401 && bearerAccessToken().equals(request.header("Authorization"))) {
                            // A null expiry makes needRefresh true, so authorize refreshes before
                            // the next request; this response itself still returns its 401 to the
                            // caller.
                            accountManager.getActiveAccount().setExpiresAt(null);
                        }
                        return response;
                    }
                }).build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(JacksonConverterFactory.create(MAPPER))
                .build();
        accountApi = retrofit.create(AccountApi.class);
        accountsApi = retrofit.create(AccountsApi.class);
        albumApi = retrofit.create(AlbumphotoApi.class);
        apphostApi = retrofit.create(ApphostApi.class);
        messageApi = retrofit.create(MessageApi.class);
        miscApi = retrofit.create(MiscApi.class);
        oauthApi = retrofit.create(OauthApi.class);
        postApi = retrofit.create(PostApi.class);
        sharingApi = retrofit.create(SharingApi.class);
        userApi = retrofit.create(UserApi.class);
    }

    /**
     * Appends path to the web address with no separator added, so the caller supplies any leading
     * slash.
     */
    public static String genGameCCUrl(String path) {
        return SETTINGS.getProperty("web") + path;
    }

    /** Where UmengApi.checkUpdate asks for a newer version of the app. */
    public static String getUpdateUrl() {
        return SETTINGS.getProperty("update");
    }

    /**
     * Requires the web address followed by a slash: with web W, "W/a" matches, while "W" alone or
     * "Wx/a" do not. Null is rejected before the prefix test.
     */
    public static boolean isGameCCUrl(String url) {
        return url != null && url.startsWith(SETTINGS.getProperty("web") + "/");
    }

    public static NewPost newPost() {
        return new NewPost();
    }

    /**
     * Only delivery moves to the main thread; the HTTP work still runs where the call adapter
     * subscribed it, on io.
     */
    private static <T> Observable<T> main(Observable<T> call) {
        return call.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls to the token endpoints go out as they are; every other call carries the active
     * account's token, refreshed first when needed.
     */
    private Request authorize(Request request) {
        // refreshToken's own request passes through this interceptor too, and without this skip it
        // would try to refresh again from inside the refresh. It also keeps convertToken's own
        // Authorization header, which header() below would otherwise replace.
        if (request.url().encodedPath().contains("/oauth/")) {
            return request;
        }
        Account account = accountManager.getActiveAccount();
        // Without a refresh token nothing can be renewed, so the current access token is sent as
        // it is, or omitted if absent.
        if (account.getRefreshToken() != null && needRefresh(account)) {
            refreshToken(account);
        }
        // A failed refresh leaves the access token null, and the request then goes out with no
        // header rather than with "Bearer null".
        if (account.getAccessToken() == null) {
            return request;
        }
        return request.newBuilder().header("Authorization", bearerAccessToken()).build();
    }

    /**
     * Read from the account active at call time, not from a cached value; with no access token the
     * text is "Bearer null".
     */
    public String bearerAccessToken() {
        return "Bearer " + accountManager.getActiveAccount().getAccessToken();
    }

    /**
     * True when there is no access token, no known expiry, or the expiry falls within
     * REFRESH_MARGIN_MS. For an expiry at 100000 ms, now = 50000 gives 40000 < 50000, so it
     * refreshes; now = 30000 does not.
     */
    public boolean needRefresh(Account account) {
        Date expiresAt = account.getExpiresAt();
        return account.getAccessToken() == null || expiresAt == null
                || expiresAt.getTime() - REFRESH_MARGIN_MS < System.currentTimeMillis();
    }

    /**
     * Trades the refresh token for a new token and stores it. A refused refresh token is dropped
     * with the access token; when the server can't be reached only the access token is.
     */
    private synchronized void refreshToken(Account account) {
        // Synchronized on this instance, so threads that queued behind a running refresh re-check
        // here. They return once the first thread has stored a fresh token, instead of spending
        // the refresh token again.
        if (!needRefresh(account)) {
            return;
        }
        try {
            // Blocks this io thread until the token endpoint answers; the /oauth/ path keeps
            // authorize from intercepting this call.
            Token token = oauthApi.oauthTokenPost("refresh_token", SETTINGS.getProperty("client_id"),
                    SETTINGS.getProperty("client_secret"), null, null, null, account.getRefreshToken())
                    .toBlocking().first();
            accountManager.setToken(account, token);
        } catch (RuntimeException e) {
            // Any failure leaves the access token null, so the next request tries the refresh
            // again. Only an HTTP error status also clears the refresh token, and authorize then
            // stops refreshing until a new sign-in stores one.
            account.setAccessToken(null);
            if (e instanceof retrofit2.HttpException) {
                account.setRefreshToken(null);
            }
            return;
        }
        // Only accounts with a positive id are saved; any other account keeps its new token in
        // memory only. If saving fails, the access token is dropped, so the next call refreshes
        // and saves again.
        if (account.getId() > 0) {
            try {
                accountManager.save(account);
            } catch (IOException e) {
                account.setAccessToken(null);
            }
        }
    }

    /**
     * Refreshes the account's token off the main thread, then runs done on the main thread.
     */
    public void refreshAccessToken(final Account account, final Runnable done) {
        // Runs refreshToken on io because it blocks. done runs on the main thread after success, a
        // caught failure or a thrown error. Without a refresh token, done runs with no network
        // call at all.
        Observable.fromCallable(new java.util.concurrent.Callable<Account>() {
            @Override
            public Account call() {
                if (account.getRefreshToken() != null) {
                    refreshToken(account);
                }
                return account;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Account>() {
                    @Override
                    public void onCompleted() {
                        done.run();
                    }

                    @Override
                    public void onError(Throwable e) {
                        done.run();
                    }

                    @Override
                    public void onNext(Account account) {
                    }
                });
    }

    /**
     * Logs in with the password, loads the user and makes the account the active one.
     */
    public Observable<Account> login(String username, String password) {
        return main(loginOnIo(username, password));
    }

    /**
     * Kept free of main() so that register and resetPassword can chain it inside their own main()
     * call without switching threads twice.
     */
    private Observable<Account> loginOnIo(String username, String password) {
        return signIn(oauthApi.oauthTokenPost("password", SETTINGS.getProperty("client_id"),
                SETTINGS.getProperty("client_secret"), username, password, null, null));
    }

    /**
     * Trades a sign-in service's token ("<backend> <token>") for this server's token, then goes
     * on as a password login does.
     */
    public Observable<Account> convertToken(String token) {
        // The header becomes "Bearer <backend> <token>". It is sent intact because paths under
        // /oauth/ bypass authorize.
        return main(signIn(oauthApi.oauthConvertTokenGet("Bearer " + token,
                SETTINGS.getProperty("client_id"), SETTINGS.getProperty("client_secret"))));
    }

    /**
     * Stores the token on the active account, loads the user and makes the account active.
     */
    private Observable<Account> signIn(Observable<Token> tokenCall) {
        // The token is set on the active account before userMeGet runs, so the interceptor
        // attaches it to that call. setActiveAccount runs only after the user loads; a failed user
        // fetch ends in an error but leaves the new token on the account.
        return tokenCall.flatMap(new Func1<Token, Observable<Account>>() {
            @Override
            public Observable<Account> call(Token token) {
                final Account account = accountManager.getActiveAccount();
                accountManager.setToken(account, token);
                return userApi.userMeGet().map(new Func1<User, Account>() {
                    @Override
                    public Account call(User user) {
                        account.setMe(user);
                        accountManager.setActiveAccount(account);
                        return account;
                    }
                });
            }
        });
    }

    public Observable<PostCaptchaApiResp> requestCaptchaAsyn(String phone) {
        Registration registration = new Registration();
        registration.setPhone(phone);
        // The body carries only the phone; register and resetPassword later send the code and
        // session together with it through registration().
        return main(accountApi.accountCaptchaPost(registration));
    }

    /**
     * Registers the phone with the code of the captcha session, then logs the new user in.
     */
    public Observable<Account> register(final String phone, final String password, String code, String session) {
        // The answer to the register call is ignored. The follow-up login uses the phone as the
        // username. A failed registration errors out before any login is attempted.
        return main(accountApi.accountRegisterPost(registration(phone, password, code, session)).flatMap(new Func1<Object, Observable<Account>>() {
            @Override
            public Observable<Account> call(Object created) {
                return loginOnIo(phone, password);
            }
        }));
    }

    /**
     * Sets a new password for the phone with the code of the captcha session, then logs in with it.
     */
    public Observable<Account> resetPassword(final String phone, final String password, String code, String session) {
        // Same chain as register: the reset answer carries no value, and a rejected reset stops
        // the chain before logging in.
        return main(accountApi.accountResetpasswordPost(registration(phone, password, code, session)).flatMap(new Func1<Void, Observable<Account>>() {
            @Override
            public Observable<Account> call(Void done) {
                return loginOnIo(phone, password);
            }
        }));
    }

    /**
     * Shared by register and resetPassword so that both send the same four fields.
     */
    private static Registration registration(String phone, String password, String code, String session) {
        Registration registration = new Registration();
        registration.setPhone(phone);
        registration.setPassword(password);
        registration.setCode(code);
        registration.setSessionid(session);
        return registration;
    }

    /**
     * Revokes the token, forgets the stored account and tells the bus.
     */
    public void processLogoutEvent(final LogoutEvent event) {
        // Tokens are read now, before the revoke is sent; the revoke path contains /oauth/, so
        // authorize neither refreshes nor adds a header to it.
        Account account = accountManager.getActiveAccount();
        oauthApi.oauthRevokeTokenPost(SETTINGS.getProperty("client_id"), SETTINGS.getProperty("client_secret"),
                account.getAccessToken(), account.getRefreshToken())
                .onErrorReturn(new Func1<Throwable, Void>() {
                    @Override
                    public Void call(Throwable e) {
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                        // The new Account replaces the active one before the success event is
                        // posted, so listeners already see the logged-out state.
                        accountManager.setActiveAccount(new Account());
                        EventBus.getDefault().post(event.toSuccess());
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Void v) {
                    }
                });
    }

    public Observable<User> getMe() {
        return main(userApi.userMeGet());
    }

    public Observable<User> patchMe(NewUser user) {
        return main(userApi.userMePatch(user));
    }

    public Observable<User> getUser(Long userId) {
        return main(userApi.userUserIdGet(userId));
    }

    /**
     * Returns the generated model's Account; the full name is needed because this package's
     * Account is a different class.
     */
    public Observable<io.swagger.client.model.Account> getBlance(Long balanceId) {
        return main(accountsApi.accountsAccountIdGet(balanceId));
    }

    public Observable<Void> chargeBalance(String receipt) {
        // The receipt is sent together with a fixed store name string.
        return main(miscApi.balanceChargePost(receipt, "google"));
    }

    public Observable<ImageUploadAddr> getPhotoUploadUrl(Long albumId, long size, String md5, String suffix) {
        // The long size is narrowed to int, so sizes above 2147483647 bytes wrap to a negative
        // value.
        return main(albumApi.albumAlbumIdPhotoUploadUrlGet(albumId, (int) size, md5, suffix));
    }

    public Observable<ListAppHostApiResp> listApphosts(Long userId, Integer offset) {
        // The paged calls pass the caller's offset with PAGE_SIZE, and any trailing null argument
        // leaves that parameter unset.
        return main(userApi.userUserIdApphostGet(userId, offset, PAGE_SIZE, null));
    }

    public Observable<ListAppHostApiResp> getApphosts(Integer offset) {
        return main(apphostApi.apphostGet(offset, PAGE_SIZE));
    }

    public Observable<ListAppHostApiResp> getRecommendApphosts(Integer offset) {
        return main(miscApi.recommendApphostGet(offset, PAGE_SIZE));
    }

    public Observable<Recommend> recommend() {
        return main(miscApi.recommendGet());
    }

    public Observable<ListAppHostApiResp> searchApphosts(String query, Integer offset) {
        // Only query and offset come from the caller; the other two optional parameters are sent
        // as null.
        return main(apphostApi.apphostSearchGet(query, null, offset, PAGE_SIZE, null));
    }

    public Observable<AppHost> getApphost(Long hostId) {
        return main(apphostApi.apphostHostIdGet(hostId));
    }

    public Observable<PostAppHostApiResp> createApphost(NewAppHost host) {
        return main(apphostApi.apphostPost(host));
    }

    public Observable<AppHost> patchApphost(Long hostId, NewAppHost host) {
        return main(apphostApi.apphostHostIdPatch(hostId, host));
    }

    public Observable<Void> deleteApphost(Long hostId) {
        return main(apphostApi.apphostHostIdDelete(hostId));
    }

    public Observable<Void> followApphost(Long hostId, String referrer) {
        FollowRequest request = new FollowRequest();
        request.setReferrer(referrer);
        return main(apphostApi.apphostHostIdFollowPut(hostId, request));
    }

    public Observable<Void> unfollowApphost(Long hostId) {
        return main(apphostApi.apphostHostIdFollowDelete(hostId));
    }

    public Observable<ListSeriesApiResp> listApphostApps(Long hostId, Integer offset) {
        return main(apphostApi.apphostHostIdSeriesGet(hostId, offset, PAGE_SIZE, null));
    }

    public Observable<SyncSeriesResp> syncApphostApps(Long hostId, List<NewSeries> series) {
        // The whole list travels in one request body.
        SyncSeriesRequest request = new SyncSeriesRequest();
        request.setSeries(series);
        return main(apphostApi.apphostHostIdSeriesPost(hostId, request));
    }

    public Observable<ListUserWithActionApiResp> listTimelines(Long hostId, Integer offset) {
        return main(apphostApi.apphostHostIdTimelineGet(hostId, offset, PAGE_SIZE, null));
    }

    public Observable<ListUserApiResp> listApphostUsers(Long hostId, Integer offset) {
        return main(apphostApi.apphostHostIdUsersGet(hostId, offset, PAGE_SIZE, null));
    }

    public Observable<ListPostApiResp> listApphostPosts(Long hostId, Integer offset) {
        return main(apphostApi.apphostHostIdPostsGet(hostId, offset, PAGE_SIZE, null));
    }

    public Observable<PostPostApiResp> addApphostPost(Long hostId, NewPost post) {
        return main(apphostApi.apphostHostIdPostsPost(hostId, post));
    }

    public Observable<ListPostApiResp> listSquarePosts(Integer offset, String location, String city) {
        // The first parameter is always null; location and city are passed through as given.
        return main(miscApi.squarePostsGet(null, offset, PAGE_SIZE, location, city));
    }

    public Observable<PostPostApiResp> addSquarePost(NewPost post) {
        return main(miscApi.squarePostsPost(post));
    }

    public Observable<ListPostApiResp> listPosts(Long userId, Integer offset) {
        return main(userApi.userUserIdPostsGet(userId, offset, PAGE_SIZE, null));
    }

    public Observable<Post> getPost(Long postId) {
        return main(postApi.postPostIdGet(postId));
    }

    public Observable<Post> patchPost(Long postId, NewPost post) {
        return main(postApi.postPostIdPatch(postId, post));
    }

    public Observable<Void> deletePost(Long postId) {
        return main(postApi.postPostIdDelete(postId));
    }

    /**
     * Blesses the post and forgets the answer.
     */
    public void blessPostAsyn(Post post) {
        // Not wrapped in main(), and every observer method is empty, so the answer and any error
        // are dropped on the io thread. Supplying onError keeps RxJava from raising an
        // unhandled-error exception.
        postApi.postPostIdBlessPut(post.getId()).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Void v) {
            }
        });
    }

    /**
     * Registers this device's push token for the active account (enabled) or drops it, and
     * forgets the answer. Without a token or a login nothing is sent.
     */
    public void reportDevice(boolean enabled) {
        // Read from UmengApi's static field at call time, so a call made before that field is set
        // sends nothing and has to be made again later.
        String token = UmengApi.deviceToken;
        if (token == null || accountManager.getActiveUserId() == 0) {
            return;
        }
        (enabled ? miscApi.deviceGcmPost(token) : miscApi.deviceGcmRegistrationIdDelete(token))
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Void v) {
                    }
                });
    }

    public Observable<ListCommentApiResp> listPostComments(Long postId, Integer offset) {
        return main(postApi.postPostIdCommentsGet(postId, offset, PAGE_SIZE, null));
    }

    public Observable<PostCommentApiResp> commentPostAsyn(Long postId, NewComment comment) {
        return main(postApi.postPostIdCommentsPost(postId, comment));
    }

    public Observable<ListMessageApiResp> listMessages(Long relatedUserId, String mode, Integer offset) {
        return main(messageApi.messageGet(offset, PAGE_SIZE, relatedUserId, mode));
    }

    public Observable<PostMessageApiResp> messagePostAsyn(NewMessage message) {
        return main(messageApi.messagePost(message));
    }

    public Observable<ListOfferingItemApiResp> listSharingItems() {
        // Always asks for offset 0 with PAGE_SIZE, so only the first page is ever fetched.
        return main(sharingApi.sharingItemGet(0, PAGE_SIZE));
    }

    public Observable<Sharing> getSharing(Long sharingId) {
        return main(sharingApi.sharingSharingIdGet(sharingId));
    }

    public Observable<Sharing> patchSharing(Long sharingId, NewSharing sharing) {
        return main(sharingApi.sharingSharingIdPatch(sharingId, sharing));
    }

    public Observable<PostPriceApiResp> calcPrice(Long sharingId, NewOffer offer) {
        return main(sharingApi.sharingSharingIdPricePost(sharingId, offer));
    }

    public Observable<ListOfferApiResp> listOffer(Long sharingId) {
        // First page of listOrders.
        return listOrders(sharingId, 0);
    }

    public Observable<ListOfferApiResp> listOrders(Long sharingId, Integer offset) {
        return main(sharingApi.sharingSharingIdOfferGet(sharingId, offset, PAGE_SIZE));
    }

    public Observable<PostOfferApiResp> addOffer(Long sharingId, NewOffer offer) {
        return main(sharingApi.sharingSharingIdOfferPost(sharingId, offer));
    }

    /**
     * The owner's answer to a pending offer.
     */
    public Observable<Offer> confirmOffer(Long offerId, Boolean confirmed) {
        NewOffer answer = new NewOffer();
        // Boolean.TRUE.equals maps null as well as false to "REJECTED"; only an explicit true
        // sends "CONFIRMED".
        answer.setStatus(Boolean.TRUE.equals(confirmed) ? "CONFIRMED" : "REJECTED");
        return main(sharingApi.offerOfferIdPatch(offerId, answer));
    }

    public Observable<ListCouponApiResp> listSharingCoupons(Long sharingId, Integer offset) {
        return main(sharingApi.sharingSharingIdCouponsGet(sharingId, offset, PAGE_SIZE));
    }

    public Observable<GameDb> getGameDb(Long gameDbId) {
        return main(miscApi.gamedbGamedbIdGet(gameDbId));
    }
}
