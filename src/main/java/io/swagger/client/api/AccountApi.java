/*
 * Retrofit declarations for three account calls, each posting the same Registration body to a path
 * resolved against the Retrofit base URL and returning an RxJava Observable.
 */
package io.swagger.client.api;

import io.swagger.client.model.PostCaptchaApiResp;
import io.swagger.client.model.PostUserApiResp;
import io.swagger.client.model.Registration;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface AccountApi {
  @POST("account/captcha/")
  Observable<PostCaptchaApiResp> accountCaptchaPost(
    @Body Registration registration
  );

  @POST("account/register/")
  Observable<PostUserApiResp> accountRegisterPost(
    @Body Registration registration
  );

  /**
   * Void here means the reply body is left unparsed.
   */
  @POST("account/resetpassword/")
  Observable<Void> accountResetpasswordPost(
    @Body Registration registration
  );
  
}
