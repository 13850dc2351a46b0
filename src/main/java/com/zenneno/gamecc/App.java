package com.zenneno.gamecc;

import U0.a_2;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.zenneno.gamecc.inject.DaggerAppComponent;
import com.zenneno.gamecc.model.UmengApi;
import com.zenneno.gamecc.utils.AdsUtils;

import d1.c_2;
import d1.e_2;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.d_2;

import e1.g_2;

import h1.b_2;

public class App extends MultiDexApplication implements d_2, Thread.UncaughtExceptionHandler {
  public class CustomFileNameGenerator implements a1.a_2 {
    @Override
    public String a(String string) {
      Uri uri = Uri.parse(string);
      // Only host and path are hashed, so URLs that differ just in scheme or query share one cache
      // name.
      return String.valueOf((uri.getHost() + uri.getPath()).hashCode());
    }
  }

  DispatchingAndroidInjector androidInjector;

  public DispatchingAndroidInjector e() {
    return androidInjector;
  }

  public void onCreate() {
    // Set before super.onCreate so crashes during startup are caught too.
    Thread.setDefaultUncaughtExceptionHandler(this);
    super.onCreate();
    a_2.a(this);
    c_2 displayOptions = (new c_2.b_2()).D(2131230992).B(2131230992).C(2131230992).z(new b_2(200)).v(true).w(true).y(true).t(Bitmap.Config.RGB_565).u();
    e_2 imageLoaderConfig = (new e_2.b_2(this)).C(3).D(3).B(g_2.FIFO).v().y(new c1.b_2(2097152)).z(2097152).A(13).w(new CustomFileNameGenerator()).u(displayOptions).E().t();
    d1.d_2.h().j(imageLoaderConfig);
    DaggerAppComponent.create().inject(this);
    UmengApi.onLaunch(this);
    AdsUtils.initAds(this);
  }

  public void uncaughtException(Thread thread, Throwable throwable) {
    Log.i("App", "uncaughtException");
    throwable.printStackTrace();
    // Exits with status 1 after logging instead of passing the throwable on to any earlier
    // handler.
    System.exit(1);
  }
}
