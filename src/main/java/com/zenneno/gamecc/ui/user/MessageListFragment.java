/*
 * Fetches messages from the server a page at a time and lists them in a ListView. The adapter's
 * item list is the only record of what is shown. onResume fetches offset 0, and any message not
 * yet listed is slid in at the top. Reaching the end of the list fetches the page at the current
 * item count and appends it. A loading flag allows one request at a time, and a more flag stops
 * paging after an empty page. Subclasses choose the user, the message type, the item built for
 * each message, and what taps and sends do.
 */
package com.zenneno.gamecc.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.DialogFragment;
import com.zenneno.gamecc.util.ImageUtils;

import io.swagger.client.model.ListMessageApiResp;
import io.swagger.client.model.Message;
import io.swagger.client.model.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listitem.CommentItem;
import listitem.ListItem;

import net.datafans.android.common.helper.DateHelper;

import rx.Observer;

/**
 * Base of the message screens: the messages of the signed-in user, newest first, or only those
 * with getUserId() when that is not 0. The first page is reloaded each time the list shows and
 * the next page is loaded when the list is scrolled to its end, until a page comes back empty. A tap on a message calls openUser
 * with the message id. With a user to write to, a field and a send button sit under the list and
 * hand the text to sendMessage.
 */
public abstract class MessageListFragment extends DialogFragment implements UserContract.FragmentView {
    /**
     * Taken from the host UserActivity in onAttach. loadMessages calls it, so it must be set
     * before onResume runs.
     */
    protected UserContract.Presenter presenter;
    /**
     * Final, so the ListView wired in onCreateView and the load callbacks always share one item
     * list.
     */
    protected final MessageAdapter adapter = new MessageAdapter();
    /** The loaded messages by their id. */
    protected final Map<Long, Message> messagesById = new HashMap<>();
    /**
     * Set from the request until onNext or onError. onScroll fires again and again while the list
     * sits at its end, and this flag keeps those calls from stacking requests.
     */
    private boolean loading = false;
    /** False once a page came back empty. */
    private boolean more = true;

    public void setPresenter(UserContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /** The user whose chat is shown; 0 for all messages. */
    protected long getUserId() {
        // Subclasses override this. The value 0 hides the send bar and sends no user filter to the
        // server.
        return 0;
    }

    /** The mode the server filters by; null for all. */
    protected String getMessageType() {
        // Passed unchanged to listMessages.
        return null;
    }

    /**
     * Empty here. The send button calls it with 0, 0 and the trimmed, non-empty text.
     */
    protected void sendMessage(long replyTo, long chatGroup, String message) {
    }

    /**
     * Empty here. A list tap passes the tapped item's id, which is the message id for items from
     * toCommentItem.
     */
    protected void openUser(long messageId) {
    }

    /** The message as its sender wrote it. */
    protected ListItem toCommentItem(Message message) {
        // The avatar is left unset when the message has none, because ImageUtils.getSmall reads
        // the resource without a null check. isMessage marks the item as built from a message.
        CommentItem item = new CommentItem();
        item.id = message.getId();
        item.userId = message.getSender();
        Resource avatarUrl = message.getSenderAvatarUrl();
        if (avatarUrl != null) {
            item.avatarUrl = ImageUtils.getSmall(avatarUrl);
        }
        item.displayName = message.getSenderDisplayname();
        item.content = message.getContent();
        item.date = message.getDate();
        item.isMessage = true;
        return item;
    }

    /**
     * Puts the item at the position unless an item with its id is listed already; true when it
     * was put.
     */
    protected boolean addItem(ListItem item, int position) {
        // Linear scan of every listed item. Adding a page of n messages to a list of m items costs
        // about n times m comparisons.
        for (ListItem listed : adapter.items) {
            if (listed.id == item.id) {
                return false;
            }
        }
        // position may equal the list size, which appends. ArrayList.add throws for anything
        // larger.
        adapter.items.add(position, item);
        return true;
    }

    /**
     * Fetches the page at offset and puts the messages not listed yet from position on. Nothing
     * happens while a page is loading.
     */
    protected void loadMessages(int offset, final int position) {
        // A call made while a request is out is dropped, not queued, and its offset and position
        // are lost.
        if (loading) {
            return;
        }
        loading = true;
        long userId = getUserId();
        // A user id of 0 is sent as null, so the request carries no user filter.
        presenter.getServerApi().listMessages(userId == 0 ? null : userId, getMessageType(), offset)
                .subscribe(new Observer<ListMessageApiResp>() {
                    @Override
                    public void onNext(ListMessageApiResp resp) {
                        loading = false;
                        // Only an empty page ends paging. A short non-empty page keeps paging on,
                        // so one more request is made past the last page.
                        more = !resp.getResults().isEmpty();
                        // at moves only past items that were inserted, so the page keeps its
                        // server order. Example: listed ids 5, 4, 3 and a page of 6, 5, 4 put 6 at
                        // index 0, then skip 5 and 4, giving 6, 5, 4, 3.
                        int at = position;
                        for (Message message : resp.getResults()) {
                            messagesById.put(message.getId(), message);
                            if (addItem(toCommentItem(message), at)) {
                                at++;
                            }
                        }
                        // One refresh for the whole page rather than one per item.
                        adapter.notifyChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the flag is reset and more is kept, so the next scroll to the end
                        // retries the same offset.
                        loading = false;
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be a UserActivity. The presenter comes from it, not from injection.
        setPresenter(((UserActivity) getActivity()).getPresenter());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.message_list_view, container, false);

        ListView listView = root.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's items directly, since no header rows are added to
                // this list.
                openUser(adapter.items.get(position).id);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int count) {
                // Example: 20 items with rows 12 to 19 on screen give 12 + 8 >= 20, so the page at
                // offset 20 is fetched and placed at index 20. count > 0 keeps an empty list from
                // loading ahead of onResume.
                if (count > 0 && first + visible >= count && more) {
                    loadMessages(count, count);
                }
            }
        });

        final EditText messageField = root.findViewById(R.id.messageField);
        root.findViewById(R.id.sendButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so blank input sends nothing. The field is cleared only after text was
                // handed on.
                String text = messageField.getText().toString().trim();
                if (text.length() > 0) {
                    sendMessage(0, 0, text);
                    messageField.setText("");
                }
            }
        });
        // Decided each time the view is built, from getUserId() at that moment.
        root.findViewById(R.id.sendBar).setVisibility(getUserId() == 0 ? View.GONE : View.VISIBLE);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume fetches offset 0 again. New messages go to the top, and items already
        // listed stay because addItem skips known ids.
        loadMessages(0, 0);
    }

    /**
     * Shows the listed items, each with its writer's avatar, name, text and time.
     */
    protected class MessageAdapter extends BaseAdapter {
        /**
         * Written directly by addItem and read by the click listener. notifyChanged must follow
         * any change so the ListView picks up the new size.
         */
        final List<ListItem> items = new ArrayList<>();

        public void notifyChanged() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id serves as the row id, so the id given to onItemClick equals
            // items.get(position).id.
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row has every field set again below, so nothing from its previous item
            // remains.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item, parent, false);
            // Every listed item must be a CommentItem. A subclass that overrides toCommentItem has
            // to keep to that for this cast.
            CommentItem item = (CommentItem) items.get(position);
            ImageLoader.getInstance().displayImage(item.avatarUrl, (ImageView) view.findViewById(R.id.iconImage));
            ((TextView) view.findViewById(R.id.titleText)).setText(item.displayName);
            ((TextView) view.findViewById(R.id.messageText)).setText(item.content);
            ((TextView) view.findViewById(R.id.subtitleText)).setText(item.date == null ? ""
                    : DateHelper.formatDateTime(item.date.toLocalDateTime()));
            return view;
        }
    }
}
