package io.swagger.client.api;

import io.swagger.client.model.ListCommentApiResp;
import io.swagger.client.model.ListPostApiResp;
import io.swagger.client.model.ListUserWithActionApiResp;
import io.swagger.client.model.NewComment;
import io.swagger.client.model.NewPost;
import io.swagger.client.model.Post;
import io.swagger.client.model.PostCommentApiResp;

import s3.Body;
import s3.HttpDelete;
import s3.HttpGet;
import s3.HttpPatch;
import s3.HttpPost;
import s3.HttpPut;
import s3.Path;
import s3.Query;

import t3.Call;

public interface PostApi {
  /**
   * A comment is deleted under "comment/", not under the path of its post.
   */
  @HttpDelete("comment/{commentId}/")
  Call<Void> commentCommentIdDelete(
    @Path("commentId") Long commentId
  );

  @HttpGet("post/")
  Call<ListPostApiResp> postGet(
    @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("order") String order
  );

  /**
   * GET lists the users who blessed the post; the PUT below blesses it and sends no body.
   */
  @HttpGet("post/{postId}/bless/")
  Call<ListUserWithActionApiResp> postPostIdBlessGet(
    @Path("postId") Long postId
  );

  @HttpPut("post/{postId}/bless/")
  Call<Void> postPostIdBlessPut(
    @Path("postId") Long postId
  );

  @HttpGet("post/{postId}/comments/")
  Call<ListCommentApiResp> postPostIdCommentsGet(
    @Path("postId") Long postId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("order") String order
  );

  @HttpPost("post/{postId}/comments/")
  Call<PostCommentApiResp> postPostIdCommentsPost(
    @Path("postId") Long postId, @Body NewComment newComment
  );

  @HttpDelete("post/{postId}/")
  Call<Void> postPostIdDelete(
    @Path("postId") Long postId
  );

  @HttpGet("post/{postId}/")
  Call<Post> postPostIdGet(
    @Path("postId") Long postId
  );

  /**
   * Patching reuses NewPost, the same body used to create posts in ApphostApi and MiscApi.
   */
  @HttpPatch("post/{postId}/")
  Call<Post> postPostIdPatch(
    @Path("postId") Long postId, @Body NewPost newPost
  );
  
}
