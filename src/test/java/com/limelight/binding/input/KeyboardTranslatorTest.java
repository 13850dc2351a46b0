/*
 * Plain JUnit test of KeyboardTranslator.translate. Mapped Android key codes come back as a short
 * with 0x8000 set, so KEYCODE_A gives 0x8041. A key with no mapping, here CAMERA, gives 0.
 */
package com.limelight.binding.input;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;

public class KeyboardTranslatorTest {

  @Test
  public void androidKeysBecomePcKeys() {
    assertEquals((short) 0x8041, KeyboardTranslator.translate(KeyEvent.KEYCODE_A));
    assertEquals((short) 0x805A, KeyboardTranslator.translate(KeyEvent.KEYCODE_Z));
    assertEquals((short) 0x8035, KeyboardTranslator.translate(KeyEvent.KEYCODE_5));
    assertEquals((short) 0x80A0, KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_LEFT));
    assertEquals((short) 0x807B, KeyboardTranslator.translate(KeyEvent.KEYCODE_F12));
    assertEquals((short) 0x802C, KeyboardTranslator.translate(KeyEvent.KEYCODE_SYSRQ));
    // The int 0 and the short result both widen to long for this assertEquals, so the result must
    // be exactly zero.
    assertEquals(0, KeyboardTranslator.translate(KeyEvent.KEYCODE_CAMERA));
  }
}
