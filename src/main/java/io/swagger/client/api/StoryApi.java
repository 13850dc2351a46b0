/*
 * Retrofit declarations for stories, their events, and comments on events. Stories are fetched or
 * patched; events are listed and created under a story, then fetched, patched or deleted by their
 * own id; and comments hang off an event. Each call returns an RxJava Observable of the parsed
 * reply.
 */
package io.swagger.client.api;

import io.swagger.client.model.Event;
import io.swagger.client.model.ListCommentApiResp;
import io.swagger.client.model.ListEventApiResp;
import io.swagger.client.model.NewComment;
import io.swagger.client.model.NewEvent;
import io.swagger.client.model.NewStory;
import io.swagger.client.model.PostCommentApiResp;
import io.swagger.client.model.PostEventApiResp;
import io.swagger.client.model.Story;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface StoryApi {
  /**
   * Uses the same comment list and NewComment types as post comments, with offset, limit and order
   * paging.
   */
  @GET("event/{eventId}/comments/")
  Observable<ListCommentApiResp> eventEventIdCommentsGet(
    @Path("eventId") Long eventId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("order") String order
  );

  @POST("event/{eventId}/comments/")
  Observable<PostCommentApiResp> eventEventIdCommentsPost(
    @Path("eventId") Long eventId, @Body NewComment newComment
  );

  @DELETE("event/{eventId}/")
  Observable<Void> eventEventIdDelete(
    @Path("eventId") Long eventId
  );

  @GET("event/{eventId}/")
  Observable<Event> eventEventIdGet(
    @Path("eventId") Long eventId
  );

  /**
   * Patching reuses the NewEvent creation body and returns the updated Event.
   */
  @PATCH("event/{eventId}/")
  Observable<Event> eventEventIdPatch(
    @Path("eventId") Long eventId, @Body NewEvent newEvent
  );

  /**
   * Null offset, limit or order values are dropped from the query.
   */
  @GET("story/{storyId}/events/")
  Observable<ListEventApiResp> storyStoryIdEventsGet(
    @Path("storyId") Long storyId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("order") String order
  );

  @POST("story/{storyId}/events/")
  Observable<PostEventApiResp> storyStoryIdEventsPost(
    @Path("storyId") Long storyId, @Body NewEvent newEvent
  );

  @GET("story/{storyId}/")
  Observable<Story> storyStoryIdGet(
    @Path("storyId") Long storyId
  );

  @PATCH("story/{storyId}/")
  Observable<Story> storyStoryIdPatch(
    @Path("storyId") Long storyId, @Body NewStory newStory
  );
  
}
