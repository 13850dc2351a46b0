/*
 * Holds a page of users: the "results" array read into User objects plus a "count" number,
 * ignoring other keys.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ListUserApiResp implements Serializable {
  @JsonProperty("results")
  private List<User> results = new ArrayList<>();

  /**
   * Boxed, so it is null when "count" is absent; it is read as sent and not checked against the
   * list size.
   */
  @JsonProperty("count")
  private Integer count;

  public List<User> getResults() {
    return results;
  }

  public Integer getCount() {
    return count;
  }
}
