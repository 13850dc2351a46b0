/*
 * Checks that DataBinderMapperImpl refuses a view inflated from login_main_view when asked to bind
 * it as activity_main. It must throw IllegalArgumentException rather than return a binding.
 */
package com.zenneno.gamecc.databinding;

import static org.junit.Assert.assertThrows;

import android.view.LayoutInflater;
import android.view.View;

import com.zenneno.gamecc.DataBinderMapperImpl;
import com.zenneno.gamecc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

  @Test
  public void aRootTaggedForAnotherLayoutIsRejected() {
    View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.login_main_view, null);
    // The component argument is null, so the layout mismatch alone must cause the throw.
    assertThrows(IllegalArgumentException.class,
        () -> new DataBinderMapperImpl().getDataBinder(null, root, R.layout.activity_main));
  }
}
