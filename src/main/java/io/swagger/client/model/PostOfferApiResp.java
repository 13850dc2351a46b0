/*
 * Reply to an offer request: the Offer under "offer" and a msg string, each null when its key is
 * absent.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostOfferApiResp implements Serializable {
  @JsonProperty("offer")
  private Offer offer;

  @JsonProperty("msg")
  private String msg;

  public Offer getOffer() {
    return offer;
  }

  public String getMsg() {
    return msg;
  }
}
