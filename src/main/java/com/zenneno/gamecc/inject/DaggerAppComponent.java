/*
 * Wires the app's object graph with Dagger's Android support. It holds one memoized
 * AccountDataManager shared by everything it builds, plus a map from each injectable activity or
 * fragment class to a provider of that class's subcomponent factory. Injecting App stores a
 * DispatchingAndroidInjector built from that map. When a mapped activity or fragment is injected
 * through such a dispatcher, the dispatcher finds its class's factory, which creates a
 * subcomponent that fills the screen's fields: its own dispatcher, lazy fragment providers, and
 * presenters built around the shared AccountDataManager. The constructor runs initialize, so every
 * provider field is set before any injection reads it.
 */
package com.zenneno.gamecc.inject;

import com.google.common.collect.ImmutableMap;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.zenneno.gamecc.App;
import com.zenneno.gamecc.App_MembersInjector;
import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.BatchFileUploader_Factory;
import com.zenneno.gamecc.model.MoonlightLib_Factory;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.ServerApi_Factory;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.model.resource.AccountDataManager_Factory;
import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.zenneno.gamecc.ui.apphost.ApphostActivity_MembersInjector;
import com.zenneno.gamecc.ui.apphost.ApphostAppListFragment_Factory;
import com.zenneno.gamecc.ui.apphost.ApphostEditFragment_Factory;
import com.zenneno.gamecc.ui.apphost.ApphostEditSharingFragment_Factory;
import com.zenneno.gamecc.ui.apphost.ApphostFollowerListFragment_Factory;
import com.zenneno.gamecc.ui.apphost.ApphostOrderFragment_Factory;
import com.zenneno.gamecc.ui.apphost.ApphostOrderListFragment_Factory;
import com.zenneno.gamecc.ui.apphost.ApphostPresenter;
import com.zenneno.gamecc.ui.apphost.ApphostPresenter_Factory;
import com.zenneno.gamecc.ui.apphost.ApphostQuickCreateFragment_Factory;
import com.zenneno.gamecc.ui.apphost.ApphostTabFragment_Factory;
import com.zenneno.gamecc.ui.apphost.ApphostVisitorListFragment_Factory;
import com.zenneno.gamecc.ui.apphost.CouponListFragment_Factory;
import com.zenneno.gamecc.ui.apphost.DiagnosticActivity;
import com.zenneno.gamecc.ui.apphost.DiagnosticActivity_MembersInjector;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.ui.component.WebViewActivity_MembersInjector;
import com.zenneno.gamecc.ui.component.nav.NavigationDrawerFragment;
import com.zenneno.gamecc.ui.component.nav.NavigationDrawerFragment_MembersInjector;
import com.zenneno.gamecc.ui.login.LoginActivity;
import com.zenneno.gamecc.ui.login.LoginActivity_MembersInjector;
import com.zenneno.gamecc.ui.login.LoginGlobalMainFragment_Factory;
import com.zenneno.gamecc.ui.login.LoginMainFragment_Factory;
import com.zenneno.gamecc.ui.login.LoginPhoneFragment_Factory;
import com.zenneno.gamecc.ui.login.LoginPresenter;
import com.zenneno.gamecc.ui.main.MainActivity;
import com.zenneno.gamecc.ui.main.MainActivity_MembersInjector;
import com.zenneno.gamecc.ui.main.MainPresenter;
import com.zenneno.gamecc.ui.main.MainTabFragment_Factory;
import com.zenneno.gamecc.ui.main.SearchResultActivity;
import com.zenneno.gamecc.ui.main.SearchResultActivity_MembersInjector;
import com.zenneno.gamecc.ui.main.SearchResultListFragment_Factory;
import com.zenneno.gamecc.ui.main.SettingActivity;
import com.zenneno.gamecc.ui.main.SettingActivity_MembersInjector;
import com.zenneno.gamecc.ui.main.SettingFragment_Factory;
import com.zenneno.gamecc.ui.post.PostCommentActivity;
import com.zenneno.gamecc.ui.post.PostCommentActivity_MembersInjector;
import com.zenneno.gamecc.ui.post.PostCommentFragment_Factory;
import com.zenneno.gamecc.ui.post.PostEditorFragment_Factory;
import com.zenneno.gamecc.ui.post.PostPresenter;
import com.zenneno.gamecc.ui.user.UserActivity;
import com.zenneno.gamecc.ui.user.UserActivity_MembersInjector;
import com.zenneno.gamecc.ui.user.UserFragment_Factory;
import com.zenneno.gamecc.ui.user.UserMeFragment_Factory;
import com.zenneno.gamecc.ui.user.UserMeMessageFragment_Factory;
import com.zenneno.gamecc.ui.user.UserMessageFragment_Factory;
import com.zenneno.gamecc.ui.user.UserPostListFragment_Factory;
import com.zenneno.gamecc.ui.user.UserPresenter;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

/**
 * The raw and unchecked suppressions cover the casts that store each typed subcomponent-factory
 * provider in the map of wildcard AndroidInjector.Factory providers.
 */
@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class DaggerAppComponent implements AppComponent {
  // Each of these ten factory-provider fields is set once in initialize and read each time the
  // class map is rebuilt; its get() returns a new stateless factory rather than a cached one.
  private Provider<AppModule_MainActivityInjector.MainActivitySubcomponent.Factory> mainActivitySubcomponentFactoryProvider;

  private Provider<AppModule_SettingActivityInjector.SettingActivitySubcomponent.Factory> settingActivitySubcomponentFactoryProvider;

  private Provider<AppModule_LoginActivityInjector.LoginActivitySubcomponent.Factory> loginActivitySubcomponentFactoryProvider;

  private Provider<AppModule_PostCommentActivityInjector.PostCommentActivitySubcomponent.Factory> postCommentActivitySubcomponentFactoryProvider;

  private Provider<AppModule_UserActivityInjector.UserActivitySubcomponent.Factory> userActivitySubcomponentFactoryProvider;

  private Provider<AppModule_SearchResultActivityActivityInjector.SearchResultActivitySubcomponent.Factory> searchResultActivitySubcomponentFactoryProvider;

  private Provider<AppModule_ApphostActivityInjector.ApphostActivitySubcomponent.Factory> apphostActivitySubcomponentFactoryProvider;

  private Provider<AppModule_DiagnosticActivityInjector.DiagnosticActivitySubcomponent.Factory> diagnosticActivitySubcomponentFactoryProvider;

  private Provider<AppModule_WebViewActivityInjector.WebViewActivitySubcomponent.Factory> webViewActivitySubcomponentFactoryProvider;

  private Provider<AppModule_NavigationDrawerFragmentInjector.NavigationDrawerFragmentSubcomponent.Factory> navigationDrawerFragmentSubcomponentFactoryProvider;

  // DoubleCheck-wrapped in initialize, so this component and every subcomponent it creates get the
  // same AccountDataManager, built on the first get() and cached after that.
  private Provider<AccountDataManager> accountDataManagerProvider;

  // Private, so only Builder.build reaches it; initialize must finish here because the map builder
  // and every subcomponent read the fields it sets.
  private DaggerAppComponent() {

    initialize();

  }

  // The Builder carries no settings, so builder().build() and create() yield equivalent,
  // independent components.
  public static Builder builder() {
    return new Builder();
  }

  // Each call builds a new graph with its own AccountDataManager; two calls give two managers that
  // share nothing.
  public static AppComponent create() {
    return new Builder().build();
  }

  // Builds a new dispatcher on every call from a freshly built class map and an empty string-keyed
  // map, so every injected screen gets its own dispatcher while all of them reach the same factory
  // providers; a class absent from both maps has no factory for the dispatcher to use.
  private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
    return
        DispatchingAndroidInjector_Factory.newInstance(
            mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), ImmutableMap.of());
  }

  // Nothing is resolved here: the anonymous providers and the DoubleCheck wrapper only defer
  // construction, so assignment order within this method does not change behaviour as long as the
  // whole method completes before any injection.
  @SuppressWarnings("unchecked")
  private void initialize() {
    // As anonymous inner classes, these providers keep a reference to this component, and the
    // factories they return are inner classes too, so each subcomponent reads this component's
    // accountDataManagerProvider.
    this.mainActivitySubcomponentFactoryProvider = new Provider<AppModule_MainActivityInjector.MainActivitySubcomponent.Factory>() {
      @Override
      public AppModule_MainActivityInjector.MainActivitySubcomponent.Factory get() {
        return new MainActivitySubcomponentFactory();
      }
    };
    this.settingActivitySubcomponentFactoryProvider = new Provider<AppModule_SettingActivityInjector.SettingActivitySubcomponent.Factory>() {
      @Override
      public AppModule_SettingActivityInjector.SettingActivitySubcomponent.Factory get() {
        return new SettingActivitySubcomponentFactory();
      }
    };
    this.loginActivitySubcomponentFactoryProvider = new Provider<AppModule_LoginActivityInjector.LoginActivitySubcomponent.Factory>() {
      @Override
      public AppModule_LoginActivityInjector.LoginActivitySubcomponent.Factory get() {
        return new LoginActivitySubcomponentFactory();
      }
    };
    this.postCommentActivitySubcomponentFactoryProvider = new Provider<AppModule_PostCommentActivityInjector.PostCommentActivitySubcomponent.Factory>() {
      @Override
      public AppModule_PostCommentActivityInjector.PostCommentActivitySubcomponent.Factory get() {
        return new PostCommentActivitySubcomponentFactory();
      }
    };
    this.userActivitySubcomponentFactoryProvider = new Provider<AppModule_UserActivityInjector.UserActivitySubcomponent.Factory>() {
      @Override
      public AppModule_UserActivityInjector.UserActivitySubcomponent.Factory get() {
        return new UserActivitySubcomponentFactory();
      }
    };
    this.searchResultActivitySubcomponentFactoryProvider = new Provider<AppModule_SearchResultActivityActivityInjector.SearchResultActivitySubcomponent.Factory>() {
      @Override
      public AppModule_SearchResultActivityActivityInjector.SearchResultActivitySubcomponent.Factory get() {
        return new SearchResultActivitySubcomponentFactory();
      }
    };
    this.apphostActivitySubcomponentFactoryProvider = new Provider<AppModule_ApphostActivityInjector.ApphostActivitySubcomponent.Factory>() {
      @Override
      public AppModule_ApphostActivityInjector.ApphostActivitySubcomponent.Factory get() {
        return new ApphostActivitySubcomponentFactory();
      }
    };
    this.diagnosticActivitySubcomponentFactoryProvider = new Provider<AppModule_DiagnosticActivityInjector.DiagnosticActivitySubcomponent.Factory>() {
      @Override
      public AppModule_DiagnosticActivityInjector.DiagnosticActivitySubcomponent.Factory get() {
        return new DiagnosticActivitySubcomponentFactory();
      }
    };
    this.webViewActivitySubcomponentFactoryProvider = new Provider<AppModule_WebViewActivityInjector.WebViewActivitySubcomponent.Factory>() {
      @Override
      public AppModule_WebViewActivityInjector.WebViewActivitySubcomponent.Factory get() {
        return new WebViewActivitySubcomponentFactory();
      }
    };
    this.navigationDrawerFragmentSubcomponentFactoryProvider = new Provider<AppModule_NavigationDrawerFragmentInjector.NavigationDrawerFragmentSubcomponent.Factory>() {
      @Override
      public AppModule_NavigationDrawerFragmentInjector.NavigationDrawerFragmentSubcomponent.Factory get() {
        return new NavigationDrawerFragmentSubcomponentFactory();
      }
    };
    // DoubleCheck.provider memoizes with double-checked locking: the first get() calls the
    // underlying factory once, and every later call from any thread returns that same
    // AccountDataManager.
    this.accountDataManagerProvider = DoubleCheck.provider(AccountDataManager_Factory.create());
  }

  // Sets App's injector field to a fresh dispatcher; the returned instance exists only for
  // chaining and inject ignores it.
  @CanIgnoreReturnValue
  private App injectApp(App instance) {
    App_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
    return instance;
  }

  // Builds a ten-entry map, matching the expected size given to the builder; a screen class
  // missing here cannot be injected by the dispatcher, and Guava's builder rejects a repeated key
  // when build() runs, so each class may appear only once.
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
      mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>builderWithExpectedSize(10)
        .put(MainActivity.class, (Provider) mainActivitySubcomponentFactoryProvider)
        .put(SettingActivity.class, (Provider) settingActivitySubcomponentFactoryProvider)
        .put(LoginActivity.class, (Provider) loginActivitySubcomponentFactoryProvider)
        .put(PostCommentActivity.class, (Provider) postCommentActivitySubcomponentFactoryProvider)
        .put(UserActivity.class, (Provider) userActivitySubcomponentFactoryProvider)
        .put(SearchResultActivity.class, (Provider) searchResultActivitySubcomponentFactoryProvider)
        .put(ApphostActivity.class, (Provider) apphostActivitySubcomponentFactoryProvider)
        .put(DiagnosticActivity.class, (Provider) diagnosticActivitySubcomponentFactoryProvider)
        .put(WebViewActivity.class, (Provider) webViewActivitySubcomponentFactoryProvider)
        .put(NavigationDrawerFragment.class, (Provider) navigationDrawerFragmentSubcomponentFactoryProvider)
        .build();
  }

  // The component's only public injection method; it delegates so the member-injection logic is
  // kept in one private method.
  @Override
  public void inject(App app) {
    injectApp(app);
  }

  // Stateless; build() returns a new component on every call, and nothing here is shared across
  // components.
  public static final class Builder {
    private Builder() {
    }

    public AppComponent build() {
      return new DaggerAppComponent();
    }
  }

  // Throws NullPointerException for a null activity through checkNotNull, otherwise returns a new
  // subcomponent; the activity itself is not stored.
  private final class MainActivitySubcomponentFactory implements AppModule_MainActivityInjector.MainActivitySubcomponent.Factory {
    @Override
    public AppModule_MainActivityInjector.MainActivitySubcomponent create(MainActivity activity) {
      Preconditions.checkNotNull(activity);
      return new MainActivitySubcomponentImpl(activity);
    }
  }

  // Holds no fields, so each instance is interchangeable; every presenter and ServerApi it hands
  // out is built fresh on demand.
  private final class MainActivitySubcomponentImpl implements AppModule_MainActivityInjector.MainActivitySubcomponent {
    private MainActivitySubcomponentImpl(MainActivity activity) {


    }

    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    /**
     * Sets the dispatcher first, then a lazy tab-fragment provider, then an eagerly built
     * presenter; DoubleCheck.lazy makes the tab fragment created on its first get() and returned
     * again on later calls for this activity.
     */
    @CanIgnoreReturnValue
    private MainActivity injectMainActivity(MainActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      MainActivity_MembersInjector.injectTabProvider(instance, DoubleCheck.lazy(MainTabFragment_Factory.getInstance()));
      MainActivity_MembersInjector.injectPresenter(instance, mainPresenter());
      return instance;
    }

    /**
     * Each call returns a new ServerApi around the shared AccountDataManager. For example,
     * mainPresenter() calls this once directly and once through batchFileUploader(), so one
     * presenter and its uploader hold two different ServerApi objects but the same manager.
     */
    private ServerApi serverApi() {
      return new ServerApi(DaggerAppComponent.this.accountDataManagerProvider.get());
    }

    private BatchFileUploader batchFileUploader() {
      return new BatchFileUploader(serverApi(), DaggerAppComponent.this.accountDataManagerProvider.get());
    }

    /**
     * Not scoped: each injection builds a new MainPresenter, so two MainActivity instances never
     * share one.
     */
    private MainPresenter mainPresenter() {
      return new MainPresenter(DaggerAppComponent.this.accountDataManagerProvider.get(), serverApi(), batchFileUploader());
    }
  }

  private final class SettingActivitySubcomponentFactory implements AppModule_SettingActivityInjector.SettingActivitySubcomponent.Factory {
    @Override
    public AppModule_SettingActivityInjector.SettingActivitySubcomponent create(SettingActivity activity) {
      Preconditions.checkNotNull(activity);
      return new SettingActivitySubcomponentImpl(activity);
    }
  }

  private final class SettingActivitySubcomponentImpl implements AppModule_SettingActivityInjector.SettingActivitySubcomponent {
    private SettingActivitySubcomponentImpl(SettingActivity activity) {


    }

    @Override
    public void inject(SettingActivity activity) {
      injectSettingActivity(activity);
    }

    /**
     * Same wiring as MainActivity's presenter but a separate MainPresenter instance; the settings
     * fragment is created only when its lazy provider is first read.
     */
    @CanIgnoreReturnValue
    private SettingActivity injectSettingActivity(SettingActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      SettingActivity_MembersInjector.injectFragmentProvider(instance, DoubleCheck.lazy(SettingFragment_Factory.getInstance()));
      SettingActivity_MembersInjector.injectPresenter(instance, mainPresenter());
      return instance;
    }

    private ServerApi serverApi() {
      return new ServerApi(DaggerAppComponent.this.accountDataManagerProvider.get());
    }

    private BatchFileUploader batchFileUploader() {
      return new BatchFileUploader(serverApi(), DaggerAppComponent.this.accountDataManagerProvider.get());
    }

    /**
     * Each call builds its own ServerApi and BatchFileUploader around the shared
     * AccountDataManager.
     */
    private MainPresenter mainPresenter() {
      return new MainPresenter(DaggerAppComponent.this.accountDataManagerProvider.get(), serverApi(), batchFileUploader());
    }
  }

  private final class LoginActivitySubcomponentFactory implements AppModule_LoginActivityInjector.LoginActivitySubcomponent.Factory {
    @Override
    public AppModule_LoginActivityInjector.LoginActivitySubcomponent create(LoginActivity activity) {
      // A null activity throws here before any subcomponent exists, so inject is never reached
      // with null.
      Preconditions.checkNotNull(activity);
      return new LoginActivitySubcomponentImpl(activity);
    }
  }

  private final class LoginActivitySubcomponentImpl implements AppModule_LoginActivityInjector.LoginActivitySubcomponent {
    private LoginActivitySubcomponentImpl(LoginActivity activity) {


    }

    @Override
    public void inject(LoginActivity activity) {
      injectLoginActivity(activity);
    }

    /**
     * The three fragment fields receive, in order, LoginMainFragment, LoginGlobalMainFragment and
     * LoginPhoneFragment providers; each is lazy and memoized per activity, while the presenter is
     * built at once.
     */
    @CanIgnoreReturnValue
    private LoginActivity injectLoginActivity(LoginActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      LoginActivity_MembersInjector.injectPresenter(instance, loginPresenter());
      LoginActivity_MembersInjector.injectRegisterFragmentProvider(instance, DoubleCheck.lazy(LoginMainFragment_Factory.getInstance()));
      LoginActivity_MembersInjector.injectLoginFragmentProvider(instance, DoubleCheck.lazy(LoginGlobalMainFragment_Factory.getInstance()));
      LoginActivity_MembersInjector.injectEmailFragmentProvider(instance, DoubleCheck.lazy(LoginPhoneFragment_Factory.getInstance()));
      return instance;
    }

    private ServerApi serverApi() {
      return new ServerApi(DaggerAppComponent.this.accountDataManagerProvider.get());
    }

    private BatchFileUploader batchFileUploader() {
      return new BatchFileUploader(serverApi(), DaggerAppComponent.this.accountDataManagerProvider.get());
    }

    /**
     * LoginPresenter takes the same three arguments as MainPresenter: the shared manager, a new
     * ServerApi, and an uploader with a second new ServerApi.
     */
    private LoginPresenter loginPresenter() {
      return new LoginPresenter(DaggerAppComponent.this.accountDataManagerProvider.get(), serverApi(), batchFileUploader());
    }
  }

  private final class PostCommentActivitySubcomponentFactory implements AppModule_PostCommentActivityInjector.PostCommentActivitySubcomponent.Factory {
    @Override
    public AppModule_PostCommentActivityInjector.PostCommentActivitySubcomponent create(PostCommentActivity activity) {
      Preconditions.checkNotNull(activity);
      return new PostCommentActivitySubcomponentImpl(activity);
    }
  }

  private final class PostCommentActivitySubcomponentImpl implements AppModule_PostCommentActivityInjector.PostCommentActivitySubcomponent {
    private PostCommentActivitySubcomponentImpl(PostCommentActivity activity) {


    }

    @Override
    public void inject(PostCommentActivity activity) {
      injectPostCommentActivity(activity);
    }

    /**
     * Both the comment and editor fragments are wrapped lazily, so neither is constructed until
     * the activity first reads its provider, and each read after that returns the same fragment.
     */
    @CanIgnoreReturnValue
    private PostCommentActivity injectPostCommentActivity(PostCommentActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      PostCommentActivity_MembersInjector.injectCommentFragmentProvider(instance, DoubleCheck.lazy(PostCommentFragment_Factory.getInstance()));
      PostCommentActivity_MembersInjector.injectEditorFragmentProvider(instance, DoubleCheck.lazy(PostEditorFragment_Factory.getInstance()));
      PostCommentActivity_MembersInjector.injectPresenter(instance, postPresenter());
      return instance;
    }

    private ServerApi serverApi() {
      return new ServerApi(DaggerAppComponent.this.accountDataManagerProvider.get());
    }

    private BatchFileUploader batchFileUploader() {
      return new BatchFileUploader(serverApi(), DaggerAppComponent.this.accountDataManagerProvider.get());
    }

    /**
     * A new PostPresenter per injection, built from the shared AccountDataManager, a fresh
     * ServerApi and a fresh uploader.
     */
    private PostPresenter postPresenter() {
      return new PostPresenter(DaggerAppComponent.this.accountDataManagerProvider.get(), serverApi(), batchFileUploader());
    }
  }

  private final class UserActivitySubcomponentFactory implements AppModule_UserActivityInjector.UserActivitySubcomponent.Factory {
    @Override
    public AppModule_UserActivityInjector.UserActivitySubcomponent create(UserActivity activity) {
      Preconditions.checkNotNull(activity);
      return new UserActivitySubcomponentImpl(activity);
    }
  }

  private final class UserActivitySubcomponentImpl implements AppModule_UserActivityInjector.UserActivitySubcomponent {
    private UserActivitySubcomponentImpl(UserActivity activity) {


    }

    @Override
    public void inject(UserActivity activity) {
      injectUserActivity(activity);
    }

    /**
     * Five lazy fragment slots are filled: post with UserPostListFragment, guest with
     * UserFragment, me with UserMeFragment, message with UserMeMessageFragment and profile with
     * UserMessageFragment; each DoubleCheck.lazy builds its fragment once on first get().
     */
    @CanIgnoreReturnValue
    private UserActivity injectUserActivity(UserActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      UserActivity_MembersInjector.injectPostFragment(instance, DoubleCheck.lazy(UserPostListFragment_Factory.getInstance()));
      UserActivity_MembersInjector.injectGuestFragment(instance, DoubleCheck.lazy(UserFragment_Factory.getInstance()));
      UserActivity_MembersInjector.injectMeFragment(instance, DoubleCheck.lazy(UserMeFragment_Factory.getInstance()));
      UserActivity_MembersInjector.injectMessageFragment(instance, DoubleCheck.lazy(UserMeMessageFragment_Factory.getInstance()));
      UserActivity_MembersInjector.injectProfileFragment(instance, DoubleCheck.lazy(UserMessageFragment_Factory.getInstance()));
      UserActivity_MembersInjector.injectPresenter(instance, userPresenter());
      return instance;
    }

    private ServerApi serverApi() {
      return new ServerApi(DaggerAppComponent.this.accountDataManagerProvider.get());
    }

    private BatchFileUploader batchFileUploader() {
      return new BatchFileUploader(serverApi(), DaggerAppComponent.this.accountDataManagerProvider.get());
    }

    /**
     * Each injection yields a new UserPresenter; only the AccountDataManager is shared with other
     * screens.
     */
    private UserPresenter userPresenter() {
      return new UserPresenter(DaggerAppComponent.this.accountDataManagerProvider.get(), serverApi(), batchFileUploader());
    }
  }

  private final class SearchResultActivitySubcomponentFactory implements AppModule_SearchResultActivityActivityInjector.SearchResultActivitySubcomponent.Factory {
    @Override
    public AppModule_SearchResultActivityActivityInjector.SearchResultActivitySubcomponent create(SearchResultActivity activity) {
      Preconditions.checkNotNull(activity);
      return new SearchResultActivitySubcomponentImpl(activity);
    }
  }

  private final class SearchResultActivitySubcomponentImpl implements AppModule_SearchResultActivityActivityInjector.SearchResultActivitySubcomponent {
    private SearchResultActivitySubcomponentImpl(SearchResultActivity activity) {


    }

    @Override
    public void inject(SearchResultActivity activity) {
      injectSearchResultActivity(activity);
    }

    /**
     * Reuses MainPresenter for search results, as a new instance separate from the ones
     * MainActivity and SettingActivity receive.
     */
    @CanIgnoreReturnValue
    private SearchResultActivity injectSearchResultActivity(SearchResultActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      SearchResultActivity_MembersInjector.injectFragmentProvider(instance, DoubleCheck.lazy(SearchResultListFragment_Factory.getInstance()));
      SearchResultActivity_MembersInjector.injectPresenter(instance, mainPresenter());
      return instance;
    }

    private ServerApi serverApi() {
      return new ServerApi(DaggerAppComponent.this.accountDataManagerProvider.get());
    }

    private BatchFileUploader batchFileUploader() {
      return new BatchFileUploader(serverApi(), DaggerAppComponent.this.accountDataManagerProvider.get());
    }

    private MainPresenter mainPresenter() {
      return new MainPresenter(DaggerAppComponent.this.accountDataManagerProvider.get(), serverApi(), batchFileUploader());
    }
  }

  private final class ApphostActivitySubcomponentFactory implements AppModule_ApphostActivityInjector.ApphostActivitySubcomponent.Factory {
    @Override
    public AppModule_ApphostActivityInjector.ApphostActivitySubcomponent create(ApphostActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ApphostActivitySubcomponentImpl(activity);
    }
  }

  // Unlike the other subcomponents, this one keeps providers as fields so the presenter can be
  // memoized; since the factory makes a new subcomponent on each create, the cached presenter
  // belongs to one subcomponent, not to the app.
  private final class ApphostActivitySubcomponentImpl implements AppModule_ApphostActivityInjector.ApphostActivitySubcomponent {
    private Provider<ServerApi> serverApiProvider;

    private Provider<BatchFileUploader> batchFileUploaderProvider;

    /**
     * DoubleCheck-wrapped in initialize, so repeated get() calls on this subcomponent return one
     * ApphostPresenter.
     */
    private Provider<ApphostPresenter> apphostPresenterProvider;

    private ApphostActivitySubcomponentImpl(ApphostActivity activity) {

      initialize(activity);

    }

    /**
     * Order matters: each factory create call captures the provider field's value at that moment,
     * so serverApiProvider must be assigned before the uploader and presenter lines, and the
     * uploader before the presenter, or they would capture null.
     */
    @SuppressWarnings("unchecked")
    private void initialize(ApphostActivity activity) {
      // Unscoped, so every get() on this provider yields a new ServerApi around the shared
      // manager.
      this.serverApiProvider = ServerApi_Factory.create(DaggerAppComponent.this.accountDataManagerProvider);
      this.batchFileUploaderProvider = BatchFileUploader_Factory.create(serverApiProvider, DaggerAppComponent.this.accountDataManagerProvider);
      // Besides the manager, ServerApi and uploader providers, the presenter receives a new
      // unscoped provider from MoonlightLib_Factory.create().
      this.apphostPresenterProvider = DoubleCheck.provider(ApphostPresenter_Factory.create(DaggerAppComponent.this.accountDataManagerProvider, serverApiProvider, MoonlightLib_Factory.create(), batchFileUploaderProvider));
    }

    @Override
    public void inject(ApphostActivity activity) {
      injectApphostActivity(activity);
    }

    @CanIgnoreReturnValue
    private ApphostActivity injectApphostActivity(ApphostActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      // The presenter is fetched through the memoized provider, so a second inject on this same
      // subcomponent would hand back the same presenter.
      ApphostActivity_MembersInjector.injectPresenter(instance, apphostPresenterProvider.get());
      // Ten fragment providers follow, each wrapped by DoubleCheck.lazy: a fragment is built on
      // its first get() and the same object is returned after, separately for each provider.
      ApphostActivity_MembersInjector.injectTabFragmentProvider(instance, DoubleCheck.lazy(ApphostTabFragment_Factory.create()));
      ApphostActivity_MembersInjector.injectQuickCreateFragmentProvider(instance, DoubleCheck.lazy(ApphostQuickCreateFragment_Factory.create()));
      ApphostActivity_MembersInjector.injectEditFragmentProvider(instance, DoubleCheck.lazy(ApphostEditFragment_Factory.getInstance()));
      ApphostActivity_MembersInjector.injectEditSharingFragmentProvider(instance, DoubleCheck.lazy(ApphostEditSharingFragment_Factory.getInstance()));
      ApphostActivity_MembersInjector.injectAppListFragmentProvider(instance, DoubleCheck.lazy(ApphostAppListFragment_Factory.getInstance()));
      ApphostActivity_MembersInjector.injectFollowerListFragmentProvider(instance, DoubleCheck.lazy(ApphostFollowerListFragment_Factory.getInstance()));
      ApphostActivity_MembersInjector.injectVisitorListFragmentProvider(instance, DoubleCheck.lazy(ApphostVisitorListFragment_Factory.create()));
      ApphostActivity_MembersInjector.injectOrderListFragmentProvider(instance, DoubleCheck.lazy(ApphostOrderListFragment_Factory.getInstance()));
      ApphostActivity_MembersInjector.injectOrderFragmentProvider(instance, DoubleCheck.lazy(ApphostOrderFragment_Factory.getInstance()));
      ApphostActivity_MembersInjector.injectCouponListFragmentProvider(instance, DoubleCheck.lazy(CouponListFragment_Factory.create()));
      return instance;
    }
  }

  private final class DiagnosticActivitySubcomponentFactory implements AppModule_DiagnosticActivityInjector.DiagnosticActivitySubcomponent.Factory {
    @Override
    public AppModule_DiagnosticActivityInjector.DiagnosticActivitySubcomponent create(DiagnosticActivity activity) {
      Preconditions.checkNotNull(activity);
      return new DiagnosticActivitySubcomponentImpl(activity);
    }
  }

  // Wired the same way as the apphost subcomponent, but its memoized ApphostPresenter is its own,
  // so a DiagnosticActivity never shares a presenter with an ApphostActivity.
  private final class DiagnosticActivitySubcomponentImpl implements AppModule_DiagnosticActivityInjector.DiagnosticActivitySubcomponent {
    private Provider<ServerApi> serverApiProvider;

    private Provider<BatchFileUploader> batchFileUploaderProvider;

    private Provider<ApphostPresenter> apphostPresenterProvider;

    private DiagnosticActivitySubcomponentImpl(DiagnosticActivity activity) {

      initialize(activity);

    }

    @SuppressWarnings("unchecked")
    private void initialize(DiagnosticActivity activity) {
      // Same ordering rule as the apphost initialize: serverApiProvider and
      // batchFileUploaderProvider must be assigned before the factories that capture them.
      this.serverApiProvider = ServerApi_Factory.create(DaggerAppComponent.this.accountDataManagerProvider);
      this.batchFileUploaderProvider = BatchFileUploader_Factory.create(serverApiProvider, DaggerAppComponent.this.accountDataManagerProvider);
      this.apphostPresenterProvider = DoubleCheck.provider(ApphostPresenter_Factory.create(DaggerAppComponent.this.accountDataManagerProvider, serverApiProvider, MoonlightLib_Factory.create(), batchFileUploaderProvider));
    }

    @Override
    public void inject(DiagnosticActivity activity) {
      injectDiagnosticActivity(activity);
    }

    @CanIgnoreReturnValue
    private DiagnosticActivity injectDiagnosticActivity(DiagnosticActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      // Only the presenter and the dispatcher are injected here; the presenter comes from this
      // subcomponent's memoized provider.
      DiagnosticActivity_MembersInjector.injectPresenter(instance, apphostPresenterProvider.get());
      return instance;
    }
  }

  private final class WebViewActivitySubcomponentFactory implements AppModule_WebViewActivityInjector.WebViewActivitySubcomponent.Factory {
    @Override
    public AppModule_WebViewActivityInjector.WebViewActivitySubcomponent create(WebViewActivity activity) {
      Preconditions.checkNotNull(activity);
      return new WebViewActivitySubcomponentImpl(activity);
    }
  }

  private final class WebViewActivitySubcomponentImpl implements AppModule_WebViewActivityInjector.WebViewActivitySubcomponent {
    private WebViewActivitySubcomponentImpl(WebViewActivity activity) {


    }

    @Override
    public void inject(WebViewActivity activity) {
      injectWebViewActivity(activity);
    }

    /**
     * Receives the shared AccountDataManager directly plus a fresh ServerApi built around that
     * same manager.
     */
    @CanIgnoreReturnValue
    private WebViewActivity injectWebViewActivity(WebViewActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      WebViewActivity_MembersInjector.injectAccountDataManager(instance, DaggerAppComponent.this.accountDataManagerProvider.get());
      WebViewActivity_MembersInjector.injectServerApi(instance, serverApi());
      return instance;
    }

    /**
     * Returns a new ServerApi per call; only the wrapped AccountDataManager is common to all of
     * them.
     */
    private ServerApi serverApi() {
      return new ServerApi(DaggerAppComponent.this.accountDataManagerProvider.get());
    }
  }

  // The one fragment entry in the class map; like the activity factories, it rejects null and
  // creates a stateless subcomponent.
  private final class NavigationDrawerFragmentSubcomponentFactory implements AppModule_NavigationDrawerFragmentInjector.NavigationDrawerFragmentSubcomponent.Factory {
    @Override
    public AppModule_NavigationDrawerFragmentInjector.NavigationDrawerFragmentSubcomponent create(NavigationDrawerFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new NavigationDrawerFragmentSubcomponentImpl(fragment);
    }
  }

  private final class NavigationDrawerFragmentSubcomponentImpl implements AppModule_NavigationDrawerFragmentInjector.NavigationDrawerFragmentSubcomponent {
    private NavigationDrawerFragmentSubcomponentImpl(NavigationDrawerFragment fragment) {


    }

    @Override
    public void inject(NavigationDrawerFragment fragment) {
      injectNavigationDrawerFragment(fragment);
    }

    /**
     * Uses the fragment variant of the injector setter, then gives the drawer the same
     * AccountDataManager that every activity and presenter in this component holds.
     */
    @CanIgnoreReturnValue
    private NavigationDrawerFragment injectNavigationDrawerFragment(NavigationDrawerFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      NavigationDrawerFragment_MembersInjector.injectAccountDataManager(instance, DaggerAppComponent.this.accountDataManagerProvider.get());
      return instance;
    }
  }
}
