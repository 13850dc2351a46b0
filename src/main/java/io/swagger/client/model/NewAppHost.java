/*
 * Request body for creating an app host: callers fill it through setters, and Jackson writes each
 * field under its snake_case key. Boxed types let any field stay null while unset. toString prints
 * all six values, which lets a draft be logged or compared by its text.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewAppHost implements Serializable {
  @JsonProperty("name")
  private String name;

  @JsonProperty("title")
  private String title;

  @JsonProperty("sip_id")
  private String sipId;

  /**
   * A numeric theme id, not a Theme object; boxed, so an unset draft carries null rather than 0.
   */
  @JsonProperty("theme_id")
  private Long themeId;

  @JsonProperty("sharing_enabled")
  private Boolean sharingEnabled;

  /**
   * Has a setter but no getter; it still reaches the JSON because the annotation sits on the field
   * itself.
   */
  @JsonProperty("password_required")
  private Boolean passwordRequired;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getSipId() {
    return sipId;
  }

  public void setSipId(String sipId) {
    this.sipId = sipId;
  }

  public Long getThemeId() {
    return themeId;
  }

  public void setThemeId(Long themeId) {
    this.themeId = themeId;
  }

  /**
   * Returns the boxed value, which is null until set; unboxing it into a boolean would throw
   * NullPointerException.
   */
  public Boolean isSharingEnabled() {
    return sharingEnabled;
  }

  public void setSharingEnabled(Boolean sharingEnabled) {
    this.sharingEnabled = sharingEnabled;
  }

  public void setPasswordRequired(Boolean passwordRequired) {
    this.passwordRequired = passwordRequired;
  }

  /** Lists every field, so two drafts with the same values give the same text. */
  @Override
  public String toString() {
    return "NewAppHost{name=" + name + ", title=" + title + ", sipId=" + sipId + ", themeId=" + themeId
        + ", sharingEnabled=" + sharingEnabled + ", passwordRequired=" + passwordRequired + "}";
  }
}
