/*
 * Shows the phone's bonded Bluetooth devices in one list and, after the scan button is pressed,
 * devices found by discovery in a second list, then returns the chosen device's address to the
 * caller. Each row reads name, newline, address. The broadcast receiver registered in onCreate
 * fills the second list while discovery runs and is unregistered in onDestroy. Tapping a row from
 * either list goes through mDeviceClickListener, which cuts the address off the end of the row
 * text. The result stays RESULT_CANCELED unless a device row is chosen.
 */
package com.sellarix.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarix.R;

import java.util.Set;

/**
 * 蓝牙设备列表：已配对的设备和搜索到的设备，选中一个后以RESULT_OK返回它的地址
 */
public class DeviceListActivity extends Activity {

	/**
	 * Key of the result intent's extra that holds the chosen address; the caller reads the address
	 * back under this same key.
	 */
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<String> mPairedDevicesArrayAdapter;
	private ArrayAdapter<String> mNewDevicesArrayAdapter;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// 用户退出时返回取消
		setResult(Activity.RESULT_CANCELED);

		mTitle = (TextView) findViewById(R.id.device_list_title);
		Button scanButton = (Button) findViewById(R.id.button_scan);
		scanButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doDiscovery();
			}
		});

		mPairedDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		mNewDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);

		ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
		pairedListView.setAdapter(mPairedDevicesArrayAdapter);
		pairedListView.setOnItemClickListener(mDeviceClickListener);

		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
		newDevicesListView.setOnItemClickListener(mDeviceClickListener);

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// The receiver is registered before any scan can be started, so no ACTION_FOUND is missed,
		// and it stays registered until onDestroy unregisters it.
		registerReceiver(mReceiver, filter);

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
		if (pairedDevices != null && pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				// The address is kept as the last part of the row, so the click listener can take
				// it from the end whatever the name is.
				mPairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
			}
		} else {
			mPairedDevicesArrayAdapter.add(getString(R.string.bluetooth_none_paired));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBtAdapter != null) {
			// Discovery started here would otherwise go on after the page is gone.
			mBtAdapter.cancelDiscovery();
		}
		unregisterReceiver(mReceiver);
	}

	private void doDiscovery() {
		mTitle.setText(R.string.bluetooth_scanning);
		findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
		// A scan already running is cancelled first, so a second press of the button restarts
		// discovery instead of overlapping it.
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}
		mBtAdapter.startDiscovery();
	}

	// 点中一个设备：停止搜索，返回它的地址（每行最后17个字符）
	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			String info = ((TextView) v).getText().toString();
			if (info.length() < 17) {
				return; // “没有设备”之类的提示行
			}
			// Discovery is stopped before the result is handed back, so the adapter is not still
			// scanning when the caller uses the address.
			mBtAdapter.cancelDiscovery();
			// A colon-separated Bluetooth address is always 17 characters, so the row
			// "Printer\n00:11:22:33:44:55" (25 characters) gives substring(8), which is
			// "00:11:22:33:44:55".
			String address = info.substring(info.length() - 17);
			Intent intent = new Intent();
			intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	// 搜索到设备和搜索结束
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// 已配对的已经在列表里了
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					String item = device.getName() + "\n" + device.getAddress();
					// getPosition compares by equals, so a device reported more than once during
					// one scan keeps a single row.
					if (mNewDevicesArrayAdapter.getPosition(item) < 0) {
						mNewDevicesArrayAdapter.add(item);
					}
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				mTitle.setText(R.string.bluetooth_select_device);
				if (mNewDevicesArrayAdapter.getCount() == 0) {
					mNewDevicesArrayAdapter.add(getString(R.string.bluetooth_none_found));
				}
			}
		}
	};
}
