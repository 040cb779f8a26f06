/*
 * Shows one weather reading passed in through the launching Intent: the Weather parcelable under
 * "weather" and a city name under "name". onCreate fills in the temperature, a condition icon
 * fetched through the app's shared image buffer, the description, the observation time and the
 * city. The up button closes the screen.
 */
package com.velbevio.lebanonmobile.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.controllers.AppController;
import com.velbevio.lebanonmobile.utils.lazyimage.LazyImage;
import com.velbevio.lebanonmobile.utils.model.Weather;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WeatherActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
		
		getSupportActionBar().setTitle(getString(R.string.weather));
		
		TextView degrees = (TextView) findViewById(R.id.weather_degrees);
		degrees.setText((String.valueOf(getWeather().getTemperature().getMetric().getValue()) + " " + getString(R.string.degrees_celsius)));

		String imageUrl;
		
		// Icon numbers below 10 are zero-padded to two digits before being appended to the icon
		// base URL, so icon 7 becomes "07-s.png" while icon 12 stays "12-s.png".
		if (getWeather().getWeatherIcon() < 10) {
			imageUrl = getString(R.string.api_get_weather_icon) + ( "0" + getWeather().getWeatherIcon() + "-s.png");
		}
		else {
			imageUrl = getString(R.string.api_get_weather_icon) + ( getWeather().getWeatherIcon() + "-s.png");
		}
		LazyImage image = (LazyImage) findViewById(R.id.weather_image);
		image.loadBitmap(((AppController) getApplicationContext()).getBufferProvider().getImageBuffer(), imageUrl);
		
		TextView desc = (TextView) findViewById(R.id.weather_desc);
		desc.setText(getWeather().getWeatherText());
		
		TextView date = (TextView) findViewById(R.id.weather_date);
		// The epoch time is in seconds, so it is multiplied by 1000 for Date's milliseconds; the
		// long literal makes the product a long.
		Date dateObject = new Date(getWeather().getEpochTime() * 1000L);
        DateFormat df = new SimpleDateFormat("EEEE MMMM dd, yyyy HH:mm");
        date.setText(df.format(dateObject));	
        
        TextView city = (TextView) findViewById(R.id.weather_location);
        city.setText(getCityName());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up closes this screen, and the call still falls through to the superclass
			// afterwards.
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private Weather getWeather() {
		// The parcelable is read from the Intent again on every call, and onCreate calls this
		// several times.
		return getIntent().getParcelableExtra("weather");
	}
	
	private String getCityName() {
		return getIntent().getStringExtra("name");
	}
}
