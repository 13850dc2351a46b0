/*
 * Jackson-bound pairing of a User with an ObjectId read from redirect_to; each stays null when its
 * key is absent, and unknown keys are ignored.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserWithAction implements Serializable {
  @JsonProperty("user")
  private User user;

  @JsonProperty("redirect_to")
  private ObjectId redirectTo;

  public User getUser() {
    return user;
  }

  public ObjectId getRedirectTo() {
    return redirectTo;
  }
}
