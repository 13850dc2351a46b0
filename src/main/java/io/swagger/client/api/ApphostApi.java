/*
 * Retrofit declarations for the apphost resource and its children: listing, search, creation,
 * update and deletion of hosts, following, and per-host posts, series, rank, timeline and members.
 * Every list call pages with offset and limit query parameters, and a null value for any query
 * parameter is dropped from the URL. Calls return RxJava Observables of the parsed reply, or Void
 * where the body is not read.
 */
package io.swagger.client.api;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.FollowRequest;
import io.swagger.client.model.ListAppHostApiResp;
import io.swagger.client.model.ListPostApiResp;
import io.swagger.client.model.ListSeriesApiResp;
import io.swagger.client.model.ListUserApiResp;
import io.swagger.client.model.ListUserWithActionApiResp;
import io.swagger.client.model.ListUserWithContributionApiResp;
import io.swagger.client.model.NewAppHost;
import io.swagger.client.model.NewPost;
import io.swagger.client.model.PostAppHostApiResp;
import io.swagger.client.model.PostPostApiResp;
import io.swagger.client.model.SyncSeriesRequest;
import io.swagger.client.model.SyncSeriesResp;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ApphostApi {
  @GET("apphost/")
  Observable<ListAppHostApiResp> apphostGet(
    @Query("offset") Integer offset, @Query("limit") Integer limit
  );

  @DELETE("apphost/{hostId}/")
  Observable<Void> apphostHostIdDelete(
    @Path("hostId") Long hostId
  );

  /**
   * Same follow path as the PUT below; the DELETE carries no body, while the PUT sends a
   * FollowRequest.
   */
  @DELETE("apphost/{hostId}/follow/")
  Observable<Void> apphostHostIdFollowDelete(
    @Path("hostId") Long hostId
  );

  @PUT("apphost/{hostId}/follow/")
  Observable<Void> apphostHostIdFollowPut(
    @Path("hostId") Long hostId, @Body FollowRequest followRequest
  );

  @GET("apphost/{hostId}/")
  Observable<AppHost> apphostHostIdGet(
    @Path("hostId") Long hostId
  );

  /**
   * The PATCH reuses the NewAppHost body type from creation and returns the updated AppHost.
   */
  @PATCH("apphost/{hostId}/")
  Observable<AppHost> apphostHostIdPatch(
    @Path("hostId") Long hostId, @Body NewAppHost newAppHost
  );

  @GET("apphost/{hostId}/posts/")
  Observable<ListPostApiResp> apphostHostIdPostsGet(
    @Path("hostId") Long hostId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("order") String order
  );

  @POST("apphost/{hostId}/posts/")
  Observable<PostPostApiResp> apphostHostIdPostsPost(
    @Path("hostId") Long hostId, @Body NewPost newPost
  );

  /**
   * The reply lists users with contribution data, paged like the other lists.
   */
  @GET("apphost/{hostId}/rank/")
  Observable<ListUserWithContributionApiResp> apphostHostIdRankGet(
    @Path("hostId") Long hostId, @Query("offset") Integer offset, @Query("limit") Integer limit
  );

  @GET("apphost/{hostId}/series/")
  Observable<ListSeriesApiResp> apphostHostIdSeriesGet(
    @Path("hostId") Long hostId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("order") String order
  );

  /**
   * This POST sends a SyncSeriesRequest and replies with a SyncSeriesResp, not a created series.
   */
  @POST("apphost/{hostId}/series/")
  Observable<SyncSeriesResp> apphostHostIdSeriesPost(
    @Path("hostId") Long hostId, @Body SyncSeriesRequest syncSeriesRequest
  );

  /**
   * Timeline and users below take the same paging and role arguments but return different list
   * types.
   */
  @GET("apphost/{hostId}/timeline/")
  Observable<ListUserWithActionApiResp> apphostHostIdTimelineGet(
    @Path("hostId") Long hostId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("role") String role
  );

  @GET("apphost/{hostId}/users/")
  Observable<ListUserApiResp> apphostHostIdUsersGet(
    @Path("hostId") Long hostId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("role") String role
  );

  @POST("apphost/")
  Observable<PostAppHostApiResp> apphostPost(
    @Body NewAppHost newAppHost
  );

  /**
   * q and city are free-form query strings; leaving any of the five arguments null omits it from
   * the URL.
   */
  @GET("apphost/search/")
  Observable<ListAppHostApiResp> apphostSearchGet(
    @Query("q") String q, @Query("city") String city, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("order") String order
  );
  
}
