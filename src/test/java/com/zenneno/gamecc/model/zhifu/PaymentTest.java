package com.zenneno.gamecc.model.zhifu;

import static com.zenneno.gamecc.StandIns.await;
import static com.zenneno.gamecc.StandIns.idleUntil;
import static com.zenneno.gamecc.StandIns.phone;
import static com.zenneno.gamecc.StandIns.register;
import static com.zenneno.gamecc.StandIns.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
  private final List<String> heard = new ArrayList<>();

  private Payment payment() {
    Payment payment = new Payment();
    payment.init(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), new Payment.IPaymentListener() {
      @Override public void onSuccess() { heard.add("success"); }
      @Override public void onFail(String body) { heard.add(body); }
    });
    return payment;
  }

  @Test
  public void alipayAnswersUnpaidWithItsStatusText() {
    payment().payAli("partner=1&total_fee=1");
    idleUntil(() -> !heard.isEmpty());
    assertEquals(Arrays.asList("网络连接异常"), heard);
  }

  @Test
  public void aPurchaseSetByTheTestIsChargedOnceAndConsumed() throws Exception {
    AccountDataManager manager = store();
    Account account = register(manager, phone());
    ServerApi api = new ServerApi(manager);
    BillingClient.setPurchaseForTest("GPA." + account.getId(), "credits_10", "token-" + account.getId());
    payment().payGoogle(api, "product_id=recovery&product_type=inapp");
    idleUntil(() -> !heard.isEmpty());
    payment().payGoogle(api, "product_id=recovery&product_type=inapp");
    idleUntil(() -> heard.size() == 2);
    assertEquals(Arrays.asList("success", "not found any purchase record"), heard);
    assertEquals(10.0, await(api.getBlance(account.getBalanceId())).getBalance(), 0);
  }

  @Test
  public void buyingAProductPaysNothing() {
    ServerApi api = new ServerApi(new AccountDataManager());
    payment().payGoogle(api, "product_id=credits_10&product_type=inapp");
    payment().payGoogle(api, "product_id=recovery&product_type=inapp");
    idleUntil(() -> !heard.isEmpty());
    assertEquals(Arrays.asList("not found any purchase record"), heard);
  }

  @Test
  public void onlyAGoodSignatureFromTheKeysOwnerPasses() throws Exception {
    KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    Signature signer = Signature.getInstance(Rsa.SIGN_ALGORITHMS);
    signer.initSign(pair.getPrivate());
    signer.update("a=1&success=\"true\"".getBytes(StandardCharsets.UTF_8));
    String sign = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
    assertTrue(Rsa.doCheck("a=1&success=\"true\"", sign, key));
    assertFalse(Rsa.doCheck("a=2&success=\"true\"", sign, key));
    assertEquals("\"" + sign + "\"", BaseHelper.string2JSON("a=1&sign=\"" + sign + "\"", "&").getString("sign"));

    // Against the app's key: another key's signature and an unsigned success both fail; an
    // unsigned failure has nothing to check and goes on to its status.
    String signed = "resultStatus={9000};memo={};result={a=1&success=\"true\"&sign=\"" + sign + "\"}";
    assertEquals(ResultChecker.RESULT_CHECK_SIGN_FAILED, new ResultChecker(signed).checkSign());
    assertEquals(ResultChecker.RESULT_CHECK_SIGN_FAILED, new ResultChecker("resultStatus={9000};memo={};result={}").checkSign());
    assertEquals(ResultChecker.RESULT_INVALID_PARAM, new ResultChecker("resultStatus={6001};memo={};result={}").checkSign());
    assertEquals("6001", new PayResult("memo={a;b};resultStatus={6001};result={}").getResultStatus());
  }
}
