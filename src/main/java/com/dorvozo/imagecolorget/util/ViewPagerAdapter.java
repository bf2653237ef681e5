/*
 * Feeds a fixed list of page views to a ViewPager: each position maps to the view at that index,
 * which is added to the pager when shown and removed when dropped.
 */
package com.dorvozo.imagecolorget.util;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter
{

	/**
	 * 界面列表
	 */
	private ArrayList<View> views;

	public ViewPagerAdapter(ArrayList<View> views)
	{
		this.views = views;
	}

	@Override
	public int getCount()
	{
		if (views != null)
		{
			return views.size();
		}
		// A null list is treated as an empty pager.
		return 0;
	}

	@Override
	public Object instantiateItem(View container, int position)
	{
		((ViewPager) container).addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// This identity check works because instantiateItem returns the page view itself as its
		// key.
		return view == object;
	}

}
