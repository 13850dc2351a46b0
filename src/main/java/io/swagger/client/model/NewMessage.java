/*
 * Request body for sending a message: title, content and a numeric recipient id, set through
 * setters and serialized from the annotated fields.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewMessage implements Serializable {
  @JsonProperty("title")
  private String title;

  @JsonProperty("content")
  private String content;

  /**
   * Same Long id form that Message.getRecipient returns in the reply.
   */
  @JsonProperty("recipient")
  private Long recipient;

  public void setTitle(String title) {
    this.title = title;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setRecipient(Long recipient) {
    this.recipient = recipient;
  }
}
