package com.util;

import android.content.Context;

import com.util.serial.SerialEncryptionUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Handler that only sends control packets over UDP. The video, photo and SD calls are empty, or
 * return fixed results; stopVideo closes the control socket.
 */
public class WiFiHandler8266Dev extends WiFiHandler {
	private SerialEncryptionUtil mSerialEncryptionUtil;
	private String iP;
	private int controlPort;
	private DatagramSocket socket = null;
	private InetAddress inetAddress = null;
	private boolean Master_Control_Flag = true;
	private boolean Master_Control_Time_OUT = true;
	public WiFiHandler8266Dev(Context context,String iP, String controlPort, int controlDataFormat) {
		super(controlDataFormat);
		this.iP = iP;
		// The port is parsed from a string, so text that is not a number throws
		// NumberFormatException at construction.
		this.controlPort = Integer.parseInt(controlPort);
	}
	@Override
	public void ModifyWiFi(String info) {

	}

	@Override
	public void initSendControlData(Object target) {
		try {
			// The local socket is bound to the same port number that packets are sent to. If
			// binding fails, the error is only printed, socket stays null and nothing is sent.
			socket = new DatagramSocket(controlPort);
			inetAddress = InetAddress.getByName(DeviceAddress.of(iP));
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startRecord(Object target) {

	}

	@Override
	public boolean startVideo(Object target) {

		return true;
	}

	@Override
	public void stopRecord(Object target) {

	}

	@Override
	public void stopVideo(Object target) {
		if (socket != null)
			socket.close();
	}

	/**
	 * This must come after initSendControlData, because it uses socket and inetAddress; without a
	 * socket nothing is sent.
	 */
	@Override
	public void sendControlData(byte[] messagePack) {
		if (socket == null)
			return;
		// Both flags start true and are never changed in the shown code, so every packet is sent.
		if(Master_Control_Flag&&Master_Control_Time_OUT){
			try {
				DatagramPacket sendPacket = new DatagramPacket(messagePack, messagePack.length,
						inetAddress, controlPort);
				socket.send(sendPacket);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean takePhoto(Object target, String time) {
		return true;
	}

	@Override
	public boolean isRecordingSD() {
		return false;
	}

	@Override
	public void startSDRecord() {

	}

	@Override
	public void stopSDRecord() {

	}

	@Override
	public boolean initConnection() {
		return true;
	}
}
