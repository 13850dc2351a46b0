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

import s3.Body;
import s3.HttpDelete;
import s3.HttpGet;
import s3.HttpPatch;
import s3.HttpPost;
import s3.Path;
import s3.Query;

import t3.Call;

/**
 * Events belong to a story and comments belong to an event, but a single event is addressed by its
 * id alone under "event/".
 */
public interface StoryApi {
  @HttpGet("event/{eventId}/comments/")
  Call<ListCommentApiResp> eventEventIdCommentsGet(
    @Path("eventId") Long eventId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("order") String order
  );

  @HttpPost("event/{eventId}/comments/")
  Call<PostCommentApiResp> eventEventIdCommentsPost(
    @Path("eventId") Long eventId, @Body NewComment newComment
  );

  @HttpDelete("event/{eventId}/")
  Call<Void> eventEventIdDelete(
    @Path("eventId") Long eventId
  );

  @HttpGet("event/{eventId}/")
  Call<Event> eventEventIdGet(
    @Path("eventId") Long eventId
  );

  /**
   * Create and patch both send NewEvent, so a field added to it affects both requests.
   */
  @HttpPatch("event/{eventId}/")
  Call<Event> eventEventIdPatch(
    @Path("eventId") Long eventId, @Body NewEvent newEvent
  );

  @HttpGet("story/{storyId}/events/")
  Call<ListEventApiResp> storyStoryIdEventsGet(
    @Path("storyId") Long storyId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("order") String order
  );

  /**
   * Events are listed and created through the story path, with offset, limit and an order string.
   */
  @HttpPost("story/{storyId}/events/")
  Call<PostEventApiResp> storyStoryIdEventsPost(
    @Path("storyId") Long storyId, @Body NewEvent newEvent
  );

  @HttpGet("story/{storyId}/")
  Call<Story> storyStoryIdGet(
    @Path("storyId") Long storyId
  );

  @HttpPatch("story/{storyId}/")
  Call<Story> storyStoryIdPatch(
    @Path("storyId") Long storyId, @Body NewStory newStory
  );
  
}
