/*
 * Robolectric tests for the weather screen, run while a DirectoryServer started before each test
 * is stopped after it. A Weather reading is parsed from a one-item JSON reply and put into an
 * Intent, which is flattened to a Parcel and read back before the activity is built. The tests
 * then check the title, the three text fields, the location name and the icon URL reported in
 * LazyImage's log, and that the up button finishes the screen. A last test sends the reading alone
 * through Weather's own Parcelable code.
 */
package com.velbevio.lebanonmobile.activity;

import static com.velbevio.lebanonmobile.TestSupport.idleUntil;
import static com.velbevio.lebanonmobile.TestSupport.startDirectory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.networking.json.JsonProvider;
import com.velbevio.lebanonmobile.utils.lazyimage.LazyImage;
import com.velbevio.lebanonmobile.utils.model.Weather;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.TimeZone;

import stubs.directory.DirectoryServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

	/**
	 * Seconds since the epoch, written into the reply and expected back from getEpochTime.
	 * 1700000000 is 2023-11-14 22:13:20 UTC, the date the first test expects once the default zone
	 * is UTC. LocalObservationDateTime names the same instant at +02:00.
	 */
	private static final long EPOCH = 1700000000L;
	private final Application app = RuntimeEnvironment.getApplication();
	private DirectoryServer directory;

	@Before
	public void setUp() throws Exception {
		directory = startDirectory();
	}

	@After
	public void tearDown() {
		directory.stop();
	}

	/** An AccuWeather current-conditions reply, parsed as ServerProxy.getWeather parses it. */
	private static ArrayList<Weather> reply(int icon) throws Exception {
		String json = "[{\"LocalObservationDateTime\":\"2023-11-15T00:13:20+02:00\",\"EpochTime\":" + EPOCH
				+ ",\"WeatherText\":\"Sunny\",\"WeatherIcon\":" + icon + ",\"IsDayTime\":true,"
				+ "\"Temperature\":{\"Metric\":{\"Value\":21.5,\"Unit\":\"C\",\"UnitType\":17},"
				+ "\"Imperial\":{\"Value\":71.0,\"Unit\":\"F\",\"UnitType\":18}}}]";
		// Only the first element is used by the callers; the anonymous TypeToken subclass keeps
		// the generic ArrayList<Weather> type for the parser.
		return JsonProvider.getObject(json, new TypeToken<ArrayList<Weather>>() {}.getType());
	}

	/** Starts the screen as MiscFragment.setupWeatherIntent does, the intent marshalled as startActivity does. */
	private WeatherActivity open(int icon) throws Exception {
		Intent intent = new Intent(app, WeatherActivity.class);
		intent.putExtra("weather", reply(icon).get(0));
		intent.putExtra("name", "Beirut");
		// Writing the Intent out and reading it back makes the Weather extra go through its
		// writeToParcel and CREATOR code. Without this the activity would receive the very object
		// built here, and a broken Parcelable would go unnoticed.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent sent = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		// The unparcelled extras need a class loader that can find Weather before the activity
		// reads them.
		sent.setExtrasClassLoader(Weather.class.getClassLoader());
		// setup() runs create, start and resume, so every view is filled before the activity is
		// returned.
		return Robolectric.buildActivity(WeatherActivity.class, sent).setup().get();
	}

	/** Waits for the condition icon and returns the URL the LazyImage fetched it from. */
	private static String iconUrl(WeatherActivity weather) {
		LazyImage image = (LazyImage) weather.findViewById(R.id.weather_image);
		// Waits up to 10000 ms for the image, then returns the text after "success : " in the
		// first LazyImage log line that has it. With no such line it returns null, and the
		// caller's assertEquals fails.
		assertTrue("icon loaded", idleUntil(image::isLoaded, 10000));
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LazyImage")) {
			if (item.msg.startsWith("success : ")) {
				return item.msg.substring("success : ".length());
			}
		}
		return null;
	}

	private static String text(WeatherActivity weather, int id) {
		return ((TextView) weather.findViewById(id)).getText().toString();
	}

	@Test
	public void weatherScreenShowsTheReadingFromItsIntent() throws Exception {
		// The date text is produced while open() builds the activity, so UTC is set only around
		// that call. The finally block restores the zone even if open() throws, and later tests
		// see the usual zone.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		WeatherActivity weather;
		try {
			weather = open(7);
		} finally {
			TimeZone.setDefault(zone);
		}
		assertEquals(app.getString(R.string.weather), weather.getSupportActionBar().getTitle());
		assertEquals("21.5 °C", text(weather, R.id.weather_degrees));
		assertEquals("Sunny", text(weather, R.id.weather_desc));
		assertEquals("Tuesday November 14, 2023 22:13", text(weather, R.id.weather_date));
		assertEquals("Beirut", text(weather, R.id.weather_location));
		// Icon 7 becomes "07-s.png": the number is padded to two digits.
		assertEquals(app.getString(R.string.api_get_weather_icon) + "07-s.png", iconUrl(weather));

		// The home item is the up arrow of the action bar, and clicking it must finish the
		// activity.
		shadowOf(weather).clickMenuItem(android.R.id.home);
		assertTrue(weather.isFinishing());
	}

	@Test
	public void twoDigitIconNumberIsNotPadded() throws Exception {
		// Twelve already has two digits, so no zero is added.
		assertEquals(app.getString(R.string.api_get_weather_icon) + "12-s.png", iconUrl(open(12)));
	}

	@Test
	public void parsedReadingSurvivesTheParcel() throws Exception {
		Weather parsed = reply(7).get(0);
		Parcel parcel = Parcel.obtain();
		// Weather's own Parcelable code is exercised directly, without an Intent around it.
		parsed.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Weather back = Weather.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		assertEquals(EPOCH, back.getEpochTime());
		assertEquals("Sunny", back.getWeatherText());
		assertEquals(7, back.getWeatherIcon());
		// A delta of 0 demands exact equality, which holds because 21.5 and 71.0 are exactly
		// representable as doubles.
		assertEquals(21.5, back.getTemperature().getMetric().getValue(), 0);
		assertEquals(71.0, back.getTemperature().getImperial().getValue(), 0);
	}
}
