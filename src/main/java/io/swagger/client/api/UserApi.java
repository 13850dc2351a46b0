/*
 * Retrofit declarations for users: the fixed user/me path, and any user's app hosts, messages and
 * posts by id. List calls page with offset and limit, and null query values are omitted. Each call
 * returns an RxJava Observable.
 */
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

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface UserApi {
  /**
   * Takes the same size, hash and type query set as the album photo upload address, without an
   * album id.
   */
  @GET("user/me/avatar_upload_url/")
  Observable<ImageUploadAddr> userMeAvatarUploadUrlGet(
    @Query("imageSize") Integer imageSize, @Query("imageHash") String imageHash, @Query("imageType") String imageType
  );

  /**
   * No parameters; the user is chosen by the fixed me path.
   */
  @GET("user/me/")
  Observable<User> userMeGet(

  );

  /**
   * The PATCH sends a NewUser body and returns the updated User.
   */
  @PATCH("user/me/")
  Observable<User> userMePatch(
    @Body NewUser newUser
  );

  @GET("user/{userId}/apphost/")
  Observable<ListAppHostApiResp> userUserIdApphostGet(
    @Path("userId") Long userId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("role") String role
  );

  /**
   * Creates an app host under a user path with the same NewAppHost body as the top-level apphost
   * POST.
   */
  @POST("user/{userId}/apphost/")
  Observable<PostAppHostApiResp> userUserIdApphostPost(
    @Path("userId") Long userId, @Body NewAppHost newAppHost
  );

  @GET("user/{userId}/")
  Observable<User> userUserIdGet(
    @Path("userId") Long userId
  );

  @GET("user/{userId}/messages/")
  Observable<ListMessageApiResp> userUserIdMessagesGet(
    @Path("userId") Long userId, @Query("offset") Integer offset, @Query("limit") Integer limit
  );

  /**
   * Sends a NewMessage under the user path, unlike the top-level message POST, which takes only
   * the body.
   */
  @POST("user/{userId}/messages/")
  Observable<PostMessageApiResp> userUserIdMessagesPost(
    @Path("userId") Long userId, @Body NewMessage newMessage
  );

  @GET("user/{userId}/posts/")
  Observable<ListPostApiResp> userUserIdPostsGet(
    @Path("userId") Long userId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("order") String order
  );
  
}
