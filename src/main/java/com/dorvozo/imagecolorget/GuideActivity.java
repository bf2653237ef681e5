/*
 * Shows a five-page swipeable guide with a row of dot indicators, then opens MainActivity when the
 * OK button is pressed. initViews inflates the pages and leaves the pages list empty. setupPages
 * must run next to fill that list before the adapter is attached and before initPoints sizes the
 * dot array from it. Swiping reaches onPageSelected and tapping a dot reaches onClick, and both
 * paths end in selectPoint, which keeps exactly one dot disabled to mark the current page.
 */
package com.dorvozo.imagecolorget;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvozo.imagecolorget.util.ViewPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements OnPageChangeListener,OnClickListener {

	private Button okButton;
	private ViewPager viewPager; //页卡内容
	private ViewPagerAdapter pagerAdapter;
	private ArrayList<View> pages;
	private View page1, page2, page3, page4, page5;
	private ImageView[] pointImages;
	private int currentPoint; // 记录当前选中位置
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//禁止横屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		//Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the display awake while the guide is showing.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,   
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
		setContentView(R.layout.activity_guide);
		initViews();
		setupPages();
	}
	
	/**
	 * 设置友盟分析数据
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);          //在所有activity中加入该函数
    }
	
    @Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
    
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		page1 = inflater.inflate(R.layout.guide_page1, null);
		page2 = inflater.inflate(R.layout.guide_page2, null);
		page3 = inflater.inflate(R.layout.guide_page3, null);
		page4 = inflater.inflate(R.layout.guide_page4, null);
		page5 = inflater.inflate(R.layout.guide_page5, null);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pages = new ArrayList<View>();
		// pages is still empty here, and setupPages adds the five views before the adapter is
		// attached.
		pagerAdapter = new ViewPagerAdapter(pages);
		
		okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(new OkClickListener());
	}

	class OkClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(GuideActivity.this, MainActivity.class);
			// The guide is not finished here, so it stays on the back stack behind MainActivity.
			startActivity(intent);
		}
	}

	private void setupPages() {
		viewPager.setOnPageChangeListener(this);
		pages.add(page1);
		pages.add(page2);
		pages.add(page3);
		pages.add(page4);
		pages.add(page5);
		viewPager.setAdapter(pagerAdapter);

		this.initPoints(pages.size());
	}

	/**
	 * @Description: 初始化指示器
	 */
	private void initPoints(int length) {
		LinearLayout ll = (LinearLayout) findViewById(R.id.point);
		pointImages = new ImageView[length];
		for (int i = 0; i < pointImages.length; i++) {
			// The dots are the first length children of the point layout, so it needs at least as
			// many ImageView children as there are pages.
			pointImages[i] = (ImageView) ll.getChildAt(i);
			pointImages[i].setEnabled(true);
			pointImages[i].setOnClickListener(this);
			// The tag stores the dot's page index, which onClick reads back.
			pointImages[i].setTag(i);
		}
		currentPoint = 0;
		// A disabled dot marks the current page, and page 0 starts selected.
		pointImages[currentPoint].setEnabled(false);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	
	@Override
	public void onPageSelected(int pos) {
		selectPoint(pos);
	}
	
	/**
	 * 实现OnClickListener接口
	 */
	@Override
	public void onClick(View v) {
		int pos = (Integer) v.getTag();
		// 设置viewpager的当前项显示视图
		goToPage(pos);
		// 设置底部小点的图片
		selectPoint(pos);
	}
	
	private void goToPage(int pos) {
		// Accepts every page index, 0 to size-1.
		if (pos >= 0 && pos < pages.size()) {
			viewPager.setCurrentItem(pos);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	private void selectPoint(int pos) {
		// Skips out-of-range positions and the position already marked, so a repeated call changes
		// nothing. Moving from 0 to 2 disables dot 2, enables dot 0 again and sets currentPoint to
		// 2.
		if (pos >= 0 && pos <= pages.size() - 1 && currentPoint != pos) {
			pointImages[pos].setEnabled(false);
			pointImages[currentPoint].setEnabled(true);
			currentPoint = pos;
		}
	}
}
