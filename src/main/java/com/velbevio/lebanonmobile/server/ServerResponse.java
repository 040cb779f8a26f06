/*
 * Mirrors the server's reply envelope: a status code, JSON payload text, and a message.
 */
package com.velbevio.lebanonmobile.server;

public class ServerResponse {
	public int Status;
	public String Data;
	public String Message;
}
