/*
 * Part of the backend stand-in (see KintaiServer.java): leave applications (the company list
 * "holidays"), and the attendance calendar with its month totals, read from the company lists
 * "attendance" and "holidays".
 *
 * A leave row: id, userID, kind (1 annual, 3 morning half, 5 afternoon half, 4 special, 6 other,
 * 7 substitute), start, end (yyyy-MM-dd), days, reason, authorizer, state (0 pending, 1 approved,
 * 2 rejected, 3 withdrawn), cancel 0/1, cancelDate, approverID, approveDate, rejectReason,
 * daixiuri (the holiday-work date a substitute leave stands for), applyDate.
 */
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LeaveApi extends KintaiServer {

	static void register() {
		SCRIPTS.put("F20150618155754958", LeaveApi::formDefaults);
		SCRIPTS.put("F20150415190903818", LeaveApi::apply);
		SCRIPTS.put("F20150415191854141", LeaveApi::myList);
		SCRIPTS.put("F20150415191750164", LeaveApi::byId);
		SCRIPTS.put("F20150415191622575", LeaveApi::update);
		SCRIPTS.put("F20160316185459993", LeaveApi::calendar);
		SCRIPTS.put("F20160325120138614", LeaveApi::calendarSum);
	}

	/** The calendar kbn an approved leave of each kind shows as. */
	static final Map<String, String> KIND_KBN = new LinkedHashMap<>();
	static {
		KIND_KBN.put("1", "20");
		KIND_KBN.put("3", "13");
		KIND_KBN.put("5", "14");
		KIND_KBN.put("4", "21");
		KIND_KBN.put("6", "6");
		KIND_KBN.put("7", "7");
	}

	// ---- leave ----

	/** XIUJIANEW: the remaining paid days and the holiday-work dates free for a substitute leave. */
	static String formDefaults(Req q) throws Exception {
		List<String> free = freeWorkDays(q, null);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("shydays", number(remaining(q, null)));
		m.put("size", String.valueOf(free.size()));
		for (int i = 0; i < free.size(); i++) m.put("kinmu_" + i, free.get(i));
		return r(m);
	}

	/** qingjia apply: rows _0.._cnt-1; each valid one is stored; msg is "OK" or the first problem. */
	static String apply(Req q) throws Exception {
		int cnt = toInt(q.p("cnt"), 0);
		List<String> problems = new ArrayList<>();
		for (int i = 0; i < cnt; i++) {
			Map<String, Object> h = new LinkedHashMap<>();
			h.put("id", nextId("H"));
			h.put("userID", s(q.user, "userID"));
			h.put("state", "0");
			h.put("cancel", "0");
			h.put("cancelDate", "");
			h.put("approverID", "");
			h.put("approveDate", "");
			h.put("rejectReason", "");
			h.put("applyDate", today());
			String problem = fill(q, h, "_" + i);
			if (problem == null) list(q.company, "holidays").add(h);
			else if (!problems.contains(problem)) problems.add(problem);
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("msg", cnt == 0 ? "00" : problems.isEmpty() ? "OK" : String.join(" ", problems));
		m.put("mailmsg", "");
		return r(m);
	}

	/**
	 * Checks the posted fields (suffix "_i" or "") and, when they are sound, writes them into h;
	 * otherwise returns the problem, shown to the user as it is.
	 */
	static String fill(Req q, Map<String, Object> h, String suffix) throws Exception {
		String kind = q.p("qufen" + suffix);
		String start = q.p("etSdate" + suffix);
		String end = q.p("etEdate" + suffix);
		String reason = q.p("applyReason" + suffix).trim();
		String authorizer = q.p("authorizer" + suffix);
		String daixiuri = "7".equals(kind) ? q.p("daixiuri" + suffix) : "";
		if (!KIND_KBN.containsKey(kind)) return "休暇区分が正しくありません";
		if (!isDate(start) || !isDate(end)) return "休暇の日付が正しくありません";
		if (end.compareTo(start) < 0) return "終了日が開始日より前です";
		if (("3".equals(kind) || "5".equals(kind) || "7".equals(kind)) && !start.equals(end)) return "半休と代休は1日で申請してください";
		if (reason.isEmpty()) return "休暇理由を入力してください";
		if (!((List<?>) q.company.get("authorizers")).contains(authorizer)) return "承認依頼先を選択してください";
		String self = s(h, "id");
		for (Map<String, Object> o : mine(q)) {
			if (o != h && live(o) && s(o, "start").compareTo(end) <= 0 && start.compareTo(s(o, "end")) <= 0
					&& !(halfDays(o) && halfDays(kind) && !s(o, "kind").equals(kind))) {
				return s(o, "start") + "からの休暇と期間が重なっています";
			}
		}
		double days = days(kind, start, end);
		if (paid(kind) && days > remaining(q, self)) return "有給休暇の残日数が足りません";
		if ("7".equals(kind) && !freeWorkDays(q, self).contains(daixiuri)) return "取得できる代休日がありません";
		h.put("kind", kind);
		h.put("start", start);
		h.put("end", end);
		h.put("days", number(days));
		h.put("reason", reason);
		h.put("authorizer", authorizer);
		h.put("daixiuri", daixiuri);
		return null;
	}

	/** HOLIDAYSEARCH: my applications, newest first, a page of oneTime from startRow, as Java's List.toString. */
	static String myList(Req q) {
		List<Map<String, Object>> mine = mine(q);
		int from = toInt(q.p("startRow"), 0);
		int size = toInt(q.p("oneTime"), 20);
		List<String> rows = new ArrayList<>();
		for (int i = mine.size() - 1 - from; i >= 0 && rows.size() < size; i--) {
			Map<String, Object> h = mine.get(i);
			rows.add("[" + String.join(", ", s(h, "id"), s(h, "start"), s(h, "kind"), s(h, "state"), s(h, "cancel")) + "]");
		}
		if (rows.isEmpty()) return r("");
		return r(one("holidayList", "[" + String.join(", ", rows) + "]"));
	}

	/** HOLIDAYSEARCHBYID: one of my applications as holiday_0..15, with the other free holiday-work dates. */
	static String byId(Req q) throws Exception {
		Map<String, Object> h = find(mine(q), "id", q.p("holidayID"));
		String self = h == null ? null : s(h, "id");
		String left = number(remaining(q, self));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("shydays", left);
		if (h == null) {
			m.put("infosize", "0");
			return r(m);
		}
		String[] values = { s(h, "start"), s(h, "kind"), s(h, "reason"), s(h, "cancel"), s(h, "cancelDate"),
				s(h, "authorizer"), nameOf(q.company, s(h, "authorizer")), s(h, "state"), s(h, "approverID"),
				nameOf(q.company, s(h, "approverID")), s(h, "approveDate"), s(h, "rejectReason"), s(h, "days"),
				s(h, "end"), left, s(h, "daixiuri").isEmpty() ? "null" : s(h, "daixiuri") };
		m.put("infosize", String.valueOf(values.length));
		for (int i = 0; i < values.length; i++) m.put("holiday_" + i, values[i]);
		List<String> free = freeWorkDays(q, self);
		free.remove(s(h, "daixiuri"));
		m.put("daixiusize", String.valueOf(free.size()));
		for (int i = 0; i < free.size(); i++) m.put("kinmu_" + i, free.get(i));
		return r(m);
	}

	/** QINJIADINGZHENG: changes or cancels one of my applications while it is open; either waits for approval again. */
	static String update(Req q) throws Exception {
		Map<String, Object> h = find(mine(q), "id", q.p("hilidayID"));
		if (h == null) return r(one("msg", "該当する申請がありません"));
		if ("1".equals(s(h, "cancel")) || "2".equals(s(h, "state")) || "3".equals(s(h, "state"))) {
			return r(one("msg", "この申請は変更できません"));
		}
		if ("1".equals(q.p("cancel"))) {
			h.put("cancel", "1");
			h.put("cancelDate", today());
		} else {
			String problem = fill(q, h, "");
			if (problem != null) return r(one("msg", problem));
		}
		h.put("state", "0");
		h.put("approverID", "");
		h.put("approveDate", "");
		return r(one("msg", "success"));
	}

	static List<Map<String, Object>> mine(Req q) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> h : list(q.company, "holidays")) {
			if (s(q.user, "userID").equals(s(h, "userID"))) out.add(h);
		}
		return out;
	}

	/** Pending or approved, and not cancelled. */
	static boolean live(Map<String, Object> h) {
		return "0".equals(s(h, "cancel")) && ("0".equals(s(h, "state")) || "1".equals(s(h, "state")));
	}

	static boolean paid(String kind) {
		return "1".equals(kind) || halfDays(kind);
	}

	static boolean halfDays(String kind) {
		return "3".equals(kind) || "5".equals(kind);
	}

	static boolean halfDays(Map<String, Object> h) {
		return halfDays(s(h, "kind"));
	}

	static double days(String kind, String start, String end) throws Exception {
		if (halfDays(kind)) return 0.5;
		return dates(start, end).size();
	}

	/** The user's paid days left: the stored grant less every live paid application but `except`. */
	static double remaining(Req q, String except) {
		double left = toDouble(s(q.user, "holidays"));
		for (Map<String, Object> h : mine(q)) {
			if (live(h) && paid(s(h, "kind")) && !s(h, "id").equals(except)) left -= toDouble(s(h, "days"));
		}
		return left;
	}

	/** My holiday-work dates (kbn 2) that no live substitute leave but `except` stands for, oldest first. */
	static List<String> freeWorkDays(Req q, String except) {
		List<String> out = new ArrayList<>();
		for (Map<String, Object> a : list(q.company, "attendance")) {
			if (s(q.user, "userID").equals(s(a, "userID")) && "2".equals(s(a, "kbn"))) out.add(s(a, "date"));
		}
		for (Map<String, Object> h : mine(q)) {
			if (live(h) && "7".equals(s(h, "kind")) && !s(h, "id").equals(except)) out.remove(s(h, "daixiuri"));
		}
		out.sort(null);
		return out;
	}

	// ---- calendar ----

	/** GETCALENDAERQINDAI: my days of the month `time` (yyyy-MM): attendance, then approved leave on the days left. */
	static String calendar(Req q) throws Exception {
		int haba = toInt(s(map(q.company.get("system")), "ROUND_HABA"), 1);
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map.Entry<String, Object[]> day : month(q).entrySet()) {
			Map<String, Object> a = map(day.getValue()[0]);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("KINMU_DATE", day.getKey());
			m.put("KINTAI_KBN_ID", (String) day.getValue()[1]);
			m.put("START_TIME", s(a, "start"));
			m.put("END_TIME", s(a, "end"));
			m.put("LATENESS_REASON", "1".equals(s(a, "late")) ? "遅刻" : "");
			m.put("LEAVE_EARLY_REASON", "1".equals(s(a, "early")) ? "早退" : "");
			m.put("ROUND_START_TIME", round(s(a, "start"), haba, true));
			m.put("ROUND_END_TIME", round(s(a, "end"), haba, false));
			out.add(m);
		}
		return r(rows(out));
	}

	/** GETCALENDAERQINDAISUM: the totals of the month `time` in days, counts and decimal hours. */
	static String calendarSum(Req q) throws Exception {
		double attended = 0, worked = 0, late = 0, early = 0, annual = 0, half = 0, special = 0, planned = 0;
		for (Object[] day : month(q).values()) {
			Map<String, Object> a = map(day[0]);
			String kbn = (String) day[1];
			Map<String, Object> shift = find(list(q.company, "shifts"), "id", kbn);
			if ("20".equals(kbn)) annual++;
			if ("13".equals(kbn) || "14".equals(kbn)) half += 0.5;
			if ("21".equals(kbn)) special++;
			if (a == null) continue;
			if (!s(a, "start").isEmpty()) attended++;
			if ("1".equals(s(a, "late"))) late++;
			if ("1".equals(s(a, "early"))) early++;
			double rest = shift == null ? 0 : toDouble(s(shift, "rest")) / 60;
			if (!s(a, "start").isEmpty() && !s(a, "end").isEmpty()) {
				worked += Math.max(0, hours(s(a, "start"), s(a, "end")) - rest);
			}
			if (shift != null && !s(shift, "start").isEmpty()) planned += hours(s(shift, "start"), s(shift, "end")) - rest;
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("SYUKKIN", number(attended));
		m.put("JITUDOJIKAN", number(worked));
		m.put("CHIKOKU", number(late));
		m.put("SOUTAI", number(early));
		m.put("NENKYU", number(annual));
		m.put("HANKYU", number(half));
		m.put("TOKKYU", number(special));
		m.put("YOTEI_JIKAN", number(planned));
		return r(one("0", m));
	}

	/**
	 * My days of the month in the `time` parameter, by date: {attendance row or null, kbn}. A day
	 * without attendance shows an approved leave that covers it.
	 */
	static Map<String, Object[]> month(Req q) throws Exception {
		String month = q.p("time");
		Map<String, Object[]> days = new java.util.TreeMap<>();
		for (Map<String, Object> a : list(q.company, "attendance")) {
			if (s(q.user, "userID").equals(s(a, "userID")) && s(a, "date").startsWith(month + "-")) {
				days.put(s(a, "date"), new Object[] { a, s(a, "kbn") });
			}
		}
		for (Map<String, Object> h : mine(q)) {
			if (!"1".equals(s(h, "state")) || !"0".equals(s(h, "cancel"))) continue;
			for (String d : dates(s(h, "start"), s(h, "end"))) {
				if (d.startsWith(month + "-") && !days.containsKey(d)) days.put(d, new Object[] { null, KIND_KBN.get(s(h, "kind")) });
			}
		}
		return days;
	}

	/** HH:mm:ss moved to a multiple of `minutes`: up for a start, down for an end; "" stays "". */
	static String round(String time, int minutes, boolean up) {
		if (time.isEmpty()) return "";
		int secs = (int) seconds(time);
		int step = Math.max(1, minutes) * 60;
		int r = up ? (secs + step - 1) / step * step : secs / step * step;
		return String.format("%02d:%02d:00", r / 3600 % 24, r / 60 % 60);
	}

	/** Hours from start to end (HH:mm or HH:mm:ss); an end before the start is on the next day. */
	static double hours(String start, String end) {
		double h = minutes(end) - minutes(start);
		if (h < 0) h += 24 * 60;
		return h / 60;
	}

	/** HH:mm or HH:mm:ss as minutes of the day, the seconds as a fraction. */
	static double minutes(String time) {
		long secs = seconds(time);
		return secs / 60 + secs % 60 / 60.0;
	}

	// ---- small helpers ----

	static boolean isDate(String d) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			f.setLenient(false);
			return d.length() == 10 && f.format(f.parse(d)).equals(d);
		} catch (Exception e) {
			return false;
		}
	}

	/** Every date from start to end, both included. */
	static List<String> dates(String start, String end) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		List<String> out = new ArrayList<>();
		if (!isDate(start) || !isDate(end)) return out;
		Calendar c = Calendar.getInstance();
		c.setTime(f.parse(start));
		while (f.format(c.getTime()).compareTo(end) <= 0) {
			out.add(f.format(c.getTime()));
			c.add(Calendar.DATE, 1);
		}
		return out;
	}

	/** 3 as "3", 7.5 as "7.5", 23.333 as "23.33". */
	static String number(double v) {
		double r = Math.round(v * 100) / 100.0;
		return r == Math.rint(r) ? String.valueOf((long) r) : String.valueOf(r);
	}

	static double toDouble(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
