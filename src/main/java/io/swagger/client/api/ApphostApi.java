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

import s3.Body;
import s3.HttpDelete;
import s3.HttpGet;
import s3.HttpPatch;
import s3.HttpPost;
import s3.HttpPut;
import s3.Path;
import s3.Query;

import t3.Call;

/**
 * List calls page with offset and limit; order and role go out as plain strings, so their values
 * are not checked here.
 */
public interface ApphostApi {
  @HttpGet("apphost/")
  Call<ListAppHostApiResp> apphostGet(
    @Query("offset") Integer offset, @Query("limit") Integer limit
  );

  @HttpDelete("apphost/{hostId}/")
  Call<Void> apphostHostIdDelete(
    @Path("hostId") Long hostId
  );

  @HttpDelete("apphost/{hostId}/follow/")
  Call<Void> apphostHostIdFollowDelete(
    @Path("hostId") Long hostId
  );

  /**
   * Following is a PUT that carries a FollowRequest; unfollowing is a DELETE on the same path with
   * no body.
   */
  @HttpPut("apphost/{hostId}/follow/")
  Call<Void> apphostHostIdFollowPut(
    @Path("hostId") Long hostId, @Body FollowRequest followRequest
  );

  @HttpGet("apphost/{hostId}/")
  Call<AppHost> apphostHostIdGet(
    @Path("hostId") Long hostId
  );

  /**
   * Edits reuse NewAppHost, the same body that apphostPost and UserApi.userUserIdApphostPost use
   * for creation.
   */
  @HttpPatch("apphost/{hostId}/")
  Call<AppHost> apphostHostIdPatch(
    @Path("hostId") Long hostId, @Body NewAppHost newAppHost
  );

  @HttpGet("apphost/{hostId}/posts/")
  Call<ListPostApiResp> apphostHostIdPostsGet(
    @Path("hostId") Long hostId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("order") String order
  );

  @HttpPost("apphost/{hostId}/posts/")
  Call<PostPostApiResp> apphostHostIdPostsPost(
    @Path("hostId") Long hostId, @Body NewPost newPost
  );

  @HttpGet("apphost/{hostId}/rank/")
  Call<ListUserWithContributionApiResp> apphostHostIdRankGet(
    @Path("hostId") Long hostId, @Query("offset") Integer offset, @Query("limit") Integer limit
  );

  @HttpGet("apphost/{hostId}/series/")
  Call<ListSeriesApiResp> apphostHostIdSeriesGet(
    @Path("hostId") Long hostId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("order") String order
  );

  /**
   * Posting a SyncSeriesRequest returns a SyncSeriesResp, not a single created series.
   */
  @HttpPost("apphost/{hostId}/series/")
  Call<SyncSeriesResp> apphostHostIdSeriesPost(
    @Path("hostId") Long hostId, @Body SyncSeriesRequest syncSeriesRequest
  );

  @HttpGet("apphost/{hostId}/timeline/")
  Call<ListUserWithActionApiResp> apphostHostIdTimelineGet(
    @Path("hostId") Long hostId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("role") String role
  );

  @HttpGet("apphost/{hostId}/users/")
  Call<ListUserApiResp> apphostHostIdUsersGet(
    @Path("hostId") Long hostId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("role") String role
  );

  @HttpPost("apphost/")
  Call<PostAppHostApiResp> apphostPost(
    @Body NewAppHost newAppHost
  );

  /**
   * Search adds the text q and city filters to the usual offset, limit and order parameters.
   */
  @HttpGet("apphost/search/")
  Call<ListAppHostApiResp> apphostSearchGet(
    @Query("q") String q, @Query("city") String city, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("order") String order
  );
  
}
