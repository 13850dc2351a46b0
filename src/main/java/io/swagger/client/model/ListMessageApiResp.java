/*
 * Page envelope for messages, holding only the results list and no count.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ListMessageApiResp implements Serializable {
  /**
   * Starts empty, so a missing key gives an empty list. MessageListFragment stops paging when this
   * list is empty.
   */
  @JsonProperty("results")
  private List<Message> results = new ArrayList<>();

  public List<Message> getResults() {
    return results;
  }
}
