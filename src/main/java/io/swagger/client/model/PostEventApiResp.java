/*
 * Reply wrapping one Event under "event"; it stays null when that key is missing.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostEventApiResp implements Serializable {
  @JsonProperty("event")
  private Event event;

  public Event getEvent() {
    return event;
  }
}
