/*
 * Builds the entry login screen through data binding and routes the five buttons' clicks to
 * onClick, which picks the action by view id. Three of the actions post a LoginEvent on the
 * default EventBus with only a mode number for a subscriber to act on. The other two ask
 * LoginActivity to switch to the email screen or finish it.
 */
package com.zenneno.gamecc.ui.login;

import de.greenrobot.event.EventBus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.LoginMainViewBinding;
import com.zenneno.gamecc.event.LoginEvent;
import com.zenneno.gamecc.ui.component.DialogFragment;

import javax.inject.Inject;

/**
 * Entry login screen. The first three buttons post a LoginEvent with modes 1 to 3, the fourth
 * opens the email screen and the fifth closes the screen.
 */
public class LoginMainFragment extends DialogFragment implements View.OnClickListener {
    private LoginMainViewBinding binding;

    @Inject public LoginMainFragment() {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                // The three postLoginEvent methods differ only in the number given to LoginEvent,
                // so a new mode needs a button, a case here and a matching subscriber.
                postLoginEvent1();
                break;
            case R.id.secondButton:
                postLoginEvent2();
                break;
            case R.id.thirdButton:
                postLoginEvent3();
                break;
            case R.id.fourthButton:
                ((LoginActivity) getActivity()).showEmailFragment(true);
                break;
            case R.id.fifthButton:
                // Finishing the activity ends the whole login flow, not just this fragment.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding's root is the view returned below, and its button fields are the ones wired
        // to this listener.
        binding = DataBindingUtil.inflate(inflater, R.layout.login_main_view, container, false);

        inflater.inflate(R.layout.login_main_view, container, false);

        binding.thirdButton.setOnClickListener(this);
        binding.fourthButton.setOnClickListener(this);
        binding.fifthButton.setOnClickListener(this);
        binding.secondButton.setOnClickListener(this);
        binding.firstButton.setOnClickListener(this);

        initViews();
        this.getActivity().setTitle(R.string.loginTitle);
        return this.binding.getRoot();
    }

    private void initViews() {
    }

    private void postLoginEvent3() {
        LoginEvent event = new LoginEvent(3);
        EventBus.getDefault().post(event);
    }

    private void postLoginEvent2() {
        LoginEvent event = new LoginEvent(2);
        EventBus.getDefault().post(event);
    }

    private void postLoginEvent1() {
        LoginEvent event = new LoginEvent(1);
        EventBus.getDefault().post(event);
    }
}
