/*
 * Reply wrapping a single Captcha under the "captcha" key; getCaptcha returns null when that key
 * is missing.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostCaptchaApiResp implements Serializable {
  @JsonProperty("captcha")
  private Captcha captcha;

  public Captcha getCaptcha() {
    return captcha;
  }
}
