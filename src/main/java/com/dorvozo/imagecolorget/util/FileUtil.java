/*
 * Saves bitmaps as JPEG files in a folder on external storage, and closes streams while printing
 * any close error. The folder path is built, and the folder created, on first use; the path is
 * then kept in saveDir so later saves reuse it.
 */
package com.dorvozo.imagecolorget.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 提供在sd卡中保存拍摄照片的方法。
 * 
 */
public class FileUtil
{

	private static String saveDir = ""; // 存储图片的目录
	/** 外部存储的目录路径 */
	private static final File externalDir = Environment.getExternalStorageDirectory();

	private static String getSaveDir()
	{
		// An empty string means the path has not been built yet. mkdir creates only the last level
		// of the folder path.
		if (saveDir.equals(""))
		{
			saveDir = externalDir.getAbsolutePath() + "/PlayCamera";
			File file = new File(saveDir);
			if (!file.exists())
			{
				file.mkdir();
			}
		}
		return saveDir;
	}

	/**
	 * 将Java图片对象保存成图片，保存成jpeg格式
	 * @param bitmap 要保存的图片对象
	 */
	public static void saveBitmap(Bitmap bitmap)
	{
		// 使用当前时间戳拼接一个唯一的文件名
		String jpegName = getSaveDir() + "/" + System.currentTimeMillis() + ".jpg";
		Log.i("FileUtil", "saveBitmap:jpegName = " + jpegName);

		OutputStream outputStream = null;
		try
		{
			// Quality 100 is the highest JPEG setting. compress writes into the buffered stream,
			// and flush pushes out the buffer before the finally block closes the stream.
			outputStream = new BufferedOutputStream(new FileOutputStream(jpegName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.flush();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			closeStream(outputStream);
		}
	}

	/**
	 * 关闭流（可为null），也用于出错之后；关闭失败只打印
	 */
	public static void closeStream(Closeable stream)
	{
		try
		{
			if (stream != null)
			{
				stream.close();
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
