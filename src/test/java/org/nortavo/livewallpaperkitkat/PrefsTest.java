/*
 * Checks that the settings screens write exactly what the wallpaper and renderer read back. Each
 * test builds the activity, changes or lists its preferences, and then reads the file named after
 * the package through the Prefs getters. Every offered list value is also run through the code or
 * asset it picks, so an entry with no matching colour, speed or asset fails here.
 */
package org.nortavo.livewallpaperkitkat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
	/**
	 * Every key the settings screen must offer; the loop below passes the key as the failure
	 * message, so the missing one is named.
	 */
	private static final String[] OPTIONS = {Prefs.OPT_ORIENTATION, Prefs.OPT_VIGNETTE, Prefs.OPT_COLOR, Prefs.OPT_BITE,
			Prefs.OPT_AUTOROTATE, Prefs.OPT_ROTATE, Prefs.OPT_SPEED, Prefs.OPT_CHOCOLATE};

	/**
	 * The file the settings screens are expected to write to, named after the package; the Prefs
	 * getters are given it to read back.
	 */
	private SharedPreferences wallpaperFile() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
	}

	@Test
	public void settingsSaveWhatTheWallpaperReads() {
		Prefs prefs = Robolectric.buildActivity(Prefs.class).setup().get();
		for (String key : OPTIONS) {
			assertNotNull(key, prefs.findPreference(key));
		}
		((ListPreference) prefs.findPreference(Prefs.OPT_ORIENTATION)).setValue("h");
		((ListPreference) prefs.findPreference(Prefs.OPT_COLOR)).setValue("3");
		((ListPreference) prefs.findPreference(Prefs.OPT_CHOCOLATE)).setValue("dark");
		((CheckBoxPreference) prefs.findPreference(Prefs.OPT_BITE)).setChecked(true);

		// ListPreference.setValue and CheckBoxPreference.setChecked persist at once, so the file
		// already holds all four values: "h" reads back as Horizontal and "3" as colour index 3.
		SharedPreferences file = wallpaperFile();
		assertEquals(Prefs.BodyOrientation.Horizontal, Prefs.getOrientation(file));
		assertEquals(3, Prefs.getColor(file));
		assertEquals("dark", Prefs.getChocolate(file));
		assertTrue(Prefs.getBite(file));
	}

	@Test
	public void everyOfferedValueIsOneTheRendererUses() throws Exception {
		Prefs prefs = Robolectric.buildActivity(Prefs.class).setup().get();
		SharedPreferences file = wallpaperFile();
		// Each offered colour value is written and used to index KitkatRenderer.COLORS, so a value
		// past the array's end throws and fails the test.
		for (CharSequence value : ((ListPreference) prefs.findPreference(Prefs.OPT_COLOR)).getEntryValues()) {
			file.edit().putString(Prefs.OPT_COLOR, value.toString()).commit();
			assertNotNull(KitkatRenderer.COLORS[Prefs.getColor(file)]);
		}
		// Every offered speed must read back as a positive number.
		for (CharSequence value : ((ListPreference) prefs.findPreference(Prefs.OPT_SPEED)).getEntryValues()) {
			file.edit().putString(Prefs.OPT_SPEED, value.toString()).commit();
			assertTrue(Prefs.getSpeed(file) > 0);
		}
		// Vignette values are asset names themselves, while chocolate values name a .pkm asset,
		// e.g. "dark" opens dark.pkm; a missing asset throws IOException.
		for (CharSequence value : ((ListPreference) prefs.findPreference(Prefs.OPT_VIGNETTE)).getEntryValues()) {
			WallpaperTest.asset(value.toString());
		}
		for (CharSequence value : ((ListPreference) prefs.findPreference(Prefs.OPT_CHOCOLATE)).getEntryValues()) {
			WallpaperTest.asset(value + ".pkm");
		}
		// Only the first orientation entry is checked, and it must read back as Vertical.
		CharSequence[] orientations = ((ListPreference) prefs.findPreference(Prefs.OPT_ORIENTATION)).getEntryValues();
		file.edit().putString(Prefs.OPT_ORIENTATION, orientations[0].toString()).commit();
		assertEquals(Prefs.BodyOrientation.Vertical, Prefs.getOrientation(file));
	}

	@Test
	public void daydreamSettingsOfferInteractiveInTheSameFile() {
		DreamPrefs prefs = Robolectric.buildActivity(DreamPrefs.class).setup().get();
		((CheckBoxPreference) prefs.findPreference(Prefs.OPT_INTERACTIVE)).setChecked(true);
		// DreamPrefs has to write to the same package-named file that the wallpaper's getters
		// read.
		assertTrue(Prefs.getInteractive(wallpaperFile()));
	}
}
