/*
 * Nested object used for images in replies, holding an original url and an oss_object string;
 * Message, Offer, Post and Series embed it.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Resource implements Serializable {
  @JsonProperty("original_url")
  private String originalUrl;

  @JsonProperty("oss_object")
  private String ossObject;

  public String getOriginalUrl() {
    return originalUrl;
  }

  /**
   * originalUrl can be set but ossObject cannot, so a Resource built in code keeps ossObject null.
   */
  public void setOriginalUrl(String originalUrl) {
    this.originalUrl = originalUrl;
  }

  public String getOssObject() {
    return ossObject;
  }
}
