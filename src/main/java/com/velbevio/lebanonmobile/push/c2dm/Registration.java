package com.velbevio.lebanonmobile.push.c2dm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is stored to SharedPreferences with {@link #store(Context)} once it is given back to us from the push server.
 * 
 */
public class Registration {
    static final String PREFERENCES = "com.velbevio.lebanonmobile.push.c2dm";

    String registrationID;
    List<RegistrationSetting> registrationSettings;

    /**
     * Takes a json String as returned by the push server, and returns a Registration
     * 
     * @param json
     * @return the parsed registration
     * @throws PushException
     */
    public static Registration parse(String json) throws PushException {
        JSONObject obj;
        try {
            obj = new JSONObject(json);
            if (obj.getInt("response") < 0) {
                throw new PushException(obj.getString("data"));
            }

            obj = obj.getJSONObject("data");

            Registration result = new Registration();

            result.registrationID = obj.getString("Id");

            JSONArray arr = obj.getJSONArray("RegSettings");
            result.registrationSettings = RegistrationSetting.parseList(arr);

            return result;
        } catch (JSONException e) {
            throw new PushException(e.getMessage());
        }
    }

    /**
     * The registrationID assigned by the push server
     * 
     * @return
     */
    public String getRegistrationID() {
        return registrationID;
    }

    public void setRegistrationID(String registrationID) {
        this.registrationID = registrationID;
    }

    /**
     * The {@link RegistrationSetting}s are used, for the user to adjust his push settings. In addition these are not unique and will change, if you re-register.
     * 
     * @return
     */
    public List<RegistrationSetting> getRegistrationSettings() {
        return registrationSettings;
    }

    public void setRegistrationSettings(List<RegistrationSetting> registrationSettings) {
        this.registrationSettings = registrationSettings;
    }

    public static boolean isStored(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return prefs.contains("RegistrationID");
    }

    public static Registration getStored(Context context) throws PushException {
        Registration result = new Registration();

        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

        result.registrationID = prefs.getString("RegistrationID", null);
        if (result.registrationID == null) {
            throw new PushException("No registration found in SharedPreferences");
        }

        try {
            String json = prefs.getString("RegistrationSettings", null);
            JSONArray arr = new JSONArray(json);
            result.registrationSettings = RegistrationSetting.parseList(arr);
        } catch (JSONException e) {
            throw new PushException("Corrupted data in SharedPreferences");
        }

        return result;
    }

    public void store(Context context) throws PushException {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();

        prefs.putString("RegistrationID", registrationID);
        try {
            prefs.putString("RegistrationSettings", RegistrationSetting.JSONEncode(this.registrationSettings).toString());
        } catch (JSONException e) {
            throw new PushException("Cannot store corrupted data in SharedPreferences");
        }
        prefs.commit();
    }

    /**
     * Clears all Push data, should be used at least once on application UNREGISTERED
     * 
     * @param context
     */
    public static void clearStored(Context context) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();

        prefs.clear();
        prefs.commit();
    }

    /**
     * The applications package name. Will be used internally, to retrieve the instantiated &lt;receiver> with &lt;category
     * android:name="my.package.name"/>
     * 
     * @param context
     */
    public static String getAppPackageName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getString("appPackageName", Registration.PREFERENCES);
    }

    /**
     * The applications package name. Should only be set internally, by the applications intent service call to registrar, and is used to retrieve the &lt;receiver> with &lt;category
     * android:name="my.package.name"/> to turn it into a string and initialize it properly as an Intent.
     * 
     * @param context
     */
    public static void setAppPackageName(Context context, String PackageName) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        prefs.putString("appPackageName", PackageName);
        prefs.commit();
    }
}
