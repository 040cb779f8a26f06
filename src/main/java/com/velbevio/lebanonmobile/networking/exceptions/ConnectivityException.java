/*
 * Checked exception for a failed or missing connection; the no-argument constructor supplies the
 * message "No connection" when the caller gives none.
 */
package com.velbevio.lebanonmobile.networking.exceptions;

public class ConnectivityException extends Exception {

    private static final String NO_CONNECTION = "No connection";
    private static final long serialVersionUID = 1L;

    public ConnectivityException(String message) {
        super(message);
    }

    public ConnectivityException() {
        super(NO_CONNECTION);
    }
}
