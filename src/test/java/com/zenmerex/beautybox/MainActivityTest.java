/*
 * Tests the main list screen against a database seeded with three items in different states: past
 * expiry, no dates, and opened with days still left. The rows are built straight from the list
 * adapter to check texts, badge colors and thumbnails. The sort, search and information dialogs
 * are driven through Robolectric shadows, and the Korean run repeats a few checks with the ko
 * qualifier. The static helpers add, click and list are shared with the other screen tests.
 */
package com.zenmerex.beautybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The list screen: rows, sort, search, information and the Korean texts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The date stored for an unset date; screens show it as "-" or as an empty field.
	 */
	static final String NONE = "1900-01-01";

	/** Stores an item as the edit screen does and returns its id. */
	static int add(String brand, String name, String made, int exp, String expDate, String opened, int pao,
			String paoDate, String icon, String defaultExp) {
		DataBaseHandler db = new DataBaseHandler(RuntimeEnvironment.getApplication()).open();
		db.insert(brand, name, made, exp, expDate, opened, pao, paoDate, "memo of " + name, icon, defaultExp);
		// The new id is read from column 0 of the last row of the full list with sort 0 and no
		// keyword, so this assumes that order puts the newest insert last.
		android.database.Cursor c = db.getAllItem(0, "");
		c.moveToLast();
		int id = c.getInt(0);
		c.close();
		db.close();
		return id;
	}

	/**
	 * Today's date moved by the given days, in the yyyy-MM-dd form the database uses; for example
	 * -3 gives the date three days ago.
	 */
	static String inDays(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	MainActivity main;

	@Before
	public void seed() {
		add("Clinique", "Toner", "2020-01-10", 24, "2022-01-10", NONE, 6, NONE, "", "2022-01-10");
		add("Avene", "Water", NONE, 0, NONE, NONE, 0, NONE, "", NONE);
		// The opened item's PAO date is given directly as 30 days ahead, so the list must show
		// exactly 30 days left for it.
		add("Biotherm", "Serum", NONE, 0, NONE, inDays(-3), 12, inDays(30), "", inDays(30));
	}

	MainActivity start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return main;
	}

	View row(int position) {
		// Passes no convertView so that each call builds a fresh row from the current data.
		return list().getAdapter().getView(position, null, list());
	}

	String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	List<String> names() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list().getCount(); i++) {
			// Reads strName from each ItemData in list order, so sort and search tests compare
			// plain name lists.
			names.add(((ItemData) list().getItemAtPosition(i)).strName);
		}
		return names;
	}

	@Test
	public void listShowsEachItemWithItsDatesAndDaysLeft() {
		start();
		assertEquals(3, list().getCount());

		View overdue = row(0);
		assertEquals("Clinique", text(overdue, R.id.vendortext));
		assertEquals("Toner", text(overdue, R.id.nametext));
		assertEquals("Exp. : 2020-01-10 ~ 2022-01-10", text(overdue, R.id.manufactureddatetext));
		assertEquals("PAO : 6 months", text(overdue, R.id.openeddatetext));
		// The Toner expiry has passed, and that is shown with a leading "+".
		assertTrue(text(overdue, R.id.textView_item2_leftDays).startsWith("+"));
		assertEquals(0xFFE72020, badge(overdue));
		assertEquals(R.drawable.icon_temp, shadowOf(((ImageView) overdue.findViewById(R.id.imageView_item2_thumbNail)).getDrawable()).getCreatedFromResId());

		View unset = row(1);
		assertEquals("Exp. : -", text(unset, R.id.manufactureddatetext));
		assertEquals("PAO : -", text(unset, R.id.openeddatetext));
		// With no dates set, no days-left text is shown and the badge keeps its plain color.
		assertEquals("", text(unset, R.id.textView_item2_leftDays));
		assertEquals(0xFFFFFFFF, badge(unset));

		View opened = row(2);
		assertEquals("PAO : " + inDays(-3) + " ~ " + inDays(30) + " [M12]", text(opened, R.id.openeddatetext));
		// The opened item counts its days from the PAO date set 30 days ahead.
		assertEquals("30", text(opened, R.id.textView_item2_leftDays));
		assertEquals(0xFFF5D9D9, badge(opened));
	}

	@Test
	public void closingAnotherScreensHandlerLeavesThisOneOpen() {
		// The first handler must stay usable after a second handler on the same database is opened
		// and closed.
		DataBaseHandler db = new DataBaseHandler(RuntimeEnvironment.getApplication()).open();
		new DataBaseHandler(RuntimeEnvironment.getApplication()).open().close();
		android.database.Cursor c = db.getAllItem(0, "");
		assertEquals(3, c.getCount());
		c.close();
		db.close();
	}

	int badge(View row) {
		// The days-left badge carries its state as a ColorDrawable background, and the row tests
		// compare that color.
		return ((ColorDrawable) row.findViewById(R.id.imageView_item2_DDay).getBackground()).getColor();
	}

	@Test
	public void sortDialogReordersTheList() {
		start();
		main.m_sortBtn.performClick();
		AlertDialog sort = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sort by ", shadowOf(sort).getTitle().toString());

		// Choice 0 sorts by name, choice 1 by brand, and choice 2 by default expiry, oldest first.
		shadowOf(sort).clickOnItem(0);
		assertEquals("Sort by name", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("Serum", "Toner", "Water"), names());

		main.m_sortBtn.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(List.of("Water", "Serum", "Toner"), names());

		main.m_sortBtn.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// Water's default expiry is 1900-01-01, Toner's is 2022-01-10 and Serum's is 30 days from
		// now, so that is the ascending order.
		assertEquals(List.of("Water", "Toner", "Serum"), names());
	}

	@Test
	public void searchKeepsMatchesByNameOrBrandUntilAllItem() {
		start();
		main.m_searchBtn.performClick();
		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		EditText keyword = (EditText) shadowOf(search).getView();

		// "O" matches with case ignored on name or brand: Toner by name and Serum by its brand
		// Biotherm, while Water and Avene do not match.
		keyword.setText("O");
		click(search, DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("Toner", "Serum"), names());

		main.m_searchBtn.performClick();
		keyword.setText("clin");
		// The negative button drops the typed keyword and leaves the current filter as it was.
		click(search, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(List.of("Toner", "Serum"), names());

		main.m_searchBtn.performClick();
		// The neutral button shows all items again and clears the keyword field.
		click(search, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(3, names().size());
		assertEquals("", keyword.getText().toString());
	}

	/**
	 * Clicks the button, then runs the main looper so that listeners posted by the dialog have run
	 * before the caller checks.
	 */
	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void menuKeyOpensInformation() {
		start();
		// Selects the information item as if it were chosen from the options menu.
		main.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menu_information, 0);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Information", shadowOf(info).getTitle().toString());
		assertTrue(shadowOf(info).getMessage().toString().contains("korean localization"));
	}

	@Test
	public void tappingARowOpensThatItem() {
		start();
		list().performItemClick(null, 1, 0);
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(ItemViewActivity.class.getName(), view.getComponent().getClassName());
		// The started intent carries the id of the tapped item in its "id" extra.
		assertEquals(((ItemData) list().getItemAtPosition(1)).id, view.getIntExtra("id", -1));
	}

	ListView list() {
		return list(main);
	}

	/** The list view that the screen builds in code. */
	static ListView list(MainActivity main) {
		// The ListView is a child of m_mainLayout and is created in code with no resource id, so
		// the first child that is a ListView is returned.
		for (int i = 0;; i++) {
			if (main.m_mainLayout.getChildAt(i) instanceof ListView) {
				return (ListView) main.m_mainLayout.getChildAt(i);
			}
		}
	}

	@Test
	@Config(qualifiers = "ko")
	public void koreanListAndDialogs() {
		start();
		// The same Toner row as in the English test, with Korean prefixes.
		assertEquals("유통기한 : 2020-01-10 ~ 2022-01-10", text(row(0), R.id.manufactureddatetext));
		assertEquals("개봉후 유통기한 : 6 개월", text(row(0), R.id.openeddatetext));

		main.m_sortBtn.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("브랜드 이름 순 정렬", ShadowToast.getTextOfLatestToast());

		main.m_searchBtn.performClick();
		assertEquals("찾기", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		assertEquals("정보", main.getString(R.string.menu_settings));
		main.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menu_information, 0);
		assertEquals("정보", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
