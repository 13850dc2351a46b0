/*
 * Jackson model of a captcha reply: a session id and an expiry count. Both stay null when their
 * keys are missing.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Captcha implements Serializable {
  @JsonProperty("expire_in")
  private Integer expireIn;

  @JsonProperty("sessionid")
  private String sessionid;

  public Integer getExpireIn() {
    return expireIn;
  }

  public String getSessionid() {
    return sessionid;
  }
}
