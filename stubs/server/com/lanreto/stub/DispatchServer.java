/*
 * Stand-in for the dispatch server, which can't be had here: the socket protocol of
 * shared/PROTOCOL.md on port 9090 and the web host (terms page, update apk) on port 8001, on
 * 127.0.0.1, with riders, orders, notices and done orders read from a text file (README).
 * Run: java -cp target/test-classes com.lanreto.stub.DispatchServer stubs/server/sample.txt
 * Pushes are typed one per line on standard input (README), or given to push() in-process.
 */
package com.lanreto.stub;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DispatchServer {

	public static final int SOCKET_PORT = 9090;
	public static final int WEB_PORT = 8001;
	static final int SERVER_ID = 68724456;
	static final int CLIENT_ID = 89475986;
	static final Charset EUC_KR = Charset.forName("EUC-KR");
	static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** The form in which the app sends consign dates (4102): its date and time buttons. */
	static final DateTimeFormatter APP_DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-d HH:mm");

	/** One record of the data file: its kind and its key=value fields. */
	public static class Rec {
		final String kind;
		final Map<String, String> f = new LinkedHashMap<>();

		Rec(String kind) { this.kind = kind; }

		/** Adds one "key=value" field. */
		void put(String keyValue) {
			int eq = keyValue.indexOf('=');
			f.put(keyValue.substring(0, eq).trim(), keyValue.substring(eq + 1).trim());
		}

		public String s(String key) { String v = f.get(key); return v == null ? "" : v; }
		public int i(String key) { String v = f.get(key); return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim()); }
		int i(String key, int index) {
			String[] p = s(key).split(",");
			return index < p.length && !p[index].trim().isEmpty() ? Integer.parseInt(p[index].trim()) : 0;
		}
		double d(String key, int index) {
			String[] p = s(key).split(",");
			return index < p.length && !p[index].trim().isEmpty() ? Double.parseDouble(p[index].trim()) : 0;
		}
	}

	/** The consign record's fields, in the order of the data file and of 4101/4102. */
	static final String[] CONSIGN_KEYS = { "num", "start", "end", "company", "car", "sdate", "edate", "memo" };

	/** An order with its state: 0 open, 3 offered to one rider, 4 assigned, 5 picked up, 6 done. */
	public static class Order {
		final Rec rec;
		final int id;
		public int state;
		public String rider = null;   // assigned to, offered to or reserved by
		int dateSec;           // seconds since midnight of the last change
		public LocalDateTime acceptTime = null;
		public Rec consign = null;
		public byte[] signature = null;

		Order(Rec rec) {
			this.rec = rec;
			id = rec.i("id");
			dateSec = LocalTime.now().toSecondOfDay();
			if (!rec.s("offer").isEmpty()) { state = 3; rider = rec.s("offer"); }
			if (!rec.s("consign").isEmpty()) {
				consign = new Rec("consign");
				String[] p = rec.s("consign").split("\\|", -1);
				for (int k = 0; k < CONSIGN_KEYS.length && k < p.length; k++) consign.f.put(CONSIGN_KEYS[k], p[k]);
			}
		}
	}

	public final Map<String, Rec> riders = new LinkedHashMap<>();
	public final Map<Integer, Order> orders = new LinkedHashMap<>();
	public final List<Rec> notices = new ArrayList<>();
	public final List<Rec> done = new ArrayList<>();
	public final Map<String, Integer> cancelCounts = new TreeMap<>();
	public final Map<String, int[]> positions = new TreeMap<>();
	public final Map<String, Integer> alives = new TreeMap<>();
	final List<Conn> conns = new CopyOnWriteArrayList<>();
	private ServerSocket socketServer, webServer;

	public DispatchServer(File data) throws IOException {
		List<Rec> recs = new ArrayList<>();
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			if (line.startsWith("[") && line.endsWith("]")) recs.add(new Rec(line.substring(1, line.length() - 1)));
			else if (!recs.isEmpty() && line.contains("=")) recs.get(recs.size() - 1).put(line);
		}
		for (Rec r : recs) {
			switch (r.kind) {
				case "rider": riders.put(r.s("phone"), r); break;
				case "order": orders.put(r.i("id"), new Order(r)); break;
				case "notice": notices.add(r); break;
				case "done": done.add(r); break;
			}
		}
	}

	public void start() throws IOException {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		socketServer = new ServerSocket(SOCKET_PORT, 50, local);
		webServer = new ServerSocket(WEB_PORT, 50, local);
		thread(() -> { while (!socketServer.isClosed()) { Socket s = socketServer.accept(); Conn c = new Conn(s); conns.add(c); thread(c::run); } });
		thread(() -> { while (!webServer.isClosed()) { try (Socket s = webServer.accept()) { serveWeb(s); } } });
	}

	public void stop() {
		try { if (socketServer != null) socketServer.close(); if (webServer != null) webServer.close(); } catch (IOException e) { }
		for (Conn c : conns) c.close();
	}

	interface IoRun { void run() throws IOException; }

	private static void thread(IoRun r) {
		Thread t = new Thread(() -> { try { r.run(); } catch (IOException e) { } });
		t.setDaemon(true);
		t.start();
	}

	// ---------------------------------------------------------------- web host

	private void serveWeb(Socket s) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
		String request = in.readLine();
		while (true) { String h = in.readLine(); if (h == null || h.isEmpty()) break; }
		String path = request == null ? "" : request.split(" ")[1];
		byte[] body = null;
		String type = "text/html; charset=UTF-8";
		if (path.equals("/lanreto")) {
			body = ("<html><body><h2>이용약관</h2><p>배송 기사 앱 이용약관입니다. 위치 정보는 배차에만 쓰입니다.</p></body></html>")
					.getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/lanreto/rider.apk") && new File("target/resources.ap_").exists()) {
			body = Files.readAllBytes(new File("target/resources.ap_").toPath());
			type = "application/vnd.android.package-archive";
		}
		OutputStream out = s.getOutputStream();
		String status = body == null ? "404 Not Found" : "200 OK";
		if (body == null) body = new byte[0];
		out.write(("HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
				.getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	// ---------------------------------------------------------------- packets

	static class Packet {
		final ByteArrayOutputStream buf = new ByteArrayOutputStream();

		Packet(int cmd) { i(SERVER_ID); i(cmd); }

		Packet i(int v) { buf.write(v); buf.write(v >> 8); buf.write(v >> 16); buf.write(v >> 24); return this; }
		Packet s(int v) { buf.write(v); buf.write(v >> 8); return this; }
		Packet b(int v) { buf.write(v); return this; }
		Packet t(byte[] text) { buf.write(text, 0, text.length); return this; }
		Packet fixed(String text, int size) { byte[] f = new byte[size]; byte[] t = enc(text); System.arraycopy(t, 0, f, 0, Math.min(size - 1, t.length)); return t(f); }
		byte[] bytes() { return buf.toByteArray(); }
	}

	static byte[] enc(String s) { return (s == null ? "" : s).getBytes(EUC_KR); }

	static String dec(byte[] b, int off, int len) {
		String s = new String(b, off, len, EUC_KR);
		int nul = s.indexOf('\0');
		return nul >= 0 ? s.substring(0, nul) : s;
	}

	static int x(double lon) { return (int) ((lon - 125.0) * 1000000); }
	static int y(double lat) { return (int) ((lat - 33.0) * 1000000); }

	/** Body sizes of the app's commands; 3413 has its data length after 8 bytes. */
	static int bodySize(int cmd) {
		switch (cmd) {
			case 100: return 56;
			case 4102: return 500;
			case 4103: return 12;
			case 2: case 3: case 9: case 5: case 13: case 4: case 3500: case 6: case 2004: case 3413: return 8;
			case 15: case 16: case 3411: case 4101: case 1004: return 4;
			default: return 0;
		}
	}

	/** One app connection: reads its packets and answers them. */
	class Conn {
		final Socket socket;
		OutputStream out;
		String phone = null;

		Conn(Socket socket) { this.socket = socket; }

		void run() throws IOException {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				out = socket.getOutputStream();
				byte[] head = new byte[8];
				while (true) {
					in.readFully(head);
					ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
					int id = h.getInt(), cmd = h.getInt();
					byte[] body = new byte[bodySize(cmd)];
					in.readFully(body);
					if (cmd == 3413) {
						byte[] data = new byte[ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).getShort(6) & 0xFFFF];
						in.readFully(data);
						body = concat(body, data);
					}
					if (id != CLIENT_ID) continue;
					synchronized (DispatchServer.this) {
						handle(cmd, ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN), body);
					}
				}
			} finally {
				close();
			}
		}

		void close() {
			conns.remove(this);
			try { socket.close(); } catch (IOException e) { }
		}

		void send(Packet p) {
			try {
				synchronized (this) { out.write(p.bytes()); out.flush(); }
			} catch (IOException e) {
				close();
			}
		}

		void handle(int cmd, ByteBuffer b, byte[] body) {
			if (cmd != 100 && phone == null) return;
			Rec rider = phone == null ? null : riders.get(phone);
			switch (cmd) {
				case 100: login(dec(body, 0, 20)); break;
				case 3000: alives.merge(phone, 1, Integer::sum); send(new Packet(cmd)); break;
				case 3104: send(new Packet(cmd)); break;
				case 3500: positions.put(phone, new int[] { b.getInt(), b.getInt() }); break;
				case 1001: sendOrders(1001, openOrdersFor(phone)); break;
				case 1002: sendOrders(1002, myOrders(phone)); break;
				case 2: request(rider, orders.get(b.getInt())); break;
				case 3: accept(orders.get(b.getInt())); break;
				case 9: decline(orders.get(b.getInt())); break;
				case 5: { Order o = orders.get(b.getInt()); if (o != null) send(detail(o)); break; }
				case 3411: { Order o = mine(b.getInt()); if (o != null && o.state == 4) { o.state = 5; send(detail(o)); } break; }
				case 3413: { Order o = mine(b.getInt()); short signType = b.getShort();
					if (o != null) o.signature = java.util.Arrays.copyOfRange(body, 8, body.length);
					send(new Packet(3410).i(signType == 1 ? 1 : 0)); break; }
				case 4: complete(mine(b.getInt())); break;
				case 15: case 16: stepBack(cmd, mine(b.getInt())); break;
				case 13: customer(orders.get(b.getInt()), b.getInt()); break;
				case 4101: consign(orders.get(b.getInt())); break;
				case 4102: saveConsign(body); break;
				case 1004: noticeList(b.getInt()); break;
				case 6: noticeDetail(b.getInt()); break;
				case 3401: unreadMessages(); break;
				case 2004: { Rec n = notice(b.getInt()); if (n != null) n.f.put("read_" + phone, "1"); break; }
				case 3200: { byte[] t = enc(rider.s("info")); send(new Packet(3200).i(t.length).t(t)); break; }
				case 3006: todayReport(); break;
				case 4103: reportSearch(b.getInt(), b.getInt(), b.getInt()); break;
			}
		}

		void login(String number) {
			Rec r = riders.get(number);
			if (r == null) {
				byte[] title = enc("로그인 실패"), msg = enc("등록되지 않은 번호입니다");
				send(new Packet(2005).s(title.length).s(msg.length).t(title).t(msg));
				return;
			}
			phone = number;
			Packet p = new Packet(4011).i(r.i("renew")).s(r.f.containsKey("version") ? r.i("version") : 182)
					.b(r.i("accept")).b(0).i(r.i("main"));
			for (int k = 0; k < 5; k++) p.i(r.i("limits", k));
			send(p.i(r.i("distances", 0)).i(r.i("distances", 1)));
		}

		Order mine(int id) {
			Order o = orders.get(id);
			return o != null && phone.equals(o.rider) ? o : null;
		}

		void request(Rec rider, Order o) {
			if (o == null) return;
			if (o.rider != null && !o.rider.equals(phone)) { send(new Packet(4003).i(o.id).s(8).s(0)); return; }
			int limit = rider.i("limits", 1);
			if (limit > 0 && myOrders(phone).stream().filter(m -> m.state == 4 || m.state == 5).count() >= limit) {
				send(new Packet(4003).i(o.id).s(3).s(0));
				return;
			}
			o.rider = phone;
			byte[] start = enc(o.rec.s("start")), fee = enc(o.rec.s("fee"));
			send(new Packet(2007).i(o.id).s(0).s(popup(o.rec))
					.s(start.length).s(fee.length).t(start).t(fee));
		}

		void accept(Order o) {
			if (o == null) return;
			if (o.state >= 4 || (o.rider != null && !o.rider.equals(phone))) { send(new Packet(4003).i(o.id).s(8).s(0)); return; }
			o.state = 4;
			o.rider = phone;
			o.acceptTime = LocalDateTime.now();
			o.dateSec = o.acceptTime.toLocalTime().toSecondOfDay();
			send(new Packet(3).i(o.id).s(0).s(0));
			for (Conn c : conns) if (c != this && c.phone != null) c.send(new Packet(4002).i(o.id).s(0).s(0));
		}

		void decline(Order o) {
			if (o != null && o.state < 4 && phone.equals(o.rider)) { o.state = 0; o.rider = null; }
		}

		void complete(Order o) {
			if (o == null || o.state != 5) return;
			o.state = 6;
			Rec d = new Rec("done");
			d.f.put("rider", phone);
			d.f.put("day", "0");
			d.f.put("time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
			d.f.put("start", o.rec.s("start"));
			d.f.put("dest", o.rec.s("dest"));
			d.f.put("gubun", o.rec.s("form"));
			d.f.put("fee", "" + fee(o.rec.s("fee")));
			d.f.put("payment", o.rec.s("money").equals("선불") ? "cash" : "credit");
			d.f.put("company", o.rec.s("company"));
			done.add(d);
			send(new Packet(4).i(o.id).s(0).s(0));
		}

		void stepBack(int cmd, Order o) {
			if (o == null) return;
			if (cmd == 15 && o.state == 4) {
				o.state = 0;
				o.rider = null;
				cancelCounts.merge(phone, 1, Integer::sum);
			} else if (cmd == 16 && o.state == 5) {
				o.state = 4;
			} else return;
			send(new Packet(cmd).i(o.id).s(1).s(cancelCounts.getOrDefault(phone, 0)));
		}

		void customer(Order o, int kind) {
			if (o == null) return;
			String[] p = o.rec.s(new String[] { "client", "startcustomer", "destcustomer" }[Math.max(0, Math.min(2, kind))]).split("\\|", -1);
			byte[][] t = new byte[6][];
			for (int k = 0; k < 6; k++) t[k] = enc(k < p.length ? p[k] : "");
			double lat = p.length > 7 && !p[6].isEmpty() ? Double.parseDouble(p[6]) : 0, lon = p.length > 7 && !p[7].isEmpty() ? Double.parseDouble(p[7]) : 0;
			Packet pk = new Packet(13).i(lon == 0 ? 0 : x(lon)).i(lat == 0 ? 0 : y(lat)).s(0).s(0);
			for (byte[] b : t) pk.s(b.length);
			for (byte[] b : t) pk.t(b);
			send(pk);
		}

		void consign(Order o) {
			if (o == null) return;
			Rec c = o.consign == null ? new Rec("consign") : o.consign;
			int mode = o.state == 6 ? 1 : o.consign == null ? 0 : 2;
			if (mode == 0) {   // no record yet: register one, dated now
				String now = LocalDateTime.now().format(DATE_TIME);
				c.f.put("sdate", now);
				c.f.put("edate", now);
			}
			Packet p = new Packet(4101).i(o.id).i(mode).i(0).i(riders.get(phone).i("main"));
			p.fixed(c.s("num"), 40).fixed(c.s("start"), 40).fixed(c.s("end"), 40).fixed(c.s("company"), 40).fixed(c.s("car"), 20)
					.fixed(c.s("sdate"), 24).fixed(c.s("edate"), 24).fixed(c.s("memo"), 256);
			send(p);
		}

		void saveConsign(byte[] body) {
			ByteBuffer b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
			Order o = mine(b.getInt());
			int result = 0;
			if (o != null) {
				result = o.consign == null ? 2 : 1;
				Rec c = new Rec("consign");
				int[] sizes = { 40, 40, 40, 40, 20, 24, 24, 256 };
				for (int k = 0, off = 16; k < CONSIGN_KEYS.length; off += sizes[k], k++) {
					// texts come as SQL literal bodies ('' for '): a lone quote would break the statement
					String text = dec(body, off, Math.min(sizes[k], body.length - off));
					if (text.replace("''", "").contains("'")) result = 0;
					c.f.put(CONSIGN_KEYS[k], text.replace("''", "'"));
				}
				for (String key : new String[] { "sdate", "edate" }) {   // kept as date-times
					try {
						c.f.put(key, LocalDateTime.parse(c.s(key), APP_DATE_TIME).format(DATE_TIME));
					} catch (DateTimeParseException e) {   // unreadable: kept as sent
					}
				}
				if (result != 0) o.consign = c;
			}
			send(new Packet(4102).i(o == null ? 0 : o.id).s(result).s(0));
		}

		void noticeList(int type) {
			List<Rec> list = new ArrayList<>();
			for (Rec n : notices) if (type == 0 || n.i("type") == type) list.add(n);
			Packet p = new Packet(1004).i(list.size());
			for (Rec n : list) { byte[] t = enc(n.s("title")); p.i(n.i("id")).s(n.i("type")).s(0).i(t.length).t(t); }
			send(p);
		}

		void noticeDetail(int id) {
			Rec n = notice(id);
			if (n != null) send(noticePacket(6, n));
		}

		void unreadMessages() {
			List<Rec> list = new ArrayList<>();
			for (Rec n : notices) if (n.i("message") == 1 && n.f.get("read_" + phone) == null) list.add(n);
			Packet p = new Packet(3401).i(list.size());
			for (Rec n : list) {
				byte[] t = enc(n.s("title")), d = enc(n.s("date")), m = enc(n.s("body"));
				p.i(0).i(0).i(n.i("id")).s(t.length).s(d.length).i(m.length).t(t).t(d).t(m);
			}
			send(p);
		}

		/** 13 amounts of today's done orders, in the order of screen_report's labels. */
		void todayReport() {
			int cash = 0, credit = 0, support = 0, tacCredit = 0, tacCash = 0;
			for (Rec d : myDone()) {
				if (!date(d).equals(LocalDate.now())) continue;
				if (d.s("payment").equals("cash")) cash += d.i("fee"); else credit += d.i("fee");
				support += d.i("support"); tacCredit += d.i("tac_credit"); tacCash += d.i("tac_cash");
			}
			int fee = (cash + credit) / 10;
			int total = cash + credit + support + tacCredit + tacCash - fee;
			int[] v = { cash, credit, 0, support, tacCredit, tacCash, fee, 0, 0, 0, 0, total, total };
			Packet p = new Packet(3006);
			for (int a : v) p.i(a);
			send(p);
		}

		void reportSearch(int from, int to, int search) {
			List<String[]> rows = new ArrayList<>();
			TreeMap<LocalDate, int[]> days = new TreeMap<>();
			int[] sum = new int[8];
			for (Rec d : myDone()) {
				LocalDate day = date(d);
				int n = day.getYear() * 10000 + day.getMonthValue() * 100 + day.getDayOfMonth();
				if (n < from || n > to) continue;
				int cash = d.s("payment").equals("cash") ? d.i("fee") : 0, credit = d.i("fee") - cash;
				if (search == 0) {
					rows.add(new String[] { day + " " + d.s("time"), d.s("start"), d.s("dest"), d.s("gubun"), "" + d.i("fee"),
							"" + d.i("tac_credit"), "" + d.i("tac_cash"), "" + d.i("support"), d.s("company") });
				} else {
					int[] a = days.computeIfAbsent(day, k -> new int[8]);
					int[] v = { 1, cash, credit, d.i("support"), d.i("tac_credit"), d.i("tac_cash"), d.i("fee") / 10, 0 };
					v[7] = cash + credit + v[3] + v[4] + v[5] - v[6];
					for (int k = 0; k < 8; k++) { a[k] += v[k]; sum[k] += v[k]; }
				}
			}
			if (search != 0) {
				for (Map.Entry<LocalDate, int[]> e : days.entrySet()) rows.add(dayRow(e.getKey().toString(), e.getValue()));
				rows.add(dayRow("합계", sum));
			}
			Packet p = new Packet(4104).i(rows.size());
			for (String[] r : rows) {
				byte[][] t = new byte[9][];
				for (int k = 0; k < 9; k++) { t[k] = enc(r[k]); p.i(t[k].length); }
				for (byte[] b : t) p.t(b);
			}
			send(p);
		}

		String[] dayRow(String label, int[] a) {
			String[] r = new String[9];
			r[0] = label;
			for (int k = 0; k < 8; k++) r[k + 1] = "" + a[k];
			return r;
		}

		List<Rec> myDone() {
			List<Rec> list = new ArrayList<>();
			for (Rec d : done) if (d.s("rider").equals(phone)) list.add(d);
			return list;
		}

		void sendOrders(int cmd, List<Order> list) {
			Packet p = new Packet(cmd).i(list.size());
			for (Order o : list) order(p, o, cmd == 1002);
			send(p);
		}
	}

	static LocalDate date(Rec d) { return LocalDate.now().plusDays(d.i("day")); }

	static int fee(String text) {
		String[] p = text.split("\\.");
		try {
			return Integer.parseInt(p[0]) * 1000 + (p.length > 1 ? Integer.parseInt(p[1]) * 100 : 0);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** An order's countdown in seconds, -1 when it has none. */
	static int popup(Rec r) { return r.f.containsKey("popup") ? r.i("popup") : -1; }

	static final String[] STATE_TEXT = { "대기", "", "", "요청", "배차", "픽업", "완료" };

	/** Appends one ORDER (32 bytes and its texts). */
	static void order(Packet p, Order o, boolean mine) {
		Rec r = o.rec;
		byte[] opt = enc(mine ? STATE_TEXT[o.state] : r.s("type")), start = enc(r.s("start")), dest = enc(r.s("dest")),
				mid = enc(r.s("fee")), cust = enc(r.s("car"));
		p.i(o.id).i(o.dateSec).i(x(r.d("pos", 1))).i(y(r.d("pos", 0))).s(r.i("main")).s(0)
				.b(o.state).b(0).b(r.i("cartype")).b(r.i("quick")).b(r.i("way"))
				.b(opt.length).b(start.length).b(dest.length).b(mid.length).b(cust.length).b(0)
				.b(popup(r))
				.t(opt).t(start).t(dest).t(mid).t(cust);
	}

	/** 5: the order's detail, 56 bytes and 18 texts. */
	static Packet detail(Order o) {
		Rec r = o.rec;
		String[] t = { part(r, "client", 0), part(r, "client", 2), r.s("start"), part(r, "startcustomer", 0),
				part(r, "startcustomer", 2), r.s("dest"), part(r, "destcustomer", 0), part(r, "destcustomer", 2), r.s("remark"),
				r.s("money"), r.s("cartext"), r.s("form"), r.s("company"), part(r, "client", 1), r.s("tel"),
				r.f.containsKey("canceltime") || o.acceptTime == null ? r.s("canceltime") : "" + java.time.Duration.between(o.acceptTime, LocalDateTime.now()).getSeconds(),
				r.s("ordertime"), o.acceptTime == null ? "" : o.acceptTime.format(DateTimeFormatter.ofPattern("HH:mm:ss")) };
		Packet p = new Packet(5).i(o.id).b(o.state).b(r.i("quick")).b(popup(r))
				.b(r.i("credittac")).b(r.i("sign")).b(0).s(0).i(r.i("costtac")).i(r.i("cash"));
		byte[][] b = new byte[18][];
		for (int k = 0; k < 18; k++) { b[k] = enc(t[k]); p.s(b[k].length); }
		for (byte[] x : b) p.t(x);
		return p;
	}

	static String part(Rec r, String key, int index) {
		String[] p = r.s(key).split("\\|", -1);
		return index < p.length ? p[index] : "";
	}

	static byte[] concat(byte[] a, byte[] b) {
		byte[] c = new byte[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	/** 6 and 2003: a notice with its title, body and date. */
	static Packet noticePacket(int cmd, Rec n) {
		byte[] t = enc(n.s("title")), d = enc(n.s("date")), m = enc(n.s("body"));
		return new Packet(cmd).i(n.i("id")).s(t.length).s(d.length).i(m.length).t(t).t(m).t(d);
	}

	Rec notice(int id) {
		for (Rec n : notices) if (n.i("id") == id) return n;
		return null;
	}

	/** Open orders no other rider holds, and the ones offered to this rider. */
	List<Order> openOrdersFor(String phone) {
		List<Order> list = new ArrayList<>();
		for (Order o : orders.values())
			if ((o.state == 0 && (o.rider == null || o.rider.equals(phone))) || (o.state == 3 && phone.equals(o.rider))) list.add(o);
		return list;
	}

	/** The rider's offered, assigned, picked up and done orders, offers first, then oldest accepted first. */
	List<Order> myOrders(String phone) {
		List<Order> list = new ArrayList<>();
		for (Order o : orders.values()) if (o.state >= 3 && phone.equals(o.rider)) list.add(o);
		list.sort((a, b) -> a.acceptTime == null ? -1 : b.acceptTime == null ? 1 : a.acceptTime.compareTo(b.acceptTime));
		return list;
	}

	// ---------------------------------------------------------------- pushes

	/**
	 * One push, as typed on standard input: new FIELDS | private PHONE FIELDS | delete ID |
	 * cancel ID MESSAGE | message TITLE|BODY | admin CLOSE TITLE|MESSAGE | workoff PHONE | refresh.
	 * FIELDS are an order's key=value fields separated by ';'.
	 */
	public synchronized void push(String line) {
		String[] w = line.trim().split(" ", 2);
		String arg = w.length > 1 ? w[1] : "";
		switch (w[0]) {
			case "new": {
				Order o = newOrder(arg);
				Packet p = new Packet(2001);
				order(p, o, false);
				toAll(p);
				break;
			}
			case "private": {
				String[] a = arg.split(" ", 2);
				Order o = newOrder(a[1]);
				o.rider = a[0];
				Packet p = new Packet(2002);
				order(p, o, false);
				toRider(a[0], p);
				break;
			}
			case "delete": {
				int id = Integer.parseInt(arg.trim());
				orders.remove(id);
				toAll(new Packet(4002).i(id).s(0).s(0));
				break;
			}
			case "cancel": {
				String[] a = arg.split(" ", 2);
				int id = Integer.parseInt(a[0]);
				orders.remove(id);
				byte[] msg = enc(a.length > 1 ? a[1] : "");
				toAll(new Packet(4004).i(id).s(0).s(msg.length).t(msg));
				break;
			}
			case "message": {
				String[] a = arg.split("\\|", 2);
				Rec n = new Rec("notice");
				n.f.put("id", "" + (notices.stream().mapToInt(r -> r.i("id")).max().orElse(0) + 1));
				n.f.put("type", "2");
				n.f.put("title", a[0]);
				n.f.put("body", a.length > 1 ? a[1] : "");
				n.f.put("date", LocalDateTime.now().format(DATE_TIME));
				n.f.put("message", "1");
				notices.add(n);
				toAll(noticePacket(2003, n));
				break;
			}
			case "admin": {
				String[] a = arg.split(" ", 2);
				String[] tm = (a.length > 1 ? a[1] : "").split("\\|", 2);
				byte[] t = enc(tm[0]), m = enc(tm.length > 1 ? tm[1] : "");
				toAll(new Packet(8572).i(Integer.parseInt(a[0])).i(t.length).i(m.length).t(t).t(m));
				break;
			}
			case "workoff": toRider(arg.trim(), new Packet(3105)); break;
			case "refresh": toAll(new Packet(1006)); break;
		}
	}

	private Order newOrder(String fields) {
		Rec r = new Rec("order");
		for (String kv : fields.split(";"))
			if (kv.contains("=")) r.put(kv);
		Order o = new Order(r);
		orders.put(o.id, o);
		return o;
	}

	private void toAll(Packet p) {
		for (Conn c : conns) if (c.phone != null) c.send(p);
	}

	private void toRider(String phone, Packet p) {
		for (Conn c : conns) if (phone.equals(c.phone)) c.send(p);
	}

	public static void main(String[] args) throws IOException {
		DispatchServer server = new DispatchServer(new File(args.length > 0 ? args[0] : "stubs/server/sample.txt"));
		server.start();
		System.out.println("dispatch server on 127.0.0.1:" + SOCKET_PORT + ", web host on 127.0.0.1:" + WEB_PORT);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; )
			if (!line.trim().isEmpty()) server.push(line);
		server.stop();
	}
}
