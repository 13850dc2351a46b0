/*
 * Builds a floating-window screen that binds each gamepad button code to a list of other codes
 * ("skills"), and stores those bindings. Two static maps are shared by every instance and by the
 * static helpers: keyMapData maps a code to its bound codes, and keyTagMap maps a code to its
 * display label. Both are written with Java serialization to app-private files, while the enable
 * flag and the per-key limit live in SharedPreferences. The constructor loads both maps, fills the
 * list of candidate codes and calls rebuildView, which draws either a controller-shaped edit
 * screen or a scrolling list editor. A tap opens showSkillSelector to toggle bindings, a long
 * press opens showSkillTip, and closing goes through saveKeyMap and
 * BleConnectionState.closeKeyMapWindow.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xj.gamesir.sdk.InputInterceptor;
import com.xj.gamesir.sdk.bluetooth.GamesirUtils;
import com.xj.gamesir.sdk.bluetooth.DebugLog;
import com.xj.gamesir.sdk.model.GameSirButtonCode;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements OnTouchListener so that every controller button can report its finger-release event
 * back here, which is how a long-press tooltip gets hidden.
 */
public class CustomKeyMapView extends RelativeLayout implements View.OnTouchListener{
    /**
     * Holds the codes offered by the add popup and the skill selector, in display order.
     * initKeyCodes fills it once per instance, so its order also fixes the index prefix shown in
     * the add popup.
     */
    private List keyCodes = new ArrayList();  //所有的按键对应的值
    /**
     * Static, so all instances and static helpers share one binding table, with each key mapped to
     * a list of bound codes. The LinkedHashMap's insertion order sets the row order in the list
     * editor. loadKeyMap can replace the object, so callers read the field each time instead of
     * keeping a reference.
     */
    public static Map <Integer,List> keyMapData = new LinkedHashMap<Integer, List>();//key --对应的内容
    /**
     * Code-to-label table read by getKeyTag. loadKeyTags replaces it from mapkeytag.txt, and
     * setKeyTag and clearKeyTags write it back.
     */
    public static Map <Integer,String> keyTagMap = new LinkedHashMap<Integer, String>();
    private AssetManager assets;
    SharedPreferences prefs = null;
    RelativeLayout topBar = null;  //顶部  调整完毕 / 手柄按键调整 / 恢复默认
    LinearLayout buttonContainer = null; //主功能容器

    RelativeLayout triggerRow; // l2 r2
    RelativeLayout shoulderRow;// L1  R1
    RelativeLayout selectRow; //select  start
    RelativeLayout dpadContainer; //方向键、摇杆、ABXY 所在行
    RelativeLayout dpadRow;  //左侧方向键
    RelativeLayout stickRow; //摇杆
    RelativeLayout faceRow;// 右侧按键

    //自定义模式
    RelativeLayout bottomBar = null; //保存   取消   重置   开启/禁用
    ScrollView scrollView = null;  //滚动窗口

    /**
     * Boolean key inside the "sp_demo" preferences, used by both saveEnabled and isEnabled.
     */
    private static String enableKey = "enablecustmap";

    private boolean editMode = true;//是否是编辑模式

    private RelativeLayout addPopup = null; //添加功能项	弹出	的	按钮
    /**
     * Dimmed full-screen overlay built by showSkillSelector. It is held here so that opening the
     * selector again removes the earlier overlay first.
     */
    private RelativeLayout skillSelector = null;
    /**
     * Transparent full-size layer built by showSkillTip. It is hidden either by onTouch on finger
     * release or by touching the layer itself.
     */
    private RelativeLayout tooltipView = null;
    /**
     * Overwritten by every constructor call with the context that was passed in.
     */
    public static Context appContext = null;
    /**
     * Copied from this view's layout params at the end of every rebuildView. showAddPopup uses
     * layoutWidth to centre its cancel button.
     */
    public static int layoutWidth = 0;
    public static int layoutHeight = 0;
    public static boolean showDefaults = true;
    public static boolean hideExtraKeys = true; //隐藏额外的N个键
    public static int maxSkillNum = 100; //默认最大关联 技能数

    // 静态视图 ID 计数器
    private static final AtomicInteger viewIdCounter = new AtomicInteger(1);

    /**
     * The value -1 means the density has not been read yet. dp2px fills it from the first context
     * it receives and reuses it on every later call.
     */
    public static float cachedDensity = -1;

    /**
     * The order of these steps matters. keyMapData must be loaded before rebuildView, which reads
     * it to build rows and highlights. hideExtraKeys must already hold its final value so that
     * initKeyCodes and the defaults in loadKeyMap offer the same codes.
     */
    public CustomKeyMapView(Context context) {
        super(context);
        assets  =  context.getAssets();
        appContext = context;
        // loadKeyMap returns the cached map when it already has entries, so a second instance
        // reuses the first instance's bindings and does not read the file again.
        keyMapData = CustomKeyMapView.loadKeyMap(context);
        CustomKeyMapView.loadKeyTags(context);
        initKeyCodes();
        rebuildView(context);
    }


    //加载默认的映射关系
    public static void resetKeyMap(Context context){
        try{
            keyMapData.clear();
            // try-with-resources closes the file stream even when writeObject throws partway
            // through.
            try (FileOutputStream outStr = context.openFileOutput("keymapdatas.txt", Context.MODE_PRIVATE)) {
                ObjectOutput op = new ObjectOutputStream(outStr);
                op.writeObject(keyMapData);
                op.close();
            }
            CustomKeyMapView.loadKeyMap(context);
        }catch (Exception ex){
            Log.e("hys", "catch error ResetKeyMap");
            ex.printStackTrace();
        }
    }

    /**
     * Precondition: keyCode must already be a key of keyMapData, because get(keyCode) is
     * dereferenced directly. If skillCode is already bound, the method returns early: the list
     * gains no duplicate through this path and the file is not rewritten. Otherwise the code is
     * appended and the whole map is saved.
     */
    public static void addSkill(Context context,int keyCode, int skillCode ){
        if(keyMapData.get(keyCode).contains(skillCode)) return;
        keyMapData.get(keyCode).add(skillCode);
        CustomKeyMapView.saveKeyMap(context);

    }
    /**
     * Fills keyCodes with the bindable codes, in the order the selector and the add popup show
     * them. loadKeyMap's defaults use the same codes in the same order. A code added here but not
     * there can be bound, but it gets no row of its own in a freshly built table.
     */
    private void initKeyCodes(){
        keyCodes.add(64);
        keyCodes.add(128);
        keyCodes.add(256);
        keyCodes.add(512);
        keyCodes.add(1);
        keyCodes.add(2);
        keyCodes.add(4);
        keyCodes.add(8);
        keyCodes.add(16384);
        keyCodes.add(32768);
        keyCodes.add(2048);
        keyCodes.add(8192);
        keyCodes.add(1024);
        keyCodes.add(4096);
        keyCodes.add(16);
        keyCodes.add(32);
        // The eight extra codes are offered only when hideExtraKeys is false at construction time.
        // Changing the flag later does not alter the list of an instance that already exists.
        if(!hideExtraKeys){
            keyCodes.add(1048576);
            keyCodes.add(2097152);
            keyCodes.add(4194304);
            keyCodes.add(8388608);
            keyCodes.add(16777216);
            keyCodes.add(33554432);
            keyCodes.add(67108864);
            keyCodes.add(134217728);
        }
        keyCodes.add(131072);
        keyCodes.add(262144);

        keyCodes.add(188);
        keyCodes.add(189);
        keyCodes.add(190);
        keyCodes.add(191);
        keyCodes.add(192);
        keyCodes.add(193);
        keyCodes.add(194);
        keyCodes.add(195);
        keyCodes.add(196);
        keyCodes.add(197);
        keyCodes.add(198);
        keyCodes.add(199);
        keyCodes.add(200);
        keyCodes.add(201);
        keyCodes.add(202);
        keyCodes.add(203);


    }
    /**
     * Rebuilds the view tree for the current mode. The first block removes the containers this
     * mode is about to recreate, so repeated calls do not stack duplicate screens. Overlays added
     * by showSkillSelector, showSkillTip and showAddPopup are not touched here and stay until
     * their own handlers remove them. Every exception is caught and printed, so a rebuild that
     * fails leaves a partly built screen instead of ending the window.
     */
    private void rebuildView(final Context context) {
        try{
            if (editMode) {
                if (topBar != null) {
                    removeView(topBar);
                    topBar = null;
                }
                if (buttonContainer != null) {
                    removeView(buttonContainer);
                    buttonContainer = null;
                }
            } else {
                if (scrollView != null) {
                    removeView(scrollView);
                    scrollView = null;
                }
                if (bottomBar != null) {
                    removeView(bottomBar);
                    bottomBar = null;
                }
            }
            //背景色

            GradientDrawable bk_box = new GradientDrawable();
            bk_box.setShape(GradientDrawable.RECTANGLE);
            bk_box.setColor(Color.parseColor("#f7f7f7"));
            setBackground(bk_box);
            //调整页面 main界面
            if (editMode) {
                // The 5dp-radius rectangles style the triggers, shoulders, select/start and d-pad
                // cells. The 5000dp radius used by btnShap and dpadBGshape is far larger than any
                // cell, so on the square 36dp and 90dp cells the corners round fully into circles.
                GradientDrawable ButtonShape = new GradientDrawable();
                ButtonShape.setShape(GradientDrawable.RECTANGLE);
                ButtonShape.setCornerRadius(dp2px(context, 5F));   //角半径
                ButtonShape.setStroke(dp2px(context, 1F), Color.parseColor("#e5e5e5"));
                ButtonShape.setColor(Color.parseColor("#FFFFFF"));

                GradientDrawable btnShap = new GradientDrawable();
                btnShap.setShape(GradientDrawable.RECTANGLE);
                btnShap.setCornerRadius(dp2px(context, 5000F));   //角半径
                btnShap.setStroke(dp2px(context, 1F), Color.parseColor("#e5e5e5"));
                btnShap.setColor(Color.parseColor("#FFFFFF"));

                GradientDrawable dpadShap = new GradientDrawable();
                dpadShap.setShape(GradientDrawable.RECTANGLE);
                dpadShap.setCornerRadius(dp2px(context, 5F));   //角半径
                dpadShap.setStroke(dp2px(context, 1F), Color.parseColor("#e5e5e5"));
                dpadShap.setColor(Color.parseColor("#FFFFFF"));

                GradientDrawable dpadBGshape = new GradientDrawable();
                dpadBGshape.setShape(GradientDrawable.RECTANGLE);
                dpadBGshape.setCornerRadius(dp2px(context, 5000F));   //角半径
                dpadBGshape.setStroke(dp2px(context, 1F), Color.parseColor("#e5e5e5"));
                dpadBGshape.setColor(Color.parseColor("#FFFFFF"));

                // Horizontal insets. The 90dp inset pulls L1/L2 and R1/R2 in from the edges, and
                // the 200dp inset pulls select and start further toward the middle. facePadding
                // also spaces the top-bar texts and the two side clusters from the screen edges.
                int triggerLeftRightMargin = dp2px(context, 200);
                int shoulderLeftRightMargin = dp2px(context, 90);
                int facePadding = dp2px(context, 20);
                int faceVMargin = dp2px(context, 3);

                // On every edit-mode pass this check is true, because the block above removed
                // topBar and set it to null. Each pass therefore builds a new bar with a new
                // generated ID.
                if (topBar == null) {
                    topBar = new RelativeLayout(context);
                    topBar.setBackgroundColor(Color.parseColor("#4e92cf"));
                    // The ID is required because buttonContainer is placed with a BELOW rule that
                    // references topBar by ID.
                    topBar.setId(generateViewId());
                    RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, dp2px(context, 60));
                    topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    addView(topBar, topParams);
                }


                TextView done = new TextView(context);
                done.setText("＜ 调整完毕");
                done.setTextColor(Color.parseColor("#FFFFFF"));
                // Saves the current map to disk before asking BleConnectionState to close the
                // window, so the bindings are on file before the window goes away.
                done.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        saveKeyMap(context);
                        BleConnectionState.closeKeyMapWindow(context);
                    }
                });
                RelativeLayout.LayoutParams dp = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
                dp.leftMargin = facePadding;
                dp.addRule(ALIGN_PARENT_LEFT);
                dp.addRule(CENTER_VERTICAL);
                topBar.addView(done, dp);

                TextView tile = new TextView(context);
                tile.setText("手柄按键调整");
                tile.setTextColor(Color.parseColor("#FFFFFF"));
                dp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
                dp.addRule(CENTER_IN_PARENT);
                dp.addRule(CENTER_VERTICAL);
                topBar.addView(tile, dp);

                TextView reset = new TextView(context);
                reset.setText("恢复默认");
                reset.setTextColor(Color.parseColor("#FFFFFF"));
                // Resets the table through resetKeyMap without calling rebuildView. The selector
                // reads keyMapData each time it opens, so the reset shows up there on the next
                // open.
                reset.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        CustomKeyMapView.resetKeyMap(context);
                    }
                });
                dp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
                dp.rightMargin = facePadding;
                dp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                dp.addRule(CENTER_VERTICAL);
                topBar.addView(reset, dp);


                // Vertical stack holding the trigger, shoulder, select/start and d-pad rows, in
                // that order. Like topBar, it is rebuilt on every pass.
                if (buttonContainer == null) {
                    buttonContainer = new LinearLayout(context);
                    buttonContainer.setOrientation(LinearLayout.VERTICAL);
                    buttonContainer.setBackgroundColor(Color.parseColor("#f7f7f7"));
                    RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
                    containerParams.addRule(RelativeLayout.BELOW, topBar.getId());
                    addView(buttonContainer, containerParams);
                }


                //l2 r2 row
                triggerRow = new RelativeLayout(context);
                triggerRow.setId(generateViewId());
                RelativeLayout.LayoutParams ttp = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                        android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
                buttonContainer.addView(triggerRow, ttp);

                // Every controller button follows the same pattern. A tap opens showSkillSelector
                // for its code, and a long press opens showSkillTip for the same code and returns
                // true, so the tap does not fire as well. Registering this view as touch listener
                // lets onTouch hide the tip on release. The codes here are L2 4096, R2 8192, L1
                // 1024 and R1 2048.
                TextView l2 = new TextView(context);
                l2.setText("L2");
                l2.setTextColor(Color.BLACK);
                l2.setBackground(ButtonShape);
                l2.setGravity(Gravity.CENTER);
                l2.setPadding(0, 0, 0, 0);
                l2.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        showSkillSelector(context, CustomKeyMapView.this, 4096);
                    }
                });
                l2.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showSkillTip(context, CustomKeyMapView.this, 4096);
                        return true;
                    }
                });//长按事件
                // onTouch returns false, so registering it does not stop the click and long-click
                // listeners from seeing the same gesture.
                l2.setOnTouchListener(this);
                RelativeLayout.LayoutParams bp = new RelativeLayout.LayoutParams(dp2px(context, 80), dp2px(context, 30));
                // Margins are given as left, top, right, bottom. L2 sits 90dp from the left edge
                // and facePadding below the top bar.
                bp.setMargins(shoulderLeftRightMargin, facePadding, 0, faceVMargin);
                triggerRow.addView(l2, bp);

                TextView r2 = new TextView(context);
                r2.setText("R2");
                r2.setTextColor(Color.BLACK);
                r2.setBackground(ButtonShape);
                r2.setPadding(0, 0, 0, 0);
                r2.setGravity(Gravity.CENTER);
                r2.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        showSkillSelector(context, CustomKeyMapView.this, 8192);
                    }
                });
                r2.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showSkillTip(context, CustomKeyMapView.this, 8192);
                        return true;
                    }
                });//长按事件
                r2.setOnTouchListener(this);

                bp = new RelativeLayout.LayoutParams(dp2px(context, 80), dp2px(context, 30));
                bp.setMargins(0, facePadding, shoulderLeftRightMargin, faceVMargin);
                // ALIGN_PARENT_RIGHT together with the right margin mirrors L2's position on the
                // opposite side.
                bp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                triggerRow.addView(r2, bp);


                //l1 r1 row
                shoulderRow = new RelativeLayout(context);
                shoulderRow.setId(generateViewId());
                ttp = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                        android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
                buttonContainer.addView(shoulderRow, ttp);

                TextView l1 = new TextView(context);
                l1.setText("L1");
                l1.setTextColor(Color.BLACK);
                l1.setBackground(ButtonShape);
                l1.setPadding(0, 0, 0, 0);
                l1.setGravity(Gravity.CENTER);
                l1.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        showSkillSelector(context, CustomKeyMapView.this, 1024);
                    }
                });
                l1.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showSkillTip(context, CustomKeyMapView.this, 1024);
                        return true;
                    }
                });//长按事件
                l1.setOnTouchListener(this);
                bp = new RelativeLayout.LayoutParams(dp2px(context, 80), dp2px(context, 30));
                bp.setMargins(shoulderLeftRightMargin, faceVMargin, 0, faceVMargin);
                shoulderRow.addView(l1, bp);

                TextView r1 = new TextView(context);
                r1.setText("R1");
                r1.setTextColor(Color.BLACK);
                r1.setBackground(ButtonShape);
                r1.setPadding(0, 0, 0, 0);
                r1.setGravity(Gravity.CENTER);
                r1.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        showSkillSelector(context, CustomKeyMapView.this, 2048);
                    }
                });
                r1.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showSkillTip(context, CustomKeyMapView.this, 2048);
                        return true;
                    }
                });//长按事件
                r1.setOnTouchListener(this);

                bp = new RelativeLayout.LayoutParams(dp2px(context, 80), dp2px(context, 30));
                bp.setMargins(0, faceVMargin, shoulderLeftRightMargin, faceVMargin);
                bp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                shoulderRow.addView(r1, bp);

                //select start row
                selectRow = new RelativeLayout(context);
                selectRow.setId(generateViewId());
                ttp = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                        android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
                buttonContainer.addView(selectRow, ttp);

                TextView select = new TextView(context);
                select.setText("select");
                select.setId(generateViewId());
                select.setTextColor(Color.BLACK);
                select.setBackground(ButtonShape);
                select.setPadding(0, 0, 0, 0);
                select.setGravity(Gravity.CENTER);
                select.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // select is bound to code 16 and start to code 32.
                        showSkillSelector(context, CustomKeyMapView.this, 16);
                    }
                });
                select.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showSkillTip(context, CustomKeyMapView.this, 16);
                        return true;
                    }
                });//长按事件
                select.setOnTouchListener(this);

                RelativeLayout.LayoutParams sp = new RelativeLayout.LayoutParams(dp2px(context, 80), dp2px(context, 30));
                sp.setMargins(triggerLeftRightMargin, faceVMargin, 0, faceVMargin);
                sp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                selectRow.addView(select, sp);

                TextView start = new TextView(context);
                start.setText("start");
                start.setTextColor(Color.BLACK);
                start.setBackground(ButtonShape);
                start.setPadding(0, 0, 0, 0);
                start.setGravity(Gravity.CENTER);
                start.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        showSkillSelector(context, CustomKeyMapView.this, 32);
                    }
                });
                start.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showSkillTip(context, CustomKeyMapView.this, 32);
                        return true;
                    }
                });//长按事件
                start.setOnTouchListener(this);

                sp = new RelativeLayout.LayoutParams(dp2px(context, 80), dp2px(context, 30));
                sp.setMargins(0, faceVMargin, triggerLeftRightMargin, faceVMargin);
                sp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                selectRow.addView(start, sp);


                ////////////////////DPAD Row   left    ui-////////////
                dpadContainer = new RelativeLayout(context);
                dpadContainer.setId(generateViewId());
                ttp = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                        android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
                buttonContainer.addView(dpadContainer, ttp);

                // The left cluster is a 3x3 grid of 36dp cells placed with RIGHT_OF and BELOW
                // rules. The invisible corner and centre cells still take up space, so the four
                // visible arrows land on the cross positions: up 1, left 4, right 8 and down 2.
                dpadRow = new RelativeLayout(context);
                dpadRow.setId(generateViewId());
                sp = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
                        android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
                sp.setMargins(facePadding, faceVMargin, 0, 0);
                sp.addRule(ALIGN_PARENT_LEFT);
                dpadContainer.addView(dpadRow, sp);

                TextView UpLeft = new TextView(context);
                UpLeft.setText("上左");
                UpLeft.setTextColor(Color.BLACK);
                UpLeft.setId(generateViewId());
                // INVISIBLE is used instead of GONE because an invisible view keeps its size in
                // layout, and the neighbours' RIGHT_OF and BELOW rules measure from that cell.
                UpLeft.setVisibility(INVISIBLE);
                UpLeft.setBackground(dpadShap);
                UpLeft.setGravity(Gravity.CENTER);
                bp = new RelativeLayout.LayoutParams(dp2px(context, 36), dp2px(context, 36));
                bp.setMargins(faceVMargin, faceVMargin, faceVMargin, faceVMargin);
                dpadRow.addView(UpLeft, bp);

                TextView UP = new TextView(context);
                UP.setText("上");
                UP.setPadding(0, 0, 0, 0);
                UP.setTextColor(Color.BLACK);
                UP.setId(generateViewId());
                UP.setBackground(dpadShap);
                UP.setGravity(Gravity.CENTER);
                UP.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        showSkillSelector(context, CustomKeyMapView.this, 1);
                    }
                });
                UP.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showSkillTip(context, CustomKeyMapView.this, 1);
                        return true;
                    }
                });//长按事件
                UP.setOnTouchListener(this);
                bp = new RelativeLayout.LayoutParams(dp2px(context, 36), dp2px(context, 36));
                bp.addRule(RelativeLayout.RIGHT_OF, UpLeft.getId());
                bp.setMargins(faceVMargin, faceVMargin, faceVMargin, faceVMargin);
                dpadRow.addView(UP, bp);


                TextView Left = new TextView(context);
                Left.setText("左");
                Left.setPadding(0, 0, 0, 0);
                Left.setTextColor(Color.BLACK);
                Left.setId(generateViewId());
                Left.setBackground(dpadShap);
                Left.setGravity(Gravity.CENTER);
                Left.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        showSkillSelector(context, CustomKeyMapView.this, 4);
                    }
                });
                Left.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showSkillTip(context, CustomKeyMapView.this, 4);
                        return true;
                    }
                });//长按事件
                Left.setOnTouchListener(this);
                bp = new RelativeLayout.LayoutParams(dp2px(context, 36), dp2px(context, 36));
                bp.addRule(RelativeLayout.BELOW, UpLeft.getId());
                bp.setMargins(faceVMargin, faceVMargin, faceVMargin, faceVMargin);
                dpadRow.addView(Left, bp);

                TextView CenterLeftRight = new TextView(context);
                CenterLeftRight.setText("中");
                CenterLeftRight.setPadding(0, 0, 0, 0);
                CenterLeftRight.setTextColor(Color.BLACK);
                CenterLeftRight.setId(generateViewId());
                CenterLeftRight.setVisibility(INVISIBLE);
                CenterLeftRight.setBackground(dpadShap);
                CenterLeftRight.setGravity(Gravity.CENTER);
                bp = new RelativeLayout.LayoutParams(dp2px(context, 36), dp2px(context, 36));
                // Placing this cell below the corner and right of Left makes it the middle cell,
                // which Right and Down then anchor to.
                bp.addRule(RelativeLayout.BELOW, UpLeft.getId());
                bp.addRule(RelativeLayout.RIGHT_OF, Left.getId());
                bp.setMargins(faceVMargin, faceVMargin, faceVMargin, faceVMargin);
                dpadRow.addView(CenterLeftRight, bp);

                TextView Right = new TextView(context);
                Right.setText("右");
                Right.setPadding(0, 0, 0, 0);
                Right.setTextColor(Color.BLACK);
                Right.setId(generateViewId());
                Right.setBackground(dpadShap);
                Right.setGravity(Gravity.CENTER);
                Right.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        showSkillSelector(context, CustomKeyMapView.this, 8);
                    }
                });
                Right.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showSkillTip(context, CustomKeyMapView.this, 8);
                        return true;
                    }
                });//长按事件
                Right.setOnTouchListener(this);
                bp = new RelativeLayout.LayoutParams(dp2px(context, 36), dp2px(context, 36));
                bp.addRule(RelativeLayout.BELOW, UpLeft.getId());
                bp.addRule(RelativeLayout.RIGHT_OF, CenterLeftRight.getId());
                bp.setMargins(faceVMargin, faceVMargin, faceVMargin, faceVMargin);
                dpadRow.addView(Right, bp);

                TextView Down = new TextView(context);
                Down.setText("下");
                Down.setPadding(0, 0, 0, 0);
                Down.setTextColor(Color.BLACK);
                Down.setId(generateViewId());
                Down.setBackground(dpadShap);
                Down.setGravity(Gravity.CENTER);
                Down.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        showSkillSelector(context, CustomKeyMapView.this, 2);
                    }
                });
                Down.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showSkillTip(context, CustomKeyMapView.this, 2);
                        return true;
                    }
                });//长按事件
                Down.setOnTouchListener(this);
                bp = new RelativeLayout.LayoutParams(dp2px(context, 36), dp2px(context, 36));
                bp.addRule(RelativeLayout.BELOW, CenterLeftRight.getId());
                // Anchoring below the centre cell and right of the corner puts Down in the middle
                // column of the bottom row.
                bp.addRule(RelativeLayout.RIGHT_OF, UpLeft.getId());
                bp.setMargins(faceVMargin, faceVMargin, faceVMargin, faceVMargin);
                dpadRow.addView(Down, bp);


                ////////////////////stick Row   ui-////////////

                stickRow = new RelativeLayout(context);
                // Centred between the d-pad and face clusters. It holds the hint text, with the
                // two stick cells placed below it.
                stickRow.setId(generateViewId());
                sp = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
                        android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
                sp.addRule(CENTER_IN_PARENT);
                sp.setMargins(0, faceVMargin, 0, 0);
                dpadContainer.addView(stickRow, sp);

                //中间提示文字
                TextView bottomText = new TextView(context);
                bottomText.setText("  点击按键，调整关联技能  \n长按按钮可查看当前关联技能");
                bottomText.setTextColor(Color.parseColor("#acacac"));
                bottomText.setId(generateViewId());
                bottomText.setGravity(Gravity.CENTER);
                bottomText.setPadding(0, 0, 0, 0);
                RelativeLayout.LayoutParams bottomTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                bottomTextParams.topMargin = dp2px(context, 10);
                bottomTextParams.addRule(CENTER_HORIZONTAL);
                stickRow.addView(bottomText, bottomTextParams);

                TextView leftStick = new TextView(context);
                leftStick.setText("左摇杆");
                leftStick.setPadding(0, 0, 0, 0);
                leftStick.setTextColor(Color.BLACK);
                leftStick.setId(generateViewId());
                leftStick.setBackground(dpadBGshape);
                leftStick.setGravity(Gravity.CENTER);
                leftStick.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // The stick codes are 131072 (left) and 262144 (right). The selector
                        // treats these two codes differently from every other key.
                        showSkillSelector(context, CustomKeyMapView.this, 131072);
                    }
                });
                leftStick.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showSkillTip(context, CustomKeyMapView.this, 131072);
                        return true;
                    }
                });//长按事件
                leftStick.setOnTouchListener(this);
                // The 90dp square with the fully rounded dpadBGshape draws as a circle. The 26dp
                // margins on the facing sides leave 52dp between the two sticks.
                bp = new RelativeLayout.LayoutParams(dp2px(context, 90), dp2px(context, 90));
                bp.rightMargin = dp2px(context, 26);
                bp.topMargin = dp2px(context, 32);
                bp.addRule(RelativeLayout.BELOW, bottomText.getId());
                stickRow.addView(leftStick, bp);


                TextView rightStick = new TextView(context);
                rightStick.setText("右摇杆");
                rightStick.setPadding(0, 0, 0, 0);
                rightStick.setTextColor(Color.BLACK);
                rightStick.setId(generateViewId());
                rightStick.setBackground(dpadBGshape);
                rightStick.setGravity(Gravity.CENTER);
                rightStick.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        showSkillSelector(context, CustomKeyMapView.this, 262144);
                    }
                });
                rightStick.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showSkillTip(context, CustomKeyMapView.this, 262144);
                        return true;
                    }
                });//长按事件
                rightStick.setOnTouchListener(this);
                bp = new RelativeLayout.LayoutParams(dp2px(context, 90), dp2px(context, 90));
                bp.leftMargin = dp2px(context, 26);
                bp.topMargin = dp2px(context, 32);
                bp.addRule(RelativeLayout.RIGHT_OF, leftStick.getId());
                bp.addRule(RelativeLayout.BELOW, bottomText.getId());
                stickRow.addView(rightStick, bp);


                ///////////////////// faceRow ABXY///////////////
                faceRow = new RelativeLayout(context);
                // The face cluster mirrors the d-pad grid on the right side: X on top (256), Y on
                // the left (512), A on the right (64) and B at the bottom (128), with invisible
                // corner and centre placeholders.
                faceRow.setId(generateViewId());
                sp = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
                        android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
                sp.addRule(ALIGN_PARENT_RIGHT);
                sp.setMargins(0, faceVMargin, facePadding, 0);
                dpadContainer.addView(faceRow, sp);


                TextView abxyUpleft = new TextView(context);
                abxyUpleft.setText("上左1");
                abxyUpleft.setTextColor(Color.BLACK);
                abxyUpleft.setId(generateViewId());
                abxyUpleft.setVisibility(INVISIBLE);
                abxyUpleft.setBackground(btnShap);
                abxyUpleft.setGravity(Gravity.CENTER);
                bp = new RelativeLayout.LayoutParams(dp2px(context, 36), dp2px(context, 36));
                bp.setMargins(faceVMargin, faceVMargin, faceVMargin, faceVMargin);
                faceRow.addView(abxyUpleft, bp);

                TextView abxyX = new TextView(context);
                abxyX.setText("X");
                abxyX.setPadding(0, 0, 0, 0);
                abxyX.setTextColor(Color.BLACK);
                abxyX.setId(generateViewId());
                abxyX.setBackground(btnShap);
                abxyX.setGravity(Gravity.CENTER);
                abxyX.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        showSkillSelector(context, CustomKeyMapView.this, 256);
                    }
                });
                abxyX.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showSkillTip(context, CustomKeyMapView.this, 256);
                        return true;
                    }
                });//长按事件
                abxyX.setOnTouchListener(this);
                bp = new RelativeLayout.LayoutParams(dp2px(context, 36), dp2px(context, 36));
                bp.addRule(RelativeLayout.RIGHT_OF, abxyUpleft.getId());
                bp.setMargins(faceVMargin, faceVMargin, faceVMargin, faceVMargin);
                faceRow.addView(abxyX, bp);

                TextView abxyY = new TextView(context);
                abxyY.setText("Y");
                abxyY.setPadding(0, 0, 0, 0);
                abxyY.setTextColor(Color.BLACK);
                abxyY.setId(generateViewId());
                abxyY.setBackground(btnShap);
                abxyY.setGravity(Gravity.CENTER);
                abxyY.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        showSkillSelector(context, CustomKeyMapView.this, 512);
                    }
                });
                abxyY.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showSkillTip(context, CustomKeyMapView.this, 512);
                        return true;
                    }
                });//长按事件
                abxyY.setOnTouchListener(this);
                bp = new RelativeLayout.LayoutParams(dp2px(context, 36), dp2px(context, 36));
                bp.addRule(RelativeLayout.BELOW, abxyUpleft.getId());
                bp.setMargins(faceVMargin, faceVMargin, faceVMargin, faceVMargin);
                faceRow.addView(abxyY, bp);

                TextView ABXYCenterLeftRight = new TextView(context);
                ABXYCenterLeftRight.setText("中");
                ABXYCenterLeftRight.setTextColor(Color.BLACK);
                ABXYCenterLeftRight.setId(generateViewId());
                ABXYCenterLeftRight.setVisibility(INVISIBLE);
                ABXYCenterLeftRight.setBackground(btnShap);
                ABXYCenterLeftRight.setGravity(Gravity.CENTER);
                bp = new RelativeLayout.LayoutParams(dp2px(context, 36), dp2px(context, 36));
                bp.addRule(RelativeLayout.BELOW, abxyUpleft.getId());
                bp.addRule(RelativeLayout.RIGHT_OF, abxyY.getId());
                bp.setMargins(faceVMargin, faceVMargin, faceVMargin, faceVMargin);
                faceRow.addView(ABXYCenterLeftRight, bp);

                TextView abxyA = new TextView(context);
                abxyA.setText("A");
                abxyA.setPadding(0, 0, 0, 0);
                abxyA.setTextColor(Color.BLACK);
                abxyA.setId(generateViewId());
                abxyA.setBackground(btnShap);
                abxyA.setGravity(Gravity.CENTER);
                abxyA.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        showSkillSelector(context, CustomKeyMapView.this, 64);
                    }
                });
                abxyA.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showSkillTip(context, CustomKeyMapView.this, 64);
                        return true;
                    }
                });//长按事件
                abxyA.setOnTouchListener(this);
                bp = new RelativeLayout.LayoutParams(dp2px(context, 36), dp2px(context, 36));
                bp.addRule(RelativeLayout.BELOW, abxyUpleft.getId());
                bp.addRule(RelativeLayout.RIGHT_OF, ABXYCenterLeftRight.getId());
                bp.setMargins(faceVMargin, faceVMargin, faceVMargin, faceVMargin);
                faceRow.addView(abxyA, bp);

                TextView abxyB = new TextView(context);
                abxyB.setText("B");
                abxyB.setPadding(0, 0, 0, 0);
                abxyB.setTextColor(Color.BLACK);
                abxyB.setId(generateViewId());
                abxyB.setBackground(btnShap);
                abxyB.setGravity(Gravity.CENTER);
                abxyB.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        showSkillSelector(context, CustomKeyMapView.this, 128);
                    }
                });
                abxyB.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showSkillTip(context, CustomKeyMapView.this, 128);
                        return true;
                    }
                });//长按事件
                abxyB.setOnTouchListener(this);
                bp = new RelativeLayout.LayoutParams(dp2px(context, 36), dp2px(context, 36));
                bp.addRule(RelativeLayout.BELOW, ABXYCenterLeftRight.getId());
                bp.addRule(RelativeLayout.RIGHT_OF, abxyUpleft.getId());
                bp.setMargins(faceVMargin, faceVMargin, faceVMargin, faceVMargin);
                faceRow.addView(abxyB, bp);
                // end DPad Row
            } else {
                // List-editor branch. It builds a 50dp bar whose four buttons sit at fixed left
                // offsets of 24, 108, 192 and 276dp, 84dp apart, followed by a ScrollView listing
                // every binding.
                bottomBar = new RelativeLayout(context);
                ViewGroup.LayoutParams bbp = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                        dp2px(context, 50));
                addView(bottomBar, bbp);

                Button save = new Button(context);
                save.setText("保存");
                RelativeLayout.LayoutParams bp = new RelativeLayout.LayoutParams(dp2px(context, 60), dp2px(context, 50));
                bp.setMargins(dp2px(context, 24), 0, 0, 0);
                save.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {

                        // Writes the file first, then closes the window.
                        CustomKeyMapView.saveKeyMap(context);
                        BleConnectionState.closeKeyMapWindow(context);
                    }
                });
                bottomBar.addView(save, bp);

                Button cancel = new Button(context);
                cancel.setText("取消");
                bp = new RelativeLayout.LayoutParams(dp2px(context, 60), dp2px(context, 50));
                bp.setMargins(dp2px(context, 108), 0, 0, 0);
                cancel.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // Closes the window without calling saveKeyMap.
                        BleConnectionState.closeKeyMapWindow(context);
                    }
                });
                bottomBar.addView(cancel, bp);

                Button reset = new Button(context);
                reset.setText("重置");
                bp = new RelativeLayout.LayoutParams(dp2px(context, 60), dp2px(context, 50));
                bp.setMargins(dp2px(context, 192), 0, 0, 0);
                reset.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // Redraws after the reset so that the list shows the default rows straight
                        // away.
                        CustomKeyMapView.resetKeyMap(context);
                        try {
                            rebuildView(context);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                bottomBar.addView(reset, bp);

                Button enable = new Button(context);
                // The label follows the in-memory flag, offering to disable when mapping is
                // enabled and to enable when it is not.
                if (InputInterceptor.enableKeyCustMap) {
                    enable.setText("禁用");
                } else {
                    enable.setText("开启");
                }
                bp = new RelativeLayout.LayoutParams(dp2px(context, 60), dp2px(context, 50));
                bp.setMargins(dp2px(context, 276), 0, 0, 0);
                enable.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // Writes the negated flag, then reads it back from preferences into
                            // InputInterceptor.enableKeyCustMap, so the runtime flag matches what
                            // was committed. If the write failed and was only logged, the
                            // read-back keeps the stored value. rebuildView then redraws the
                            // button with its new label.
                            CustomKeyMapView.saveEnabled(context, !InputInterceptor.enableKeyCustMap);
                            InputInterceptor.enableKeyCustMap = CustomKeyMapView.isEnabled(context);
                            rebuildView(context);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                bottomBar.addView(enable, bp);

                scrollView = new ScrollView(context);
                RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
                        android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                        android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
                scrollParams.setMargins(dp2px(context, 10), dp2px(context, 10), dp2px(context, 10), dp2px(context, 10));
                addView(scrollView, scrollParams);

                // The content is a RelativeLayout of absolutely positioned cells. Rows are spaced
                // by top margins of index times 30dp, not stacked by the layout.
                RelativeLayout rl = new RelativeLayout(context);
                ViewGroup.LayoutParams mp = new RelativeLayout.LayoutParams(
                        android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, dp2px(context, 500));
                scrollView.addView(rl, mp);

                // index counts rows, not keys. Each binding takes one row, and a key with no
                // bindings still takes one. For example, a key with two bindings fills rows 0 and
                // 1 (top margins 0 and 30dp), its label and "+" sit on row 0, and the next key
                // starts on row 2 (60dp).
                int index = 0;
                Iterator iter = keyMapData.entrySet().iterator();
                TextView v = null;
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();

                    v = new TextView(context);
                    v.setText(GameSirButtonCode.getKeyCodeStr2((Integer) entry.getKey()));
                    v.setPadding(dp2px(context, 5), 0, 0, 0);
                    v.setBackgroundColor(Color.parseColor("darkgray"));
                    RelativeLayout.LayoutParams cellParams = new RelativeLayout.LayoutParams(dp2px(context, 150),
                            dp2px(context, 20));
                    cellParams.setMargins(0, dp2px(context, index * 30), 0, 0);
                    rl.addView(v, cellParams);

                    v = new TextView(context);
                    v.setText("+");
                    v.setGravity(Gravity.CENTER);
                    // The tag carries the key code, so the shared click handler knows which key
                    // the popup is for.
                    v.setTag((Integer) entry.getKey());
                    v.setBackgroundColor(Color.parseColor("darkgray"));
                    RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(dp2px(context, 30), dp2px(context, 20));
                    addParams.setMargins(dp2px(context, 152), dp2px(context, index * 30), 0, 0);
                    v.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            Integer key = (Integer) v.getTag();
                            // showAddPopup adds its popup to this view, and rebuildView does not
                            // remove it, so the popup survives the rebuild that follows
                            // immediately.
                            showAddPopup(context, CustomKeyMapView.this, key);
                            rebuildView(context);
                        }
                    });
                    rl.addView(v, addParams);

                    List lst = (List) entry.getValue();
                    int i = 0;
                    for (i = 0; i < lst.size(); i++) {
                        v = new TextView(context);
                        // The label reads "i:name tag", where i is the position within this key's
                        // list.
                        v.setText(i + ":" + GameSirButtonCode.getKeyCodeStr2((int) lst.get(i)) + getKeyTag((int) lst.get(i)));
                        v.setBackgroundColor(Color.parseColor("darkgray"));
                        // The tag is "keyCode:skillCode", both in decimal, and the click handler
                        // splits it back into the two numbers. For example, "64:128" removes 128
                        // from the list bound to code 64.
                        v.setTag(entry.getKey() + ":" + lst.get(i));
                        v.setPadding(dp2px(context, 5), 0, 0, 0);
                        cellParams = new RelativeLayout.LayoutParams(dp2px(context, 150), dp2px(context, 20));
                        cellParams.setMargins(dp2px(context, 184), dp2px(context, index * 30), 0, 0);
                        rl.addView(v, cellParams);
                        v.setOnClickListener(new OnClickListener() {
                            public void onClick(View view) {
                                String[] s = ((String) view.getTag()).split(":");
                                if (s.length == 2) {
                                    Integer keyCode = Integer.parseInt(s[0]);
                                    Integer skillCode = Integer.parseInt(s[1]);
                                    // skillCode is an Integer, so this selects the remove(Object)
                                    // overload and deletes the first matching value. The change
                                    // stays in memory until the Save button writes the file.
                                    keyMapData.get(keyCode).remove(skillCode);
                                    rebuildView(context);
                                }
                            }
                        });

                        index++;
                    }
                    // 没有映射项时，按键自身占一行
                    if (lst.size() == 0) {
                        index++;
                    }
                }
            }
            // Records the width and height from this view's layout params; these can be
            // MATCH_PARENT or WRAP_CONTENT constants rather than pixels. If no params are set yet,
            // the call throws, and the catch below leaves the previous static values in place.
            layoutWidth = getLayoutParams().width;
            layoutHeight = getLayoutParams().height;
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    // --------------------------------------工具类-----------------------------------------------
    public static int dp2px(Context context, float dpValue) {
        if (cachedDensity < 0) {
            cachedDensity = context.getResources().getDisplayMetrics().density;
        }
        return (int) (dpValue * cachedDensity + 0.5f);
    }
    /**
     * Hands out IDs from 1 up to 0xFFFFFF, then wraps back to 1; for example, a counter at
     * 0xFFFFFF returns 0xFFFFFF and stores 1. compareAndSet retries if another thread moved the
     * counter between the read and the update, so one counter step yields one caller's ID. After a
     * wrap, IDs repeat, while RelativeLayout rules only look up anchors among the children of one
     * parent.
     */
    public static int generateViewId() {
        int result;
        do {
            result = viewIdCounter.get();
            int newValue = result + 1;
            // 防止无限增长
            if (newValue > 0xFFFFFF) {
                newValue = 1;
            }
            if (viewIdCounter.compareAndSet(result, newValue)) {
                break;
            }
        } while (true);
        return result;
    }
    /**
     * Writes synchronously with commit(), so an isEnabled call made right afterwards sees the new
     * value. Errors are logged and swallowed.
     */
    public static void saveEnabled(Context context, boolean enable) {
        try {
            SharedPreferences sp = context.getSharedPreferences(
                    "sp_demo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(enableKey, enable);
            editor.commit();
        } catch (Exception ex) {
            DebugLog.logError(GamesirUtils.TAG, ex.toString());
        }
    }

    /**
     * Returns false when the key is missing or when reading fails.
     */
    public static boolean isEnabled(Context context) {
        boolean ans = false;
        try {
            SharedPreferences sp = context.getSharedPreferences("sp_demo",
                    Context.MODE_PRIVATE);
            ans = sp.getBoolean(enableKey, false);
        } catch (Exception ex) {
            DebugLog.logError(GamesirUtils.TAG, ex.toString());
        }
        return ans;
    }
    /**
     * Returns the list held in keyMapData itself, so changes to it change the table. Returns null
     * for a code with no entry.
     */
    public static List getSkillList(int keyCode) {
        return CustomKeyMapView.keyMapData.get(keyCode);
    }

    /**
     * Returns the shared map, loading it only when it is empty. Deserialization errors such as a
     * missing file or unreadable data are swallowed. If the map is still empty afterwards, it is
     * filled with one entry per code, each bound to itself, in initKeyCodes order; hideExtraKeys
     * decides whether the eight extra codes are included. The defaults are not written to disk
     * here.
     */
    public static Map loadKeyMap(Context context) {
        if (CustomKeyMapView.keyMapData.size() > 0) {
            return CustomKeyMapView.keyMapData;
        }
        try (FileInputStream inpStr = context.openFileInput("keymapdatas.txt")) {
            ObjectInput op = new ObjectInputStream(inpStr);
            // Replaces the static with the deserialized object. Java serialization restores the
            // concrete class that saveKeyMap wrote, so insertion order survives a save and reload.
            CustomKeyMapView.keyMapData = (Map<Integer, List>) op.readObject();
            op.close();
        } catch (Exception ex) {
        }
        // A file holding an empty map, as resetKeyMap writes, also leads into this branch.
        if (CustomKeyMapView.keyMapData.size() == 0) {
            CustomKeyMapView.keyMapData.put(64, new ArrayList());
            CustomKeyMapView.keyMapData.get(64).add(64);

            CustomKeyMapView.keyMapData.put(128, new ArrayList());
            CustomKeyMapView.keyMapData.get(128).add(128);

            CustomKeyMapView.keyMapData.put(256, new ArrayList());
            CustomKeyMapView.keyMapData.get(256).add(256);

            CustomKeyMapView.keyMapData.put(512, new ArrayList());
            CustomKeyMapView.keyMapData.get(512).add(512);

            CustomKeyMapView.keyMapData.put(1, new ArrayList());
            CustomKeyMapView.keyMapData.get(1).add(1);

            CustomKeyMapView.keyMapData.put(2, new ArrayList());
            CustomKeyMapView.keyMapData.get(2).add(2);

            CustomKeyMapView.keyMapData.put(4, new ArrayList());
            CustomKeyMapView.keyMapData.get(4).add(4);

            CustomKeyMapView.keyMapData.put(8, new ArrayList());
            CustomKeyMapView.keyMapData.get(8).add(8);

            CustomKeyMapView.keyMapData.put(16384, new ArrayList());
            CustomKeyMapView.keyMapData.get(16384).add(16384);

            CustomKeyMapView.keyMapData.put(32768, new ArrayList());
            CustomKeyMapView.keyMapData.get(32768).add(32768);

            CustomKeyMapView.keyMapData.put(2048, new ArrayList());
            CustomKeyMapView.keyMapData.get(2048).add(2048);

            CustomKeyMapView.keyMapData.put(8192, new ArrayList());
            CustomKeyMapView.keyMapData.get(8192).add(8192);

            CustomKeyMapView.keyMapData.put(1024, new ArrayList());
            CustomKeyMapView.keyMapData.get(1024).add(1024);

            CustomKeyMapView.keyMapData.put(4096, new ArrayList());
            CustomKeyMapView.keyMapData.get(4096).add(4096);

            CustomKeyMapView.keyMapData.put(16, new ArrayList());
            CustomKeyMapView.keyMapData.get(16).add(16);

            CustomKeyMapView.keyMapData.put(32, new ArrayList());
            CustomKeyMapView.keyMapData.get(32).add(32);

            if(!hideExtraKeys) {
                CustomKeyMapView.keyMapData.put(1048576, new ArrayList());
                CustomKeyMapView.keyMapData.get(1048576).add(1048576);

                CustomKeyMapView.keyMapData.put(2097152, new ArrayList());
                CustomKeyMapView.keyMapData.get(2097152).add(2097152);

                CustomKeyMapView.keyMapData.put(4194304, new ArrayList());
                CustomKeyMapView.keyMapData.get(4194304).add(4194304);

                CustomKeyMapView.keyMapData.put(8388608, new ArrayList());
                CustomKeyMapView.keyMapData.get(8388608).add(8388608);

                CustomKeyMapView.keyMapData.put(16777216, new ArrayList());
                CustomKeyMapView.keyMapData.get(16777216).add(16777216);

                CustomKeyMapView.keyMapData.put(33554432, new ArrayList());
                CustomKeyMapView.keyMapData.get(33554432).add(33554432);

                CustomKeyMapView.keyMapData.put(67108864, new ArrayList());
                CustomKeyMapView.keyMapData.get(67108864).add(67108864);

                CustomKeyMapView.keyMapData.put(134217728, new ArrayList());
                CustomKeyMapView.keyMapData.get(134217728).add(134217728);
            }
            CustomKeyMapView.keyMapData.put(131072, new ArrayList());
            CustomKeyMapView.keyMapData.get(131072).add(131072);

            CustomKeyMapView.keyMapData.put(262144, new ArrayList());
            CustomKeyMapView.keyMapData.get(262144).add(262144);

            CustomKeyMapView.keyMapData.put(188, new ArrayList());
            CustomKeyMapView.keyMapData.get(188).add(188);

            CustomKeyMapView.keyMapData.put(189, new ArrayList());
            CustomKeyMapView.keyMapData.get(189).add(189);

            CustomKeyMapView.keyMapData.put(190, new ArrayList());
            CustomKeyMapView.keyMapData.get(190).add(190);

            CustomKeyMapView.keyMapData.put(191, new ArrayList());
            CustomKeyMapView.keyMapData.get(191).add(191);

            CustomKeyMapView.keyMapData.put(192, new ArrayList());
            CustomKeyMapView.keyMapData.get(192).add(192);

            CustomKeyMapView.keyMapData.put(193, new ArrayList());
            CustomKeyMapView.keyMapData.get(193).add(193);

            CustomKeyMapView.keyMapData.put(194, new ArrayList());
            CustomKeyMapView.keyMapData.get(194).add(194);

            CustomKeyMapView.keyMapData.put(195, new ArrayList());
            CustomKeyMapView.keyMapData.get(195).add(195);

            CustomKeyMapView.keyMapData.put(196, new ArrayList());
            CustomKeyMapView.keyMapData.get(196).add(196);

            CustomKeyMapView.keyMapData.put(197, new ArrayList());
            CustomKeyMapView.keyMapData.get(197).add(197);

            CustomKeyMapView.keyMapData.put(198, new ArrayList());
            CustomKeyMapView.keyMapData.get(198).add(198);

            CustomKeyMapView.keyMapData.put(199, new ArrayList());
            CustomKeyMapView.keyMapData.get(199).add(199);

            CustomKeyMapView.keyMapData.put(200, new ArrayList());
            CustomKeyMapView.keyMapData.get(200).add(200);

            CustomKeyMapView.keyMapData.put(201, new ArrayList());
            CustomKeyMapView.keyMapData.get(201).add(201);

            CustomKeyMapView.keyMapData.put(202, new ArrayList());
            CustomKeyMapView.keyMapData.get(202).add(202);

            CustomKeyMapView.keyMapData.put(203, new ArrayList());
            CustomKeyMapView.keyMapData.get(203).add(203);
        }
        return CustomKeyMapView.keyMapData;
    }
    /**
     * Looks up a label. When none is stored, the two stick codes fall back to built-in names and
     * every other code yields an empty string, which showSkillTip and showSkillSelector use to
     * skip unlabelled codes. For example, 262144 with no stored tag returns the right-stick name,
     * while 188 with no tag returns "".
     */
    public static String getKeyTag(int keyCode) {
        String ans = keyTagMap.get(keyCode);
        if (ans != null && ans != "") {
            return ans;
        }
        if (keyCode == 131072) {
            return "左摇杆";
        } else if (keyCode == 262144) {
            return "右摇杆";
        }
        return "";
    }
    /**
     * Clears the table first, so a missing or unreadable file leaves it empty instead of keeping
     * stale labels; on success the table object is replaced. showSkillSelector calls this each
     * time it opens, so labels saved through setKeyTag appear without constructing a new view.
     */
    public static void loadKeyTags(Context context) {
        keyTagMap.clear();
        try (FileInputStream inpStr = context.openFileInput("mapkeytag.txt")) {
            ObjectInput op = new ObjectInputStream(inpStr);
            keyTagMap = (Map<Integer, String>) op.readObject();
            op.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Re-reads the stored limit, defaulting to 100, into the static maxSkillNum.
     * MODE_MULTI_PROCESS makes getSharedPreferences reload the file, so a value saved by another
     * process takes effect on the next selector open.
     */
    public static int loadMaxSkillNum(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sdk",
                Context.MODE_MULTI_PROCESS);
        maxSkillNum = sp.getInt("MaxSkillNum", 100); // 默认100
        return maxSkillNum;
    }

    /**
     * Empties the label table and writes the empty table to mapkeytag.txt.
     */
    public static void clearKeyTags(Context context) {
        keyTagMap.clear();
        saveKeyTags(context);
    }
    /**
     * Serializes the whole map to keymapdatas.txt, replacing its previous contents. Errors are
     * logged and swallowed, so the caller gets no signal that the write failed.
     */
    public static void saveKeyMap(Context context) {
        try (FileOutputStream outStr = context.openFileOutput("keymapdatas.txt",
                Context.MODE_PRIVATE)) {
            ObjectOutput op = new ObjectOutputStream(outStr);
            op.writeObject(CustomKeyMapView.keyMapData);
            op.close();
        } catch (Exception ex) {
            Log.e("hys", "saveCustKeyMap error");
            ex.printStackTrace();
        }
    }

    public static void saveKeyTags(Context context) {
        try (FileOutputStream outStr = context.openFileOutput("mapkeytag.txt",
                Context.MODE_PRIVATE)) {
            ObjectOutput op = new ObjectOutputStream(outStr);
            op.writeObject(keyTagMap);
            op.close();
        } catch (Exception ex) {
            Log.e("hys", "saveMapKeyTag error");
            ex.printStackTrace();
        }
    }

    /**
     * Stores or replaces one label, then rewrites the entire tag file.
     */
    public static void setKeyTag(Context context, int keyCode, String tag) {
        CustomKeyMapView.keyTagMap.put(keyCode, tag);
        CustomKeyMapView.saveKeyTags(context);
    }
    /**
     * Sets the static limit and commits it under "MaxSkillNum" in the "sdk" preferences, the same
     * location loadMaxSkillNum reads.
     */
    public static void saveMaxSkillNum(Context context, int number) {
        maxSkillNum = number;
        SharedPreferences sp = context.getSharedPreferences("sdk",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("MaxSkillNum", maxSkillNum);
        editor.commit();
    }
    //--------------------------------------end工具类------------------------------------------

    public void removeAddPopup(final Context context,final ViewGroup container){
        if (addPopup != null) {
            container.removeView(addPopup);
            addPopup = null;
        }
    }
    /**
     * Runs for every controller button. On finger release it hides the tip that a long press
     * opened. Returning false passes the event on, so click and long-click detection still work.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP && tooltipView != null) {
            tooltipView.setVisibility(View.GONE);
        }
        return false;
    }
    /**
     * Removes the selector overlay from the given parent and clears the field; it does nothing
     * when no selector is open.
     */
    public void removeSkillSelector(final Context context,final ViewGroup container){
        if (skillSelector != null) {
            container.removeView(skillSelector);
            skillSelector = null;
        }
    }
    //显示当前按键关联的技能
    public void showSkillTip(final Context context,final ViewGroup container,final int keyCode) {
        List lst =CustomKeyMapView.getSkillList(keyCode);
        int sum = 0;
        boolean hasSkill = false;
        String ans = "";
        // getSkillList returns null for a code with no entry; in that case hasSkill stays false
        // and the no-skill text is shown.
        if (lst != null) {

            String kt = "";
            for (int key : (List<Integer>)lst) {
                kt = CustomKeyMapView.getKeyTag(key);
                if(kt == "") continue;
                hasSkill = true;
                // sum counts the labels already added, so the first label is not preceded by a
                // line break.
                if(sum == 0) {
                    ans = kt;
                }else{
                    ans = ans+"\n"+kt;
                }
                sum++;
            }
        }
        if(!hasSkill) ans = "暂无技能";
        //透明遮罩层 ---------------------------------------
        GradientDrawable toolTipOutShape = new GradientDrawable();
        toolTipOutShape.setShape(GradientDrawable.RECTANGLE);
        toolTipOutShape.setColor(Color.parseColor("#ffffff"));
        // Alpha 0 keeps the layer invisible while it still covers the whole container and catches
        // the touch that dismisses the tip.
        toolTipOutShape.setAlpha(0);
        //移除旧的提示框
        if(tooltipView != null) {
            container.removeView(tooltipView);
            tooltipView = null;
        }
        if(tooltipView == null){
            tooltipView = new RelativeLayout(context);
        }
        tooltipView.setBackground(toolTipOutShape);
        // Any touch on the layer hides it. Returning false means the layer does not consume that
        // touch.
        tooltipView.setOnTouchListener(new OnTouchListener(){
            @Override public boolean onTouch(View v, MotionEvent event){
                if(tooltipView != null){
                    tooltipView.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });
        ViewGroup.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(tooltipView, rlp);

        //提示用的 文字框 背景   --------------------------------------------------------------------------------
        GradientDrawable toolTipShape = new GradientDrawable();
        toolTipShape.setShape(GradientDrawable.RECTANGLE);
        toolTipShape.setColor(Color.parseColor("#2e2e2e"));
        toolTipShape.setCornerRadius(20F);
        //提示框
        TextView tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);//居中
        tipView.setMinHeight(dp2px(context,56));
        tipView.setMinWidth(dp2px(context,112));
        tipView.setText(ans);
        tipView.setTextColor(Color.WHITE);
        tipView.setPadding(10,10,10,10);
        tipView.setBackground(toolTipShape);
        tipView.setOnTouchListener(new OnTouchListener(){
            @Override public boolean onTouch(View v, MotionEvent event){
                return false;
            }
        });
        RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        plp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tooltipView.addView(tipView, plp);
    }
    //-----------------------------------------另增加一个 绑定技能的   功能 / 和 选择按键样式类似  _------------------------------------------------------
    public void showAddPopup(final Context context,final ViewGroup container, Integer key) {
        if (addPopup != null) return;

        addPopup = new RelativeLayout(context);
        RelativeLayout.LayoutParams popupParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(context, 300));
        addPopup.setBackgroundColor(Color.parseColor("#FF211b1a"));
        popupParams.setMargins(10, 10, 10, 10);
        container.addView(addPopup, popupParams);

        TextView tip = new TextView(context);
        tip.setBackgroundColor(Color.parseColor("darkgray"));
        tip.setText("为 " + GameSirButtonCode.getKeyCodeStr2(key) + " 增加映射按键");
        tip.setGravity(Gravity.CENTER);

        ViewGroup.LayoutParams tipParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(context, 20));//新增列表高度
        addPopup.addView(tip, tipParams);

        ScrollView sv = new ScrollView(context);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The 30dp top margin starts the list just below the 20dp title strip.
        scrollParams.setMargins(dp2px(context, 10), dp2px(context, 30), dp2px(context, 10), dp2px(context, 10));
        addPopup.addView(sv, scrollParams);

        RelativeLayout rl = new RelativeLayout(context);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(context, 400));
        listParams.setMargins(10, 10, 10, 10);
        sv.addView(rl, listParams);

        int index = 0;

        TextView v = null;
        for (int i = 0; i < keyCodes.size(); i++) {

            v = new TextView(context);
            v.setText(i + ":" + GameSirButtonCode.getKeyCodeStr2((int)keyCodes.get(i)) + getKeyTag((int)keyCodes.get(i)));
            v.setBackgroundColor(Color.parseColor("darkgray"));
            v.setPadding(dp2px(context, 5), 0, 0, 0);
            v.setTag((Integer) keyCodes.get(i));
            RelativeLayout.LayoutParams cellParams = new RelativeLayout.LayoutParams(dp2px(context, 150), dp2px(context, 20));
            if (index % 2 == 0) {
                cellParams.setMargins(0, dp2px(context, index / 2 * 30), 0, 0);
            } else {
                cellParams.setMargins(dp2px(context, 180), dp2px(context, index / 2 * 30), 0, 0);
            }
            rl.addView(v, cellParams);
            v.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Integer keyCode = (Integer) v.getTag();
                    // Appends to key's list without saving. The list editor's Save button is what
                    // writes the file.
                    keyMapData.get(key).add(keyCode);
                    removeAddPopup(context, container);
                    rebuildView(context);
                }
            });
            index++;
        }

        Button cancelBtn = new Button(context);
        cancelBtn.setText("取消");
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(dp2px(context, 100), dp2px(context, 50)); //设置取消
        // Centres the 100dp button using layoutWidth, which must be a pixel width recorded by
        // rebuildView. For example, a width of 1080px at density 3 gives (1080 − 300) / 2 = 390px.
        // The top of 250dp plus the 50dp height ends exactly at the popup's 300dp bottom edge.
        cancelParams.setMargins((layoutWidth - dp2px(context, 100)) / 2, dp2px(context, 250), 0, 0);
        cancelBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                removeAddPopup(context, container);
            }
        });
        addPopup.addView(cancelBtn, cancelParams);
    }
    //弹出框选择 关联的技能


    public void showSkillSelector(final Context context,final ViewGroup container, final Integer keyCode) {
        //重新获取 关联技能配置
        loadKeyTags(context);
        //重新获取最大关联 技能数
        loadMaxSkillNum(context);
        // Labels and the limit are reloaded before this point, so the grid and the hint text
        // reflect the latest stored values. Any earlier selector is removed before a new one is
        // built, so only one selector overlay exists at a time.
        if (skillSelector != null) {
            this.removeView(skillSelector);
            skillSelector = null;
        }

        GradientDrawable tvShape = new GradientDrawable();
        tvShape.setShape(GradientDrawable.RECTANGLE);
        tvShape.setColor(Color.parseColor("#000000"));
        tvShape.setAlpha(200);
        skillSelector = new RelativeLayout(context);
        skillSelector.setBackground(tvShape);
        // Returning true consumes every touch on the dimmed overlay, so the buttons underneath
        // cannot be tapped while the selector is open. Only the grid cells and the confirm button,
        // which sit inside the overlay, respond.
        skillSelector.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        overlayParams.addRule(RelativeLayout.RIGHT_OF);
        container.addView(skillSelector, overlayParams);


        GradientDrawable btnShape = new GradientDrawable();
        btnShape.setShape(GradientDrawable.RECTANGLE);
        btnShape.setCornerRadius(dp2px(context, 5F));   //角半径
        btnShape.setStroke(dp2px(context, 1), Color.parseColor("#e5e5e5"));
        btnShape.setColor(Color.parseColor("#ffffff"));

        RelativeLayout listBox = new RelativeLayout(context);
        listBox.setBackground(btnShape);
        RelativeLayout.LayoutParams listBoxParams = new RelativeLayout.LayoutParams(dp2px(context, 400), dp2px(context, 200));
        listBoxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        skillSelector.addView(listBox, listBoxParams);


        ////////////////////////////技能列表//////////////////////////////////////////////////////////////

        ScrollView sv = new ScrollView(context);
        sv.setId(generateViewId());
        sv.setVerticalScrollBarEnabled(false);
        sv.setBackgroundColor(Color.parseColor("#ffffff"));
        // The 156dp scroll area inside the 200dp box leaves exactly 44dp at the bottom, the height
        // of the button bar placed there.
        RelativeLayout.LayoutParams spr = new RelativeLayout.LayoutParams(dp2px(context, 360), dp2px(context, 156));
        spr.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        spr.addRule(RelativeLayout.CENTER_HORIZONTAL);
        listBox.addView(sv, spr);

        RelativeLayout rl = new RelativeLayout(context);
        rl.setId(generateViewId());
        rl.setBackgroundColor(Color.parseColor("#ffffff"));
        RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        gridParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        sv.addView(rl, gridParams);

        //按钮背景
        GradientDrawable ov = new GradientDrawable();
        ov.setShape(GradientDrawable.RECTANGLE);
        ov.setCornerRadius(dp2px(context, 5));   //角半径
        ov.setStroke(dp2px(context, 1F), Color.parseColor("#e5e5e5"));
        ov.setColor(Color.parseColor("#FFFFFF"));

        GradientDrawable ovf = new GradientDrawable();
        ovf.setShape(GradientDrawable.RECTANGLE);
        ovf.setCornerRadius(dp2px(context, 5));   //角半径
        ovf.setStroke(dp2px(context, 1F), Color.parseColor("#e5e5e5"));
        ovf.setColor(Color.parseColor("#4c9be5"));

        // The grid uses 168dp cells, with the second column 188dp from the left and rows 42dp
        // apart: entry n goes to column n % 2 and row n / 2. index counts only the cells actually
        // shown, so skipped codes leave no gaps.
        int index = 0;
        int topPadding = dp2px(context, 5);
        int leftPadding = dp2px(context, 0);
        // For a stick key, only the two stick codes are offered, each labelled through getKeyTag.
        // For any other key, only codes with a non-empty label that are not stick codes appear, so
        // an unlabelled code cannot be bound from this screen.
        for (int i = 0; i < keyCodes.size(); i++) {
            TextView tv = new TextView(context);

            Integer skillCode = (Integer) keyCodes.get(i);
            String txt = getKeyTag((int)keyCodes.get(i));
            if (keyCode == 131072 || keyCode == 262144) {
                if (skillCode != 131072 && skillCode != 262144) continue;
                tv.setText(txt);
            } else {
                if (txt == "") continue;
                if (skillCode == 131072 || skillCode == 262144) continue;
                tv.setText(txt);
            }

            tv.setTextColor(Color.BLACK);
            tv.setPadding(0 , 0, 0, 0); //文本左上右下的 距离0
            tv.setGravity(Gravity.CENTER);
            tv.setTag(skillCode);
            // Cells already bound to keyCode get the blue ovf background, and the rest get the
            // white ov background. Precondition: keyCode has an entry in keyMapData.
            if(keyMapData.get(keyCode).contains(skillCode)){
                tv.setBackground(ovf);
            }else{
                tv.setBackground(ov);
            }

            // A tap toggles the code. A bound code is removed and its cell turns white. An unbound
            // code is added and turns blue only while the list is below the limit; otherwise the
            // tap changes nothing. Every tap, including one rejected by the limit, rewrites the
            // file. For example, with maxSkillNum 2 and two codes already bound, tapping a third
            // leaves it white.
            tv.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Integer tappedCode = (Integer) v.getTag();
                    if (keyMapData.get(keyCode).contains(tappedCode)) {
                        // tappedCode is an Integer, so this removes the bound code by value, not by
                        // position. An int argument would select remove(int index) and drop the
                        // wrong entry or throw.
                        keyMapData.get(keyCode).remove(tappedCode);
                        tv.setBackground(ov);
                    } else {
                        int limit = maxSkillNum;
                        // 摇杆只能关联一个
                        if (keyCode == 131072 || keyCode == 262144) {
                            limit = 1;
                        }
                        if (keyMapData.get(keyCode).size() < limit) {
                            keyMapData.get(keyCode).add(tappedCode);
                            tv.setBackground(ovf);
                        }
                    }
                    CustomKeyMapView.saveKeyMap(context);
                }
            });
            RelativeLayout.LayoutParams cellParams = new RelativeLayout.LayoutParams(dp2px(context, 168), dp2px(context, 32));
            if (index % 2 == 0) {
                cellParams.setMargins(leftPadding, dp2px(context, index / 2 * 42 + topPadding), 0, topPadding);
            } else {
                cellParams.setMargins(dp2px(context, 188)+leftPadding, dp2px(context, index / 2 * 42 + topPadding), 0,  topPadding);
            }
            index++;
            rl.addView(tv, cellParams);
        }


        ////////////////////////////////////////////////////////////////////下方按钮//////////////////////////////////////////////////////////
        GradientDrawable btShape = new GradientDrawable();
        btShape.setShape(GradientDrawable.RECTANGLE);
        // The radii come in x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the two bottom corners are rounded.
        btShape.setCornerRadii(new float[]{0, 0, 0, 0, 20F, 20F, 20F, 20F});
        btShape.setStroke(dp2px(context, 1F), Color.parseColor("#e5e5e5"));
        btShape.setColor(Color.parseColor("#ffffff"));

        RelativeLayout btnBar = new RelativeLayout(context);
        btnBar.setBackground(btShape);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(dp2px(context, 400), dp2px(context, 44));
        rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        listBox.addView(btnBar, rp);
        TextView btnText = new TextView(context);
        btnText.setTextColor(Color.parseColor("#8e8e93"));
        btnText.setBackgroundColor(Color.parseColor("#f7f7f7"));
        // The text shows maxSkillNum as it was reloaded when the selector opened.
        btnText.setText("选择你要关联的技能, 可关联" + maxSkillNum + "个技能");
        btnText.setPadding(0, 0, 0, 0);
        btnText.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp2px(context, 20);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btnBar.addView(btnText, textParams);

        GradientDrawable bs = new GradientDrawable();
        bs.setShape(GradientDrawable.RECTANGLE);
        bs.setCornerRadius(dp2px(context, 5F));   //角半径
        bs.setStroke(dp2px(context, 0.5F), Color.parseColor("#e5e5e5"));
        bs.setColor(Color.parseColor("#4c9be5"));
        Button btn = new Button(context);
        btn.setText("确定");
        btn.setGravity(Gravity.CENTER);
        btn.setTextSize(14);
        btn.setPadding(0, 0, 0, 0);//左上右下
        btn.setBackground(bs);
        // Confirm only closes the overlay and redraws. Each tap has already saved the map, so no
        // separate commit step is needed here.
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                removeSkillSelector(context, container);
                rebuildView(context);
            }
        });
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(dp2px(context, 80), dp2px(context, 28));
        btnParams.rightMargin = dp2px(context, 20);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btnBar.addView(btn, btnParams);
    }



}
