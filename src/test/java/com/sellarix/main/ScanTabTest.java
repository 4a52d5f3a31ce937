/*
 * Exercises the scan tab through MainTabActivity. openScanTab starts the app as a returning user
 * and taps radio_button4 to reach ScanActivityGroup. frame() writes a QR image of a code to a temp
 * PNG and names it in the capture.frame system property, which the scanner reads as its camera
 * frame; @After clears the property. The history list lives in the group's ScanInfoActivity, and
 * the tests compare its rows with the "scan" requests seen by the test server and with
 * AccountManager's stored history.
 */
package com.sellarix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sellarix.R;
import com.sellarix.TestSupport;
import com.sellarix.bean.ScanButterfyBean;
import com.sellarix.d3dloader.ButterflyData;
import com.sellarix.data.AccountManager;
import com.sellarix.http.ButterfiyDataFetch;

import gameserver.GameServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScanTabTest {
	/**
	 * JUnit builds a new instance for every test, so this reads the application of that test's
	 * environment.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private MainTabActivity main;

	@After
	public void noFrame() {
		// A frame left in this JVM-wide property would otherwise be read by the next test's
		// scanner.
		System.clearProperty("capture.frame");
	}

	@Test
	public void aKnownCodeLandsInTheHistoryAndAnUnknownOneOrNoneAddsNothing() throws Exception {
		ScanActivityGroup group = openScanTab();
		// IB9999 is not known to the server: the alert is dismissed and the history stays empty.
		frame("IB9999");
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
		TestSupport.settle();
		assertEquals(0, list(group).getCount());

		// a frame without a code: the scanner page ends and the history shows again
		System.clearProperty("capture.frame");
		group.getCurActivity().findViewById(R.id.scan_info_back).performClick();
		TestSupport.settle();
		// With no frame set, the scanner page's back button returns to ScanInfoActivity.
		assertTrue(group.getCurActivity() instanceof ScanInfoActivity);

		frame("IB1001");
		group.getCurActivity().findViewById(R.id.scan_info_back).performClick();
		TestSupport.settle();
		// Two scan requests in all: IB9999 earlier and IB1001 now. Only the known code adds a
		// history row.
		assertEquals(2, GameServer.requests("scan").size());
		assertEquals(1, list(group).getCount());
		assertEquals("红凤蝶", ((ScanButterfyBean) list(group).getItemAtPosition(0)).butterfly_name);
	}

	@Test
	public void theHistoryIsKeptAndMakesAHiddenButterflyCatchable() throws Exception {
		ScanActivityGroup group = openScanTab();
		List<ButterflyData> catchable = new ArrayList<ButterflyData>();
		ButterfiyDataFetch fetch = new ButterfiyDataFetch();
		// The callback collects the catchable butterflies this fetch returns; they are read before
		// the scan below.
		fetch.setmypar(catchable::addAll);
		fetch.butterflyData("3");
		frame("IB1004");
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
		TestSupport.settle();
		// CatchViewController skips a hidden butterfly (tag 1) the history does not name.
		assertEquals(1, catchable.get(0).gettag());
		// Scanning IB1004 records the id of that hidden butterfly as scanned, which is what lets
		// it be caught.
		assertTrue(AccountManager.getInstance(app).hasScaned(catchable.get(0).getbutterfly_id()));

		// Switching to the book tab and back before reading the row checks the list as it is shown
		// when the tab is reopened.
		main.getTabHost().setCurrentTabByTag("book_tab");
		main.getTabHost().setCurrentTabByTag("scan_tab");
		TestSupport.settle();
		View row = list(group).getChildAt(0);
		assertEquals("绿翠蝶", ((TextView) row.findViewById(R.id.scanlist_item_name)).getText().toString());
		assertEquals("1004", ((TextView) row.findViewById(R.id.scanlist_item_id)).getText().toString());
		// The time is shown as three two-digit date groups joined by dashes, then hours and
		// minutes.
		assertTrue(((TextView) row.findViewById(R.id.scanlist_item_time)).getText().toString().matches("\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}

	@Test
	public void clearingEmptiesTheHistoryAndTheList() throws Exception {
		TestSupport.fresh();
		ScanButterfyBean scanned = new ScanButterfyBean();
		scanned.butterfly_id = "1001";
		AccountManager.getInstance(app).insertScan(scanned);
		ScanActivityGroup group = openScanTab();
		assertEquals(1, list(group).getCount());

		// Clearing empties the list at once, with no settle, and also the stored history.
		group.getCurActivity().findViewById(R.id.scan_info_del).performClick();
		assertEquals(0, list(group).getCount());
		assertTrue(AccountManager.getInstance(app).getScanInfo().isEmpty());
	}

	private ScanActivityGroup openScanTab() throws Exception {
		TestSupport.fresh();
		app.getSharedPreferences("iButterflyData", 0).edit().putBoolean("isquestioned", true).commit();
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TestSupport.settle();
		// radio_button4 switches the tab host to the scan tab, whose current activity is
		// ScanActivityGroup.
		main.findViewById(R.id.radio_button4).performClick();
		TestSupport.settle();
		return (ScanActivityGroup) main.getLocalActivityManager().getCurrentActivity();
	}

	private static ListView list(ScanActivityGroup group) {
		// The history list is found by its child id in the group's own LocalActivityManager,
		// whichever child page is on show.
		return (ListView) group.getLocalActivityManager().getActivity("ScanInfoActivity").findViewById(R.id.scan_info_list);
	}

	/** The camera's frame for the scanner stand-in: a picture of the code as a QR code. */
	private static void frame(String code) throws Exception {
		// Encodes the code as a 200×200 QR matrix and paints each set module black and each unset
		// one white.
		BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage picture = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				picture.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
			}
		}
		// The file is deleted when the JVM exits, and its path is passed to the scanner through
		// the system property.
		File file = File.createTempFile("frame", ".png");
		file.deleteOnExit();
		ImageIO.write(picture, "png", file);
		System.setProperty("capture.frame", file.getPath());
	}
}
