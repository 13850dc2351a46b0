/*
 * Checks Rsa.doCheck with a freshly generated RSA key pair. A signature over the exact order
 * string verifies, and the same signature over a changed string fails. It also checks that
 * string2JSON keeps the quotes around a sign value, and that ResultChecker and PayResult read the
 * braced resultStatus, memo and result fields.
 */
package com.zenneno.gamecc.model.zhifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
  @Test
  public void onlyAGoodSignatureFromTheKeysOwnerPasses() throws Exception {
    KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    Signature signer = Signature.getInstance(Rsa.SIGN_ALGORITHMS);
    signer.initSign(pair.getPrivate());
    signer.update("a=1&success=\"true\"".getBytes(StandardCharsets.UTF_8));
    String sign = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    // The public key is Base64 of its X.509 encoding. NO_WRAP keeps the key and signature free of
    // line breaks.
    String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
    assertTrue(Rsa.doCheck("a=1&success=\"true\"", sign, key));
    assertFalse(Rsa.doCheck("a=2&success=\"true\"", sign, key));
    assertEquals("\"" + sign + "\"", BaseHelper.string2JSON("a=1&sign=\"" + sign + "\"", "&").getString("sign"));

    // Against the app's key: another key's signature and an unsigned success both fail; an
    // unsigned failure has nothing to check and goes on to its status.
    String signed = "resultStatus={9000};memo={};result={a=1&success=\"true\"&sign=\"" + sign + "\"}";
    // ResultChecker checks against the app's built-in key rather than the generated one, so a
    // signature that verified above fails here.
    assertEquals(ResultChecker.RESULT_CHECK_SIGN_FAILED, new ResultChecker(signed).checkSign());
    assertEquals(ResultChecker.RESULT_CHECK_SIGN_FAILED, new ResultChecker("resultStatus={9000};memo={};result={}").checkSign());
    assertEquals(ResultChecker.RESULT_INVALID_PARAM, new ResultChecker("resultStatus={6001};memo={};result={}").checkSign());
    // memo is listed first and its value holds a semicolon, yet the status is still read as 6001.
    assertEquals("6001", new PayResult("memo={a;b};resultStatus={6001};result={}").getResultStatus());
  }
}
