/*
 * Describes one item listed by ListOfferingItemApiResp and embedded in Sharing: id, name, info,
 * price, offer bounds and a duration, all read-only.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OfferingItem implements Serializable {
  @JsonProperty("id")
  private Long id;

  @JsonProperty("name")
  private String name;

  @JsonProperty("info")
  private String info;

  /**
   * A Double, so prices are binary floating point; adding 0.1 and 0.2 gives 0.30000000000000004.
   */
  @JsonProperty("price")
  private Double price;

  /**
   * offerMin and offerMax are read as sent; nothing here checks that min does not exceed max, or
   * that a NewOffer count falls between them.
   */
  @JsonProperty("offer_min")
  private Integer offerMin;

  @JsonProperty("offer_max")
  private Integer offerMax;

  @JsonProperty("duration")
  private Long duration;

  public Long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getInfo() {
    return info;
  }

  public Double getPrice() {
    return price;
  }

  public Integer getOfferMin() {
    return offerMin;
  }

  public Integer getOfferMax() {
    return offerMax;
  }

  public Long getDuration() {
    return duration;
  }
}
