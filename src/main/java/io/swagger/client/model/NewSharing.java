/*
 * Request body for creating a sharing: an offering item id, an info text, an auto-confirm flag and
 * a config string. Sharing, the reply form, repeats these and adds an id and a list of offering
 * items. toString lists all four values.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewSharing implements Serializable {
  /**
   * Id of one OfferingItem; the reply's Sharing carries both this id and the full offering_items
   * list.
   */
  @JsonProperty("offering_item_id")
  private Long offeringItemId;

  @JsonProperty("info")
  private String info;

  @JsonProperty("auto_confirm")
  private Boolean autoConfirm;

  @JsonProperty("config")
  private String config;

  public Long getOfferingItemId() {
    return offeringItemId;
  }

  public void setOfferingItemId(Long offeringItemId) {
    this.offeringItemId = offeringItemId;
  }

  public String getInfo() {
    return info;
  }

  public void setInfo(String info) {
    this.info = info;
  }

  /**
   * Returns the boxed flag, null until set, so unboxing it without a check can throw
   * NullPointerException.
   */
  public Boolean isAutoConfirm() {
    return autoConfirm;
  }

  public void setAutoConfirm(Boolean autoConfirm) {
    this.autoConfirm = autoConfirm;
  }

  /**
   * config has a setter only; the annotated field is serialized without a getter.
   */
  public void setConfig(String config) {
    this.config = config;
  }

  /** Lists every field, so two drafts with the same values give the same text. */
  @Override
  public String toString() {
    return "NewSharing{offeringItemId=" + offeringItemId + ", info=" + info + ", autoConfirm=" + autoConfirm
        + ", config=" + config + "}";
  }
}
