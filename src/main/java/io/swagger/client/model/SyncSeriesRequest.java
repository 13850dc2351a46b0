/*
 * Request body carrying a list of NewSeries drafts under the "series" key.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SyncSeriesRequest implements Serializable {
  @JsonProperty("series")
  private List<NewSeries> series = new ArrayList<>();

  /**
   * Replaces the list reference instead of copying it; passing null makes the field null.
   */
  public void setSeries(List<NewSeries> series) {
    this.series = series;
  }
}
