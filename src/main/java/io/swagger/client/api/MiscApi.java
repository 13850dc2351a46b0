/*
 * Retrofit declarations for unrelated endpoints: balance charge, push device registration for APNs
 * and GCM, game database lookup, recommendations, reports, square posts and themes. The charge and
 * device registration posts are form-encoded; the rest use path, query or @Body parameters. Every
 * call returns an RxJava Observable.
 */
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

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface MiscApi {
  /**
   * Form encoding sends each field as a name=value pair in the body; a null field is left out.
   */
  @FormUrlEncoded
  @POST("balance/charge/")
  Observable<Void> balanceChargePost(
    @Field("receipt") String receipt, @Field("type") String type
  );

  /**
   * The id is posted as the form field registration_id, but the DELETE and PATCH below carry it in
   * the path, where Retrofit percent-encodes it.
   */
  @FormUrlEncoded
  @POST("device/apns/")
  Observable<Void> deviceApnsPost(
    @Field("registration_id") String registrationId
  );

  @DELETE("device/apns/{registrationId}/")
  Observable<Void> deviceApnsRegistrationIdDelete(
    @Path("registrationId") String registrationId
  );

  @PATCH("device/apns/{registrationId}/")
  Observable<Void> deviceApnsRegistrationIdPatch(
    @Path("registrationId") String registrationId
  );

  /**
   * GCM mirrors the APNs calls above with the same field and path layout.
   */
  @FormUrlEncoded
  @POST("device/gcm/")
  Observable<Void> deviceGcmPost(
    @Field("registration_id") String registrationId
  );

  @DELETE("device/gcm/{registrationId}/")
  Observable<Void> deviceGcmRegistrationIdDelete(
    @Path("registrationId") String registrationId
  );

  @PATCH("device/gcm/{registrationId}/")
  Observable<Void> deviceGcmRegistrationIdPatch(
    @Path("registrationId") String registrationId
  );

  @GET("gamedb/{gamedbId}/")
  Observable<GameDb> gamedbGamedbIdGet(
    @Path("gamedbId") Long gamedbId
  );

  @GET("recommend/apphost/")
  Observable<ListAppHostApiResp> recommendApphostGet(
    @Query("offset") Integer offset, @Query("limit") Integer limit
  );

  /**
   * Takes no arguments and returns a single Recommend object.
   */
  @GET("recommend/")
  Observable<Recommend> recommendGet(

  );

  @POST("report/")
  Observable<Void> reportPost(
    @Body NewReport newReport
  );

  /**
   * order comes first here, unlike other list calls where offset and limit lead, so positional
   * callers must match this order.
   */
  @GET("square/posts/")
  Observable<ListPostApiResp> squarePostsGet(
    @Query("order") String order, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("location") String location, @Query("city") String city
  );

  @POST("square/posts/")
  Observable<PostPostApiResp> squarePostsPost(
    @Body NewPost newPost
  );

  @GET("theme/")
  Observable<ListThemeApiResp> themeGet(
    @Query("offset") Integer offset, @Query("limit") Integer limit
  );

  @GET("theme/{themeId}/")
  Observable<Theme> themeThemeIdGet(
    @Path("themeId") Long themeId
  );
  
}
