/*
 * Holds one Bluetooth LE GATT connection for bound clients and turns its asynchronous callbacks
 * into broadcasts. A client binds, gets the instance through BluetoothBinder, calls initialize to
 * obtain the adapter and then calls connect with a device address. The read, write and
 * notification calls do nothing until both the adapter and a GATT handle exist. Connects,
 * disconnects, discovered services, read or notified characteristic values and RSSI readings each
 * go out as an Intent with an ACTION_ constant, carrying any data as a string in EXTRA_DATA.
 * Unbinding closes the connection.
 */
package com.dorvozo.imagecolorget;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;
import java.util.UUID;

public class BluetoothLeService extends Service {
	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	private String deviceAddress;
	private BluetoothGatt bluetoothGatt;

	/**
	 * Set by connect and by the connection callback to one of the three STATE_ values.
	 */
	private int connectionState = STATE_DISCONNECTED;
	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;

	public final static String ACTION_GATT_CONNECTED = "com.dorvozo.imagecolorget.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.dorvozo.imagecolorget.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.dorvozo.imagecolorget.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.dorvozo.imagecolorgetACTION_DATA_AVAILABLE";
	public final static String EXTRA_DATA = "com.dorvozo.imagecolorget.EXTRA_DATA";

	private final BluetoothGattCallback gattCallback = new GattCallback();

	/**
	 * The number travels as its decimal string, so an RSSI of -67 becomes "-67", under the same
	 * extra key that characteristic data uses.
	 */
	private void broadcastIntValue(final String action, final int value) {
		final Intent intent = new Intent(action);
		intent.putExtra(EXTRA_DATA, String.valueOf(value));
		sendBroadcast(intent);
	}
	
	private void broadcastAction(final String action) {
		final Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	/**
	 * The value's bytes are decoded with the platform default charset. A null or empty value still
	 * broadcasts the action, just without the extra.
	 */
	public void broadcastCharacteristic(final String action, final BluetoothGattCharacteristic characteristic) {
		final Intent intent = new Intent(action);
		final byte[] data = characteristic.getValue();
		if (data != null && data.length > 0) {
			intent.putExtra(EXTRA_DATA, new String(data));
		}
		sendBroadcast(intent);
	}
	
	public class BluetoothBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Closing here releases the GATT client, so a client that binds again must call connect
		// again.
		close();
		return super.onUnbind(intent);
	}

	private final IBinder binder = new BluetoothBinder();

	/**
	 * Gets the manager once and then reuses it, but reads the adapter again on each call. It
	 * returns false when the system supplies no manager or no adapter, and connect then refuses to
	 * run.
	 */
	public boolean initialize() {
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null)
				return false;
		}
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null)
			return false;
		return true;
	}

	/**
	 * Returns true once an attempt has started, not when the link is up; the outcome arrives later
	 * through GattCallback as a CONNECTED or DISCONNECTED broadcast.
	 */
	public boolean connect(final String address) {
		if (bluetoothAdapter == null || address == null)
			return false;
		// Reuse the existing GATT connection for the same device
		if (deviceAddress != null && address.equals(deviceAddress)
				&& bluetoothGatt != null) {
			if (bluetoothGatt.connect()) {
				connectionState = STATE_CONNECTING;
				return true;
			} else
				return false;
		}
		final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		if (device == null)
			return false;
		// The connection to another device is closed first, so its client slot is freed.
		close();
		// autoConnect false asks for a direct connection attempt rather than waiting in the
		// background for the device to appear.
		bluetoothGatt = device.connectGatt(this, false, gattCallback);
		deviceAddress = address;
		connectionState = STATE_CONNECTING;
		return true;
	}

	public void close() {
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
			bluetoothGatt = null;
		}
	}

	/**
	 * The read runs asynchronously, and a successful result comes back through
	 * onCharacteristicRead as ACTION_DATA_AVAILABLE.
	 */
	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (bluetoothAdapter == null || bluetoothGatt == null)
			return;
		bluetoothGatt.readCharacteristic(characteristic);
	}

	public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (bluetoothAdapter == null || bluetoothGatt == null)
			return;
		bluetoothGatt.writeCharacteristic(characteristic);
	}

	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
			boolean enabled) {
		if (bluetoothAdapter == null || bluetoothGatt == null)
			return;
		bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		// 0x2902 is the standard client characteristic configuration descriptor. Writing it tells
		// the remote device to start or stop notifying, while the call above only routes
		// notifications locally to onCharacteristicChanged.
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
		if(enabled) {
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		} else {
			descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		}
		bluetoothGatt.writeDescriptor(descriptor); 
	}
	
	public void readDescriptor(BluetoothGattDescriptor descriptor) {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			return;
		}
		bluetoothGatt.readDescriptor(descriptor);
	}
	
	/**
	 * Returns null before any connect or after close; the list is only meaningful once
	 * ACTION_GATT_SERVICES_DISCOVERED has been broadcast.
	 */
	public List<BluetoothGattService> getSupportedGattServices() {
		if (bluetoothGatt == null)
			return null;
		return bluetoothGatt.getServices();
	}
	
	class GattCallback extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// Service discovery starts as soon as the link comes up, and its result arrives in
			// onServicesDiscovered.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				bluetoothGatt.discoverServices();
				connectionState = STATE_CONNECTED;
				broadcastAction(BluetoothLeService.ACTION_GATT_CONNECTED);
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				connectionState = STATE_DISCONNECTED;
				broadcastAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
			}
		}
	
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
			}
		}
	
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastCharacteristic(BluetoothLeService.ACTION_DATA_AVAILABLE, characteristic);
			}	
		}
	
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			broadcastCharacteristic(BluetoothLeService.ACTION_DATA_AVAILABLE, characteristic);
		}
	
		/**
		 * Write and descriptor results are not forwarded, so callers get no broadcast for them.
		 */
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		}
	
		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		}
	
		@Override
		public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {}
	
		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			// Sent whatever the status is, unlike characteristic reads, which are forwarded only
			// on success.
			broadcastIntValue(BluetoothLeService.ACTION_DATA_AVAILABLE, rssi);
		}
	};
}
