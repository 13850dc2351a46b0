/*
 * Holds a list reply whose "results" array is read into Photo objects; keys other than "results"
 * are ignored.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ListPhotoApiResp implements Serializable {
  /**
   * Starts empty, so a missing "results" key gives an empty list.
   */
  @JsonProperty("results")
  private List<Photo> results = new ArrayList<>();

  public List<Photo> getResults() {
    return results;
  }
}
