/*
 * Jackson model of a banner: an image resource, a description, a link, and an external flag.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerInfo implements Serializable {
  @JsonProperty("banner")
  private Resource banner;

  @JsonProperty("desc")
  private String desc;

  @JsonProperty("link")
  private String link;

  @JsonProperty("external")
  private Boolean external;

  public Resource getBanner() {
    return banner;
  }

  public String getDesc() {
    return desc;
  }

  public String getLink() {
    return link;
  }

  /**
   * Boxed, so it is null when the key is missing.
   */
  public Boolean isExternal() {
    return external;
  }
}
