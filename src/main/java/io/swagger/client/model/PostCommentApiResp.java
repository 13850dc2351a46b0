/*
 * Reply carrying the new comment under "comment_or_post", read as a Comment; PostPostApiResp uses
 * the same key but reads a Post.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostCommentApiResp implements Serializable {
  @JsonProperty("comment_or_post")
  private Comment commentOrPost;

  public Comment getCommentOrPost() {
    return commentOrPost;
  }
}
