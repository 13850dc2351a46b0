/*
 * Request body describing one series: app id, name, icon hash, version, an oss_object string and a
 * picture_url string. SyncSeriesRequest sends a list of these, and Series is the reply-side form.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewSeries implements Serializable {
  /**
   * A string, matching Series.appid.
   */
  @JsonProperty("appid")
  private String appid;

  @JsonProperty("name")
  private String name;

  @JsonProperty("icon_hash")
  private String iconHash;

  @JsonProperty("version")
  private String version;

  @JsonProperty("oss_object")
  private String ossObject;

  /**
   * A plain string here, unlike Series.pictureUrl, which is a nested Resource.
   */
  @JsonProperty("picture_url")
  private String pictureUrl;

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

  /**
   * iconHash and version have setters only; the annotated fields are still written to JSON.
   */
  public void setIconHash(String iconHash) {
    this.iconHash = iconHash;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getOssObject() {
    return ossObject;
  }

  public void setOssObject(String ossObject) {
    this.ossObject = ossObject;
  }

  public String getPictureUrl() {
    return pictureUrl;
  }
}
