/*
 * Reply holding recommended app hosts and banners, each read into its own list.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Recommend implements Serializable {
  /**
   * Both lists start empty, so a missing key gives an empty list; the two are read independently
   * and may differ in length.
   */
  @JsonProperty("apphosts")
  private List<AppHost> apphosts = new ArrayList<>();

  @JsonProperty("banners")
  private List<BannerInfo> banners = new ArrayList<>();

  public List<AppHost> getApphosts() {
    return apphosts;
  }

  public List<BannerInfo> getBanners() {
    return banners;
  }
}
