/*
 * Two static helpers for the donation flow: saveBitmap writes the payment-code picture to a given
 * path as PNG, and donateViaWeiXin then announces that file to the media scanner and launches
 * WeChat, or shows a toast when it is absent.
 */
package com.dorvozo.imagecolorget.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.dorvozo.imagecolorget.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 微信捐赠：保存收款码图片并打开微信
 */
public class WeiXinDonate
{
	/**
	 * 将图片以PNG格式保存到指定路径，父目录不存在时创建
	 * @param path 文件路径
	 * @param bitmap 图片
	 */
	public static void saveBitmap(String path, Bitmap bitmap)
	{
		if (bitmap == null)
		{
			return;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		// If mkdirs fails, the stream constructor throws an IOException, caught below, so nothing
		// is written.
		if (parent != null && !parent.exists())
		{
			parent.mkdirs();
		}
		try
		{
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 通知媒体库扫描图片，然后打开微信
	 * @param activity 当前界面
	 * @param path 已保存的图片路径
	 */
	public static void donateViaWeiXin(Activity activity, String path)
	{
		// The scan makes the picture show up in the gallery, where WeChat's scanner can pick it.
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.fromFile(new File(path))));
		// Null when no app with that package is installed or it has no launch activity.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
		if (intent == null)
		{
			// 没有安装微信
			Toast.makeText(activity, R.string.weixinNotInstalled, Toast.LENGTH_SHORT).show();
			return;
		}
		activity.startActivity(intent);
	}
}
