/*
 * Sharing returned by the server: the NewSharing fields plus an id and the list of offering items,
 * all read-only once Jackson fills them.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Sharing implements Serializable {
  @JsonProperty("id")
  private Long id;

  @JsonProperty("offering_item_id")
  private Long offeringItemId;

  @JsonProperty("info")
  private String info;

  @JsonProperty("auto_confirm")
  private Boolean autoConfirm;

  @JsonProperty("config")
  private String config;

  /**
   * Starts empty, so a reply without offering_items gives an empty list; nothing here checks that
   * offeringItemId appears in it.
   */
  @JsonProperty("offering_items")
  private List<OfferingItem> offeringItems = new ArrayList<>();

  public Long getId() {
    return id;
  }

  public Long getOfferingItemId() {
    return offeringItemId;
  }

  public String getInfo() {
    return info;
  }

  /**
   * Boxed, and null when the key is absent.
   */
  public Boolean isAutoConfirm() {
    return autoConfirm;
  }

  public String getConfig() {
    return config;
  }

  public List<OfferingItem> getOfferingItems() {
    return offeringItems;
  }
}
