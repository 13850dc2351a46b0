/*
 * Page envelope for events. It holds only the results list and no count.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ListEventApiResp implements Serializable {
  /**
   * Starts empty, so a reply without results yields an empty list rather than null.
   */
  @JsonProperty("results")
  private List<Event> results = new ArrayList<>();

  public List<Event> getResults() {
    return results;
  }
}
