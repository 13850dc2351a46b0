/*
 * Reads a reply carrying only a "post_id" number; it stays null when that key is absent.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjectId implements Serializable {
  @JsonProperty("post_id")
  private Long postId;

  public Long getPostId() {
    return postId;
  }
}
