// Replacement for an unserved post-editor library: a fragment with a text field, a strip of
// images (each with its upload progress and a "+" that asks the subclass to pick one), a
// "publish to square" switch and a delete button.
package editor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseEditorFragment extends Fragment {
    private final List<String> images = new ArrayList<>();
    private final Map<String, View> imageViews = new HashMap<>();
    private EditText textField;
    private LinearLayout imageStrip;
    private Switch publishSwitch;
    private Button deleteButton;

    protected abstract void pickImage();

    protected abstract void onTextChanged(String text);

    /** The delete button was confirmed. */
    protected void onDelete() {
        hideKeyboard();
    }

    protected void onPublishToSquareChanged(boolean publishToSquare) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int size = (int) (96 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        textField = new EditText(context);
        textField.setMinLines(5);
        textField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                BaseEditorFragment.this.onTextChanged(s.toString());
            }
        });
        root.addView(textField);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        imageStrip = new LinearLayout(context);
        Button add = new Button(context);
        add.setText("+");
        add.setOnClickListener(v -> pickImage());
        imageStrip.addView(add, size, size);
        scroll.addView(imageStrip);
        root.addView(scroll);
        publishSwitch = new Switch(context);
        publishSwitch.setText("Publish to square");
        publishSwitch.setOnCheckedChangeListener((button, checked) -> onPublishToSquareChanged(checked));
        root.addView(publishSwitch);
        deleteButton = new Button(context);
        deleteButton.setText("Delete");
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(v -> new AlertDialog.Builder(getActivity())
                .setMessage("Delete?")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onDelete())
                .setNegativeButton(android.R.string.cancel, null)
                .show());
        root.addView(deleteButton);
        // Each new view starts empty; the subclass fills it in (setText, addImage).
        images.clear();
        imageViews.clear();
        return root;
    }

    public String getText() {
        return textField.getText().toString();
    }

    public void setText(String text) {
        textField.setText(text);
    }

    /** The images in the order they were added. */
    public List<String> getImages() {
        return images;
    }

    public void addImage(String image) {
        images.add(image);
        if (imageStrip != null) {
            showImage(image);
        }
    }

    public void removeImage(String image) {
        images.remove(image);
        View view = imageViews.remove(image);
        if (view != null) {
            imageStrip.removeView(view);
        }
    }

    /** Upload progress of an image, 0 to 1; at 1 the bar goes away. */
    public void setImageProgress(String image, double progress) {
        View view = imageViews.get(image);
        if (view != null) {
            ProgressBar bar = (ProgressBar) ((FrameLayout) view).getChildAt(1);
            bar.setProgress((int) (progress * 100));
            bar.setVisibility(progress >= 1 ? View.GONE : View.VISIBLE);
        }
    }

    public void setDeletable(boolean deletable) {
        deleteButton.setVisibility(deletable ? View.VISIBLE : View.GONE);
    }

    public void setPublishToSquare(boolean publishToSquare) {
        publishSwitch.setChecked(publishToSquare);
    }

    public void hideKeyboard() {
        if (textField != null) {
            InputMethodManager imm = (InputMethodManager) textField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textField.getWindowToken(), 0);
        }
    }

    private void showImage(String image) {
        Context context = imageStrip.getContext();
        int size = imageStrip.getChildAt(0).getLayoutParams().width;
        FrameLayout frame = new FrameLayout(context);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(imageView);
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setVisibility(View.GONE);
        frame.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        imageStrip.addView(frame, imageStrip.getChildCount() - 1, new LinearLayout.LayoutParams(size, size));
        imageViews.put(image, frame);
        ImageLoader.getInstance().displayImage(image, imageView);
    }
}
