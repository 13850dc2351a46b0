/*
 * Turns broadcasts about connection changes and gamepad input into listener callbacks. onReceive
 * reports connect, disconnect and scan changes as state events. For input reports it builds an
 * AxisEvent from the eight-float array and sends it in one of three ways: straight to the
 * listener, through the custom key mapping in mapAxisToKeys, or through handleTouchpadEvent when a
 * four-element touch array arrives outside the original touch mode. Button arrays go to
 * handleKeyStates, which compares them with stored per-pad states and sends down and up edges
 * through dispatchKeyEvent, which also tracks held keys for composite matching. Touchpad,
 * held-flag and stick state live in static fields, so every instance of this receiver shares them.
 */
package com.xj.gamesir.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.xj.gamesir.sdk.AxisEvent;
import com.xj.gamesir.sdk.ButtonEvent;
import com.xj.gamesir.sdk.CompositeButtonEvent;
import com.xj.gamesir.sdk.G5TouchBtnsManager;
import com.xj.gamesir.sdk.GamesirIndex;
import com.xj.gamesir.sdk.IGameSirEventListener;
import com.xj.gamesir.sdk.InputInterceptor;
import com.xj.gamesir.sdk.MouseEvent;
import com.xj.gamesir.sdk.StateEvent;
import com.xj.gamesir.sdk.TouchData;
import com.xj.gamesir.sdk.bluetooth.ble.BluetoothBLeService;
import com.xj.gamesir.sdk.bluetooth.ble.Gamesir;
import com.xj.gamesir.sdk.bluetooth.DebugLog;
import com.xj.gamesir.sdk.floatwindow.BleConnectionState;
import com.xj.gamesir.sdk.floatwindow.CustomKeyMapView;
import com.xj.gamesir.sdk.model.TouchMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.LinkedBlockingQueue;

public class CodeReceiverHelper extends BroadcastReceiver {
    /**
     * Mode 1 makes onReceive drop every broadcast; any other value lets it process them.
     */
    private int mode = 2;
    private IGameSirEventListener listener;
    private SparseArray keyMap = new SparseArray();
    /**
     * Maps a gamepad index to a SparseIntArray holding the last state (0 or 1) of each raw button
     * position; handleKeyStates creates each entry the first time it sees that index.
     */
    private SparseArray gamepadKeyStates = new SparseArray();
    private int[] touchAxisStates = new int[40];
    private int touchIndex = -1;

    private static int[] touchpadIndexOffsets = new int[] {0, 0, 0, 0};
    /**
     * Indexed by (gamepadIndex - 1) % 3. A 0 means no key array has been seen yet for that slot,
     * and handleKeyStates then only sets the flag to 1 without dispatching anything.
     */
    private static int[] keyHeldFlags = new int[] {0, 0, 0, 0};
    /**
     * Last reported pressed state (0 or 1) per stick-direction key code. It is static because
     * mapAxisToKeys is static, and it lets that method send a down only on the 0-to-1 change and
     * an up only on the return to 0.
     */
    private static Map lastStickKeyStates = new HashMap();
    /**
     * Outer key is the normalized gamepad index 1 to 3. The value is a map from position to a
     * composite definition list, whose first element is the name and whose other elements are key
     * codes as strings. findCompositeName reads positions 0, 1 and so on up to size - 1, so the
     * inner map needs consecutive integer keys starting at 0.
     */
    public static Map compositeKeyMap = new LinkedHashMap();
    /**
     * Per normalized gamepad index, the key codes currently held, stored as strings in press
     * order; resetCompositeLists refills it with empty lists for indices 1 to 4.
     */
    private Map compositeKeyLists = new LinkedHashMap();
    /**
     * Touch button index picked on the first contact of a touch, or -1 for none. A nail button
     * keeps its index after the finger lifts, so the queued samples can be replayed on that lift
     * packet.
     */
    private static int activeTouchButton = -1;
    /**
     * True from the accepted first contact until a packet arrives whose two coordinates are both
     * 0.
     */
    private static boolean touchPressed = false;
    /**
     * Recent translated samples for the active nail button, capped at that button's nail count.
     * Each TouchData holds x, y and the uptime at which it was queued.
     */
    private static LinkedBlockingQueue touchQueue = new LinkedBlockingQueue() {
    };
    /**
     * Holds the samples taken from touchQueue that fall inside the nail time window; popping
     * returns them newest first.
     */
    private static Stack nailedTouches = new Stack<TouchData>();
    /**
     * Uptime of the newest sample added to touchQueue. The nail replay window is measured back
     * from this value.
     */
    private static long lastTouchTime;
    /**
     * Supplies the touch mode and the per-button settings read by the touchpad path;
     * setTouchBtnsManager can replace it for all instances.
     */
    private static G5TouchBtnsManager touchBtnsManager = G5TouchBtnsManager.getInstance();
    private static boolean firstReservedFlag = false;
    private static boolean secondReservedFlag = false;
    private static boolean thirdReservedFlag = false;
    private static int firstReservedIndex = -1;
    private static int secondReservedIndex = -1;
    private static long lastNailTime = -1L;

    /**
     * The listener receives every callback this receiver produces; passing mode 1 makes onReceive
     * do nothing.
     */
    public CodeReceiverHelper(int mode,IGameSirEventListener listener) {
        this.mode = mode;
        this.listener = listener;

        for (int i = 0; i < touchAxisStates.length; i++) {
            touchAxisStates[i] = 0;
        }
    }

    /**
     * Empties the held-key lists and gives indices 1 to 4 a fresh empty list each.
     * onCompositeKeyDown adds to these lists without a null check, so this must run before the
     * first key event. It runs from setCompositeKeyMap and on each connect and disconnect
     * broadcast.
     */
    private void resetCompositeLists() {
        if (this.compositeKeyLists != null) {
            this.compositeKeyLists.clear();
        }

        for (int i = 1; i <= 4; ++i) {
            if (this.compositeKeyLists.get(i) == null) {
                ArrayList keys = new ArrayList();
                this.compositeKeyLists.put(i, keys);
            }
        }
    }

    /**
     * Stamps the action and key code onto the caller's ButtonEvent, updates composite tracking,
     * then delivers the key. Action 0 is a press and any other value a release. On a press the key
     * joins the held list, and if the held set now equals a composite, a CompositeButtonEvent with
     * action 0 goes out first. On a release the match is looked up before the key is removed, so
     * releasing any key of a completed combo reports that combo with action 1.
     */
    private void dispatchKeyEvent(int action, int keyCode, ButtonEvent event) {
        event.setKeyEvent(new KeyEvent(action, keyCode));
        event.setAction(action);
        event.setKeyCode(keyCode);
        String name;
        CompositeButtonEvent buttonEvent;
        if (action == 0) {
            name = this.onCompositeKeyDown(event.getGamepadIndex(), keyCode);
            if (name != null) {
                buttonEvent = new CompositeButtonEvent();
                buttonEvent.setCompositeName(name);
                buttonEvent.setEventTime(System.currentTimeMillis());
                buttonEvent.setAction(0);
                buttonEvent.setGamepadIndex(event.getGamepadIndex());
                this.listener.onGamesirCompositeButtonEvent(buttonEvent);
            }
        } else {
            name = this.onCompositeKeyUp(event.getGamepadIndex(), keyCode);
            if (name != null) {
                buttonEvent = new CompositeButtonEvent();
                buttonEvent.setCompositeName(name);
                buttonEvent.setEventTime(System.currentTimeMillis());
                buttonEvent.setAction(1);
                buttonEvent.setGamepadIndex(event.getGamepadIndex());
                this.listener.onGamesirCompositeButtonEvent(buttonEvent);
            }
        }

        // With custom mapping on, the key is replaced by each code in its skill list, and codes
        // that target axes also produce an AxisEvent. A key with no skill list is then not
        // delivered at all.
        if (!InputInterceptor.enableKeyCustMap) {
            this.listener.onGamesirButtonEvent(event);
        } else {
            dispatchButtonWithAxis(event, true, this.listener);
        }

    }

    /**
     * In ABXY mode the right-stick fields are zeroed here on every dispatch, which also discards
     * any touch positions that handleTouchpadEvent placed in them.
     */
    private void dispatchAxisEvent(AxisEvent event) {
        if (touchBtnsManager.mode == TouchMode.ABXYMode) {
            event.setRight3DZ(0.0f);
            event.setRight3DRZ(0.0f);
        }

        this.listener.onGamesirAxisEvent(event);
    }

    /**
     * Turns a full array of button states (1 = pressed) into edge events by comparing each
     * position with the stored state for this pad. Example: stored {0,1} and incoming {1,0} give a
     * down for mapKeyCode(0), then an up for mapKeyCode(1), and the stored state becomes {1,0}.
     * Unchanged positions produce nothing, and the same event object carries every edge in turn.
     * extraStates is not read.
     */
    private void handleKeyStates(int[] keyStates, ButtonEvent event, int[] extraStates) {
        if (this.gamepadKeyStates.get(event.getGamepadIndex()) == null) {
            SparseIntArray stateArray = new SparseIntArray();
            this.gamepadKeyStates.put(event.getGamepadIndex(), stateArray);
        }

        // The first array seen for a slot only sets the flag; nothing is dispatched or stored, so
        // a button held in it is reported as down by the next array. Because the slot is (index -
        // 1) % 3, indices 1 and 4 share one flag.
        if (keyHeldFlags[(event.getGamepadIndex() - 1) % 3] == 0) {
            keyHeldFlags[(event.getGamepadIndex() - 1) % 3] = 1;
        } else {
            DebugLog.d("keycode length:" + keyStates.length);

            for (int i = 0; i < keyStates.length; ++i) {
                if (keyStates[i] == 1) {
                    // Only a stored state other than 1 produces a down, so a button held across
                    // many packets fires once.
                    if (((SparseIntArray) this.gamepadKeyStates.get(event.getGamepadIndex())).get(i) != 1) {
                        this.dispatchKeyEvent(0, this.mapKeyCode(i), event);
                        ((SparseIntArray) this.gamepadKeyStates.get(event.getGamepadIndex())).put(i, 1);
                    }
                } else if (((SparseIntArray) this.gamepadKeyStates.get(event.getGamepadIndex())).get(i) != 0) {
                    this.dispatchKeyEvent(1, this.mapKeyCode(i), event);
                    ((SparseIntArray) this.gamepadKeyStates.get(event.getGamepadIndex())).put(i, 0);
                }
            }

        }
    }

    /**
     * Handles a four-element touch array when the touch mode is not original. touch[1] and
     * touch[2] are the coordinates, with both 0 meaning no contact; touch[3] is 1 when the pad is
     * clicked; touch[0] is not read. The first contact picks a touch button from the point. While
     * the button stays active, the point becomes right-stick values and the button's slot in keys
     * is set before keys go to handleKeyStates. For nail buttons, samples are queued during
     * movement and replayed as axis events at lift.
     */
    private void handleTouchpadEvent(int[] touch, int[] keys, int gamepadIndex, AxisEvent event) {
        if (touch.length == 4) {
            int idx;
            // A button is chosen only at the start of a touch; later packets keep
            // activeTouchButton until the lift.
            if (!touchPressed) {
                idx = Gamesir.touchpadTouchPoint(touch[1], touch[2]);
                boolean needDown = touchBtnsManager.isNeedDown(G5TouchBtnsManager.G5BtnID.valueOf(idx));
                if (touch[1] != 0 && touch[2] != 0) {//both not 0
                    // A button that isNeedDown marks as needing a press starts a touch only when
                    // the click flag touch[3] is 1; any other button starts on contact alone.
                    if (!needDown || (needDown && touch[3] == 1)) {//不需要点击的,需要点击且点击的
                        activeTouchButton = idx;
                        touchPressed = true;
                        Gamesir.setNowPressedButtonIndex(activeTouchButton + 1);
                        Gamesir.setFirstPoint(touch[1], touch[2]);
                        touchBtnsManager.apply(G5TouchBtnsManager.G5BtnID.valueOf(activeTouchButton));
                        // Starting a new touch discards samples left over from the previous one,
                        // so the nail replay uses only this touch's movement.
                        touchQueue.clear();
                        nailedTouches.clear();
                    }
                }
            }

            if (touch[1] == 0 && touch[2] == 0) {//绝对0 0
                // On lift the ignored and pressed status are reset and touchPressed is cleared. A
                // nail button stays in activeTouchButton so that the else branch below can replay
                // its queued samples and release it in this same packet.
                Gamesir.resetIgnoredStatus();
                Gamesir.resetNowPressedStatus();

                //抬手回中右屏松手.
                if (!touchBtnsManager.isIsnail(G5TouchBtnsManager.G5BtnID.valueOf(activeTouchButton))) {
                    activeTouchButton = -1;
                }

                touchPressed = false;
                lastNailTime = -1L;
            }

            // No active button: the right stick is zeroed whether or not there is contact, keys go
            // out unchanged, and the early return keeps the final dispatch at the end from sending
            // the axis event a second time.
            if (activeTouchButton == -1) {
                if (touch[1] == 0 && touch[2] == 0) {
                    event.setRight3DZ(0.0f);
                    event.setRight3DRZ(0.0f);
                } else {
                    Gamesir.translatePoint(touch[1], touch[2], -1);
                    event.setRight3DZ(0.0f);
                    event.setRight3DRZ(0.0f);
                }

                DebugLog.d("mSppLister axisEvent1:" + event.getRight3DZ() + ", " + event.getRight3DRZ());
                this.dispatchAxisEvent(event);
                ButtonEvent buttonEvent = new ButtonEvent();
                buttonEvent.setEventTime(System.currentTimeMillis());
                buttonEvent.setGamepadIndex(GamesirIndex.getGamapadIndex(gamepadIndex));
                this.handleKeyStates(keys, buttonEvent, null);
                return;
            } else {
                int contact;
                //吸附点击
                if (touchBtnsManager.isIsnail(G5TouchBtnsManager.G5BtnID.valueOf(activeTouchButton)) && !touchPressed) {
                    int nailtime = touchBtnsManager.getNailtime(G5TouchBtnsManager.G5BtnID.valueOf(activeTouchButton));
                    int i;
                    // The size is read once before draining, so the loop calls take exactly as
                    // many times as there were entries.
                    int queued = touchQueue.size();
                    for (i = 0; i < queued; i++) {
                        try {
                            TouchData takeData = (TouchData) touchQueue.take();

                            if (lastTouchTime - takeData.time < nailtime) {
                                nailedTouches.push(takeData);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    int kept = nailedTouches.size();
                    for (i = 0; i < kept; i++) {
                        TouchData pop = (TouchData) nailedTouches.pop();
                        event.setRight3DZ(pop.x);
                        event.setRight3DRZ(pop.y);

                        this.dispatchAxisEvent(event);
                        DebugLog.d("mSppLister axisEvent0:" + event.getRight3DZ() + ", " + event.getRight3DRZ());
                    }

                    // Clearing the slot and the active button makes handleKeyStates below report
                    // an up for the nail button.
                    int keyIdx = adjustTouchIndex(activeTouchButton);
                    if (keyIdx >= 0 && keyIdx < keys.length) {
                        keys[keyIdx] = 0;
                    }
                    activeTouchButton = -1;
                    touchPressed = false;
                } else {
                    // The slot follows contact: 1 while either coordinate is nonzero, 0 when both
                    // are zero.
                    if (touch[1] != 0 || touch[2] != 0) {
                        contact = 1;
                    } else {
                        contact = 0;
                    }

                    // adjustTouchIndex moves the six TouchpadTouchE buttons up by 33. The bounds
                    // check stops any index from writing outside keys, including -1.
                    int keyIdx = adjustTouchIndex(activeTouchButton);
                    if (keyIdx >= 0 && keyIdx < keys.length) {
                        keys[keyIdx] = contact;
                    }
                }

                ButtonEvent buttonEvent = new ButtonEvent();
                buttonEvent.setEventTime(System.currentTimeMillis());
                buttonEvent.setGamepadIndex(GamesirIndex.getGamapadIndex(gamepadIndex));
                this.handleKeyStates(keys, buttonEvent, null);

                // The translated point is sent only while the touch is held, a button is active,
                // and isMoveOutIgnoredArea accepts the point; in every other case the stick is
                // zeroed.
                if (!touchPressed || !Gamesir.isMoveOutIgnoredArea(touch[1], touch[2]) || activeTouchButton == -1) {
                    event.setRight3DZ(0.0f);
                    event.setRight3DRZ(0.0f);
                } else {
                    float[] p = Gamesir.translatePoint(touch[1], touch[2], activeTouchButton);
                    if (touchBtnsManager.isIsnail(G5TouchBtnsManager.G5BtnID.valueOf(activeTouchButton))) {
                        int nailcount = touchBtnsManager.getNailcount(G5TouchBtnsManager.G5BtnID.valueOf(activeTouchButton));

                        // The queue keeps at most nailcount samples. Example: with nailcount 3 and
                        // three samples queued, the oldest is removed, leaving the two newer
                        // samples plus this one.
                        if (touchQueue.size() >= nailcount) {
                            try {
                                touchQueue.take();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // Uses uptime, the clock that the replay window in the lift branch is
                        // measured against.
                        lastTouchTime = SystemClock.uptimeMillis();
                        TouchData nowTouchData = new TouchData(p[0], p[1], lastTouchTime);
                        touchQueue.add(nowTouchData);
                    }

                    event.setRight3DZ(p[0]);
                    event.setRight3DRZ(p[1]);
                }
            }
        }

        // A lift always zeroes the stick for the final dispatch, whatever the branches above set.
        if (touch[1] == 0 && touch[2] == 0) {//绝对0 0
            event.setRight3DZ(0.0f);
            event.setRight3DRZ(0.0f);
        }

        this.dispatchAxisEvent(event);
        DebugLog.d("mSppLister axisEvent2:" + event.getRight3DZ() + ", " + event.getRight3DRZ());

    }

    /**
     * composite is one composite definition: element 0 is its name and the rest are key codes as
     * strings. It matches when the held list has exactly that many keys and contains each of them,
     * in any order. Example: ["Combo", "A", "B"] matches held ["B", "A"] but not ["A", "B", "C"].
     */
    private boolean compositeMatches(List composite, List heldKeys) {
        if (composite.size() - 1 != heldKeys.size()) {
            return false;
        } else {
            for (int i = 1; i < composite.size(); ++i) {
                if (!heldKeys.contains(composite.get(i))) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Converts stick positions into per-direction key values and routes them through the custom
     * key mapping. In hideExtraKeys mode each stick becomes a single key with value 0 or 1.
     * Otherwise each stick direction becomes its own key, whose value is the magnitude beyond a
     * 0.1 dead zone. Unless showDefaults is set, changes in these values are sent as button
     * events. The axis event is then cleared, rebuilt from the targets named in each active key's
     * skill list, and sent.
     */
    public static void mapAxisToKeys(AxisEvent event, IGameSirEventListener listener) {
        float left3DX = event.getLeft3DX();
        float left3DY = event.getLeft3DY();
        float right3DZ = event.getRight3DZ();
        float right3DRZ = event.getRight3DRZ();
        Map keyMap = new HashMap();

        if (CustomKeyMapView.hideExtraKeys) {
            // A stick counts as active if either component exceeds 0.1 in magnitude; for example,
            // (0.05, -0.3) gives 1.
            if (!(Math.abs(left3DX) > 0.1) && !(Math.abs(left3DY) > 0.1)) {
                keyMap.put(131072, 0.0F);
            } else {
                keyMap.put(131072, 1.0F);
            }

            if (!(Math.abs(right3DZ) > 0.1) && !(Math.abs(right3DRZ) > 0.1)) {
                keyMap.put(262144, 0.0F);
            } else {
                keyMap.put(262144, 1.0F);
            }
        } else {
            // Each of the eight direction keys carries the positive magnitude on its own side. For
            // example, a left X of -0.6 puts 0.6 on key 1048576 and 0 on key 4194304.
            if (event.getLeft3DY() > 0.1) {
                keyMap.put(8388608, event.getLeft3DY());
            } else {
                keyMap.put(8388608, 0.0F);
            }

            if (event.getLeft3DX() < -0.1) {
                keyMap.put(1048576, -event.getLeft3DX());
            } else {
                keyMap.put(1048576, 0.0F);
            }

            if (event.getLeft3DY() < -0.1) {
                keyMap.put(2097152, -event.getLeft3DY());
            } else {
                keyMap.put(2097152, 0.0F);
            }

            if (event.getLeft3DX() > 0.1) {
                keyMap.put(4194304, event.getLeft3DX());
            } else {
                keyMap.put(4194304, 0.0F);
            }

            if (event.getRight3DZ() > 0.1) {
                keyMap.put(67108864, event.getRight3DZ());
            } else {
                keyMap.put(67108864, 0.0F);
            }

            if (event.getRight3DZ() < -0.1) {
                keyMap.put(16777216, -event.getRight3DZ());
            } else {
                keyMap.put(16777216, 0.0F);
            }

            if (event.getRight3DRZ() > 0.1) {
                keyMap.put(134217728, event.getRight3DRZ());
            } else {
                keyMap.put(134217728, 0.0F);
            }

            if (event.getRight3DRZ() < -0.1) {
                keyMap.put(33554432, -event.getRight3DRZ());
            } else {
                keyMap.put(33554432, 0.0F);
            }
        }

        Set set;
        Iterator i;
        Map.Entry entry;
        if (!CustomKeyMapView.showDefaults) {
            ButtonEvent buttonEvent = new ButtonEvent();
            buttonEvent.setEventTime(System.currentTimeMillis());
            buttonEvent.setGamepadIndex(event.getGamepadIndex());
            set = keyMap.entrySet();
            i = set.iterator();

            while (i.hasNext()) {
                entry = (Map.Entry) i.next();
                Integer key = (Integer) entry.getKey();
                int keyCode = (Integer) key;
                Float value = (Float) entry.getValue();
                // A key seen for the first time counts as released.
                if (!lastStickKeyStates.containsKey(key)) {
                    lastStickKeyStates.put(key, 0);
                }

                buttonEvent.setKeyCode(keyCode);
                // A down fires when the value passes 0.1. An up fires only at exactly 0, which the
                // branches above produce for anything inside the dead zone. The same ButtonEvent
                // is reused, and its key code is reset for each key.
                if ((Integer) lastStickKeyStates.get(key) == 0) {
                    if (value > 0.1F) {
                        buttonEvent.setAction(0);
                        lastStickKeyStates.put(key, 1);
                        // removeAxis is false, so only the button events for each skill-list code
                        // are sent; the axis output is built further down instead.
                        dispatchButtonWithAxis(buttonEvent, false, listener);
                    }
                } else if (value == 0.0F) {
                    buttonEvent.setAction(1);
                    lastStickKeyStates.put(key, 0);
                    dispatchButtonWithAxis(buttonEvent, false, listener);
                }
            }
        }

        // The MotionEvent is built from the original left-stick values before every field is
        // reset. The event that is sent carries only the mapped targets.
        event.setMontionEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100L, 2, event.getLeft3DX(), event.getLeft3DY(), 0));
        event.setL2(0.0F);
        event.setR2(0.0F);
        event.setHatY(0.0F);
        event.setHatX(0.0F);
        event.setLeft3DX(0.0F);
        event.setLeft3DY(0.0F);
        event.setRight3DZ(0.0F);
        event.setRight3DRZ(0.0F);
        set = keyMap.entrySet();
        i = set.iterator();

        while (i.hasNext()) {
            entry = (Map.Entry) i.next();
            int key = (Integer) entry.getKey();
            Float value = (Float) entry.getValue();

            // Keys below 0.1 contribute nothing, so an idle stick leaves its targets at 0.
            if (value < 0.1F) {
                continue;
            }

            List skillList = CustomKeyMapView.getSkillList(key);
            if (skillList == null) {
                continue;
            }

            // Skips keys whose skill list holds none of the codes that this method writes into an
            // axis field.
            if (!skillList.contains(4096) && !skillList.contains(8192) && !skillList.contains(4) && !skillList.contains(8) && !skillList.contains(1) && !skillList.contains(2) && !skillList.contains(131072) && !skillList.contains(262144) && !skillList.contains(1048576) && !skillList.contains(2097152) && !skillList.contains(4194304) && !skillList.contains(8388608) && !skillList.contains(16777216) && !skillList.contains(33554432) && !skillList.contains(67108864) && !skillList.contains(134217728)) {
                continue;
            }

            // Trigger and hat targets are filled only when showDefaults is off, which is the
            // reverse of dispatchButtonWithAxis, where the stick targets are the gated ones.
            if (!CustomKeyMapView.showDefaults) {
                if (skillList.contains(4096)) {
                    event.setL2(value.floatValue());
                }

                if (skillList.contains(8192)) {
                    event.setR2(value.floatValue());
                }

                if (skillList.contains(4)) {
                    event.setHatX(-value.floatValue());
                }

                if (skillList.contains(8)) {
                    event.setHatX(value.floatValue());
                }

                if (skillList.contains(1)) {
                    event.setHatY(-value.floatValue());
                }

                if (skillList.contains(2)) {
                    event.setHatY(value.floatValue());
                }
            }

            // In hideExtraKeys mode a whole stick is copied. Key 131072 with target 262144 sends
            // the left stick's X and Y out as the right-stick fields, and the reverse holds for
            // key 262144.
            if (CustomKeyMapView.hideExtraKeys) {
                if (key == 131072) {
                    if (skillList.contains(131072)) {
                        event.setLeft3DX(left3DX);
                        event.setLeft3DY(left3DY);
                    }

                    if (skillList.contains(262144)) {
                        event.setRight3DZ(left3DX);
                        event.setRight3DRZ(left3DY);
                    }
                } else if (key == 262144) {
                    if (skillList.contains(131072)) {
                        event.setLeft3DX(right3DZ);
                        event.setLeft3DY(right3DRZ);
                    }

                    if (skillList.contains(262144)) {
                        event.setRight3DZ(right3DZ);
                        event.setRight3DRZ(right3DRZ);
                    }
                }
            } else {
                // When several direction targets write the same field, the later check overwrites
                // the earlier one.
                if (skillList.contains(1048576)) {
                    event.setLeft3DX(-value.floatValue());
                }

                if (skillList.contains(2097152)) {
                    event.setLeft3DY(-value.floatValue());
                }

                if (skillList.contains(4194304)) {
                    event.setLeft3DX(value.floatValue());
                }

                if (skillList.contains(8388608)) {
                    event.setLeft3DY(value.floatValue());
                }

                if (skillList.contains(16777216)) {
                    event.setRight3DZ(-value.floatValue());
                }

                if (skillList.contains(33554432)) {
                    event.setRight3DRZ(-value.floatValue());
                }

                if (skillList.contains(67108864)) {
                    event.setRight3DZ(value.floatValue());
                }

                if (skillList.contains(134217728)) {
                    event.setRight3DRZ(value.floatValue());
                }
            }
        }

        listener.onGamesirAxisEvent(event);
    }

    /**
     * Gives the slot in the keys array for a touch button: the six TouchpadTouchE buttons are
     * shifted by 33, and all other indices are returned unchanged.
     */
    private static int adjustTouchIndex(int idx) {
        switch (G5TouchBtnsManager.G5BtnID.valueOf(idx)) {
            case TouchpadTouchE1:
            case TouchpadTouchE2:
            case TouchpadTouchE3:
            case TouchpadTouchE4:
            case TouchpadTouchE5:
            case TouchpadTouchE6:
                return idx + 33;
            default:
                return idx;
        }
    }

    /**
     * Returns the name of the first composite for this pad whose keys equal the held set, or null
     * when the pad has no composites or none match. Positions are tried in order from 0.
     */
    private String findCompositeName(int gamepadIndex) {
        DebugLog.d("isComBtn idx:" + gamepadIndex);
        Map lists = (Map) compositeKeyMap.get(gamepadIndex);
        if (lists == null) {
            return null;
        } else {
            for (int i = 0; i < lists.size(); ++i) {
                List keys = (List) lists.get(i);
                if (this.compositeMatches(keys, (List) this.compositeKeyLists.get(gamepadIndex))) {
                    return (String) keys.get(0);
                }
            }

            return null;
        }
    }

    /**
     * Sends one button event per code in the key's skill list, overwriting the event's key code
     * each time, so afterwards the event holds the last code. A key with no skill list is dropped.
     * With removeAxis set, codes that name axis targets also produce one AxisEvent: a press sets
     * each named target to full deflection (1 or -1) and a release sets it to 0. Fields that are
     * not named stay as constructed.
     */
    public static void dispatchButtonWithAxis(ButtonEvent buttonEvent, boolean removeAxis, IGameSirEventListener listener) {
        List skillList = CustomKeyMapView.getSkillList(buttonEvent.getKeyCode());
        if (skillList != null) {
            Iterator i = skillList.iterator();

            while (i.hasNext()) {
                Integer id = (Integer) i.next();
                buttonEvent.setKeyCode(id.intValue());
                listener.onGamesirButtonEvent(buttonEvent);
            }

            if (removeAxis) {
                // Unlike in mapAxisToKeys, the whole-stick codes 131072 and 262144 are absent from
                // this check, so here they never produce an axis event.
                if (!skillList.contains(4096) && !skillList.contains(8192) && !skillList.contains(4) && !skillList.contains(8) && !skillList.contains(1) && !skillList.contains(2) && !skillList.contains(1048576) && !skillList.contains(2097152) && !skillList.contains(4194304) && !skillList.contains(8388608) && !skillList.contains(16777216) && !skillList.contains(33554432) && !skillList.contains(67108864) && !skillList.contains(134217728)) {
                    return;
                }

                AxisEvent axisEvent = new AxisEvent();
                axisEvent.setEventTime(System.currentTimeMillis());
                axisEvent.setGamepadIndex(buttonEvent.getGamepadIndex());
                if (skillList.contains(4096)) {
                    // Action 0 is a press; any other action releases the target to 0.
                    if (buttonEvent.getAction() == 0) {
                        axisEvent.setL2(1.0F);
                    } else {
                        axisEvent.setL2(0.0F);
                    }
                }

                if (skillList.contains(8192)) {
                    if (buttonEvent.getAction() == 0) {
                        axisEvent.setR2(1.0F);
                    } else {
                        axisEvent.setR2(0.0F);
                    }
                }

                if (skillList.contains(4)) {
                    if (buttonEvent.getAction() == 0) {
                        axisEvent.setHatX(-1.0F);
                    } else {
                        axisEvent.setHatX(0.0F);
                    }
                }

                if (skillList.contains(8)) {
                    if (buttonEvent.getAction() == 0) {
                        axisEvent.setHatX(1.0F);
                    } else {
                        axisEvent.setHatX(0.0F);
                    }
                }

                if (skillList.contains(1)) {
                    if (buttonEvent.getAction() == 0) {
                        axisEvent.setHatY(-1.0F);
                    } else {
                        axisEvent.setHatY(0.0F);
                    }
                }

                if (skillList.contains(2)) {
                    if (buttonEvent.getAction() == 0) {
                        axisEvent.setHatY(1.0F);
                    } else {
                        axisEvent.setHatY(0.0F);
                    }
                }

                // Stick targets are set only when showDefaults is off, while the trigger and hat
                // targets above are set regardless.
                if (!CustomKeyMapView.showDefaults) {
                    if (skillList.contains(1048576)) {
                        if (buttonEvent.getAction() == 0) {
                            axisEvent.setLeft3DX(-1.0F);
                        } else {
                            axisEvent.setLeft3DX(0.0F);
                        }
                    }

                    if (skillList.contains(2097152)) {
                        if (buttonEvent.getAction() == 0) {
                            axisEvent.setLeft3DY(-1.0F);
                        } else {
                            axisEvent.setLeft3DY(0.0F);
                        }
                    }

                    if (skillList.contains(4194304)) {
                        if (buttonEvent.getAction() == 0) {
                            axisEvent.setLeft3DX(1.0F);
                        } else {
                            axisEvent.setLeft3DX(0.0F);
                        }
                    }

                    if (skillList.contains(8388608)) {
                        if (buttonEvent.getAction() == 0) {
                            axisEvent.setLeft3DY(1.0F);
                        } else {
                            axisEvent.setLeft3DY(0.0F);
                        }
                    }

                    if (skillList.contains(16777216)) {
                        if (buttonEvent.getAction() == 0) {
                            axisEvent.setRight3DZ(-1.0F);
                        } else {
                            axisEvent.setRight3DZ(0.0F);
                        }
                    }

                    if (skillList.contains(33554432)) {
                        if (buttonEvent.getAction() == 0) {
                            axisEvent.setRight3DRZ(-1.0F);
                        } else {
                            axisEvent.setRight3DRZ(0.0F);
                        }
                    }

                    if (skillList.contains(67108864)) {
                        if (buttonEvent.getAction() == 0) {
                            axisEvent.setRight3DZ(1.0F);
                        } else {
                            axisEvent.setRight3DZ(0.0F);
                        }
                    }

                    if (skillList.contains(134217728)) {
                        if (buttonEvent.getAction() == 0) {
                            axisEvent.setRight3DRZ(1.0F);
                        } else {
                            axisEvent.setRight3DRZ(0.0F);
                        }
                    }
                }

                // The attached MotionEvent uses the synthetic left-stick values just set, so it
                // matches what the listener receives.
                axisEvent.setMontionEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100L, 2, axisEvent.getLeft3DX(), axisEvent.getLeft3DY(), 0));
                listener.onGamesirAxisEvent(axisEvent);
            }
        }

    }

    /**
     * Replaces the manager shared by every instance and calls applyButtonData on it right away.
     */
    public static void setTouchBtnsManager(G5TouchBtnsManager manager) {
        touchBtnsManager = manager;
        manager.applyButtonData();
    }

    /**
     * Translates a raw button position from the key array into the key code reported to the
     * listener. One table is used when the connected device name contains the substring below,
     * compared case-insensitively, and another for all other devices. Positions missing from
     * either table map to 64. The device name is read again on every call.
     */
    public int mapKeyCode(int vk) {
        // getConnectedDeviceName must return a non-null name here, because toLowerCase is called
        // on it directly.
        if (BluetoothBLeService.getConnectedDeviceName().toLowerCase().contains("x1")) {
            //x1 gamepad
            switch (vk) {
                case 0:
                    return 61;
                case 1:
                    return 57;
                case 2:
                    return 113;
                case 3:
                    return 1001;
                case 4:
                    return 8;
                case 5:
                    return 9;
                case 6:
                    return 10;
                case 7:
                    return 11;
                case 8:
                    return 16;
                case 9:
                    return 32;
                case 10:
                    return 51;
                case 11:
                    return 47;
                case 12:
                    return 29;
                case 13:
                    return 32;
                case 14:
                    return 1002;
                case 15:
                    return 62;
                case 16:
                    return 65536;
                case 17:
                    return 268435456;
                case 18:
                    return 536870912;
                case 21:
                    return 59;
                case 22:
                    return 70;
                case 23:
                    return 41;
                case 24:
                    return 45;
                case 25:
                    return 35;
                case 26:
                    return 33;
                case 27:
                    return 12;
                case 28:
                    return 52;
                case 29:
                    return 46;
                case 30:
                    return 31;
                case 31:
                    return 54;
                case 32:
                    return 30;
                case 33:
                    return 200;
                case 34:
                    return 201;
                case 35:
                    return 34;
                case 36:
                    return 203;
                case 37:
                    return 145;
                case 38:
                    return 146;
                case 39:
                    return 147;
                case 40:
                    return 148;
                case 41:
                    return 149;
                case 42:
                    return 150;
                case 101:
                    return 111;
                case 102:
                    return 131;
                case 103:
                    return 132;
                case 104:
                    return 133;
                case 105:
                    return 134;
                case 106:
                    return 135;
                case 107:
                    return 136;
                case 108:
                    return 137;
                case 109:
                    return 138;
                case 110:
                    return 139;
                case 111:
                    return 140;
                case 112:
                    return 141;
                case 113:
                    return 142;
                case 114:
                    return 370;
                case 115:
                    return 116;
                case 116:
                    return 121;
                case 117:
                    return 68;
                case 118:
                    return 69;
                case 119:
                    return 67;
                case 120:
                    return 124;
                case 121:
                    return 374;
                case 122:
                    return 92;
                case 123:
                    return 143;
                case 124:
                    return 154;
                case 125:
                    return 155;
                case 126:
                    return 156;
                case 127:
                    return 157;
                case 128:
                    return 48;
                case 129:
                    return 53;
                case 130:
                    return 49;
                case 131:
                    return 37;
                case 132:
                    return 43;
                case 133:
                    return 44;
                case 134:
                    return 71;
                case 135:
                    return 72;
                case 136:
                    return 112;
                case 137:
                    return 123;
                case 138:
                    return 93;
                case 139:
                    return 115;
                case 140:
                    return 36;
                case 141:
                    return 38;
                case 142:
                    return 39;
                case 143:
                    return 40;
                case 144:
                    return 73;
                case 145:
                    return 74;
                case 146:
                    return 75;
                case 147:
                    return 66;
                case 148:
                    return 50;
                case 149:
                    return 30;
                case 150:
                    return 42;
                case 151:
                    return 55;
                case 152:
                    return 56;
                case 153:
                    return 76;
                case 154:
                    return 382;
                case 155:
                    return 381;
                case 156:
                    return 380;
                case 157:
                    return 379;
                case 158:
                    return 158;
                case 159:
                    return 401;
                case 160:
                    return 122;
                case 161:
                    return 13;
                case 162:
                    return 14;
                case 163:
                    return 15;
                case 164:
                    return 16;
                case 165:
                    return 7;
                case 166:
                    return 1003;
                default:
                    return 64;
            }
        }
        //other gamepads
        switch (vk) {
            case 1:
                return 128;
            case 2:
                return 256;
            case 3:
                return 512;
            case 4:
                return 1024;
            case 5:
                return 2048;
            case 6:
                return 4096;
            case 7:
                return 8192;
            case 8:
                return 16;
            case 9:
                return 32;
            case 10:
                return 1;
            case 11:
                return 2;
            case 12:
                return 4;
            case 13:
                return 8;
            case 14:
                return 16384;
            case 15:
                return 32768;
            case 16:
                return 65536;
            case 17:
                return 268435456;
            case 18:
                return 536870912;
            case 21:
                return 188;
            case 22:
                return 189;
            case 23:
                return 190;
            case 24:
                return 191;
            case 25:
                return 192;
            case 26:
                return 193;
            case 27:
                return 194;
            case 28:
                return 195;
            case 29:
                return 196;
            case 30:
                return 197;
            case 31:
                return 198;
            case 32:
                return 199;
            case 33:
                return 200;
            case 34:
                return 201;
            case 35:
                return 202;
            case 36:
                return 203;
            case 37:
                return 145;
            case 38:
                return 146;
            case 39:
                return 147;
            case 40:
                return 148;
            case 41:
                return 149;
            case 42:
                return 150;
            default:
                return 64;
        }
    }

    /**
     * Folds the index into 1 to 3 with (i - 1) % 3 + 1, so 4 becomes 1 and 5 becomes 2. It then
     * records the key as a string and checks the held set against this pad's composites. The list
     * for that index must already exist, which resetCompositeLists ensures.
     */
    public String onCompositeKeyDown(int gamepadIndex, int keyCode) {
        gamepadIndex = (gamepadIndex - 1) % 3 + 1;
        List keys = (List) this.compositeKeyLists.get(gamepadIndex);
        keys.add((String.valueOf(keyCode)));
        return this.findCompositeName(gamepadIndex);
    }

    /**
     * The name is looked up before the key is removed, so it reports the composite that was
     * complete while the key was still held. remove drops a single copy of the key.
     */
    public String onCompositeKeyUp(int gamepadIndex, int keyCode) {
        gamepadIndex = (gamepadIndex - 1) % 3 + 1;
        if (compositeKeyMap.get(gamepadIndex) != null) {
            String comName = this.findCompositeName(gamepadIndex);
            List keys = (List) this.compositeKeyLists.get(gamepadIndex);
            keys.remove(String.valueOf(keyCode));
            return comName;
        } else {
            List keys = (List) this.compositeKeyLists.get(gamepadIndex);
            keys.remove(String.valueOf(keyCode));
            return null;
        }
    }

    public void setKeyMap(SparseArray keyMap) {
        this.keyMap = keyMap;
    }

    /**
     * The composite definitions are static, so this replaces them for every instance. It also
     * clears this instance's held keys so that earlier presses cannot complete a new composite.
     */
    public void setCompositeKeyMap(Map compositeKeyMap) {
        CodeReceiverHelper.compositeKeyMap = compositeKeyMap;
        this.resetCompositeLists();
    }

    /**
     * Each broadcast is matched on its action string. Any action other than the four connection
     * and scan ones is treated as an input report.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // broadcasts are ignored in mode 1
        if (1 == mode) {
            return;
        }
        StateEvent se;
        // On connect, updates the shared connection flags and status display, reports usage, sends
        // state 11 and clears the held keys; disconnect mirrors this with state 12.
        if ("ACTION_BLE_CONNECTED".equals(intent.getAction())) {
                BleConnectionState.connected = true;
                BleConnectionState.bleConnected = true;
                BleConnectionState.deviceName = intent.getStringExtra("BLE_DEVICE_NAME");
                BleConnectionState.setButtonText("断开");
                BleConnectionState.showStatus(BleConnectionState.deviceName + " GCM模式连接成功");
                BleConnectionState.refresh();
                InputInterceptor.gamesirBLEConnected = true;
                InputInterceptor.report_usage(context, BleConnectionState.deviceName, Build.MODEL, "ble_model");
            se = new StateEvent();
            se.setState(11);
            this.listener.onGamesirStateEvent(se);
            this.resetCompositeLists();
        } else if ("ACTION_BLE_DISCONNECTED".equals(intent.getAction())) {
                BleConnectionState.connected = false;
                BleConnectionState.bleConnected = false;
                BleConnectionState.deviceName = intent.getStringExtra("BLE_DEVICE_NAME");
                BleConnectionState.setButtonText("连接");
                BleConnectionState.showStatus(BleConnectionState.deviceName + " GCM模式断开连接");
                BleConnectionState.refresh();
                InputInterceptor.gamesirBLEConnected = false;
            se = new StateEvent();
            se.setState(12);
            this.listener.onGamesirStateEvent(se);
            this.resetCompositeLists();
        } else if ("ACTION_BLE_SCAN_START".equals(intent.getAction())) {
                BleConnectionState.showStatus("正在搜索GCM设备...");
            se = new StateEvent();
            se.setState(1);
            this.listener.onGamesirStateEvent(se);
        } else if ("ACTION_BLE_SCAN_STOP".equals(intent.getAction())) {
            // A scan stop after a connection sends no state event, so listeners see state 2 only
            // when a scan ends without a connection.
            if (!BleConnectionState.connected) {
                    BleConnectionState.showStatus("搜索GCM设备结束");
                se = new StateEvent();
                se.setState(2);
                this.listener.onGamesirStateEvent(se);
            }
        } else {
            int[] keyCode = intent.getIntArrayExtra("KEY_CODE");
            float[] key3D = intent.getFloatArrayExtra("KEY_3D");
            int[] touch = intent.getIntArrayExtra("KEY_TOUCH");
            // An input report needs KEY_CODE and at least eight KEY_3D floats, and is dropped
            // silently otherwise. KEY_TOUCH is optional.
            if (keyCode == null || key3D == null || key3D.length < 8) {
                return;
            }
            int i;
            String log_key3d;
            String log_keycode;
            if (InputInterceptor.isDebug) {
                log_key3d = "";
                log_keycode = "";
                for (i = 0; i < keyCode.length; ++i) {
                    log_keycode = log_keycode + keyCode[i];
                }

                for (i = 0; i < key3D.length; ++i) {
                    log_key3d = log_key3d + key3D[i];
                }
            }

            // KEY_INDEX falls back to 10000 when absent. Each event is stamped with
            // getGamapadIndex of this raw value, while handleTouchpadEvent receives the raw value.
            i = intent.getIntExtra("KEY_INDEX", 10000);
            AxisEvent axisEvent = new AxisEvent();
            axisEvent.setEventTime(System.currentTimeMillis());
            axisEvent.setGamepadIndex(GamesirIndex.getGamapadIndex(i));
            // KEY_3D order: 0 to 3 are left X, left Y, right Z and right RZ; 4 and 5 are L2 and
            // R2; 6 and 7 are hat X and hat Y.
            axisEvent.setLeft3DX(key3D[0]);
            axisEvent.setLeft3DY(key3D[1]);
            axisEvent.setRight3DZ(key3D[2]);
            axisEvent.setRight3DRZ(key3D[3]);
            axisEvent.setL2(key3D[4]);
            axisEvent.setR2(key3D[5]);
            axisEvent.setHatX(key3D[6]);
            axisEvent.setHatY(key3D[7]);
            axisEvent.setMontionEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100L, 2, axisEvent.getLeft3DX(), axisEvent.getLeft3DY(), 0));

            // With no touch array, or in original mode, the sticks are sent (directly or through
            // mapAxisToKeys) and then the buttons; other modes let handleTouchpadEvent send both.
            // A three-element array goes out as a mouse event plus buttons, with no axis event.
            // Any other length sends nothing.
            if (touch != null) {
                if (touch.length == 4) {
                    if (touchBtnsManager.mode == TouchMode.OriginalMode) {
                        if (!InputInterceptor.enableKeyCustMap) {
                            this.listener.onGamesirAxisEvent(axisEvent);
                        } else {
                            mapAxisToKeys(axisEvent, this.listener);
                        }

                        ButtonEvent event = new ButtonEvent();
                        event.setEventTime(System.currentTimeMillis());
                        event.setGamepadIndex(GamesirIndex.getGamapadIndex(i));
                        this.handleKeyStates(keyCode, event, null);
                    } else {
                        this.handleTouchpadEvent(touch, keyCode, i, axisEvent);
                    }

                    DebugLog.d("key_Toutch len:" + touch.length);
                    int[] touchCode = new int[]{touch[0], touch[1], touch[2], touch[3]};
                    // The raw coordinates go to onGamesirTouch after all processing, including 0,0
                    // on a lift.
                    this.listener.onGamesirTouch(touchCode[1], touchCode[2]);
                } else if (touch.length == 3) {
                    DebugLog.log("Key_Touch", " " + touch[0] + " " + touch[1] + " " +touch[2]);
                    MouseEvent mouseEvent = new MouseEvent();
                    mouseEvent.setWheel(touch[0]);
                    mouseEvent.setX(touch[1]);
                    mouseEvent.setY(touch[2]);
                    this.listener.onGamesirMouseEvent(mouseEvent);
                    ButtonEvent event = new ButtonEvent();
                    event.setEventTime(System.currentTimeMillis());
                    event.setGamepadIndex(GamesirIndex.getGamapadIndex(i));
                    this.handleKeyStates(keyCode, event, null);
                }
            } else {
                if (!InputInterceptor.enableKeyCustMap) {
                    this.listener.onGamesirAxisEvent(axisEvent);
                } else {
                    mapAxisToKeys(axisEvent, this.listener);
                }

                ButtonEvent event = new ButtonEvent();
                event.setEventTime(System.currentTimeMillis());
                event.setGamepadIndex(GamesirIndex.getGamapadIndex(i));
                this.handleKeyStates(keyCode, event, null);
            }

        }
    }
}
