// Replacement for an unserved feed library: a post in a comment.CommentFragment list.
package feed;

import org.threeten.bp.OffsetDateTime;

import java.util.ArrayList;
import java.util.List;

public class PostItem extends FeedItem {
    public long userId;
    public String avatarUrl;
    public String userDisplayName;
    public String title;
    /** The text shown, as HTML; its links go to CommentFragment.handleLink. */
    public String html;
    public List<String> previewUrls = new ArrayList<>();
    public List<String> imageUrls = new ArrayList<>();
    public OffsetDateTime datetime;
    public boolean blessed;
    public int blessCount;
    public int commentCount;
    public String relatedTitle;
    public int imageWidth;
    public int imageHeight;
    public String city;
}
