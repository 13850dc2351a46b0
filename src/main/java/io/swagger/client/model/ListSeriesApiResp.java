/*
 * Holds a list reply whose "results" array is read into Series objects; other keys are skipped.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ListSeriesApiResp implements Serializable {
  /**
   * Starts empty, so a reply without "results" gives an empty list.
   */
  @JsonProperty("results")
  private List<Series> results = new ArrayList<>();

  public List<Series> getResults() {
    return results;
  }
}
