/*
 * Compares two colors in CIELAB and shows how far apart they are. onCreate sets up the window,
 * binds the views and fills two spinners from up to ten stored record slots, each converted from
 * RGB to L, a, b for its label. Picking a record fills that side's L/a/b fields and tints its h
 * view, though the user may also type values. The calculate button validates all six fields
 * through readInputs and then shows each side's c and h, the signed ΔL, Δa and Δb with direction
 * wording, ΔC, a wrapped ΔH and the Euclidean ΔE. The clear button empties every field.
 */
package com.dorvozo.imagecolorget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvozo.imagecolorget.util.ColorConvert;
import com.dorvozo.imagecolorget.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AberrationActivity extends BaseActivity {
	
	Spinner record1Spinner, record2Spinner;
	ArrayAdapter<String> recordAdapter;
	EditText editL1, editA1, editB1, editL2, editA2, editB2;
	TextView textViewC1, textViewH1, textViewC2, textViewH2;
	TextView textViewDeltaL, textViewDeltaA, textViewDeltaB, textViewDeltaC, textViewDeltaH;
	TextView textViewResult;
	Button buttonAberCal, buttonInfo, buttonClear;
	/**
	 * Both lists are filled in step, one entry per non-empty slot, so a spinner position indexes
	 * both of them.
	 */
	List<String> recordLabelList;
	List<Integer> recordColorList;
	
	/**
	 * Set by readInputs and read by the calculate listener. They hold the last values parsed,
	 * including out-of-range ones that were then rejected.
	 */
	double L1Value, A1Value, B1Value, L2Value, A2Value, B2Value;
	double deltaE;
	
	/**
	 * Scratch value for populateRecordSpinners, where -2 is the empty-slot marker; after the loop
	 * it holds whatever the last slot returned.
	 */
	int lastColor = -2;
	/**
	 * Set by either spinner and cleared by the clear button; while it is false, a calculation
	 * repaints both h views white.
	 */
	boolean alreadySelected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// requestWindowFeature has to run before setContentView adds content, so the window setup
		// comes first.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_aberration);
		// bindViews must run before populateRecordSpinners, which sets adapters and listeners on
		// the spinner fields that bindViews assigns.
		bindViews();
		populateRecordSpinners();
	}

	/**
	 * Reads slots 0–9 through Util and skips any that hold -2. Labels carry the slot number, not
	 * the list position: with only slots 0 and 3 filled, the spinners show record 1 and record 4
	 * at positions 0 and 1. Both spinners get the same adapter, so they list the same records.
	 */
	private void populateRecordSpinners() {
		double[] rgb = new double[3];
		recordLabelList = new ArrayList<String>();
		recordColorList = new ArrayList<Integer>();
		for (int i = 0; i < 10; i++) {
			StringBuffer sb = new StringBuffer();
			lastColor = Util.getInstance(this).getRecord(i);
			// -2 marks an empty record slot
			if(lastColor != -2) {
				recordColorList.add(lastColor);
				// The red, green and blue channels (0–255). The array is reused and overwritten on
				// every pass, and alpha is dropped.
				rgb[0] = Color.red(lastColor);
				rgb[1] = Color.green(lastColor);
				rgb[2] = Color.blue(lastColor);
				double[] lab = ColorConvert.rgbToLab(rgb);
				// Label values are rounded to one decimal using the default locale's format; they
				// are only for display and are never parsed back.
				sb.append(getString(R.string.record)+String.valueOf(i+1)+":L"+String.format("%.1f", lab[0])+",a"+String.format("%.1f", lab[1])+",b"+String.format("%.1f", lab[2]));
				recordLabelList.add(sb.toString());
			}
		}
		recordAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, recordLabelList);
		recordAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		record1Spinner.setAdapter(recordAdapter);
		record2Spinner.setAdapter(recordAdapter);
		record1Spinner.setOnItemSelectedListener(new Record1SelectListener());
		record2Spinner.setOnItemSelectedListener(new Record2SelectListener());
	}
	
	/**
	 * Fills the first color's L/a/b fields from the chosen record and paints textViewH1 with the
	 * record's RGB; Color.rgb rebuilds it fully opaque, so any stored alpha is ignored.
	 */
	class Record1SelectListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			alreadySelected = true;
			// The spinner position indexes recordColorList directly. The fields get a '.' decimal
			// mark in every locale, because readInputs parses them with parseDouble.
			int selectedColor = recordColorList.get(position);
			double[] selectedLABValue = ColorConvert.rgbToLab(new double[]{Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor)});
			editL1.setText(String.format(Locale.US, "%.1f", selectedLABValue[0]));
			editA1.setText(String.format(Locale.US, "%.1f", selectedLABValue[1]));
			editB1.setText(String.format(Locale.US, "%.1f", selectedLABValue[2]));
			textViewH1.setBackgroundColor(Color.rgb(Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor)));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	/**
	 * Does the same as Record1SelectListener for the second color's fields and textViewH2.
	 */
	class Record2SelectListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			alreadySelected = true;
			int selectedColor = recordColorList.get(position);
			double[] selectedLABValue = ColorConvert.rgbToLab(new double[]{Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor)});
			editL2.setText(String.format(Locale.US, "%.1f", selectedLABValue[0]));
			editA2.setText(String.format(Locale.US, "%.1f", selectedLABValue[1]));
			editB2.setText(String.format(Locale.US, "%.1f", selectedLABValue[2]));
			textViewH2.setBackgroundColor(Color.rgb(Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor)));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {		
		}
	};
	
	/**
	 * Returns false, after its toast, on an empty field or out-of-range input; the L/A/B fields
	 * then keep their previous values (0.0 before any read) or, out of range, the parsed ones.
	 */
	public boolean readInputs() {
		// All six fields are checked for emptiness before any is parsed, so no stored value
		// changes unless every field has text.
		if(TextUtils.isEmpty(editL1.getText()) || TextUtils.isEmpty(editA1.getText()) || 
				TextUtils.isEmpty(editB1.getText()) || TextUtils.isEmpty(editL2.getText()) || 
				TextUtils.isEmpty(editA2.getText()) || TextUtils.isEmpty(editB2.getText())) {
			Util.getInstance(this).showToast(getString(R.string.inputNotNullHint));
			return false;
		} else {
			L1Value = Double.parseDouble(editL1.getText().toString().trim());
			A1Value = Double.parseDouble(editA1.getText().toString().trim());
			B1Value = Double.parseDouble(editB1.getText().toString().trim());
			L2Value = Double.parseDouble(editL2.getText().toString().trim());
			A2Value = Double.parseDouble(editA2.getText().toString().trim());
			B2Value = Double.parseDouble(editB2.getText().toString().trim());
			// Accepted ranges, bounds included, are L 0..100 and a, b -128..127; for example, L1 =
			// 100.5 is rejected while a1 = -128 passes.
			if(L1Value>100 || L1Value<0 || L2Value>100 || L2Value<0 || A1Value>127 || A1Value<-128 || A2Value>127 || A2Value<-128  || B1Value>127 || B1Value<-128  || B2Value>127 || B2Value<-128) {
				Util.getInstance(this).showToast(getString(R.string.outOfRage));
				return false;
			} else {
				return true;
			}
		}
	}
	
	/**
	 * Assigns every view field from activity_aberration and attaches the three button listeners;
	 * the spinner listeners are attached later, in populateRecordSpinners.
	 */
	public void bindViews() {
		record1Spinner = (Spinner) findViewById(R.id.spinnerRecord1);
		record2Spinner = (Spinner) findViewById(R.id.spinnerRecord2);
		editL1 = (EditText) findViewById(R.id.editTextL1);
		editA1 = (EditText) findViewById(R.id.editTextA1);
		editB1 = (EditText) findViewById(R.id.editTextB1);
		editL2 = (EditText) findViewById(R.id.editTextL2);
		editA2 = (EditText) findViewById(R.id.editTextA2);
		editB2 = (EditText) findViewById(R.id.editTextB2);
		textViewC1 = (TextView) findViewById(R.id.textViewC1);
		textViewH1 = (TextView) findViewById(R.id.textViewH1);
		textViewC2 = (TextView) findViewById(R.id.textViewC2);
		textViewH2 = (TextView) findViewById(R.id.textViewH2);
		textViewDeltaL = (TextView) findViewById(R.id.textViewDeltaL);
		textViewDeltaA = (TextView) findViewById(R.id.textViewDeltaA);
		textViewDeltaB = (TextView) findViewById(R.id.textViewDeltaB);
		textViewDeltaC = (TextView) findViewById(R.id.textViewDeltaC);
		textViewDeltaH = (TextView) findViewById(R.id.textViewDeltaH);
		textViewResult = (TextView) findViewById(R.id.textViewResult);

		buttonAberCal = (Button) findViewById(R.id.buttonAberCal);
		buttonInfo = (Button) findViewById(R.id.buttonInfo);
		buttonClear = (Button) findViewById(R.id.buttonClear);
		
		buttonAberCal.setOnClickListener(new CalculateClickListener());
		buttonInfo.setOnClickListener(new InfoClickListener());
		buttonClear.setOnClickListener(new ClearClickListener());
	}
	
	@Override
	public void onResume() {
		// Paired with the call in onPause so the analytics agent sees when this activity is shown
		// and hidden.
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Ignores the clicked view and finishes this activity.
	 */
	public void onClickGetImage(View currentButton) {
		finish();
	}
	
	/**
	 * Empties all inputs and results and returns focus to the first L field. The h views keep any
	 * record tint until the next calculation, which paints them white because alreadySelected is
	 * now false.
	 */
	class ClearClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			alreadySelected = false;
			editL1.setText("");
			editA1.setText("");
			editB1.setText("");
			editL2.setText("");
			editA2.setText("");
			editB2.setText("");
			textViewC1.setText("");
			textViewH1.setText("");
			textViewC2.setText("");
			textViewH2.setText("");
			textViewDeltaL.setText("");
			textViewDeltaA.setText("");
			textViewDeltaB.setText("");
			textViewDeltaC.setText("");
			textViewDeltaH.setText("");
			textViewResult.setText("");
			editL1.setFocusable(true);
			editL1.setFocusableInTouchMode(true);
			editL1.requestFocus();
		}
	}
	
	class InfoClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showInfoDialog();
		}	
	}
	
	/**
	 * Returns right after readInputs rejects the fields, so the previous results stay on screen.
	 */
	class CalculateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String text = "";
			if (!readInputs()) {
				return;
			}
			// L, a and b are packed into an array for labToLch; index 1 of the result is shown as
			// c and index 2 as h.
			double[] lch1 = {0.0, 0.0, 0.0};
			lch1[0] = L1Value;
			lch1[1] = A1Value;
			lch1[2] = B1Value;
			lch1 = ColorConvert.labToLch(lch1);
			textViewC1.setText("c:"+String.format("%.3f", lch1[1]));
			textViewH1.setText("h:"+String.format("%.3f", lch1[2]));
			double[] lch2 = {0.0, 0.0, 0.0};
			lch2[0] = L2Value;
			lch2[1] = A2Value;
			lch2[2] = B2Value;
			lch2 = ColorConvert.labToLch(lch2);
			textViewC2.setText("c:"+String.format("%.3f", lch2[1]));
			textViewH2.setText("h:"+String.format("%.3f", lch2[2]));
			// Typed values have no matching swatch, so both tints go white unless a record has
			// been picked since the last clear.
			if(!alreadySelected) {
				textViewH1.setBackgroundColor(Color.parseColor("#"+"FFFFFF"));
				textViewH2.setBackgroundColor(Color.parseColor("#"+"FFFFFF"));
			}
			// The three sign tests choose the direction suffix: a positive difference gets the
			// Plus string, a negative one the Minus string, and zero gets none. For example, L1 =
			// 40 and L2 = 45.5 give 5.50 with the deltaLPlus suffix.
			if((L2Value - L1Value)>0) {
				text = getString(R.string.deltaL)+String.format("%.2f", L2Value - L1Value)+getString(R.string.deltaLPlus);
			}
			if((L2Value - L1Value)<0) {
				text = getString(R.string.deltaL)+String.format("%.2f", L2Value - L1Value)+getString(R.string.deltaLMinus);
			}
			if((L2Value - L1Value)==0) {
				text = getString(R.string.deltaL)+String.format("%.2f", L2Value - L1Value);
			}
			textViewDeltaL.setText(text);
			if((A2Value - A1Value)>0) {
				text = getString(R.string.deltaA)+String.format("%.2f", A2Value - A1Value)+getString(R.string.deltaAPlus);
			}
			if((A2Value - A1Value)<0) {
				text = getString(R.string.deltaA)+String.format("%.2f", A2Value - A1Value)+getString(R.string.deltaAMinus);
			}
			if((A2Value - A1Value)==0) {
				text = getString(R.string.deltaA)+String.format("%.2f", A2Value - A1Value);
			}
			textViewDeltaA.setText(text);
			if((B2Value - B1Value)>0) {
				text = getString(R.string.deltaB)+String.format("%.2f", B2Value - B1Value)+getString(R.string.deltaBPlus);
			}
			if((B2Value - B1Value)<0) {
				text = getString(R.string.deltaB)+String.format("%.2f", B2Value - B1Value)+getString(R.string.deltaBMinus);
			}
			if((B2Value - B1Value)==0) {
				text = getString(R.string.deltaB)+String.format("%.2f", B2Value - B1Value);
			}
			textViewDeltaB.setText(text);
			// ΔC and ΔH are plain differences of the c and h values. The hue difference is wrapped
			// into -180..180, so 350 and 10 differ by 20, not -340.
			text = getString(R.string.deltaC)+String.format("%.3f", lch2[1]-lch1[1]);
			textViewDeltaC.setText(text);
			double deltaHue = lch2[2]-lch1[2];
			if (deltaHue > 180) {
				deltaHue -= 360;
			} else if (deltaHue < -180) {
				deltaHue += 360;
			}
			text = getString(R.string.deltaH)+String.format("%.3f", deltaHue);
			textViewDeltaH.setText(text);
			
			// ΔE is the straight-line distance in L, a, b, taken from the parsed inputs rather
			// than the LCh arrays. For example, (50, 0, 0) to (53, 4, 0) gives sqrt(9 + 16 + 0) =
			// 5.000.
			deltaE = Math.sqrt(Math.pow(L2Value-L1Value,2) + Math.pow(A2Value-A1Value,2) + Math.pow(B2Value-B1Value,2));
			text = getString(R.string.deltaE)+String.format("%.3f", deltaE);
			textViewResult.setText(text);
		}	
	}
	
	/**
	 * Shows the ΔE explanation in a dialog whose single back button only dismisses it.
	 */
	private void showInfoDialog() {
		AlertDialog dlg = new AlertDialog.Builder(this).create();		
		dlg.setTitle(getString(R.string.info1));	
		dlg.setMessage(getString(R.string.deltaEinfo)+"\n");
		dlg.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.back), new DialogDismissListener());
		dlg.show();
	}
	
	class DialogDismissListener implements DialogInterface.OnClickListener {			
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
}
