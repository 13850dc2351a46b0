/*
 * Turns finger touches on the target view into mouse input sent through NvConnection: relative
 * moves, a click for a short tap, and a held button for a long press. A touch is expected to
 * arrive as touchDownEvent, any number of touchMoveEvent calls, then touchUpEvent, and activate
 * must have been called for moves and the drag timer to act. The drag timer runs on a daemon Timer
 * thread and shares confirmedMove, confirmedDrag and dragTimer with the touch methods under this
 * object's lock. Once movement is confirmed the timer is cancelled; if the timer fires first, it
 * presses the button and posts a ripple through a Handler tied to the constructing thread.
 */
package com.limelight.binding.input;

import android.os.Handler;
import android.view.View;

import com.andexert.library.RippleView;
import com.limelight.binding.input.virtual_controller.VirtualController;
import com.limelight.nvstream.NvConnection;
import com.zenneno.gamecc.R;

import java.util.Timer;
import java.util.TimerTask;

public class TouchContext {
    private int lastTouchX = 0;
    private int lastTouchY = 0;
    private int originalTouchX = 0;
    private int originalTouchY = 0;
    /**
     * Wall-clock milliseconds of the last touch down, which isTap compares against
     * TAP_TIME_THRESHOLD.
     */
    private long originalTouchTime = 0;
    private boolean confirmedMove;
    private boolean confirmedDrag;
    /**
     * Only button 1 starts the drag timer and sends relative moves; other buttons just click on a
     * tap.
     */
    private byte mouseButtonIndex = 1;
    private int actionIndex = 0;
    private boolean activated = false;
    /**
     * Set by touchDownEvent and never cleared here, so touchUpEvent only ignores ups that arrive
     * before the first down.
     */
    private boolean touchdown = false;

    /**
     * Per-axis box of 20 view pixels around the touch-down point, a 25-pixel accumulated path, 250
     * ms for a tap and 650 ms before a hold becomes a drag.
     */
    private static final int TAP_MOVEMENT_THRESHOLD = 20;
    private static final int TAP_DISTANCE_THRESHOLD = 25;
    private static final int TAP_TIME_THRESHOLD = 250;
    private static final int DRAG_TIME_THRESHOLD = 650;

    private Timer dragTimer;
    /**
     * Sum of the step lengths since touch down, so a finger that jitters inside the box can still
     * count as moving.
     */
    private double distanceMoved;

    private final View targetView;
    private final NvConnection conn;
    private final int referenceWidth;
    private final int referenceHeight;
    /**
     * Stream pixels per view pixel: a 1920-wide stream on a 960-wide view gives 2.0, so a 5-pixel
     * finger step becomes 10.
     */
    private double xFactor;
    private double yFactor;
    private final VirtualController controller;
    private final Handler uiHandler;

    public TouchContext(VirtualController controller, NvConnection conn, final int streamWidth, final int streamHeight, View view) {
        this.controller = controller;
        this.conn = conn;

        this.referenceWidth = streamWidth;
        this.referenceHeight = streamHeight;
        this.targetView = view;

        // Before layout the view size is 0, so the factors stay 0 here and touchDownEvent re-reads
        // them.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            xFactor = (double) referenceWidth / (double) view.getWidth();
            yFactor = (double) referenceHeight / (double) view.getHeight();
        }

        // With no Looper argument the Handler binds to the constructing thread's Looper, which is
        // where showRipple posts its view work from the timer thread.
        uiHandler = new Handler();
    }

    /**
     * Nulling dragTimer matters as much as cancel(): the timer task checks for null to notice a
     * cancel that raced with its firing.
     */
    private synchronized void cancelDragTimer() {
        if (dragTimer != null) {
            // Stop any pending drag timer
            dragTimer.cancel();
            dragTimer = null;
        }
    }

    /**
     * A move is confirmed either by leaving the 20-pixel box or by a path of at least 25 pixels;
     * for example, five 5-pixel jitters inside the box add up to 25 and confirm. It reads
     * lastTouchX/Y before touchMoveEvent updates them.
     */
    private synchronized void checkForConfirmedMove(int eventX, int eventY) {
        if (confirmedMove || confirmedDrag) {
            // Already confirmed
            return;
        }

        // This duplicates the logic in isTap() for checking movement distance,
        // but for now, we'll run with it.
        if (!isWithinTapBounds(eventX, eventY)) {
            confirmedMove = true;
            cancelDragTimer();
        } else {
            double xDelta = eventX - lastTouchX;
            double yDelta = eventY - lastTouchY;
            distanceMoved += Math.sqrt(Math.pow(xDelta, 2) + Math.pow(yDelta, 2));
            if (distanceMoved >= TAP_DISTANCE_THRESHOLD) {
                confirmedMove = true;
                cancelDragTimer();
            }
        }
    }

    /**
     * Any mouse mode other than 0 uses the shorter 250 ms hold before a drag starts.
     */
    private long getDragTimeThreshold() {
        if (controller.mouseMode != 0) {
            return TAP_TIME_THRESHOLD;
        }
        return DRAG_TIME_THRESHOLD;
    }

    /**
     * Uses the last reported move position, not the touch-up coordinates.
     */
    private boolean isTap() {
        long timeDelta = System.currentTimeMillis() - originalTouchTime;
        // Ensure the touch ended within the time threshold and it didn't
        // move too far from the original touch location
        return isWithinTapBounds(lastTouchX, lastTouchY) &&
                timeDelta <= TAP_TIME_THRESHOLD;
    }

    /**
     * Bounds are inclusive per axis: a 20-pixel offset still counts as a tap, 21 does not.
     */
    private boolean isWithinTapBounds(int touchX, int touchY) {
        int xDelta = Math.abs(touchX - originalTouchX);
        int yDelta = Math.abs(touchY - originalTouchY);
        return xDelta <= TAP_MOVEMENT_THRESHOLD && yDelta <= TAP_MOVEMENT_THRESHOLD;
    }

    /*
     * 点 波纹 效果
     *
     * */
    private void showRipple() {
        uiHandler.post(new Runnable() {
            public void run() {
                final RippleView ripple = targetView.getRootView().findViewById(R.id.ripple);

                ripple.setX(lastTouchX - ripple.getWidth() / 2);
                ripple.setY(lastTouchY - ripple.getHeight() / 2);
                ripple.setCentered(true);
                ripple.setRippleDuration(200);
                ripple.setRippleAlpha(180);
                ripple.setVisibility(View.VISIBLE);
                ripple.animateRipple(0, 0);
                ripple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        rippleView.setVisibility(View.GONE);
                    }
                });
            }
        });
    }


    /**
     * After the hold delay, if no move was confirmed and the timer was not cancelled, presses the
     * button and sets confirmedDrag so touchUpEvent or deactivate will release it.
     */
    private synchronized void startDragTimer() {
        dragTimer = new Timer(true);
        dragTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (TouchContext.this) {
                    if (confirmedMove) {
                        // Too late to begin dragging
                        return;
                    }

                    // Timer was cancelled
                    if (dragTimer == null) {
                        return;
                    }

                    dragTimer = null;
                    confirmedDrag = true;

                    showRipple();

                    conn.sendMouseButtonDown(mouseButtonIndex);
                }
            }
        }, getDragTimeThreshold());

    }

    public void activate(int actionIndex, byte mouseButtonIndex) {
        this.activated = true;
        this.actionIndex = actionIndex;
        this.mouseButtonIndex = mouseButtonIndex;
    }

    /**
     * Releases the button only if the drag timer had already pressed it.
     */
    public void deactivate() {
        if(activated) {
            this.activated = false;
            cancelDragTimer();

            if (confirmedDrag) {
                conn.sendMouseButtonUp(mouseButtonIndex);
            }
        }
    }

    public int getActionIndex() {
        return actionIndex;
    }

    public int getLastTouchX() {
        return lastTouchX;
    }

    public int getLastTouchY() {
        return lastTouchY;
    }

    public boolean isActivate() {
        return activated;
    }

    public void setActionIndex(int actionIndex) {
        this.actionIndex = actionIndex;
    }

    // Returns true if the event was consumed
    public boolean touchDownEvent(int eventX, int eventY) {
        // Re-read the factor in case the view size changed
        // or if the view was not visible before
        xFactor = (double) referenceWidth / (double) targetView.getWidth();
        yFactor = (double) referenceHeight / (double) targetView.getHeight();

        lastTouchX = eventX;
        originalTouchX = eventX;
        lastTouchY = eventY;
        originalTouchY = eventY;
        originalTouchTime = System.currentTimeMillis();
        confirmedMove = false;
        confirmedDrag = false;
        touchdown = true;
        distanceMoved = 0.0;

        // Only the left button can turn into a drag.
        if (activated) {
            if(mouseButtonIndex == 1){
                startDragTimer();
            }
        }
        return true;
    }


    // Returns true if the event was consumed
    public boolean touchMoveEvent(int eventX, int eventY) {
        int xDelta, yDelta;

        // Repeated identical coordinates are ignored, so they neither move the mouse nor count
        // toward confirming a move.
        if (eventX == lastTouchX && eventY == lastTouchY) {
            // Batched notification
            return true;
        }

        if (activated && mouseButtonIndex == 1) {
            checkForConfirmedMove(eventX, eventY);

            xDelta =  eventX - lastTouchX;
            yDelta =  eventY - lastTouchY;
            // The magnitude is scaled and rounded, then the sign is restored so both directions
            // round the same way: with xFactor 1.5 a step of -1 becomes -round(1.5) = -2.
            int absXDelta = (int) Math.round(Math.abs(xDelta) * xFactor);
            int absYDelta = (int) Math.round(Math.abs(yDelta) * yFactor);

            if (eventX < lastTouchX) {
                absXDelta = -absXDelta;
            }

            if (eventY < lastTouchY) {
                absYDelta = -absYDelta;
            }

            // Only update a coordinate once its scaled movement is nonzero, so that
            // small movements accumulate instead of being lost
            if (absXDelta != 0) {
                // With xFactor 0.3, a 1-pixel step rounds to 0 and lastTouchX stays put; one more
                // pixel makes the step 2, round(0.6) = 1, and it is sent.
                lastTouchX =  eventX;
            }
            if (absYDelta != 0) {
                lastTouchY =  eventY;
            }
            // 鼠标相对移动
            conn.sendMouseMove(true, (short) absXDelta, (short) absYDelta);
        }else {
            // While inactive, the position is still tracked so the first move after activation
            // doesn't jump.
            lastTouchX   = eventX;
            lastTouchY   = eventY;
        }
        return true;
    }

    /**
     * Three outcomes: release a drag, send a full click for a tap, or do nothing for a touch that
     * moved or was held too long.
     */
    public void touchUpEvent(int x, int y) {
        if(!touchdown){
            return;
        }
        // Cancel the drag timer
        cancelDragTimer();

        byte edgeTouchMouseButton = mouseButtonIndex;

        if (confirmedDrag) {
            // We were dragging, so release the held button
            conn.sendMouseButtonUp(edgeTouchMouseButton);
        } else if (isTap()) {
            //根据鼠标模式 判断 是否发送   绝对移动消息
            if((edgeTouchMouseButton == 1
                    || edgeTouchMouseButton == 3)
                    && controller.mouseMode != 0
                ) {

                // Maps view pixels onto 0..0xFFFF; for example, x = 540 on a 1080-wide view gives
                // round(32767.5) = 32768.
                int absoluteX = (int) Math.round(x * ((double)0xFFFF / targetView.getWidth()));
                int absoluteY = (int) Math.round(y * ((double)0xFFFF / targetView.getHeight()));

                // Ensure the coordinates stay within the bounds of the window
                if (absoluteX > 0xFFFF) {
                    absoluteX = 0xFFFF;
                }
                if (absoluteX < 0) {
                    absoluteX = 0;
                }
                if (absoluteY > 0xFFFF) {
                    absoluteY = 0xFFFF;
                }
                if (absoluteY < 0) {
                    absoluteY = 0;
                }

                // The absolute move is sent first, with a pause, so the click lands at the tapped
                // spot.
                conn.sendMouseMove(false, (short) absoluteX, (short) absoluteY);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
            // It was a very short touch. Report a complete click at the requested location.
            conn.sendMouseButtonDown(edgeTouchMouseButton);
            // Together with the earlier pause, this blocks the calling thread for up to 200 ms per
            // tap.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            // Release the button
            conn.sendMouseButtonUp(edgeTouchMouseButton);
        }
    }
}
