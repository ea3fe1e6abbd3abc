/*
 * Shows the user's stored items as a scrolling list built entirely in code, with a header bar, a
 * bottom bar, an ad banner and buttons for adding, searching and sorting. onCreate sizes every
 * view from the screen density, creates the database handler before the list so the first loadData
 * can query it, and wires the buttons once they exist. loadData reads every row matching the
 * current sort mode and keyword into ItemData objects in m_itemData, the same list ItemAdapter
 * renders, so each caller follows it with notifyDataSetChanged. The sort and search dialogs change
 * that query state and reload, onRestart reloads unchanged, and tapping a row opens
 * ItemViewActivity with that item's id.
 */
package com.zenmerex.beautybox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends Activity {
	/**
	 * Opened and closed around each query in loadData; it must exist before initItemListView runs,
	 * because that method loads data at once.
	 */
	DataBaseHandler m_dbHandler;
	
	RelativeLayout m_mainLayout;
	HeaderView m_headerView;
	TailView m_tailView;
	AdView m_admobView;	
	ImageButton m_addItemBtn;
	ImageButton m_sortBtn;
	ImageButton m_searchBtn;
	ImageButton m_homepageBtn;
	
	Calendar m_today;
	
	Bitmap m_bmpCrosshair;
	
    /**
     * Rebuilt by loadData with one slot per cursor row; each entry is also appended to m_itemData,
     * so both hold the same objects.
     */
    ItemData m_data[];	
    /**
     * Shared with ItemAdapter by reference: loadData clears and refills this list in place rather
     * than replacing it, which is why notifyDataSetChanged is enough to refresh the screen.
     */
    ArrayList<ItemData> m_itemData;

    ItemAdapter m_adapter;
    /**
     * Starts at 0 until the sort dialog stores 1 (name), 2 (brand) or 3 (expiration); it is passed
     * unchanged to getAllItem on every load.
     */
    private int m_iSortBy = 0;	// sort by
    /**
     * Search text passed to getAllItem; set by the search dialog's submit button and reset to
     * empty by its show-all button.
     */
    private String m_strKeyword = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);	
        
        m_today = Calendar.getInstance();
        
        // A window feature has to be requested before content is set, and setContentView runs only
        // at the end of this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // display size
	    Display display = getWindowManager().getDefaultDisplay();
	    DisplayMetrics metrics = new DisplayMetrics();
	    display.getMetrics(metrics);		
	    
	    int width = metrics.widthPixels;
	    // Converts dp to pixels for this screen; at a density of 2.0, 50 dp gives 100 px, the
	    // tail's 70 dp gives 140 px and the 10 dp margin below gives 20 px.
	    int headerHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics);
	    int tailHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, metrics);
	    
	    int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
	    
	    // layout
	    m_mainLayout = new RelativeLayout(this);
	    m_mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	       
		// header view
		initHeaderView(width, headerHeight);
		
	    // tail view
	    initTailView(width, tailHeight);
				
	    // dbHandler
        m_dbHandler = new DataBaseHandler(this);
	    
	    // item list view
	    initItemListView(headerHeight, tailHeight);
	    
	    // add item button
	    initAddItemButton(margin, margin, headerHeight, headerHeight - margin*2);
	    
	    // homepage button
	    initHomepageButton(margin, margin, tailHeight - margin*2, tailHeight - margin*2);
	    
	    // sortby
	    m_sortBtn.setOnClickListener(
				new View.OnClickListener() {
		    		// Id 0 is the sort dialog in onCreateDialog. m_sortBtn and m_searchBtn are
		    		// only created inside initAddItemButton, so these listeners must be set after
		    		// that call.
		    		public void onClick(View v) {
		    			showDialog(0);
		            }
		    	}
			);
	    
	    // search
	    m_searchBtn.setOnClickListener(
				new View.OnClickListener() {
		    		// Id 1 is the search dialog in onCreateDialog.
		    		public void onClick(View v) {
		    			showDialog(1);
		            }
		    	}
			);
		
	    // admob
	    initAdmobView(width, tailHeight);
	    
	    // The layout is attached only after every child was added; the ad view, added last, draws
	    // over the tail view because both align to the parent bottom and later children draw on
	    // top.
	    setContentView(m_mainLayout);
    }    
    
    /**
     * Releases the ad view before the activity itself is torn down.
     */
    public void onDestroy(){
    	m_admobView.destroy();
    	super.onDestroy();
    }
    
    /**
     * Builds one of three dialogs by id: 0 sorts, 1 searches, 99 shows app information; any other
     * id returns null. The language stored on the application picks Korean labels for "ko" and
     * English otherwise, and both branches behave the same.
     */
    @Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
    	// The cast throws ClassCastException unless the application object is a
    	// BeautyBoxApplication.
    	final BeautyBoxApplication app = (BeautyBoxApplication) getApplicationContext();
    	
		switch(id) {
		case 0:
			if(app.m_strLanguage.equals("ko")){
				final String[] items = {"이름", "브랜드", "남은 날짜"};
				// No row is preselected (-1). Choosing row 0, 1 or 2 stores sort mode 1, 2 or 3,
				// which keeps 0 as the unsorted starting value; the list is then reloaded and the
				// dialog closed.
				dialog = new AlertDialog.Builder(MainActivity.this)
					.setTitle("정렬 순 ")				
					.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) {
						    	String msg = "";
						    	switch(which) {
						    	case 0:
						    		msg = "이름 순 정렬";
						    		m_iSortBy = 1;
						    		break;
						    	case 1:
						    		msg = "브랜드 이름 순 정렬";
						    		m_iSortBy = 2;
						    		break;
						    	case 2:
						    		msg = "남은 날짜 순 정렬";
						    		m_iSortBy = 3;
						    		break;
						    	}
						    	Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

						    	// Reloading with the new sort mode before notifying the adapter
						    	// makes the list redraw in the new order.
						    	loadData();
						    	MainActivity.this.m_adapter.notifyDataSetChanged();
						    	dialog.dismiss();
					    }
					}).show();
			}
			else{
				final String[] items = {"Name", "Brand", "Expiration"};
				// Same behaviour as the Korean branch above, with English labels and toasts.
				dialog = new AlertDialog.Builder(MainActivity.this)
					.setTitle("Sort by ")
					.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) {
						    	String msg = "";
						    	switch(which) {
						    	case 0:
						    		msg = "Sort by name";
						    		m_iSortBy = 1;
						    		break;
						    	case 1:
						    		msg = "Sort by brand";
						    		m_iSortBy = 2;
						    		break;
						    	case 2:
						    		msg = "Sort by expiration";
						    		m_iSortBy = 3;
						    		break;
						    	}
						    	Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	
						    	loadData();
						    	MainActivity.this.m_adapter.notifyDataSetChanged();
						    	dialog.dismiss();
					    }
					}).show();
			}
			break;
		case 1:
			if(app.m_strLanguage.equals("ko")){
				// The buttons below read this field; the listeners capture it, so it must be
				// final.
				final EditText editKeyword = new EditText(this);
				dialog = new AlertDialog.Builder(MainActivity.this)
				.setTitle("찾기")
				.setView(editKeyword)
				.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Closes without touching the keyword or reloading, so the list keeps its
						// current filter.
						dialog.dismiss();
					}
				})
				.setNeutralButton("전체 보기", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Clearing both the keyword and the field means the next load is
						// unfiltered and the field is empty if the dialog is shown again.
						MainActivity.this.m_strKeyword = "";
						editKeyword.setText("");
						loadData();
				    	MainActivity.this.m_adapter.notifyDataSetChanged();
				    	dialog.dismiss();
					}
				})
				.setPositiveButton("찾아줘~", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The raw field text becomes the keyword without trimming; an empty field
						// gives the same empty keyword as the show-all button.
						MainActivity.this.m_strKeyword = editKeyword.getText().toString();
						Toast.makeText(getApplicationContext(), "Search : " + m_strKeyword, Toast.LENGTH_SHORT).show();
						loadData();
				    	MainActivity.this.m_adapter.notifyDataSetChanged();
				    	dialog.dismiss();
					}
				}).show();
			}
			else{
				
				// English version of the search dialog above, with the same three button
				// behaviours.
				final EditText editKeyword = new EditText(this);
				dialog = new AlertDialog.Builder(MainActivity.this)
				.setTitle("Search")
				.setView(editKeyword)
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				})
				.setNeutralButton("All item", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						MainActivity.this.m_strKeyword = "";
						editKeyword.setText("");
						loadData();
				    	MainActivity.this.m_adapter.notifyDataSetChanged();
				    	dialog.dismiss();
					}
				})
				.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						MainActivity.this.m_strKeyword = editKeyword.getText().toString();
						Toast.makeText(getApplicationContext(), "Search : " + m_strKeyword, Toast.LENGTH_SHORT).show();
						loadData();
				    	MainActivity.this.m_adapter.notifyDataSetChanged();
				    	dialog.dismiss();
					}
				}).show();
			}
			break;
		case 99:
			if(app.m_strLanguage.equals("ko")){
				// Information dialog opened from the options menu; only its text differs between
				// the two languages.
				dialog = new AlertDialog.Builder(MainActivity.this)
					.setTitle("정보")
					.setMessage("BeautyBox version : 0.9.1.16" +
							"\n  - 0.9.1.16 - 한글화 [2012-11-22]" +
							"\n - 0.9.1.14 - initail release [2012-10-29]" +
							"\n\nContact information : contact@beautybox.example")
					.setNegativeButton("Close", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int whichButton) {
				          // Canceled.
				        	dialog.dismiss();
				        }
				    })
				    .show();
			}
			else{
				dialog = new AlertDialog.Builder(MainActivity.this)
					.setTitle("Information")
					.setMessage("BeautyBox version : 0.9.1.16" +
							"\n  - 0.9.1.16 - korean localization [2012-11-22]" +
							"\n - 0.9.1.14 - initail release [2012-10-29]" +
							"\n\nContact information : contact@beautybox.example")
					.setNegativeButton("Close", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int whichButton) {
				          // Canceled.
				        	dialog.dismiss();
				        }
				    })
				    .show();
			}
			break;
		}
		// Every branch has already called show(), so the dialog is on screen when it is returned.
		return dialog;
	}
    
    /**
     * Only the first item of the inflated menu gets a listener, and it opens the information
     * dialog (id 99).
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // add listener    
        menu.getItem(0).setOnMenuItemClickListener(
   		    new MenuItem.OnMenuItemClickListener() {
   		            public boolean onMenuItemClick(MenuItem item) {
   		                showDialog(99);
   		                // Returning false leaves the click unconsumed, so other handlers may still
   		                // act on it.
   		                return false;
   		            }
   		        }
   		    );
        return true;
    }
    
    /**
     * Re-reads all matching rows into m_itemData using the current m_iSortBy and m_strKeyword.
     * Columns read: 0 id, 1 brand, 2 name, 3 manufactured date, 4 opened date, 5 expiry, 6 PAO, 7
     * expiry date, 8 PAO date, 12 wanted due date and 13 thumbnail path. It does not notify the
     * adapter; callers do that afterwards.
     */
    private void loadData(){
    	// Cleared first, so a query that returns no rows leaves an empty list on screen.
    	m_itemData.clear();
    	
    	m_dbHandler.open();
    	Cursor cursor = m_dbHandler.getAllItem(m_iSortBy, m_strKeyword);
    	
    	int itemCnt = 0;    	
    	// Sized from the row count so itemCnt can index it directly while stepping through the
    	// cursor.
    	m_data = new ItemData[cursor.getCount()];
    	
    	while(cursor.moveToNext()) {
	    	// set item data
	    	m_data[itemCnt] = new ItemData();
	    			
	    	// id
	    	m_data[itemCnt].id = cursor.getInt(0);
			
			// brand
			m_data[itemCnt].strBrand = cursor.getString(1);
			
			// product name
			m_data[itemCnt].strName = cursor.getString(2);
			
			// manufactured date
			String dateStr = cursor.getString(3);
			
			// Strings shorter than YYYY-MM-DD are replaced by the 1900-01-01 literal; the
			// reference comparison below is false for that same literal, so the parse is skipped
			// and the fields keep the values a new ItemData starts with.
			if(dateStr.length() < 10)
				dateStr = "1900-01-01";
			
			if(dateStr != "1900-01-01"){
				// Fixed positions of YYYY-MM-DD: characters 0-3 year, 5-6 month, 8-9 day, so
				// "2012-11-22" gives 2012, 11 and 22. Non-digits in those positions make parseInt
				// throw NumberFormatException.
				m_data[itemCnt].manufacturedDateYear = Integer.parseInt(dateStr.substring(0, 4));
				m_data[itemCnt].manufacturedDateMonth = Integer.parseInt(dateStr.substring(5, 7));
				m_data[itemCnt].manufacturedDateDay = Integer.parseInt(dateStr.substring(8, 10));
			}
			
			// opened date
			dateStr = cursor.getString(4);
			
			// The opened date gets the same length check and sentinel handling as the manufactured
			// date.
			if(dateStr.length() < 10)
				dateStr = "1900-01-01";
			
			if(dateStr != "1900-01-01"){
				m_data[itemCnt].openedDateYear = Integer.parseInt(dateStr.substring(0, 4));
				m_data[itemCnt].openedDateMonth = Integer.parseInt(dateStr.substring(5, 7));
				m_data[itemCnt].openedDateDay = Integer.parseInt(dateStr.substring(8, 10));
			}
			
			// expiry
			m_data[itemCnt].expiry = cursor.getInt(5);
			
			// PAO
			m_data[itemCnt].pao = cursor.getInt(6);
			
			// expiry date
			dateStr = cursor.getString(7);
			// Unlike columns 3 and 4, this value gets no length check, so substring expects at
			// least 10 characters here.
			if(dateStr != "1900-01-01"){
				m_data[itemCnt].expiryDateYear = Integer.parseInt(dateStr.substring(0, 4));
				m_data[itemCnt].expiryDateMonth = Integer.parseInt(dateStr.substring(5, 7));
				m_data[itemCnt].expiryDateDay = Integer.parseInt(dateStr.substring(8, 10));
			}
			
			// pao date
			dateStr = cursor.getString(8);
			// The PAO date is parsed the same way, likewise expecting a full 10-character value.
			if(dateStr != "1900-01-01"){
				m_data[itemCnt].paoDateYear = Integer.parseInt(dateStr.substring(0, 4));
				m_data[itemCnt].paoDateMonth = Integer.parseInt(dateStr.substring(5, 7));
				m_data[itemCnt].paoDateDay = Integer.parseInt(dateStr.substring(8, 10));
			}
			
			// thumbnail path
			m_data[itemCnt].strThumbnailPath = cursor.getString(13);
			
			// get wanted due date
			m_data[itemCnt].defaultExpDate = cursor.getString(12);
			// Column 12 is normalised like the dates above; only a 10-character value goes on to
			// the day count.
			if(m_data[itemCnt].defaultExpDate.length() < 10)
				m_data[itemCnt].defaultExpDate = "1900-01-01";
			
			if(m_data[itemCnt].defaultExpDate != "1900-01-01" && m_data[itemCnt].defaultExpDate.length() == 10){
				// Both calendars start from the current moment and only the year, month and day of
				// calExp are replaced, so both share the same time of day and their difference is
				// close to a whole number of days.
				Calendar calToday = Calendar.getInstance();
				Calendar calExp = Calendar.getInstance();
				calExp.set(Calendar.YEAR, Integer.parseInt(m_data[itemCnt].defaultExpDate.substring(0, 4)));
				// Calendar.MONTH is zero-based, so a stored month of 11 is set as 10.
				calExp.set(Calendar.MONTH, Integer.parseInt(m_data[itemCnt].defaultExpDate.substring(5, 7))-1);
				calExp.set(Calendar.DATE, Integer.parseInt(m_data[itemCnt].defaultExpDate.substring(8, 10)));
				
				// A positive value counts whole days since the wanted date has passed, and a
				// negative value counts days still left.
				// Dividing by 86,400,000 ms truncates toward zero, so a date 2.5 days ahead gives
				// -2 and one 1.5 days past gives 1.
				if(calToday.getTime().getTime() > calExp.getTime().getTime())
					m_data[itemCnt].overdueDays = (int) ((calToday.getTime().getTime() - calExp.getTime().getTime()) / (60*60*1000*24));
				else
					m_data[itemCnt].overdueDays = -(int) ((calExp.getTime().getTime() - calToday.getTime().getTime()) / (60*60*1000*24));
			}
			
			// The same object goes into the array and into the list the adapter shows.
			m_itemData.add(m_data[itemCnt]);
			itemCnt++;
		}
    	
		m_dbHandler.close();
		cursor.close();
    }
    
    /**
     * Runs when the activity comes back after being stopped, for example after returning from the
     * screens started here, so changes made there show up in the list.
     */
    @Override
    public void onRestart()
    {
    	super.onRestart();
    	loadData();
    	m_adapter.notifyDataSetChanged();
    }
    
    /**
     * Pins the header to the top of the layout at the full screen width.
     */
    private void initHeaderView(int width, int height){
		m_headerView = new HeaderView(this, width, height);
		LayoutParams prm = new RelativeLayout.LayoutParams(width, height);
	    prm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		m_mainLayout.addView(m_headerView, prm);
    }
    
    /**
     * Pins the tail bar to the bottom of the layout at the full screen width.
     */
    private void initTailView(int width, int height){
		m_tailView = new TailView(this, width, height);
		LayoutParams prm = new RelativeLayout.LayoutParams(width, height);
	    prm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		m_mainLayout.addView(m_tailView, prm);
    }
    
    /**
     * Requests a standard banner right away and places it at the bottom with the same width and
     * height as the tail bar.
     */
    private void initAdmobView(int width, int height){
		m_admobView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID"); // an AdView, publisher id
		AdRequest adRequest = new AdRequest();
		m_admobView.loadAd(adRequest);
		LayoutParams prm = new RelativeLayout.LayoutParams(width, height);
		prm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		m_mainLayout.addView(m_admobView, prm);
    }
    
    /**
     * Creates all three top-right buttons, not only the add button: add, search and sort, each a
     * square of width by width, placed right to left by right margins of 0, width and 2 × width.
     * From onCreate at density 2.0, width is 100 px, so they sit 0, 100 and 200 px from the right
     * edge, each padded by x = 20 px.
     */
    private void initAddItemButton(int x, int y, int width, int height){
    	m_addItemBtn = new ImageButton(this);
    	m_addItemBtn.setBackgroundColor(Color.TRANSPARENT);
    	m_addItemBtn.setImageResource(R.drawable.ic_action_new);
    	m_addItemBtn.setScaleType(ImageView.ScaleType.FIT_XY);
    	m_addItemBtn.setFadingEdgeLength(0);
    	m_addItemBtn.setPadding(x, x, x, x);
    	
	    m_addItemBtn.setOnClickListener(
	        	new ImageButton.OnClickListener() {
	        		// Opens EditItemActivity with no extras; the list picks up the result through
	        		// onRestart when this activity comes back.
	        		public void onClick(View v) {
	        			Intent intent = new Intent(MainActivity.this, EditItemActivity.class);
	        			startActivity(intent);
	        		}
	        	}
        	);
	    
    	LayoutParams prm = new RelativeLayout.LayoutParams(width, width);
	    prm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    prm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    
	    prm.topMargin = 0;
	    prm.rightMargin = 0;
		m_mainLayout.addView(m_addItemBtn, prm);
		
		// search
		m_searchBtn = new ImageButton(this);
		m_searchBtn.setBackgroundColor(Color.TRANSPARENT);
    	m_searchBtn.setImageResource(R.drawable.ic_action_search);
    	m_searchBtn.setScaleType(ImageView.ScaleType.FIT_XY);
    	m_searchBtn.setFadingEdgeLength(0);
    	m_searchBtn.setPadding(x, x, x, x);
    	
    	LayoutParams prmSearchBtn = new RelativeLayout.LayoutParams(width, width);
    	prmSearchBtn.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	prmSearchBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    
    	prmSearchBtn.topMargin = 0;
    	prmSearchBtn.rightMargin = width;
		m_mainLayout.addView(m_searchBtn, prmSearchBtn);
		
		// sort by
		m_sortBtn = new ImageButton(this);
		m_sortBtn.setBackgroundColor(Color.TRANSPARENT);
		m_sortBtn.setImageResource(R.drawable.ic_action_sort_by_size);

		m_sortBtn.setScaleType(ImageView.ScaleType.FIT_XY);
		m_sortBtn.setFadingEdgeLength(0);
		m_sortBtn.setPadding(x, x, x, x);

    	LayoutParams prmSortBtn = new RelativeLayout.LayoutParams(width, width);
    	prmSortBtn.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	prmSortBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    
    	prmSortBtn.topMargin = 0;
    	prmSortBtn.rightMargin = width*2;
		m_mainLayout.addView(m_sortBtn, prmSortBtn);
    }
    
    /**
     * Places the launcher icon at the bottom left, with x as the bottom margin and y as the left
     * margin. From onCreate both are the 10 dp margin and the size is the tail height minus two
     * margins, 140 − 40 = 100 px at density 2.0.
     */
    public void initHomepageButton(int x, int y, int width, int height){
    	m_homepageBtn = new ImageButton(this);
    	m_homepageBtn.setBackgroundColor(Color.TRANSPARENT);
    	m_homepageBtn.setImageResource(R.drawable.ic_launcher);
    	m_homepageBtn.setScaleType(ImageView.ScaleType.FIT_XY);
    	m_homepageBtn.setFadingEdgeLength(0);
    	m_homepageBtn.setPadding(0, 0, 0, 0);
	    
    	LayoutParams prm = new RelativeLayout.LayoutParams(width, height);
	    
	    prm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    prm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    
	    prm.bottomMargin = x;
	    prm.leftMargin = y;
	    
		m_mainLayout.addView(m_homepageBtn, prm);
    }
    
    /**
     * Must run after m_dbHandler exists, because it loads data immediately. The list spans the
     * width, starting below the header through topMargin and keeping the tail height as its bottom
     * margin.
     */
    private void initItemListView(int topMargin, int bottomMargin){    	
		m_itemData = new ArrayList<ItemData>();
		
		// load data
		loadData();
		
		// The adapter wraps m_itemData itself, so later loadData calls become visible after
		// notifyDataSetChanged.
		m_adapter = new ItemAdapter(this, R.layout.item4, m_itemData);
        ListView contentsView = new ListView(this);
        
       	contentsView.setAdapter(m_adapter);
       	contentsView.setOnItemClickListener(new ListViewItemClickListener());
        
        LayoutParams prm = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        prm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        prm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        prm.topMargin = topMargin;
        prm.bottomMargin = bottomMargin;
        
        m_mainLayout.addView(contentsView, prm);        
    }
    
    /**
     * Binds each ItemData to a row of layout item4: brand, name, two date lines, a thumbnail and a
     * days badge.
     */
    private class ItemAdapter extends ArrayAdapter<ItemData> {
        /**
         * Same list object as m_itemData in the activity.
         */
        private ArrayList<ItemData> items;
        public ItemAdapter(Context context, int viewResourceID, ArrayList<ItemData> items) {
                super(context, viewResourceID, items);
                this.items = items;
        }
        
        @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // Reuses the recycled row when one is passed in and inflates item4 only otherwise.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater) MainActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.item4, null);
                }
                ItemData d = items.get(position);
                if (d != null) {

    				// brand
                        TextView vendor = (TextView) v.findViewById(R.id.vendortext);
                        if (vendor != null) {
                        	vendor.setText(d.strBrand);                            
                        }
                        
                        // product name
                        TextView name = (TextView) v.findViewById(R.id.nametext);
                        if (name != null) {
                        	name.setText(d.strName);
                        }
                        
                        // manufactued 
                        TextView manufactured = (TextView) v.findViewById(R.id.manufactureddatetext);
                        
                        // The four checks below are separate ifs, not else-ifs, so a later match
                        // overwrites an earlier one; a year of 1900 means the date is unset. With
                        // no manufactured date, no expiry date and expiry 6, the first check sets
                        // the dash text and the third replaces it with the 6-month text. If none
                        // match, the view keeps the text it already had.
                        BeautyBoxApplication app = (BeautyBoxApplication) getApplicationContext();
                		if(app.m_strLanguage.equals("ko")){
	                        if (manufactured != null) {
	                        	if(d.manufacturedDateYear == 1900 && d.expiryDateYear == 1900){
	                        		manufactured.setText(String.format("유통기한 : -"));
	                        	}
	                        	if(d.manufacturedDateYear != 1900 && d.expiryDateYear == 1900){
	                        		manufactured.setText(String.format("유통기한 : %04d-%02d-%02d ~ ?",
	                				    		d.manufacturedDateYear,
	                				    		d.manufacturedDateMonth,
	                				    		d.manufacturedDateDay
	                				    		));
	                        	}
	                        	if(d.manufacturedDateYear == 1900 && d.expiry > 0){
	                        		manufactured.setText(String.format("유통기한 : %d 개월", d.expiry));
	                        	}
	                        	if(d.manufacturedDateYear != 1900 && d.expiryDateYear != 1900){
		                        	manufactured.setText(String.format(
		                        			"유통기한 : %04d-%02d-%02d ~ %04d-%02d-%02d",
		                				    		d.manufacturedDateYear,
		                				    		d.manufacturedDateMonth,
		                				    		d.manufacturedDateDay,
		                				    		d.expiryDateYear,
		                				    		d.expiryDateMonth,
		                				    		d.expiryDateDay
		                				    		));
	                        	}
	                        }
	                        
	        				// opened date
	        				TextView opened = (TextView) v.findViewById(R.id.openeddatetext);
	                        // The same four overlapping checks for the opened date and PAO, with
	                        // the PAO month count appended in the final form, e.g. [M12].
	                        if (opened != null) {
	                        	if(d.openedDateYear == 1900 && d.paoDateYear == 1900){
	                        		opened.setText(String.format("개봉후 유통기한 : -"));
	                        	}
	                        	if(d.openedDateYear != 1900 && d.paoDateYear == 1900){
	                        		opened.setText(String.format("개봉후 유통기한 : %04d-%02d-%02d ~ ?",
	                				    		d.openedDateYear,
	                				    		d.openedDateMonth,
	                				    		d.openedDateDay
	                				    		));
	                        	}
	                        	if(d.openedDateYear == 1900 && d.pao > 0){
	                        		opened.setText(String.format("개봉후 유통기한 : %d 개월", d.pao));
	                        	}
	                        	if(d.openedDateYear != 1900 && d.paoDateYear != 1900){
			                       	opened.setText(String.format(
			                       			"개봉후 유통기한 : %04d-%02d-%02d ~ %04d-%02d-%02d [M%d]",
			                				    	d.openedDateYear,
			                				    	d.openedDateMonth,
			                				    	d.openedDateDay,
			                						d.paoDateYear,
			                						d.paoDateMonth,
			                						d.paoDateDay,
			                						d.pao
			                						));
	                        	}
	                        }
                		}
                		else{
	                        // English labels with the same check order and overwrite behaviour as
	                        // the Korean branch.
	                        if (manufactured != null) {
	                        	if(d.manufacturedDateYear == 1900 && d.expiryDateYear == 1900){
	                        		manufactured.setText(String.format("Exp. : -"));
	                        	}
	                        	if(d.manufacturedDateYear != 1900 && d.expiryDateYear == 1900){
	                        		manufactured.setText(String.format("Exp. : %04d-%02d-%02d ~ ?",
	                				    		d.manufacturedDateYear,
	                				    		d.manufacturedDateMonth,
	                				    		d.manufacturedDateDay
	                				    		));
	                        	}
	                        	if(d.manufacturedDateYear == 1900 && d.expiry > 0){
	                        		manufactured.setText(String.format("Exp. : %d months", d.expiry));
	                        	}
	                        	if(d.manufacturedDateYear != 1900 && d.expiryDateYear != 1900){
		                        	manufactured.setText(String.format(
		                        			"Exp. : %04d-%02d-%02d ~ %04d-%02d-%02d",
		                				    		d.manufacturedDateYear,
		                				    		d.manufacturedDateMonth,
		                				    		d.manufacturedDateDay,
		                				    		d.expiryDateYear,
		                				    		d.expiryDateMonth,
		                				    		d.expiryDateDay
		                				    		));
	                        	}
	                        }
	                        
	        				// opened date
	        				TextView opened = (TextView) v.findViewById(R.id.openeddatetext);
	                        if (opened != null) {
	                        	if(d.openedDateYear == 1900 && d.paoDateYear == 1900){
	                        		opened.setText(String.format("PAO : -"));
	                        	}
	                        	if(d.openedDateYear != 1900 && d.paoDateYear == 1900){
	                        		opened.setText(String.format("PAO : %04d-%02d-%02d ~ ?",
	                				    		d.openedDateYear,
	                				    		d.openedDateMonth,
	                				    		d.openedDateDay
	                				    		));
	                        	}
	                        	if(d.openedDateYear == 1900 && d.pao > 0){
	                        		opened.setText(String.format("PAO : %d months", d.pao));
	                        	}
	                        	if(d.openedDateYear != 1900 && d.paoDateYear != 1900){
			                       	opened.setText(String.format(
			                       			"PAO : %04d-%02d-%02d ~ %04d-%02d-%02d [M%d]",
			                				    	d.openedDateYear,
			                				    	d.openedDateMonth,
			                				    	d.openedDateDay,
			                						d.paoDateYear,
			                						d.paoDateMonth,
			                						d.paoDateDay,
			                						d.pao
			                						));
	                        	}
	                        }
                		}
                        
                        // thumbnail
                        ImageView thumbnail = (ImageView) v.findViewById(R.id.imageView_item2_thumbNail);
                        // A non-empty path is decoded from its file on every bind; an empty path
                        // shows the placeholder icon instead.
                        if(d.strThumbnailPath.length() > 0){
                        	thumbnail.setImageBitmap(BitmapFactory.decodeFile(d.strThumbnailPath));
                        }
                        else{
                        	thumbnail.setImageResource(R.drawable.icon_temp);
                        }
                        
                        // due date
                        TextView leftDays = (TextView) v.findViewById(R.id.textView_item2_leftDays);
                        ImageView leftDaysBG = (ImageView) v.findViewById(R.id.imageView_item2_DDay);
                        // No badge when neither target date is set. A positive overdueDays is
                        // shown with a leading "+"; otherwise the remaining days
                        // are shown without a sign.
                        if(d.expiryDateYear == 1900 && d.paoDateYear == 1900){
                        	// haven't set due date
                        	leftDaysBG.setBackgroundColor(Color.WHITE);
                        	leftDays.setText("");
                        }
                        else if(d.overdueDays > 0){                       	
                        	// A red background marks items already past their wanted due date.
                        	leftDaysBG.setBackgroundColor(0xFFE72020);
                        	leftDays.setText("+" + d.overdueDays);
                        }
                        else{
                        	// A pale background marks days still left; an overdueDays of 0 also
                        	// lands here and shows "0".
                        	leftDaysBG.setBackgroundColor(0xFFF5D9D9);
                        	leftDays.setText("" + -d.overdueDays);
                        }
                }
                return v;
                }
    }
		
	/**
	 * Maps a tapped row back through m_itemData, which has the adapter's order, and opens
	 * ItemViewActivity with the item's database id under the extra key "id".
	 */
	private class ListViewItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final int page_id = m_itemData.get(position).id;
			
			Intent intent = new Intent( MainActivity.this, ItemViewActivity.class ); 
			intent.putExtra("id", page_id);
			startActivity(intent);
		}
	}
}
