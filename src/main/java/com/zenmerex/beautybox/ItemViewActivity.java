/*
 * Shows one stored item, chosen by the "id" intent extra, and lets the user record its opened
 * date, open the editor or delete it. fillTexts reads the item's row through DataBaseHandler and
 * fills the views; it runs on create, on restart and after a new opened date is saved. Every
 * database use opens the handler, works through a cursor, then closes both. Dates travel as
 * "yyyy-MM-dd" strings, and a year of 1900 is read as no date.
 */
package com.zenmerex.beautybox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class ItemViewActivity extends Activity {

	RelativeLayout m_mainLayout;
	HeaderView m_headerView;

	/**
	 * Row id from the "id" extra, or -1 when absent, in which case fillTexts shows nothing.
	 */
	int m_iID;

	DataBaseHandler m_dbHandler;
	View m_tmpView;

	/**
	 * Set to today in onCreate and used as the picker's starting date; onDateSet replaces them
	 * with the chosen date before it is saved.
	 */
	private int m_iYear;
	private int m_iMonth;
	private int m_iDay;

	/**
	 * Saves the picked opened date and recomputes the stored expiry as the earlier of manufacture
	 * plus expiry months and opened plus period-after-opening months; for example, made 2020-01-15
	 * with 12 months gives 2021-01-15, opened 2021-03-10 with 6 months gives 2021-09-10, so
	 * 2021-01-15 is kept.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					m_iYear = year;
					m_iMonth = monthOfYear;
					m_iDay = dayOfMonth;

					String paoDate = "1900-01-01";
					String defaultExpDate = "1900-01-01";
					Date dateExp = new Date();
					Date dateOpened = new Date();

					m_dbHandler.open();
					Cursor cursor = m_dbHandler.getItemData(m_iID);
					cursor.moveToFirst();

					// Columns as read here: 3 is the manufactured date string, 5 the expiry
					// months, 6 the after-opening months.
					String manufacturedDate = cursor.getString(3);
					int exp = cursor.getInt(5);
					int pao = cursor.getInt(6);

					// 제조일을 마지막으로 유통기한 갱신
					if (manufacturedDate.compareTo("1900-01-01") != 0 && exp != 0) {
						dateExp.setDate(1);	// where each setter normalizes at once, today's 29th-31st would roll setMonth over
						// Substring offsets assume "yyyy-MM-dd"; Date years count from 1900 and
						// months from 0.
						dateExp.setYear(Integer.parseInt(manufacturedDate.substring(0, 4)) - 1900);
						dateExp.setMonth(Integer.parseInt(manufacturedDate.substring(5, 7)) - 1);
						dateExp.setDate(Integer.parseInt(manufacturedDate.substring(8, 10)));
						Calendar cal = Calendar.getInstance();
						cal.setTime(dateExp);
						// Calendar clamps to the month's length, so 2020-01-31 plus one month
						// gives 2020-02-29.
						cal.add(Calendar.MONTH, exp);
						// Calendar.MONTH is 0-based, hence the +1 when formatting.
						String expiryDate = String.format("%04d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));

						defaultExpDate = expiryDate;
						dateExp = cal.getTime();
					}
					if (pao != 0) {
						dateOpened.setDate(1);
						// The picker's monthOfYear is already 0-based, matching Date.setMonth.
						dateOpened.setYear(year - 1900);
						dateOpened.setMonth(monthOfYear);
						dateOpened.setDate(dayOfMonth);
						Calendar cal = Calendar.getInstance();
						cal.setTime(dateOpened);
						cal.add(Calendar.MONTH, pao);

						paoDate = String.format("%04d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
						dateOpened = cal.getTime();
						// The == is true only while defaultExpDate still holds the interned
						// literal above, so when no manufacture-based expiry exists the
						// after-opening date is stored; otherwise whichever date is earlier wins.
						if (defaultExpDate == "1900-01-01" || dateExp.getTime() > dateOpened.getTime()) {
							defaultExpDate = paoDate;
						}
					}
					// Picked month index 2, day 10 of 2021 is stored as "2021-03-10".
					m_dbHandler.modifyOpenedDate(m_iID, String.format("%04d-%02d-%02d", m_iYear, m_iMonth + 1, m_iDay), paoDate, defaultExpDate);
					cursor.close();
					m_dbHandler.close();

					fillTexts();
				}
			};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_itemview);

		// 언어에 맞춰 텍스트 수정
		TextView textManufacture = (TextView) findViewById(R.id.textView_itemView_staticBrand);
		TextView textName = (TextView) findViewById(R.id.textView_itemView_staticName);
		TextView textExpiration = (TextView) findViewById(R.id.textView_itemView_staticExpiration);
		TextView textPAO = (TextView) findViewById(R.id.textView_itemView_staticPAO);
		TextView textMemo = (TextView) findViewById(R.id.textView_itemView_staticMemo);

		BeautyBoxApplication app = (BeautyBoxApplication) getApplicationContext();

		if (app.m_strLanguage.equals("ko")) {
			textManufacture.setText("브랜드");
			textName.setText("이름");
			textExpiration.setText("유통기한");
			textPAO.setText("개봉 후 유통기한");
			textMemo.setText("메모");
		} else {
			textManufacture.setText("Brand");
			textName.setText("Name");
			textExpiration.setText("Expiration");
			textPAO.setText("Period After Opening");
			textMemo.setText("Memo");
		}

		m_dbHandler = new DataBaseHandler(this);

		Calendar objTime = Calendar.getInstance();

		m_iYear = objTime.get(Calendar.YEAR);
		m_iMonth = objTime.get(Calendar.MONTH);
		m_iDay = objTime.get(Calendar.DAY_OF_MONTH);

		// 헤더 뷰 설정
		ImageView iv = (ImageView) findViewById(R.id.imageViewHeader_itemView);
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		// 50dp in pixels; at a density of 2.0 this gives 100 rows.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, displayMetrics);

		Bitmap bmpBG = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		int i, j;

		// Per-row decrement so each channel fades toward its lower value across the height; with
		// 100 rows, row 50 gets red 222 - (int)(50 * 0.39) = 203.
		float stepR = (222.0f - 183.0f) / height;
		float stepG = (43.0f - 3.0f) / height;

		float stepB = (98.0f - 58.0f) / height;

		// Every pixel is set one by one, width times height calls.
		for (i = 0; i < height; i++) {

			for (j = 0; j < width; j++) {
				bmpBG.setPixel(j, i, Color.rgb(222 - (int) (i * stepR), 43 - (int) (i * stepG), 98 - (int) (i * stepB)));
			}
		}
		// A vertical line at x = width - height, leaving 10 pixels at top and bottom; with a
		// height of 20 or less nothing is drawn.
		for (i = 10; i < height - 10; i++) {
			bmpBG.setPixel(width - height, i, Color.rgb(207, 87, 124));
		}
		iv.setImageBitmap(bmpBG);

		// 인텐트 내용 읽어오기
		Intent intent = getIntent();
		m_iID = intent.getIntExtra("id", -1);

		// 내용 채워넣기
		fillTexts();

		// 각종 버튼 설정
		ImageButton btnOpen = (ImageButton) findViewById(R.id.buttonOpened_itemView);
		btnOpen.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										m_tmpView = v;
										// Opens the date picker built in onCreateDialog case 0.
										showDialog(0);
									}
								});

		ImageButton btnDelete = (ImageButton) findViewById(R.id.buttonUsingComplete_itemView);
		btnDelete.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										showDialog(1);
									}
								});

		ImageButton btnBack = (ImageButton) findViewById(R.id.imageButton_itemView_back);
		btnBack.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										finish();
									}
								});

	}

	/**
	 * Reads the item's row and writes brand, name, formatted expiry and after-opening text,
	 * comment and thumbnail into the views; columns 7 and 8 hold the computed expiry and
	 * after-opening dates, 9 the comment and 13 the thumbnail path.
	 */
	public void fillTexts() {

		// 데이터 불러와서 텍스트에 뿌려준다

		if (m_iID != -1) {
			m_dbHandler.open();
			Cursor cursor = m_dbHandler.getItemData(m_iID);

			// With no matching row the views keep their current contents, but the cursor and
			// handler are still closed below.
			if (cursor.getCount() > 0) {

				cursor.moveToPosition(0);

				TextView textManufacture = (TextView) findViewById(R.id.textView_itemView_Manufacture);
				textManufacture.setText(cursor.getString(1));

				TextView textName = (TextView) findViewById(R.id.textView_itemView_Name);
				textName.setText(cursor.getString(2));

				ItemData itemData = new ItemData();

				String dateStr = cursor.getString(3);

				// Any length other than ten leaves these fields at 0 from ItemData's defaults.
				if (dateStr.length() == 10) {
					itemData.manufacturedDateYear = Integer.parseInt(dateStr.substring(0, 4));
					// Months stay 1-based here as stored, unlike the Calendar values used in
					// onDateSet.
					itemData.manufacturedDateMonth = Integer.parseInt(dateStr.substring(5, 7));
					itemData.manufacturedDateDay = Integer.parseInt(dateStr.substring(8, 10));
				}

				dateStr = cursor.getString(4);

				if (dateStr.length() == 10) {
					itemData.openedDateYear = Integer.parseInt(dateStr.substring(0, 4));
					itemData.openedDateMonth = Integer.parseInt(dateStr.substring(5, 7));
					itemData.openedDateDay = Integer.parseInt(dateStr.substring(8, 10));
				}

				itemData.expiry = cursor.getInt(5);
				itemData.pao = cursor.getInt(6);

				dateStr = cursor.getString(7);

				if (dateStr.length() == 10) {
					itemData.expiryDateYear = Integer.parseInt(dateStr.substring(0, 4));
					itemData.expiryDateMonth = Integer.parseInt(dateStr.substring(5, 7));
					itemData.expiryDateDay = Integer.parseInt(dateStr.substring(8, 10));
				}

				dateStr = cursor.getString(8);

				if (dateStr.length() == 10) {
					itemData.paoDateYear = Integer.parseInt(dateStr.substring(0, 4));
					itemData.paoDateMonth = Integer.parseInt(dateStr.substring(5, 7));
					itemData.paoDateDay = Integer.parseInt(dateStr.substring(8, 10));
				}

				TextView manufactured = (TextView) findViewById(R.id.textView_itemView_expiry);

				// These checks are separate ifs, so a later match overwrites an earlier one; with
				// no manufactured date, no expiry date and 12 expiry months, "-" is set and then
				// replaced by "12 months".
				if (manufactured != null) {
					if (itemData.manufacturedDateYear == 1900 && itemData.expiryDateYear == 1900) {
						manufactured.setText(String.format("-"));
					}

					if (itemData.manufacturedDateYear == 1900 && itemData.expiry > 0) {
						manufactured.setText(String.format("%02d months", itemData.expiry));
					}

					if (itemData.manufacturedDateYear != 1900 && itemData.expiryDateYear == 1900) {
						manufactured.setText(String.format("%d-%02d-%02d ~ ?", itemData.manufacturedDateYear, itemData.manufacturedDateMonth, itemData.manufacturedDateDay));
					}

					if (itemData.manufacturedDateYear != 1900 && itemData.expiryDateYear != 1900) {
						manufactured.setText(String.format("%d-%02d-%02d ~ %d-%02d-%02d", itemData.manufacturedDateYear, itemData.manufacturedDateMonth,
								itemData.manufacturedDateDay, itemData.expiryDateYear, itemData.expiryDateMonth, itemData.expiryDateDay));
					}
				}

				TextView opened = (TextView) findViewById(R.id.textView_itemView_PAO);

				if (opened != null) {
					if (itemData.openedDateYear == 1900 && itemData.paoDateYear == 1900) {
						opened.setText(String.format("-"));
					}

					if (itemData.openedDateYear != 1900 && itemData.paoDateYear == 1900) {
						opened.setText(String.format("%d-%d-%d ~ ?", itemData.openedDateYear, itemData.openedDateMonth, itemData.openedDateDay));
					}

					if (itemData.openedDateYear == 1900 && itemData.pao > 0) {
						opened.setText(String.format("%d months", itemData.pao));
					}

					if (itemData.openedDateYear != 1900 && itemData.paoDateYear != 1900) {
						// The bracketed suffix shows the after-opening period, e.g. [M06] for six
						// months.
						opened.setText(String.format("%d-%02d-%02d ~ %d-%02d-%02d [M%02d]", itemData.openedDateYear, itemData.openedDateMonth, itemData.openedDateDay,
								itemData.paoDateYear, itemData.paoDateMonth, itemData.paoDateDay, itemData.pao));
					}
				}

				TextView textComments = (TextView) findViewById(R.id.textView_itemView_comment);
				textComments.setText(cursor.getString(9));

				// 각종 버튼 설정
				ImageButton btnModify = (ImageButton) findViewById(R.id.buttonModify_itemView);
				// Edits made in EditItemActivity show up here through onRestart.
				btnModify.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// 수정할 액티비티를 실행
						Intent intent = new Intent(ItemViewActivity.this, EditItemActivity.class);
						intent.putExtra("id", m_iID);
						startActivity(intent);
					}
				});

				ImageView thumbnail = (ImageView) findViewById(R.id.imageView_itemView_image);

				// An empty path falls back to the bundled placeholder image.
				if (cursor.getString(13).length() > 0) {
					thumbnail.setImageBitmap(BitmapFactory.decodeFile(cursor.getString(13)));
				} else {
					thumbnail.setImageResource(R.drawable.icon_temp);
				}

			}

			cursor.close();
			m_dbHandler.close();

		}

	}

	@Override
	public void onRestart() {
		// Runs when returning to this screen after it was stopped, such as after editing, so
		// changed data is shown.
		super.onRestart();
		// 재시작시 내용 반영

		fillTexts();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// With showDialog the activity builds each id's dialog once and reuses it, so the picker
		// keeps the date it was first created with.
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = new DatePickerDialog(this, mDateSetListener, m_iYear, m_iMonth, m_iDay);
			break;
		case 1:
			dialog = new AlertDialog.Builder(this).setTitle("Confimation").setMessage("Are you sure delete this item?").setNegativeButton("No", new DialogInterface.OnClickListener() {
																												public void onClick(DialogInterface dialog, int which) {
																													dialog.dismiss();
																												}
																											}).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
																																			public void onClick(DialogInterface dialog, int which) {
																																				Toast.makeText(getApplicationContext(), "Item deleted", Toast.LENGTH_SHORT).show();
																																				// The thumbnail path must be read before the row is
																																				// deleted, since it is only stored in that row.
																																				if (m_dbHandler != null) {

																																					// 썸네일이 있다면 파일을 먼저 지우고
																																					m_dbHandler.open();
																																					Cursor cursor = m_dbHandler.getItemData(m_iID);
																																					
																																					if (cursor.getCount() > 0) {
																																						cursor.moveToPosition(0);
																																						String strFile = cursor.getString(13);
																																						if (strFile.length() > 0) {
																																							File file = new File(strFile);
																																							file.delete();
																																						}
																																					}
																																					
																																					cursor.close();
																																					m_dbHandler.close();
																																					
																																					// DB에서 지움 

																																					m_dbHandler.open();
																																					m_dbHandler.delete(m_iID);
																																					m_dbHandler.close();
																																				}
																																				dialog.dismiss();
																																				// Closes this screen, as the item it showed no
																																				// longer exists.
																																				finish();
																																			}
																																		}).show();
			break;
		}
		return dialog;
	}
}
