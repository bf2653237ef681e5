/*
 * Lets the user browse and search colors stored in a local database table grouped by fandeck, and
 * shows a chosen color's name, RGB values and nearest named color. Picking a spinner position runs
 * a query for that fandeck, and the search button adds a name filter to the same query. Both paths
 * go through loadColors, which swaps in a new list and a new adapter. Tapping a row decodes its
 * hex value and fills the info bar; when the full-screen checkbox is set, it also opens a
 * full-screen dialog. selectedIndex, set by the spinner, is shared by the search, the query
 * mapping and the dialog title, and the database and banner are released in onDestroy.
 */
package com.dorvozo.imagecolorget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvozo.imagecolorget.database.DatabaseService;
import com.dorvozo.imagecolorget.database.PantoneAdapter;
import com.dorvozo.imagecolorget.database.PantoneColor;
import com.dorvozo.imagecolorget.util.Util;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerView;

import java.util.ArrayList;

public class PanetoneActivity extends BaseActivity {
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        // requestWindowFeature has to run before setContentView, or Android throws, so the
	        // window setup stays ahead of the layout inflation.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
	        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        setContentView(R.layout.activity_panetone);
	        editText =(EditText) findViewById(R.id.editTextPT);
	        colorInfoView = (TextView)findViewById(R.id.TextViewColorinfo);
	        fullScreenCheckBox = (CheckBox)findViewById(R.id.checkBoxToShowFullScreen);
	        searchButton = (Button) findViewById(R.id.SearchBtn);
	        spinner = (Spinner)findViewById(R.id.spinnerPT);
	        // The spinner entries and colorNames both come from ptcolorarray, so a spinner
	        // position also indexes the name used as the dialog title.
	        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
	                this,
	                R.array.ptcolorarray,
	                android.R.layout.simple_spinner_item
	                );
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinner.setAdapter(adapter);
	        
	        // Opens the database service before any listener is registered, because loadColors
	        // dereferences it on the first spinner selection.
	        initDatabase();
	        colorNames = getResources().getStringArray(R.array.ptcolorarray);
	        recyclerView = (RecyclerView) findViewById(R.id.Recycler_View);
	        layoutManager = new LinearLayoutManager(this);
	        recyclerView.setLayoutManager(layoutManager);
	        // This first adapter wraps the still-empty list and gets no item listener; rows
	        // respond to taps only after loadColors installs its own adapter.
	        this.adapter = new PantoneAdapter(colors);
	        recyclerView.setAdapter(this.adapter);
	        searchButton.setOnClickListener(new SearchClickListener());
	        spinner.setOnItemSelectedListener(new SpinnerSelectListener());
	        fullScreenCheckBox.setOnCheckedChangeListener(new FullScreenCheckListener());
	        // The container must be looked up before reloadBanner, which adds the new banner view
	        // to it.
	        bannerContainer = (ViewGroup)findViewById(R.id.bannerContainer);
	        this.banner = this.reloadBanner();
	        this.banner.loadAD();
	    }
	    
	    
	    EditText editText;
	    CheckBox fullScreenCheckBox;
	    TextView colorInfoView;
	    Button searchButton;
	    Spinner spinner;
	    RecyclerView recyclerView;
	    LinearLayoutManager layoutManager;
	    PantoneAdapter adapter;
	    String[] colorNames;
	    ViewGroup bannerContainer;
	    BannerView banner;
	    /**
	     * Removes and destroys any existing banner before building a new one, so the container
	     * never holds two; on the first call banner is null and only the add happens.
	     */
	    private BannerView reloadBanner(){
	    	BannerView result = null;
	    	if(this.banner != null){
	            this.bannerContainer.removeView(this.banner);
	            this.banner.destroy();
	            this.banner = null;
	        }
	        result = new BannerView(this, ADSize.BANNER, "YOUR_APP_ID", "YOUR_BANNER_POS_ID");
	        result.setRefresh(30);
	        this.bannerContainer.addView(result);
	        return result;
	    }
	    /**
	     * Set by FullScreenCheckListener; when true, item taps also open showColorDialog.
	     */
	    boolean showFullScreen = false;
	    /**
	     * Spinner position last selected; 0 and 15 carry no fandeck and block searching.
	     */
	    int selectedIndex = 0;
	    /**
	     * Replaced on every loadColors call, and ItemClickHandler reads tapped positions from it,
	     * so it always matches the list behind the current adapter.
	     */
	    private ArrayList<PantoneColor> colors = new ArrayList<PantoneColor>();
	    private DatabaseService databaseService;
	    /**
	     * Runs the given query through the database service, wraps the result in a fresh adapter
	     * and attaches ItemClickHandler to that new adapter, since the listener belongs to the
	     * adapter instance.
	     */
	    public void loadColors(String sql){
	        colors = this.databaseService.queryColors(sql);
	        adapter = new PantoneAdapter(colors);
	        recyclerView.setAdapter(adapter);
	        adapter.notifyDataSetChanged();
	        adapter.setOnItemClickListener(new PanetoneActivity.ItemClickHandler());
	    }
	    
	    /**
	     * Builds the dialog from color_fullscreen, titles it with the current spinner entry and
	     * picks the text color with the same rule as the info bar.
	     */
	    private void showColorDialog(int red, int green,
				int blue, String details) {
			View colorView = LayoutInflater.from(this).inflate(R.layout.color_fullscreen, null, false);
			AlertDialog alertDialog = new AlertDialog.Builder(this).setView(colorView).create();
			alertDialog.setTitle(this.colorNames[this.selectedIndex]);
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					this.getString(R.string.back),
					new BackClickListener());
			TextView textView = (TextView)colorView.findViewById(R.id.color_tv);
			textView.setBackgroundColor(Color.rgb(red, green, blue));
			textView.setText(details);
			if((red > 200) && (green > 200) && (blue > 200)){
				textView.setTextColor(Color.BLUE);
			}else{
				textView.setTextColor(Color.WHITE);
			}
			alertDialog.show();
			// Applied after show() so the shown dialog window fills the screen.
			alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	    /**
	     * Matches language codes ending in zh, such as zh itself, to decide whether Chinese color
	     * names are added.
	     */
	    private boolean isChinese(){
	    	return getResources().getConfiguration().locale.getLanguage().endsWith("zh");
	    }
	    public void OnClickToClear(View view){
	        this.editText.setText("");
	    }
	    public void onClickBack(View view){
	    	finish();
	    }
	    
	    private void initDatabase() {
			this.databaseService = new DatabaseService(this);
		}
	    @Override
	    protected void onDestroy(){
	    	super.onDestroy();
	    	// The null check covers an activity destroyed before initDatabase ran.
	    	if(this.databaseService != null){
	    		this.databaseService.close();
	    		
	    	}
	    	// Stops the banner's 30-second refresh, which would otherwise keep this activity alive.
	    	if(this.banner != null){
	    		this.banner.destroy();
	    	}
	    	
	    }
	    class SearchClickListener implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				// Trimmed, so input made only of spaces counts as empty and the click does
				// nothing.
				String inputStr = PanetoneActivity.this.editText.getText().toString().trim();
				if((!inputStr.isEmpty()) && (PanetoneActivity.this.selectedIndex != 0)
						&& (PanetoneActivity.this.selectedIndex != 15)){
					StringBuffer buffer = new StringBuffer();
					buffer.append("select * from psc where fandeck_id =");
					// Uses the same position-to-fandeck mapping as the spinner: position 12 with
					// input Red gives fandeck_id =12 and name like '%Red%', while position 17
					// gives fandeck_id =16.
					if(PanetoneActivity.this.selectedIndex <= 15){
						buffer.append(PanetoneActivity.this.selectedIndex);
					}else{
						buffer.append(PanetoneActivity.this.selectedIndex - 1);
					}
					// escape quotes so the input stays inside the string literal
					buffer.append(" and name like ").append("'%").append(inputStr.replace("'", "''")).append("%'");
					PanetoneActivity.this.loadColors(buffer.toString());
				}
			}
	    	
	    }
	    class SpinnerSelectListener implements AdapterView.OnItemSelectedListener{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored before the switch, so a later search sees this position even for 0 and
				// 15, which load nothing and leave the previous list on screen.
				PanetoneActivity.this.selectedIndex = position;
				// positions 0 and 15 have no fandeck; after 15 the fandeck id is position - 1
				switch (position){
				case 0:
					break;
				case 1:
					PanetoneActivity.this.loadColors("select * from psc where fandeck_id=1");
					break;	
				case 2:
					PanetoneActivity.this.loadColors("select * from psc where fandeck_id=2");
					break;
				case 3:
					PanetoneActivity.this.loadColors("select * from psc where fandeck_id=3");
					break;
				case 4:
					PanetoneActivity.this.loadColors("select * from psc where fandeck_id=4");
					break;
				case 5:
					PanetoneActivity.this.loadColors("select * from psc where fandeck_id=5");
					break;
				case 6:
					PanetoneActivity.this.loadColors("select * from psc where fandeck_id=6");
					break;
				case 7:
					PanetoneActivity.this.loadColors("select * from psc where fandeck_id=7");
					break;
				case 8:
					PanetoneActivity.this.loadColors("select * from psc where fandeck_id=8");
					break;
				case 9:
					PanetoneActivity.this.loadColors("select * from psc where fandeck_id=9");
					break;
				case 10:
					PanetoneActivity.this.loadColors("select * from psc where fandeck_id=10");
					break;
				case 11:
					PanetoneActivity.this.loadColors("select * from psc where fandeck_id=11");
					break;
				case 12:
					PanetoneActivity.this.loadColors("select * from psc where fandeck_id=12");
					break;
				case 13:
					PanetoneActivity.this.loadColors("select * from psc where fandeck_id=13");
					break;
				case 14:
					PanetoneActivity.this.loadColors("select * from psc where fandeck_id=14");
					break;
				case 15:
					break;
				case 16:
					PanetoneActivity.this.loadColors("select * from psc where fandeck_id=15");
					break;
				case 17:
					PanetoneActivity.this.loadColors("select * from psc where fandeck_id=16");
					break;
				case 18:
					PanetoneActivity.this.loadColors("select * from psc where fandeck_id=17");
					break;
				case 19:
					PanetoneActivity.this.loadColors("select * from psc where fandeck_id=18");
					break;
				case 20:
					PanetoneActivity.this.loadColors("select * from psc where fandeck_id=19");
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
	    	
	    }
	    class FullScreenCheckListener implements CompoundButton.OnCheckedChangeListener{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only records the flag; it takes effect on the next item tap, not on the color
				// already shown.
				PanetoneActivity.this.showFullScreen = isChecked;
				if(isChecked){
					Util.getInstance(PanetoneActivity.this).showLongToast(PanetoneActivity.this.getString(R.string.ShowFullHint));
				}
			}
	    	
	    }
	    class BackClickListener implements DialogInterface.OnClickListener{

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
	    	
	    }
	    class ItemClickHandler implements PantoneAdapter.OnItemClickListener {
			@Override
	        public void onItemClick(View view, int position) {
				// Example: hex FF8000 parses to 16744448; masking and shifting give red 255, green
				// 128 and blue 0, so the text becomes the color's name plus (255,128,0).
				int rgb = Integer.parseInt(PanetoneActivity.this.colors.get(position).getHexValue(),16);  
				int red = (rgb&0x00ff0000)>>16;
	            int green = (rgb&0x0000ff00)>>8;
	            int blue = (rgb&0x000000ff);
	            StringBuffer buffer = new StringBuffer();
	            buffer.append(PanetoneActivity.this.colors.get(position).getName());
	            buffer.append(" (" + red + "," + green + "," + blue + ")");
	            System.out.println("red" + red + "," + green + "," + blue);
	            // The same index is read from MainActivity's Chinese and English name lists, so
	            // both lists must be ordered alike.
	            int index = MainActivity.findNearestColorIndex(red,green,blue);
	            if(isChinese()){
	            	buffer.append(" " + MainActivity.chineseNames.get(index) + "  " + MainActivity.englishNames.get(index));
	            }else{
	            	buffer.append(" " + MainActivity.englishNames.get(index));
	            }
	            
	            PanetoneActivity.this.colorInfoView.setText(buffer.toString());
	            PanetoneActivity.this.colorInfoView.setBackgroundColor(Color.rgb(red, green, blue));
	            // Blue text is used only when every channel exceeds 200, e.g. (230,230,210);
	            // (250,250,100) still gets white.
	            if((red > 200) && (green > 200) && (blue > 200)){
	            	PanetoneActivity.this.colorInfoView.setTextColor(Color.BLUE);
				}else{
					PanetoneActivity.this.colorInfoView.setTextColor(Color.WHITE);
				}
	            // The info bar is updated in every case; the dialog is an extra view of the same
	            // color and text.
	            if(PanetoneActivity.this.showFullScreen){
	            	PanetoneActivity.this.showColorDialog(red, green, blue, buffer.toString());
	            }
	        }
		}
	    
}
