/*
 * Jackson model of a host record from the server. It carries identity, owner, titles, status,
 * sharing and password flags, follow state, theme, family index, top series, addresses and
 * creation time. Fields are read-only except sipId and following, which callers may set after
 * parsing. Unknown keys are ignored, and missing keys leave fields null except topSeries.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.OffsetDateTime;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppHost implements Serializable {
  @JsonProperty("id")
  private Long id;

  @JsonProperty("owner_id")
  private Long ownerId;

  @JsonProperty("owner_displayname")
  private String ownerDisplayname;

  @JsonProperty("name")
  private String name;

  @JsonProperty("title")
  private String title;

  @JsonProperty("status")
  private String status;

  @JsonProperty("sip_id")
  private String sipId;

  @JsonProperty("sharing_id")
  private Long sharingId;

  @JsonProperty("sharing_enabled")
  private Boolean sharingEnabled;

  @JsonProperty("password_required")
  private Boolean passwordRequired;

  @JsonProperty("following")
  private Boolean following;

  @JsonProperty("theme_id")
  private Long themeId;

  @JsonProperty("family_index")
  private Integer familyIndex;

  /**
   * Starts as an empty list, so a missing key gives an empty list rather than null. An explicit
   * JSON null still sets it to null.
   */
  @JsonProperty("top_series")
  private List<Series> topSeries = new ArrayList<>();

  @JsonProperty("web_url")
  private String webUrl;

  @JsonProperty("public_ip")
  private String publicIp;

  /**
   * The mapper needs the ThreeTen backport module registered to parse this type.
   */
  @JsonProperty("create_time")
  private OffsetDateTime createTime;

  public Long getId() {
    return id;
  }

  public Long getOwnerId() {
    return ownerId;
  }

  public String getOwnerDisplayname() {
    return ownerDisplayname;
  }

  public String getName() {
    return name;
  }

  public String getTitle() {
    return title;
  }

  public String getStatus() {
    return status;
  }

  public String getSipId() {
    return sipId;
  }

  public void setSipId(String sipId) {
    this.sipId = sipId;
  }

  public Long getSharingId() {
    return sharingId;
  }

  /**
   * Boxed, so these flags are null when the server omits the key. Callers that unbox them must
   * check first.
   */
  public Boolean isSharingEnabled() {
    return sharingEnabled;
  }

  public Boolean isPasswordRequired() {
    return passwordRequired;
  }

  public Boolean isFollowing() {
    return following;
  }

  public void setFollowing(Boolean following) {
    this.following = following;
  }

  public Long getThemeId() {
    return themeId;
  }

  public Integer getFamilyIndex() {
    return familyIndex;
  }

  public List<Series> getTopSeries() {
    return topSeries;
  }

  public String getWebUrl() {
    return webUrl;
  }

  public String getPublicIp() {
    return publicIp;
  }

  public OffsetDateTime getCreateTime() {
    return createTime;
  }
}
