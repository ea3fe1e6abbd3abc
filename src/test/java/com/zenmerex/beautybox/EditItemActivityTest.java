/*
 * Drives the add and edit screen through Robolectric and checks the database row it leaves behind.
 * Each test opens the screen with an "id" extra, where -1 means a new item, fills the EditText
 * fields, taps save and reads the stored columns back through row(), which the item screen tests
 * also reuse. pickImage plays the gallery or crop app by handing back a bitmap result. Dates are
 * stored as yyyy-MM-dd text, and a date left blank is stored as 1900-01-01.
 */
package com.zenmerex.beautybox;

import static com.zenmerex.beautybox.MainActivityTest.NONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The add and edit screen: saving, date pickers, images, editing, back and the Korean labels. */
@RunWith(RobolectricTestRunner.class)
public class EditItemActivityTest {

	/**
	 * Set by open() or built directly in a test; type(), field() and save() all read it, so a
	 * screen must be opened before they are called.
	 */
	EditItemActivity edit;

	EditItemActivity open(int id) {
		// The "id" extra picks the mode: -1 opens an empty form for a new item, and any other
		// value loads that stored row.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditItemActivity.class).putExtra("id", id);
		edit = Robolectric.buildActivity(EditItemActivity.class, intent).setup().get();
		return edit;
	}

	void type(int id, String text) {
		((EditText) edit.findViewById(id)).setText(text);
	}

	String field(int id) {
		return ((TextView) edit.findViewById(id)).getText().toString();
	}

	void save() {
		edit.findViewById(R.id.buttonInsertItem).performClick();
	}

	/** The stored row: brand, name, made, opened, exp, pao, expiry date, PAO date, memo, image, default expiry. */
	static String row(int id) {
		// Opens its own handler on the test application, so it sees whatever the screen has
		// committed without going through any activity.
		DataBaseHandler db = new DataBaseHandler(RuntimeEnvironment.getApplication()).open();
		Cursor c = db.getItemData(id);
		String row = null;
		if (c.moveToFirst()) {
			// Column 13 is read before column 12 so that the joined string ends with the image
			// path and then the default expiry, in the order of the javadoc; a missing id leaves
			// row null.
			row = String.join("|", c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5),
					c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(13), c.getString(12));
		}
		c.close();
		db.close();
		return row;
	}

	/** Hands the gallery (or crop) result back to the screen, as that app does, and returns the thumbnail path. */
	static String pickImage(Activity screen, IntentForResult request) {
		// Any non-empty bitmap will do; the assertSame below checks that this exact object reaches
		// the image view.
		Bitmap photo = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		// receiveResult matches request.intent to the request code the screen used, so the same
		// helper answers both the gallery request and the crop request.
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertSame(photo, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageView_itemEdit_image)).getDrawable()).getBitmap());
		// The screen writes the thumbnail while handling the result and keeps its path in this
		// field, which a later save stores in the row.
		return ((EditItemActivity) screen).m_tmpImageFileName;
	}

	@Test
	public void addButtonSavesANewItemThatTheListShows() {
		ActivityController<MainActivity> list = Robolectric.buildActivity(MainActivity.class).setup();
		list.get().m_addItemBtn.performClick();
		Intent add = shadowOf(list.get()).getNextStartedActivity();
		// Pausing and stopping the list before the edit screen runs, then restarting it, mimics
		// the real back stack so the list's resume logic runs again.
		list.pause().stop();

		edit = Robolectric.buildActivity(EditItemActivity.class, add).setup().get();
		type(R.id.editTextManufacture, "L'Oréal");
		type(R.id.editTextName, "Night cream");
		type(R.id.editTextManufacturedDate, "2020-01-31");
		type(R.id.editTextExpiryDate, "1");
		type(R.id.editTextOpeningDate, "2021-06-01");
		type(R.id.editTextPeriodAfterOpening, "6");
		type(R.id.editTextComments, "it's rich");
		save();
		assertTrue(edit.isFinishing());

		list.restart().resume();
		// A size of 1 shows the list reloaded from the database on resume instead of keeping the
		// empty list it built at setup.
		assertEquals(1, list.get().m_itemData.size());
		ItemData item = list.get().m_itemData.get(0);
		// Worked dates: 2020-01-31 plus 1 month gives 2020-02-29, clamped to the leap-year month
		// end, and 2021-06-01 plus 6 months gives 2021-12-01; the default expiry is the earlier of
		// the two, 2020-02-29. The empty field before the last one is the image path, since no
		// image was chosen.
		assertEquals("L'Oréal|Night cream|2020-01-31|2021-06-01|1|6|2020-02-29|2021-12-01|it's rich||2020-02-29", row(item.id));
	}

	@Test
	public void storedDatesFollowWhatWasFilledIn() {
		// The ids 1, 2 and 3 read below assume these three saves are the first rows stored in this
		// test's database.
		open(-1);
		type(R.id.editTextName, "Mask");
		save();
		// Only a name given: every date column falls back to 1900-01-01 and both month counts to
		// 0.
		assertEquals("|Mask|1900-01-01|1900-01-01|0|0|1900-01-01|1900-01-01|||1900-01-01", row(1));

		open(-1);
		type(R.id.editTextName, "Balm");
		type(R.id.editTextManufacturedDate, "2020-01-10");
		type(R.id.editTextExpiryDate, "24");
		type(R.id.editTextOpeningDate, "2021-06-01");
		type(R.id.editTextPeriodAfterOpening, "6");
		save();
		// Made 2020-01-10 plus 24 months gives 2022-01-10, opened 2021-06-01 plus 6 gives
		// 2021-12-01, and the default expiry takes the earlier one, 2021-12-01.
		assertTrue(row(2).endsWith("|2022-01-10|2021-12-01|||2021-12-01"));

		open(-1);
		type(R.id.editTextName, "Oil");
		type(R.id.editTextOpeningDate, "2021-06-01");
		type(R.id.editTextPeriodAfterOpening, "3");
		save();
		// With no made date the expiry stays 1900-01-01, and the default expiry takes the PAO date
		// 2021-09-01 rather than that placeholder.
		assertTrue(row(3).endsWith("|1900-01-01|2021-09-01|||2021-09-01"));
	}

	@Test
	public void focusingADateFieldPicksItsDate() {
		open(-1);
		edit.findViewById(R.id.editTextManufacturedDate).requestFocus();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		// DatePicker months count from 0, so (2021, 2, 5) is written into the field as 2021-03-05.
		picker.updateDate(2021, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's listener posts its work, so the looper must run before the field
		// is read.
		ShadowLooper.idleMainLooper();
		assertEquals("2021-03-05", field(R.id.editTextManufacturedDate));

		edit.findViewById(R.id.editTextOpeningDate).requestFocus();
		// The same picker object is reused for the opening date field, and the last assert checks
		// that the earlier field keeps its value.
		picker.updateDate(2022, 11, 24);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("2022-12-24", field(R.id.editTextOpeningDate));
		assertEquals("2021-03-05", field(R.id.editTextManufacturedDate));
	}

	@Test
	public void galleryImageIsSavedAsAThumbnailOfTheItem() {
		open(-1);
		edit.findViewById(R.id.button_itemEdit_selectImageFromGallery).performClick();
		IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// 100 is the request code that the crop step reuses, so a gallery result and a crop result
		// are handled alike.
		assertEquals(100, gallery.requestCode);

		String thumb = pickImage(edit, gallery);
		// The thumbnail must land in BeautyBox/image under external storage and must not be empty.
		File folder = new File(Environment.getExternalStorageDirectory(), "BeautyBox/image");
		assertEquals(folder, new File(thumb).getParentFile());
		assertTrue(new File(thumb).length() > 0);

		type(R.id.editTextName, "Lipstick");
		save();
		// The stored image column ends up holding the same path that pickImage returned.
		assertTrue(row(1).endsWith("|" + thumb + "|1900-01-01"));
	}

	/**
	 * The device's media scanner, which Android asks to scan the file:// output Uri of a camera
	 * intent from an app that targets an SDK below 30; it leaves the Uri as it is.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void cameraPhotoGoesThroughTheCropToTheThumbnail() {
		// Registered before the screen opens, so the scan of the camera's file Uri reaches this
		// provider.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		open(-1);
		edit.findViewById(R.id.button_itemEdit_selectImageFromCamera).performClick();
		IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(101, camera.requestCode);

		// The camera reply carries no data; the photo is expected in the output file, and the
		// screen answers by starting a crop of IMG_temp.jpg.
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "BeautyBox/image/IMG_temp.jpg").getPath(), crop.intent.getData().getPath());
		assertEquals(100, crop.requestCode);

		assertTrue(new File(pickImage(edit, crop)).exists());
	}

	@Test
	public void editingFillsTheFormAndUpdatesTheRow() throws Exception {
		File old = new File(Environment.getExternalStorageDirectory(), "old_thumb.jpg");
		old.createNewFile();
		// The opened date and PAO date are NONE, so the opening date field must show empty while
		// the 6-month PAO still shows.
		int id = MainActivityTest.add("Dior", "Lotion", "2020-01-10", 24, "2022-01-10", NONE, 6, NONE, old.getPath(), "2022-01-10");

		open(id);
		assertEquals("Dior", field(R.id.editTextManufacture));
		assertEquals("2020-01-10", field(R.id.editTextManufacturedDate));
		assertEquals("24", field(R.id.editTextExpiryDate));
		assertEquals("", field(R.id.editTextOpeningDate));
		assertEquals("6", field(R.id.editTextPeriodAfterOpening));
		assertEquals("memo of Lotion", field(R.id.editTextComments));
		type(R.id.editTextName, "Body lotion");
		save();
		// Saving writes the blank opened date back as 1900-01-01 and leaves the other columns as
		// loaded, including the old image path.
		assertEquals("Dior|Body lotion|2020-01-10|1900-01-01|24|6|2022-01-10|1900-01-01|memo of Lotion|" + old.getPath() + "|2022-01-10", row(id));
		// A save without a new image keeps the old thumbnail file.
		assertTrue(old.exists());

		open(id);
		edit.findViewById(R.id.button_itemEdit_selectImageFromGallery).performClick();
		String thumb = pickImage(edit, shadowOf(edit).getNextStartedActivityForResult());
		save();
		// Saving with a newly picked image deletes the file named in the old row and stores the
		// new path in its place.
		assertFalse(old.exists());
		assertTrue(row(id).endsWith("|" + thumb + "|2022-01-10"));
	}

	@Test
	public void backClosesWithoutSaving() {
		open(-1);
		type(R.id.editTextName, "Perfume");
		edit.findViewById(R.id.imageButton_itemEdit_back).performClick();
		assertTrue(edit.isFinishing());
		// The back button finishes the screen without any insert, so row 1 is still absent.
		assertEquals(null, row(1));
	}

	@Test
	@Config(qualifiers = "ko")
	public void koreanLabels() {
		open(-1);
		// The ko qualifier switches resources, so these labels come from the Korean string set.
		assertEquals("브랜드", field(R.id.textView_itemedit_Manufacture));
		assertEquals("개봉 후 유통기한", field(R.id.textView_itemedit_PAO));
		assertEquals("개월", field(R.id.textView_itemedit_Month2));
		assertEquals("메모", field(R.id.textView_itemedit_Memo));
	}
}
