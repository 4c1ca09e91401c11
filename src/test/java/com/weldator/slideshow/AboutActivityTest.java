/*
 * Opens AboutActivity under Robolectric with a chosen default locale. It checks the version text,
 * the feedback chooser and the site link, and that the social-profile button is hidden under the
 * US locale and shown under China. It also checks that the update check shows one no-update toast
 * and adds none on a second tap.
 */
package com.weldator.slideshow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Before
	public void setUp() {
		// The static flag is reset before each test, so one test's update check cannot affect the
		// next.
		AboutActivity.mHandleUpdate = false;
	}

	private AboutActivity open(Locale locale) {
		// The locale is set only while the activity is created and is restored in finally, so a
		// failed build still leaves the JVM default as it was.
		Locale saved = Locale.getDefault();
		Locale.setDefault(locale);
		try {
			return Robolectric.buildActivity(AboutActivity.class).setup().get();
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void showsTheVersionAndOpensFeedbackAndTheSite() {
		AboutActivity about = open(Locale.US);
		assertEquals("Slideshow version 1.0",
				((TextView) about.findViewById(R.id.version_name)).getText().toString());
		about.findViewById(R.id.feed_back_btn).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(about).getNextStartedActivity().getAction());
		about.findViewById(R.id.we_btn).performClick();
		Intent site = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.vendor.example", site.getDataString());
	}

	@Test
	public void weiboShowsOnlyInAChineseLocale() {
		assertEquals(View.GONE, open(Locale.US).findViewById(R.id.weibo_btn).getVisibility());
		AboutActivity about = open(Locale.CHINA);
		assertEquals(View.VISIBLE, about.findViewById(R.id.weibo_btn).getVisibility());
		about.findViewById(R.id.weibo_btn).performClick();
		assertEquals("http://weibo.example/profile", shadowOf(about).getNextStartedActivity().getDataString());
	}

	@Test
	public void updateCheckSaysNoUpdateThenWaits() {
		AboutActivity about = open(Locale.US);
		about.findViewById(R.id.check_for_updates).performClick();
		// The update check answers through the main looper, which is idled before the toast is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(about.getString(R.string.no_update), ShadowToast.getTextOfLatestToast());
		about.findViewById(R.id.check_for_updates).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only one toast is shown across both taps, so the second tap adds none.
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
