package com.dorvozo.imagecolorget;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

//全部颜色列表界面
public class ShowColorActivity extends BaseActivity {
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_show_color);
		listView = (ListView) findViewById(R.id.lv);
		// Rows come straight from MainActivity's colour tables, which MainActivity filled before
		// opening this screen.
		listView.setAdapter(new ShowColorAdapter(this));
	}

	/**
	 * 返回取色界面
	 * @param v
	 */
	public void onClickGetImage(View v) {
		finish();
	}

	private boolean isChinese() {
		return getResources().getConfiguration().locale.getLanguage().endsWith("zh");
	}

	/**
	 * Row views of color_res_list_item: img for the swatch, info for the text. Also used by
	 * ColorResouseActivity.
	 */
	static class ColorViewHolder {
		ImageView imageView;
		TextView textView;
	}

	private class ShowColorAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;

		private ShowColorAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return MainActivity.colorResIds.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ColorViewHolder colorViewHolder;
			View view;
			if (convertView == null) {
				colorViewHolder = new ColorViewHolder();
				view = inflater.inflate(R.layout.color_res_list_item, null);
				colorViewHolder.imageView = (ImageView) view.findViewById(R.id.img);
				colorViewHolder.textView = (TextView) view.findViewById(R.id.info);
				view.setTag(colorViewHolder);
			} else {
				view = convertView;
				colorViewHolder = (ColorViewHolder) convertView.getTag();
			}

			// The tables are keyed densely from 0, so a row position is also a table key.
			colorViewHolder.imageView.setBackgroundColor(MainActivity.colorResIds.get(position));
			if (isChinese()) {
				colorViewHolder.textView.setText(MainActivity.chineseNames.get(position) + "  "
						+ MainActivity.englishNames.get(position));
			} else {
				colorViewHolder.textView.setText(MainActivity.englishNames.get(position));
			}
			colorViewHolder.textView.setTextColor(Color.rgb(0, 0x75, 0xcc));
			return view;
		}
	}
}
