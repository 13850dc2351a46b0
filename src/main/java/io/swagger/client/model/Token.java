/*
 * Read-only token response that Jackson fills from access_token, refresh_token and expires_in;
 * unknown keys are ignored and absent keys stay null.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Token implements Serializable {
  @JsonProperty("access_token")
  private String accessToken;

  @JsonProperty("refresh_token")
  private String refreshToken;

  /**
   * Boxed, so a missing expires_in stays null, and unboxing the getter's result without a check
   * throws.
   */
  @JsonProperty("expires_in")
  private Integer expiresIn;

  public String getAccessToken() {
    return accessToken;
  }

  public String getRefreshToken() {
    return refreshToken;
  }

  public Integer getExpiresIn() {
    return expiresIn;
  }
}
