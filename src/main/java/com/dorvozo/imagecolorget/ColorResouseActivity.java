/*
 * Shows a full-screen, portrait list of seven colour-resource topics and opens a different screen
 * for whichever row is tapped. buildMenuItems fills the shared menuItems list once in onCreate.
 * ColorListAdapter reads that list by position to draw each row, and MenuItemClickListener maps
 * the tapped position to an Intent. Only the position links a row to its action, so the row order
 * in buildMenuItems and the case numbers in the click switch must stay in step.
 */
package com.dorvozo.imagecolorget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//颜色资源控制界面
public class ColorResouseActivity extends BaseActivity {
	private ListView listView;
	/**
	 * One map per row: "img" holds a drawable resource id and "info" holds the row title. The
	 * adapter casts these to Integer and String, so any other value type fails when the row is
	 * drawn.
	 */
	private List<Map<String, Object>> menuItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Window features have to be requested before setContentView, because the framework
		// rejects them once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_color_resouse);	
		listView = (ListView) findViewById(R.id.lv);
		// Built before the adapter is attached, because getCount and getView read menuItems
		// directly.
		menuItems = buildMenuItems();
		listView.setAdapter(new ColorListAdapter(this));
		listView.setOnItemClickListener(new MenuItemClickListener());
	}
	
	/**
	 * 返回取色界面
	 * @param v
	 */
	public void onClickGetImage(View v) {
		 finish();
	}
	
	//填充导航栏数据
	private List<Map<String, Object>> buildMenuItems() {
		// Rows are added in display order, and a row's index here is the position the click switch
		// receives: the privacy entry is 0 and the hue entry is 6.
		List<Map<String, Object>> menuItems = new ArrayList<Map<String, Object>>();
		Map<String, Object> menuItem = new HashMap<String, Object>();
		menuItem.put("img", android.R.drawable.radiobutton_on_background);
		menuItem.put("info", getString(R.string.privacy));
		menuItems.add(menuItem);
		
		
		menuItem = new HashMap<String, Object>();
		menuItem.put("img", android.R.drawable.radiobutton_on_background);
		menuItem.put("info", getString(R.string.ColorKnowedge));
		menuItems.add(menuItem);
		
		menuItem = new HashMap<String, Object>();
		menuItem.put("img", android.R.drawable.radiobutton_on_background);
		menuItem.put("info", getString(R.string.colorgradation));
		menuItems.add(menuItem);
		
		menuItem = new HashMap<String, Object>();
		menuItem.put("img", android.R.drawable.radiobutton_on_background);
		menuItem.put("info", getString(R.string.ChinaColor));
		menuItems.add(menuItem);
		
		menuItem = new HashMap<String, Object>();
		menuItem.put("img", android.R.drawable.radiobutton_on_background);
		menuItem.put("info", getString(R.string.JapanColor));
		menuItems.add(menuItem);
		
		menuItem = new HashMap<String, Object>();
		menuItem.put("img", android.R.drawable.radiobutton_on_background);
		menuItem.put("info", getString(R.string.ColorByCharacter));
		menuItems.add(menuItem);
		
		menuItem = new HashMap<String, Object>();
		menuItem.put("img", android.R.drawable.radiobutton_on_background);
		menuItem.put("info", getString(R.string.ColorByHue));
		menuItems.add(menuItem);
		
		return menuItems;
	}
	
	/**
	 * Binds the menuItems rows to the color_res_list_item layout and keeps a holder on each row,
	 * so recycled rows skip findViewById.
	 */
	public class ColorListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;

		private ColorListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return menuItems.size();
		}

		/**
		 * Returns the position itself rather than the row map, so callers must look the row up in
		 * menuItems.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ShowColorActivity.ColorViewHolder colorViewHolder;
			View view;
			// A null convertView means no recycled row is available, so a new row is inflated and
			// its holder is stored as the view tag for later reuse.
			if (convertView == null) {
				colorViewHolder = new ShowColorActivity.ColorViewHolder();
				//根据自定义的Item布局加载布局
				view = inflater.inflate(R.layout.color_res_list_item, null);
				colorViewHolder.imageView = (ImageView) view.findViewById(R.id.img);
				colorViewHolder.textView = (TextView) view.findViewById(R.id.info);
				view.setTag(colorViewHolder);
			} else {
				view = convertView;
				colorViewHolder = (ShowColorActivity.ColorViewHolder) convertView.getTag();
			}

			// Every field is set on each bind, because a recycled row still shows the icon and
			// text of the row it last displayed.
			colorViewHolder.imageView.setBackgroundResource((Integer) (menuItems.get(position).get("img")));
			colorViewHolder.textView.setText((String) (menuItems.get(position).get("info")));
			colorViewHolder.textView.setTextColor(Color.rgb(0, 0x75, 0xcc));
			return view;
		}
	}

	/**
	 * Switches on the list position, so case 0 is the first row built in buildMenuItems. ViewFile
	 * screens get a FILETYPE extra and WebviewActivity screens get a WEBTYPE extra, each with its
	 * own integer.
	 */
	class MenuItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
			case 0:
			    Intent mIntent = new Intent(ColorResouseActivity.this, ViewFile.class);
			    mIntent.putExtra("FILETYPE", 2);
			    startActivity(mIntent);
				break;
				
			case 1:
				ColorResouseActivity.this.startActivity(new Intent(ColorResouseActivity.this, ContactActivity.class));
				break;
			case 2:
				// Reuses the Intent variable declared in case 0, since switch cases share one
				// scope, but a new Intent is built here.
				mIntent = new Intent(ColorResouseActivity.this, ViewFile.class);
			    mIntent.putExtra("FILETYPE", 1); 
			    startActivity(mIntent);
				break;
			case 3:
				mIntent = new Intent(ColorResouseActivity.this, WebviewActivity.class);
			    mIntent.putExtra("WEBTYPE", 5); 
			    startActivity(mIntent);
				break;
			case 4:
				mIntent = new Intent(ColorResouseActivity.this, WebviewActivity.class);
			    mIntent.putExtra("WEBTYPE", 1); 
			    startActivity(mIntent);
				break;
			case 5:
				mIntent = new Intent(ColorResouseActivity.this, WebviewActivity.class);
			    mIntent.putExtra("WEBTYPE", 2); 
			    startActivity(mIntent);
				break;
			case 6:
				mIntent = new Intent(ColorResouseActivity.this, WebviewActivity.class);
			    mIntent.putExtra("WEBTYPE", 4); 
			    startActivity(mIntent);
				break;
			case 7:
				mIntent = new Intent(ColorResouseActivity.this, WebviewActivity.class);
			    mIntent.putExtra("WEBTYPE", 3); 
			    startActivity(mIntent);
				break;
			default:
				break;
			}
		}
	}

}
