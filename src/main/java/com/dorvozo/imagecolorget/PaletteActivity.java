/*
 * Lets the user mix a colour with seek bars, showing it as a swatch's background and as hex and
 * decimal text. A radio group switches between two modes. RGB mode hides the alpha bar and adds
 * the nearest named colour from MainActivity; ARGB mode shows the alpha bar and prints four
 * channels. Every slider callback and mode change goes through updateColor, which reads all bars
 * afresh. The activity also hosts a banner ad and can open MyColorDialog.
 */
package com.dorvozo.imagecolorget;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerView;

public class PaletteActivity extends BaseActivity{

	private SeekBar redBar ;
	private SeekBar greenBar ;
	private SeekBar blueBar ;
	private SeekBar alphaBar;
	private TextView colorView;
	private TextView valueText;
	private LinearLayout alphaLayout;
	RadioGroup modeGroup;
	RadioButton rgbButton;
	RadioButton argbButton;
	boolean rgbMode = true;

	ViewGroup bannerContainer;
	BannerView banner;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
		// Window features must be requested before setContentView, so these calls stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_palette);

		alphaBar = (SeekBar)findViewById(R.id.seekbar0);
		redBar = (SeekBar)findViewById(R.id.seekbar1);
		greenBar = (SeekBar)findViewById(R.id.seekbar2);
		blueBar = (SeekBar)findViewById(R.id.seekbar3);
		alphaLayout = (LinearLayout)findViewById(R.id.Alphall);
		modeGroup = (RadioGroup)findViewById(R.id.mRadioGroup);
		rgbButton = (RadioButton)findViewById(R.id.radioButtonRGB);
		argbButton = (RadioButton)findViewById(R.id.radioButtonARGB);
		modeGroup.setOnCheckedChangeListener(new RadioCheckListener());

		colorView = (TextView)findViewById(R.id.tvShowcolor);
		valueText = (TextView)findViewById(R.id.text1);
		
		SeekBarListener listener = new SeekBarListener();
		alphaBar.setOnSeekBarChangeListener(listener);
		redBar.setOnSeekBarChangeListener(listener);
		greenBar.setOnSeekBarChangeListener(listener);
		blueBar.setOnSeekBarChangeListener(listener);
		
		// Hidden at start because rgbMode starts true; RadioCheckListener toggles it afterwards.
		alphaLayout.setVisibility(View.GONE);
		
		bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
		banner = this.createBanner();
		banner.loadAD();
	}

	/**
	 * Removes and destroys any banner already held before building a new one, so repeated calls
	 * leave a single banner in the container.
	 */
	private BannerView createBanner() {
		if(this.banner!=null){
			this.bannerContainer.removeView(this.banner);
			this.banner.destroy();
		}
		BannerView banner = new BannerView(this, ADSize.BANNER, "YOUR_APP_ID", "YOUR_PLACEMENT_ID");
		banner.setRefresh(30);
		this.bannerContainer.addView(banner);
		return banner;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the banner's refresh, which would otherwise keep this activity alive.
		if (banner != null) {
			banner.destroy();
		}
	}

	public void onClickCirclePalette(View view) {
		// Opens the ring picker starting from black; DefaultColorListener receives the picked
		// colour.
		MyColorDialog d = new MyColorDialog(PaletteActivity.this,Color.BLACK,getResources().getString(R.string.btn_color_picker),new DefaultColorListener());
		d.show();
	}

	public void onClickBack(View view) {
		finish();
	}

	class DefaultColorListener implements MyColorDialog.ColorPickListener {

		@Override
		public void onColorPicked(int color) {

		}
	}


	private boolean isChineseLocale() {
		return getResources().getConfiguration().locale.getLanguage().endsWith("zh");
	}

	
	/**
	 * All three callbacks rebuild the whole display, so which bar fired does not matter.
	 */
	class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			 updateColor();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			 updateColor();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			 updateColor();
		}
		
	}
	
	/**
	 * Reads every colour bar on each call instead of using the changed progress value, so any
	 * single change refreshes the complete colour.
	 */
	public void updateColor() {
		int R,G,B,A;
		R = redBar.getProgress();
		G = greenBar.getProgress();
		B = blueBar.getProgress();
		StringBuffer buffer = new StringBuffer();
		buffer.append("#");
		if(rgbMode) {
			// Two hex digits per channel, from bits 4–7 and 0–3, keep a leading zero: R = 10 gives
			// 0a, where toHexString(10) alone gives a. R 255, G 128, B 0 prints #ff8000
			// (255,128,0), then the name on the next line.
			buffer.append(Integer.toHexString((R>>4) & 0x0f ) + Integer.toHexString(R & 0x0f));
			buffer.append(Integer.toHexString((G>>4) & 0x0f ) + Integer.toHexString(G & 0x0f));
			buffer.append(Integer.toHexString((B>>4) & 0x0f ) + Integer.toHexString(B & 0x0f));
			buffer.append(" (");
			buffer.append(R+",");
			buffer.append(G+",");
			buffer.append(B+")\n");
			int index = MainActivity.findNearestColorIndex(R, G, B);
			if ( isChineseLocale() ) {
				buffer.append(" " + MainActivity.chineseNames.get(index) + "  " + MainActivity.englishNames.get(index));
			} else {
				buffer.append(" " + MainActivity.englishNames.get(index));
			}
			valueText.setText(buffer.toString());
			int color = Color.rgb(R, G, B);
			colorView.setBackgroundColor(color);
		} else {
			// Alpha is read only in this mode and written first, matching Color.argb's order: A
			// 128, R 255, G 0, B 0 prints #80ff0000 (128,255,0,0).
			A =  alphaBar.getProgress();
			buffer.append(Integer.toHexString((A>>4) & 0x0f ) + Integer.toHexString(A & 0x0f));
			buffer.append(Integer.toHexString((R>>4) & 0x0f ) + Integer.toHexString(R & 0x0f));
			buffer.append(Integer.toHexString((G>>4) & 0x0f ) + Integer.toHexString(G & 0x0f));
			buffer.append(Integer.toHexString((B>>4) & 0x0f ) + Integer.toHexString(B & 0x0f));
			buffer.append(" (");
			buffer.append(A+",");
			buffer.append(R+",");
			buffer.append(G+",");
			buffer.append(B+")");
			valueText.setText(buffer.toString());
			int color = Color.argb(A, R, G, B);
			colorView.setBackgroundColor(color);
			
		}
		
		
	}
	
	class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// rgbMode is set before updateColor so the text matches the new mode. Any check other
			// than the RGB button counts as ARGB.
			if(checkedId == rgbButton.getId() && rgbButton.isChecked()){
				rgbMode = true;
				updateColor();
				alphaLayout.setVisibility(View.GONE);
			}else{
				rgbMode = false;
				updateColor();
				alphaLayout.setVisibility(View.VISIBLE);
			}

		}
		
	}
	
}
