package com.lanreto.common;

/**
 * Protocol codes are compared as plain ints. Each value only has to be unique within the group it
 * is matched against.
 */
public class Protocol {

	/**
	 * The trailing comment is the decimal form of the hex value, so update both together.
	 */
	public static final int SERVER	 			= 0x0418A6E8;	//68724456
	public static final int CLIENT	 			= 0x05554B92;	//89475986
	public static final int CMD_REQUEST			= 2;				

	/**
	 * View event codes are a separate number space. 2 and 3 are also command codes, so a handler
	 * has to know which space it is reading.
	 */
	public static final int VIEW_EVENT_TOAST	= 0;
	public static final int VIEW_EVENT_ALERT	= 1;
	public static final int VIEW_EVENT_ERROR	= 2;
	public static final int VIEW_EVENT_NOTICE	= 3;
	/**
	 * This code sits far above 0..3 so it never collides with the small view event codes.
	 */
	public static final int VIEW_EVENT_ORDER	= 10002;

	public static final int CMD_ORDER_REFRESH	= 1006;            //모든 오더 조회 DB 무조건 재조회
	
	

	// 조회관련 CMD.	
	public static final int CMD_ORDERS			= 1001;				// 오더리스트 새로고침.
	public static final int CMD_PICKUPS			= 1002;				// 픽업리스트 새로고침
	public static final int CMD_DONES			= 1003;				// 종료된 콜 리스트 새로고침
	public static final int CMD_NOTICES			= 1004;				// 공지 리스트 새로고침	
	public static final int CMD_NOTICES_RIDER	= 1005;				// 라이더 모드 폰 공지 리스트 새로고침

	// 오더수락 관련 CMD.	
	public static final int CMD_O_ACC			= 3;				// 배차리스트에서 수락
	public static final int CMD_O_DETAIL		= 5;				// 오더 상세정보 읽어오기. 	
	public static final int CMD_CU_DETAIL		= 13;				// 거래처 상세정보 읽어오기. 	

	public static final int CMD_N_DETAIL		= 6;				// 공지사항 상세정보 읽어오기. //개별조회. 미확인 공지사항 일때 실행
	

	public static final int CMD_SUCCESS			= 4;				// 요청한 명령 성공.
	public static final int CMD_LOCATE			= 8;				// 오더리스트 콜 상태 조회. 	

	public static final int CMD_ORDER_BACK		= 15;		

	public static final int CMD_PICKUP_BACK		= 16;	

	public static final int CMD_REPORT			= 3006;

	public static final int CMD_MSG_CHECK 			= 3401;				// 쪽지 확인 Report 		
	// 로그인 관련 CMD.
	public static final int CMD_LOGIN			= 100;				// 유저가 로그인을 요청.
	public static final int CMD_LOGINOK			= 4011;				// 서버에서 유저가 로그인 성공.
	public static final int CMD_LOGINFAIL		= 2005;				// 서버에서 유저가 로그인 실패.

	// 오더 관련 CMD.
	public static final int CMD_O_REORDER		= 9;				// 오더 재 주문. byteCount byteUID byteOrderID
	public static final int CMD_ORDER			= 2001;				// 유저(고객)가 오더를 요청.
	public static final int CMD_ORDERPRI		= 2002;				// 유저(고객)가 사설오더를 요청
	public static final int CMD_ORDEROK			= 2007;				// 유저가 오더를 성공적으로 접수.
	public static final int CMD_ORDERFAIL		= 4003;				// 유저가 오더를 실패. (중복주문)	

	
	public static final int CMD_ORDERDEL		= 4002;				// 통합물류 취소 실패 
	public static final int CMD_ORDERCANCEL		= 4004;				// 사설 오더 취소 실패 

	public static final int CMD_CARD_RESULT		= 11009;	    // 카드결제 결과 받기

	public static final int CMD_REORDER			= 4005;

	public static final int CMD_PAY_SMART		= 7777;

	public static final int CMD_MSG_READ		= 2004;		// 쪽지 내용 확인
	public static final int CMD_NOTICE_MSG		= 2003;		// 쪽지 내용 조회(오더 조회시). 

	// 콜 관련 CMD.	
	public static final int CMD_ALIVE			= 3000;				// 라이더 폰 상태보고.

	public static final int CMD_RIDER_POS		= 3500;				// 라이더 위치보고.
	public static final int CMD_RIDER_INFO		= 3200;				// 라이더 정보전송.	

	public static final int CMD_SIGN 		= 3410;				// 서명 정보 서버 전송 
	public static final int CMD_PICKUP 		= 3411;				// 픽업 정보 서버 전송 	

	
	public static final int CMD_ATTEND = 3104;					// 물류사출근 처리
	public static final int CMD_WORK_OFF = 3105;				// 물류사퇴근 처리
	
	public static final int CMD_NEWSIGN = 3413;                 //라이더 돈 정산 요청
	
	public static final int CMD_CONSIGN_GET             = 4101;         // 탁송 등록 정보 조회     	
	public static final int CMD_CONSIGN_ADD             = 4102; 
	public static final int CMD_REPORT_GET              = 4103; 
	public static final int CMD_REPORT_LIST				= 4104;
	
	public static final int CMD_ADMIN_MESSAGE			= 8572;
	
	
	public static final String TAG_SEND 			= "QSend";
	public static final String TAG_RECV 			= "QRecv";
	public static final String TAG_DEF 				= "QAppMgr";
	public static final String TAG_RECEIVER_CUR 	= "QReceiverCur";
	public static final String TAG_RECEIVER_NEXT 	= "QReceiverNext";
	

	
	/**
	 * Adding a constant shifts the ordinals of every later constant.
	 */
	public enum ALERT_OPTION {
		NONE, 
		RIDER_INFO,	
		EXIT,

	}
	
	/**
	 * NONE is first, so it has ordinal 0, and APP_EXIT is last.
	 */
	public enum SCREEN_MODE {
		NONE, LOADING, ORDER_LIST, PICKUP_LIST, DONE_LIST, NOTICE_LIST, MAIN_MENU, 
		RIDER_REPORT,RIDER_REPORT_LIST, ORDER_DETAIL, CUSTOMER_DETAIL, OPTION, CONSIGN_DETAIL, SIGN, CONFIG, APP_EXIT
	}
	
	

}
