/*
 * A RelativeLayout wrapping one button that connects to or disconnects from a peer through the
 * BluetoothChatService kept in Global. A click when connected stops the animation and the service;
 * otherwise it switches the adapter on, leaving mReceiver's STATE_ON branch to open the device
 * list, or opens the list at once when the adapter is already on. The list is started through
 * BookActivityGroup.group, and the host must forward its onActivityResult to handleActivityResult,
 * which connects to the picked address. While connected, the button shows a looping animated
 * background; closeBluetooth restores the static one.
 */
package com.sellarix.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.book.BookActivityGroup;

/**
 * 连接蓝牙的button
 * 
 * 
 */
public class BluetoothButton extends RelativeLayout {

	/**
	 * Taken once when the view is built; the click handler reads its state, and
	 * handleActivityResult resolves the picked address through it.
	 */
	private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
			.getDefaultAdapter();

	// Request ID
	private static final int REQUEST_CONNECT_DEVICE = 1;
	/**
	 * Only checked in handleActivityResult, where any result other than RESULT_OK for this code
	 * shows a toast.
	 */
	private static final int REQUEST_ENABLE_BT = 2;

	// Layout Views
	Button bluetoothButton;
	/**
	 * Stays null until the first connectionSuccess, which is why closeBluetooth checks it before
	 * stopping.
	 */
	AnimationDrawable animation = null;

	Context myContext;
	/**
	 * Receives message 1 each time the device list or the discoverability request is opened.
	 */
	Handler myHandler;

	// /监听蓝牙状态
	IntentFilter mIntentFilter;

	/**
	 * Set true by connectionSuccess, and false by closeBluetooth or when the start-up check finds
	 * no connection.
	 */
	boolean isClickBtn;// 连接成功时为true

	public BluetoothButton(Context _context, Handler _handler) {
		super(_context);
		myContext = _context;
		myHandler=_handler;
		LayoutInflater mInflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Must come before bluetoothButton(), whose findViewById looks for the button among the
		// children inflated into this view here.
		mInflater.inflate(R.layout.bluetooth_button, this);// 添加蓝牙按钮
		// 蓝牙按钮--初始化
		bluetoothButton();
		
		// 监听蓝牙开启状态
		mIntentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		// 注册了一个配对状态改变的广播接收器。
		mIntentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		// The bond and ACL actions are registered too, but onReceive acts only on the adapter
		// state action, so these broadcasts arrive and match no branch.
		mIntentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		mIntentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

		// Posting the check instead of running it inline makes it run after the constructor
		// returns. It reads the service from Global, which must already hold a
		// BluetoothChatService. If a connection is already up, for example when the page is
		// rebuilt while connected, it starts the animation again.
		Handler handlerTime = new Handler();
		// 1毫秒的一个延时
		handlerTime.postDelayed(new Runnable() {
			public void run() {
				int conn = Global.getInstance().getBluetoothChatService()
						.getState();
				if (conn == BluetoothChatService.STATE_CONNECTED) {
					connectionSuccess();
				} else {
					isClickBtn = false;
				}
			}
		}, 1);
	}

	/**
	 * The receiver lives as long as the button is on screen, so a page that is built again leaves
	 * no receiver of its old button behind.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 通过Context的registerReceiver方法注册BroadcastReceiver对象
		myContext.registerReceiver(mReceiver, mIntentFilter);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Undoes the registration made in onAttachedToWindow before the view leaves the window.
		myContext.unregisterReceiver(mReceiver);
		super.onDetachedFromWindow();
	}

	/**
	 * 蓝牙按钮控制
	 */
	private void bluetoothButton() {
		bluetoothButton = (Button) findViewById(R.id.bluetooth_btn);
		bluetoothButton.setBackgroundResource(R.xml.bluetooth_btn);
		bluetoothButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Both the adapter state and the service state are read on each click rather than
				// cached, so the branch taken follows the current connection.
				int state = mBluetoothAdapter.getState();
				int conn = Global.getInstance().getBluetoothChatService()
						.getState();
				// When connected, the animation is stopped and the static background restored
				// before the service itself is stopped.
				if (conn == BluetoothChatService.STATE_CONNECTED) {
					closeBluetooth();
					Global.getInstance().getBluetoothChatService().stop();
				} else {
					if (state == BluetoothAdapter.STATE_OFF) {
						// enable() returns before the adapter is on; the device list opens later
						// from the STATE_ON case in mReceiver, not here.
						mBluetoothAdapter.enable();// 打开蓝牙
					} else {
						System.out.println("蓝牙已经打开过");
						openDeviceList();
					}
				}
			}
		});
	}

	/**
	 * 蓝牙Button动画
	 */
	private void btnAnimation() {
		// Replacing the background with the animation resource is what makes getBackground return
		// the AnimationDrawable that the next line casts to.
		bluetoothButton.setBackgroundResource(R.anim.bluetooch_open);
		animation = (AnimationDrawable) bluetoothButton.getBackground();
		if (animation.isRunning()) {

		} else {
			System.out.println("========isRunning=====");
			animation.setOneShot(false);// 循环播放
			animation.start();

		}
	}

	// 蓝牙布尔开关监听
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// 监听蓝牙开灯状态
			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// ERROR is the fallback when the extra is missing; it matches no case and is
				// ignored.
				int state = intent.getIntExtra(
						BluetoothAdapter.EXTRA_STATE,
						BluetoothAdapter.ERROR);
				switch (state) {
				case BluetoothAdapter.STATE_OFF:
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					System.out.println("STATE_TURNING_OFF  关闭");
					break;
				case BluetoothAdapter.STATE_ON:
					System.out.println("STATE_ON  打开");
					// 开启友周
					openDeviceList();
					break;
				case BluetoothAdapter.STATE_TURNING_ON:
					break;
				}
			}
		}
	};

	private void openDeviceList() {
		Global.getInstance().setisshow(true);//标记打开了蓝牙设备列表
		myHandler.sendEmptyMessage(1);// 设置隐藏友周
		// Launch the DeviceListActivity to see devices and do scan
		Intent serverIntent = new Intent(myContext, DeviceListActivity.class);
		// The result returns through BookActivityGroup.group with request code 1; unless its
		// onActivityResult passes it to handleActivityResult, a picked device is never connected.
		BookActivityGroup.group.startActivityForResult(serverIntent,
				REQUEST_CONNECT_DEVICE);
		// Called right after launching the list, so the discoverability request comes from the
		// same click.
		ensureDiscoverable();
	}

	/**
	 * 300秒可以被发现。
	 */
	private void ensureDiscoverable() {
		// Skipped when the adapter is already connectable and discoverable, so no new prompt or
		// handler message is sent in that mode.
		if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Global.getInstance().setisshow(true);//标记打开了蓝牙设备列表
			myHandler.sendEmptyMessage(1);// 设置隐藏友周
			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent
					.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			myContext.startActivity(discoverableIntent);
		}
	}

	/**
	 * 这个在上级onActivityResult的调用
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		System.out.println("=========onActivityResult==========requestCode:"
				+ requestCode);
		// Codes other than REQUEST_CONNECT_DEVICE (1) and REQUEST_ENABLE_BT (2) match no case and
		// are ignored.
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE:
			// When DeviceListActivity returns with a device to connect
			System.out.println("onActivityResult===REQUEST_CONNECT_DEVICE==="
					+ resultCode + "******" + Activity.RESULT_OK);
			// Only RESULT_OK reads the extras and resolves the address; any other result leaves
			// the connection unchanged. The connect call hands the device to the shared service,
			// whose state reports later reach BluetoothChat's handler.
			if (resultCode == Activity.RESULT_OK) {
				// Get the device MAC address
				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				System.out.println("===连接地址" + address);
				// Get the BLuetoothDevice object
				BluetoothDevice device = mBluetoothAdapter
						.getRemoteDevice(address);
				// Attempt to connect to the device
				Global.getInstance().getBluetoothChatService().connect(device);

			}
			break;
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				// Bluetooth is now enabled
				System.out.println("===REQUEST_ENABLE_BT==");
			} else {
				// User did not enable Bluetooth or an error occurred
				Toast.makeText(myContext, R.string.bt_not_enabled_leaving,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Called by the start-up check when a connection already exists; it starts the looping
	 * animation and marks the button as connected.
	 */
	public void connectionSuccess() {
		System.out.println("蓝牙配对 &&& 连接成功===蓝牙按钮做动画");
		btnAnimation();
		isClickBtn = true;
	}

	/**
	 * Also public so the connected look can be cleared from outside. Stopping the animation first
	 * and then restoring the selector background is what shows the disconnected state.
	 */
	public void closeBluetooth() {
		if (animation != null) {
			if (animation.isRunning()) {
				animation.stop();
			}
		}
		bluetoothButton.setBackgroundResource(R.xml.bluetooth_btn);
		isClickBtn = false;
	}
}
