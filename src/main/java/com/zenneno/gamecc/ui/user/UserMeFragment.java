/*
 * Shows the user's profile as an editable form and gathers edits into a NewUser that callers read
 * through getChangedUser. The presenter is taken from UserActivity in onAttach, and its User is
 * copied into that NewUser in onCreate. createFormDescriptor builds the rows from that copy, so
 * those steps must run in that order for the form to show the current values. Row taps go through
 * onFormRowClick to logout, avatar picking, presenter calls or other activities, and edits come
 * back through onValueChanged. Avatar changes travel from the image picker over EventBus to the
 * presenter's BatchFileUploader, whose delegate writes the uploaded image back into the user and
 * the avatar row.
 */
package com.zenneno.gamecc.ui.user;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.AccountUpdateEvent;
import com.zenneno.gamecc.event.LogoutEvent;
import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.ui.component.FormFragment;
import com.zenneno.gamecc.ui.login.LoginActivity;
import com.zenneno.gamecc.util.AlertUtils;
import com.zenneno.gamecc.util.PreferenceUtils;
import com.zenneno.gamecc.util.ToastUtils;
import com.quemb.qmbform.descriptor.DataSource;
import com.quemb.qmbform.descriptor.DataSourceListener;
import com.quemb.qmbform.descriptor.FormDescriptor;
import com.quemb.qmbform.descriptor.FormItemDescriptor;
import com.quemb.qmbform.descriptor.RowDescriptor;
import com.quemb.qmbform.descriptor.SectionDescriptor;
import com.quemb.qmbform.descriptor.Value;

import io.swagger.client.model.NewUser;
import io.swagger.client.model.Resource;
import io.swagger.client.model.User;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import picker.ImagePicker;

import pickerevent.ImagePickedEvent;

public class UserMeFragment extends FormFragment implements UserContract.FragmentView {
    @Inject
    public UserMeFragment() {
    }

    private UserContract.Presenter presenter;

    /**
     * Editable copy of the profile; it starts empty, is filled from the presenter's User in
     * onCreate, and then takes each accepted edit or successful upload.
     */
    private NewUser user = new NewUser();
    /**
     * Set once any field really differs from the copy and never cleared here, so getChangedUser
     * keeps returning the user after the first change.
     */
    private boolean userChanged = false;
    /**
     * Kept so the upload callback can swap the shown image after the form is built.
     */
    private RowDescriptor avatarRow;
    /**
     * Kept so AccountUpdateEvent can replace the loading text; it is created even when its section
     * is left out of the form.
     */
    private RowDescriptor balanceRow;

    /**
     * Returns null when nothing has changed, so a caller can treat null as no update to send.
     */
    public NewUser getChangedUser() {
        return userChanged ? user : null;
    }

    public void setPresenter(UserContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Opens the image picker on the host activity and stores camera_allowed as true in the code
     * preferences; the picked image arrives later as an ImagePickedEvent.
     */
    private void allowCamera() {
        UserActivity activity = (UserActivity) getActivity();

        ImagePicker.getInstance().pick(activity);

        SharedPreferences sharedPreferences = PreferenceUtils.getCodePreferences(activity);
        PreferenceUtils.save(sharedPreferences.edit().putBoolean("camera_allowed", true));
    }

    /**
     * Maps a shown sex label back to the stored value, ignoring case; the third label, null or any
     * other text gives unknown.
     */
    private String toSexValue(String label) {
        if (label != null) {
            if (label.equalsIgnoreCase(getResources().getString(R.string.of_sex_female_label))) {
                return "female";
            } else if (label.equalsIgnoreCase(getResources().getString(R.string.of_sex_male_label))) {
                return "male";
            }
        }

        return "unknown";
    }

    /**
     * Reverse of toSexValue: female and male pick their labels, and anything else, including null
     * or unknown, shows the third label. Example: toSexLabel("MALE") returns the male label text.
     */
    private String toSexLabel(String value) {
        int sexLabelId = R.string.of_sex_niac_label;
        if (value != null) {
            if (value.equalsIgnoreCase("female")) {
                sexLabelId = R.string.of_sex_female_label;
            } else if (value.equalsIgnoreCase("male")) {
                sexLabelId = R.string.of_sex_male_label;
            }
        }
        return getResources().getString(sexLabelId);

    }

    private void onAvatarClick() {
        allowCamera();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        BatchFileUploader batchFileUploader = presenter.getFileUploader();

        // Points the presenter's uploader at this fragment so upload results update this form.
        batchFileUploader.setDelegate(new BatchFileUploader.BatchFileUploaderDelegate() {
            @Override
            public Context getContext() {
                return UserMeFragment.this.getContext();
            }

            @Override
            public void uploadFinish(BatchFileUploader.FileUploadInfo uploadInfo, boolean result) {
                // Progress is forced to full on both success and failure, so the activity's
                // indicator ends either way.
                UserActivity userActivity = (UserActivity) getActivity();
                userActivity.updateProgress(1.0);

                // On success the remote object and URL go into the user for saving, while the row
                // shows the local URI of the picked file.
                if (result) {
                    user.setOssObject(uploadInfo.remoteInfo.getOssObject());
                    user.setAvatarUrl(uploadInfo.remoteInfo.getImageUploadUrl());
                    userChanged = true;
                    avatarRow.getValue().setValue(uploadInfo.localUri.toString());
                } else {
                    ToastUtils.show(getActivity(), R.string.alert_image_upload_failed);
                }
            }

            // Progress values are passed on to UserActivity unchanged.
            @Override
            public void uploadProgress(BatchFileUploader.FileUploadInfo uploadInfo, Double progress) {
                UserActivity userActivity = (UserActivity) getActivity();
                userActivity.updateProgress(progress);
            }
        });

        presenter.release();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be UserActivity, since any other activity fails the cast. The presenter is
        // set here because onCreate reads from it next.
        setPresenter(((UserActivity) getActivity()).getPresenter());

        getActivity().setTitle(R.string.tab_user);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Copies only the fields this form edits, splitting the avatar Resource into its original
        // URL and storage object. With no User the copy stays empty and the rows start blank.
        User extraUser = presenter.getUser();
        if (extraUser != null) {
            Resource userAvatarUrl = extraUser.getAvatarUrl();
            if (userAvatarUrl != null) {
                user.setAvatarUrl(userAvatarUrl.getOriginalUrl());
                user.setOssObject(userAvatarUrl.getOssObject());
            }
            user.setPhone(extraUser.getPhone());
            user.setCity(extraUser.getCity());
            user.setDisplayname(extraUser.getDisplayname());
            user.setSex(extraUser.getSex());
            user.setSignature(extraUser.getSignature());
        }

        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each ImagePickedEvent while the fragment is
     * registered.
     */
    public void onEventMainThread(ImagePickedEvent getImageEvent) {
        Uri imageUri = getImageEvent.getUri();

        // A logged-out user gets a login prompt, and the picked image is dropped without
        // uploading.
        if (!presenter.isLoggedIn()) {
            AlertUtils.showNeedLogin(getActivity());
            return;
        }

        // Uploads the single picked image; the result comes back through the delegate set in
        // onActivityCreated.
        presenter.getFileUploader().batchUpload(new Uri[]{ imageUri });
    }

    /**
     * Tags are matched exactly, and rows without a tag or with an unknown tag do nothing. The
     * phone row only shows a toast, and password opens the reset screen with the stored phone.
     */
    @Override
    public void onFormRowClick(FormItemDescriptor rowDescriptor) {
        String tag = rowDescriptor.getTag();
        if (tag == null) {
            return;
        }

        if (tag.equals("logout_button")) {
            EventBus.getDefault().post(new LogoutEvent());
        } else if (tag.equals("avatar")) {
            onAvatarClick();
        } else if (tag.equals("balance")) {
            presenter.reset();
        } else if (tag.equals("bind_phone")) {
            startActivity(LoginActivity.createBindEmailIntent(getActivity()));
        } else if (tag.equals("phone")) {
            ToastUtils.show(getActivity(), R.string.alert_cannot_edit_phone);
        } else if (tag.equals("password")) {
            startActivity(LoginActivity.createResetPasswordIntent(getActivity(), user.getPhone()));
        } else if (tag.equals("membership")) {
            presenter.refresh();
        } else if (tag.equals("coupon")) {
            presenter.onResume();
        }
    }

    /**
     * Merges form edits into the user and marks it changed only when the new value differs from
     * the stored one.
     */
    @Override
    public void onValueChanged(RowDescriptor formRow, Value oldValue, Value newValue) {
        if (formRow.getTag().equals("sex")) {
            String sexLabel = newValue.getValue().toString();
            // Compares labels rather than values, so choosing the current option does nothing.
            // Example: with male stored, choosing the male label leaves userChanged false, while
            // choosing the female label stores female and sets it true.
            if (!toSexLabel(user.getSex()).equalsIgnoreCase(sexLabel)) {
                user.setSex(toSexValue(sexLabel));
                userChanged = true;
            }
        }
        // Rows that fail validation are skipped, leaving the stored name unchanged; city and
        // signature below follow the same rule.
        if (formRow.getTag().equals("name") && formRow.isValid()) {
            String name = newValue.getValue().toString();
            if (!name.equals(user.getDisplayname())) {
                user.setDisplayname(name);
                userChanged = true;
            }
        }
        if (formRow.getTag().equals("city") && formRow.isValid()) {
            String city = newValue.getValue().toString();
            if (!city.equals(user.getCity())) {
                user.setCity(city);
                userChanged = true;
            }
        }
        if (formRow.getTag().equals("signature") && formRow.isValid()) {
            String signature = newValue.getValue().toString();
            if (!signature.equals(user.getSignature())) {
                user.setSignature(signature);
                userChanged = true;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events are handled only while the
        // view exists.
        EventBus.getDefault().register(this);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected FormDescriptor createFormDescriptor() {
        FormDescriptor formDescriptor = FormDescriptor.newInstance();

        // info section
        SectionDescriptor infoSection = SectionDescriptor.newInstance("section_info", "");

        // Without a stored avatar URL, the row points at the bundled default avatar drawable.
        String url = user.getAvatarUrl() != null ? user.getAvatarUrl() : "drawable://" + R.drawable.ico_avatar;

        infoSection.addRow(avatarRow = RowDescriptor.newInstance("avatar", "imageInLine", getResources().getString(R.string.of_avatar_label), new Value(url)));

        RowDescriptor nameRow = RowDescriptor.newInstance("name", "detailTextInline", getResources().getString(R.string.of_name_label),new Value(user.getDisplayname()));

        // Name and city are limited to 8 characters and the signature to 30.
        nameRow.setMaxLength(8);

        infoSection.addRow(nameRow);

        final List<String> sexOptions = Arrays.asList(getResources().getString(R.string.of_sex_male_label),
                getResources().getString(R.string.of_sex_female_label),
                getResources().getString(R.string.of_sex_niac_label));

        // The row shows the label for the stored value, and the picker offers male, female and the
        // third label in that order.
        RowDescriptor sexRow = RowDescriptor.newInstance("sex", "selectorPickerDialog", getResources().getString(R.string.of_sex_label), new Value(toSexLabel(user.getSex())));

        sexRow.setDataSource(new DataSource() {
            @Override
            public void loadData(DataSourceListener listener) {
                listener.onDataSourceLoaded(sexOptions);
            }
        });
        infoSection.addRow(sexRow);

        RowDescriptor cityRow = RowDescriptor.newInstance("city", "detailTextInline", getResources().getString(R.string.of_city_label),new Value(user.getCity()));

        cityRow.setMaxLength(8);
        infoSection.addRow(cityRow);

        RowDescriptor signatureRow = RowDescriptor.newInstance("signature", "detailTextInline", getResources().getString(R.string.of_signature_label),new Value(user.getSignature()));

        signatureRow.setMaxLength(30);
        infoSection.addRow(signatureRow);
        formDescriptor.addSection(infoSection);

        // balance section
        SectionDescriptor balanceSection = SectionDescriptor.newInstance("section_balance", "");

        // Starts with loading text, which the balance replaces when an AccountUpdateEvent arrives.
        balanceSection.addRow(balanceRow = RowDescriptor.newInstance("balance", "detailInline", getResources().getString(R.string.of_balance_label),new Value(getResources().getString(R.string.of_loading_blance))));

        // The coupon and membership rows, and their sections, are added only when the presenter
        // has a User. The coupon text is the unused count followed by the unit string, for example
        // 3 and then the unit.
        User extraUser = presenter.getUser();
        if (extraUser != null) {
            balanceSection.addRow(RowDescriptor.newInstance("coupon", "detailInline", getResources().getString(R.string.of_coupon_unused_special_label),new Value(extraUser.getUnusedCouponCount() + getResources().getString(R.string.unit_coupon))));
            formDescriptor.addSection(balanceSection);
        }

        // membership section
        SectionDescriptor membershipSection = SectionDescriptor.newInstance("section_membership", "");
        User membershipUser = presenter.getUser();
        if (membershipUser != null) {
            // A null membership shows the none label instead.
            membershipSection.addRow(RowDescriptor.newInstance("membership", "detailInline", getResources().getString(R.string.of_membership_label), new Value(membershipUser.getMembership() == null ? getResources().getString(R.string.membership_none_label) : membershipUser.getMembership())));
            formDescriptor.addSection(membershipSection);
        }

        // security section
        SectionDescriptor securitySection = SectionDescriptor.newInstance("section_security", "");

        securitySection.addRow(RowDescriptor.newInstance("password", "detailInline", getResources().getString(R.string.of_password_label), new Value("")));
        formDescriptor.addSection(securitySection);

        // logout section
        SectionDescriptor logoutSection = SectionDescriptor.newInstance("section_logout", "");
        logoutSection.addRow(RowDescriptor.newInstance("logout_button", "buttonInline", getResources().getString(R.string.of_logout)));
        formDescriptor.addSection(logoutSection);

        // dummy section
        formDescriptor.addSection(SectionDescriptor.newInstance("section_dummy", ""));

        return formDescriptor;
    }

    /**
     * Writes the account balance as text into the balance row; balanceRow is null until the form
     * has been built.
     */
    public void onEventMainThread(AccountUpdateEvent accountUpdateEvent) {
        String balance = accountUpdateEvent.account.getBlance().toString();
        balanceRow.getValue().setValue(balance);
    }
}
