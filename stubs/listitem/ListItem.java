// Replacement for an unserved message-list library: an entry of a message list, keyed by id.
package listitem;

public class ListItem {
    public long id;
}
