/*
 * Retrofit declarations for posts, their comments and their blessings: list, fetch, patch and
 * delete posts, list and add comments, and read or add blessings. Each call returns an RxJava
 * Observable of the parsed reply, or Void when the body is not read.
 */
package io.swagger.client.api;

import io.swagger.client.model.ListCommentApiResp;
import io.swagger.client.model.ListPostApiResp;
import io.swagger.client.model.ListUserWithActionApiResp;
import io.swagger.client.model.NewComment;
import io.swagger.client.model.NewPost;
import io.swagger.client.model.Post;
import io.swagger.client.model.PostCommentApiResp;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface PostApi {
  /**
   * Comments are deleted by their own id, without the post id.
   */
  @DELETE("comment/{commentId}/")
  Observable<Void> commentCommentIdDelete(
    @Path("commentId") Long commentId
  );

  @GET("post/")
  Observable<ListPostApiResp> postGet(
    @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("order") String order
  );

  /**
   * The GET lists users with action data; the PUT below takes only the post id and sends an empty
   * body.
   */
  @GET("post/{postId}/bless/")
  Observable<ListUserWithActionApiResp> postPostIdBlessGet(
    @Path("postId") Long postId
  );

  @PUT("post/{postId}/bless/")
  Observable<Void> postPostIdBlessPut(
    @Path("postId") Long postId
  );

  @GET("post/{postId}/comments/")
  Observable<ListCommentApiResp> postPostIdCommentsGet(
    @Path("postId") Long postId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("order") String order
  );

  @POST("post/{postId}/comments/")
  Observable<PostCommentApiResp> postPostIdCommentsPost(
    @Path("postId") Long postId, @Body NewComment newComment
  );

  @DELETE("post/{postId}/")
  Observable<Void> postPostIdDelete(
    @Path("postId") Long postId
  );

  @GET("post/{postId}/")
  Observable<Post> postPostIdGet(
    @Path("postId") Long postId
  );

  /**
   * Patching takes the NewPost creation body and returns the updated Post.
   */
  @PATCH("post/{postId}/")
  Observable<Post> postPostIdPatch(
    @Path("postId") Long postId, @Body NewPost newPost
  );
  
}
