/*
 * Sends this device's push registration, unregistration and setting changes to the push server as
 * POST requests, and turns the JSON replies into results or PushException. Each shorter overload
 * passes useHttps false. The full form then picks the plain or https URL from string resources
 * and, for https, runs the request through an HttpsClient built from the context. Every reply
 * carries an integer "response": a negative value means failure, with the server's message in
 * "data", and otherwise "data" holds the payload. Each call waits on startSync for the reply
 * before returning.
 */
package com.velbevio.lebanonmobile.push.c2dm;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.networking.HttpDownload;
import com.velbevio.lebanonmobile.push.net.HttpsClient;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Coordinates registration, unregistration, and setting management with the push server
 *
 */
public class PushServerRegistrar {
    /**
     * Gets the current SIM Card's network MobileCountryCode and MobileNetworkCode wrapped into a String array where index 0 is the mcc and index 1 is the mnc.
     * Returns null if no network operator is available.
     */
    private static String[] getNetwork(Context context) {
        // getNetworkOperator gives the MCC and MNC as one string whose first three digits are the
        // MCC; for example "310260" splits into "310" and "260", and "26201" gives "262" and "01".
        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = tel.getNetworkOperator();
        String[] result;

        // A null or empty operator means no network is known, and the null result makes register
        // leave out the mcc and mnc parameters.
        if (networkOperator != null && !networkOperator.equals("")) {
            String mcc = networkOperator.substring(0, 3);
            String mnc = networkOperator.substring(3);
            result = new String[] { mcc, mnc };
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Retrieve a unique ID to send to the push server
     * 
     * @return the device ID
     */
    private static String getUniqueId(Context context) {
        TelephonyManager man = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The value is posted as udid alongside the GCM token in register.
        return man.getDeviceId();
    }

    /**
     * Registers the device's GCM token for the given app with the push server.
     * 
     * @param context
     * @param registrationID
     *            the GCM registration token
     * @param appID
     *            is the registered apps Id
     * @return {@link Registration}
     * @throws PushException
     */
    public static Registration register(Context context, String registrationID, String appID) throws PushException {
        return register(context, registrationID, appID, false);
    }

    public static Registration register(Context context, String registrationID, String appID, boolean useHttps) throws PushException {
        String udid = getUniqueId(context);

        String platform = "AndroidGCM";
        // os is sent as the SDK level in text, for example "19", and name is always an empty
        // string.
        int os = Build.VERSION.SDK_INT;
        String name = "";

        String[] network = getNetwork(context);

        String url;
        if (useHttps) {
            url = context.getResources().getString(R.string.apps2you_push_register_https);
        } else {
            url = context.getResources().getString(R.string.apps2you_push_register);
        }

        HttpDownload.HttpDownloadRequest req = new HttpDownload.HttpDownloadRequest(url, HttpDownload.HttpDownloadRequest.METHOD_POST);

        // token is the GCM registration ID and aid the app's ID on the push server, both passed
        // through from the caller unchanged.
        req.addPostParam("token", registrationID);
        req.addPostParam("aid", appID);
        req.addPostParam("udid", udid);
        req.addPostParam("platform", platform);
        req.addPostParam("os", String.valueOf(os));
        req.addPostParam("name", name);

        if (network != null) {
            req.addPostParam("mcc", network[0]);
            req.addPostParam("mnc", network[1]);
        }

        // Each method builds its own HttpDownload, so no client or request is shared between
        // calls.
        HttpDownload exec;
        if (useHttps) {
            exec = new HttpDownload(new HttpsClient(context), req);
        } else {
            exec = new HttpDownload(req);
        }

        // startSync blocks until the request finishes; when getSuccess is false the body is never
        // read.
        HttpDownload.HttpDownloadResult res = exec.startSync();

        if (!res.getSuccess()) {
            throw new PushException("Invalid server response");
        }

        // Registration.parse checks the response code itself and throws PushException with the
        // server's data text, which is rethrown unchanged; any other exception from parsing
        // becomes the generic parse error.
        try {
            return Registration.parse(res.getStringData());
        } catch (PushException e) {
            throw e;
        } catch (Exception e) {
            throw new PushException("Could not parse server response");
        }
    }

    /**
     * Deletes the registration with the given ID on the push server.
     * 
     * @param context
     * @param registrationID
     *            is PushDevice's Id
     * @throws PushException
     */
    public static void unregister(Context context, String registrationID) throws PushException {
        unregister(context, registrationID, false);
    }

    public static void unregister(Context context, String registrationID, boolean useHttps) throws PushException {
        String url;
        if (useHttps) {
            url = context.getResources().getString(R.string.apps2you_push_unregister_https);
        } else {
            url = context.getResources().getString(R.string.apps2you_push_unregister);
        }

        HttpDownload.HttpDownloadRequest req = new HttpDownload.HttpDownloadRequest(url, HttpDownload.HttpDownloadRequest.METHOD_POST);
        // rid is the ID the push server returned from register, as kept in the stored
        // Registration, not the GCM token.
        req.addPostParam("rid", registrationID); // rid = registration ID

        HttpDownload exec;
        if (useHttps) {
            exec = new HttpDownload(new HttpsClient(context), req);
        } else {
            exec = new HttpDownload(req);
        }

        HttpDownload.HttpDownloadResult result = exec.startSync();

        if (!result.getSuccess()) {
            throw new PushException("Invalid server response");
        } else {
            try {
                // A reply such as {"response":-1,"data":"Unknown device"} throws PushException
                // with "Unknown device"; a zero or positive response returns normally and the rest
                // of the reply is ignored.
                JSONObject obj = new JSONObject(result.getStringData());
                if (obj.getInt("response") < 0) {
                    throw new PushException(obj.getString("data"));
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing "response" key is reported with the JSON parser's
                // message.
                throw new PushException(e.getMessage());
            }
        }
    }

    public static List<RegistrationSetting> getRegistrationSettings(Context context, String registrationID) throws PushException {
        return getRegistrationSettings(context, registrationID, false);
    }

    public static List<RegistrationSetting> getRegistrationSettings(Context context, String registrationID, boolean useHttps) throws PushException {
        String url;
        if (useHttps) {
            url = context.getResources().getString(R.string.apps2you_push_get_registration_settings_https);
        } else {
            url = context.getResources().getString(R.string.apps2you_push_get_registration_settings);
        }
        HttpDownload.HttpDownloadRequest req = new HttpDownload.HttpDownloadRequest(url, HttpDownload.HttpDownloadRequest.METHOD_POST);
        req.addPostParam("rid", registrationID); // rid = registration ID

        HttpDownload exec;
        if (useHttps) {
            exec = new HttpDownload(new HttpsClient(context), req);
        } else {
            exec = new HttpDownload(req);
        }
        HttpDownload.HttpDownloadResult res = exec.startSync();

        if (!res.getSuccess()) {
            throw new PushException("Invalid server response");
        }

        try {
            JSONObject obj = new JSONObject(res.getStringData());
            // A negative response throws with the server's message; the PushException catch below
            // lets it pass unchanged instead of turning it into the generic parse error.
            if (obj.getInt("response") < 0) {
                throw new PushException(obj.getString("data"));
            }

            // The settings arrive under "data", are read as text and parsed again as a JSON array
            // before RegistrationSetting builds the list.
            JSONArray json = new JSONArray(obj.getString("data"));
            return RegistrationSetting.parseList(json);
        } catch (PushException e) {
            throw e;
        } catch (Exception e) {
            // Any other failure, including a missing key or a body that is not JSON, is reported
            // as the generic parse error.
            throw new PushException("Could not parse server response");
        }
    }

    public static boolean updateRegistrationSettings(Context context, List<RegistrationSetting> regSettings, String registrationID) throws PushException {
        return updateRegistrationSettings(context, regSettings, registrationID, false);
    }

    public static boolean updateRegistrationSettings(Context context, List<RegistrationSetting> regSettings, String registrationID, boolean useHttps) throws PushException {
        String url;
        if (useHttps) {
            url = context.getResources().getString(R.string.apps2you_push_update_registration_settings_https);
        } else {
            url = context.getResources().getString(R.string.apps2you_push_update_registration_settings);
        }
        HttpDownload.HttpDownloadRequest req = new HttpDownload.HttpDownloadRequest(url, HttpDownload.HttpDownloadRequest.METHOD_POST);

        req.addPostParam("rid", registrationID); // rid = registration ID

        // sids = comma separated ids of the enabled settings
        String sids = "";
        // Builds sids from only the enabled settings; for settings 3, 7 and 9 with 3 and 9
        // enabled, the loop yields "3,9," and the trailing comma is cut below to send "3,9".
        // regSettings must not be null.
        for (int i = 0; i < regSettings.size(); i++) {
            if (regSettings.get(i).enabled) {
                sids += regSettings.get(i).id + ",";
            }
        }
        if (sids.length() != 0) {
            req.addPostParam("sids", sids.substring(0, sids.length() - 1));
        } else {
            // With no setting enabled an empty sids is still sent, so the server receives an empty
            // list of enabled ids.
            req.addPostParam("sids", sids);
        }

        HttpDownload exec;
        if (useHttps) {
            exec = new HttpDownload(new HttpsClient(context), req);
        } else {
            exec = new HttpDownload(req);
        }
        HttpDownload.HttpDownloadResult res = exec.startSync();

        if (!res.getSuccess()) {
            throw new PushException("Invalid server response");
        }

        try {
            JSONObject obj = new JSONObject(res.getStringData());
            if (obj.getInt("response") < 0) {
                throw new PushException(obj.getString("data"));
            }

            // This line is only reached when response is zero or positive, so the method always
            // returns true here; every failure surfaces as PushException instead of false.
            return obj.getInt("response") >= 0;
        } catch (PushException e) {
            throw e;
        } catch (Exception e) {
            throw new PushException("Could not parse server response");
        }
    }

}
