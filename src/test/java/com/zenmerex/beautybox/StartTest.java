package com.zenmerex.beautybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher intent of the manifest opens the list screen, which is saved as
 * target/screens/main.png for a person to look at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class StartTest {

	@Test
	public void launcherOpensTheListScreen() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zenmerex.beautybox");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		MainActivity main = (MainActivity) Robolectric.buildActivity(start, launch).setup().get();

		assertEquals(View.VISIBLE, main.m_addItemBtn.getVisibility());
		assertTrue(main.m_headerView.getHeight() > 0 && main.m_tailView.getHeight() > 0);
		assertTrue(main.m_homepageBtn.getDrawable() != null);
		save(main, "main");
	}

	/** Draws the activity's window into target/screens/NAME.png. */
	static void save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// TailView sets its black background while drawing, so the second pass shows it.
		root.draw(new Canvas(bitmap));
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
