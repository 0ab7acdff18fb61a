package com.lorvidex.smart.model;

/**
 * The content of the app file app.conf, read and written by Gson: the signed-in email, the
 * selected dongle and the screen state (a General.State ordinal as text).
 */
public class FileParameter {

	private String eMailID;
	private String deviceID;
	private String state;

	public String geteMailID() {
		return eMailID;
	}

	public void seteMailID(String eMailID) {
		this.eMailID = eMailID;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
