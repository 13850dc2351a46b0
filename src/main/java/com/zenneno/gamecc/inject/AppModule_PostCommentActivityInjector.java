/*
 * Declares a PerActivity subcomponent for injecting PostCommentActivity.
 * bindAndroidInjectorFactory exposes its Factory as a generic AndroidInjector.Factory so the right
 * injector is found by class.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.post.PostCommentActivity;

import dagger.android.AndroidInjector;

public abstract class AppModule_PostCommentActivityInjector {
  private AppModule_PostCommentActivityInjector() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PostCommentActivitySubcomponent.Factory builder);

  @PerActivity
  public interface PostCommentActivitySubcomponent extends AndroidInjector<PostCommentActivity> {
    public interface Factory extends AndroidInjector.Factory<PostCommentActivity> {}
  }
}
