/*
 * Read view of a post as the server returns it: author id, name and avatar, text, a related item,
 * attachments, time, location, counters and a manage flag. PostPostApiResp and ListPostApiResp
 * wrap it. Only the blessed flag can change after reading, through setBlessed; every other field
 * keeps what Jackson filled in.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.OffsetDateTime;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Post implements Serializable {
  @JsonProperty("id")
  private Long id;

  @JsonProperty("user_id")
  private Long userId;

  @JsonProperty("user_avatar_url")
  private Resource userAvatarUrl;

  @JsonProperty("user_displayname")
  private String userDisplayname;

  @JsonProperty("title")
  private String title;

  @JsonProperty("content")
  private String content;

  /**
   * relatedId pairs with relatedTitle in the reply; NewPost sends only the id.
   */
  @JsonProperty("related_id")
  private Long relatedId;

  @JsonProperty("related_title")
  private String relatedTitle;

  /**
   * Read as Attachment objects, not the NewAttachment drafts used when posting; an absent key
   * leaves this empty list.
   */
  @JsonProperty("attachments")
  private List<Attachment> attachments = new ArrayList<>();

  /**
   * Named datetime here, while Message and Offer use date; parsed with its offset kept.
   */
  @JsonProperty("datetime")
  private OffsetDateTime datetime;

  @JsonProperty("blessed")
  private Boolean blessed;

  /**
   * blessCount and commentCount are boxed, so a reply without them gives null, and unboxing into
   * an int would throw NullPointerException.
   */
  @JsonProperty("bless_count")
  private Integer blessCount;

  @JsonProperty("comment_count")
  private Integer commentCount;

  @JsonProperty("location")
  private Location location;

  @JsonProperty("can_manage")
  private Boolean canManage;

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

  public String getTitle() {
    return title;
  }

  public String getContent() {
    return content;
  }

  public Long getRelatedId() {
    return relatedId;
  }

  public String getRelatedTitle() {
    return relatedTitle;
  }

  public List<Attachment> getAttachments() {
    return attachments;
  }

  public OffsetDateTime getDatetime() {
    return datetime;
  }

  /**
   * Null when the reply omits blessed; callers testing it as a boolean must handle that.
   */
  public Boolean isBlessed() {
    return blessed;
  }

  /**
   * Changes only this local copy; blessCount has no setter and keeps the value it was read with.
   */
  public void setBlessed(Boolean blessed) {
    this.blessed = blessed;
  }

  public Integer getBlessCount() {
    return blessCount;
  }

  public Integer getCommentCount() {
    return commentCount;
  }

  public Location getLocation() {
    return location;
  }

  /**
   * Null when omitted; unboxing it without a check throws NullPointerException.
   */
  public Boolean isCanManage() {
    return canManage;
  }
}
