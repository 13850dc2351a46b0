package com.zenneno.gamecc.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.zenneno.gamecc.DataBinderMapperImpl;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.nav.NavigationDrawerFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

  @Test
  public void setContentViewBindsTheLayoutsViews() {
    // The layout holds the drawer, which is given its account store by its host.
    Activity activity = Robolectric.setupActivity(NavigationDrawerFragmentTest.Host.class);
    ActivityMainBinding binding = DataBindingUtil.setContentView(activity, R.layout.activity_main);
    assertTrue(binding instanceof ActivityMainBindingImpl);
    assertSame(activity.findViewById(R.id.drawer_layout), binding.getRoot());
    assertSame(binding.getRoot(), binding.drawerLayout);
    assertSame(activity.findViewById(R.id.toolbar), binding.toolbar);
    assertSame(activity.findViewById(R.id.contentLayout), binding.contentLayout);
    assertSame(activity.findViewById(R.id.progressBar), binding.progressBar);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(binding.hasPendingBindings());
  }

  @Test
  public void registerFormFieldsAreTheViewsItsFragmentHandles() {
    LoginRegisterViewBinding binding = DataBindingUtil.inflate(
        LayoutInflater.from(RuntimeEnvironment.getApplication()), R.layout.login_register_view, null, false);
    assertEquals(R.id.captchaButton, binding.captchaButton.getId());
    assertEquals(R.id.submitButton, binding.submitButton.getId());
    assertEquals(R.id.closeButton, binding.closeButton.getId());
    assertEquals(R.id.privacyButton, binding.privacyButton.getId());
    assertEquals(R.id.registerEmailEdit, binding.phoneField.getId());
    assertEquals(R.id.registerConfirmEdit, binding.codeField.getId());
    assertEquals(R.id.registerPasswordEdit, binding.passwordField.getId());
    assertEquals(R.id.infoText, binding.agreementView.getId());
  }

  @Test
  public void aRootTaggedForAnotherLayoutIsRejected() {
    View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.login_main_view, null);
    assertThrows(IllegalArgumentException.class,
        () -> new DataBinderMapperImpl().getDataBinder(null, root, R.layout.activity_main));
  }
}
