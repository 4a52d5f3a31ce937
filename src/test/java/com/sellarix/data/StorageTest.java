/*
 * Robolectric tests of the local stores: SqliteData for caught butterflies and AccountManager for
 * series. setUp calls TestSupport.fresh() before every test, and the counts asserted below assume
 * that the stores start empty. The caught helper inserts one copy of a butterfly into series s1.
 * The tests then read back entries, copy counts and per-series counts, and check what deleting or
 * inserting twice does.
 */
package com.sellarix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sellarix.TestSupport;
import com.sellarix.d3dloader.ButterflyData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local stores every job rests on: caught butterflies, the account, series and scans. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Runs before every test, so each test's inserts are the only rows its assertions count.
		TestSupport.fresh();
	}

	/**
	 * Inserts one copy (count 1) of the given id under series s1 and returns the object that was
	 * inserted, so a test can change it and pass it back.
	 */
	private ButterflyData caught(String id) {
		ButterflyData data = new ButterflyData();
		data.setbutterfly_id(id);
		data.setname("蝶" + id);
		data.setseries_id("s1");
		data.setcatch_date(new Date());
		data.setcount(1);
		SqliteData.insertbutterfly(context, data);
		return data;
	}

	@Test
	public void copiesOfOneButterflyShowAsOneEntryAndLeaveOneAtATime() {
		caught("b1");
		ButterflyData copy = caught("b1");
		caught("b2");

		// b1 is inserted twice and b2 once. The book still lists b1 as a single entry, so there
		// are 2 entries, and getOneButterflynum reports both copies of b1. The series count of 2
		// counts distinct butterflies, not the 3 copies.
		List<ButterflyData> book = SqliteData.getlastbutterfly(context);
		assertEquals(2, book.size());
		assertEquals(2, SqliteData.getOneButterflynum(context, "b1"));
		assertEquals(2, SqliteData.getSeriesButterflyCount(context, "s1"));

		// The copy is told it holds 2; deleting one copy hands back the entry with count 1.
		copy.setcount(2);
		assertEquals(1, SqliteData.delOneButterfly(context, copy).getcount());
	}

	@Test
	public void seriesKeepsItsButterfliesAndIsCollectedOnce() {
		ButterflySeries series = new ButterflySeries();
		series.setSeriesid("s1");
		series.setName("春");
		List<ButterflySeriesItem> items = new ArrayList<ButterflySeriesItem>();
		for (String id : new String[] { "b1", "b2" }) {
			ButterflySeriesItem item = new ButterflySeriesItem();
			item.setButterflyid(id);
			items.add(item);
		}
		series.setButterflies(items);
		AccountManager accounts = AccountManager.getInstance(context);
		accounts.insertSeries(series);
		// The same series is inserted a second time, and the assertion below shows that its two
		// items are not doubled to 4.
		accounts.insertSeries(series);

		assertEquals(2, accounts.getSeriesDetail("s1").getButterflies().size());
		assertFalse(accounts.getCollectedSeries("s1"));
		accounts.collectAllSeries("s1");
		assertTrue(accounts.getCollectedSeries("s1"));
		// An id that was never inserted yields null rather than an empty series.
		assertNull(accounts.getSeriesDetail("s2"));
	}
}
