/*
 * Read-only view of a message from a reply: Jackson fills the private fields from snake_case keys,
 * and the getters hand them out unchanged. Sender and recipient arrive as numeric user ids, while
 * their avatars come as nested Resource objects and their display names as plain strings. No
 * setters exist, so an instance only changes when Jackson fills it.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.threeten.bp.OffsetDateTime;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Message implements Serializable {
  @JsonProperty("id")
  private Long id;

  /**
   * Numeric id of the sender; senderAvatarUrl and senderDisplayname describe the same user and are
   * read independently.
   */
  @JsonProperty("sender")
  private Long sender;

  @JsonProperty("recipient")
  private Long recipient;

  /**
   * A nested Resource, so the avatar is an object carrying original_url and oss_object rather than
   * a bare url string.
   */
  @JsonProperty("sender_avatar_url")
  private Resource senderAvatarUrl;

  @JsonProperty("recipient_avatar_url")
  private Resource recipientAvatarUrl;

  @JsonProperty("sender_displayname")
  private String senderDisplayname;

  @JsonProperty("recipient_displayname")
  private String recipientDisplayname;

  @JsonProperty("content")
  private String content;

  /**
   * Parsed into an OffsetDateTime, so the offset written in the JSON text is kept with the
   * instant.
   */
  @JsonProperty("date")
  private OffsetDateTime date;

  public Long getId() {
    return id;
  }

  public Long getSender() {
    return sender;
  }

  public Long getRecipient() {
    return recipient;
  }

  public Resource getSenderAvatarUrl() {
    return senderAvatarUrl;
  }

  public Resource getRecipientAvatarUrl() {
    return recipientAvatarUrl;
  }

  public String getSenderDisplayname() {
    return senderDisplayname;
  }

  public String getRecipientDisplayname() {
    return recipientDisplayname;
  }

  public String getContent() {
    return content;
  }

  public OffsetDateTime getDate() {
    return date;
  }
}
