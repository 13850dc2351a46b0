/*
 * Shows the current host's app series in a grid and turns each tap into a presenter call or a
 * dialog. The hosting ApphostActivity hands over the presenter in onAttach, and onViewCreated then
 * builds the adapter and click listener through setupGrid. setSeries may arrive before or after
 * that point: the array is kept in a field, and refreshSeries does nothing until the adapter
 * exists. A tap first checks presenter.isSelecting(). Outside selecting, it acts on the host as a
 * whole through status or force-stop dialogs. Inside selecting, it selects, deselects or confirms
 * before replacing the current selection.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.ApphostAppViewBinding;
import com.zenneno.gamecc.ui.adapter.AppGridAdapter;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.zenneno.gamecc.ui.user.UserActivity;
import com.zenneno.gamecc.util.AlertUtils;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.Series;

import java.text.SimpleDateFormat;

public class ApphostAppFragment extends Fragment implements ApphostContract.FragmentView {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyy.MM.dd");

    private ApphostAppViewBinding binding;
    private AppGridAdapter adapter;
    /**
     * Last array passed to setSeries, kept so setupGrid can load it into the adapter when the view
     * is created after the data arrived.
     */
    private Series[] series;
    private ApphostContract.Presenter presenter;
    /**
     * Set only by setSeries and read back through getSelectedIndex; the grid logic in this class
     * does not consult it.
     */
    private int selectedIndex;

    /**
     * Shows the stop-confirmation dialog and runs action only from the positive button, before
     * dismissing. The negative button just dismisses, so cancelling leaves presenter state
     * untouched. The grid uses this before clearing a selection.
     */
    private void confirmThen(final Runnable action) {
        AlertDialog.Builder builder = LightAlertDialog.Builder.obtain(getActivity());
        builder.setTitle(R.string.stop_confirm_msg);
        builder.setPositiveButton(R.string.stop_btn_name, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                action.run();
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(R.string.stop_cancel_btn_name, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Replaces the adapter's items and redraws the grid only when the app ids appear to have
     * changed. It returns at once while the adapter is not built yet or series is null, so the
     * stored array is applied later by setupGrid.
     */
    private void refreshSeries(@Nullable Series[] series) {
        if(adapter == null || series == null) {
            return;
        }
        boolean notify = false;
        // A length change alone forces a redraw, and the break in the outer loop then skips the id
        // comparison. Example: 3 items shown and 4 supplied means notify without comparing ids.
        if(adapter.getCount() != series.length) {
            notify = true;
        }
        for(int i = 0; i < series.length; i ++) {
            if(notify) {
                break;
            }
            // Compares series[i] against each item currently in the adapter; one differing app id
            // sets notify. Example: shown [A], new [A] leaves notify false; shown [A], new [B]
            // sets it.
            for (int j = 0; j < adapter.getCount(); j++) {
                Series data = (Series) adapter.getItem(j);
                if (!data.getAppid().equals(series[i].getAppid())) {
                    notify = true;
                    break;
                }
            }
        }
        // The items are replaced even when notify stays false, so the adapter holds the new Series
        // objects even though the grid is not redrawn.
        adapter.setItems(series);
        if(notify) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the fragment to be hosted by ApphostActivity, otherwise it throws
        // ClassCastException. The presenter must be in place before onViewCreated, because
        // setupGrid passes it to the adapter and the click listener reads it.
        setPresenter(((ApphostActivity) getActivity()).getPresenter());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is inflated without attaching to container, because the fragment manager
        // adds the returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.apphost_app_view, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupGrid();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Builds the adapter, fills it from any stored series and wires the grid. If construction or
     * the first refresh throws, the trace is printed and the grid is left with no adapter and no
     * click listener.
     */
    public void setupGrid() {
    	try {
            adapter = new AppGridAdapter(this, presenter);
            refreshSeries(series);
        } catch(Exception ex) {
    	    ex.printStackTrace();
            return;
        }
        binding.gridView.setAdapter(adapter);
        binding.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Outside selecting, the tapped position is ignored and the dialog concerns the
                // current host.
                if(!presenter.isSelecting()) {
                    // An unlocked host with no select mode and no editing gets a status dialog;
                    // any other state offers a force stop instead.
                    if(!presenter.isLocked() && !presenter.isSelectMode() && !presenter.isEditing()) {
                        // on view
                        AppHost host = presenter.getCurrentHost();
                        // With no current host, a tap does nothing.
                        if(host == null) {
                            return;
                        }
                        String status = host.getStatus();
                        AlertDialog.Builder builder = LightAlertDialog.Builder.obtain(getContext());
                        builder.setTitle(R.string.general);
                        int messageId = 0;
                        // Three statuses are matched, case-insensitively. Offline offers messaging
                        // the owner, serving offers entering the host, and idle starts the server
                        // without any dialog. Any other status shows the dialog with no message,
                        // only reload and cancel.
                        if(status.equalsIgnoreCase("offline")) {
                            messageId = R.string.msg_is_offline;
                            builder.setPositiveButton(R.string.sw_message, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Opens the owner's user screen, with the extra string
                                    // choosing its message fragment.
                                    startActivity(UserActivity.createIntent(getActivity(), host.getOwnerId(),
                                            "com.zenneno.gamecc.extra.user.fragment.message"));
                                    dialogInterface.dismiss();
                                }
                            });
                        } else if(status.equalsIgnoreCase("serving")) {
                            messageId = R.string.host_in_use;
                            builder.setPositiveButton(R.string.enter, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    ((ApphostActivity) getActivity()).enterHost();
                                    dialogInterface.dismiss();
                                }
                            });
                        } else if(status.equalsIgnoreCase("idle")) {
                            // Idle starts the server directly and returns, so no dialog is built
                            // for this case.
                            presenter.startServer();
                            return;
                        }
                        // messageId stays 0 only for an unmatched status; the dialog then shows
                        // its title alone.
                        if(messageId != 0) {
                            builder.setMessage(messageId);
                        }
                        // Reload calls the same startServer used for an idle host.
                        builder.setNeutralButton(R.string.reload, new DialogInterface.OnClickListener() {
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
                    } else {
                        // Reached when the host is locked, in select mode or editing. The only
                        // action offered is stopServer.
                        AlertDialog.Builder builder = LightAlertDialog.Builder.obtain(getContext());
                        builder.setTitle(R.string.msg_cannot_finish_successfully);
                        builder.setPositiveButton(R.string.force_stop_server, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                presenter.stopServer();
                                dialogInterface.dismiss();
                            }
                        });
                        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.show();
                    }
                    return;
                }
                // The tapped Series is needed only while selecting, which is why the branch above
                // returns before this.
                final Series item = (Series) adapter.getItem(i);

                // The busy check is skipped for a locked host. Otherwise a busy series shows an
                // alert made of the busy text followed by the series name, and the tap stops
                // there.
                boolean busy = !presenter.isLocked() && presenter.isSeriesBusy(item);
                if(busy) {
                    AlertUtils.showAlert(getActivity(), getResources().getString(R.string.appid_is_busy) + item.getName());
                    return;
                }
                // on select
                if(presenter.isSelectMode()) {
                    // In select mode, a tap always removes the item from the selection rather than
                    // toggling it.
                    presenter.deselectSeries(item);
                    return;
                }
                // When the presenter is not busy, the item is selected at once with no dialog.
                if(!presenter.isBusy()) {
                    presenter.selectSeries(item);
                    return;
                }
                Resources res = getResources();
                AlertDialog.Builder builder = LightAlertDialog.Builder.obtain(getContext());
                builder.setTitle(R.string.hs_selected);
                // An already selected item can be kept with the positive button. The negative
                // button first asks for stop confirmation and then clears the whole selection.
                if(presenter.isAlreadySelected(item)) {
                    builder.setMessage(item.getName() + res.getString(R.string.server_running_in_play_mode_hint_part_1));
                    builder.setPositiveButton(R.string.selected, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            presenter.selectSeries(item);
                        }
                    });
                    builder.setNegativeButton(R.string.select_another_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            confirmThen(new Runnable() {
                                @Override
                                public void run() {
                                    presenter.clearSelection();
                                }
                            });
                        }
                    });
                } else {
                    builder.setMessage(R.string.server_running_in_play_mode_hint_part_2);
                    // A busy series that is not yet selected is selected directly. Otherwise the
                    // positive button asks for confirmation, then clears the selection and selects
                    // this item, replacing what was chosen.
                    if(presenter.isSeriesBusy(item)) {
                        builder.setPositiveButton(R.string.selected, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                presenter.selectSeries(item);
                            }
                        });
                    } else {
                        builder.setPositiveButton(R.string.select, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                confirmThen(new Runnable() {
                                    @Override
                                    public void run() {
                                        presenter.clearSelection();
                                        presenter.selectSeries(item);
                                    }
                                });
                            }
                        });
                    }
                    builder.setNegativeButton(R.string.hs_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                }
                builder.show();
            }
        });
        // Long presses on grid cells are routed to the fragment's context-menu callbacks.
        registerForContextMenu(binding.gridView);
        binding.gridView.requestFocus();
    }

    /**
     * Can be called before the view exists; the stored array is applied once setupGrid builds the
     * adapter.
     */
    public void setSeries(Series[] series, int selectedIndex) {
        this.series = series;
        this.selectedIndex = selectedIndex;
        refreshSeries(series);
    }

    /**
     * Called from onAttach; setupGrid and the click listener depend on this value being set before
     * the view is created.
     */
    public void setPresenter(ApphostContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
