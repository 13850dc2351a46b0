/*
 * Lets the user write a post with images, then sends it as a new post, an update or a deletion.
 * setData fills the draft newPost, either from an existing post or as a blank one, and
 * onCreateView copies that draft into the editor only if setData has already run. Picked images
 * are shown at once and uploaded through the presenter's BatchFileUploader. uploadedKeys maps each
 * image string to its stored object, and only images with an entry become attachments. On send,
 * validateAndSubmit checks login and text length, and submitPost then picks create, patch or
 * delete from whether post and newPost are null.
 */
package com.zenneno.gamecc.ui.post;

import de.greenrobot.event.EventBus;

import editor.BaseEditorFragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.util.AlertUtils;
import com.zenneno.gamecc.util.StrUtils;
import com.zenneno.gamecc.util.ToastUtils;

import events.MediaPickedEvent;

import io.swagger.client.model.Attachment;
import io.swagger.client.model.Location;
import io.swagger.client.model.NewAttachment;
import io.swagger.client.model.NewPost;
import io.swagger.client.model.Post;
import io.swagger.client.model.PostPostApiResp;
import io.swagger.client.model.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import picker.MediaPicker;

import rx.Subscriber;

// Editor for creating, updating or deleting a post
public class PostEditorFragment extends BaseEditorFragment implements PostContract.FragmentView {
    /**
     * Zero means no related host, so a new post goes to addSquarePost; any other value sends it to
     * addApphostPost with this id.
     */
    private long relatedId = 0L;
    /**
     * The existing post being edited; null puts the editor in create mode.
     */
    private Post post;
    private PostContract.Presenter presenter;
    /**
     * Draft sent to the server; null means either setData has not run or a delete was requested
     * through onDelete.
     */
    private NewPost newPost;
    private EditorListener listener;
    /**
     * When true at onCreate, the image picker opens as soon as the fragment is created.
     */
    private boolean pendingPick = false;
    private String[] sources;
    /**
     * Image string to stored object key, filled by successful uploads and by onCreateView for
     * existing attachments; an image still uploading or failed has no entry and is left out of the
     * post.
     */
    private Map uploadedKeys = new HashMap();

    @Inject
    public PostEditorFragment() {
        // Required empty public constructor
    }

    @Override
    protected void onTextChanged(String text) {

    }

    /**
     * Chooses the request from state: with no post it creates, with a post and a draft it patches,
     * and with a post but a null draft it deletes. Each branch tells the listener on success and
     * shows a toast on failure.
     */
    private void submitPost() {
        if (post == null) {
            (relatedId != 0L ?
                    presenter.getServerApi().addApphostPost(relatedId, this.newPost) :
                    presenter.getServerApi().addSquarePost(this.newPost)).subscribe(new Subscriber() {
                @Override
                public void onError(Throwable e) {
                    ToastUtils.show(getActivity(), R.string.hint_operationFailed);
                }

                // The created post comes wrapped in the response, so the listener is told only
                // when both listener and post are non-null.
                public void onSuccess(PostPostApiResp postPostApiResp) {
                    Post post = postPostApiResp.getCommentOrPost();
                    if (listener != null && post != null) {
                        listener.onSaved(post);
                    }
                }

                @Override
                public void onNext(Object o) {
                    // The raw Subscriber delivers Object, so onNext casts to the type this call
                    // returns and forwards to onSuccess; the same pattern repeats below.
                    onSuccess((PostPostApiResp) o);
                }

                @Override
                public void onCompleted() {
                }
            });
            return;
        }

        if (newPost != null) {
            presenter.getServerApi().patchPost(post.getId(), newPost).subscribe(new Subscriber() {
                @Override
                public void onError(Throwable e) {
                    ToastUtils.show(getActivity(), R.string.hint_updateFailed);
                }

                public void onSuccess(Post post) {
                    if (listener != null) {
                        listener.onSaved(post);
                    }
                }

                @Override
                public void onNext(Object o) {
                    onSuccess((Post) o);
                }

                @Override
                public void onCompleted() {
                }
            });
            return;
        }

        // Reached only when post is set and newPost is null, which onDelete arranges.
        presenter.getServerApi().deletePost(post.getId()).subscribe(new Subscriber() {
            @Override
            public void onError(Throwable e) {
                ToastUtils.show(getActivity(), R.string.hint_removeFailed);
                // The post stays, so the editor gets its draft back for further edits.
                setData(relatedId, post, listener);
            }

            public void onSuccess(Void aVoid) {
                if (listener != null) {
                    // The host gets onDeleted only after the server confirms the removal.
                    listener.onDeleted();
                }
            }

            @Override
            public void onNext(Object o) {
                onSuccess((Void) o);
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    private void validateAndSubmit() {
        // Logged-out users get the login prompt and nothing is sent.
        if (!this.presenter.isLoggedIn()) {
            AlertUtils.showNeedLogin(this.getActivity());
            return;
        }

        String text = this.getText();
        // Example: "hi there" has 8 characters and passes, while "hello" has 5 and is rejected
        // with a toast.
        if (text.length() < 8) {
            ToastUtils.show(this.getActivity(), R.string.hint_sentenceTooTinyToPost);
            return;
        }

        NewPost draft = this.newPost;
        // newPost is null while a delete request is pending or before setData, so nothing is
        // submitted.
        if (draft == null) {
            // newPost is null while a delete request is pending or before setData, so nothing is
            // submitted.
            return;
        }

        // The title is an excerpt of the text and the content is the full text.
        draft.setTitle(StrUtils.excerpt(text));
        draft.setContent(text);

        List list = new ArrayList();
        List files = this.getImages();
        // Example: with images [a, b] where only a has finished uploading, the list holds just a.
        for (Iterator it = files.iterator(); it.hasNext(); ) {
            String file = (String) it.next();
            if (this.uploadedKeys.containsKey(file)) {
                NewAttachment attachment = new NewAttachment();
                // The url is the same local string used as the uploadedKeys key, and ossObject is
                // the stored key returned by the upload.
                attachment.setType("photo");
                attachment.setUrl(file);
                attachment.setOssObject((String) this.uploadedKeys.get(file));
                list.add(attachment);
            }
        }

        // Replaces the draft's whole list, so images the user removed also drop out of an update.
        draft.setAttachments(list);
        submitPost();
    }

    @Override
    protected void pickImage() {
        // open the image picker
        MediaPicker.getInstance().show(this.getActivity());
    }

    @Override
    protected void onDelete() {
        super.onDelete();
        // newPost is only used as an indicator telling submitPost() that
        // we want to remove this post
        this.newPost = null;
        this.submitPost();
    }

    @Override
    protected void onPublishToSquareChanged(boolean publishToSquare) {
        super.onPublishToSquareChanged(publishToSquare);
        // Guarded because the draft is null before setData and after a delete request.
        if (newPost != null) {
            this.newPost.setPublishToSquare(publishToSquare);
        }
    }

    public void setPendingPick(boolean pendingPick) {
        this.pendingPick = pendingPick;
    }

    /**
     * Names of where the post goes (the app host); the first one titles the editor when its view
     * is created.
     */
    public void setSources(String[] sources) {
        this.sources = sources;
    }

    /**
     * Builds a fresh draft on every call, which is how the delete error handler gets an editable
     * draft back from post.
     */
    public void setData(long id, Post post, EditorListener listener) {
        this.newPost = ServerApi.newPost();
        this.listener = listener;
        this.post = post;
        this.relatedId = id;

        if (post != null) {
            // update an existing post
            List list = new ArrayList();
            // Each server attachment becomes a NewAttachment. One without a Resource keeps only
            // its type, and because onCreateView skips null URLs it is never shown.
            for (Iterator it = post.getAttachments().iterator(); it.hasNext();) {
                Attachment attachment = (Attachment) it.next();
                NewAttachment newAttachment = new NewAttachment();
                newAttachment.setType(attachment.getType());
                Resource resource = attachment.getUrl();
                if (resource != null) {
                    newAttachment.setUrl(resource.getOriginalUrl());
                    newAttachment.setOssObject(resource.getOssObject());
                }
                list.add(newAttachment);
            }

            newPost.setAttachments(list);
            newPost.setTitle(post.getTitle());
            newPost.setContent(post.getContent());
            newPost.setLocation(post.getLocation());

            // use original relatedId if possible
            Long origin = post.getRelatedId();
            // Priority for the related id: the post's own value, then id, else the post is
            // published to the square. Example: post relatedId 42 with id 7 gives 42; relatedId
            // null with id 7 gives 7; both zero sets publishToSquare.
            if (origin != null && origin.longValue() > 0L) {
                newPost.setRelatedId(origin);
            }
            else if (id > 0L) {
                newPost.setRelatedId(id);
            }
            else {
                newPost.setPublishToSquare(true);
            }
        }
        else {
            // create new post
            Location location = new Location();
            location.setCity("-");
            this.newPost.setLocation(location);

            // A new post with a related id stays off the square; without one it goes to the
            // square.
            if (id > 0L) {
                this.newPost.setRelatedId(id);
                this.newPost.setPublishToSquare(false);
            }
            else {
                this.newPost.setPublishToSquare(true);
            }
        }
    }

    public void setPresenter(PostContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PostCommentActivity, or the cast throws ClassCastException. onAttach
        // runs before onCreate, so the presenter is set before onCreate installs the upload
        // delegate.
        setPresenter(((PostCommentActivity) getActivity()).getPresenter());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for MediaPickedEvent delivery to onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);

        // Upload callbacks identify an image by localUri.toString(), the same string
        // onEventMainThread passes to addImage.
        presenter.getFileUploader().setDelegate(new BatchFileUploader.BatchFileUploaderDelegate() {
            @Override
            public Context getContext() {
                return PostEditorFragment.this.getContext();
            }

            @Override
            public void uploadFinish(BatchFileUploader.FileUploadInfo info, boolean success) {
                // Success fills the progress bar and records the stored key so the image becomes
                // an attachment; failure removes the image, so it cannot be sent.
                if (success) {
                    setImageProgress(info.localUri.toString(), 1.0D);
                    uploadedKeys.put(info.localUri.toString(), info.remoteInfo.getOssObject());
                }
                else {
                    ToastUtils.show(getActivity(), R.string.hint_uploadFailed);
                    removeImage(info.localUri.toString());
                }
            }

            @Override
            public void uploadProgress(BatchFileUploader.FileUploadInfo info, Double progress) {
                setImageProgress(info.localUri.toString(), progress);
            }
        });

        if (pendingPick) {
            // Cleared before picking so the picker opens only once per request.
            pendingPick = false;
            this.pickImage();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing first drops items already in the menu before the edit menu is inflated; the
        // send item is then retitled with word_post.
        menu.clear();
        menuInflater.inflate(R.menu.menu_edit_comment, menu);
        MenuItem menuItem = menu.findItem(R.id.action_send_comment);
        menuItem.setTitle(getResources().getString(R.string.word_post));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (sources != null) {
            // Only the first source names the screen, so a non-null array must have at least one
            // element.
            getActivity().setTitle(sources[0]);
        }
        // A null draft means setData has not run, so the editor stays empty.
        if (newPost != null) {
            this.setText(newPost.getContent());
            List<NewAttachment> attachments = newPost.getAttachments();
            for (Iterator it = attachments.iterator(); it.hasNext(); ) {
                NewAttachment attachment = (NewAttachment) it.next();
                String URL = attachment.getUrl();

                // Existing images count as already uploaded, so they are kept on send without
                // uploading again.
                if (URL != null) {
                    this.addImage(attachment.getUrl());
                    uploadedKeys.put(URL, attachment.getOssObject());
                }
            }
            // Delete is offered only for an existing post, and a null publishToSquare shows as
            // off.
            this.setDeletable(post != null);
            this.setPublishToSquare(Boolean.TRUE.equals(newPost.isPublishToSquare()));
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(MediaPickedEvent event) {
        Uri pickedPath = event.getUri();
        // The image is shown before the login check, so a logged-out user sees it but it is never
        // uploaded and never becomes an attachment.
        this.addImage(pickedPath.toString());

        if (!presenter.isLoggedIn()) {
            AlertUtils.showNeedLogin(getActivity());
            return;
        }

        presenter.getFileUploader().batchUpload(new Uri[]{pickedPath});
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is hidden for every menu item, including ones passed to the superclass.
        hideKeyboard();

        int itemId = item.getItemId();
        if (itemId == R.id.action_send_comment) {
            this.validateAndSubmit();
            return true;
        }

        if (itemId == R.id.action_report) {
            // The report item opens the "/report/" page in a WebViewActivity.
            getActivity().startActivity(WebViewActivity.newIntent(getActivity(), ServerApi.genGameCCUrl("/report/")));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Callbacks to the host after the server confirms a save or a delete.
     */
    interface EditorListener {
        void onDeleted();
        void onSaved(Post post);
    }
}
