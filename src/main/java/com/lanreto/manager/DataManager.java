/*
 * Holds the client's in-memory data: plain record types with public fields for notices, orders,
 * order details, customer details, consignment info, report rows and location settings. It also
 * holds one current instance of several of these and the lists of orders, notices and reports.
 * Scalar and string fields start at zero, false or an empty string. The class has no methods
 * beyond an empty constructor, so whoever fills and reads these fields decides the order of access
 * and any locking.
 */
package com.lanreto.manager;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

public class DataManager {
	

	static public class ObjNotice {
		public int 		m_ID = 0;
		public String 	m_Title = "";
		public String 	m_Body = "";
		public String 	m_Date = "";
		public int 		m_nType = 0;
	}
	/**
	 * The same type serves both the single DataOrder and DataDone objects and the elements of the
	 * order, done, pickup and pack lists.
	 */
	static public class ObjOrder {
		public int 		m_OrderID = 0;
		public int 		m_State = 0;
		public String 	m_OptMemo = "";
		public String 	m_SMemo = "";
		public String 	m_DMemo = "";
		public String 	m_MMemo = "";
		public String 	m_CMemo = "";
		public String 	m_SType = "";
		public int 		m_X = 0;
		public int 		m_Y = 0;
		public int 		m_Share = 0;
		public int 		m_CarType = 0;
		public int 		m_nQuick = 0;
		public int 		m_nWay = 0;
		public int 		m_MainID = 0;
		public int 		m_nPopup = 0;
		public int		m_nPackID = 0;
		public double	m_Long = 0.0;
		public double 	m_Lat = 0.0;
		public int 		m_Distance = 0;
		public String		m_strDistance = "";
		public int		m_SortID = 0;
	
		public boolean 	m_bEnabled = true;		// 명령버튼 활성화 비활성화.
		
		public int		m_nDateSec = 0;

	}

	public static class ObjConSign  { 
		public int m_nOrderID = 0;		
		public int	m_nMode = 0;
		public int	m_nAcceptType = 0;
		public int m_nAcceptUser = 0;
		public String m_ConSignNum = "";
		public String m_StartPos = "";
		public String m_EndPos = "";
		public String m_ConSignCom = "";
		public String m_CarNum = "";
		public String m_StartDate = "";
		public String m_EndDate = "";
		public String m_ETCMemo = "";
			

	}	
	static public class ObjOrderDetail {

		public int 		m_OrderID = 0;
		public int 		m_State = 0;
		public int 		m_CostTac = 0;
		public int 		m_CCash = 0;	// 현금결제 금액.
		public int 		m_Money = 0;	// 청구금액.
		public int 		m_PayType = 0;
		public int 		m_PayResult = 0;	// -1: 카드결제 미정산 1: 정산.
		public int 		m_Quick  = 0;
		public int 		m_nPopup = 0;
		
		public String 	m_CuName = "";
		public String 	m_ChName = "";
		public String 	m_SMemo ="";	
		public String 	m_SCuName = "";
		public String 	m_SChName = "";
		public String 	m_DMemo = "";
		public String 	m_DCuName = "";
		public String 	m_DChName = "";
		public String 	m_Remark ="";
		public String 	m_MType = "";
		public String 	m_CarType = "";
		public String 	m_CForm = "";
	    public String	m_Company = "";
	    public String 	m_CDong = "";
	    public String 	m_CoNo = "";
	    public String 	m_CoTel = "";
	    public String 	m_CancelTime = "";
	    public String	m_OrderTime = "";
	    public String	m_AcceptTime = "";
	    public boolean 	m_bMy = false;
	    public boolean 	m_BPri = false;
	    
		public int		m_Credit_Tac  = 0;		// 0 신용거래처 탁송이 아니면 0

		public int 		m_SignType = 0;         // 1 통신 3 현금

	}

	static public class ObjCustomerDetail {
		public String 	m_Customer = "";
		public String 	m_Quarter = "";
		public String 	m_Charge = "";
		public String 	m_Tel1 = "";
		public String 	m_Tel2 = "";
		public String 	m_Position = "";
		public int 		m_nX = 0;
		public int 		m_nY = 0;

	}	
	
	/**
	 * Not final, so reassigning it changes the array length only for ObjReportList objects created
	 * afterwards; with the value left at 9, every row has 9 slots.
	 */
	public static int REPORT_DATA_COUNT = 9;      // 배열 사이즈 
	public static class ObjReportList {
		/**
		 * The slots start as null, unlike the empty-string defaults elsewhere, so a reader must
		 * check each entry before using it.
		 */
		public String[] m_Data = new String[REPORT_DATA_COUNT];
	}
	
	public static class ObjNoticeMsg {
		public int 			m_nNoticeID = 0;
		public String		m_Title = "";
		public String		m_Body = "";
		public String		m_Date = "";

	}	
	
	static public class ObjLocate {
		public boolean bAutoCall 	= false;	// 오더리스트의 위치오더
		public boolean bViewCall 	= false;	// 오더의 자동콜 or 수동콜.
		public boolean bSearch 		= false;	// 메인맵 자동콜 수동콜
		public boolean bGpsState 	= false;	// 맵의 GPS 서치여부
		public int 	nID 		= 0;
		public int 	nX 			= 0;
		public int 	nY 			= 0;
		public int 	nSuDongRadius 	= 0;
		public int 	nAutoRadius 	= 0;		
		public int 	nGID 			= 0;
		public String 	Search = "";
		public String 	Name = "";
	}
	
	
	public DataManager() {
	}

	/**
	 * Each of these is one shared object created with the manager; changing its fields updates it
	 * in place for every holder of this manager, while assigning a new object swaps what later
	 * readers get.
	 */
	public ObjNotice DataNotice 		= new ObjNotice();
	public ObjOrder  DataOrder  		= new ObjOrder();
	public ObjOrder  DataDone   		= new ObjOrder();
	public ObjOrderDetail DataODeatil 	= new ObjOrderDetail();
	public ObjCustomerDetail DataCDeatil= new ObjCustomerDetail();
	public ObjConSign DataConSign       = new ObjConSign();			//탁송 & 상세 정보
	public ObjLocate Locate				= new ObjLocate();
	/**
	 * Vector synchronizes each single call, but iterating while another thread adds or clears
	 * still needs an outer lock on the list.
	 */
	public Vector<ObjOrder> ListOrder 	= new Vector<ObjOrder>();
	public Vector<ObjOrder> ListDone 	= new Vector<ObjOrder>();
	public Vector<ObjOrder> ListPickUp = new Vector<ObjOrder>();//픽업리스트
	public Vector<ObjOrder> ListPackOrder = new Vector<ObjOrder>();		// Pack 오더용.
	public Vector<ObjNotice> ListNotice = new Vector<ObjNotice>();
	/**
	 * Holds boxed Integers, so remove(int) removes by index, not by value; pass an Integer object
	 * to remove by value.
	 */
	public Vector<Integer> ListRiderReport = new Vector<Integer>();
	public Vector<ObjReportList> ListReportList = new Vector<ObjReportList>();
	
	/**
	 * LinkedList is not synchronized, so adding and polling from different threads needs outside
	 * locking; poll on an empty queue returns null.
	 */
	public Queue<ObjNoticeMsg> ListNoticeMsg = new LinkedList<ObjNoticeMsg>();
	
}
