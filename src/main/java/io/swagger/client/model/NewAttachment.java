/*
 * Describes one attachment to send with a new post: a type string, a url and an oss_object string;
 * NewPost carries a list of these.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewAttachment implements Serializable {
  @JsonProperty("type")
  private String type;

  @JsonProperty("url")
  private String url;

  @JsonProperty("oss_object")
  private String ossObject;

  /**
   * type has a setter but no getter; the annotated field is still serialized.
   */
  public void setType(String type) {
    this.type = type;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getOssObject() {
    return ossObject;
  }

  /**
   * Accepts any string, null included; nothing here checks it against url.
   */
  public void setOssObject(String ossObject) {
    this.ossObject = ossObject;
  }
}
