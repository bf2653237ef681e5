/*
 * Holds one color row and splits its hex value into red, green and blue channels. An empty name or
 * value leaves every field at its default of null or 0. The distance field is filled in later
 * through setDistance.
 */
package com.dorvozo.imagecolorget.database;

import android.text.TextUtils;

public class PantoneColor {
	private int fandeckId;
	private String name;
	private String hexValue;
	private int rgbValue;
	private int red;
	private int green;
	private int blue;
	private double distance;
	private int colorId;
	
	public PantoneColor(int id, int fandeckId, String name, String hexValue)
	{
		if (TextUtils.isEmpty(hexValue) || TextUtils.isEmpty(name))	return;
		this.colorId = id;
		this.fandeckId = fandeckId;
		this.name = name;
		this.hexValue = hexValue;
		// Parsed as base 16, so "0ABC12" gives red 0x0A = 10, green 0xBC = 188 and blue 0x12 = 18.
		// A character outside the hex digits throws NumberFormatException.
		rgbValue = Integer.parseInt(hexValue, 16);
		red = (rgbValue & 0xff0000) >> 16;
		green = (rgbValue & 0xff00) >> 8;
		blue = (rgbValue & 0xff); 
	}
	
	public int getFandeckId()
	{
		return fandeckId;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getHexValue()
	{
		return hexValue;
	}
	
	public int getRed() { return red; }
	
	public int getGreen() { return green; }
	
	public int getBlue() { return blue; }
	
	public double getDistance() { return distance; }
	
	public void setDistance(double distance) { this.distance = distance; }
	
}
