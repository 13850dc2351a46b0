/*
 * Main screen for one app host. It shows the host's title, id and status, two action buttons whose
 * roles depend on the presenter's state, a themed logo, and a pager of series split into pages of
 * nine. onActivityCreated draws the current state, registers on the default EventBus and asks the
 * presenter to reload. Each ApphostUpdateEvent then redraws the buttons, optionally redraws the
 * pages, and can fire the left button's action. Button actions are stored as Runnable tags, so
 * updateView can swap them without re-attaching listeners.
 */
package com.zenneno.gamecc.ui.apphost;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.ApphostMainViewBinding;
import com.zenneno.gamecc.event.ApphostUpdateEvent;
import com.zenneno.gamecc.ui.component.DialogFragment;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.zenneno.gamecc.ui.user.UserActivity;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.Series;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ApphostMainFragment extends DialogFragment implements ApphostContract.FragmentView {
    /**
     * Inflated in onCreateView. updateView, updatePages and applyTheme all dereference it, so they
     * can only run once the view exists.
     */
    private ApphostMainViewBinding binding;

    private ApphostContract.Presenter presenter;

    /**
     * Matches the status without regard to case; for example, "Serving" gives host_status_serving.
     * Any unmatched value gives an empty string, and status must be non-null.
     */
    private String getStatusText(String status) {
        if (status.equalsIgnoreCase("offline")) {
            return getResources().getString(R.string.host_status_offline);
        } else if (status.equalsIgnoreCase("idle")) {
            return getResources().getString(R.string.host_status_idle);
        } else if (status.equalsIgnoreCase("serving")) {
            return getResources().getString(R.string.host_status_serving);
        }
        return "";
    }

    private void updateView() {
        AppHost host = presenter.getCurrentHost();
        // Nothing is drawn until the presenter has a current host.
        if (host == null)
            return;

        final String status = host.getStatus();

        getActivity().setTitle(host.getTitle());
        // The family index replaces the title only while the icon is showing. Once an event with a
        // version code hides the icon, the title keeps showing that version reading.
        if (host.getFamilyIndex() != null && binding.iconImage.getVisibility() != View.GONE)
            binding.titleText.setText(""+host.getFamilyIndex());
        binding.subtitleText.setText("ID："+ host.getId() + " [" + getStatusText(status) + "]");
        // Both listeners read the button's tag at click time, so the Runnable stored by the latest
        // updateView is the one that runs; a null tag makes the click do nothing.
        binding.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable clickFunc = (Runnable)binding.leftButton.getTag();
                if (clickFunc != null)
                    clickFunc.run();
            }
        });
        binding.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable clickFunc = (Runnable)binding.rightButton.getTag();
                if (clickFunc != null)
                    clickFunc.run();
            }
        });

        // Defaults for every pass: the left button is enabled and the right one hidden. This
        // undoes a left button disabled by an earlier action, and the right button only reappears
        // in branches that give it an action.
        binding.leftButton.setEnabled(true);
        binding.rightButton.setVisibility(View.GONE);

        // States are checked in priority order: selecting, then select mode, then locked, then the
        // rest. A presenter reporting several flags gets the layout of the first one that matches.
        if (presenter.isSelecting()) {
            binding.leftButton.setText(R.string.abort);
            binding.leftButton.setTag(new Runnable() {
                @Override
                public void run() {
                    presenter.reset();
                }
            });
            // While selecting, the right button appears only when editing, offering unsubscribe
            // next to abort.
            if (presenter.isEditing()) {
                binding.rightButton.setText(R.string.unsubscribe);
                binding.rightButton.setEnabled(true);
                binding.rightButton.setVisibility(View.VISIBLE);
                binding.rightButton.setTag(new Runnable() {
                    @Override
                    public void run() {
                        presenter.unsubscribe();
                    }
                });
            }
        }
        else if (presenter.isSelectMode()) {
            binding.leftButton.setText(R.string.logout);
            binding.leftButton.setTag(new Runnable() {
                @Override
                public void run() {
                    // Disabling the button before calling the presenter blocks repeated taps until
                    // a later updateView enables it again.
                    binding.leftButton.setEnabled(false);
                    presenter.stopServer();
                }
            });
            binding.rightButton.setText(R.string.options);
            binding.rightButton.setEnabled(true);
            binding.rightButton.setVisibility(View.VISIBLE);
            binding.rightButton.setTag(new Runnable() {
                @Override
                public void run() {
                    binding.rightButton.setEnabled(false);
                    presenter.refresh();
                }
            });
        }
        else if (presenter.isLocked()) {
            binding.leftButton.setText(R.string.unlock);
            binding.leftButton.setTag(new Runnable() {
                @Override
                public void run() {
                    binding.leftButton.setEnabled(false);
                    presenter.stopServer();
                }
            });
            binding.rightButton.setText(R.string.options);
            binding.rightButton.setEnabled(true);
            binding.rightButton.setVisibility(View.VISIBLE);
            binding.rightButton.setTag(new Runnable() {
                @Override
                public void run() {
                    binding.rightButton.setEnabled(false);
                    presenter.refresh();
                }
            });
        }
        else {
            // Outside the special modes, editing always shows unsubscribe on the right; a sharing
            // host that is editing pairs it with unlock on the left.
            if (presenter.isEditing()) {
                binding.rightButton.setText(R.string.unsubscribe);
                binding.rightButton.setEnabled(true);
                binding.rightButton.setVisibility(View.VISIBLE);
                binding.rightButton.setTag(new Runnable() {
                    @Override
                    public void run() {
                        presenter.unsubscribe();
                    }
                });
            }
            // A sharing host that is not editing gets options on the right and a user dialog on
            // the left; a host that is not sharing gets only the rent button.
            if (presenter.isSharing()) {
                if (presenter.isEditing()) {
                    binding.leftButton.setText(R.string.unlock);
                    binding.leftButton.setTag(new Runnable() {
                        @Override
                        public void run() {
                            binding.leftButton.setEnabled(false);
                            presenter.stopServer();
                        }
                    });
                }
                else {
                    binding.rightButton.setText(R.string.options);
                    binding.rightButton.setEnabled(true);
                    binding.rightButton.setVisibility(View.VISIBLE);
                    binding.rightButton.setTag(new Runnable() {
                        @Override
                        public void run() {
                            binding.rightButton.setEnabled(false);
                            presenter.refresh();
                        }
                    });
                    binding.leftButton.setText(R.string.user);
                    binding.leftButton.setTag(new Runnable() {
                        @Override
                        public void run() {

                            // The dialog depends on the status captured when updateView ran.
                            // Offline offers a message to the owner, and serving offers stop_host
                            // through ApphostActivity.enterHost. Idle skips the dialog and starts
                            // the server at once, while any other status shows a dialog with no
                            // message and no positive button.
                            AlertDialog.Builder builder = LightAlertDialog.Builder.obtain(getContext());
                            builder.setTitle(R.string.user);
                            int message = 0;
                            if (status.equalsIgnoreCase("offline")) {
                                message = R.string.new_message_supplier_offline;
                                builder.setPositiveButton(R.string.message, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        startActivity(UserActivity.createIntent(getActivity(), host.getOwnerId(), "com.zenneno.gamecc.extra.user.fragment.message"));
                                        dialogInterface.dismiss();
                                    }
                                });
                            } else if (status.equalsIgnoreCase("serving")) {
                                message = R.string.logout_host_confirm;
                                builder.setPositiveButton(R.string.stop_host, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        ((ApphostActivity)getActivity()).enterHost();
                                        dialogInterface.dismiss();
                                    }
                                });
                            } else if (status.equalsIgnoreCase("idle")) {
                                presenter.startServer();
                                return;
                            }
                            if (message != 0)
                                builder.setMessage(message);
                            // Every dialog that is shown carries start_server and cancel.
                            builder.setNeutralButton(R.string.start_server, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    presenter.startServer();
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.show();
                        }
                    });
                }
            }
            else {
                binding.leftButton.setText(R.string.rent);
                binding.leftButton.setTag(new Runnable() {
                    @Override
                    public void run() {

                        // This dialog only gives the rent notice and can open a message page
                        // addressed to the host's owner.
                        AlertDialog.Builder builder = LightAlertDialog.Builder.obtain(getContext());
                        builder.setTitle(R.string.rent);
                        int message = R.string.rent_contact_notice;
                        builder.setMessage(message);
                        builder.setPositiveButton(R.string.message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                startActivity(UserActivity.createIntent(getActivity(), host.getOwnerId(), "com.zenneno.gamecc.extra.user.fragment.message"));
                                dialogInterface.dismiss();
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.show();
                    }
                });
            }
        }

        // The theme is reapplied on every redraw, so a changed themeId on the host restyles the
        // logo and the buttons.
        applyTheme(host.getThemeId());
    }

    /**
     * Nothing is paged until there is a current host.
     */
    private void updatePages() {
        AppHost host = presenter.getCurrentHost();
        if (host == null)
            return;

        List<Series> series = presenter.getItems();
        // The first call creates the adapter and binds the tab strip to the pager. Later calls
        // reuse that adapter and only swap in new data, so the tabs stay bound to the same pager.
        if (binding.viewPager.getAdapter() == null) {
            SeriesPagerAdapter adapter = new SeriesPagerAdapter(getChildFragmentManager());
            // setSeries runs after setHost, so the presenter's getItems list, not the host's top
            // series, is the one that gets paged.
            adapter.setHost(host);
            adapter.setSeries(series);
            binding.viewPager.setAdapter(adapter);
            binding.tabLayout.setViewPager(binding.viewPager);
        }
        else {
            SeriesPagerAdapter adapter = (SeriesPagerAdapter)binding.viewPager.getAdapter();
            adapter.setHost(host);
            adapter.setSeries(series);
            adapter.notifyDataSetChanged();
        }
    }

    private class SeriesPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Number of series shown on each page.
         */
        private int pageSize = 9;

        private List<Series> series;

        public  SeriesPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            series = new ArrayList<>();
        }

        /**
         * Each page is a new ApphostAppFragment, given the shared presenter, that page's slice of
         * series and its page index.
         */
        @Override
        public Fragment getItem(int position) {
            ApphostAppFragment fragment = new ApphostAppFragment();
            fragment.setPresenter(presenter);

            Series[] pageSeries = getSeriesPage(position);
            fragment.setSeries(pageSeries, position);
            return fragment;
        }

        /**
         * Returns the slice for one page. With 10 series, page 0 covers indexes 0 to 8 and page 1
         * only index 9; with no series, page 0 is an empty array.
         */
        public Series[] getSeriesPage(int page) {
            int begin = page * pageSize;
            int end = Math.min(begin + pageSize, series.size());
            return series.subList(begin, end).toArray(new Series[0]);
        }

        public void setHost(AppHost host) {
            this.series = host.getTopSeries();
        }

        public void setSeries(List<Series> series) {
            this.series = series;
        }

        /**
         * The page count rounds up, so 9 series give one page, 10 give two and 18 give two.
         */
        @Override
        public int getCount() {
            // an empty list still shows a single page
            return series.size() == 0 ? 1 : (series.size() + pageSize - 1) / pageSize;
        }

        /**
         * Runs when notifyDataSetChanged is called. A live ApphostAppFragment whose page index
         * still exists is refilled in place with its new slice and grid. One past the new page
         * count returns POSITION_NONE, so the pager drops it; for example, going from 19 series (3
         * pages) to 9 (1 page) removes the fragments for pages 1 and 2.
         */
        @Override
        public int getItemPosition(Object object) {
            int currentPosition = super.getItemPosition(object);
            if (object instanceof ApphostAppFragment) {
                ApphostAppFragment fragment = (ApphostAppFragment) object;
                int selectedIndex = fragment.getSelectedIndex();
                if (selectedIndex < getCount()) {
                    fragment.setSeries(getSeriesPage(selectedIndex), selectedIndex);
                    fragment.setupGrid();
                }
                else
                    currentPosition = POSITION_NONE;
            }
            return currentPosition;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Draws from the presenter's current state first, so the screen is filled before any event
        // arrives.
        updateView();
        updatePages();

        // Registered before reload, so an ApphostUpdateEvent posted as a result of reload reaches
        // this fragment. The matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);

        presenter.reload();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Requires an ApphostActivity host, and puts the presenter in place before
        // onActivityCreated uses it.
        setPresenter(((ApphostActivity)getActivity()).getPresenter());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.apphost_main_view, container, false);

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onActivityCreated, so events stop arriving once the
        // binding's views are torn down.
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus delivers this method on the main thread. The buttons are always redrawn,
     * but the pages only when the event reports an update.
     */
    public void onEventMainThread(ApphostUpdateEvent event) {
        updateView();
        if (event.getHasUpdate())
            updatePages();

        // A forced update runs whatever action the left button currently holds, but only while it
        // is enabled. An action that already disabled the button, such as stopServer, is therefore
        // not repeated.
        if (event.getForceUpdate()) {
            if (binding.leftButton.isEnabled()) {
                Runnable clickFunc = (Runnable) binding.leftButton.getTag();
                if (clickFunc != null)
                    clickFunc.run();
            }
        }

        // A version code hides the icon and shows the value followed by "ms" in the title; for
        // example, 120 becomes 120ms. updateView leaves that text in place from then on.
        if (event.hasVersionCode()) {
            binding.iconImage.setVisibility(View.GONE);
            binding.titleText.setText(event.getVersionCode().toString()+"ms");
        }
    }

    public void applyTheme(Long themeId) {
        // Any id outside 1 to 4, including null, falls back to 1; for example, 7 loads
        // gamecc-res/1.jpg.
        if (themeId == null || themeId < 1 || themeId > 4)
            themeId = 1L;
        // The logo asset is named after the theme id. If it cannot be opened, the IOException is
        // swallowed, and the logo and buttons keep their previous look.
        try (InputStream logoStream = getActivity().getAssets().open("gamecc-res/" + themeId + ".jpg")) {
            Drawable logo = Drawable.createFromStream(logoStream, null);
            binding.logoImage.setImageDrawable(logo);
            ColorStateList textColors = getResources().getColorStateList(R.color.text_light);
            int resId = R.drawable.format_button_round_blue_normal_light;
            // Themes 3 and 4 switch both buttons to dark text and the dark button background;
            // themes 1 and 2 keep the light ones.
            if (themeId == 3 || themeId == 4) {
                textColors = getResources().getColorStateList(R.color.text_dark);
                resId = R.drawable.format_button_round_blue_normal_dark;
            }
            binding.leftButton.setTextColor(textColors);
            binding.leftButton.setBackgroundResource(resId);
            binding.rightButton.setTextColor(textColors);
            binding.rightButton.setBackgroundResource(resId);
        }
        catch (IOException ex) {}
    }

    public void setPresenter(ApphostContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
