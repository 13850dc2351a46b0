/*
 * Shows the conversation with the user held by the presenter and lets the viewer send that user
 * new messages. Loading starts in onActivityCreated. Each message sent is posted to the server
 * and, once the server returns it, inserted at the top of the list.
 */
package com.zenneno.gamecc.ui.user;

import android.os.Bundle;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.util.ToastUtils;

import io.swagger.client.model.Message;
import io.swagger.client.model.NewMessage;
import io.swagger.client.model.PostMessageApiResp;
import io.swagger.client.model.User;

import javax.inject.Inject;

import rx.Subscriber;

public class UserMessageFragment extends MessageListFragment {
    @Inject
    public UserMessageFragment() {
    }

    /**
     * Uses the text as both title and content, with the presenter's user as recipient; replyTo and
     * chatGroup are not read here.
     */
    @Override
    protected void sendMessage(long replyTo, long chatGroup, String message) {
        NewMessage newMessage = new NewMessage();
        newMessage.setTitle(message);
        newMessage.setContent(message);
        newMessage.setRecipient(presenter.getUserId());
        presenter.getServerApi().messagePostAsyn(newMessage).subscribe(new Subscriber() {
            // A reply without a message adds nothing. Otherwise the returned message is inserted
            // at position 0 and the adapter is told to refresh.
            public void handleResponse(PostMessageApiResp _response) {
                Message message = _response.getMessage();
                if (message != null) {
                    addItem(toCommentItem(message), 0);
                    adapter.notifyChanged();
                }
            }

            @Override
            public void onError(Throwable error) {
                ToastUtils.show(getActivity(), R.string.send_message_failed);
            }

            // The raw Subscriber passes an Object, so the response is cast before handling.
            @Override
            public void onNext(Object response) {
                handleResponse((PostMessageApiResp) response);
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    @Override
    protected String getMessageType() {
        return "unread";
    }

    @Override
    protected long getUserId() {
        return presenter.getUserId();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        User extraUser = presenter.getUser();
        // Without a User, neither is the title set nor are messages loaded.
        if (extraUser == null) {
            return;
        }

        getActivity().setTitle(getResources().getString(R.string.user_message_label) + extraUser.getDisplayname());

        loadMessages(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }
}
