package io.swagger.client.api;

import io.swagger.client.model.GameDb;
import io.swagger.client.model.ListAppHostApiResp;
import io.swagger.client.model.ListPostApiResp;
import io.swagger.client.model.ListThemeApiResp;
import io.swagger.client.model.NewPost;
import io.swagger.client.model.NewReport;
import io.swagger.client.model.PostPostApiResp;
import io.swagger.client.model.Recommend;
import io.swagger.client.model.Theme;

import s3.Body;
import s3.Field;
import s3.FormUrlEncoded;
import s3.HttpDelete;
import s3.HttpGet;
import s3.HttpPatch;
import s3.HttpPost;
import s3.Path;
import s3.Query;

import t3.Call;

/**
 * Form-encoded calls send snake_case field names such as registration_id, which differ from the
 * Java parameter names.
 */
public interface MiscApi {
  @FormUrlEncoded
  @HttpPost("balance/charge/")
  Call<Void> balanceChargePost(
    @Field("receipt") String receipt, @Field("type") String type
  );

  /**
   * APNs and GCM registrations use parallel POST, PATCH and DELETE paths, and their ids are
   * strings, not numbers.
   */
  @FormUrlEncoded
  @HttpPost("device/apns/")
  Call<Void> deviceApnsPost(
    @Field("registration_id") String registrationId
  );

  @HttpDelete("device/apns/{registrationId}/")
  Call<Void> deviceApnsRegistrationIdDelete(
    @Path("registrationId") String registrationId
  );

  /**
   * This PATCH sends no body, only the registration id in the path.
   */
  @HttpPatch("device/apns/{registrationId}/")
  Call<Void> deviceApnsRegistrationIdPatch(
    @Path("registrationId") String registrationId
  );

  @FormUrlEncoded
  @HttpPost("device/gcm/")
  Call<Void> deviceGcmPost(
    @Field("registration_id") String registrationId
  );

  @HttpDelete("device/gcm/{registrationId}/")
  Call<Void> deviceGcmRegistrationIdDelete(
    @Path("registrationId") String registrationId
  );

  @HttpPatch("device/gcm/{registrationId}/")
  Call<Void> deviceGcmRegistrationIdPatch(
    @Path("registrationId") String registrationId
  );

  @HttpGet("gamedb/{gamedbId}/")
  Call<GameDb> gamedbGamedbIdGet(
    @Path("gamedbId") Long gamedbId
  );

  @HttpGet("recommend/apphost/")
  Call<ListAppHostApiResp> recommendApphostGet(
    @Query("offset") Integer offset, @Query("limit") Integer limit
  );

  @HttpGet("recommend/")
  Call<Recommend> recommendGet(

  );

  @HttpPost("report/")
  Call<Void> reportPost(
    @Body NewReport newReport
  );

  /**
   * Order comes before offset and limit here, unlike most list calls, so positional callers must
   * follow this order.
   */
  @HttpGet("square/posts/")
  Call<ListPostApiResp> squarePostsGet(
    @Query("order") String order, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("location") String location, @Query("city") String city
  );

  @HttpPost("square/posts/")
  Call<PostPostApiResp> squarePostsPost(
    @Body NewPost newPost
  );

  @HttpGet("theme/")
  Call<ListThemeApiResp> themeGet(
    @Query("offset") Integer offset, @Query("limit") Integer limit
  );

  @HttpGet("theme/{themeId}/")
  Call<Theme> themeThemeIdGet(
    @Path("themeId") Long themeId
  );
  
}
