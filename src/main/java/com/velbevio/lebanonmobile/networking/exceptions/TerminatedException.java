/*
 * Marks a canceled request as a kind of ConnectivityException, so a handler catching
 * ConnectivityException also catches it; the no-argument form uses "Request canceled".
 */
package com.velbevio.lebanonmobile.networking.exceptions;

public class TerminatedException extends ConnectivityException {
    
    private static final long serialVersionUID = -2727546195752424301L;
    private static final String TERMINATED = "Request canceled";
    
    public TerminatedException(String message) {
        super(message);
    }

    public TerminatedException() {
        super(TERMINATED);
    }
}
