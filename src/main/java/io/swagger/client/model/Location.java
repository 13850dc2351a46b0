/*
 * Maps a JSON object holding just a "city" string; Post reads it from replies and NewPost sends
 * it.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Location implements Serializable {
  @JsonProperty("city")
  private String city;

  public String getCity() {
    return city;
  }

  /**
   * Only city can be set, and it accepts null.
   */
  public void setCity(String city) {
    this.city = city;
  }
}
