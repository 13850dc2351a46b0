/*
 * Request body for placing an offer: how many units, which payment version, which offering item
 * and which coupon, plus a status string. Only setters exist; Jackson serializes the annotated
 * fields directly.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewOffer implements Serializable {
  /**
   * Boxed, so an unset count is null; no range is checked here.
   */
  @JsonProperty("count")
  private Integer count;

  @JsonProperty("payment_version")
  private Integer paymentVersion;

  /**
   * Refers to an OfferingItem by its id, as listed in ListOfferingItemApiResp.
   */
  @JsonProperty("item_id")
  private Long itemId;

  /**
   * A coupon id, whereas Price embeds a whole Coupon object.
   */
  @JsonProperty("using_coupon_id")
  private Long usingCouponId;

  @JsonProperty("status")
  private String status;

  public void setCount(Integer count) {
    this.count = count;
  }

  public void setPaymentVersion(Integer paymentVersion) {
    this.paymentVersion = paymentVersion;
  }

  public void setItemId(Long itemId) {
    this.itemId = itemId;
  }

  public void setUsingCouponId(Long usingCouponId) {
    this.usingCouponId = usingCouponId;
  }

  public void setStatus(String status) {
    this.status = status;
  }
}
