/*
 * Reply carrying the new post under "comment_or_post", read as a Post, the same key
 * PostCommentApiResp reads as a Comment.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostPostApiResp implements Serializable {
  @JsonProperty("comment_or_post")
  private Post commentOrPost;

  public Post getCommentOrPost() {
    return commentOrPost;
  }
}
