/*
 * Exercises the item detail screen, reached the way a user reaches it: the list is built, a row is
 * tapped and the started intent opens ItemViewActivity. Two items are seeded before each test, one
 * with every date unset and one with dates and a real thumbnail file, so deletion of the file can
 * be checked. Changes are verified both on screen and through EditItemActivityTest.row, and the
 * list controller is kept so the screen's effect on it can be seen after a restart.
 */
package com.zenmerex.beautybox;

import static com.zenmerex.beautybox.EditItemActivityTest.row;
import static com.zenmerex.beautybox.MainActivityTest.NONE;
import static com.zenmerex.beautybox.MainActivityTest.add;
import static com.zenmerex.beautybox.MainActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The item screen: view, mark opened, modify, delete, back and the Korean labels. */
@RunWith(RobolectricTestRunner.class)
public class ItemViewActivityTest {

	/**
	 * Held across the test so deletion can restart it and count the rows left.
	 */
	ActivityController<MainActivity> list;
	ActivityController<ItemViewActivity> screen;
	ItemViewActivity view;
	File thumb;
	int id;

	@Before
	public void seed() throws Exception {
		// A real file is needed because deleting the item is expected to remove it from disk.
		thumb = new File(Environment.getExternalStorageDirectory(), "IMG_1_thumb.jpg");
		thumb.createNewFile();
		add("Avene", "Water", NONE, 0, NONE, NONE, 0, NONE, "", NONE);
		// Only the Toner item's id is kept; as the assertions show, it sits at list position 1 and
		// the unset Water item at position 0.
		id = add("Clinique", "Toner", "2020-01-10", 24, "2022-01-10", NONE, 6, NONE, thumb.getPath(), "2022-01-10");
	}

	/** Taps the row of the item in the list, as a user does, and opens what it starts. */
	void openFromList(int position) {
		list = Robolectric.buildActivity(MainActivity.class).setup();
		// The view argument can be null because the list's click listener reads only the position.
		MainActivityTest.list(list.get()).performItemClick(null, position, 0);
		Intent intent = shadowOf(list.get()).getNextStartedActivity();
		// Stopping the list before the item screen starts keeps the lifecycle order of a real
		// navigation.
		list.pause().stop();
		screen = Robolectric.buildActivity(ItemViewActivity.class, intent).setup();
		view = screen.get();
	}

	String text(int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void tappingARowShowsTheItem() {
		openFromList(1);
		assertEquals("Clinique", text(R.id.textView_itemView_Manufacture));
		assertEquals("Toner", text(R.id.textView_itemView_Name));
		assertEquals("2020-01-10 ~ 2022-01-10", text(R.id.textView_itemView_expiry));
		assertEquals("6 months", text(R.id.textView_itemView_PAO));
		assertEquals("memo of Toner", text(R.id.textView_itemView_comment));
		assertEquals("Expiration", text(R.id.textView_itemView_staticExpiration));

		openFromList(0);
		// NONE dates are shown as "-", and an empty icon path falls back to the icon_temp
		// drawable.
		assertEquals("-", text(R.id.textView_itemView_expiry));
		assertEquals("-", text(R.id.textView_itemView_PAO));
		ImageView image = (ImageView) view.findViewById(R.id.imageView_itemView_image);
		assertEquals(R.drawable.icon_temp, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void openButtonStoresTheOpenedDate() {
		openFromList(1);
		view.findViewById(R.id.buttonOpened_itemView).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 5 is June because DatePicker counts months from 0, giving 2021-06-01.
		picker.updateDate(2021, 5, 1);
		click(picker, DialogInterface.BUTTON_POSITIVE);

		// Opened 2021-06-01 plus the 6-month PAO gives 2021-12-01, which is earlier than the
		// 2022-01-10 expiry and so also becomes the default expiry.
		assertEquals("Clinique|Toner|2020-01-10|2021-06-01|24|6|2022-01-10|2021-12-01|memo of Toner|" + thumb.getPath() + "|2021-12-01", row(id));
		assertEquals("2021-06-01 ~ 2021-12-01 [M06]", text(R.id.textView_itemView_PAO));
	}

	@Test
	public void modifyButtonEditsThisItem() {
		openFromList(1);
		view.findViewById(R.id.buttonModify_itemView).performClick();
		Intent modify = shadowOf(view).getNextStartedActivity();
		assertEquals(id, modify.getIntExtra("id", -1));
		// The item screen is paused and stopped while the edit screen runs, so the resume below
		// must reload the row to show the new name.
		screen.pause().stop();

		EditItemActivity edit = Robolectric.buildActivity(EditItemActivity.class, modify).setup().get();
		((EditText) edit.findViewById(R.id.editTextName)).setText("Toner pads");
		edit.findViewById(R.id.buttonInsertItem).performClick();
		screen.restart().resume();
		assertEquals("Toner pads", text(R.id.textView_itemView_Name));
	}

	@Test
	public void deleteAsksThenRemovesTheItemAndItsThumbnail() {
		openFromList(1);
		view.findViewById(R.id.buttonUsingComplete_itemView).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// Declining closes only the dialog: the screen stays open and the thumbnail stays on disk.
		click(confirm, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(view.isFinishing());
		assertTrue(thumb.exists());

		// The second tap reuses the same dialog object, so the saved reference can still be
		// clicked.
		view.findViewById(R.id.buttonUsingComplete_itemView).performClick();
		click(confirm, DialogInterface.BUTTON_POSITIVE);
		assertTrue(view.isFinishing());
		// Confirming removes the row and its thumbnail file and finishes the screen.
		assertFalse(thumb.exists());
		assertNull(row(id));
		list.restart().resume();
		// After a restart the list reloads and only the seeded Water item is left.
		assertEquals(1, list.get().m_itemData.size());
	}

	@Test
	public void backClosesTheScreen() {
		openFromList(0);
		view.findViewById(R.id.imageButton_itemView_back).performClick();
		assertTrue(view.isFinishing());
	}

	@Test
	@Config(qualifiers = "ko")
	public void koreanLabels() {
		openFromList(1);
		assertEquals("브랜드", text(R.id.textView_itemView_staticBrand));
		assertEquals("개봉 후 유통기한", text(R.id.textView_itemView_staticPAO));
	}
}
