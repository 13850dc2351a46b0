/*
 * Lists messages in the user's own inbox, showing each one under the other party of the
 * conversation. toCommentItem and openUser make the same choice: when presenter.isFollowing is
 * true for the message's sender, they use the recipient, and otherwise they use the sender.
 */
package com.zenneno.gamecc.ui.user;

import listitem.CommentItem;
import listitem.ListItem;

import android.os.Bundle;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.util.ImageUtils;

import io.swagger.client.model.Message;
import io.swagger.client.model.Resource;

import javax.inject.Inject;

public class UserMeMessageFragment extends MessageListFragment {
    @Inject
    public UserMeMessageFragment() {
    }

    /**
     * Looks up the message stored under the given key and does nothing if there is none. Otherwise
     * it opens UserActivity on the chosen user with the message fragment extra.
     */
    @Override
    protected void openUser(long sender) {
        Message message = messagesById.get(sender);
        if (message == null) {
            return;
        }

        boolean opponentIsFollowing = presenter.isFollowing(message.getSender());

        startActivity(UserActivity.createIntent(getActivity(),
                opponentIsFollowing ? message.getRecipient() : message.getSender(),
                "com.zenneno.gamecc.extra.user.fragment.message"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    /**
     * When the sender test passes, the item uses the recipient's id, name and avatar and puts the
     * message_me string before the content; otherwise it uses the sender's. A missing avatar
     * Resource leaves avatarUrl unset.
     */
    @Override
    protected ListItem toCommentItem(Message message) {
        CommentItem commentItem = new CommentItem();
        commentItem.id = message.getId();
        long sender = message.getSender();

        if (presenter.isFollowing(sender)) {
            commentItem.userId = message.getRecipient();
            Resource smallUrl = message.getRecipientAvatarUrl();
            if (smallUrl != null) {
                commentItem.avatarUrl = ImageUtils.getSmall(smallUrl);
            }
            commentItem.displayName = message.getRecipientDisplayname();
            commentItem.content = getResources().getString(R.string.message_me) + message.getContent();
        } else {
            commentItem.userId = sender;
            Resource smallUrl = message.getSenderAvatarUrl();
            if (smallUrl != null) {
                commentItem.avatarUrl = ImageUtils.getSmall(smallUrl);
            }
            commentItem.displayName = message.getSenderDisplayname();
            commentItem.content = message.getContent();
        }
        commentItem.date = message.getDate();
        commentItem.isMessage = true;
        return commentItem;
    }
}
