/*
 * Jackson model of an upload target: the address to upload an image to and an object name. Both
 * stay null when absent.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageUploadAddr implements Serializable {
  @JsonProperty("image_upload_url")
  private String imageUploadUrl;

  @JsonProperty("oss_object")
  private String ossObject;

  public String getImageUploadUrl() {
    return imageUploadUrl;
  }

  public String getOssObject() {
    return ossObject;
  }
}
