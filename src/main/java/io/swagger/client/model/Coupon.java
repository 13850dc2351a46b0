/*
 * Jackson model of a coupon with an id, description and campaign. Unlike the other models it has
 * value equality, so equal coupons match in sets and maps.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Coupon implements Serializable {
  @JsonProperty("id")
  private Long id;

  @JsonProperty("desc")
  private String desc;

  @JsonProperty("campaign")
  private String campaign;

  public Long getId() {
    return id;
  }

  public String getDesc() {
    return desc;
  }

  public String getCampaign() {
    return campaign;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Coupon)) {
      return false;
    }
    Coupon other = (Coupon) o;
    // Compares all three fields with Objects.equals, so two nulls count as equal. hashCode uses
    // the same fields, keeping the two consistent.
    return Objects.equals(id, other.id) && Objects.equals(desc, other.desc)
        && Objects.equals(campaign, other.campaign);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, desc, campaign);
  }
}
