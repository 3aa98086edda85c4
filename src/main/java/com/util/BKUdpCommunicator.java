/*
 * Exchanges UDP datagrams with one device address and port through a socket shared by two worker
 * threads. connect stops any earlier threads, opens a new socket on a free local port, starts the
 * receive and send loops, and queues a first packet. sendData only adds to a queue, and the send
 * loop drains that queue to the device. Each received datagram is copied out and handed to the
 * callback on the receive thread. Stopping relies on the isStop flags plus closing the socket,
 * because an interrupt alone does not end a blocked receive.
 */
package com.util;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BKUdpCommunicator {
	interface UDPReceiveCallBack {
		 void onReceive(byte[] data);
	}
	private volatile SendThread sendThread;
	private volatile ReceiveThread receiveThread;
	private volatile DatagramSocket datagramSocket;
	private volatile UDPReceiveCallBack udpReceiveCallBack;
	/**
	 * Old threads are stopped and joined first, so that two loops never share the new socket; the
	 * old socket is closed, which wakes a receive() that waits.
	 */
	public void connect(UDPReceiveCallBack udpReceiveCallBack) {
		if (null != receiveThread && receiveThread.isAlive()) {
			receiveThread.isStop = true;
			receiveThread.interrupt();
			datagramSocket.close();
			try {
				receiveThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (null != sendThread && sendThread.isAlive()) {
			sendThread.isStop = true;
			sendThread.interrupt();
			try {
				sendThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		try {
			datagramSocket = new DatagramSocket();
			this.udpReceiveCallBack = udpReceiveCallBack;
			receiveThread = new ReceiveThread();
			receiveThread.start();
			sendThread = new SendThread();
			sendThread.start();
			// Each new connection starts by queueing a single zero byte to the device.
			sendData(new byte[] {0});
		} catch (SocketException e) {
			e.printStackTrace();
			disConnect();
		}
	}
	/**
	 * The socket is closed, so a receive thread blocked in receive() ends too.
	 */
	public void disConnect() {
		if (null != receiveThread && receiveThread.isAlive()) {
			receiveThread.interrupt();
			receiveThread.isStop = true;
			datagramSocket.close();
		}
		if (null != sendThread && sendThread.isAlive()) {
			sendThread.interrupt();
			sendThread.isStop = true;
		}
	}
	public boolean sendData(byte[] data) {
		if (null == sendThread) {
			return false;
		}
		sendThread.addSendData(data);
		return true;
	}
	private class ReceiveThread extends Thread {
		volatile boolean isStop = false;
		@Override
		public void run() {
			super.run();
			// A datagram longer than 60 bytes is cut to its first 60, because receive fills only
			// this buffer.
			byte[] receiveBuffer = new byte[60];
			DatagramPacket receiveDp = new DatagramPacket(receiveBuffer, receiveBuffer.length);
			while (!isStop) {
				try {
					if (null != datagramSocket) {
						datagramSocket.receive(receiveDp);
					}
				} catch (IOException e) {
					e.printStackTrace();
					continue;
				}
				int receiverLength = receiveDp.getLength();
				// The next receive reuses the buffer, so the callback gets its own copy sized to
				// the datagram.
				byte[] data = new byte[receiverLength];
				System.arraycopy(receiveBuffer, 0, data, 0, data.length);
				if (null != udpReceiveCallBack) {
					udpReceiveCallBack.onReceive(data);
				}
			}
		}
	}
	private class SendThread extends Thread {
		volatile boolean isStop = false;
		final ConcurrentLinkedQueue<byte[]> sendDataQueue = new ConcurrentLinkedQueue<byte[]>();
		@Override
		public void run() {
			super.run();
			while (!isStop) {
				// An empty queue loops straight back to poll again, and the loop ends only when
				// isStop is set.
				byte[] data = sendDataQueue.poll();
				if (null == data) {
					continue;
				}
				try {
					DatagramPacket sendDp = new DatagramPacket(data, data.length, InetAddress.getByName(DeviceAddress.of("192.168.18.1")), 7080);
					datagramSocket.send(sendDp);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		void addSendData(byte[] data) {
			sendDataQueue.add(data);
		}
	}
}
