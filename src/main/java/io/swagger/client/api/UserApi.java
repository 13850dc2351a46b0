package io.swagger.client.api;

import io.swagger.client.model.ImageUploadAddr;
import io.swagger.client.model.ListAppHostApiResp;
import io.swagger.client.model.ListMessageApiResp;
import io.swagger.client.model.ListPostApiResp;
import io.swagger.client.model.NewAppHost;
import io.swagger.client.model.NewMessage;
import io.swagger.client.model.NewUser;
import io.swagger.client.model.PostAppHostApiResp;
import io.swagger.client.model.PostMessageApiResp;
import io.swagger.client.model.User;

import s3.Body;
import s3.HttpGet;
import s3.HttpPatch;
import s3.HttpPost;
import s3.Path;
import s3.Query;

import t3.Call;

public interface UserApi {
  /**
   * Takes the same imageSize, imageHash and imageType query parameters as the album photo upload
   * address.
   */
  @HttpGet("user/me/avatar_upload_url/")
  Call<ImageUploadAddr> userMeAvatarUploadUrlGet(
    @Query("imageSize") Integer imageSize, @Query("imageHash") String imageHash, @Query("imageType") String imageType
  );

  /**
   * The "me" endpoints take no user id; userMePatch sends a NewUser, not a User.
   */
  @HttpGet("user/me/")
  Call<User> userMeGet(

  );

  @HttpPatch("user/me/")
  Call<User> userMePatch(
    @Body NewUser newUser
  );

  @HttpGet("user/{userId}/apphost/")
  Call<ListAppHostApiResp> userUserIdApphostGet(
    @Path("userId") Long userId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("role") String role
  );

  /**
   * Creates an app host under a user with the same NewAppHost body that apphostPost uses.
   */
  @HttpPost("user/{userId}/apphost/")
  Call<PostAppHostApiResp> userUserIdApphostPost(
    @Path("userId") Long userId, @Body NewAppHost newAppHost
  );

  @HttpGet("user/{userId}/")
  Call<User> userUserIdGet(
    @Path("userId") Long userId
  );

  /**
   * These are per-user messages, separate from the MessageApi list that filters by relatedUserId.
   */
  @HttpGet("user/{userId}/messages/")
  Call<ListMessageApiResp> userUserIdMessagesGet(
    @Path("userId") Long userId, @Query("offset") Integer offset, @Query("limit") Integer limit
  );

  @HttpPost("user/{userId}/messages/")
  Call<PostMessageApiResp> userUserIdMessagesPost(
    @Path("userId") Long userId, @Body NewMessage newMessage
  );

  @HttpGet("user/{userId}/posts/")
  Call<ListPostApiResp> userUserIdPostsGet(
    @Path("userId") Long userId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("order") String order
  );
  
}
