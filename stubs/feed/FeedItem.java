// Replacement for an unserved feed library: an entry of a comment.CommentFragment list, keyed by
// id.
package feed;

public class FeedItem {
    public long id;
}
