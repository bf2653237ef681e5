/*
 * Runs color lookups against the bundled database. The constructor opens the database through the
 * shared DBManager and keeps its handle. Each query walks a cursor, builds a PantoneColor per row
 * from the id, fandeck_id, name and value columns, and closes the cursor. findNearestColors
 * converts the probe and each stored color to Lab and keeps only rows within 4 units by Euclidean
 * distance.
 */
package com.dorvozo.imagecolorget.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorvozo.imagecolorget.util.ColorConvert;

import java.util.ArrayList;

public class DatabaseService {
	public DBManager dbManager;
	private SQLiteDatabase database;
	private Context context;
	
	public DatabaseService(Context c)
	{
		this.context = c;
		this.dbManager = DBManager.getInstance(c);
		dbManager.openDatabase();
		this.database = dbManager.getDatabase();
	}
	
	public void close() {

		dbManager.close();
	}
	
	public ArrayList<PantoneColor> findNearestColors(double[] rgb)
	{
		// Every row of psc is read and compared in Java; no filter is applied in SQL.
		String sqlString = "select * from psc "; 
		Cursor c = this.database.rawQuery(sqlString,null);
		
		System.out.println("##rgb1:"+rgb[0]+":"+rgb[1]+":"+rgb[2]);
		double distance = 0;
		ArrayList<PantoneColor> colors = new ArrayList<PantoneColor>();
		while(c.moveToNext()) {
			PantoneColor cc = new PantoneColor(c.getInt(c.getColumnIndex("id")), c.getInt(c.getColumnIndex("fandeck_id")), c.getString(c.getColumnIndexOrThrow("name")),
					normalizeValue(c.getString(c.getColumnIndexOrThrow("value"))));
			// Rows with an empty name or value produce a PantoneColor whose fields stay null, so
			// they fail this test and are skipped.
			if (!TextUtils.isEmpty(cc.getName()) && !TextUtils.isEmpty(cc.getHexValue()))
			{
				// Distance is measured in Lab space, not raw RGB. Rows at distance 4 or less are
				// returned in cursor order, unsorted, each with its distance stored for the
				// caller.
				distance = colorDistance(ColorConvert.rgbToLab(rgb), ColorConvert
						.rgbToLab(new double[] { cc.getRed(), cc.getGreen(), cc.getBlue() }));
				cc.setDistance(distance);	
				if (distance<=4) colors.add(cc);
			}			
		}
		c.close();
		return colors;
	}

	/*
	 * 两个颜色向量之间的欧氏距离
	 */
	public double colorDistance(double[] rgb1, double[] rgb2)
	{
		// Takes the square root of the summed squared differences per component; for example,
		// (0,0,0) and (3,4,0) give 5.
		double delta_x = Math.pow(rgb2[0]-rgb1[0],2);
		double delta_y = Math.pow(rgb2[1]-rgb1[1],2);
		double delta_z = Math.pow(rgb2[2]-rgb1[2],2);
				
		return Math.sqrt(delta_x+delta_y+delta_z);
	}
	
	public ArrayList<PantoneColor> queryColors(String sqlString)
	{
		// Runs caller-supplied SQL as is, with no bound arguments. The result must contain name
		// and value columns, since a missing one throws. Value must not be null, because
		// normalizeValue calls replace on it. Unlike findNearestColors, rows with empty values are
		// added too.
		Cursor c = this.database.rawQuery(sqlString,null);
		
		PantoneColor cc ;
		ArrayList<PantoneColor> colors = new ArrayList<PantoneColor>();
		while(c.moveToNext()) {
			cc = new PantoneColor(c.getInt(c.getColumnIndex("id")), c.getInt(c.getColumnIndex("fandeck_id")), c.getString(c.getColumnIndexOrThrow("name")),
					normalizeValue(c.getString(c.getColumnIndexOrThrow("value"))));
			colors.add(cc);
		}
		c.close();
		return colors;
	}
	
	public String normalizeValue(String hexStr)
	{
		// Rewrites '#' to '0' and the letters L, Z, M, W, X, Y to A through F in that order, so
		// the result parses as base 16 in PantoneColor. Other characters pass through unchanged;
		// for example, "#LZM" becomes "0ABC".
		hexStr = hexStr.replace("#","0");
		hexStr = hexStr.replace("L","A");
		hexStr = hexStr.replace("Z","B");
		hexStr = hexStr.replace("M","C");
		hexStr = hexStr.replace("W","D");
		hexStr = hexStr.replace("X","E");
		hexStr = hexStr.replace("Y","F");
		
		return hexStr;
	}
}
