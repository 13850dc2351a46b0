/*
 * Holds a computed total together with the coupon it was priced with.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Price implements Serializable {
  @JsonProperty("using_coupon")
  private Coupon usingCoupon;

  /**
   * A Double, so totals are binary floating point, and sums such as 0.1 plus 0.2 come out as
   * 0.30000000000000004.
   */
  @JsonProperty("total_price")
  private Double totalPrice;

  public Coupon getUsingCoupon() {
    return usingCoupon;
  }

  /**
   * Replaces the coupon only; totalPrice is not recomputed, so the two can disagree after this
   * call.
   */
  public void setUsingCoupon(Coupon usingCoupon) {
    this.usingCoupon = usingCoupon;
  }

  public Double getTotalPrice() {
    return totalPrice;
  }
}
