/*
 * Jackson-bound response holding a result string and a list of Series. Unknown JSON keys are
 * skipped, and series starts empty, so a body without that key gives an empty list rather than
 * null.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SyncSeriesResp implements Serializable {
  @JsonProperty("result")
  private String result;

  @JsonProperty("series")
  private List<Series> series = new ArrayList<>();

  public String getResult() {
    return result;
  }

  public List<Series> getSeries() {
    return series;
  }
}
