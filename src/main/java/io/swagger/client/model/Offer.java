/*
 * Read-only offer returned by the server: status, payment url, expiry, two sip ids, a date and the
 * user's name and avatar. PostOfferApiResp wraps one of these. Jackson fills the fields from
 * snake_case keys, and the getters return them unchanged.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.threeten.bp.OffsetDateTime;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Offer implements Serializable {
  @JsonProperty("id")
  private Long id;

  @JsonProperty("status")
  private String status;

  @JsonProperty("payment_url")
  private String paymentUrl;

  /**
   * Read independently of expireDate; nothing here checks that the two agree.
   */
  @JsonProperty("expire_in")
  private Long expireIn;

  /**
   * serverSipId and clientSipId are separate strings, the same string form NewAppHost uses for
   * sip_id.
   */
  @JsonProperty("server_sip_id")
  private String serverSipId;

  @JsonProperty("client_sip_id")
  private String clientSipId;

  /**
   * Parsed into an OffsetDateTime, keeping the offset given in the JSON.
   */
  @JsonProperty("expire_date")
  private OffsetDateTime expireDate;

  @JsonProperty("date")
  private OffsetDateTime date;

  @JsonProperty("user_displayname")
  private String userDisplayname;

  /**
   * A nested Resource, so the avatar arrives as an object with original_url and oss_object, not as
   * a bare url.
   */
  @JsonProperty("user_avatar_url")
  private Resource userAvatarUrl;

  public Long getId() {
    return id;
  }

  public String getStatus() {
    return status;
  }

  public String getPaymentUrl() {
    return paymentUrl;
  }

  public Long getExpireIn() {
    return expireIn;
  }

  public String getServerSipId() {
    return serverSipId;
  }

  public String getClientSipId() {
    return clientSipId;
  }

  public OffsetDateTime getExpireDate() {
    return expireDate;
  }

  public OffsetDateTime getDate() {
    return date;
  }

  public String getUserDisplayname() {
    return userDisplayname;
  }

  public Resource getUserAvatarUrl() {
    return userAvatarUrl;
  }
}
