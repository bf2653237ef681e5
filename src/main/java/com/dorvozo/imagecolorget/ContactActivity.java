/*
 * Shows a fixed full-screen, portrait page from activity_contact, and its button handler closes
 * it.
 */
package com.dorvozo.imagecolorget;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * @Description: 关于
 */
public class ContactActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		        WindowManager.LayoutParams.FLAG_FULLSCREEN); //全屏
        setContentView(R.layout.activity_contact);
	}

	/**
	 * 返回取色界面
	 * @param v
	 */
	public void onClickGetImage(View v) {
		 // Finishing returns to the screen that opened this one, such as the colour-resource list.
		 finish();
	}

}
