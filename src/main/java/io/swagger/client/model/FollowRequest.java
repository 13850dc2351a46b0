/*
 * Request body carrying only a referrer. Jackson writes the private field through its JsonProperty
 * annotation, so no getter is needed.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FollowRequest implements Serializable {
  @JsonProperty("referrer")
  private String referrer;

  public void setReferrer(String referrer) {
    this.referrer = referrer;
  }
}
