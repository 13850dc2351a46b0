package io.swagger.client.api;

import io.swagger.client.model.ListMessageApiResp;
import io.swagger.client.model.Message;
import io.swagger.client.model.NewMessage;
import io.swagger.client.model.PostMessageApiResp;

import s3.Body;
import s3.HttpDelete;
import s3.HttpGet;
import s3.HttpPost;
import s3.HttpPut;
import s3.Path;
import s3.Query;

import t3.Call;

public interface MessageApi {
  /**
   * Filters by relatedUserId and mode on top of offset and limit paging; mode is a plain string.
   */
  @HttpGet("message/")
  Call<ListMessageApiResp> messageGet(
    @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("relatedUserId") Long relatedUserId, @Query("mode") String mode
  );

  @HttpDelete("message/{messageId}/")
  Call<Void> messageMessageIdDelete(
    @Path("messageId") Long messageId
  );

  @HttpGet("message/{messageId}/")
  Call<Message> messageMessageIdGet(
    @Path("messageId") Long messageId
  );

  /**
   * Marks a message read with a PUT that has no body.
   */
  @HttpPut("message/{messageId}/read/")
  Call<Void> messageMessageIdReadPut(
    @Path("messageId") Long messageId
  );

  @HttpPost("message/")
  Call<PostMessageApiResp> messagePost(
    @Body NewMessage newMessage
  );
  
}
