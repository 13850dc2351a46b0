package io.swagger.client.api;

import io.swagger.client.model.PostCaptchaApiResp;
import io.swagger.client.model.PostUserApiResp;
import io.swagger.client.model.Registration;

import s3.Body;
import s3.HttpPost;

import t3.Call;

/**
 * Captcha, register and reset-password all post the same Registration type, so a change to it
 * reaches all three requests.
 */
public interface AccountApi {
  @HttpPost("account/captcha/")
  Call<PostCaptchaApiResp> accountCaptchaPost(
    @Body Registration registration
  );

  @HttpPost("account/register/")
  Call<PostUserApiResp> accountRegisterPost(
    @Body Registration registration
  );

  @HttpPost("account/resetpassword/")
  Call<Void> accountResetpasswordPost(
    @Body Registration registration
  );
  
}
