// Replacement for an unserved message-list library: a message or comment entry, with its sender.
package listitem;

import org.threeten.bp.OffsetDateTime;

public class CommentItem extends ListItem {
    public long userId;
    public String avatarUrl;
    public String displayName;
    public String content;
    public OffsetDateTime date;
    public boolean isMessage;
}
