/*
 * Retrofit declarations for messages: a filtered list, send, fetch, delete, and mark as read, each
 * returning an RxJava Observable.
 */
package io.swagger.client.api;

import io.swagger.client.model.ListMessageApiResp;
import io.swagger.client.model.Message;
import io.swagger.client.model.NewMessage;
import io.swagger.client.model.PostMessageApiResp;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface MessageApi {
  /**
   * relatedUserId and mode narrow the list; any null argument is omitted from the query.
   */
  @GET("message/")
  Observable<ListMessageApiResp> messageGet(
    @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("relatedUserId") Long relatedUserId, @Query("mode") String mode
  );

  @DELETE("message/{messageId}/")
  Observable<Void> messageMessageIdDelete(
    @Path("messageId") Long messageId
  );

  @GET("message/{messageId}/")
  Observable<Message> messageMessageIdGet(
    @Path("messageId") Long messageId
  );

  /**
   * The PUT has no body parameter, so Retrofit sends an empty body; the reply is not parsed.
   */
  @PUT("message/{messageId}/read/")
  Observable<Void> messageMessageIdReadPut(
    @Path("messageId") Long messageId
  );

  @POST("message/")
  Observable<PostMessageApiResp> messagePost(
    @Body NewMessage newMessage
  );
  
}
