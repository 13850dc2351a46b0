/*
 * Request body for a comment, holding its text and the id of a referenced comment, both filled
 * only through setters.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewComment implements Serializable {
  @JsonProperty("content")
  private String content;

  /**
   * Boxed, so a comment built without calling setRefCommentId keeps null here.
   */
  @JsonProperty("ref_comment_id")
  private Long refCommentId;

  public void setContent(String content) {
    this.content = content;
  }

  public void setRefCommentId(Long refCommentId) {
    this.refCommentId = refCommentId;
  }
}
