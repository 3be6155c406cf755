package com.lanreto.host;

import android.widget.ListView;

import com.lanreto.activity.MainForm;
import com.lanreto.activity.OrderDetail;
import com.lanreto.activity.R;
import com.lanreto.manager.DataManager;
import com.lanreto.stub.DispatchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;

/** A fresh app process against a fresh dispatch-server stand-in with the sample data. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected DispatchServer server;

	@Before
	public void startServer() throws Exception {
		AppHost.newProcess();
		server = AppHost.server();
	}

	@After
	public void stopServer() throws Exception {
		AppHost.newProcess();
		server.stop();
	}

	/** The order, given to the rider in this state, opened from my calls as the rider does. */
	protected OrderDetail openDetail(String phone, int orderId, int state) throws Exception {
		DispatchServer.Order o = server.orders.get(orderId);
		o.state = state;
		o.rider = phone;
		o.acceptTime = state == 3 ? null : LocalDateTime.now();
		MainForm main = AppHost.ready(phone);
		main.getTabHost().setCurrentTabByTag("RequestList");
		ListView items = main.getLocalActivityManager().getActivity("RequestList").findViewById(R.id.lv_pickup_items);
		AppHost.waitFor(() -> items.getCount() > 0, 5000);
		for (int i = 0; i < items.getCount(); i++)
			if (((DataManager.ObjOrder) items.getAdapter().getItem(i)).m_OrderID == orderId) items.performItemClick(null, i, i);
		return AppHost.started(OrderDetail.class);
	}
}
