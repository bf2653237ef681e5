/*
 * Robolectric tests for the Bluetooth LE sensor screen: each test starts from a fresh install with
 * MainActivity running, reports BLE support and an enabled adapter, then builds BlesensorActivity.
 * Helpers drive the shadowed Bluetooth stack by hand: scan feeds one advertised device to the
 * registered scan callback, and receive pushes a notification string through the GATT callback,
 * idling the main looper after each step so posted UI work has run before asserting. tearDown
 * destroys both screens and restores the default uncaught-exception handler, which the app
 * replaces.
 */
package com.dorvozo.imagecolorget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvozo.imagecolorget.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Set;
import java.util.UUID;

/** The BLE colour sensor, and the record save and crash log from BlesensorActivity, and its packet rules. */
@RunWith(RobolectricTestRunner.class)
public class BlesensorTest {
	private static final String ADDRESS = "00:11:22:33:44:55";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Saved before MainActivity starts, because the app installs its own crash handler, as one
	 * test checks.
	 */
	private Thread.UncaughtExceptionHandler previousHandler;
	private ActivityController<MainActivity> main;
	private ActivityController<BlesensorActivity> screen;
	private BluetoothAdapter adapter;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		main = TestSupport.startMain();
		// BLE support and an enabled adapter are set before the screen is built, so it starts as
		// on a working device.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		adapter = app.getSystemService(BluetoothManager.class).getAdapter();
		shadowOf(adapter).setEnabled(true);
		screen = Robolectric.buildActivity(BlesensorActivity.class).setup();
	}

	@After
	public void tearDown() {
		screen.destroy();
		main.destroy();
		// Without this, the app's crash handler, which calls System.exit, would outlive the test.
		Thread.setDefaultUncaughtExceptionHandler(previousHandler);
	}

	private void click(int id) {
		screen.get().findViewById(id).performClick();
		TestSupport.idle();
	}

	private BluetoothDevice scan(String name) {
		click(R.id.searchDeviceBtn);
		BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName(name);
		// Calls the one scan callback the screen registered, as the stack would when the named
		// device advertises, with RSSI -40 and an empty record.
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -40, new byte[0]);
		TestSupport.idle();
		return device;
	}

	private void receive(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, String data) {
		characteristic.setValue(data);
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
		TestSupport.idle();
	}

	/** Scan, connect to the HC sensor, write s1, decode a colour and the sensor replies; then save the record. */
	@Test
	public void sensorScreenConnectsDecodesAndSaves() throws Exception {
		BlesensorActivity activity = screen.get();
		BluetoothDevice device = scan("HC-08");
		assertEquals(activity.getString(R.string.stopscan), ((Button) activity.findViewById(R.id.searchDeviceBtn)).getText());

		// The real service is created and its binder registered, so the screen's bindService call
		// connects to it.
		BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
				service.onBind(new Intent(app, BluetoothLeService.class)));
		click(R.id.connectBtn);
		assertEquals(activity.getString(R.string.connectandwait), ShadowToast.getTextOfLatestToast());
		// Connecting stops the scan, leaving no scan callback registered.
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
		BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);

		// A GATT service carrying the characteristic the screen looks for, with notify and write,
		// plus the standard client configuration descriptor the screen must write to turn
		// notifications on.
		BluetoothGattService gattService = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
				UUID.fromString(BlesensorActivity.characteristicUuid),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		characteristic.addDescriptor(new BluetoothGattDescriptor(
				UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
		gattService.addCharacteristic(characteristic);
		shadowOf(gatt).addDiscoverableService(gattService);
		// Reports the link up; after idling, the screen has discovered the service and enabled
		// notifications, as the two asserts below show.
		shadowOf(gatt).notifyConnection(ADDRESS);
		TestSupport.idle();
		TextView receiveInfo = activity.findViewById(R.id.textViewReceiveInfo);
		assertEquals(activity.getString(R.string.connected), receiveInfo.getText().toString());
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
				characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")).getValue());

		Button control = activity.findViewById(R.id.controlBtn);
		click(R.id.controlBtn);
		assertArrayEquals("s1".getBytes(), shadowOf(gatt).getLatestWrittenBytes());
		assertEquals(activity.getString(R.string.stopidentify), control.getText());

		// A colour packet framed yz...zy, with red, green and blue as two hex digits each and lux
		// and colour temperature as four; the field values are chosen so the screen decodes them
		// to RGB 255,0,0, 500 lux and 6500 K.
		receive(gatt, characteristic, String.format("yz%02x%02x%02x%04x%04xzy", 255 ^ 0xb9, 0xfe, 0xad, 500 ^ 0xf2, 6500 ^ 0xbf));
		String info = receiveInfo.getText().toString();
		assertTrue(info, info.startsWith(" red \n " + activity.getString(R.string.ct) + "6500 K "
				+ activity.getString(R.string.lux) + "500 lux\n"));
		assertTrue(info, info.endsWith(MainActivity.buildColorText(activity, 255, 0, 0, 1)));
		assertTrue(info.contains("RGB:255,0,0"));
		View swatch = activity.findViewById(R.id.textViewInfo);
		assertEquals(View.VISIBLE, swatch.getVisibility());
		assertEquals(Color.RED, ((ColorDrawable) swatch.getBackground()).getColor());

		// An ab...ba packet reports the sensor's run state: a first byte of 00 means stopped and
		// 01 running, and the control button and toast follow it.
		receive(gatt, characteristic, "ab00000000000000ba");
		assertEquals(activity.getString(R.string.startidentify), control.getText());
		assertEquals(activity.getString(R.string.SensorStop), ShadowToast.getTextOfLatestToast());
		receive(gatt, characteristic, "ab01000000000000ba");
		assertEquals(activity.getString(R.string.stopidentify), control.getText());
		assertEquals(activity.getString(R.string.SensorStart), ShadowToast.getTextOfLatestToast());

		// On this fresh install, saving puts the last measured colour into record slot 0 and
		// counts it in MainActivity.saveCount.
		click(R.id.saveBtn);
		assertEquals(Color.RED, Util.getInstance(app).getRecord(0));
		assertEquals(activity.getString(R.string.savefist) + "1" + activity.getString(R.string.saveother),
				ShadowToast.getTextOfLatestToast());
		assertEquals(1, MainActivity.saveCount);

		// The card match from this screen: the measured red is matched, then the worker thread ends.
		Set<Thread> before = TestSupport.threadsIn("BlesensorActivity$MatchTask");
		click(R.id.cardMatchBtn);
		// The match runs on a worker thread, so the looper is idled until its result dialog
		// appears.
		TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(TestSupport.newThreadsEnd("BlesensorActivity$MatchTask", before));

		// Connecting to another sensor closes the link to this one.
		service.connect("66:77:88:99:AA:BB");
		assertTrue(shadowOf(gatt).isClosed());
	}

	/** A device that is not of the HC series is refused and no service is bound. */
	@Test
	public void aDeviceOutsideTheHcSeriesIsNotConnected() {
		scan("Other sensor");
		click(R.id.connectBtn);
		// Only names of the HC series are accepted, as the HC-08 test shows; here the refusal
		// toast shows and no service binding is attempted.
		assertEquals(screen.get().getString(R.string.sorssensor), ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
		// The control button stays disabled while there is no connection.
		assertFalse(screen.get().findViewById(R.id.controlBtn).isEnabled());
	}

	/** The installed crash handler writes the exception to the log file before exiting. */
	@Test
	public void anUncaughtExceptionIsWrittenToTheCrashLog() throws Exception {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// MainActivity, started in setUp, has installed Util's CrashHandler as the default
		// handler.
		assertTrue(handler.getClass().getName().endsWith("Util$CrashHandler"));
		// A security manager that allows everything but turns System.exit into an exception, so
		// the handler's exit can be observed instead of ending the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			handler.uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
			// Reached only if the handler returned without calling System.exit.
			fail("System.exit expected");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			// Removed in finally so the following tests run without it.
			System.setSecurityManager(null);
		}
		String log = new String(Files.readAllBytes(
				new File(Environment.getExternalStorageDirectory(), "aColorIdentifierExceptionLogs.txt").toPath()));
		assertTrue(log, log.startsWith("RunTime Exception Log"));
		assertTrue(log, log.contains("java.lang.RuntimeException: boom"));
	}

	/** Packet rules: parseData fields, modes and short payloads; splitPacket chunking. */
	@Test
	public void packetsAreParsedAndSplit() {
		BlesensorActivity activity = screen.get();
		// A yz...zy packet holds five hex fields of 2, 2, 2, 4 and 4 digits between its markers,
		// and parseData sets mode 1.
		assertArrayEquals(new int[] { 0x12, 0x34, 0x56, 0x789a, 0xcdef }, activity.parseData("yz123456789acdefzy"));
		assertEquals(1, activity.mode);
		// An ab...ba packet puts its first byte in the first field and sets mode 2.
		assertArrayEquals(new int[] { 6, 0, 0, 0, 0 }, activity.parseData("ab06000000000000ba"));
		assertEquals(2, activity.mode);
		// A packet too short for its fields, or without markers, gives -2 for the three colour
		// fields and 0 for the others; mode reads 1 afterwards in both cases.
		assertArrayEquals(new int[] { -2, -2, -2, 0, 0 }, activity.parseData("yz1234567890cdzy"));
		assertEquals(1, activity.mode);
		assertArrayEquals(new int[] { -2, -2, -2, 0, 0 }, activity.parseData("123456"));
		assertEquals(1, activity.mode);
		// Each pair is the count of full 20-byte chunks and the bytes left over: 45 = 2*20 + 5, 40
		// = 2*20 + 0, and 0 gives none.
		assertArrayEquals(new int[] { 2, 5 }, activity.splitPacket(45));
		assertArrayEquals(new int[] { 2, 0 }, activity.splitPacket(40));
		assertArrayEquals(new int[] { 0, 0 }, activity.splitPacket(0));
	}
}
