/*
 * Shows a splash screen with an ad, then moves on to either the main screen or the guide screen.
 * On Android M and later it first asks for any missing phone-state, storage, location and camera
 * permissions. The ad loads only once all of them are granted; a denial shows a hint, opens the
 * app's settings page and closes the screen. The ad callbacks drive the exit: a dismissed ad goes
 * through tryJump, which works with onPause and onResume through readyToJump so the jump waits
 * until the activity is in front. A missing ad jumps after a minimum display time.
 */
package com.dorvozo.imagecolorget;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvozo.imagecolorget.util.Util;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class RSplashActivity extends BaseActivity implements SplashADListener {
	private ViewGroup splashContainer;
	private ImageView splashHolder;//开屏广告占位
	private TextView skipView;
	private ImageView logoView;
	
	private SplashAD splashAd;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		splashContainer = (ViewGroup) findViewById(R.id.splash_container);
		skipView = (TextView) findViewById(R.id.skip_view);
		splashHolder = (ImageView) findViewById(R.id.splash_holder);
		logoView = (ImageView) findViewById(R.id.imageViewLogo);
		// The launch count later decides in jumpToNext whether the guide or the main screen
		// follows.
		visitCount = Util.getInstance(this).getLaunchNum();
		// need_logo defaults to true, so the logo stays unless a caller passes false.
		if (!getIntent().getBooleanExtra("need_logo", true)) {
			findViewById(R.id.app_logo).setVisibility(View.GONE);
		}
		// Runtime permissions exist only from Android M, so older versions load the ad at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestRequiredPermissions();
		} else {
			loadSplashAd(this,splashContainer, skipView, "YOUR_APP_ID",
					getPosId(), this, 0);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	private String getPosId() {
		// Falls back to the default position id when the extra is missing or empty.
		String posId = getIntent().getStringExtra("pos_id");
		if (TextUtils.isEmpty(posId)) {
			posId ="YOUR_SPLASH_POS_ID";
		}
		return posId;
	}
	@TargetApi(Build.VERSION_CODES.M)
	private void requestRequiredPermissions() {
		List<String> permissions = new ArrayList<String>();
		if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		if (checkSelfPermission(Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.CAMERA);
		}
		// With nothing missing there is no prompt, and the ad loads directly.
		if (permissions.size() == 0) {
			loadSplashAd(this, splashContainer, skipView, "YOUR_APP_ID",
					getPosId(), this, 0);
		} else {
			String[] temp = new String[permissions.size()];
			permissions.toArray(temp);
			// The request code 1024 ties this request to the check in onRequestPermissionsResult.
			requestPermissions(temp, 1024);
		}
	}
	/**
	 * An empty results array passes, since none of its entries is DENIED.
	 */
	private boolean allGranted(int[] grantResults) {
		for (int ret : grantResults) {
			if (ret == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}
	@Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any other request code or any single denial takes the else path.
		if (requestCode == 1024 && allGranted(grantResults)) {
			loadSplashAd(this, splashContainer, skipView, "YOUR_APP_ID",
					getPosId(), this, 0);
		} else {
			Toast.makeText(
					this,
					getString(R.string.permissionHint), Toast.LENGTH_LONG)
					.show();
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(intent);
			finish();
		}
	}

	private void loadSplashAd(final Activity activity,
			ViewGroup adContainer, View skipContainer, final String appId,
			final String posId, final SplashADListener adListener,
			final int fetchDelay) {
		// Recorded here so onNoAD can measure how long the splash has already been shown.
		requestTime = System.currentTimeMillis();
		splashAd = new SplashAD(activity, adContainer, skipContainer, appId,
				posId, adListener, fetchDelay);
		
	}
	/**
	 * 用于跳转后判断跳转场景
	 */
	public boolean readyToJump = false;
	int visitCount = 0;
	@Override
	public void onADPresent() {
		splashHolder.setVisibility(View.INVISIBLE);
		logoView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onADClicked() {
		Log.i("AD_DEMO", "SplashADClicked");
	}

	@Override
	public void onADTick(long millisUntilJump) {
		String message = "点击跳过 %d";
		// Rounds to whole seconds: 2600 ms left shows 3, and 400 ms shows 0.
		skipView.setText(String.format(message,
				Math.round(millisUntilJump / 1000f)));
	}

	@Override
	public void onADDismissed() {
		tryJump();
	}

	@Override
	public void onNoAD(AdError error) {
		// keep the splash screen visible for at least minShowTime before jumping
		long alreadyDelayMills = System.currentTimeMillis() - requestTime;
		// Example: no ad after 500 ms waits 1500 ms more, while no ad after 2500 ms jumps at once.
		long shouldDelayMills = alreadyDelayMills > minShowTime ? 0 : minShowTime
				- alreadyDelayMills;
		handler.postDelayed(new JumpRunnable(), shouldDelayMills);

	}
	@Override
	public void onADExposure() {
		Log.i("AD_DEMO", "SplashADExposure");
	}
	/**
	 * The first call only arms readyToJump and the second jumps; if the ad is dismissed while
	 * paused, the dismissal arms the flag and onResume's tryJump then performs the jump.
	 */
	private void tryJump() {
		if (readyToJump) {
			jumpToNext();
		} else {
			readyToJump = true;
		}
	}
	private long requestTime = 0;
	private int minShowTime = 2000;
	private Handler handler = new Handler(Looper.getMainLooper());

	private void jumpToNext() {
		// A launch count above 1 goes to MainActivity; 0 or 1 shows the guide.
		if(this.visitCount > 1){
			startActivity(new Intent(this, MainActivity.class));
		}else{
			startActivity(new Intent(this, GuideActivity.class));
		}
		
		// finish removes the splash, so Back from the next screen does not return to it.
		this.finish();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Cleared so a dismissal during the pause only arms the jump instead of starting the next
		// screen while hidden.
		readyToJump = false;
	}
	@Override
	public void onResume() {
		super.onResume();
		if (readyToJump) {
			tryJump();
		}
		// Set afterwards so that, while the activity is in front, a dismissal jumps on its first
		// tryJump.
		readyToJump = true;
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Drops a pending JumpRunnable so a destroyed activity does not start the next screen.
		this.handler.removeCallbacksAndMessages(null);
	}
	class JumpRunnable implements Runnable {
		@Override
		public void run() {
			jumpToNext();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes these key codes, so Back does not close the splash before the
		// jump.
		if (keyCode == KeyEvent.KEYCODE_BACK ||
				keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
