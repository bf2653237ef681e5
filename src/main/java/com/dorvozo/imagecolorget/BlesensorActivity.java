/*
 * Drives a colour-measuring sensor over Bluetooth LE from one portrait screen: scan for devices,
 * bind BluetoothLeService, connect to the chosen address, then send short text commands and show
 * the readings that come back. GATT events arrive as broadcasts in GattBroadcastReceiver. Service
 * discovery picks out the ffe1 characteristic, and every command is written to it. Incoming
 * strings are posted through uiHandler to handleReceivedData, which calls parseData; parseData
 * sets the shared mode field as a side effect and returns the decoded values. The last measured
 * colour (pickedColor) is the input for saving and for colour-card matching, which runs on a
 * worker thread and reports back to uiHandler with message 3.
 */
package com.dorvozo.imagecolorget;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvozo.imagecolorget.database.DatabaseService;
import com.dorvozo.imagecolorget.database.PantoneColor;
import com.dorvozo.imagecolorget.util.ColorInfo;
import com.dorvozo.imagecolorget.util.LoadingDialog;
import com.dorvozo.imagecolorget.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most state lives in fields shared between the click listeners, the broadcast receiver, uiHandler
 * and the MatchTask worker. The listeners and the receiver run on the main thread.
 */
public class BlesensorActivity extends BaseActivity {
	/**
	 * True only while a scan started from this screen is running; ConnectClickListener reads it to
	 * decide whether to stop the scan.
	 */
	private boolean scanning;
	Spinner deviceSpinner;
	Button searchButton;
	BaseAdapter deviceAdapter;
	private Handler mainHandler;
	/**
	 * One map per found device, keyed "DeviceName" and "DeviceAddress"; the name may be null. Only
	 * LeScanListener adds entries, and it skips addresses already present; onDestroy clears the
	 * list.
	 */
	private List<HashMap<String,String>> devices;
	/**
	 * Tells SearchClickListener which way to toggle; it starts true so the first tap starts a
	 * scan.
	 */
	private boolean scanStopped;
	// the selected device address
	private String selectedAddress;
	Button connectButton;
	Button saveButton;
	Button infoButton;
	Button controlButton;
	Button s1Button;
	Button s2Button;
	Button s3Button;
	Button aberrationButton;
	Button lightSetButton;
	Button whiteBalanceButton;
	Spinner lightSpinner;
	ArrayAdapter<String> lightAdapter;
	List<String> lightNames;
	Button cardMatchButton;
	// Touch vibration effect
	Vibrator vibrator;

	// values decoded from the sensor data
	private int red;
	private int green;
	private int blue;
	private int lux;// light intensity
	private int colorTemp;// color temperature

	// receive data to store
	private String receivedData;
	private boolean connected;
	private String connectionState;

	// color card match results shown in the list
	private List<Map<String, Object>> matchResults;
	/**
	 * Replaced by MatchTask on the worker thread, then read on the main thread once message 3 has
	 * been handled.
	 */
	private ArrayList<PantoneColor> matchedColors;
	// color card database
	private DatabaseService databaseService;
	 
	// characteristics of each discovered service
	private ArrayList<ArrayList<BluetoothGattCharacteristic>> serviceCharacteristics;
	// characteristic used to write commands
	private static BluetoothGattCharacteristic writeCharacteristic;
	// UUID of the characteristic to write and listen on
	public static String characteristicUuid = "0000ffe1-0000-1000-8000-00805f9b34fb";

	/**
	 * Static, so the bound service reference outlives this instance; it is set in
	 * onServiceConnected and cleared in onDestroy and onServiceDisconnected.
	 */
	private static BluetoothLeService bluetoothLeService;

	BluetoothAdapter bluetoothAdapter;
	/**
	 * Request code passed with the enable-Bluetooth intent.
	 */
	int requestEnableCode;
	// update the UI display
	private final Handler uiHandler;

	// handling connections to services outside
	private final ServiceConnection serviceConnection;

	private BluetoothAdapter.LeScanCallback leScanCallback;

	// handle GATT specific events
	private final BroadcastReceiver gattReceiver;

	// delays the characteristic read
	private Handler postHandler;

	// 1: color data received, 2: sensor response received
	public int mode = 0;

	/**
	 * Spinner position from 0 to 10; 0 to 9 map to a numbered light command and 10 to the
	 * automatic one (see sendLightSetting).
	 */
	int lightIndex = 3; // which light
	
	// last measured color, -2 when none
	int pickedColor;
	
	/**
	 * Set as soon as bindService is called, before the service has connected; it gates the command
	 * buttons and the unbind in onDestroy.
	 */
	boolean serviceBound ;
	/**
	 * Follows the sensor's replies (response codes 0 and 1), not the taps on controlButton.
	 */
	boolean identifying;
	TextView receiveInfoView;

	/**
	 * Both handlers are created here with the no-argument Handler constructor, so they use the
	 * looper of the thread that builds the activity (the main thread). Posting to them from
	 * MatchTask therefore brings the work back to the UI.
	 */
	public BlesensorActivity() {
		matchedColors = new ArrayList<PantoneColor>();
		receivedData = "";
		connected = false;
		connectionState = "disconnected";
		selectedAddress = null;
		serviceCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		// Used only to delay the first characteristic read by 200 ms after discovery.
		postHandler = new Handler();
		uiHandler = new StateHandler();
		serviceConnection = new GattServiceConnection();
		leScanCallback = new LeScanListener();
		gattReceiver = new GattBroadcastReceiver();
		mode = 0;
		requestEnableCode = 1;
		lightIndex = 3;
		pickedColor = -2;
		serviceBound = false;
		identifying = false;
		receiveInfoView = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // set the screen portrait display
		// hide the title bar and set the screen on
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_blesensor);
		mainHandler = new Handler();
		// If BLE is missing, this calls finish(), but onCreate still runs to the end.
		checkBluetooth();
		scanStopped = true;
		deviceSpinner = (Spinner) findViewById(R.id.spinner1);
	
		//get views while set up for the lights
		lightSpinner = (Spinner)findViewById(R.id.spinnerLight);
		String[] item = {
				getString(R.string.Light0), getString(R.string.Light1), getString(R.string.Light2), getString(R.string.Light3),
				getString(R.string.Light4), getString(R.string.Light5),	getString(R.string.Light6),	getString(R.string.Light7),
				getString(R.string.Light8),	getString(R.string.Light9), getString(R.string.Light10)	};
		lightNames = new ArrayList<String>();
		for(String str : item){
			lightNames.add(str);
		}
		lightAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lightNames);
		lightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		lightSpinner.setAdapter(lightAdapter);
		lightSpinner.setPrompt(getString(R.string.LightList));
		
		// read the saved light setting
		int lightLevel = Util.getInstance(BlesensorActivity.this).getLightLevel();
		lightSpinner.setSelection(lightLevel); // set the default light level
		lightSpinner.setOnItemSelectedListener(new LightSelectListener());
		
		lightSetButton = (Button)findViewById(R.id.LightSetBtn);
		lightSetButton.setOnClickListener(new LightSetClickListener());
		whiteBalanceButton = (Button)findViewById(R.id.whiteBalanceBtn);
		whiteBalanceButton.setOnClickListener(new WhiteBalanceClickListener());
		
		// list of the found devices
		devices = new ArrayList<HashMap<String,String>>();
		deviceAdapter = new DeviceListAdapter();
		deviceSpinner.setAdapter(deviceAdapter);
		deviceSpinner.setPrompt(getString(R.string.searchedlist));
		deviceSpinner.setOnItemSelectedListener(new DeviceSelectListener());
		//touch vibration effect
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		//send and receive information display
		receiveInfoView = (TextView) findViewById(R.id.textViewReceiveInfo);
		receiveInfoView
				.setMovementMethod(ScrollingMovementMethod.getInstance());
		connectButton = (Button) findViewById(R.id.connectBtn);
		searchButton = (Button) findViewById(R.id.searchDeviceBtn);
		searchButton.setOnClickListener(new SearchClickListener());
		controlButton = (Button)findViewById(R.id.controlBtn);
		controlButton.setOnClickListener(new ControlClickListener());
		s1Button = (Button)findViewById(R.id.s1Btn);
		s1Button.setOnClickListener(new S1ClickListener());
		s2Button = (Button)findViewById(R.id.s2Btn);
		s2Button.setOnClickListener(new S2ClickListener());
		s3Button = (Button)findViewById(R.id.s3Btn);
		s3Button.setOnClickListener(new S3ClickListener());
		aberrationButton = (Button)findViewById(R.id.BtnAberration);
		aberrationButton.setOnClickListener(new AberrationClickListener());
		
		// Enabled only once a scan has been started, in setScanning(true).
		connectButton.setEnabled(false);
		connectButton.setOnClickListener(new ConnectClickListener());
		
		saveButton = (Button)findViewById(R.id.saveBtn);
		saveButton.setOnClickListener(new SaveClickListener());
		infoButton = (Button)findViewById(R.id.infoBtn);
		infoButton.setOnClickListener(new InfoClickListener());
		cardMatchButton = (Button)findViewById(R.id.cardMatchBtn);
		cardMatchButton.setOnClickListener(new CardMatchClickListener());
		
		// serviceBound is still false here, so all the sensor command buttons start disabled until
		// a connect attempt.
		setControlsEnabled(serviceBound);
		//catch error log
		Util.getInstance(BlesensorActivity.this).installCrashHandler();
	}

	/**
	 * The database lookup runs off the main thread. The caller has already shown LoadingDialog,
	 * and message 3 or the else branch of MatchTask dismisses it.
	 */
	private void matchColorCards() {
		new Thread(new MatchTask()).start();
	}
	
	// display the match results
	private void showColorCardDialog() {
		// Builds a full-screen dialog. The header shows the measured colour with its name, hex and
		// RGB text, and below it the list of matched cards. The name is the full name for a
		// Chinese locale and the short name otherwise.
		View view = LayoutInflater.from(this).inflate(R.layout.card_dialog_fullscreen, null,false);
		AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
		dialog.setTitle(getString(R.string.SelectPoint) + getString(R.string.colorCardMatched));
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.back), new ColorDialogDismissListener());

		TextView captureTextView = (TextView) view.findViewById(R.id.colorTextViewSample);
		captureTextView.setBackgroundColor(pickedColor);
		StringBuffer buffer = new StringBuffer();
		ColorInfo info = new ColorInfo(pickedColor);
		buffer.append(getString(R.string.SelectPoint)+":");
		if(isChinese()){
			buffer.append(info.getFullName());
		}else{
			buffer.append(info.getName());
		}
		buffer.append(" #" + info.getHexString());
		buffer.append(" " + info.getRgbString());
		captureTextView.setText(buffer.toString());
		// set the text color
		if(info.getRed() > 200 &&info.getBlue() > 200 &&info.getGreen() > 200){
			captureTextView.setTextColor(Color.BLUE);
		}else{
			captureTextView.setTextColor(Color.WHITE);
		}
		
		ListView list = (ListView) view.findViewById(R.id.cardListView);
		// Must run before ColorCardAdapter is created, because the adapter's getCount and getView
		// read matchResults.
		matchResults = buildMatchList();
		// no color card matched
		if (matchedColors.size() == 0) {		
			buffer.append("\n" + getString(R.string.NoColorCardMatched));
			captureTextView.setText(buffer.toString());
		}
		ColorCardAdapter adapter = new ColorCardAdapter(this);
		list.setAdapter(adapter);
		dialog.show();
		// Full screen, set after show() so it applies to the window the dialog created.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	//adjust the sensor received light
	private void sendLightSetting(int level){
		// Maps the spinner index to a command: 0 to 9 become "l0" to "l9", 10 becomes "la", and
		// any other value sends nothing.
		if(level >= 0 && level < 10) {
			// button set when the sensors received
			sendCommand("l"+String.valueOf(level));
		}
		// IF the automatic identification
		if(level == 10){
			// button set when the sensors received
			sendCommand("la");
		}
	}
	
	/**
	 * Sends the command in chunks of at most 20 bytes, each written to the remembered
	 * characteristic. Before service discovery writeCharacteristic is null, so the first setValue
	 * throws. The catch then prints the trace, so nothing is sent and the phone does not vibrate.
	 */
	public void sendCommand(String command) {
		byte[] bytes = command.getBytes();
		try {
			// For example a 45-byte command gives {2, 5}: the loop writes bytes 0-19 and 20-39,
			// then the remainder block writes bytes 40-44. A 40-byte command gives {2, 0}, so no
			// remainder write. The short commands used here, such as "s1", give {0, 2} and go out
			// as one write.
			int[] packetinfo = splitPacket(bytes.length);
			for (int i = 0; i < packetinfo[0]; i++) {
				writeCharacteristic.setValue(new String(bytes, i * 20, 20));
				// write
				bluetoothLeService.writeCharacteristic(writeCharacteristic);
			}
			// the remainder of the bytes
			if (packetinfo[1] != 0) {
				writeCharacteristic.setValue(new String(bytes, packetinfo[0] * 20, packetinfo[1]));
				bluetoothLeService.writeCharacteristic(writeCharacteristic);
			}
			// Reached only when every write call returned without throwing.
			vibrator.vibrate(100);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called on the main thread from StateHandler for message 2.
	 */
	public void handleReceivedData(String receivedData) {
		// parseData must run before the mode checks below, because it sets mode from the markers
		// in this string. If the string has no marker, mode keeps its value from the previous
		// packet.
		int[] values = parseData(new StringBuffer().append(receivedData).toString());
		if (mode == 1) {
			// color code
			if(values[0] == -2 && values[1] == -2 && values[2] == -2){
				// received data is invalid
			}else{
				// Each field is XORed with its own fixed constant before use. For example a red
				// field of 0xAA gives 0xAA ^ 0xb9 = 0x13 = 19. The colour fields are two hex
				// digits and the masks fit in 8 bits, so red, green and blue stay within 0-255 as
				// Color.rgb requires.
				red = values[0] ^ 0xb9;
				green = values[1] ^ 0xfe;
				blue = values[2] ^ 0xad;
				lux = values[3] ^ 0xf2;
				colorTemp = values[4] ^ 0xbf;
				// used to draw the color picker frame
				pickedColor = Color.rgb(red, green, blue);
				// get the color name
				int code = MainActivity.findNearestColorIndex(red, green, blue);
				// Builds the text shown in receiveInfoView: the colour name (Chinese plus English
				// in a Chinese locale), a line with colour temperature in K and lux, then the
				// RGB/CMYK text from MainActivity.
				StringBuffer buffer = new StringBuffer();
				// check the language
				if (isChinese()) {
					buffer.append(" "+ MainActivity.chineseNames.get(code) + "  "	+ MainActivity.englishNames.get(code));
				} else {
					buffer.append(" " + MainActivity.englishNames.get(code));
				}
				//show the color temperature
				buffer.append(" \n "+getResources().getString(R.string.ct)+colorTemp+" K");
				buffer.append(" "+ getResources().getString(R.string.lux)+lux+" lux");
				buffer.append("\n");
				
				//RGB values and CMYK values when showing the color
				buffer.append(MainActivity.buildColorText(this,red, green, blue,1));
				receiveInfoView.setText(buffer.toString());
				TextView stateInfoView = (TextView) findViewById(R.id.textViewInfo);
				stateInfoView.setVisibility(View.VISIBLE);
				//set the color by figure
				stateInfoView.setBackgroundColor(MainActivity.colorResIds.get(code));
			}
		}
		// In a sensor response only values[0] is used. A short packet leaves it at -2, which
		// matches no case, so nothing is shown.
		if (mode == 2) {
			// 0 and 1 report that identification stopped or started and keep identifying and the
			// button text in step; 2, 4 and 6 are acknowledgements shown as a toast; other codes
			// are ignored.
			switch (values[0]) {
				case 0:
					identifying = false;				
					controlButton.setText(getString(R.string.startidentify));
					showStatus(getString(R.string.SensorStop));
					break;
				case 1:
					identifying = true;
					controlButton.setText(getString(R.string.stopidentify));
					showStatus(getString(R.string.SensorStart));
					break;
				case 2:
					showStatus(getString(R.string.SensorLightOk));
					break;
				case 4:
					showStatus(getString(R.string.SensorWBOK));
					break;
				case 6:
					showStatus(getString(R.string.SensorSpeedOK));
					break;
			}
		}
	}
	// show a short message
	public void showStatus(String message) {
		Util.getInstance(this).showToast(message);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Broadcasts are only received between onResume and onPause, so GATT events that arrive
		// while the screen is paused are missed.
		registerReceiver(gattReceiver, createGattIntentFilter());
		// On return to the screen, an already bound service reconnects to the last selected
		// address.
		if (bluetoothLeService != null) {
			bluetoothLeService.connect(selectedAddress);
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// onResume registers it again
		unregisterReceiver(gattReceiver);
		MobclickAgent.onPause(this);
	}

	/**
	 * Covers only the buttons that need a connection; search, connect, info and aberration are
	 * handled elsewhere.
	 */
	public void setControlsEnabled(boolean enabled) {
		controlButton.setEnabled(enabled);
		s1Button.setEnabled(enabled);
		s2Button.setEnabled(enabled);
		s3Button.setEnabled(enabled);
		saveButton.setEnabled(enabled);
		whiteBalanceButton.setEnabled(enabled);
		lightSetButton.setEnabled(enabled);
		cardMatchButton.setEnabled(enabled);
	}

	/**
	 * Finds the payload between the first start marker ("yz" or "ab") and the first end marker
	 * ("zy" or "ba") and decodes it as hex. For example "yzAABBCC00110022zy" gives dataIndex 2,
	 * endIndex 16 and mode 1, so the result is {0xAA, 0xBB, 0xCC, 0x0011, 0x0022} = {170, 187,
	 * 204, 17, 34}. Marker matching is case-sensitive and also scans the payload, so any later
	 * marker overwrites mode.
	 */
	public int[] parseData(String data) {
		// Defaults returned when the payload is too short or has no markers: -2 in the three
		// colour slots is the value handleReceivedData treats as invalid.
		int[] newData = new int[] { -2, -2, -2, 0, 0 };
		int dataIndex = 0; // the first valid data
		int startCount = 0; // how many start bit
		int endIndex = 0; // where is valid data the end
		int endCount = 0; // how many end
		// Walks every two-character window, so a string of length 0 or 1 skips the loop and
		// returns the defaults.
		for (int i = 0; i < data.length() - 1; i++) {
			// a color value is mode=1, and a sensor response is mode=2
			if (data.substring(i, i + 2).contains("yz")) {
				mode = 1;
			}
			if (data.substring(i, i + 2).contains("ab")) {
				mode = 2;
			}
			// Only the first start marker sets dataIndex, pointing just past it; later ones only
			// increase startCount.
			if (data.substring(i, i + 2).contains("ab") || data.substring(i,i + 2).contains("yz")) {
				startCount++;
				if (startCount == 1) {
					dataIndex = i + 2;
				}
			}
			if (data.substring(i, i + 2).contains("ba") || data.substring(i,i + 2).contains("zy")) {
				endCount++;
				if (endCount == 1) {
					endIndex = i;
				}
			}
		}

		// With no markers both indexes stay 0 and the difference is 0, so nothing is decoded. A
		// non-hex character inside the window makes Integer.parseInt throw NumberFormatException,
		// which is not caught here.
		if(endIndex - dataIndex >= 14){ // data bits are enough
			if (mode == 1) {
				//red,green,blue,level and color_temperature
				newData[0] = Integer.parseInt(data.substring(dataIndex,dataIndex + 2), 16);
				newData[1] = Integer.parseInt(data.substring(dataIndex + 2, dataIndex + 4), 16);
				newData[2] = Integer.parseInt(data.substring(dataIndex + 4, dataIndex + 6), 16);
				// Light level and colour temperature are 4 hex digits each (0 to 65535), after the
				// 6 digits of RGB, for 14 digits in total.
				newData[3] = Integer.parseInt(data.substring(dataIndex + 6, dataIndex + 10), 16);
				newData[4] = Integer.parseInt(data.substring(dataIndex + 10, dataIndex + 14), 16);
			}
			if (mode == 2) {
				// A response carries a single 2-digit code; slots 1 and 2 are zeroed so they no
				// longer hold the -2 defaults.
				newData[0] = Integer.parseInt(data.substring(dataIndex,dataIndex + 2), 16);
				newData[1] = 0;
				newData[2] = 0;
			}
		}
		return newData;
	}

	private boolean isChinese() {
		// Compares the language code of the current resource locale, for example "zh".
		return getResources().getConfiguration().locale.getLanguage().endsWith("zh");
	}
	
	public void onClickGetImage(View view) {
		Util.SavaImage(this, view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (databaseService != null) {
			databaseService.close();
		}
		// Order matters: the stop command is sent while bluetoothLeService is still set. The
		// receiver was already unregistered in onPause.
		try {
			// Sends the stop command while bluetoothLeService is still set; sendCommand catches
			// any failure from a missing characteristic.
			if(identifying == true){
				//stop identifying
				sendCommand("s0");
			}
			if (serviceBound) {
				unbindService(serviceConnection);
			}
			devices.clear();
			bluetoothLeService = null; //free the service
			serviceBound = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends the activity when the device has no BLE feature, and asks the user to switch Bluetooth
	 * on when no adapter is returned or it is off.
	 */
	private void checkBluetooth() {
		if (!(getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))) {
			Toast.makeText(this, getString(R.string.blenotsupport),
					Toast.LENGTH_SHORT).show();
			// finish() does not return early, so the adapter lookup below still runs.
			finish();
		}

		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		// check up the bluetooth
		if (bluetoothAdapter == null || !(bluetoothAdapter.isEnabled())) {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// The result of this request is not handled here; a later search tap calls
			// checkBluetooth again.
			startActivityForResult(intent, requestEnableCode);
		}
	}
	
	// start or stop the device scanning
	private void setScanning(boolean enable) {
		// Start sets the flags, relabels the search button, starts the scan and enables the
		// connect button. Stop only stops the scan and resets the flags; the caller restores the
		// button text.
		if (enable) {// start scanning
			// Each started scan stops itself after 10 seconds unless the user stops it first.
			mainHandler.postDelayed(new ScanTimeoutRunnable(), 10000);
			scanning = true;
			scanStopped = false;
			searchButton.setText(getString(R.string.stopscan));
			bluetoothAdapter.startLeScan(leScanCallback);
			connectButton.setEnabled(true);
		} else {// stop scanning
			scanning = false;
			bluetoothAdapter.stopLeScan(leScanCallback);
			scanStopped = true;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	// return to the main page
	public void onClickGetBack(View view) {
		finish();
	}

	private void showInfoDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(getString(R.string.info1));
		dialog.setMessage(getString(R.string.sensorinfo) + getString(R.string.contactInfo) + "\n");
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.back), new InfoDismissListener());
		dialog.show();
	}

	// update the UI showing the connection status information
	private void notifyConnectState(String connectionState) {
		// Message code 1 tells StateHandler to put the "connect_state" string into
		// receiveInfoView.
		Message msg = new Message();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putString("connect_state", connectionState);
		msg.setData(bundle);
		uiHandler.sendMessage(msg);
	}

	// update the UI displays the data received by the bluetooth
	private void onDataReceived(String receivedString) {
		// The string passes through a field to DataPostRunnable, which turns it into message 2 for
		// StateHandler. The receiver calls this on the main thread, so runOnUiThread runs the
		// runnable at once and the field cannot be overwritten in between.
		this.receivedData = receivedString;
		runOnUiThread(new DataPostRunnable());
	}

	/**
	 * Returns {full 20-byte packets, leftover bytes}; for example 0 gives {0, 0}, and 25 gives {1,
	 * 5}.
	 */
	public int[] splitPacket(int dataLength) {
		int[] result = new int[2];
		result[0] = dataLength / 20;
		result[1] = dataLength - 20 * result[0];
		return result;
	}

	/**
	 * Each action here must equal, character for character, the string compared in
	 * GattBroadcastReceiver; a mismatch in either place means that event is never handled.
	 */
	private static IntentFilter createGattIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorvozo.imagecolorget.ACTION_GATT_CONNECTED");
		filter.addAction("com.dorvozo.imagecolorget.ACTION_GATT_DISCONNECTED");
		filter.addAction("com.dorvozo.imagecolorget.ACTION_GATT_SERVICES_DISCOVERED");
		filter.addAction("com.dorvozo.imagecolorgetACTION_DATA_AVAILABLE");
		return filter;
	}

	/**
	 * Records the characteristics of every service. For the one whose UUID equals
	 * characteristicUuid it turns on notifications, schedules a read and keeps it as the target
	 * for sendCommand. It also requests a read of every descriptor it finds.
	 */
	private void onServicesDiscovered(List<BluetoothGattService> gattServices) {
		if (gattServices == null)
			return;
		// Rebuilt on each discovery, so a reconnect does not keep the lists from an earlier
		// connection.
		serviceCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		for (BluetoothGattService gattService : gattServices) {
			// get the features of each service
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
			ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();

			// loop through each attribute object
			for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				charas.add(gattCharacteristic);
				if (gattCharacteristic.getUuid().toString().equals(characteristicUuid)) {
					// The read is delayed 200 ms and runs on postHandler, after the notification
					// request on the next line has already been issued.
					postHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
						bluetoothLeService.readCharacteristic(gattCharacteristic);
						}
					}, 200);
					bluetoothLeService.setCharacteristicNotification(gattCharacteristic, true);
					// If several services expose this UUID, the last one seen wins.
					writeCharacteristic = gattCharacteristic;
				}

				for (BluetoothGattDescriptor descriptor : gattCharacteristic.getDescriptors()) {
					bluetoothLeService.readDescriptor(descriptor);
				}
			}
			serviceCharacteristics.add(charas);
		}
	}

	// match the color cards
	class MatchTask implements Runnable {
		@Override
		public void run() {
			// The worker thread needs its own Looper so that the toast in the else branch can be
			// shown from it.
			Looper.prepare();
			// the first match opens the database, later ones reuse it; onDestroy closes it
			if (databaseService == null) {
				databaseService = new DatabaseService(BlesensorActivity.this);
			}
			// -2 means no colour has been measured yet.
			if(pickedColor != -2){
				ColorInfo target = new ColorInfo(pickedColor);
				// find the nearest color cards
				matchedColors = databaseService.findNearestColors(new double[] {
						target.getRed(), target.getGreen(), target.getBlue() });
				// Message code 3 makes StateHandler dismiss the loading dialog and open the result
				// dialog on the main thread.
				uiHandler.sendEmptyMessage(3);
				// no toast to show, so loop() returns at once and the thread ends
				Looper.myLooper().quit();
			}else{
				// With no measurement the loading dialog is closed here, because no message 3 will
				// follow.
				LoadingDialog.dismiss();
				// the user needs to set the color first
				Util.getInstance(BlesensorActivity.this).showToast(
						BlesensorActivity.this.getString(R.string.SensorStart));
			}
			Looper.loop();
		}
	}

	// pick card matched
	class CardMatchClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			LoadingDialog.show(BlesensorActivity.this);
			matchColorCards();
		}
	}

	// display some information
	class InfoClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showInfoDialog();
		}
	}

	// save the picked color
	class SaveClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Saves rotate over ten slots: saveCount 23 writes slot 3 and the toast shows 4.
			// saveCount is a static field of MainActivity, so the count is shared with that
			// screen.
			int times = MainActivity.saveCount % 10;
			Util.getInstance(BlesensorActivity.this).saveRecord(pickedColor,times);
			Toast.makeText(
					BlesensorActivity.this,
					 BlesensorActivity.this.getString(R.string.savefist) + (times + 1)+ BlesensorActivity.this.getString(R.string.saveother), Toast.LENGTH_LONG).show();
			// Incremented after the save, so the next tap moves to the next slot.
			MainActivity.saveCount++;
		}
	}

	// connect the device
	class ConnectClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// check up the right device
			Integer flag = null;
			// Accepts the connect if any found device's name contains "HC", not only the selected
			// one; the address actually used is selectedAddress.
			for (int i = 0; i < devices.size(); i++) {
				String name = devices.get(i).get("DeviceName");
				if (name != null) {
					if (name.contains("HC")) {
						flag = 1;
					}
				}
			}
			// HC series
			if (flag != null) {
		
				Intent gattServiceIntent = new Intent(BlesensorActivity.this,
						BluetoothLeService.class);
				// The device connection itself starts later, in
				// GattServiceConnection.onServiceConnected, with the address selected at that
				// moment.
				bindService(gattServiceIntent, serviceConnection,BIND_AUTO_CREATE);// connect the bluetooth service
				try {
					Toast.makeText(getApplicationContext(),
							getString(R.string.connectandwait),
							Toast.LENGTH_SHORT).show();
					// Controls are enabled as soon as the bind is requested; a later disconnect
					// broadcast disables them again.
					serviceBound = true;
					// The scan is stopped directly here, so scanStopped stays false and the search
					// button keeps its stop label until the timeout runs.
					if (scanning) {
						bluetoothAdapter.stopLeScan(leScanCallback);
						scanning = false;
					}
					setControlsEnabled(serviceBound);
					vibrator.vibrate(100);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.connectfail),Toast.LENGTH_SHORT).show();
					serviceBound = false;
					setControlsEnabled(serviceBound);

					e.printStackTrace();
				}
			} else {// is not the HC series devices
				Toast.makeText(getApplicationContext(),
						getString(R.string.sorssensor), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	// display the aberration file
	class AberrationClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(BlesensorActivity.this,AberrationActivity.class);
			startActivity(intent);
		}
	}

	// scheme buttons: S1 sends x0, S2 sends x1, S3 sends x2
	class S3ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			sendCommand("x2");
		}
	}

	class S2ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			sendCommand("x1");
		}
	}

	class S1ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			sendCommand("x0");
		}
	}

	// send command to start or stop identify
	class ControlClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the button label changes here; identifying changes when the sensor answers with
			// response code 0 or 1.
			if (identifying == true) {
				sendCommand("s0");
				controlButton
						.setText(getString(R.string.startidentify));
			} else {
				sendCommand("s1");
				controlButton
						.setText(getString(R.string.stopidentify));

			}
		}
	}

	class SearchClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			checkBluetooth();
			// search or stop the bluetooth
			if (scanStopped) {
				// setScanning(true) changes the button label itself; the stop branch below
				// restores it.
				setScanning(true);
			} else {
				setScanning(false);
				searchButton.setText(getString(R.string.scandevice));
			}
		}
	}

	// select device, to the address selected into the collection
	class DeviceSelectListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Spinner positions match devices list indexes, because DeviceListAdapter reads the
			// same list.
			selectedAddress = devices.get(position).get("DeviceAddress");
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// Falls back to the first found device when the spinner reports no selection.
			if(devices.get(0).get("DeviceAddress") != null){
				selectedAddress = devices.get(0).get("DeviceAddress");
			}
		}
	}

	// holds the views of a color card list item
	static class ViewHolder {
		/**
		 * Cached child views of one list row, stored as the row's tag so recycled rows skip
		 * findViewById.
		 */
		public ImageView icon;
		public TextView title;
		public TextView info;
	}

	// pick color card list view
	private class ColorCardAdapter extends BaseAdapter {
		/**
		 * Inflater used for every row that is not recycled.
		 */
		private LayoutInflater mInflater = null;
		private ColorCardAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		/**
		 * Reads matchResults, which showColorCardDialog fills before setting this adapter.
		 */
		@Override
		public int getCount() {
			// specifies the list
			return matchResults.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; nothing in this screen reads list items through
			// getItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// specific a list of items
			ViewHolder viewHolder = null;
		
			// A fresh row is inflated and tagged with a new holder; a recycled row reuses the
			// holder from its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item, null);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.img);
				viewHolder.title = (TextView) convertView.findViewById(R.id.tv);
				viewHolder.info = (TextView) convertView.findViewById(R.id.info);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// match results
			if (matchResults.size() != 0) {
				// loaded into the matched images
				viewHolder.icon.setBackgroundResource((Integer) matchResults.get(position).get("img"));
				// fill in the colors of the title
				viewHolder.title.setText((String) matchResults.get(position).get("title"));
				// The title background is the card's own colour from the "#"+hex string built in
				// buildMatchList. The text turns blue when all three channels are above 200 and
				// white otherwise, so it stays readable.
				viewHolder.title.setBackgroundColor(Color.parseColor(matchResults.get(position).get("color").toString()));

				ColorInfo info = new ColorInfo(Color.parseColor(matchResults.get(position).get("color").toString()));
				if(info.getRed() > 200 &&info.getBlue() > 200 &&info.getGreen() > 200){
					viewHolder.title.setTextColor(Color.BLUE);
				}else{
					viewHolder.title.setTextColor(Color.WHITE);
				}
				// fill in order to match the card information
				viewHolder.info.setText((String) matchResults.get(position).get("info"));
				viewHolder.info.setTextColor(Color.rgb(0, 117, 204));
			}
		
			return convertView;
		}
	}

	// show the useful data in list
	private List<Map<String, Object>> buildMatchList() {
		// One map per matched card with keys "title", "img", "color" and "info", in the order the
		// database returned them. For example a title reads name, " #", hex, the delta-E label and
		// the distance with two decimals.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < matchedColors.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title",
					new StringBuffer().append(matchedColors.get(i).getName())
							.append(" #" + matchedColors.get(i).getHexValue())
							.append(" " + getString(R.string.deltaE))
							.append(String.format("%.2f", matchedColors.get(i).getDistance())).toString());
			// Every row gets the same platform drawable as its icon.
			map.put("img", android.R.drawable.radiobutton_on_background);
			map.put("color", "#"+ matchedColors.get(i).getHexValue());
			map.put("info",Util.getInstance(this).getColorName(matchedColors.get(i).getFandeckId()));
			list.add(map);
		}
		return list;
	}

	// device list spinner Adapter
	class DeviceListAdapter extends BaseAdapter {
		/**
		 * Reads the activity's devices list directly; LeScanListener calls notifyDataSetChanged
		 * after each addition.
		 */
		public DeviceListAdapter() {
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public int getCount() {
			return devices.size();
		}
		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// a List items
			LinearLayout l = new LinearLayout(getApplicationContext());
			// A new row is built on every call, ignoring the recycled view; a device with a null
			// name gives an empty row.
			l.setOrientation(LinearLayout.HORIZONTAL);

			if (devices.get(position).get("DeviceName") != null) {
				TextView deviceName = new TextView(getApplicationContext());
				deviceName.setText(devices.get(position).get("DeviceName").toString());

				TextView deviceInfo = new TextView(getApplicationContext());
				deviceInfo.setText("@"+ devices.get(position).get("DeviceAddress").toString());

				l.addView(deviceName);
				l.addView(deviceInfo);
			}
			return l;
		}
	}

	// update the connection state
	class StateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 1 shows connection state text, 2 passes received sensor data to
			// handleReceivedData, 3 shows colour-card match results.
			switch(msg.what){
				case 1:{
					receiveInfoView.setText(msg.getData().getString("connect_state"));
					break;
				}
				case 2:{
					handleReceivedData(msg.getData().getString("recstr"));
					break;
				}
				case 3:{
					LoadingDialog.dismiss();
					showColorCardDialog();
					break;
				}
			}
			// Other codes fall through to the base Handler.
			super.handleMessage(msg);
		}
	}

	// select the light level
	class LightSelectListener implements AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Only records the choice; nothing is sent until the set button is tapped.
			lightIndex = position;
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}	
	}

	// adjust the light
	class LightSetClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Sends the command, then saves the index as the level onCreate restores next time,
			// even if the send failed.
			sendLightSetting(lightIndex);
			Util.getInstance(BlesensorActivity.this).setLightLevel(lightIndex);
			// Locks the button for 3 seconds with a ticking label showing the remaining whole
			// seconds, then restores its normal text.
			new CountDownTimer(3000,1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					lightSetButton.setEnabled(false);
					lightSetButton.setText(millisUntilFinished/1000+"s");
				}
				@Override
				public void onFinish() {
					lightSetButton.setEnabled(true);
					lightSetButton.setText(getString(R.string.settings));
				}
			}.start();
			Util.getInstance(BlesensorActivity.this).showToast(BlesensorActivity.this.getString(R.string.CommandSend));

			// Not cancelable, so the user has to dismiss it with the button.
			AlertDialog dialog = new AlertDialog.Builder(BlesensorActivity.this).create();
			dialog.setTitle(getString(R.string.info1));
			dialog.setCancelable(false);
			dialog.setMessage(getString(R.string.AfterAdjustLight));
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.back),
					new LightDismissListener());
			dialog.show();
		}
		/* to cancel and terminate the dialog */
		class LightDismissListener implements
				DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}
	}

	// white balance confirmation dialog
	class WhiteBalanceClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			AlertDialog dialog = new AlertDialog.Builder(BlesensorActivity.this).create();
			dialog.setTitle(getString(R.string.info1));
			dialog.setMessage(getString(R.string.WhiteBalanceHint));
			dialog.setCancelable(false);
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.OK),
					new WhiteBalanceConfirmListener());
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.back),
					new CancelDialogListener());
			dialog.show();
		}
		/* to cancel and terminate the dialog */
		class CancelDialogListener implements
				DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}

		class WhiteBalanceConfirmListener implements
				DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Same index mapping as sendLightSetting, with "w" commands: 0 to 9 give "w0" to
				// "w9", 10 gives "wa", anything else sends nothing.
				if(lightIndex >= 0 && lightIndex < 10) {
					// white balance button set when the sensors receives
					sendCommand("w" + String.valueOf(lightIndex));
				}
				if(lightIndex == 10){
					// white balance for the automatic light setting
					sendCommand("wa");
				}
				Util.getInstance(BlesensorActivity.this).showLongToast(BlesensorActivity.this.getString(R.string.CommandSend));
				// count-down the point
				new CountDownTimer(3000,1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						whiteBalanceButton.setEnabled(false);
						whiteBalanceButton.setText(millisUntilFinished/1000+"s");
					}
					@Override
					public void onFinish() {
						whiteBalanceButton.setEnabled(true);
						whiteBalanceButton.setText(getString(R.string.WhiteBalance));
					}
				}.start();
				// Dismissed after the command and countdown have started.
				dialog.dismiss();
			}
		}
	}

	// handle reception of data runnable
	class DataPostRunnable implements Runnable {
		@Override
		public void run() {
			// Reads receivedData when it runs and wraps it under "recstr" as message 2.
			Message msg = new Message();
			msg.what = 2;
			Bundle b = new Bundle();
			b.putString("recstr", receivedData);// receive data into the system message
			msg.setData(b);
			uiHandler.sendMessage(msg);
		}
	}

	// Connection update and the data reception broadcast receiver
	class GattBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			 // A disconnect also disables search and connect, so this screen cannot scan or
			 // connect again after a drop; the hint text is appended to the state shown.
			 if ("com.dorvozo.imagecolorget.ACTION_GATT_CONNECTED".equals(action)) {
				connected = true;
				connectionState = getString(R.string.connected);
				notifyConnectState(connectionState);
			} else if ("com.dorvozo.imagecolorget.ACTION_GATT_DISCONNECTED".equals(action)) {
				connected = false;
				connectionState = getString(R.string.disconnected)+getString(R.string.reconnecthint);
				setControlsEnabled(false);
				searchButton.setEnabled(false);
				connectButton.setEnabled(false);
				notifyConnectState(connectionState);
			} else if ("com.dorvozo.imagecolorget.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
				// Reaches here only after the service is bound, since the service sends this
				// broadcast.
				onServicesDiscovered(bluetoothLeService.getSupportedGattServices());
			} else if ("com.dorvozo.imagecolorgetACTION_DATA_AVAILABLE".equals(action)) {
				Bundle b = intent.getExtras();
				// The payload is read from this extra name; a missing extra gives null, which then
				// reaches parseData.
				String recstr = b.getString("com.dorvozo.imagecolorget.EXTRA_DATA");
				onDataReceived(recstr);
			}
		}
	}

	class GattServiceConnection implements ServiceConnection {
			@Override
			public void onServiceConnected(ComponentName componentName,IBinder service) {
				// Stored in the static field shared by sendCommand, onResume and
				// onServicesDiscovered.
				bluetoothLeService = ((BluetoothLeService.BluetoothBinder) service).getService();
				// finish() does not return, so connect below still runs even when initialize
				// fails.
				if (!bluetoothLeService.initialize()) {
					finish();
				}
				bluetoothLeService.connect(selectedAddress);
			}
			@Override
			public void onServiceDisconnected(ComponentName componentName) {
				// The bind is not cleared, so serviceBound stays true.
				bluetoothLeService = null;
			}
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	class LeScanListener implements BluetoothAdapter.LeScanCallback {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,byte[] scanRecord) {
			// Scan callbacks arrive on a Bluetooth thread; the list and adapter are only touched
			// on the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Skips a device whose address is already listed (checked with contains), so
					// repeated advertisements add one entry.
					for (int i = 0; i < devices.size(); i++) {
						if (devices.size() != 0) {
							if ((devices.get(i).get("DeviceAddress"))
									.contains(device.getAddress())) {
								return;
							}
						}
					}
					// The name may be null; the spinner row and the "HC" check both allow for
					// that.
					HashMap<String, String> deviceMap = new HashMap<String, String>();
					deviceMap.put("DeviceName", device.getName());
					deviceMap.put("DeviceAddress", device.getAddress());

					devices.add(deviceMap);
					deviceAdapter.notifyDataSetChanged();
				}
			});
		}

	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	class ScanTimeoutRunnable implements Runnable {
		@Override
		public void run(){
			// Same effect as setScanning(false) plus resetting the search label; it also runs if
			// the user already stopped the scan.
			scanning = false;
			scanStopped = true;
			searchButton.setText(getString(R.string.scandevice));
			bluetoothAdapter.stopLeScan(leScanCallback);
		}
	}

	// the information to disappear when click OK the information dialog
	class InfoDismissListener implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Closes the sensor info dialog opened by showInfoDialog.
			dialog.dismiss();
		}
	}

	// dismiss the color card dialog
	class ColorDialogDismissListener implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Closes the colour-card result dialog; a new one is built on each match.
			dialog.dismiss();
		}
	}
}
