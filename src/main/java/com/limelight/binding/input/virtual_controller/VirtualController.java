package com.limelight.binding.input.virtual_controller;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.limelight.nvstream.NvConnection;
import com.zenneno.gamecc.model.MoonlightLib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The on-screen controller drawn over the stream: its elements stand in the frame it is given.
 * The mode button steps Active, MoveButtons, ResizeButtons and back to Active. In the two edit
 * modes a touch drags an element or resizes it, and going back to Active saves the layout to its
 * profile in MoonlightLib's profile store.
 */
public class VirtualController {
    public enum ControllerMode {
        Active,
        MoveButtons,
        ResizeButtons
    }

    public interface VirtualControllerDelegate {
        void controllerModeChanged();

        void keyboardBeginToggle(boolean show);
    }

    private static final String[] NAMES = {"LS", "RS", "A", "B", "X", "Y"};
    private static final int[] COLOURS = {Color.DKGRAY, Color.GRAY, Color.GREEN, Color.RED, Color.BLUE, Color.YELLOW};
    /**
     * Left, top and size of each element as fractions of the screen's width, height and height, so
     * a layout fits any screen it is loaded on.
     */
    private static final float[][] DEFAULTS = {
            {0.05f, 0.55f, 0.3f}, {0.55f, 0.6f, 0.3f},
            {0.85f, 0.55f, 0.12f}, {0.9f, 0.4f, 0.12f}, {0.8f, 0.4f, 0.12f}, {0.85f, 0.25f, 0.12f}};
    private static final float MIN_SIZE = 0.05f;

    private final FrameLayout frameLayout;
    private final Context context;
    private final Map<String, float[]> places = new LinkedHashMap<>();
    private ControllerMode currentMode = ControllerMode.Active;
    private VirtualControllerDelegate delegate;

    /**
     * The profile the layout is saved to; empty or null for a new layout, which gets a free name
     * when it is first saved.
     */
    public String customProfile;
    /**
     * Whether the sticks stay where they are drawn rather than centring on the first touch.
     */
    public boolean fixStick;
    /**
     * 0 moves the pointer by the finger's travel, like a touchpad. Any other value puts the
     * pointer where a tap lands and starts a drag after 250 ms instead of 650 ms.
     */
    public int mouseMode = 0;

    /**
     * The layout editor passes no connection, as its elements are only moved and resized.
     */
    public VirtualController(NvConnection conn, FrameLayout layout, Context context) {
        this.frameLayout = layout;
        this.context = context;
        setDefaults();
    }

    public void setDelegate(VirtualControllerDelegate delegate) {
        this.delegate = delegate;
    }

    public ControllerMode getControllerMode() {
        return currentMode;
    }

    private void setDefaults() {
        for (int i = 0; i < NAMES.length; i++) {
            places.put(NAMES[i], DEFAULTS[i].clone());
        }
    }

    public void newConfiguration() {
        setDefaults();
        currentMode = ControllerMode.MoveButtons;
    }

    public void editConfiguration() {
        currentMode = ControllerMode.MoveButtons;
    }

    /**
     * Elements the profile doesn't hold keep their defaults.
     */
    public void loadProfile(String name) {
        setDefaults();
        try {
            JSONObject elements = MoonlightLib.exportProfile(context, name).optJSONObject("elements");
            for (int i = 0; elements != null && i < NAMES.length; i++) {
                JSONArray place = elements.optJSONArray(NAMES[i]);
                if (place != null) {
                    places.put(NAMES[i], new float[]{(float) place.getDouble(0), (float) place.getDouble(1), (float) place.getDouble(2)});
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new layout is named "Layout n" with the lowest n no profile has.
     */
    private void saveProfile() {
        try {
            if (customProfile == null || customProfile.isEmpty()) {
                List<String> names = MoonlightLib.allProfileNames(context);
                int n = 1;
                while (names.contains("Layout " + n)) {
                    n++;
                }
                customProfile = "Layout " + n;
            }
            JSONObject elements = new JSONObject();
            for (Map.Entry<String, float[]> entry : places.entrySet()) {
                float[] place = entry.getValue();
                elements.put(entry.getKey(), new JSONArray().put(place[0]).put(place[1]).put(place[2]));
            }
            MoonlightLib.importProfile(context, new JSONObject().put("name", customProfile).put("elements", elements));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void switchMode() {
        if (currentMode == ControllerMode.Active) {
            currentMode = ControllerMode.MoveButtons;
        } else if (currentMode == ControllerMode.MoveButtons) {
            currentMode = ControllerMode.ResizeButtons;
        } else {
            currentMode = ControllerMode.Active;
            saveProfile();
        }
        refreshLayout();
        if (delegate != null) {
            delegate.controllerModeChanged();
        }
    }

    /**
     * Rebuilds the elements and the mode button for the screen's current size.
     */
    public void refreshLayout() {
        frameLayout.removeAllViews();
        for (int i = 0; i < NAMES.length; i++) {
            TextView element = new TextView(context);
            element.setText(NAMES[i]);
            element.setGravity(Gravity.CENTER);
            element.setBackgroundColor(COLOURS[i]);
            element.setOnTouchListener(new ElementTouch(places.get(NAMES[i])));
            frameLayout.addView(element);
            place(element, places.get(NAMES[i]));
        }
        TextView modeButton = new TextView(context);
        modeButton.setText(currentMode.name());
        modeButton.setBackgroundColor(Color.WHITE);
        modeButton.setTextColor(Color.BLACK);
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMode();
            }
        });
        frameLayout.addView(modeButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    private void place(View element, float[] place) {
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        int size = Math.round(place[2] * screen.heightPixels);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.LEFT);
        params.leftMargin = Math.round(place[0] * screen.widthPixels);
        params.topMargin = Math.round(place[1] * screen.heightPixels);
        element.setLayoutParams(params);
    }

    public void show() {
        frameLayout.setVisibility(View.VISIBLE);
    }

    public void destroy() {
        frameLayout.removeAllViews();
    }

    /**
     * In MoveButtons a drag shifts the element by the finger's travel; in ResizeButtons the mean
     * of the travel right and down grows it, and travel left and up shrinks it.
     */
    private class ElementTouch implements View.OnTouchListener {
        private final float[] place;
        private final float[] start = new float[3];
        private float downX;
        private float downY;

        ElementTouch(float[] place) {
            this.place = place;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (currentMode == ControllerMode.Active) {
                return false;
            }
            DisplayMetrics screen = context.getResources().getDisplayMetrics();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getRawX();
                downY = event.getRawY();
                System.arraycopy(place, 0, start, 0, 3);
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (currentMode == ControllerMode.MoveButtons) {
                    place[0] = start[0] + dx / screen.widthPixels;
                    place[1] = start[1] + dy / screen.heightPixels;
                } else {
                    place[2] = Math.max(MIN_SIZE, start[2] + (dx + dy) / 2 / screen.heightPixels);
                }
                place(view, place);
            }
            return true;
        }
    }
}
