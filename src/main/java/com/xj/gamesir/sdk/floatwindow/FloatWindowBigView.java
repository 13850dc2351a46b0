/*
 * Builds a floating Bluetooth control panel entirely in code: a rounded 360x150dp box with a top
 * row of four equal-width tiles (connect with the help icon, HID, SPP, hide) separated by 1dp
 * lines, a 1dp divider, and a bottom bar with a centred status text plus custom-key and
 * Bluetooth-settings icon buttons. Tile clicks read the static flags in BleConnectionState to
 * choose between the connect and disconnect calls on the BluetoothInstance singleton. Once the
 * views are attached, a BluetoothConnector query for connected devices sets those flags and
 * relabels the tiles through updateButtonTexts. Six PNG assets are opened up front, decoded into
 * drawables while building, and closed after construction, and the constructor ends by calling
 * initBluetooth.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xj.gamesir.sdk.bluetooth.BluetoothConnector;
import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.DebugLog;
import com.xj.gamesir.sdk.bluetooth.GamepadUtils;
import com.xj.gamesir.sdk.bluetooth.GamesirUtils;

import java.io.InputStream;
import java.util.ArrayList;

import state.FeatureFlags;

/**
 * A vertical LinearLayout holding the whole panel; the constructor builds all of its children and
 * wires their listeners.
 */
public class FloatWindowBigView extends LinearLayout {
	
	/**
	 * Pixel size copied from this view's layout params at the end of the constructor; being
	 * static, each new instance overwrites the values of the previous one.
	 */
	public static int viewWidth;
	public static int viewHeight;
	/**
	 * Static and reassigned by every constructor call, so it always holds the context of the most
	 * recently built panel.
	 */
	public static Context context;
	/**
	 * Opens the six PNG icons; set once in the constructor before any asset is read.
	 */
	private AssetManager asset;

	public FloatWindowBigView(final Context bContext) {
		super(bContext);
		context = bContext;
		asset = context.getAssets();
		setOrientation(VERTICAL);
		// Declared outside the try so the close calls after it can reach them; a stream whose open
		// never ran or threw stays null, and its close throws into an empty catch.
		InputStream is_hid = null;
		InputStream is_spp = null;
		InputStream is_hide = null;
		InputStream is_setting = null;
		InputStream is_customKey = null;
		InputStream is_help = null;

		// Any exception while building goes to the catch at the end, which only logs it; views
		// already added before the throw stay in place.
		try {
			is_hid = asset.open("gamesir_conn_hid.png");
			is_spp = asset.open("gamesir_conn_spp.png");
			is_help = asset.open("gamesir_conn_help.png");
			is_hide = asset.open("gamesir_conn_hide.png");

			is_setting = asset.open("gamesir_bluetoothsetting.png");
			is_customKey = asset.open("gamesir_CustonKey.png");

			// At density 2.0 this gives 360*2+0.5 = 720.5, truncated to 720 px wide, and 150*2+0.5
			// = 300 px high; these params are what viewWidth and viewHeight later copy.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(context, 360), dpToPx(context, 150));
			setLayoutParams(params);
			// Panel background: an ARGB fill with alpha C0, so partly see-through, a 20 px corner
			// radius given in raw pixels rather than dp, and a 1dp light border.
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setShape(GradientDrawable.RECTANGLE);
			gradientDrawable.setColor(Color.parseColor("#C0211b1a"));
			gradientDrawable.setCornerRadius(20);
			gradientDrawable.setStroke(dpToPx(context, 1), Color.parseColor("#FFEBEBEB"));
			setBackground(gradientDrawable);

			LinearLayout topLayout = new LinearLayout(context);

			LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(context, 100));


			// Final so the anonymous device callback near the end can capture them; each is
			// assigned once inside the nested blocks below.
			final TextView hid_text;
			final TextView spp_text;
			final TextView gcm_text;
			// 创建一个水平布局用于放置按钮
			topLayout.setOrientation(HORIZONTAL);
			topLayout.setGravity(Gravity.CENTER);
			// Highlight for the leftmost tile; only its top-left corner is rounded, matching the
			// panel's rounded corner. The four pairs are x/y radii in the order noted below.
			GradientDrawable orangeTop = new GradientDrawable();
			orangeTop.setShape(GradientDrawable.RECTANGLE);
			orangeTop.setCornerRadii(new float[]{
					20, 20, // 左上角
					0, 0,  // 右上角
					0, 0, // 右下角
					0, 0  // 左下角
			});
			orangeTop.setColor(Color.parseColor("#FFFD8900"));

			// 创建橙色背景的Drawable
			GradientDrawable orange = new GradientDrawable();
			orange.setShape(GradientDrawable.RECTANGLE);
			orange.setColor(Color.parseColor("#FFFD8900"));
			// 创建橙色背景的Drawable
			GradientDrawable bottom_item_orange = new GradientDrawable();
			bottom_item_orange.setShape(GradientDrawable.RECTANGLE);
			bottom_item_orange.setCornerRadii(new float[]{
					0, 0, // 左上角
					20, 20,  // 右上角
					0, 0, // 右下角
					0, 0  // 左下角
			});
			bottom_item_orange.setColor(Color.parseColor("#FFFD8900"));

			// 创建状态列表Drawable
			StateListDrawable top_selector = new StateListDrawable();

			// 按下状态使用橙色背景
			top_selector.addState(new int[]{android.R.attr.state_pressed}, orangeTop);

			// 聚焦状态使用橙色背景
			top_selector.addState(new int[]{android.R.attr.state_focused}, orangeTop);
			// 选中状态使用橙色背景
			top_selector.addState(new int[]{android.R.attr.state_selected}, orangeTop);


			// 创建状态列表Drawable
			StateListDrawable selector = new StateListDrawable();

			// 按下状态使用橙色背景
			selector.addState(new int[]{android.R.attr.state_pressed}, orange);

			// 聚焦状态使用橙色背景
			selector.addState(new int[]{android.R.attr.state_focused}, orange);
			// 选中状态使用橙色背景
			selector.addState(new int[]{android.R.attr.state_selected}, orange);

			// 创建状态列表Drawable
			StateListDrawable spp_selector = new StateListDrawable();

			// 按下状态使用橙色背景
			spp_selector.addState(new int[]{android.R.attr.state_pressed}, orange);

			// 聚焦状态使用橙色背景
			spp_selector.addState(new int[]{android.R.attr.state_focused}, orange);
			// 选中状态使用橙色背景
			spp_selector.addState(new int[]{android.R.attr.state_selected}, orange);

			// 创建状态列表Drawable
			StateListDrawable bottom_item_selector = new StateListDrawable();

			// 按下状态使用橙色背景
			bottom_item_selector.addState(new int[]{android.R.attr.state_pressed}, bottom_item_orange);

			// 聚焦状态使用橙色背景
			bottom_item_selector.addState(new int[]{android.R.attr.state_focused}, bottom_item_orange);
			// 选中状态使用橙色背景
			bottom_item_selector.addState(new int[]{android.R.attr.state_selected}, bottom_item_orange);
			{
				// First tile. Width 0 with weight 1 splits the row evenly among the four tiles
				// after the three 1dp lines: at density 2, (720 - 3*2) / 4 is about 178 px each.
				LinearLayout layout = new LinearLayout(context);

				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
				itemParams.weight = 1;
				layout.setGravity(Gravity.CENTER);

				// When BLE is missing, the else branch below disables this layout; a disabled
				// clickable view still takes touches but never runs its click listener.
				layout.setClickable(true);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setBackground(top_selector);
				{

					// This label is also reachable as gcm_text, which updateButtonTexts rewrites.
					final TextView textView = new TextView(context);
					gcm_text = textView;
					LayoutParams textViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					textView.setTextColor(Color.WHITE);
					textView.setId(10004);
					textView.setText("连接");
					textView.setGravity(Gravity.CENTER);


					ImageView imageView = new ImageView(context);
					int iconWidth = dpToPx(context, 60);
					int iconHeight = dpToPx(context, 40);
					LayoutParams iconParams = new LayoutParams(iconWidth, iconHeight);
					// The help image is this tile's icon; loadDrawable decodes the stream without
					// closing it.
					imageView.setBackground(loadDrawable(is_help));

					// With BLE support, a red badge is added first and gravity switches to
					// CENTER_HORIZONTAL so the stack starts at the top under the badge; without it
					// the tile is disabled and its label reads that GCM is not supported.
					if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
						GradientDrawable rectangleDrawable = new GradientDrawable();
						rectangleDrawable.setShape(GradientDrawable.RECTANGLE);
						rectangleDrawable.setColor(Color.parseColor("#C0FF0000"));
						rectangleDrawable.setCornerRadius(20);
						TextView badge = new TextView(context);// 使用 context 获取上下文
						LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						textLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT; // 设置布局参数的属性
						textLayoutParams.rightMargin = dpToPx(context, 8);
						textLayoutParams.topMargin = dpToPx(context, 8);
						// The negative bottom margin pulls the icon up toward the badge. dpToPx
						// truncates toward zero here: at density 2, -10 + 0.5 = -9.5 becomes -9,
						// not -10.
						textLayoutParams.bottomMargin = dpToPx(context, -5);
						badge.setTextColor(Color.WHITE);
						badge.setText("推荐");
						badge.setTextSize(10);
						// Padding values are raw pixels, not passed through dpToPx.
						badge.setPadding(15, 3, 15, 3);
						badge.setBackground(rectangleDrawable);
						layout.setGravity(Gravity.CENTER_HORIZONTAL);
						layout.addView(badge, textLayoutParams);
					} else {
						layout.setEnabled(false);
						layout.setGravity(Gravity.CENTER);
						textView.setText("不支持GCM");
					}


					// Add order gives the vertical stack: badge when present, then icon, then
					// label.
					layout.addView(imageView, iconParams);
					layout.addView(textView, textViewParams);

					// Decides at click time from bleConnected; the label is not changed here, only
					// by updateButtonTexts from the device callback.
					layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if (BleConnectionState.bleConnected) {
								BluetoothInstance.getInstance().disConnectBLE(bContext);
							} else {
								BluetoothInstance.getInstance().autoConnectToBLE(bContext);
							}
						}
					});


					// Built inside this block only for scoping; it is added to topLayout later,
					// after the first tile and a line.
					LinearLayout vHid = new LinearLayout(context);

					LinearLayout.LayoutParams vHidParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);

					vHidParams.weight = 1;

					// Same condition as the HID badge check below, so the tile is top-aligned
					// exactly when it carries a badge and centred otherwise.
					if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
							&& FeatureFlags.isHidRecommended() && BleConnectionState.legacyMode) {
						vHid.setGravity(Gravity.CENTER_HORIZONTAL);
					} else {
						vHid.setGravity(Gravity.CENTER);
					}

					vHid.setClickable(true);
					vHid.setOrientation(LinearLayout.VERTICAL);
					vHid.setBackground(selector);
					{
						final TextView tv_hid = new TextView(context);
						hid_text = tv_hid;
						LayoutParams hid_textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						tv_hid.setTextColor(Color.WHITE);
						tv_hid.setId(10001);
						tv_hid.setText("连接");
						tv_hid.setGravity(Gravity.CENTER);


						ImageView img_hid = new ImageView(context);
						int img_hid_iconWidth = dpToPx(context, 60);
						int img_hid_iconHeight = dpToPx(context, 40);
						LayoutParams img_hid_iconParams = new LayoutParams(img_hid_iconWidth, img_hid_iconHeight);
						img_hid.setBackground(loadDrawable(is_hid));

						if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
							if (FeatureFlags.isHidRecommended() && BleConnectionState.legacyMode) {

								GradientDrawable rectangleDrawable = new GradientDrawable();
								rectangleDrawable.setShape(GradientDrawable.RECTANGLE);
								rectangleDrawable.setColor(Color.parseColor("#C0FF0000"));
								rectangleDrawable.setCornerRadius(20);
								TextView badge = new TextView(context);// 使用 context 获取上下文
								LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								textLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT; // 设置布局参数的属性
								textLayoutParams.rightMargin = dpToPx(context, 8);
								textLayoutParams.topMargin = dpToPx(context, 8);
								textLayoutParams.bottomMargin = dpToPx(context, -5);
								badge.setTextColor(Color.WHITE);
								badge.setText("推荐");
								badge.setTextSize(10);
								badge.setPadding(15, 3, 15, 3);
								badge.setBackground(rectangleDrawable);
								vHid.addView(badge, textLayoutParams);
							}
						}
						vHid.addView(img_hid, img_hid_iconParams);
						vHid.addView(tv_hid, hid_textParams);

						// If the adapter reports off, the click only calls initBluetooth and
						// connects nothing; otherwise hidConnected picks disconnect or
						// auto-connect.
						vHid.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								BluetoothInstance gamepadManager = BluetoothInstance.getInstance();
								if (gamepadManager.isOn()) {
									if (BleConnectionState.hidConnected) {
										gamepadManager.disConnectHID(bContext);
									} else {
										gamepadManager.autoConnectToHID(bContext);
									}
								} else {
									gamepadManager.initBluetooth();
								}
							}
						});


						LinearLayout vSpp = new LinearLayout(context);

						LinearLayout.LayoutParams vSppParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);

						vSppParams.weight = 1;

						// CENTER_HORIZONTAL only when BLE is absent and legacyMode is false, the
						// same condition under which this tile gets its badge below. Without BLE,
						// SPP is recommended outside legacy mode, and HID inside it when the
						// feature flag agrees.
						if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
							vSpp.setGravity(Gravity.CENTER);
						} else {
							if (!BleConnectionState.legacyMode) {
								vSpp.setGravity(Gravity.CENTER_HORIZONTAL);
							} else {
								vSpp.setGravity(Gravity.CENTER);
							}
						}
						vSpp.setClickable(true);
						vSpp.setOrientation(LinearLayout.VERTICAL);
						vSpp.setBackground(spp_selector);
						{
							final TextView tv_spp = new TextView(context);
							spp_text = tv_spp;
							LayoutParams spp_textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							tv_spp.setTextColor(Color.WHITE);
							tv_spp.setId(10002);
							tv_spp.setText("连接");
							tv_spp.setGravity(Gravity.CENTER);


							ImageView img_spp = new ImageView(context);
							int img_spp_iconWidth = dpToPx(context, 60);
							int img_spp_iconHeight = dpToPx(context, 40);
							LayoutParams img_spp_iconParams = new LayoutParams(img_spp_iconWidth, img_spp_iconHeight);
							img_spp.setBackground(loadDrawable(is_spp));

							if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && !BleConnectionState.legacyMode) {

								GradientDrawable rectangleDrawable = new GradientDrawable();
								rectangleDrawable.setShape(GradientDrawable.RECTANGLE);
								rectangleDrawable.setColor(Color.parseColor("#C0FF0000"));
								rectangleDrawable.setCornerRadius(20);
								TextView badge = new TextView(context);// 使用 context 获取上下文
								LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								textLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT; // 设置布局参数的属性
								textLayoutParams.rightMargin = dpToPx(context, 8);
								textLayoutParams.topMargin = dpToPx(context, 8);
								textLayoutParams.bottomMargin = dpToPx(context, -5);
								badge.setTextColor(Color.WHITE);
								badge.setText("推荐");
								badge.setTextSize(10);
								badge.setPadding(15, 3, 15, 3);
								badge.setBackground(rectangleDrawable);
								vSpp.addView(badge, textLayoutParams);

							}
							vSpp.addView(img_spp, img_spp_iconParams);
							vSpp.addView(tv_spp, spp_textParams);

							// Same pattern as the HID tile, keyed on sppConnected.
							vSpp.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									BluetoothInstance gamepadManager = BluetoothInstance.getInstance();
									if (gamepadManager.isOn()) {
										if (BleConnectionState.sppConnected) {
											gamepadManager.disConnectSPP(bContext);
										} else {
											gamepadManager.autoConnectToSPP(bContext);
										}
									} else {
										gamepadManager.initBluetooth();
									}

								}
							});


							// Rightmost tile; it never has a badge, so it is always centred.
							LinearLayout vHide = new LinearLayout(context);

							LinearLayout.LayoutParams vHideParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);

							vHideParams.weight = 1;
							vHide.setGravity(Gravity.CENTER);
							vHide.setClickable(true);
							vHide.setOrientation(LinearLayout.VERTICAL);
							vHide.setBackground(bottom_item_selector);
							{

								final TextView tv_hide = new TextView(context);
								LayoutParams textViewParams_hide = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
								tv_hide.setTextColor(Color.WHITE);
								tv_hide.setText("隐藏");
								tv_hide.setGravity(Gravity.CENTER);


								ImageView img = new ImageView(context);
								int img_iconWidth = dpToPx(context, 60);
								int img_iconHeight = dpToPx(context, 40);
								LayoutParams img_iconParams = new LayoutParams(img_iconWidth, img_iconHeight);
								img.setBackground(loadDrawable(is_hide));


								vHide.addView(img, img_iconParams);
								vHide.addView(tv_hide, textViewParams_hide);
								// State is reset on every click, but the window is hidden only
								// when FeatureFlags.allowHide is true.
								vHide.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View view) {
										BleConnectionState.resetState(bContext);
										if (FeatureFlags.allowHide) {
											BleConnectionState.hideFloatWindow(bContext);
										}
									}
								});

								// Add order sets the left-to-right row: connect tile, line, HID,
								// line, SPP, line, hide. The three lines share one lineParams
								// object.
								topLayout.addView(layout, itemParams);

								View verticalLine1 = new View(context);
								int lineWidth = dpToPx(context, 1); // 1dp transformed to pixels
								LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(lineWidth, LinearLayout.LayoutParams.MATCH_PARENT);
								verticalLine1.setBackgroundColor(Color.parseColor("#38D9DED9"));
								verticalLine1.setLayoutParams(lineParams);
								topLayout.addView(verticalLine1);

								topLayout.addView(vHid, vHidParams);


								View verticalLine2 = new View(context);
								verticalLine2.setBackgroundColor(Color.parseColor("#38D9DED9"));
								verticalLine2.setLayoutParams(lineParams);
								topLayout.addView(verticalLine2);

								topLayout.addView(vSpp, vSppParams);



								View verticalLine3 = new View(context);
								verticalLine3.setBackgroundColor(Color.parseColor("#38D9DED9"));
								verticalLine3.setLayoutParams(lineParams);

								topLayout.addView(verticalLine3);

								topLayout.addView(vHide, vHideParams);


								// Bottom bar, 50dp high; its children are placed by RelativeLayout
								// rules.
								RelativeLayout bottom_layout = new RelativeLayout(context);
								int bottom_iconHeight = dpToPx(context, 50);
								LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, bottom_iconHeight);


								// Both 16dp buttons align to the right edge; with margins of 40dp
								// and 10dp the settings button covers 10 to 26dp from the edge and
								// this one 40 to 56dp, leaving a 14dp gap.
								ImageButton customKeyBtn = new ImageButton(context);
								int customKeyBtn_iconWidth = dpToPx(context, 16);
								int customKeyBtn_iconHeight = dpToPx(context, 16);
								RelativeLayout.LayoutParams customKeyBtn_iconParams = new RelativeLayout.LayoutParams(customKeyBtn_iconWidth, customKeyBtn_iconHeight);
								customKeyBtn_iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								customKeyBtn_iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
								customKeyBtn_iconParams.rightMargin = dpToPx(context, 40);
								customKeyBtn.setBackground(loadDrawable(is_customKey));
								// Reset, then refresh, then open the key-map window, in that
								// order.
								customKeyBtn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View view) {
										BleConnectionState.resetState(bContext);
										BleConnectionState.refreshState(bContext);
										BleConnectionState.openKeyMapWindow(bContext);
									}
								});

								bottom_layout.addView(customKeyBtn, customKeyBtn_iconParams);
								ImageButton settingBtn = new ImageButton(context);
								int settingBtn_iconWidth = dpToPx(context, 16);
								int settingBtn_iconHeight = dpToPx(context, 16);
								RelativeLayout.LayoutParams settingBtn_iconParams = new RelativeLayout.LayoutParams(settingBtn_iconWidth, settingBtn_iconHeight);
								settingBtn_iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								settingBtn_iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
								settingBtn_iconParams.rightMargin = dpToPx(context, 10);
								settingBtn.setBackground(loadDrawable(is_setting));
								// FLAG_ACTIVITY_NEW_TASK is needed because bContext need not be an
								// Activity, and starting an activity from a non-Activity context
								// requires it.
								settingBtn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View view) {
										BleConnectionState.resetState(bContext);
										Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 确保新的Activity是在新的任务栈中启动的
										bContext.startActivity(intent);
									}
								});

								bottom_layout.addView(settingBtn, settingBtn_iconParams);

								// Fills the whole bar and is added after the buttons, so it draws
								// over them; a TextView is not clickable by default, so touches
								// still reach the buttons.
								TextView connected_text = new TextView(context);// 使用 context 获取上下文
								RelativeLayout.LayoutParams connected_text_Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
								connected_text.setId(10003);
								connected_text.setText("请在上方选择手柄连接模式");
								connected_text.setTextColor(Color.WHITE);
								connected_text.setGravity(Gravity.CENTER);
								connected_text_Params.addRule(RelativeLayout.CENTER_IN_PARENT);


								bottom_layout.addView(connected_text, connected_text_Params);


								View line4 = new View(context);
								line4.setBackgroundColor(Color.parseColor("#38D9DED9"));
								int line4Height = dpToPx(context, 1); // 1dp transformed to pixels
								LinearLayout.LayoutParams line4Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, line4Height);
								line4.setLayoutParams(line4Params);


								// Final vertical stack of the panel: the 100dp tile row, the 1dp
								// divider, then the 50dp bottom bar.
								addView(topLayout, topParams);
								addView(line4);
								addView(bottom_layout, bottomLayoutParams);


								// The connector is given the application context rather than
								// bContext.
								Context appContext = context.getApplicationContext();
								BluetoothConnector bluetoothConnector = new BluetoothConnector(appContext);

								// The raw list is cast to BluetoothDevice. Each device whose name
								// passes isGamesirDevice sets hidConnected and deviceName, so with
								// two matches deviceName ends up holding the second name. Labels
								// are refreshed again after updateGamepadInfo, even when nothing
								// matched.
								bluetoothConnector.requestConnectedDevices(new BluetoothConnector.DeviceListCallback() {
									@Override
									public void onDevicesFound(ArrayList deviceList) {
										for (BluetoothDevice device :
												(ArrayList<BluetoothDevice>) deviceList) {
											if (GamesirUtils.isGamesirDevice(device.getName())) {
												//更改配对按钮显示
												BleConnectionState.hidConnected = true;
												BleConnectionState.deviceName = device.getName();
												updateButtonTexts(connected_text, hid_text, spp_text, gcm_text);
											}
										}
										GamepadUtils.updateGamepadInfo(bContext);
										updateButtonTexts(connected_text, hid_text, spp_text, gcm_text);
									}
								});

							}

						}
					}
				}
			}

		} catch (final Exception e) {
			// Logged both to the stack trace and through DebugLog under the shared tag.
			e.printStackTrace();
			DebugLog.error(GamesirUtils.TAG, e.toString());
		}
		// Read after the try, so these reflect the 360x150dp params whenever the build got past
		// setLayoutParams; otherwise they keep their earlier values.
		if (getLayoutParams() != null) {
			viewWidth = getLayoutParams().width;
			viewHeight = getLayoutParams().height;
		}
		// Each close has its own try so one failure or null stream does not skip closing the rest.
		try {
			is_hid.close();
		} catch (Exception e) {
		}
		try {
			is_spp.close();
		} catch (Exception e) {
		}
		try {
			is_help.close();
		} catch (Exception e) {
		}
		try {
			is_hide.close();
		} catch (Exception e) {
		}
		try {
			is_setting.close();
		} catch (Exception e) {
		}
		try {
			is_customKey.close();
		} catch (Exception e) {
		}

		// Runs whether or not the build above threw.
		BluetoothInstance.getInstance().initBluetooth();
	}

	/**
	 * Sets each tile's label from its flag, then writes the status text. Later checks overwrite
	 * earlier ones, so the priority is connected, then BLE, then SPP, then HID. With hidConnected
	 * and bleConnected both true, the text ends in the GCM message. When no flag is set, the
	 * status text is left as it was, such as the initial prompt.
	 */
	private void updateButtonTexts(TextView connected_text, TextView hid_text, TextView spp_text, TextView gcm_text) {
		if(BleConnectionState.hidConnected){
			hid_text.setText("断开");
		}else{
			hid_text.setText("连接");
		}
		if(BleConnectionState.sppConnected){
			spp_text.setText("断开");
		}else{
			spp_text.setText("连接");
		}
		if(BleConnectionState.bleConnected){
			gcm_text.setText("断开");
		}else{
			// Only when BLE is not connected does the feature check choose between the unsupported
			// text and the connect label; it uses getContext() rather than the static field.
			if(!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
				gcm_text.setText("不支持GCM");
			}else{
				gcm_text.setText("连接");
			}
		}

		if(BleConnectionState.hidConnected){
			connected_text.setText(BleConnectionState.deviceName + " HID模式已连接");
		}
		if(BleConnectionState.sppConnected){
			connected_text.setText(BleConnectionState.deviceName + " SPP模式已连接");
		}
		if(BleConnectionState.bleConnected){
			connected_text.setText(BleConnectionState.deviceName + " GCM模式已连接");
		}
		if(BleConnectionState.connected){
			connected_text.setText(BleConnectionState.deviceName + " 已连接");
		}

	}


	/**
	 * BitmapFactory.decodeStream returns null when the data cannot be decoded; the stream stays
	 * open for the caller to close.
	 */
	public Bitmap decodeBitmap(InputStream inputStream){
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		
		return bitmap;
	}
	
	/**
	 * Wraps the bitmap without a Resources object; the icons are stretched to their 60x40dp or
	 * 16dp view bounds anyway.
	 */
	public Drawable bitmapToDrawable(Bitmap bitmap){
		Drawable drawable = new BitmapDrawable(bitmap);
		return drawable;
	}
	
	/**
	 * Multiplies by the display density and adds 0.5 before the int cast, which rounds positive
	 * values to the nearest pixel: at density 2.75, 16dp gives 44.5 and becomes 44, and 1dp gives
	 * 3.25 and becomes 3. Negative inputs round toward zero instead.
	 */
	public int dpToPx(Context mContext,float dp){
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}


	/**
	 * Decodes the stream and then wraps the result; closing the stream is left to the caller, as
	 * the constructor does after building.
	 */
	public Drawable loadDrawable(InputStream inputStream){
		Bitmap bitmap = decodeBitmap(inputStream);
		Drawable drawable = bitmapToDrawable(bitmap);
		
		return drawable;
	}
	
}
