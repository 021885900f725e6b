package com.welrarix.unicom.SmartHome.UDPClient;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * 心跳包发送线程: sends the heartbeat packet on the login socket every HEART_TIME ms, so the server
 * keeps the client's address. Ends when the socket is closed.
 */
public class HeartThread implements Runnable {

	/** 心跳间隔(毫秒) */
	public static long HEART_TIME = 30 * 1000;

	private DatagramSocket ds;
	private DatagramPacket hp;

	public HeartThread(DatagramSocket ds, DatagramPacket hp) {
		this.ds = ds;
		this.hp = hp;
	}

	@Override
	public void run() {
		try {
			while (!ds.isClosed()) {
				Thread.sleep(HEART_TIME);
				ds.send(hp);
			}
		} catch (Exception e) {
			// the socket was closed while sending (logout, new login)
		}
	}
}
