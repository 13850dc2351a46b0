package io.swagger.client.api;

import io.swagger.client.model.Token;

import s3.Field;
import s3.FormUrlEncoded;
import s3.HttpGet;
import s3.HttpPost;
import s3.Query;

import t3.Call;

public interface OauthApi {
  /**
   * This is a GET with query parameters, unlike the two form posts below.
   */
  @HttpGet("oauth/convert-token/")
  Call<Token> oauthConvertTokenGet(
    @Query("client_id") String clientId, @Query("client_secret") String clientSecret
  );

  @FormUrlEncoded
  @HttpPost("oauth/revoke-token/")
  Call<Void> oauthRevokeTokenPost(
    @Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("token") String token, @Field("refresh_token") String refreshToken
  );

  /**
   * One call serves every grant type, and the arguments follow the field order, so swapped strings
   * still compile.
   */
  @FormUrlEncoded
  @HttpPost("oauth/token/")
  Call<Token> oauthTokenPost(
    @Field("grant_type") String grantType, @Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("username") String username, @Field("password") String password, @Field("code") String code, @Field("refresh_token") String refreshToken
  );
  
}
