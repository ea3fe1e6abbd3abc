/*
 * Lets the user create a product record or edit an existing one, depending on the "id" intent
 * extra, where -1 means a new record. onCreate sets the labels for the app's language, wires the
 * date fields, camera and gallery buttons, and loads the stored row when editing. Both image paths
 * end at request code 100 in onActivityResult, which saves the returned bitmap as a JPEG thumbnail
 * and holds its path until saving. The save button works out the expiry and opened-expiry dates
 * from the entered dates and month counts, then inserts or modifies the row and finishes.
 */
package com.zenmerex.beautybox;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

public class EditItemActivity extends Activity {
	
	/**
	 * data members
	 */
	HeaderView m_headerView;
	RelativeLayout m_mainLayout;
	DataBaseHandler m_dbHandler = null;
	EditText m_editTextManufacture = null;
	EditText m_editTextName = null;
	EditText m_editTextMfDate = null;
	EditText m_editTextExpDate = null;
	EditText m_editTextOpnDate = null;
	EditText m_editTextPAOpnDate = null;
	EditText m_editTextCmt = null;
	ImageButton m_buttonStartCamera = null;
	ImageButton m_buttonGetImageFromAlbum = null;
	ImageView m_imageViewImage = null;
	TextView m_textManufacture = null;
	TextView m_textName = null;
	TextView m_textImage = null;
	TextView m_textProductionDate = null;
	TextView m_textExpiration = null;
	TextView m_textMonths = null;
	TextView m_textOpened = null;
	TextView m_textPAO = null;
	TextView m_textMonths2 = null;
	TextView m_textMemo = null;
	FileHandler m_fileHandler = null;
	/**
	 * Path of the image stored on the record being edited, read in fillEditBox; used at save time
	 * to delete that file or keep it.
	 */
	String m_imageFileName = "";
	/**
	 * Path of the newest thumbnail written during this screen's life; it is what insert or modify
	 * stores.
	 */
	String m_tmpImageFileName = "";
	
	/**
	 * File URI that the camera writes its full-size capture to; the crop request for code 101
	 * reads it back.
	 */
	private Uri m_fileUri = null;
	private int m_iYear;
	private int m_iMonth;
	private int m_iDay;
	/**
	 * Capture target and thumbnail target, reset on each camera or gallery click; the thumbnail
	 * name carries the click time in milliseconds so each pick gets its own file.
	 */
	private String m_fileName = "";
	private String m_thumbnailFileName = "";
	/**
	 * Record id from the intent; -1 selects insert on save, any other value selects modify.
	 */
	int m_iID;
	/**
	 * The date field that last gained focus, so the single shared date listener knows which field
	 * to fill.
	 */
	View m_tmpView;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_itemedit);
		
		if( m_textManufacture == null ) {
			m_textManufacture = (TextView)findViewById(R.id.textView_itemedit_Manufacture);
		}
		if( m_textName == null ) {
			m_textName = (TextView)findViewById(R.id.textView_itemedit_Name);
		}
		if( m_textImage == null ) {
			m_textImage = (TextView)findViewById(R.id.textView_itemedit_Image);
		}
		if( m_textProductionDate == null ) {
			m_textProductionDate = (TextView)findViewById(R.id.textView_itemedit_ProductionDate);
		}
		if( m_textExpiration == null ) {
			m_textExpiration = (TextView)findViewById(R.id.textView_itemedit_Expiration);
		}
		if( m_textMonths == null ) {
			m_textMonths = (TextView)findViewById(R.id.textView_itemedit_Months);
		}
		if( m_textOpened == null ) {
			m_textOpened = (TextView)findViewById(R.id.textView_itemedit_Opened);
		}
		if( m_textPAO == null ) {
			m_textPAO = (TextView)findViewById(R.id.textView_itemedit_PAO);
		}
		if( m_textMonths2 == null ) {
			m_textMonths2 = (TextView)findViewById(R.id.textView_itemedit_Month2);
		}
		if( m_textMemo == null ) {
			m_textMemo = (TextView)findViewById(R.id.textView_itemedit_Memo);
		}
		
		BeautyBoxApplication app = (BeautyBoxApplication)getApplicationContext();
		// Labels are set in code rather than from resources: Korean when the app language is "ko",
		// English otherwise.
		if( app.m_strLanguage.equals("ko") ) {
			m_textManufacture.setText("브랜드");
			m_textName.setText("이름");
			m_textImage.setText("이미지");
			m_textProductionDate.setText("제조일자");
			m_textExpiration.setText("유통기한");
			m_textMonths.setText("개월");
			m_textOpened.setText("개봉일");
			m_textPAO.setText("개봉 후 유통기한");
			m_textMonths2.setText("개월");
			m_textMemo.setText("메모");
		}
		else {
			m_textManufacture.setText("Brand");
			m_textName.setText("Name");
			m_textImage.setText("Image");
			m_textProductionDate.setText("Production date");
			m_textExpiration.setText("Expiration");
			m_textMonths.setText("months");
			m_textOpened.setText("Opened");
			m_textPAO.setText("P.A.O");
			m_textMonths2.setText("months");
			m_textMemo.setText("Memo");
		}
		
		if( m_editTextManufacture == null ) {
			m_editTextManufacture = (EditText)findViewById(R.id.editTextManufacture);
		}
		if( m_editTextName == null ) {
			m_editTextName = (EditText)findViewById(R.id.editTextName);
		}
		if( m_editTextMfDate == null ) {
			m_editTextMfDate = (EditText)findViewById(R.id.editTextManufacturedDate);
		}
		if( m_editTextExpDate == null ) {
			m_editTextExpDate = (EditText)findViewById(R.id.editTextExpiryDate);
		}
		if( m_editTextOpnDate == null ) {
			m_editTextOpnDate = (EditText)findViewById(R.id.editTextOpeningDate);
		}
		if( m_editTextPAOpnDate == null ) {
			m_editTextPAOpnDate = (EditText)findViewById(R.id.editTextPeriodAfterOpening);
		}
		if( m_editTextCmt == null ) {
			m_editTextCmt = (EditText)findViewById(R.id.editTextComments);
		}
		if( m_imageViewImage == null ) {
			m_imageViewImage = (ImageView)findViewById(R.id.imageView_itemEdit_image);
		}
        
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        // Header height is 50dp converted to pixels, e.g. 100px on a density-2 screen.
        int headerHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics));
        
        m_fileHandler = new FileHandler();

        // Today's date seeds the date picker the first time it is shown.
        Calendar objTime = Calendar.getInstance();
        m_iYear = objTime.get(Calendar.YEAR);
        m_iMonth = objTime.get(Calendar.MONTH);
        m_iDay = objTime.get(Calendar.DAY_OF_MONTH);

        initHeader(screenWidth, headerHeight);
        initDatePickerHandler();
        initCameraHandler();
        initGalleryHandler();

        // fillEditBox runs before the null check below and creates m_dbHandler itself when
        // editing, so that check only creates a handler for new records.
        m_iID = getIntent().getIntExtra("id", -1);
        fillEditBox(m_iID);

        if( m_dbHandler == null ) {
			m_dbHandler = new DataBaseHandler(this);
		}

        ImageButton btnInsertItem = (ImageButton)findViewById(R.id.buttonInsertItem);
        btnInsertItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dbHandler.open();

                int nExpDate = 0;
                int nPAODate = 0;
                
                // An empty month field leaves the count at 0, which skips the matching date
                // calculation below.
                if( m_editTextExpDate.getText().toString().length() > 0 ) {
                    nExpDate = Integer.parseInt(m_editTextExpDate.getText().toString());
                }
                if( m_editTextPAOpnDate.getText().toString().length() > 0 ) {
                	nPAODate = Integer.parseInt(m_editTextPAOpnDate.getText().toString());
                }
                
                String makeDate = m_editTextMfDate.getText().toString();
                String openDate = m_editTextOpnDate.getText().toString();
                // Any date shorter than the full yyyy-MM-dd form is stored as the 1900-01-01
                // sentinel, which later steps treat as "no date".
                if( makeDate.length() < 10 ) {
                	makeDate = "1900-01-01";
                }
                if( openDate.length() < 10) {
                	openDate = "1900-01-01";
                }
                
                String expiryDefaultDate = "1900-01-01";
                String expiryDate = "1900-01-01"; 
                String PAODate = "1900-01-01";
                Date tmpDate1 = new Date();
				Date tmpDate2 = new Date();
				// calculate expired date
				if( makeDate.compareTo("1900-01-01") != 0 && nExpDate != 0 ) {
					tmpDate1.setDate(1);	// where each setter normalizes at once, today's 29th-31st would roll setMonth over
					tmpDate1.setYear(Integer.parseInt(makeDate.substring(0, 4)) - 1900);
			    	tmpDate1.setMonth(Integer.parseInt(makeDate.substring(5, 7)) - 1);
					tmpDate1.setDate(Integer.parseInt(makeDate.substring(8, 10)));
					Calendar c = Calendar.getInstance();
					c.setTime(tmpDate1);
					// Calendar.add clamps the day to the target month's length: 2020-01-31 plus 1
					// month gives 2020-02-29.
					c.add(Calendar.MONTH, nExpDate);
					expiryDate = String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
					tmpDate1 = c.getTime();
					// The default expiry starts as the plain expiry date and may be replaced by
					// the opened-expiry date below.
					expiryDefaultDate = expiryDate;
				}
				// calculate PAO Date
				if( openDate.compareTo("1900-01-01") != 0 && nPAODate != 0 ) {
					tmpDate2.setDate(1);
					tmpDate2.setYear(Integer.parseInt(openDate.substring(0, 4)) - 1900);
					tmpDate2.setMonth(Integer.parseInt(openDate.substring(5, 7)) - 1);
					tmpDate2.setDate(Integer.parseInt(openDate.substring(8, 10)));
					Calendar c = Calendar.getInstance();
					c.setTime(tmpDate2);
					c.add(Calendar.MONTH, nPAODate);
					PAODate = String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
					tmpDate2 = c.getTime();
					// The default expiry is the earlier of the two dates. With expiry 2021-06-01
					// and opened-expiry 2021-03-01, tmpDate1 is later, so the opened-expiry date
					// wins; with no expiry date, it is used directly.
					if( expiryDefaultDate.compareTo("1900-01-01") == 0 ) {
						expiryDefaultDate = PAODate;
					}
					else {
						if( tmpDate1.getTime() > tmpDate2.getTime() ) {
							expiryDefaultDate = PAODate;
						}
					}
				}
            	
                // Both branches store the sentinel strings for any date that could not be
                // calculated, and both store the computed default expiry.
                if( m_iID == -1 ) {
                	m_dbHandler.insert(m_editTextManufacture.getText().toString(), m_editTextName.getText().toString(), 
                			makeDate, nExpDate, expiryDate, openDate, nPAODate, PAODate, m_editTextCmt.getText().toString(), m_tmpImageFileName, expiryDefaultDate);
                }
                else {
                	// When editing, a newly picked thumbnail replaces the record's image and the
                	// old file is removed; if none was picked, the stored path is carried forward
                	// so modify keeps the existing image.
                	if( m_imageFileName != "" && m_tmpImageFileName != "" ) {
                		File deleteFile = new File(m_imageFileName);
                		deleteFile.delete();
                	}
                	if( m_imageFileName != "" && m_tmpImageFileName == "" ) {
                		m_tmpImageFileName = m_imageFileName;
                	}
                	m_dbHandler.modify(m_iID, m_editTextManufacture.getText().toString(), m_editTextName.getText().toString(), 
                			makeDate, nExpDate, expiryDate, openDate, nPAODate, PAODate, m_editTextCmt.getText().toString(), m_tmpImageFileName, expiryDefaultDate);
                }
                
                m_dbHandler.close();
                finish();
            }
        });
        
        ImageButton btnBack = (ImageButton)findViewById(R.id.imageButton_itemEdit_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
    }
    
    /**
     * Fills a bitmap the size of the header with a vertical gradient. Each channel drops by about
     * 39–40 over the full height: on a 100px header, row 50 has red 222 - (int)(50*0.39) = 203. A
     * one-pixel separator line is drawn at x = width - height, from row 10 to row height - 11.
     */
    void initHeader(int width, int height) {
        Bitmap bmpBG = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int r = 222;
        int g = 43;
        int b = 98;
        float tmpR = (float)39 / (float)height;
        float tmpG = (float)40 / (float)height;
        float tmpB = (float)40 / (float)height;
        for(int i = 0;i < height;i++) {
        	for(int j = 0;j < width;j++) {
        		bmpBG.setPixel(j, i, Color.rgb(r - (int)(i * tmpR), g - (int)(i * tmpG), b - (int)(i * tmpB)));
        	}
        }
        for(int i = 10;i < height - 10;i++) {
        	bmpBG.setPixel(width - height, i, Color.rgb(207, 87, 124));
        }
        ImageView headerView = (ImageView)findViewById(R.id.imageViewHeader);
        headerView.setImageBitmap(bmpBG);
    }

    /**
     * The camera writes its full-size output to IMG_temp.jpg under BeautyBox/image on external
     * storage, creating both folders first. Request 101 then goes on to the crop step in
     * onActivityResult.
     */
    void initCameraHandler() {
        m_buttonStartCamera = (ImageButton) findViewById(R.id.button_itemEdit_selectImageFromCamera);
        m_buttonStartCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String strFolderPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
                strFolderPath += "/BeautyBox";

                m_fileHandler.createFolder(strFolderPath);
                strFolderPath += "/image";

				m_fileHandler.createFolder(strFolderPath);
				
				// temporary capture file and thumbnail path
				long time= System.currentTimeMillis();
				m_fileName = strFolderPath + "/IMG_temp.jpg";
				File photoDirectory = new File(m_fileName);
				m_fileUri = Uri.fromFile(photoDirectory);
				m_thumbnailFileName = strFolderPath + "/IMG_" + time + "_thumb.jpg";
				
				intent.putExtra(MediaStore.EXTRA_OUTPUT, m_fileUri);

				// start camera intent
				startActivityForResult(intent, 101);

            }
        });
    }
    
    /**
     * The gallery picker is asked to crop to a 1:1 square of 256x256 and return the bitmap in the
     * result extras. It uses request 100 directly and sets up the same temporary and thumbnail
     * paths as the camera handler.
     */
    void initGalleryHandler() {
        m_buttonGetImageFromAlbum = (ImageButton) findViewById(R.id.button_itemEdit_selectImageFromGallery);
        m_buttonGetImageFromAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                String strFolderPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
                strFolderPath += "/BeautyBox";

                m_fileHandler.createFolder(strFolderPath);
                strFolderPath += "/image";

				m_fileHandler.createFolder(strFolderPath);
				
				// temporary capture file and thumbnail path
				long time= System.currentTimeMillis(); 
				m_fileName = strFolderPath + "/IMG_temp.jpg";
				File photoDirectory = new File(m_fileName);
				m_fileUri = Uri.fromFile(photoDirectory);
				m_thumbnailFileName = strFolderPath + "/IMG_" + time + "_thumb.jpg";
				
                intent.setType("image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 256);
                intent.putExtra("outputY", 256);
                intent.putExtra("return-data", true);
                startActivityForResult(intent, 100);
            }
        });
    }
    
    /**
     * Rotates the bitmap around its centre. It returns the input unchanged when degrees is 0, the
     * bitmap is null, or memory runs out. When a new bitmap is made, the source is recycled, so
     * callers must not use the bitmap they passed in afterwards.
     */
    public static synchronized Bitmap GetRotatedBitmap(Bitmap b, int degrees)
    {
       if (degrees != 0 && b != null)
       {
          Matrix m = new Matrix();
          m.setRotate(degrees, (float) b.getWidth() / 2, (float) b.getHeight() / 2);
          try
          {
             Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
             if (b != b2) {
                b.recycle();
                b = b2;
             }
          }
          catch (OutOfMemoryError ex)
          {
             // We have no memory to rotate. Return the original bitmap.
          }
       }

       return b;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 100 does not check resultCode. A cancelled pick reaches no file work because of
        // the null checks on the intent, its extras and the "data" bitmap.
        if(requestCode == 100) {
            if( data != null ) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = (Bitmap) extras.get("data");
                    if( photo != null ) {
                        ImageView imageView = (ImageView)findViewById(R.id.imageView_itemEdit_image);
                        imageView.setImageBitmap(photo);
                        
                        File file = new File(m_thumbnailFileName);
                        OutputStream outStream = null;
                        boolean saved = false;
                        
                        try {
                            file.createNewFile();
                            outStream = new FileOutputStream(file);
                            // Writes the thumbnail as JPEG at quality 75. saved stays false if
                            // creating or writing the file throws, and the held path is then left
                            // unchanged.
                            saved = photo.compress(Bitmap.CompressFormat.JPEG, 75, outStream);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        finally {
                        	try {
                        		if( outStream != null ) {
                        			outStream.close();
                        		}
                        		// Only one unsaved thumbnail is kept. Once the new one is written, the
                        		// previous one is deleted and the new path replaces it.
                        		if( saved ) {
                        			if( m_tmpImageFileName != "" ) {
                        				File deleteFile = new File(m_tmpImageFileName);
                        				deleteFile.delete();
                        			}
                        			m_tmpImageFileName = m_thumbnailFileName;
                        		}
                        	}
                        	catch (IOException e) {
                        		e.printStackTrace();
                        	}
                        }
                    }
                }
            }
        }
        
        // A successful capture is sent to the system crop activity as a 256x256 square. Its result
        // comes back as request 100, so both image paths share the same saving code.
        if(requestCode == 101 && resultCode == RESULT_OK) {
        	Intent intent = new Intent("com.android.camera.action.CROP"); 
        	intent.setDataAndType(m_fileUri, "image/*");
        	intent.putExtra("outputX", 256);
        	intent.putExtra("outputY", 256);
        	intent.putExtra("aspectX", 1);
        	intent.putExtra("aspectY", 1);
        	intent.putExtra("scale", true);
        	intent.putExtra("return-data", true);
                startActivityForResult(intent, 100);
        }

    }

    /**
     * Both date fields open the same dialog id 0 when they gain focus. m_tmpView records which
     * field asked, so the chosen date goes into that field.
     */
    void initDatePickerHandler() {
        m_editTextMfDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
            	if( hasFocus ) {
            		m_tmpView = v;
            		showDialog(0);
            	}
            }
        });

        m_editTextOpnDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
            	if(hasFocus) {
            		m_tmpView = v;
            		showDialog(0);
            	}
            }
        });
    }

    /**
     * Does nothing for -1. Otherwise it reads the row by column position: 1 brand, 2 name, 3
     * production date, 4 opened date, 5 and 6 month counts, 9 memo, 13 image path. The 1900-01-01
     * sentinel and malformed dates show as empty fields, and month counts of 0 or less leave their
     * fields unchanged.
     */
    void fillEditBox(int id) {
        if( id != -1 ) {
        	if( m_dbHandler == null ) {
    			m_dbHandler = new DataBaseHandler(this);
    		}
            m_dbHandler.open();

            Cursor cursor = m_dbHandler.getItemData(id);
			if(cursor.getCount() > 0){
	    	    cursor.moveToPosition(0);
	    	    m_editTextManufacture.setText(cursor.getString(1));
	    	    m_editTextName.setText(cursor.getString(2));
	    	    String strMakeDate = cursor.getString(3);
	    	    if( strMakeDate.compareTo("1900-01-01") != 0 && strMakeDate.length() == 10 ) {
	    	    	m_editTextMfDate.setText(strMakeDate);
	    	    }
	    	    else {
		    	    m_editTextMfDate.setText("");
	    	    }
	    	    if( cursor.getInt(5) > 0 ) {
	    	    	m_editTextExpDate.setText(cursor.getString(5));
	    	    }
	    	    strMakeDate = cursor.getString(4);
	    	    if( strMakeDate.compareTo("1900-01-01") != 0 && strMakeDate.length() == 10 ) {
	    	    	m_editTextOpnDate.setText(strMakeDate);
	    	    }
	    	    else {
		    	    m_editTextOpnDate.setText("");
	    	    }
	    	    if( cursor.getInt(6) > 0 ) {
	    	    	m_editTextPAOpnDate.setText(cursor.getString(6));
	    	    }
    	    	m_editTextCmt.setText(cursor.getString(9));
    	    	
    	    	m_imageFileName = cursor.getString(13);
    	    	// An empty stored path shows the placeholder drawable instead of decoding a file.
    	    	if( m_imageFileName.length() > 0 ) {
    	    		m_imageViewImage.setImageBitmap(BitmapFactory.decodeFile(m_imageFileName));
    	    	}
    	    	else {
        	    	m_imageViewImage.setImageResource(R.drawable.icon_temp);
    	    	}
    	    }
			
			cursor.close();
        	m_dbHandler.close();
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 0:
            return new DatePickerDialog(this, mDateSetListener, m_iYear, m_iMonth, m_iDay);
        }
        return null;
    }
    
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            m_iYear = year;
            m_iMonth = monthOfYear;
            m_iDay = dayOfMonth;
            updateEditText((EditText)m_tmpView);
        }
    };
    
    /**
     * DatePicker months are 0-based, hence the +1: year 2021, month 2, day 5 becomes "2021-03-05".
     */
    private void updateEditText(EditText et) {
    	et.setText(String.format("%04d-%02d-%02d", m_iYear, m_iMonth + 1, m_iDay));
    }
}
