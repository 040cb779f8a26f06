/*
 * A weather reading of epoch time, text, icon number and temperature that crosses component
 * boundaries as a Parcelable. The Parcel constructor and writeToParcel must handle the same four
 * fields in the same order.
 */
package com.velbevio.lebanonmobile.utils.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.velbevio.lebanonmobile.server.objects.TemperatureParent;

/**
 * One current-conditions reading. Parcelable only: it travels as the "weather" extra.
 */
public class Weather implements Parcelable {

	private long EpochTime;
	private String WeatherText;
	private int WeatherIcon;
	/**
	 * Written with writeSerializable, so TemperatureParent has to stay Serializable for this class
	 * to compile.
	 */
	private TemperatureParent Temperature;

	public Weather() {
	}

	/**
	 * Reads long, String, int, then Serializable, mirroring writeToParcel; a field added to one
	 * side only shifts every later read.
	 */
	protected Weather(Parcel in) {
		EpochTime = in.readLong();
		WeatherText = in.readString();
		WeatherIcon = in.readInt();
		Temperature = (TemperatureParent) in.readSerializable();
	}

	/**
	 * Android uses CREATOR to rebuild Weather objects and arrays from a parcel.
	 */
	public static final Creator<Weather> CREATOR = new Creator<Weather>() {
		@Override
		public Weather createFromParcel(Parcel in) {
			return new Weather(in);
		}

		@Override
		public Weather[] newArray(int size) {
			return new Weather[size];
		}
	};

	public long getEpochTime() {
		return EpochTime;
	}

	public String getWeatherText() {
		return WeatherText;
	}

	public int getWeatherIcon() {
		return WeatherIcon;
	}

	public TemperatureParent getTemperature() {
		return Temperature;
	}

	@Override
	public int describeContents() {
		// No file descriptors are among the contents.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(EpochTime);
		dest.writeString(WeatherText);
		dest.writeInt(WeatherIcon);
		dest.writeSerializable(Temperature);
	}
}
