/*
 * Part of the backend stand-in (see KintaiServer.java): expense claims. A claim header (KEIHI:
 * traffic 1, commuter pass 2, general 3) lives in the company list "expenseClaims", its detail rows
 * (MEISAI) in "expenseRows"; both keep the column names the app uses. A claim belongs to the user
 * who made it, and only that user's claims are listed, searched or changed.
 */
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ExpensesApi extends KintaiServer {

	/** The 22 fields of a GETSOONFUNDSLIST row, in the order the list screen reads them. */
	static final String[] LIST_FIELDS = { "KEIHI_ID", "KEIHI_KUBUN", "SHINSEI_DATE", "SEISAN_HOUHU", "BIKO",
			"GOKEI_KINGAKU", "CANCEL_FLG", "CANCEL_DATE", "SYOUNIN_ID", "SYOUNIN_STATE", "SYOUNIN_DATE", "KYAKKA_RIYUU",
			"CASH_SETTLE", "DENPYOU_NO", "SHUPPATUCHI", "MOKUHYOCHI", "KEIYU", "TK_TUUKINKIKAN", "TK_STARTDATE",
			"TK_ENDDATE", "TENPU_FILE_ID", "SHINSEI_USER_ID" };
	/** Detail columns and the form names a traffic row is sent under. */
	static final String[] TRAFFIC_ROW = { "KEIHI_DATE", "rifu", "TORIHIKISAKI", "fangwen", "KEIHI_ZOUKUSEI", "shuxingID",
			"SHUPPATUCHI", "chufa", "MOKUHYOCHI", "mudi", "KOUTUKIKAN", "transportID", "KATAMICHI_OUFUKU", "pianfu",
			"SHIHARAI_KINGAKU", "jine", "TORIHIKI_MEMO", "beizhu" };
	static final String[] NORMAL_ROW = { "KEIHI_DATE", "datesStr", "PROJECT_ID", "subjectsStr", "SHIHARAI_KINGAKU",
			"paysStr", "RIYU_YOUTO", "reasonsStr" };
	static final String[] TICKET_FIELDS = { "SHUPPATUCHI", "MOKUHYOCHI", "KEIYU", "TK_TUUKINKIKAN", "TK_STARTDATE",
			"TK_ENDDATE", "SEISAN_HOUHU", "GOKEI_KINGAKU", "BIKO", "DENPYOU_NO" };

	static void register() {
		SCRIPTS.put("F20160314183827839", ExpensesApi::soonFundsList);
		SCRIPTS.put("F20150417174846050", q -> search(q, "3", "content1", "content2", "content3", "content4"));
		SCRIPTS.put("F20150420190544119", q -> search(q, "1", "suanfa", "quxia", "nianyue", "admit"));
		SCRIPTS.put("F20150420103810192", q -> search(q, "2", "suanfa", "quxia", "nianyue", "admit"));
		SCRIPTS.put("F20150422144243902", ExpensesApi::trafficDetail);
		SCRIPTS.put("F20150422175239123", q -> saveGrid(q, "pyounno", TRAFFIC_ROW));
		SCRIPTS.put("F20150423111856598", q -> saveGrid(q, "nnormalnote", NORMAL_ROW));
		SCRIPTS.put("F20150422190748189", ExpensesApi::normalGrid);
		SCRIPTS.put("F20150710223519496", ExpensesApi::trafficUpdate);
		SCRIPTS.put("F20150416195641455", q -> create(q, "1", "pyounno", TRAFFIC_ROW));
		SCRIPTS.put("F20150416164220536", q -> create(q, "3", "nnormalnote", NORMAL_ROW));
		SCRIPTS.put("F20150902192135200", q -> link(myRow(q, q.p("keihiID")), q));
		SCRIPTS.put("F20150823110822277", q -> link(claim(q, q.p("keihiID")), q));
		SCRIPTS.put("F20150420153909231", ExpensesApi::addTicket);
		SCRIPTS.put("F20150423164806122", ExpensesApi::updateTicket);
		SCRIPTS.put("F20150619224659939", ExpensesApi::addTickets);
		SCRIPTS.put("F20150421192254770", ExpensesApi::normalUpdate);
	}

	static List<Map<String, Object>> claims(Req q) {
		return list(q.company, "expenseClaims");
	}

	static List<Map<String, Object>> rows(Req q) {
		return list(q.company, "expenseRows");
	}

	/** The session user's claims of one kind ("" for all), newest first. */
	static List<Map<String, Object>> mine(Req q, String kubun) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : claims(q)) {
			if (s(q.user, "userID").equals(s(c, "SHINSEI_USER_ID")) && (kubun.isEmpty() || kubun.equals(s(c, "KEIHI_KUBUN")))) {
				out.add(0, c);
			}
		}
		return out;
	}

	static Map<String, Object> claim(Req q, String id) {
		return find(mine(q, ""), "KEIHI_ID", id);
	}

	static List<Map<String, Object>> rowsOf(Req q, String id) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : rows(q)) {
			if (id.equals(s(m, "KEIHI_ID"))) out.add(m);
		}
		return out;
	}

	/** A detail row of one of my claims, by its RENBAN. */
	static Map<String, Object> myRow(Req q, String renban) {
		Map<String, Object> row = find(rows(q), "RENBAN", renban);
		return row != null && claim(q, s(row, "KEIHI_ID")) != null ? row : null;
	}

	static Map<String, Object> newClaim(Req q, String kubun) {
		Map<String, Object> c = new LinkedHashMap<>();
		for (String f : LIST_FIELDS) c.put(f, "");
		c.put("KEIHI_ID", nextId("K"));
		c.put("KEIHI_KUBUN", kubun);
		c.put("SHINSEI_DATE", today());
		c.put("SHINSEI_USER_ID", s(q.user, "userID"));
		c.put("CANCEL_FLG", "0");
		c.put("CASH_SETTLE", "0");
		claims(q).add(c);
		return c;
	}

	static Map<String, Object> newRow(Req q, Map<String, Object> claim) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("KEIHI_ID", s(claim, "KEIHI_ID"));
		m.put("RENBAN", nextId("M"));
		m.put("TENPU_FILE_ID", "");
		rows(q).add(m);
		return m;
	}

	/** Copies the form values name+suffix into the row's columns; the one-way/round-trip index stays a number. */
	static void fill(Map<String, Object> row, Req q, String[] pairs, String suffix) {
		for (int i = 0; i < pairs.length; i += 2) row.put(pairs[i], q.p(pairs[i + 1] + suffix));
		if (row.containsKey("KATAMICHI_OUFUKU") && s(row, "KATAMICHI_OUFUKU").isEmpty()) row.put("KATAMICHI_OUFUKU", "0");
	}

	/** The header's method, total and slip number; a general claim also shows its slip number as BIKO. */
	static void header(Map<String, Object> c, String total, String method, String slip) {
		c.put("GOKEI_KINGAKU", total);
		c.put("SEISAN_HOUHU", method);
		c.put("DENPYOU_NO", slip);
		if ("3".equals(s(c, "KEIHI_KUBUN"))) c.put("BIKO", slip);
	}

	static String result(String msg, List<String> tokens) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("msg", msg);
		m.put("emailMsg", "");
		m.put("keihiids", "," + String.join(",", tokens));
		return r(m);
	}

	/** GETSOONFUNDSLIST: a page of my claims as "NAME:value,..." rows keyed by row number; {} past the end. */
	static String soonFundsList(Req q) {
		List<Map<String, Object>> mine = mine(q, q.p("keihiKubun"));
		int start = toInt(q.p("startRow"), 0);
		Map<String, Object> page = new LinkedHashMap<>();
		for (int i = start; i < Math.min(mine.size(), start + toInt(q.p("oneTime"), 0)); i++) {
			List<String> fields = new ArrayList<>();
			for (String f : LIST_FIELDS) fields.add(f + ":" + s(mine.get(i), f).replace(",", "，"));
			page.put(String.valueOf(i), String.join(",", fields));
		}
		return r(flatJson(page));
	}

	/**
	 * NORMALSEARCH / GETTRAFFIC / GETSEASONTICKETINFO: my claims of one kind by method, cancel flag,
	 * month and state ("2" = any; "0" approved, "1" not yet approved, the claims shown as 未承認).
	 */
	static String search(Req q, String kubun, String method, String cancel, String month, String state) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> c : mine(q, kubun)) {
			String approval = s(c, "SYOUNIN_STATE");
			if (("2".equals(q.p(method)) || q.p(method).equals(s(c, "SEISAN_HOUHU")))
					&& ("2".equals(q.p(cancel)) || q.p(cancel).equals(s(c, "CANCEL_FLG")))
					&& ("2".equals(q.p(state)) || ("1".equals(q.p(state))
							? !approval.equals("0") && !approval.equals("1") : q.p(state).equals(approval)))
					&& s(c, "SHINSEI_DATE").startsWith(q.p(month))) {
				found.add(c);
			}
		}
		Map<String, Object> m = new LinkedHashMap<>();
		int start = toInt(q.p("startLine"), 0);
		for (int i = start; i < Math.min(found.size(), start + toInt(q.p("oneTime"), 0)); i++) {
			Map<String, Object> c = found.get(i);
			String approver = nameOf(q.company, s(c, "SYOUNIN_ID"));
			String n = String.valueOf(i - start);
			if (kubun.equals("3")) {
				String[] keys = { "keihiID", "keKubun", "shinDate", "seiHouhu", "biko", "gokeiKingaku", "cancelFlg",
						"cancelDate", "syouninID", "syouninNM", "syouninState", "syouninDate", "kyaRiyuu", "cashSettle" };
				String[] cols = { "KEIHI_ID", "KEIHI_KUBUN", "SHINSEI_DATE", "SEISAN_HOUHU", "DENPYOU_NO", "GOKEI_KINGAKU",
						"CANCEL_FLG", "CANCEL_DATE", "SYOUNIN_ID", "", "SYOUNIN_STATE", "SYOUNIN_DATE", "KYAKKA_RIYUU", "CASH_SETTLE" };
				for (int k = 0; k < keys.length; k++) m.put(keys[k] + n, cols[k].isEmpty() ? approver : s(c, cols[k]));
			} else {
				String[] cols = kubun.equals("1")
						? new String[] { "KEIHI_ID", "SHINSEI_DATE", "DENPYOU_NO", "SHINSEI_USER_ID", "SEISAN_HOUHU", "GOKEI_KINGAKU",
								"CANCEL_FLG", "CANCEEL_DATE", "SYOUNIN_ID", "SYOUNIN_NM", "SYOUNIN_STATE", "SYOUNIN_DATE",
								"CASH_SETTLE", "KYAKKA_RIYUU" }
						: new String[] { "KEIHI_ID", "SHINSEI_DATE", "GOKEI_KINGAKU", "SEISAN_HOUHU", "SYOUNIN_STATE",
								"SYOUNIN_DATE", "CANCEL_FLG", "CANCEEL_DATE", "SYOUNIN_ID", "SHUPPATUCHI", "MOKUHYOCHI", "KEIYU",
								"BIKO", "TK_TUUKINKIKAN", "TK_STARTDATE", "TK_ENDDATE", "CASH_SETTLE", "KYAKKA_RIYUU", "SYOUNIN_NM",
								"DENPYOU_NO", "TENPU_FILE_ID" };
				for (String col : cols) {
					String v = col.equals("SYOUNIN_NM") ? approver : s(c, col.equals("CANCEEL_DATE") ? "CANCEL_DATE" : col);
					m.put(col + n, v);
				}
			}
		}
		return r(flatJson(m));
	}

	/** GETTRAFFICDETAIL: the trips of one of my traffic claims, 12 flat keys each. */
	static String trafficDetail(Req q) {
		Map<String, Object> m = new LinkedHashMap<>();
		Map<String, Object> c = claim(q, q.p("keihiID"));
		List<Map<String, Object>> list = c == null ? new ArrayList<>() : rowsOf(q, s(c, "KEIHI_ID"));
		for (int i = 0; i < list.size(); i++) {
			for (String col : new String[] { "KEIHI_ID", "RENBAN", "KEIHI_DATE", "TORIHIKISAKI", "TORIHIKI_MEMO",
					"KEIHI_ZOUKUSEI", "SHUPPATUCHI", "MOKUHYOCHI", "KOUTUKIKAN", "KATAMICHI_OUFUKU", "SHIHARAI_KINGAKU",
					"TENPU_FILE_ID" }) {
				m.put(col + i, s(list.get(i), col));
			}
		}
		return r(flatJson(m));
	}

	/** NORMALGRDCHUSHI: the rows of one of my general claims as "id_,date_,subject_,amount_,reason_,file" joined by "~,". */
	static String normalGrid(Req q) {
		Map<String, Object> c = claim(q, q.p("keihiID"));
		List<String> out = new ArrayList<>();
		for (Map<String, Object> m : c == null ? new ArrayList<Map<String, Object>>() : rowsOf(q, s(c, "KEIHI_ID"))) {
			out.add(String.join("_,", s(m, "RENBAN"), s(m, "KEIHI_DATE"), s(m, "PROJECT_ID"), s(m, "SHIHARAI_KINGAKU"),
					s(m, "RIYU_YOUTO"), s(m, "TENPU_FILE_ID")));
		}
		return r(String.join("~,", out));
	}

	/** ADDTRAFFICCOUNT / NORMALNEWAPPLY: new claims with their rows; one token per row, claim by claim. */
	static String create(Req q, String kubun, String slip, String[] pairs) {
		List<String> tokens = new ArrayList<>();
		for (int k = 0; k < toInt(q.p("loadcount"), 0); k++) {
			Map<String, Object> c = newClaim(q, kubun);
			header(c, q.p("nnormaltotal_" + k), q.p("nnormalMethod_" + k), q.p(slip + "_" + k));
			for (int j = 0; j < toInt(q.p("cnt_" + k), 0); j++) {
				Map<String, Object> row = newRow(q, c);
				fill(row, q, pairs, "_" + k + "_" + j);
				tokens.add(s(row, "RENBAN"));
			}
		}
		return result("success", tokens);
	}

	/** UPDATETRAFFICDETAIL / UPDATENORMALGRD: the header, deleted rows, changed and new rows; attachments stay. */
	static String saveGrid(Req q, String slip, String[] pairs) {
		List<String> tokens = new ArrayList<>();
		Map<String, Object> c = claim(q, q.p("normalid"));
		if (c == null) return result("fail", tokens);
		header(c, q.p("nnormaltotal"), q.p("nnormalMethod"), q.p(slip));
		List<Map<String, Object>> own = rowsOf(q, s(c, "KEIHI_ID"));
		for (String id : ids(q.p("del_n").replace("'", ""))) {
			Map<String, Object> row = find(own, "RENBAN", id);
			if (row != null) rows(q).remove(row);
		}
		for (int i = 0; i < toInt(q.p("cnt"), 0); i++) {
			Map<String, Object> row = find(own, "RENBAN", q.p("grdid_" + i));
			if (row == null) row = newRow(q, c);
			fill(row, q, pairs, "_" + i);
			tokens.add(s(row, "RENBAN"));
		}
		return result("success", tokens);
	}

	/** TRIFFICUPDATE (raw body): method, total, slip number and cancel flag of one of my traffic claims. */
	static String trafficUpdate(Req q) {
		Map<String, Object> c = claim(q, q.p("trafficid"));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("msg", c == null ? "fail" : "success");
		m.put("emailMsg", "");
		if (c != null) {
			header(c, q.p("ettheji"), q.p("method"), q.p("depyouNO"));
			cancel(c, q.p("tquxiaValue"), today());
		}
		return r(m);
	}

	static void cancel(Map<String, Object> c, String flag, String date) {
		c.put("CANCEL_FLG", flag);
		c.put("CANCEL_DATE", "1".equals(flag) ? date : "");
	}

	/**
	 * UPDATENORMALDETAIL: cancel flag and date, method and slip number of one of my general claims;
	 * its total stays the one its rows give, whatever total the screen sends.
	 */
	static String normalUpdate(Req q) {
		Map<String, Object> c = claim(q, q.p("content5"));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("msg", c == null ? "fail" : "success");
		m.put("emailMsg", "");
		if (c != null) {
			long total = 0;
			for (Map<String, Object> row : rowsOf(q, s(c, "KEIHI_ID"))) total += toInt(s(row, "SHIHARAI_KINGAKU"), 0);
			header(c, String.valueOf(total), q.p("content3"), q.p("content4"));
			cancel(c, q.p("content1"), q.p("content2"));
		}
		return r(m);
	}

	/** UPDATETIANFU / UPDATETIANFU2: links an uploaded file to a detail row or a commuter-pass header. */
	static String link(Map<String, Object> target, Req q) {
		boolean ok = target != null && files.containsKey(q.p("attachID"));
		if (ok) target.put("TENPU_FILE_ID", q.p("attachID"));
		return returnVal(ok ? "1" : "0");
	}

	/** The commuter-pass fields name+suffix; dates as yyyy-MM-dd. */
	static void ticket(Map<String, Object> c, Req q, String suffix) {
		for (String f : TICKET_FIELDS) c.put(f, q.p(f + suffix));
		for (String f : new String[] { "TK_STARTDATE", "TK_ENDDATE" }) {
			String[] ymd = s(c, f).split("-");
			if (ymd.length == 3) c.put(f, String.format("%s-%02d-%02d", ymd[0], toInt(ymd[1], 0), toInt(ymd[2], 0)));
		}
	}

	/** ADDSEASONTICKET: a new commuter pass; its ID comes back for the receipt link. */
	static String addTicket(Req q) {
		Map<String, Object> c = newClaim(q, "2");
		ticket(c, q, "");
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("returnVal", "1");
		m.put("emailMsg", "");
		m.put("keihiID", s(c, "KEIHI_ID"));
		return r(m);
	}

	/** UPDATESEASONTICKET: changes or cancels one of my commuter passes. */
	static String updateTicket(Req q) {
		Map<String, Object> c = claim(q, q.p("KEIHI_ID"));
		if (c != null) {
			ticket(c, q, "");
			cancel(c, q.p("CANCEL_FLG"), q.p("CANCEEL_DATE"));
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("returnVal", c == null ? "" : "1");
		m.put("emailMsg", "");
		return r(m);
	}

	/** The commuter-pass batch sent after an offline spell: one new pass per index. */
	static String addTickets(Req q) {
		List<String> tokens = new ArrayList<>();
		for (int i = 0; i < toInt(q.p("cnt"), 0); i++) {
			Map<String, Object> c = newClaim(q, "2");
			ticket(c, q, "_" + i);
			tokens.add(s(c, "KEIHI_ID"));
		}
		return result("success", tokens);
	}
}
