/*
 * Request body for creating a post: title, text, attachments, a square-publishing flag, a Location
 * and a related id. Attachments are NewAttachment drafts, the send-side form of the Attachment
 * list that Post reads back.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewPost implements Serializable {
  @JsonProperty("title")
  private String title;

  @JsonProperty("content")
  private String content;

  /**
   * Starts as an empty ArrayList, so callers can add through getAttachments() without a setter;
   * setAttachments swaps the reference itself, and passing null leaves null.
   */
  @JsonProperty("attachments")
  private List<NewAttachment> attachments = new ArrayList<>();

  @JsonProperty("publish_to_square")
  private Boolean publishToSquare;

  @JsonProperty("location")
  private Location location;

  @JsonProperty("related_id")
  private Long relatedId;

  public void setTitle(String title) {
    this.title = title;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public List<NewAttachment> getAttachments() {
    return attachments;
  }

  public void setAttachments(List<NewAttachment> attachments) {
    this.attachments = attachments;
  }

  /**
   * Returns the boxed flag, which is null until set; unboxing null into a boolean throws
   * NullPointerException.
   */
  public Boolean isPublishToSquare() {
    return publishToSquare;
  }

  public void setPublishToSquare(Boolean publishToSquare) {
    this.publishToSquare = publishToSquare;
  }

  /**
   * Takes a whole Location object, so the city goes out nested under "location".
   */
  public void setLocation(Location location) {
    this.location = location;
  }

  public void setRelatedId(Long relatedId) {
    this.relatedId = relatedId;
  }
}
