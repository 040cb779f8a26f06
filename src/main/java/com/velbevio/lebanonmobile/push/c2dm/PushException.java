/*
 * Checked push error; the no-argument form leaves the message null.
 */
package com.velbevio.lebanonmobile.push.c2dm;

public class PushException extends Exception {

	private static final long serialVersionUID = 1L;

	public PushException(String message) {
		super(message);
	}
	
	public PushException() {
	}
}
