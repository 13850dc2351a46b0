/*
 * Request body carrying user profile fields: an avatar as url and oss_object, phone, city, display
 * name, sex and signature, all plain strings. Every field has a setter and all but ossObject have
 * a getter; Jackson reads and writes through the annotated fields.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewUser implements Serializable {
  /**
   * A plain string, unlike the Resource objects used for avatars in Message, Offer and Post.
   */
  @JsonProperty("avatar_url")
  private String avatarUrl;

  /**
   * No getter, but still serialized because the field carries the annotation.
   */
  @JsonProperty("oss_object")
  private String ossObject;

  @JsonProperty("phone")
  private String phone;

  /**
   * A flat string, whereas Post and NewPost wrap the city in a Location object.
   */
  @JsonProperty("city")
  private String city;

  @JsonProperty("displayname")
  private String displayname;

  /**
   * A free-form string; no set of allowed values is enforced here.
   */
  @JsonProperty("sex")
  private String sex;

  @JsonProperty("signature")
  private String signature;

  public String getAvatarUrl() {
    return avatarUrl;
  }

  public void setAvatarUrl(String avatarUrl) {
    this.avatarUrl = avatarUrl;
  }

  public void setOssObject(String ossObject) {
    this.ossObject = ossObject;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getDisplayname() {
    return displayname;
  }

  public void setDisplayname(String displayname) {
    this.displayname = displayname;
  }

  public String getSex() {
    return sex;
  }

  public void setSex(String sex) {
    this.sex = sex;
  }

  public String getSignature() {
    return signature;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }
}
