/*
 * Creates the BluetoothChatService and stores it in Global, so other classes such as
 * BluetoothButton share this one instance, and turns the service's messages into toasts, listener
 * callbacks, local database changes and server notices. On the sending side, a long written buffer
 * is deserialized and kept in sendData, and a later send-success message deletes that butterfly
 * locally and refreshes the tabs. On the receiving side, incoming bytes are deserialized into a
 * ButterflyData, answered with a short text reply and stored. The butterfly's series is then
 * requested over HTTP, and myHandler parses and stores the reply.
 */
package com.sellarix.bluetooth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sellarix.application.Global;
import com.sellarix.book.ButterflyPageView;
import com.sellarix.book.j3dbutterfly;
import com.sellarix.d3dloader.ButterflyData;
import com.sellarix.data.ButterflySeries;
import com.sellarix.data.SeriesManager;
import com.sellarix.data.SqliteData;
import com.sellarix.http.HttpConnectionUtils;
import com.sellarix.http.HttpHandlerString;
import com.sellarix.http.SeriesDataParser;
import com.sellarix.http.ServerNotice;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 蓝牙传输
 * 
 * 
 */
public class BluetoothChat {
	// Debugging
	private static final String TAG = "BluetoothChat";
	/**
	 * Gates the whole state-change switch in mHandler; if it were false, MESSAGE_STATE_CHANGE
	 * would produce no toast or callback.
	 */
	private static final boolean D = true;

	// Message types sent from the BluetoothChatService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	/**
	 * mHandler switches on these what values; a message with any other value matches no case and
	 * is dropped.
	 */
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	public static final int MESSAGE_SEND_SUCCESS = 6;// 发送成功
	public static final int MESSAGE_SEND_FAIL = 7;// 发送失败
	// Key names received from the BluetoothChatService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	// Intent request codes
	@SuppressWarnings("unused")
	private static final int REQUEST_ENABLE = 1;
	@SuppressWarnings("unused")
	private static final int REQUEST_DISCOVERABLE = 2;

	// Name of the connected device
	private String mConnectedDeviceName = null;

	// Member object for the chat services
	private BluetoothChatService mChatService = null;

	/**
	 * Told of success on STATE_CONNECTED and of failure on MESSAGE_TOAST; it may be null, and each
	 * use checks for that.
	 */
	private j3dbutterfly.normalmodeCallInterface bluetoothInterface;
	/**
	 * Told of a send failure and of a successfully received butterfly; it may be null and is
	 * checked before use.
	 */
	private ButterflyPageView.pageCallInterface bluetoothSendInterface;

	/**
	 * The butterfly most recently written. MESSAGE_WRITE sets it, and both the success and failure
	 * messages clear it, so each send outcome acts on at most one written object.
	 */
	private ButterflyData sendData;

	private Context myContext;

	/**
	 * Both fields are overwritten by each HTTP reply that myHandler parses.
	 */
	SeriesDataParser seriesDataParser;
	ButterflySeries butterflySeries;

	/**
	 * Handles the reply to the getseries request made in MESSAGE_READ. The text is parsed by
	 * seriesXmlData and stored through SeriesManager; a parse or insert exception is printed and
	 * that reply is dropped.
	 */
	private Handler myHandler = new HttpHandlerString(null) {
		protected void succeed(String jObject) {
			super.succeed(jObject);
			System.out.println("*+*+*+*+*+系列加载数据=jObject:" + jObject);
			// getBytes() encodes with the platform default charset, so the parser reads the reply
			// in that encoding.
			InputStream is = new ByteArrayInputStream(jObject.getBytes());
			try {
				seriesDataParser = new SeriesDataParser();
				butterflySeries = seriesDataParser.seriesXmlData(is);
				boolean ischengg = SeriesManager.insertbutterflySeries(
						myContext, butterflySeries);
				if (ischengg) {
					System.out.println("插入成功");
				} else {
					System.out.println("插入失败");
				}
			} catch (Exception e) {
				System.out.println("cuow" + e.toString());
			}

		};

	};

	/**
	 * mHandler is a field initializer, which Java runs before this constructor body even though it
	 * appears later in the source, so the service receives a non-null handler. Storing the service
	 * in Global is what lets BluetoothButton and the replies written below reach it.
	 */
	public BluetoothChat(Context context) {
		myContext = context;
		// Initialize the BluetoothChatService to perform bluetooth connections
		mChatService = new BluetoothChatService(myContext, mHandler);
		Global.getInstance().setBluetoothChatService(mChatService);
	}

	// The Handler that gets information back from the BluetoothChatService
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("=====************");
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				if (D)
					switch (msg.arg1) {
					case BluetoothChatService.STATE_CONNECTED:
						System.out.println("==状态接上的===STATE_CONNECTED");
						if (bluetoothInterface != null) {
							bluetoothInterface.bluetoothSuccess();
						}
						Toast.makeText(myContext, "连接成功", Toast.LENGTH_SHORT)
								.show();
						break;

					case BluetoothChatService.STATE_CONNECTING:
						System.out.println("==状态链接中===STATE_CONNECTING");
						Toast.makeText(myContext, "链接中。。。", Toast.LENGTH_SHORT)
								.show();
						break;

					case BluetoothChatService.STATE_LISTEN:
						System.out.println("==状态链接....===STATE_LISTEN");
						break;
					case BluetoothChatService.STATE_NONE:
						System.out.println("==状态链接....===STATE_NONE");
						break;
					}
				break;
			case MESSAGE_WRITE:
				byte[] writeBuf = (byte[]) msg.obj;
				// construct a string from the buffer
				System.out.println("=发送=" + writeBuf + "writeBuf.length："
						+ writeBuf.length);
				// A write longer than 9 bytes is taken as a serialized butterfly: the last 5 bytes
				// are dropped and the rest is deserialized into sendData, so 205 bytes give a
				// 200-byte object. Shorter writes are the text replies, '<success>' at 9 bytes and
				// '<fail>' at 6, which are only logged.
				if (writeBuf.length > 9) {
					byte[] butterflyBytes = new byte[writeBuf.length - 5];
					System.arraycopy(writeBuf, 0, butterflyBytes, 0, writeBuf.length - 5);
					sendData = (ButterflyData) ObjectUtil.ByteToObject(butterflyBytes);
				} else {
					String writeMessage = new String(writeBuf);

					System.out.println("====writeBuf发送返回值===" + writeMessage);
				}
				break;
			case MESSAGE_SEND_SUCCESS:
				// Acts only if an earlier MESSAGE_WRITE recorded a butterfly with a positive
				// count. It notifies the server with code 3, deletes the local copy, refreshes the
				// tabs and resets the current butterfly id to "0".
				if (sendData != null && sendData.getcount() > 0) {
					System.out.println("====消息发送成功======MESSAGE_SEND_SUCCESS======");
					new ServerNotice().notice(3, sendData, false);
					SqliteData.deleteOneButterfly(myContext, sendData);
					// 增加一个列表界面要刷新
					Global.getInstance().getmytabactivity()
							.setradiobutton4();
					Global.getInstance().setpbutterflyid("0");
					Global.getInstance().getmytabactivity()
							.setradiobutton3();
				}
				// Cleared in every case, so a later success message cannot act on the same object
				// twice.
				sendData = null;
				break;
			case MESSAGE_SEND_FAIL:
				System.out.println("====消息发送失败======MESSAGE_SEND_FAIL======");
				if (bluetoothSendInterface != null) {
					bluetoothSendInterface.bluetoothSendFail();
				}
				// Cleared so a later success message cannot delete the butterfly whose send
				// failed.
				sendData = null;
				break;
			case MESSAGE_READ:
				System.out.println("消息阅读--接受蓝牙传过来的值===" + msg.obj);
				byte[] readBuf = (byte[]) msg.obj;
				Object read = ObjectUtil.ByteToObject(readBuf);
				// instanceof is false for null or any other type, so a read that does not yield a
				// ButterflyData takes the else branch and answers '<fail>'.
				ButterflyData received = read instanceof ButterflyData ? (ButterflyData) read : null;
				if (received != null) {
					// At 9 bytes, the '<success>' reply is short enough that this side's
					// MESSAGE_WRITE logs it as text and leaves sendData untouched.
					byte[] sendchar = ("<success>").getBytes();
					Global.getInstance().getBluetoothChatService()
							.write(sendchar);
					System.out.println("发送接收成功消息");
					new ServerNotice().notice(4, received, false);
					// 插入一个
					SqliteData.insertbutterfly(myContext, received);
					// 增加一个列表界面要刷新
					Global.getInstance().getmytabactivity()
							.setradiobutton4();

					// For series 7, the request is the base URL plus "getseries?device_id=<machine
					// code>&seriesid=7&isseries=1". The reply arrives later in myHandler, after
					// the ids below have already been stored.
					String urlStr = Global.getInstance().getkBaseURL()
							+ "getseries?device_id="
							+ Global.getInstance().getMachineCode()
							+ "&seriesid=" + received.getseries_id() + "&isseries="
							+ 1;
					new HttpConnectionUtils(myHandler).get(urlStr);

					// The butterfly and series ids are stored in Global before tab 3 is selected.
					Global.getInstance().setpbutterflyid(
							received.getbutterfly_id());
					Global.getInstance().catchButtflySeriesId = received.getseries_id();
					Global.getInstance().getmytabactivity()
							.setradiobutton3();
					if (bluetoothSendInterface != null) {
						bluetoothSendInterface.bluetoothSendSuccess();
					}
				} else {
					byte[] sendchar = ("<fail>").getBytes();
					Global.getInstance().getBluetoothChatService()
							.write(sendchar);
					System.out.println("发送接收失败消息");
				}
				break;
			case MESSAGE_DEVICE_NAME:
				// save the connected device's name
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				System.out.println("=设备名称：" + mConnectedDeviceName);
				Toast.makeText(myContext,
						"连接到" + mConnectedDeviceName + "", Toast.LENGTH_SHORT)
						.show();

				break;
			case MESSAGE_TOAST:
				// Treated as a connection failure: the listener is told and a fixed toast is
				// shown, while any text under the TOAST key is not read.
				System.out.println("/留言：MESSAGE_TOAST");
				if (bluetoothInterface != null) {
					System.out.println("=======连接发送=======");
					bluetoothInterface.bluetoothFail();
				}
				Toast.makeText(myContext, "连接失败", Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};

	/**
	 * Passing null turns connection notifications off, since each use in mHandler checks for null.
	 */
	public void setcallback(j3dbutterfly.normalmodeCallInterface pr) {
		bluetoothInterface = pr;
	}

	/**
	 * Passing null turns send and receive notifications off, since each use in mHandler checks for
	 * null.
	 */
	public void setSendCallback(ButterflyPageView.pageCallInterface pr) {
		bluetoothSendInterface = pr;
	}

}
