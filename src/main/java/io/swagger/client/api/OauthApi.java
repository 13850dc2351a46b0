package io.swagger.client.api;

import io.swagger.client.model.Token;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface OauthApi {
  /**
   * This is a GET with query parameters, unlike the two form posts below. The token to convert
   * goes in the Authorization header as "Bearer <backend> <token>".
   */
  @GET("oauth/convert-token/")
  Observable<Token> oauthConvertTokenGet(
    @Header("Authorization") String authorization, @Query("client_id") String clientId, @Query("client_secret") String clientSecret
  );

  @FormUrlEncoded
  @POST("oauth/revoke-token/")
  Observable<Void> oauthRevokeTokenPost(
    @Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("token") String token, @Field("refresh_token") String refreshToken
  );

  /**
   * One call serves every grant type, and the arguments follow the field order, so swapped strings
   * still compile.
   */
  @FormUrlEncoded
  @POST("oauth/token/")
  Observable<Token> oauthTokenPost(
    @Field("grant_type") String grantType, @Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("username") String username, @Field("password") String password, @Field("code") String code, @Field("refresh_token") String refreshToken
  );
  
}
