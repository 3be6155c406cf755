/*
 * Holds the wire sizes shared by the socket code and the error codes that SocketManager records as
 * its last error.
 */
package com.lanreto.network;

public class SocketPtc {
	public static final int SEND_HEAD_SIZE 	= 8;	
	public static final int RECV_MONEY_SIZE = 40;		
	public static final int RECV_HEAD_SIZE 	= 8;	
	public static final int RECV_ATTEMPT_CNT = 5;
	
	
	public enum ERROR {	
		NONE, CONNECT_SOCKET, CLOSE_SOCKET,	
		CONNECT_NOT, ATTEMPT_MAX, READ_BUF_SIZE, 
		READ_SOCKETERROR, SEND_SOCKETERROR, GET_STREAM, 
		THREAD_SLEEP, NOT_HADE 	
	} 	
}
