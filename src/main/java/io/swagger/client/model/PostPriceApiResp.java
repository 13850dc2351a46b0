/*
 * Reply to a price query: a result string and a Price holding the coupon in use and the total,
 * each null when absent.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostPriceApiResp implements Serializable {
  @JsonProperty("result")
  private String result;

  @JsonProperty("price")
  private Price price;

  public String getResult() {
    return result;
  }

  public Price getPrice() {
    return price;
  }
}
