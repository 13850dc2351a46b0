/*
 * Builds another user's page from the presenter's already loaded user: a title, a medium avatar,
 * the name, and two labels. Each label starts a new UserActivity for the same user id, one showing
 * the post screen and one the message screen. The presenter comes from the host UserActivity in
 * onAttach, which runs before onCreateView reads it.
 */
package com.zenneno.gamecc.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.UserMainViewBinding;
import com.zenneno.gamecc.ui.component.DialogFragment;
import com.zenneno.gamecc.util.ImageUtils;

import io.swagger.client.model.User;

import javax.inject.Inject;

/**
 * Another user's page: avatar and name, with links to the user's posts and to a chat with the
 * user. The presenter must hold the loaded user.
 */
public class UserFragment extends DialogFragment implements UserContract.FragmentView {
    private UserContract.Presenter presenter;
    private UserMainViewBinding binding;

    /**
     * Injectable, so the activity's Lazy can build it. The platform also needs this no-argument
     * form to recreate the fragment.
     */
    @Inject
    public UserFragment() {
    }

    public void setPresenter(UserContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be a UserActivity for this cast.
        setPresenter(((UserActivity) getActivity()).getPresenter());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.user_main_view, container, false);

        // Read once at creation, so later changes to the presenter's user do not reach this view.
        User user = presenter.getUser();
        getActivity().setTitle(user.getDisplayname());
        // getMedium reads the resource directly, so the null check has to come first.
        if (user.getAvatarUrl() != null) {
            ImageLoader.getInstance().displayImage(ImageUtils.getMedium(user.getAvatarUrl()), binding.avatarImage);
        }
        binding.nameText.setText(user.getDisplayname());
        // countText and followText serve as the two links.
        binding.countText.setText(R.string.user_posts_label);
        binding.countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open("com.zenneno.gamecc.extra.user.fragment.post");
            }
        });
        binding.followText.setText(R.string.user_send_message_label);
        binding.followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open("com.zenneno.gamecc.extra.user.fragment.message");
            }
        });
        return binding.getRoot();
    }

    private void open(String fragment) {
        // Starts a new UserActivity rather than swapping fragments here, so the back key returns
        // to this page.
        startActivity(UserActivity.createIntent(getActivity(), presenter.getUserId(), fragment));
    }
}
