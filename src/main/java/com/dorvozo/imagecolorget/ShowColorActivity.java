/*
 * Lists every colour from MainActivity's tables as a row with a swatch and a name, bilingual when
 * the locale is Chinese. onCreate builds two parallel lists, one of colours and one of texts, and
 * hands both to ColorListAdapter, which ViewRecord reuses for its own rows.
 */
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

import java.util.ArrayList;
import java.util.List;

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
		// Rows come from MainActivity's colour tables, which MainActivity filled before opening
		// this screen. They are keyed densely from 0, so a row position is also a table key.
		List<Integer> colors = new ArrayList<Integer>();
		List<String> names = new ArrayList<String>();
		// Walks keys 0 to size-1 of colorResIds and reads the same key from the name tables, so
		// all three must share their keys.
		for (int n = 0; n < MainActivity.colorResIds.size(); n++) {
			colors.add(MainActivity.colorResIds.get(n));
			if (isChinese()) {
				names.add(MainActivity.chineseNames.get(n) + "  " + MainActivity.englishNames.get(n));
			} else {
				names.add(MainActivity.englishNames.get(n));
			}
		}
		listView.setAdapter(new ColorListAdapter(this, colors, names));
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

	/**
	 * One row per colour: its swatch and its text, from two parallel lists. ViewRecord uses it too.
	 */
	static class ColorListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private List<Integer> colors;
		private List<String> texts;

		/**
		 * Keeps both lists by reference; texts must be at least as long as colors, which sets the
		 * row count.
		 */
		ColorListAdapter(Context context, List<Integer> colors, List<String> texts) {
			inflater = LayoutInflater.from(context);
			this.colors = colors;
			this.texts = texts;
		}

		public int getCount() {
			return colors.size();
		}

		/**
		 * The item is only its position; a caller needing the colour or text must go to the lists.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ColorViewHolder colorViewHolder;
			View view;
			// A recycled row already carries its holder as a tag, so the findViewById lookups run
			// only once per inflated row.
			if (convertView == null) {
				colorViewHolder = new ColorViewHolder();
				// Inflated without a parent, so the root layout params of the item layout are not
				// applied.
				view = inflater.inflate(R.layout.color_res_list_item, null);
				colorViewHolder.imageView = (ImageView) view.findViewById(R.id.img);
				colorViewHolder.textView = (TextView) view.findViewById(R.id.info);
				view.setTag(colorViewHolder);
			} else {
				view = convertView;
				colorViewHolder = (ColorViewHolder) convertView.getTag();
			}
			// Both swatch and text are set on every call, since a recycled row still shows its
			// previous colour and name.
			colorViewHolder.imageView.setBackgroundColor(colors.get(position));
			colorViewHolder.textView.setText(texts.get(position));
			colorViewHolder.textView.setTextColor(Color.rgb(0, 0x75, 0xcc));
			return view;
		}
	}
}
