/*
 * Checks Rms, which keeps purchase records as a flat list of four strings per record, in memory as
 * alCheckPayList and on disk in the file cffortress.p. The file must hold neither the info text
 * nor the device IMEI in plain form, and loading a file written for another IMEI or package must
 * finish the activity.
 */
package com.velrono.mian;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class RmsTest extends AppTest {

	/**
	 * Reloads the file and reports whether loading finished the activity.
	 */
	private boolean loadClosesApp() {
		Rms.loadPayList();
		return activity.isFinishing();
	}

	@Test
	public void payListSavesObfuscatedAndLoadsBack() throws Exception {
		Rms.addPayList("s1", "id1", "info1", "a");
		Rms.addPayList("s2", "id2", "info2", "b");
		String file = new String(Files.readAllBytes(activity.getFileStreamPath("cffortress.p").toPath()), "UTF-8");
		assertFalse(file.contains("info1") || file.contains(IMEI));
		// Clears the in-memory list so the checked values can come only from the file.
		Rms.alCheckPayList = null;
		assertFalse(loadClosesApp());
		assertArrayEquals(new String[] { "s1", "s2" }, Rms.getPayListId());
		assertEquals("info2", Rms.checkPayInfo("s2"));
		// Lookups match the first field only; the id field is never a key.
		assertNull(Rms.checkPayInfo("id2"));
	}

	@Test
	public void delRemovesFirstMatchOnlyAndEmptiesToNull() {
		Rms.addPayList("s", "a", "i1", "");
		Rms.addPayList("t", "b", "i2", "");
		Rms.addPayList("s", "c", "i3", "");
		Rms.delPayList("s");
		// Only the first record with key s is removed; the later s record keeps its place.
		assertEquals(Arrays.asList("t", "b", "i2", "", "s", "c", "i3", ""), Rms.alCheckPayList);
		Rms.delPayList("t");
		Rms.delPayList("s");
		assertNull(Rms.alCheckPayList);
		assertNull(Rms.getPayListId());
		// After every record was deleted, loading replaces this leftover list with what the file
		// holds, which is nothing, so the list becomes null.
		Rms.alCheckPayList = new ArrayList<String>(Arrays.asList("x", "y", "z", "w"));
		Rms.loadPayList();
		assertNull(Rms.alCheckPayList);
	}

	@Test
	public void checkPayListReturnsCopyOfRecord() {
		assertNull(Rms.checkPayList("s"));
		Rms.addPayList("s", "id", "info", "info1");
		String[] record = Rms.checkPayList("s");
		assertArrayEquals(new String[] { "s", "id", "info", "info1" }, record);
		// Changing the returned array must not change the stored record.
		record[2] = "changed";
		assertEquals("info", Rms.checkPayInfo("s"));
		assertNull(Rms.checkPayList("id"));
	}

	@Test
	public void fileOfAnotherDeviceClosesAppUnlessImeiIsEmpty() {
		// The record is written under one IMEI; reading it with an empty IMEI skips the device
		// check, while a different IMEI finishes the activity.
		MyTools.IMEI = "865000000000000";
		Rms.addPayList("s", "id", "info", "");
		MyTools.IMEI = "";
		assertFalse(loadClosesApp());
		MyTools.IMEI = IMEI;
		assertTrue(loadClosesApp());
	}

	@Test
	public void fileOfAnotherPackageClosesApp() {
		MyTools.PackageName = "com.other";
		Rms.addPayList("s", "id", "info", "");
		assertTrue(loadClosesApp());
	}
}
