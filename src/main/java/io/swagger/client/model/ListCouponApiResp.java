/*
 * Page envelope for coupons: the results list plus a count. The count is null when the server
 * sends none.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ListCouponApiResp implements Serializable {
  /**
   * Starts empty, so a reply without results yields an empty list rather than null.
   */
  @JsonProperty("results")
  private List<Coupon> results = new ArrayList<>();

  @JsonProperty("count")
  private Integer count;

  public List<Coupon> getResults() {
    return results;
  }

  public Integer getCount() {
    return count;
  }
}
