/*
 * Collects app-wide helpers that share one Context. These cover rotating, downscaling and
 * JPEG-recompressing bitmaps, reading and writing settings in a single private preferences file,
 * toasts and share or rate intents, crash logging to external storage, and saving a screenshot of
 * the current window. getInstance caches the first Util it builds, so later callers reuse that
 * first Context. scaleBitmap reads the image bounds, picks a sample size and passes the decoded
 * result to compressBitmap. The crash handler writes its log through writeFile and then ends the
 * process.
 */
package com.dorvozo.imagecolorget.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dorvozo.imagecolorget.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 工具类
 *
 */
public class Util
{
	//是否为Google支付方式
	private boolean payGoogle = true;
	
	//颜色名字符串
	private String colorName;

	/**
	 * Every non-static method uses this. Only showToast, showLongToast, shareText and rateApp
	 * check it for null first.
	 */
	private Context context;

	//色彩显示选项
	private SharedPreferences prefs;
	/**
	 * Every settings method opens this same file in MODE_PRIVATE, so all keys share one namespace.
	 */
	private final String prefsName = "COLORDATA";

	/**
	 * Only getInstance sets this, once. Instances made directly with the public constructor are
	 * not cached here.
	 */
	private static Util instance;

	
	/**
	 * dismissDialog calls dismiss on this, so it must be assigned before that call.
	 */
	public Dialog dialog;
	// 构造方法
	public Util(Context context)
	{
		super();
		this.context = context;
	}

	//单例模式
	public static synchronized Util getInstance(Context context)
	{
		// The method is synchronized, so concurrent first calls still build only one instance; the
		// context argument is ignored after the first call.
		if (instance == null)
		{
			instance = new Util(context);
		}
		return instance;
	}
	
	/**
	 * 图片旋转90度角的整倍数
	 * @param source 源Bitmap
	 * @param angle 角度（90度角的整倍数）
	 * @return 新的Bitmap
	 */
	public Bitmap rotateBitmap(Bitmap source, int angle)
	{
		// Rotating an identity matrix and passing it to createBitmap with filtering on applies the
		// turn; at 90 or 270 degrees the width and height swap.
		Matrix m = new Matrix();
		m.postRotate(angle);

		Bitmap newbit = null;
		// 防止OOM
		try
		{
			newbit = Bitmap.createBitmap(source, 0, 0,
					source.getWidth(), source.getHeight(), m, true);
		}
		catch (OutOfMemoryError e)
		{

		}

		// If allocation failed, the unrotated source is returned. It is not recycled below,
		// because it is the same object.
		if (newbit == null)
		{
			newbit = source;
		}

		// 只回收不再使用的源图，返回的图片不能回收
		if (source != newbit)
		{
			// After this the caller must not draw the source bitmap again.
			source.recycle();
		}
		return newbit;
	}

	/**
	 * 多级压缩
	 * @param bitmap 原图片
	 * @return 新图片
	 */
	public Bitmap compressBitmap(Bitmap bitmap)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// This full-quality pass gives the baseline size that the loop below checks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		int options = 100;
		// The loop stops once the output is under 101 KB (for example 103423 bytes / 1024 = 100),
		// or after the pass at quality 0. Quality is set before being lowered, so passes run at
		// 100, 100, 90, 80 and so on.
		while (baos.toByteArray().length / 1024 > 100 && options >= 0)
		{
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}

		// The input bitmap is not recycled, so the caller still owns it alongside the newly
		// decoded result.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
	}

	/**
	 * 防止OOM，对Bitmap进行处理
	 * @param bitmap 原图片
	 * @return 新图片
	 */
	public Bitmap scaleBitmap(Bitmap bitmap)
	{
		//压缩图片
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		if (baos.toByteArray().length / 1024 > 1024)
		{
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		}

		// The bounds pass reads this stream to its end, so the full decode below builds a fresh
		// stream over the same bytes.
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds true, decodeStream only fills outWidth and outHeight without
		// allocating pixels. It is reset to false so the second decode returns a bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(isBm, null, options);
		options.inJustDecodeBounds = false;

		int width = options.outWidth;
		int height = options.outHeight;
		float targetWidth = 480.0F;
		float targetHeight = 800.0F;

		int scale = 1;
		// For 1920x1080, 1920 / 480 gives scale 4 and roughly 480x270 pixels. For 1080x1920, 1920
		// / 800 = 2.4 truncates to 2. A square image takes neither branch and keeps scale 1.
		if (width > height && width > targetWidth)
		{
			scale = (int) (options.outWidth / targetWidth);
		}
		else if (width < height && height > targetHeight)
		{
			scale = (int) (options.outHeight / targetHeight);
		}

		if (scale <= 0)
		{
			scale = 1;
		}
		// The decoder may round this down to a power of two, so a scale of 3 behaves like 2.
		options.inSampleSize = scale;

		//压缩
		return compressBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, options));
	}

	public void dismissDialog()
	{
		dialog.dismiss();
	}

	/**
	 * 获取版本名
	 * @return 版本名
	 */
	public String getVersionName()
	{
		// If the package lookup throws, this stays null and the localized unknown string is
		// returned instead.
		PackageInfo packageInfo = null;
		try
		{
			PackageManager packageManager = context.getPackageManager();
			packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		if (packageInfo == null)
		{
			return context.getString(R.string.unknown);
		}
		return packageInfo.versionName;
	}

	/**
	 * 获取LAB等颜色类型的选择状态
	 */
	public boolean[] getColorFlags()
	{
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Every key defaults to true, so before any save all seven color types are on. The array
		// order matches the indices used by saveColorFlags.
		boolean LAB = prefs.getBoolean("LAB", true);
		boolean LCH = prefs.getBoolean("LCH", true);
		boolean YUV = prefs.getBoolean("YUV", true);
		boolean YCBCR = prefs.getBoolean("YCBCR", true);
		boolean CMYK = prefs.getBoolean("CMYK", true);
		boolean HSV = prefs.getBoolean("HSV", true);
		boolean HSL = prefs.getBoolean("HSL", true);
		return new boolean[]{LAB, LCH, YUV, YCBCR, CMYK, HSV, HSL};
	}

	/**
	 * 保存LAB等颜色选择状态
	 *
	 */
	public void saveColorFlags(boolean[] flags)
	{
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		// flags needs at least seven entries. A shorter array throws before commit, so nothing is
		// saved.
		edit.putBoolean("LAB", flags[0]);
		edit.putBoolean("LCH", flags[1]);
		edit.putBoolean("YUV", flags[2]);
		edit.putBoolean("YCBCR", flags[3]);
		edit.putBoolean("CMYK", flags[4]);
		edit.putBoolean("HSV", flags[5]);
		edit.putBoolean("HSL", flags[6]);
		// commit writes synchronously on the calling thread and returns only after the write.
		edit.commit();

	}

	/**
	 * 获取LightLevel设置，默认为3
	 */
	public int getLightLevel()
	{

		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns 3 until setLightLevel has stored a value.
		int light = prefs.getInt("LightLevel", 3);
		return light;
	}

	/**
	 * 保存LightLevel设置
	 *
	 * @param Light 要保存的值
	 */
	public void setLightLevel(int Light)
	{
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("LightLevel", Light);
		edit.commit();
	}

	/**
	 * 获取记录版记录 -2为空
	 *
	 * @param slot 记录位置
	 * @return 记录的颜色码
	 */
	public int getRecord(int slot)
	{
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Slot 2 reads the key "record2"; a slot never saved returns -2.
		int color = prefs.getInt("record" + slot, -2);
		return color;
	}

	/**
	 * 保存记录版颜色码
	 * @param color 颜色码
	 * @param slot 记录位置
	 */
	public void saveRecord(int color, int slot)
	{
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("record" + slot, color);
		edit.commit();

	}

	/**
	 * 获取启动的次数
	 * @return 次数
	 */
	public int getLaunchNum()
	{
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns 0 until setLaunchNum is first called; the caller does the counting.
		int Num = prefs.getInt("LaunchNum", 0);
		return Num;
	}

	/**
	 * 保存启动的次数
	 *
	 * @param Num 次数
	 */
	public void setLaunchNum(int Num)
	{
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("LaunchNum", Num);
		edit.commit();		
	}

	/**
	 * 启动应用市场进行评价
	 */
	public void rateApp()
	{
		try
		{
			if (context != null)
			{
				String appPkg = context.getPackageName();
				// Builds a market URI from the package name. FLAG_ACTIVITY_NEW_TASK lets
				// startActivity work when the context is not an Activity.
				String u = "market://details?id=" + appPkg;
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(u));
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				showToast("喜欢就五星好评，感谢支持！");
				context.startActivity(it);
			}
		}
		catch (Exception e)
		{
			// This is reached when startActivity throws, for example when no app handles the
			// market URI. The first toast has already been shown by then.
			showToast("您的手机没有安装Android应用市场");
			e.printStackTrace();
		}
	}

	/**
	 * 分享文字的函数
	 * @param shareText 要分享的文本
	 */
	public void shareText(String shareText)
	{
		// Null or empty text returns silently, without opening a chooser.
		if (shareText == null || shareText.isEmpty())
		{
			return;
		}
		if (context == null)
		{
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		// 以新任务方式显示分享列表
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * 短时间显示Toast
	 *
	 * @param info
	 *            显示的内容
	 */
	public void showToast(String info)
	{
		if (info == null || info.isEmpty())
		{
			return;
		}

		if (context == null)
		{
			return;
		}

		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长时间显示Toast
	 *
	 * @param info
	 *            显示的内容
	 */
	public void showLongToast(String info)
	{
		if (info == null || info.isEmpty())
		{
			return;
		}

		if (context == null)
		{
			return;
		}

		Toast.makeText(context, info, Toast.LENGTH_LONG).show();

	}

	/**
	 * 微信捐赠
	 */
	public void donateWeiXin()
	{
		// Refreshes payGoogle from the manifest before the donation flow runs.
		loadPayType();
		
		// Decodes the bundled image and writes it under AndroidDonate on external storage. The
		// stream is closed once decoding is done.
		InputStream stream = context.getResources().openRawResource(R.raw.tip_weixin);
		
		String EXTERNAL_PIC_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "AndroidDonate" + File.separator + "my_weixin.png";
		WeiXinDonate.saveBitmap(EXTERNAL_PIC_DIR, BitmapFactory.decodeStream(stream));
		FileUtil.closeStream(stream);
		// The cast requires the stored context to be an Activity.
		WeiXinDonate.donateViaWeiXin((Activity) context, EXTERNAL_PIC_DIR);

	}
	
	/**
	 * 读取当前的支付方式
	 */
	public void loadPayType()
	{
		ApplicationInfo ai = null;
		try
		{
			// GET_META_DATA is needed for metaData to be filled in.
			ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		if (ai != null)
		{
			String result = ai.metaData.getString("PAY_TYPE");
			// The flag is true only for "Google" in any letter case. A missing key gives null and
			// false, and a failed lookup leaves the previous value, which starts as true.
			payGoogle = "Google".equalsIgnoreCase(result);
		}
	}

	/**
	 * 安装异常捕获类
	 */
	public void installCrashHandler()
	{
		//设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
	}

	/**
	 * This is an inner class, so each handler holds its Util to reach writeFile. Once installed,
	 * it handles uncaught exceptions from every thread.
	 */
	class CrashHandler implements Thread.UncaughtExceptionHandler
	{
		@Override
		public void uncaughtException(Thread thread, Throwable ex)
		{
			StringWriter info = new StringWriter();
			PrintWriter printWriter = new PrintWriter(info);
			ex.printStackTrace(printWriter);
			// SDK_INT is the platform API level, although the log labels it as a version code.
			String versionCode = Build.VERSION.SDK_INT + "\n";
			String model = Build.MODEL + "\n";
			String content = info.toString();
			// Each crash overwrites the same file, because writeFile does not append.
			writeFile("aColorIdentifierExceptionLogs.txt", "RunTime Exception Log:\nVersion code is " + versionCode
					+ "Model is " + model + content);
			// Ends the process right after writing; no earlier handler is called.
			System.exit(0);
		}
	}

	/**
	 * 写文件
	 * @param path 路径
	 * @param content 内容
	 */
	public void writeFile(String path, String content)
	{
		File parent = Environment.getExternalStorageDirectory();// 获得SD卡根目录
		// The path is relative to the external storage root.
		File file = new File(parent, path);// 实例化文件

		// If the path names an existing directory, nothing is written and no error is reported.
		if (!file.isDirectory()) // 判断该文件对象是否为文件夹
		{
			FileOutputStream os = null;
			try
			{
				// createNewFile returns false for an existing file, and the stream opened below
				// then truncates it.
				file.createNewFile();// 在SD卡的根目录中创建该文件

				os = new FileOutputStream(file);// 实例化文件输出流

				// getBytes uses the platform default charset.
				os.write(content.getBytes());// 写入输出文件
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				FileUtil.closeStream(os); // 关闭输出流
			}

		}
	}

	/**
	 * 根据颜色码获取颜色名
	 * @param fandeckId 颜色码
	 */
	public String getColorName(int fandeckId)
	{
		// Loads the array from resources on each call.
		String[] fandeckNames = context.getResources().getStringArray(R.array.ptcolorarray);

		// Fandeck ids 1 to 14 index the array directly. Ids 15 to 19 skip one entry, so 15
		// reads fandeckNames[16]. Any other id returns whatever colorName held from the previous
		// call.
		if (fandeckId >= 1 && fandeckId <= 14)
		{
			colorName = fandeckNames[fandeckId];
		}
		if (fandeckId >= 15 && fandeckId <= 19)
		{
			colorName = fandeckNames[fandeckId + 1];

		}
		return colorName;

	}

	/**
	 * 截图方法
	 * @param context
	 * @param v
	 */
	public static void SavaImage(Context context, View v)
	{
		// 获得Window的DecorView
		View d = ((Activity) context).getWindow().getDecorView();
		// 为了保证截屏得到的内容是你想要的
		// 确保界面上所有的View都显示出来（绘制缓冲）
		d.setDrawingCacheEnabled(true);
		// Captures the window's decor view, not the view passed in as v.
		d.buildDrawingCache();
		// 根据指定View对象建立Bitmap对象
		Bitmap cache = d.getDrawingCache();
		// Copies the cache so the saved image does not depend on the view's cached bitmap.
		Bitmap bmp = cache == null ? null : Bitmap.createBitmap(cache);

		// 如果无法截图，不要崩溃
		if (bmp == null)
			return;
		// 文件将要保存到的目录
		String iPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM
				+ File.separator + "Camera" + File.separator;

		File path = new File(iPath);

		Intent intent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(path);
		intent1.setData(uri);
		d.getContext().sendBroadcast(intent1);

		// 如果目录不存在，创建一个
		if (!path.exists())
		{
			// mkdir creates only the last level, so it fails if DCIM itself is missing.
			path.mkdir();
		}

		try
		{
			// 文件的名字
			String fileName = iPath + "/" + System.currentTimeMillis() + ".jpg";
			File file = new File(fileName);
			FileOutputStream fo = new FileOutputStream(file.getPath());
			// 压缩Bitmap对象输出到outputStream中去。
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fo);

			// Closes the file before the scan below, so the scan sees the finished JPEG.
			fo.close();
			// 图片插入系统相册
			MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, "", "");
			// The scan makes the file visible to gallery apps. insertImage above adds the same
			// bitmap as a separate media store entry.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
					+ file.getAbsolutePath())));

			Log.d("aaa", file.getAbsolutePath() + "-----" + iPath);
			Toast.makeText(context, R.string.saveScrn, Toast.LENGTH_LONG).show();

		}
		catch (Exception e)
		{
			// Any exception, including failing to open the file, ends here with a failure toast.
			Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show();

			e.printStackTrace();
		}

	}
}
