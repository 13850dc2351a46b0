/*
 * Jackson model of a comment. It holds the writer's id, avatar resource and display name, the
 * display name of a referenced user, the text, and a timestamp. Unknown keys are ignored, and
 * missing ones stay null.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.threeten.bp.OffsetDateTime;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Comment implements Serializable {
  @JsonProperty("id")
  private Long id;

  @JsonProperty("user_id")
  private Long userId;

  /**
   * May be null. Check it before passing it to ImageUtils.getSmall or getMedium.
   */
  @JsonProperty("user_avatar_url")
  private Resource userAvatarUrl;

  @JsonProperty("user_displayname")
  private String userDisplayname;

  @JsonProperty("ref_user_displayname")
  private String refUserDisplayname;

  @JsonProperty("content")
  private String content;

  /**
   * Parsing this field needs the ThreeTen backport module on the mapper.
   */
  @JsonProperty("datetime")
  private OffsetDateTime datetime;

  public Long getId() {
    return id;
  }

  public Long getUserId() {
    return userId;
  }

  public Resource getUserAvatarUrl() {
    return userAvatarUrl;
  }

  public String getUserDisplayname() {
    return userDisplayname;
  }

  public String getRefUserDisplayname() {
    return refUserDisplayname;
  }

  public String getContent() {
    return content;
  }

  public OffsetDateTime getDatetime() {
    return datetime;
  }
}
