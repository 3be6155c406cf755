/*
 * Manages one TCP link to the server. connect opens a socket with a 5 s connect timeout and a 15 s
 * read timeout, then starts a reader thread that reads fixed 8-byte headers and hands each one to
 * AppManager.onReceive. Sends go through NetworkSendTask; its handler drops the link and reports
 * SEND_SOCKETERROR to AppManager when the task returns a non-empty result. The singleton holds the
 * socket, the streams and the running flag as shared state. A new connect replaces the thread
 * reference, so an older loop exits at its next check.
 */
package com.lanreto.network;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanreto.Util.NetworkSendTask;
import com.lanreto.manager.AppManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketManager implements Runnable { 
	private static final String TAG = "QNetworkMgr";
	private static SocketManager mThis = null;

	private AppManager m_Owner = null;
	private volatile Thread m_Thread = null;
	private Socket m_Socket = null;
	private InputStream 	m_Istream	= null;
	private OutputStream 	m_Ostream	= null;
	private boolean 		m_bConnected= false;
	private volatile boolean m_bRunningThread = false;	
	private SocketPtc.ERROR m_NetError	= SocketPtc.ERROR.NONE;

	private static final int CONNECT_TIMEOUT = 5000;
	private static final int SLEEP_TIME 	 = 10;
	private static final int STOP_TIME		 = 100;	
	
	static final int ATTEMPT_CNT			= 10;	
	
	/**
	 * Builds the singleton on first call and binds it to AppManager's instance.
	 */
	public static SocketManager getInstance() { 
		if ( mThis == null ) {
			mThis = new SocketManager();
			mThis.init();
		}
		return mThis;
	}
	
	private void init() {
		m_Owner = AppManager.getInstance();
	}
	
	/**
	 * The reader thread starts only if the socket reports connected; on failure the half-made
	 * socket is closed again and false is returned.
	 */
	public boolean connect(String IP, int port) {

		disConnect();

		if ( socketCreate(IP, port) ) {
			threadStart();
		} else {
			disConnect();
			return false;
		}
		return true;
	}

	/**
	 * Closing the socket first makes a blocked read fail at once, and the loop exits after the
	 * flag is cleared. It logs with NONE, so the last error is left unchanged.
	 */
	public void disConnect() {
		socketClose();
		threadStop();
		networkDebug("disConnect", "disConnect!!!!", SocketPtc.ERROR.NONE);
	}
	
	/**
	 * Socket.isConnected stays true once a connection was made, even after the peer hangs up, so
	 * this turns false only after socketClose nulls the field.
	 */
	public boolean isConnected() {
		boolean bConnect = false;
		if ( m_Socket != null && m_Socket.isConnected() ) {
			bConnect = true;
		}
		return bConnect;
	}

	/**
	 * Exceptions from a timeout, a refused connection or a bad host are swallowed. The result
	 * comes from isConnected, so a failed connect leaves m_Socket set but unconnected, and the
	 * method returns false.
	 */
	private boolean socketCreate(String IP, int port) {
		try {
			InetSocketAddress socketAddr = new InetSocketAddress(IP, port);
			m_Socket = new Socket();
			m_Socket.setKeepAlive(true);
			m_Socket.setSoTimeout(15000);					//READ 타임을 15초로 설정. 15초간 아무데이터 없으면 익셉션.
			m_Socket.connect(socketAddr, CONNECT_TIMEOUT);

			m_Istream = m_Socket.getInputStream();
			m_Ostream = m_Socket.getOutputStream();
		} catch (Exception e) { }
		return isConnected();
	}
	
	/**
	 * The finally block nulls all three fields even if a close throws, so later isConnected and
	 * sendData calls see no link.
	 */
	private void socketClose() {
		try {
			if ( m_Istream != null ) {
				m_Istream.close();
			}
			if ( m_Ostream != null ) {
				m_Ostream.close();
			}
			if ( m_Socket != null ) {
				m_Socket.close();
			}
		} catch(Exception e) {	
			
		} finally {
			m_Istream = null;
			m_Ostream = null;
			m_Socket = null;
		}
	}
	
	
	/**
	 * The flag and m_Thread are both set before start, so the new thread's first check in run
	 * passes.
	 */
	private void threadStart() {
		m_bRunningThread = true;
		m_Thread = new Thread(this);
		m_Thread.start();
	}

	/**
	 * This only clears the flag and forgets the thread. The thread exits at its next loop check.
	 */
	private void threadStop() {
		m_bRunningThread = false;
		m_Thread = null;
	}
	
	private void threadSleep(int sleepTime) {
		try {
			Thread.sleep(sleepTime);
		} catch (Exception e) {
			networkDebug("sleep fail", e, SocketPtc.ERROR.THREAD_SLEEP);
		}
	}
	

	public void run() { 
		// A failed or timed-out header read is logged and the loop tries again while the flag
		// stays set and this is still the started thread. An idle link logs once every 15 s; at
		// end of stream readData stops the thread.
		while ( m_bRunningThread && m_Thread == Thread.currentThread() )  { 			//스레드가 작동되고 있는가?
			try
			{
				Thread.yield();//현재 수행중인 쓰레드의 동작을 잠시 멈추고,
				byte[] head = readData(SocketPtc.RECV_HEAD_SIZE, "HEAD");
				if( head == null )
			    {
						// Turning a null header into an exception sends it down the same
						// log-and-retry path as a read error.
						throw new Exception();
			    } 
				
				// Only the header is passed on; any payload stays on the stream, and the receiver
				// must read it before the next pass, or it will be taken as a header.
				m_Owner.onReceive(head);		
			} 
			catch (Exception e) { 
				Log.d("Error", "Run() Error = " + e.toString());
			}
		}
	}

	
	/**
	 * Returns exactly readSize bytes or null. Each partial read counts as an attempt: a 40-byte
	 * read fed 1 byte at a time fails after 11 reads and drops the 11 bytes already taken, while
	 * an 8-byte header needs at most 7 partial reads and never hits the limit.
	 */
	public byte[] readData(int readSize, String _debug_info) {
		
		if ( isConnected() == false ) {
			networkDebug("ReadData", "Not Connected!!", SocketPtc.ERROR.CONNECT_NOT);
			return null;
		}
		
		int 	nread 		= 0;
		int 	total_size 	= 0;
		byte[] 	readBuf 	= new byte[readSize];
		int		attV		= 0;	
		
		while ( total_size < readBuf.length ) {	
			try {
				nread = m_Istream.read(readBuf, total_size, readBuf.length-total_size);	
			} catch (Exception e) {
				networkDebug("ReadData", e, SocketPtc.ERROR.READ_SOCKETERROR);
				networkDebug("QTECTEST01", e, SocketPtc.ERROR.READ_SOCKETERROR);
				return null;
			}
			
			if ( nread > 0 ) {
				// 읽어온 바이트 사이즈가 있음.
				total_size 		= total_size + nread;
				if ( total_size == readBuf.length ) {
					// 필요한 만큼 읽음.
					return readBuf;
				}else
				{
					attV ++;

					if ( attV > ATTEMPT_CNT ) {
						return null;
				}
				}
			} else {
				if ( nread == 0 ) {
					// 버퍼에 데이터가 없는 상태.
					continue;
				} else {
					// nread == -1: the peer closed the link, so the reader stops
					threadStop();
					return null;
				}
			}
		}
		
		return readBuf;
	}	
	

	/**
	 * Same loop as the overload above, but without the connection check, and at end of stream it
	 * does not stop the reader thread. A null stream throws inside the try and returns null.
	 */
	public byte[] readData(int readSize) {
		
		int 	nread 		= 0;
		int 	total_size 	= 0;
		byte[] 	readBuf 	= new byte[readSize];
		int		attV		= 0;	
		
		while ( total_size < readBuf.length ) {	// 강제 탈출 카운트를 정해야할거 같다.
			try {
				nread = m_Istream.read(readBuf, total_size, readBuf.length-total_size);
			} catch (Exception e) {
				networkDebug("ReadData", e, SocketPtc.ERROR.READ_SOCKETERROR);
				networkDebug("QTECTEST01", e, SocketPtc.ERROR.READ_SOCKETERROR);
				return null;
			}
			
			if ( nread > 0 ) {
				// 읽어온 바이트 사이즈가 있음.
				total_size 		= total_size + nread;
				if ( total_size == readBuf.length ) {
					// 필요한 만큼 읽음.
					return readBuf;
				}else
				{
					attV ++;
					if ( attV > ATTEMPT_CNT ){
						return null;
				}
			}
			} else {
				if ( nread == 0 ) {
					// 버퍼에 데이터가 없는 상태.
					continue;
				} else {
					// nread == -1...
					return null;
				}
			}
		}
		return readBuf;
	}	

	/**
	 * A Handler built with no Looper argument binds to the calling thread's looper, so the first
	 * getInstance call must run on a thread that has one. An empty result string means the write
	 * succeeded.
	 */
	private Handler NetworkSendHandler = new Handler(){
		public void handleMessage(Message msg){
			String returnMsg = msg.obj.toString();
			if(returnMsg.equals("")){
				
			}else{
				// Error.. the link is lost: hand it on as a failed send
				disConnect();
				m_Owner.ViewError(SocketPtc.ERROR.SEND_SOCKETERROR);
			}
		}
	};
	
	
	/**
	 * Returns true once the task is started, not when the bytes are written; a write failure
	 * arrives later through NetworkSendHandler.
	 */
	public boolean sendData(byte[] sendBuf) {
			
		if ( sendBuf == null ) {
			networkDebug("SendData", "Empty Buffer!", SocketPtc.ERROR.SEND_SOCKETERROR);
			return false;
		}
		
		if ( isConnected()== false) {
			return false;
		}
		
		if ( m_Ostream == null ) {
			return false;
		}
		
		try {

			// 보내기만 하고 리턴
			new NetworkSendTask(NetworkSendHandler, sendBuf, m_Ostream).execute();
			
		} catch (Exception e) {
			networkDebug("SendData", e, SocketPtc.ERROR.SEND_SOCKETERROR);
			return false;
		}
		
		return true;
	}
	
	
	private void setLastError(SocketPtc.ERROR err) {
		m_NetError = err;
	}		
	
	/**
	 * Returns the most recent non-NONE error; nothing in this class resets it to NONE.
	 */
	public SocketPtc.ERROR getLastError() { 
		return m_NetError;
	}
	
	private void networkDebug(String FuncName, String info, SocketPtc.ERROR err_code) {
		if ( err_code != SocketPtc.ERROR.NONE ) {
			setLastError(err_code);
		}
		Log.e(TAG, "NetMgr Error :: " + FuncName + ", error = " + info + ", err_code = " + err_code);
	}	
	
	private void networkDebug(String FuncName, Exception e, SocketPtc.ERROR err_code) {
		if ( err_code != SocketPtc.ERROR.NONE ) {
			setLastError(err_code);
		}
		Log.e(TAG, "NetMgr Error :: " + FuncName + ", error = " + e.toString() + ", err_code = " + err_code);
	}		
	
}
