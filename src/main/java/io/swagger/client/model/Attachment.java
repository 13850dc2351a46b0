/*
 * Jackson model of an attachment: a type string and a Resource that holds its image address.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Attachment implements Serializable {
  @JsonProperty("type")
  private String type;

  @JsonProperty("url")
  private Resource url;

  public String getType() {
    return type;
  }

  /**
   * May be null. ImageUtils.getOriginal accepts null, but the sized getters do not.
   */
  public Resource getUrl() {
    return url;
  }
}
