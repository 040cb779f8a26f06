package com.velbevio.lebanonmobile.networking.exceptions;

/**
 * Thrown when data from a server or from storage cannot be read into the expected shape.
 */
public class DataException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataException(String message) {
        super(message);
    }

    public DataException(Throwable cause) {
        super(cause);
    }
}
