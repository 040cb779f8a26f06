/*
 * Converts the push server's JSON array of {"Id","Enabled"} objects into settings and back. The
 * two methods keep list order and field names. For example, [{"Id":3,"Enabled":false}] parses to
 * one disabled setting with id 3; after setEnabled(true), it encodes to [{"Id":3,"Enabled":true}].
 */
package com.velbevio.lebanonmobile.push.c2dm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One push setting of a registration, as given by the push server ("Id", "Enabled").
 */
public class RegistrationSetting {
    /**
     * Package-private, filled only by parseList.
     */
    int id;
    boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static List<RegistrationSetting> parseList(JSONArray arr) throws JSONException {
        List<RegistrationSetting> result = new ArrayList<RegistrationSetting>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.getJSONObject(i);
            RegistrationSetting setting = new RegistrationSetting();
            // A missing key or a value that cannot convert throws JSONException, and the whole
            // list is abandoned.
            setting.id = obj.getInt("Id");
            setting.enabled = obj.getBoolean("Enabled");
            result.add(setting);
        }
        return result;
    }

    public static JSONArray JSONEncode(List<RegistrationSetting> settings) throws JSONException {
        JSONArray arr = new JSONArray();
        // Writes the settings in list order, in the same shape parseList reads.
        for (RegistrationSetting setting : settings) {
            JSONObject obj = new JSONObject();
            obj.put("Id", setting.id);
            obj.put("Enabled", setting.enabled);
            arr.put(obj);
        }
        return arr;
    }
}
