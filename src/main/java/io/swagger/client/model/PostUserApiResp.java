/*
 * Reply wrapping one User under "user"; it stays null when the key is absent.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostUserApiResp implements Serializable {
  @JsonProperty("user")
  private User user;

  public User getUser() {
    return user;
  }
}
