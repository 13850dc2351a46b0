/*
 * Reply wrapping one Photo under "photo"; it stays null when the key is absent.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostPhotoApiResp implements Serializable {
  @JsonProperty("photo")
  private Photo photo;

  public Photo getPhoto() {
    return photo;
  }
}
