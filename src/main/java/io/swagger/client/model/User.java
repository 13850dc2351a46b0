/*
 * Jackson-bound user profile: each private field is filled from the snake_case JSON key in its
 * annotation and read through a plain getter, and unknown keys are ignored. Scalar fields stay
 * null when their key is absent, while albums and accounts start as empty lists of ids.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Serializable {
  @JsonProperty("id")
  private Long id;

  @JsonProperty("username")
  private String username;

  @JsonProperty("displayname")
  private String displayname;

  /**
   * The avatar is mapped to a Resource object, not to a URL string, even though the key is
   * avatar_url.
   */
  @JsonProperty("avatar_url")
  private Resource avatarUrl;

  @JsonProperty("phone")
  private String phone;

  @JsonProperty("city")
  private String city;

  @JsonProperty("sex")
  private String sex;

  @JsonProperty("signature")
  private String signature;

  @JsonProperty("membership")
  private String membership;

  /**
   * Boxed Integer: null means the key was missing, which is distinct from a count of 0.
   */
  @JsonProperty("unused_coupon_count")
  private Integer unusedCouponCount;

  @JsonProperty("albums")
  private List<Long> albums = new ArrayList<>();

  @JsonProperty("accounts")
  private List<Long> accounts = new ArrayList<>();

  public Long getId() {
    return id;
  }

  public String getUsername() {
    return username;
  }

  public String getDisplayname() {
    return displayname;
  }

  public Resource getAvatarUrl() {
    return avatarUrl;
  }

  public String getPhone() {
    return phone;
  }

  public String getCity() {
    return city;
  }

  public String getSex() {
    return sex;
  }

  public String getSignature() {
    return signature;
  }

  public String getMembership() {
    return membership;
  }

  public Integer getUnusedCouponCount() {
    return unusedCouponCount;
  }

  /**
   * Returns the field itself, so any change a caller makes to the list also changes this User.
   */
  public List<Long> getAlbums() {
    return albums;
  }

  public List<Long> getAccounts() {
    return accounts;
  }
}
