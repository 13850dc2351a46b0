/*
 * Jackson model holding a single key setting string, null when the key is missing.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GameDb implements Serializable {
  @JsonProperty("key_setting")
  private String keySetting;

  public String getKeySetting() {
    return keySetting;
  }
}
