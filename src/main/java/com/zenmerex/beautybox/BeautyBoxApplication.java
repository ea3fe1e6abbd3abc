/*
 * Records the default locale's language code when the application starts, exposing it through the
 * public m_strLanguage field.
 */
package com.zenmerex.beautybox;

import android.app.Application;

import java.util.Locale;

public class BeautyBoxApplication extends Application {

	public String m_strLanguage;
	@Override
	public void onCreate() {
		super.onCreate();
		m_strLanguage = Locale.getDefault().getLanguage();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
