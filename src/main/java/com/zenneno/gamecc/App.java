/*
 * Sets up the process at start: it installs itself as the default uncaught-exception handler,
 * initializes time-zone data, configures the image loader singleton, runs Dagger injection, then
 * starts analytics and ads. The handler is set before super.onCreate, so failures in the rest of
 * startup also reach uncaughtException, which logs, prints the trace and ends the process.
 */
package com.zenneno.gamecc;

import com.jakewharton.threetenabp.AndroidThreeTen;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.zenneno.gamecc.inject.DaggerAppComponent;
import com.zenneno.gamecc.model.UmengApi;
import com.zenneno.gamecc.utils.AdsUtils;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

public class App extends MultiDexApplication implements HasAndroidInjector, Thread.UncaughtExceptionHandler {
  /**
   * Names disk cache files by the hash of host plus path, so two URIs differing only in scheme or
   * query share one file, and a URI with no host hashes a string starting with "null".
   */
  public class CustomFileNameGenerator implements FileNameGenerator {
    @Override
    public String generate(String string) {
      Uri uri = Uri.parse(string);
      return String.valueOf((uri.getHost() + uri.getPath()).hashCode());
    }
  }

  DispatchingAndroidInjector androidInjector;

  /**
   * Returns null until DaggerAppComponent injects this App in onCreate.
   */
  public DispatchingAndroidInjector androidInjector() {
    return androidInjector;
  }

  public void onCreate() {
    Thread.setDefaultUncaughtExceptionHandler(this);
    super.onCreate();
    AndroidThreeTen.init(this);
    // One placeholder drawable covers loading, empty and failed images, which fade in over 200
    // milliseconds; RGB_565 stores two bytes per pixel.
    DisplayImageOptions displayOptions = (new DisplayImageOptions.Builder()).showImageOnLoading(R.drawable.image_placeholder).showImageForEmptyUri(R.drawable.image_placeholder).showImageOnFail(R.drawable.image_placeholder).displayer(new FadeInBitmapDisplayer(200)).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    // The memory cache is an LRU cache of 2097152 bytes, that is 2 MiB, and three loader threads
    // take tasks first in, first out.
    ImageLoaderConfiguration imageLoaderConfig = (new ImageLoaderConfiguration.Builder(this)).threadPoolSize(3).threadPriority(3).tasksProcessingOrder(QueueProcessingType.FIFO).denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(2097152)).memoryCacheSize(2097152).memoryCacheSizePercentage(13).diskCacheFileNameGenerator(new CustomFileNameGenerator()).defaultDisplayImageOptions(displayOptions).writeDebugLogs().build();
    ImageLoader.getInstance().init(imageLoaderConfig);
    DaggerAppComponent.create().inject(this);
    UmengApi.onLaunch(this);
    AdsUtils.initAds(this);
  }

  public void uncaughtException(Thread thread, Throwable throwable) {
    Log.i("App", "uncaughtException");
    throwable.printStackTrace();
    System.exit(1);
  }
}
