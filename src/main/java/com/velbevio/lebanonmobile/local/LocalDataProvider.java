/*
 * Keeps the app's notification flag, language, font size and a short list of recent search strings
 * in one private SharedPreferences file, reached through one lazily created shared instance. The
 * recent searches are stored as a JSON array string under "searchResults", so each save reads the
 * whole list, changes it and writes it all back. Each write uses commit, so it finishes before the
 * setter returns.
 */
package com.velbevio.lebanonmobile.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.velbevio.lebanonmobile.networking.json.JsonProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LocalDataProvider {
    private static String PREFERENCES_KEY = "yellow_page_prefs";
    private static LocalDataProvider instance;

    private SharedPreferences preferences;

    /**
     * Only the first call's context opens the preferences file; later calls return the same
     * instance and ignore their context.
     */
    public static LocalDataProvider getInstance(Context context) {
        if (instance == null) {
            instance = new LocalDataProvider();
            instance.preferences = context.getSharedPreferences(
                    PREFERENCES_KEY, Context.MODE_PRIVATE);
        }
        return instance;
    }

    public void saveNotification(boolean value) {
        preferences.edit().putBoolean("notification", value).commit();
    }

    /**
     * Keeps at most five distinct entries, oldest first, and leaves a duplicate where it is.
     * Example: with [a,b,c,d,e], saving f gives [b,c,d,e,f], while saving c leaves the list
     * unchanged.
     */
    public void saveSearchResult( String searchResult) {
        // Get persisted data and parse to ArrayList in case found
        boolean alreadySaved=false;
        ArrayList<String> temp = getSearchResults();
        // A null list here means nothing usable was read, so a fresh one-entry list is written
        // instead.
        if(temp!=null) {
            if(temp.size()<5)
            {
                for(int i=0;i<temp.size();i++)
                    if(searchResult.equals(temp.get(i)))
                        alreadySaved=true;

                if(!alreadySaved)
                    temp.add(searchResult);

            }
            else
            {
                for(int i=0;i<temp.size();i++)
                    if(searchResult.equals(temp.get(i)))
                        alreadySaved=true;

                if(!alreadySaved) {
                    // At the cap, index 0 is the oldest entry, so it is dropped before the new one
                    // is appended.
                    temp.remove(0);
                    temp.add(searchResult);
                }
            }
        } else { // in case none found, we initlize One
            temp = new ArrayList<String>();
            temp.add(searchResult);
        }
        String json = new Gson().toJson(temp); // transform ArrayList to JSON
        preferences.edit().putString("searchResults", json).commit();
    }

    /**
     * Unreadable stored JSON is logged and replaced by an empty list rather than passed to the
     * caller as an exception.
     */
    public ArrayList<String> getSearchResults() {
        Type collectionType = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> temp = null;
        try {
            temp = JsonProvider.getObject(preferences.getString("searchResults", ""), collectionType);
        } catch (Exception e) {
            e.printStackTrace();
            temp = new ArrayList<String>();
        }
        return temp;
    }

    public boolean getNotification() {
        // Notifications count as on until the user saves false.
        return preferences.getBoolean("notification", true);
    }

    public void saveLanguage(String value) {
        preferences.edit().putString("language", value).commit();
    }

    public String getLanguage() {
        return preferences.getString("language", "en");
    }


    public void setFontSize(float size) {
        preferences.edit().putFloat("pref_font_size", size).commit();
    }

    public float getFontSize() {
        // The default of 14 is also the floor that decreaseFontSize stops at.
        return preferences.getFloat("pref_font_size", 14f);
    }

    /**
     * @return True if increased else false
     */
    public boolean increaseFontSize() {
        // From the default of 14, steps of 2 keep the size within 14 to 82: at 80 it rises to 82,
        // and at 82 it returns false.
        if (getFontSize() < 82) {
            setFontSize(getFontSize() + 2);
            return true;
        }
        return false;
    }

    public boolean decreaseFontSize() {
        if (getFontSize() > 14) {
            setFontSize(getFontSize() - 2);
            return true;
        }
        return false;
    }
}
