// Replacement for an unserved feed library: a comment in a comment.CommentFragment list.
package feed;

import org.threeten.bp.OffsetDateTime;

public class CommentItem extends FeedItem {
    public long userId;
    public String avatarUrl;
    public String userDisplayName;
    /** Whom the comment answers; null for none. */
    public String refUserDisplayName;
    public String content;
    public OffsetDateTime datetime;
}
