/*
 * Reply returning the sent message under "message" as a full Message, unlike the write-only
 * NewMessage sent in the request.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostMessageApiResp implements Serializable {
  @JsonProperty("message")
  private Message message;

  public Message getMessage() {
    return message;
  }
}
