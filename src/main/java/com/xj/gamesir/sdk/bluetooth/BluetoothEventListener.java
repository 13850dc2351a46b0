package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙事件回调
 */
public interface BluetoothEventListener {
	/**
	 * 扫描开始
	 */
	void onSearchStart();
	/**
	 * 扫描结束
	 */
	void onSearchOver();
	/**
	 * 信道回调
	 */
	void onHidConnected(BluetoothDevice bluetoothDevice);
	/**
	 * 信道已经断开回调
	 */
	void onHidDisConnected(BluetoothDevice bluetoothDevice);
	/**
	 * 找到一个新设备
	 */
	void onDeviceFound(BluetoothDevice bluetoothDevice);
	/**
	 * 通道已经连接回调
	 */
	void onSPPConnected(BluetoothDevice bluetoothDevice);
	/**
	 * 通道断开回调
	 */
	void onSPPDisConnected(BluetoothDevice bluetoothDevice);
	/**
	 * 解除绑定
	 */
	void onUnBonded(BluetoothDevice bluetoothDevice);
	/**
	 * 绑定成功
	 */
	void onBondedSuccess(BluetoothDevice bluetoothDevice);
	/**
	 * 绑定失败
	 */
	void onBondedFaild(BluetoothDevice bluetoothDevice);
}
