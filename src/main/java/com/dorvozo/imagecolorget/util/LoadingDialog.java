/*
 * Shows a progress dialog with no title that taps outside cannot close. The dialog is kept in a
 * static field so dismiss can close it later, which means show must run before dismiss.
 */
package com.dorvozo.imagecolorget.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.dorvozo.imagecolorget.R;

public class LoadingDialog{
	public static Dialog dialog;

	/** 显示进度条 */
	public static void show(Context context){
		dialog = new Dialog(context, R.style.dialog);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.loading_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/** 消除进度条 */
	public static void dismiss(){
		dialog.dismiss();
	}
	
}
