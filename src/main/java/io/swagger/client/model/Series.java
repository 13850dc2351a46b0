/*
 * One series, either read from a reply or built in code: app id, name, a picture as a Resource,
 * and a gamedb id. ListSeriesApiResp returns a list of these; NewSeries is the flatter request
 * form, with a string picture_url.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Series implements Serializable {
  @JsonProperty("appid")
  private String appid;

  @JsonProperty("name")
  private String name;

  @JsonProperty("picture_url")
  private Resource pictureUrl;

  /**
   * Has no setter, so a Series built in code keeps null here.
   */
  @JsonProperty("gamedb_id")
  private Long gamedbId;

  public String getAppid() {
    return appid;
  }

  public void setAppid(String appid) {
    this.appid = appid;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Resource getPictureUrl() {
    return pictureUrl;
  }

  /**
   * Takes a whole Resource, unlike the plain url string in NewSeries.pictureUrl.
   */
  public void setPictureUrl(Resource pictureUrl) {
    this.pictureUrl = pictureUrl;
  }

  public Long getGamedbId() {
    return gamedbId;
  }
}
