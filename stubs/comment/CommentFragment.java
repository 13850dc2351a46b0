// Replacement for an unserved comment-feed library: a fragment listing posts and comments
// (feed.PostItem, feed.CommentItem) with pull to refresh, loading more at the end of the list and
// a reply bar; taps on a row, a user, a link, a post's bless, related or comment count and a
// comment's reply go to the subclass's hooks.
package comment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import feed.CommentItem;
import feed.FeedItem;
import feed.PostItem;

import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommentFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    protected FeedList feedList;
    private final List<FeedItem> items = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout replyBar;
    private EditText replyField;
    private long replyCommentId;
    private long replyUserId;
    private boolean loading;

    /** A link in a post was tapped; threadId is the post's id. */
    protected void handleLink(String url, long threadId) {
    }

    protected void onUserClick(long userId) {
    }

    protected void onItemClick(long id) {
    }

    protected void onItemLongClick(long id) {
    }

    protected void onBlessClick(long postId) {
    }

    protected void onRelatedClick(long postId) {
    }

    /** A post's comment count was tapped. */
    protected void onQuoteRequested(long postId) {
    }

    /** A comment's reply was tapped. */
    protected void onReplyRequested(long commentId, long userId) {
    }

    /** The reply bar's text was sent to the current reply target. */
    protected void onSendComment(long toCommentId, long toUserId, String content) {
    }

    /** A view shown above the items; null for none. */
    protected View getHeaderView() {
        return null;
    }

    /** Pulled down: the subclass reloads and calls finishLoading. */
    @Override
    public void onRefresh() {
        loading = true;
        refreshLayout.setRefreshing(true);
    }

    /** The end of the list was reached: the subclass loads the next page and calls finishLoading. */
    public void onLoadMore() {
        loading = true;
    }

    protected void finishLoading() {
        loading = false;
        refreshLayout.setRefreshing(false);
        feedList.refreshItems();
    }

    protected void addItem(FeedItem item) {
        items.add(item);
    }

    protected void clearItems() {
        items.clear();
    }

    /** Redraws the item with this id, first putting item in its place when item is not null. */
    protected void refreshItem(long id, FeedItem item) {
        for (int i = 0; item != null && i < items.size(); i++) {
            if (items.get(i).id == id) {
                items.set(i, item);
            }
        }
        feedList.refreshItems();
    }

    /** Shows the reply bar, addressed to this comment (or post) and user. */
    protected void setReplyTarget(long commentId, long userId) {
        replyCommentId = commentId;
        replyUserId = userId;
        String hint = "Comment";
        for (FeedItem item : items) {
            if (item.id == commentId && item instanceof CommentItem) {
                hint = "Reply to " + ((CommentItem) item).userDisplayName;
            }
        }
        replyField.setHint(hint);
        replyBar.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setOnRefreshListener(this);
        feedList = new FeedList(context);
        refreshLayout.addView(feedList);
        root.addView(refreshLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        replyBar = new LinearLayout(context);
        replyBar.setVisibility(View.GONE);
        replyField = new EditText(context);
        replyBar.addView(replyField, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("Send");
        send.setOnClickListener(v -> {
            String content = replyField.getText().toString().trim();
            if (!content.isEmpty()) {
                replyField.setText("");
                onSendComment(replyCommentId, replyUserId, content);
            }
        });
        replyBar.addView(send);
        root.addView(replyBar);
        return root;
    }

    /** The list of items; it asks for more (onLoadMore) when scrolled to its end. */
    public class FeedList extends ListView {
        private final Items adapter = new Items();
        private final TextView footer;
        private boolean loadMoreEnabled;

        FeedList(Context context) {
            super(context);
            View header = getHeaderView();
            if (header != null) {
                addHeaderView(header);
            }
            footer = new TextView(context);
            footer.setText("Loading\u2026");
            footer.setPadding(24, 24, 24, 24);
            addFooterView(footer, null, false);
            setAdapter(adapter);
            footer.setVisibility(GONE);
            setOnItemClickListener((parent, view, position, id) -> {
                if (isItem(position)) {
                    onItemClick(id);
                }
            });
            setOnItemLongClickListener((parent, view, position, id) -> {
                if (isItem(position)) {
                    onItemLongClick(id);
                }
                return true;
            });
            setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    if (loadMoreEnabled && !loading && first + visible >= total) {
                        onLoadMore();
                    }
                }
            });
        }

        private boolean isItem(int position) {
            return position >= getHeaderViewsCount() && position - getHeaderViewsCount() < items.size();
        }

        public void setLoadMoreEnabled(boolean enabled) {
            loadMoreEnabled = enabled;
            footer.setVisibility(enabled ? VISIBLE : GONE);
        }

        public void refreshItems() {
            adapter.notifyDataSetChanged();
        }
    }

    private class Items extends BaseAdapter {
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
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FeedItem item = items.get(position);
            return item instanceof PostItem ? postView(parent.getContext(), (PostItem) item)
                    : commentView(parent.getContext(), (CommentItem) item);
        }
    }

    private View postView(Context context, final PostItem post) {
        LinearLayout row = rowView(context, post.userId, post.avatarUrl, post.userDisplayName, post.datetime);
        TextView body = text(context, row, links(Html.fromHtml(post.html != null ? post.html
                : post.title != null ? post.title : ""), post.id));
        body.setMovementMethod(LinkMovementMethod.getInstance());
        // Taps off the links reach the row.
        body.setFocusable(false);
        body.setClickable(false);
        body.setLongClickable(false);
        int size = (int) (96 * context.getResources().getDisplayMetrics().density);
        LinearLayout images = new LinearLayout(context);
        for (String url : post.previewUrls) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int height = post.imageWidth > 0 ? size * post.imageHeight / post.imageWidth : size;
            images.addView(image, new LinearLayout.LayoutParams(size, height));
            ImageLoader.getInstance().displayImage(url, image);
        }
        row.addView(images);
        if (post.relatedTitle != null) {
            text(context, row, post.relatedTitle).setOnClickListener(v -> onRelatedClick(post.id));
        }
        LinearLayout footer = new LinearLayout(context);
        row.addView(footer);
        text(context, footer, (post.blessed ? "\u2665 " : "\u2661 ") + post.blessCount)
                .setOnClickListener(v -> onBlessClick(post.id));
        text(context, footer, "  Comments " + post.commentCount).setOnClickListener(v -> onQuoteRequested(post.id));
        if (post.city != null) {
            text(context, footer, "  " + post.city);
        }
        return row;
    }

    private View commentView(Context context, final CommentItem comment) {
        LinearLayout row = rowView(context, comment.userId, comment.avatarUrl, comment.userDisplayName, comment.datetime);
        text(context, row, comment.refUserDisplayName == null ? comment.content
                : "@" + comment.refUserDisplayName + " " + comment.content);
        text(context, row, "Reply").setOnClickListener(v -> onReplyRequested(comment.id, comment.userId));
        return row;
    }

    /** A row with the author's avatar, name and time at its top. */
    private LinearLayout rowView(Context context, final long userId, String avatarUrl, String name, OffsetDateTime time) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(24, 16, 24, 16);
        LinearLayout author = new LinearLayout(context);
        row.addView(author);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        ImageView avatar = new ImageView(context);
        author.addView(avatar, size, size);
        ImageLoader.getInstance().displayImage(avatarUrl, avatar);
        avatar.setOnClickListener(v -> onUserClick(userId));
        text(context, author, name).setOnClickListener(v -> onUserClick(userId));
        text(context, author, time == null ? "" : "  " + TIME.format(time));
        return row;
    }

    private static TextView text(Context context, LinearLayout parent, CharSequence text) {
        TextView view = new TextView(context);
        view.setText(text);
        parent.addView(view);
        return view;
    }

    /** The text with each link sent to handleLink: the HTML's links, then the web addresses written out in it. */
    private CharSequence links(Spanned html, final long threadId) {
        SpannableStringBuilder text = new SpannableStringBuilder(html);
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 1) {
                // Linkify drops URLSpans, so it runs after the HTML's own links are taken.
                Linkify.addLinks(text, Linkify.WEB_URLS);
            }
            for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                final String url = span.getURL();
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                text.removeSpan(span);
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        handleLink(url, threadId);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }
}
