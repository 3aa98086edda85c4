/*
 * Runs a camera through a client object that streams video from ip:videoPort and takes photos and
 * recordings, while control bytes travel as UDP packets from a socket bound to controlPort.
 * initSendControlData must run before any sending, and stopVideo calls StopVideo before closing
 * the socket. SD-card and Wi-Fi changes do nothing.
 */
package com.util;

import android.content.Context;

import com.ralmerex.client;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class WiFiHandlerW10Dev extends WiFiHandler {
	private client show;
	private DatagramSocket socket = null;
	private InetAddress Inetaddress = null;
	private String iP;
	private int videoPort;
	private int controlPort;

	public WiFiHandlerW10Dev(Context context, String ip, String videoPortText,
			String controlPortText, int wifiType) {
		super(wifiType);
		iP = ip;
		// Non-numeric port text makes the constructor throw NumberFormatException.
		videoPort = Integer.parseInt(videoPortText);
		controlPort = Integer.parseInt(controlPortText);
		show = new client(context);
		show.setIpAndPort(ip, videoPort);
	}

	@Override
	public boolean startVideo(Object param) {
		show.Start();
		return true;
	}

	@Override
	public void stopVideo(Object param) {
		show.StopVideo();
		// The socket is null if initSendControlData never ran or could not bind, so closing is
		// skipped.
		if (socket != null)
			socket.close();
	}

	@Override
	public void initSendControlData(Object param) {
		try {
			// The socket binds locally on controlPort. If this fails, socket stays null and
			// sendControlData sends nothing.
			socket = new DatagramSocket(controlPort);
			Inetaddress = InetAddress.getByName(DeviceAddress.of(iP));
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendControlData(byte[] controlData) {
		if (socket == null)
			return;
		try {
			// The destination port is fixed at 60034; controlPort is only the local port the
			// socket is bound to.
			DatagramPacket p = new DatagramPacket(controlData,
					controlData.length, Inetaddress, 60034);
			socket.send(p);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean takePhoto(Object param,String createDataTime) {
		show.Lw_Photo_Start();
		return true;
	}
	
	
	

	@Override
	public void startRecord(Object param) {
		show.Lw_Recording_Start();
	}

	@Override
	public void stopRecord(Object param) {
		show.Lw_Recording_Stop();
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
	public void ModifyWiFi(String info) {
	}

	

}
