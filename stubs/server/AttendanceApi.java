/*
 * Part of the backend stand-in (see KintaiServer.java): today's attendance, clock-in, clock-out,
 * the late-arrival photo and the portrait's file name. One record per user and work date in the
 * company list "attendance"; the work date is the date the phone sends, within a day of the
 * server's date (a phone in another time zone). Late, early and overnight are decided from the
 * company's shift times and the server's clock.
 */
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AttendanceApi extends KintaiServer {

	static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");

	static void register() {
		SCRIPTS.put("F20150726092658663", AttendanceApi::current);
		SCRIPTS.put("F20150415185811896", AttendanceApi::clockIn);
		SCRIPTS.put("F20150415190537976", AttendanceApi::clockOut);
		SCRIPTS.put("F20160128114734845", AttendanceApi::linkPhoto);
		SCRIPTS.put("F20160316220247922", AttendanceApi::fileName);
	}

	/** The user's attendance record of one date, or null. */
	static Map<String, Object> attendance(Map<String, Object> company, String userID, String date) {
		for (Map<String, Object> a : list(company, "attendance")) {
			if (userID.equals(s(a, "userID")) && date.equals(s(a, "date"))) return a;
		}
		return null;
	}

	/**
	 * Puts the eight keys of the session user's day on the server's date that LOADINGDATA and
	 * GETDANGQIANQINDAI share into m, blank when there is no record (the shift then the user's own);
	 * returns the record, or null.
	 */
	static Map<String, Object> todayKeys(Req q, Map<String, Object> m) {
		String date = today();
		Map<String, Object> a = attendance(q.company, s(q.user, "userID"), date);
		m.put("userName", fullName(q.user));
		m.put("datestring", date);
		m.put("weekday", weekday(date));
		m.put("chuqintime", s(a, "start"));
		m.put("tuiqintime", s(a, "end"));
		m.put("qindaiqufen", a == null ? s(q.user, "kintaiKbn") : s(a, "kbn"));
		m.put("zhixingreason", s(a, "zhixingreason"));
		m.put("zhiguireason", s(a, "zhiguireason"));
		return a;
	}

	/**
	 * GETDANGQIANQINDAI: the session user's record of the server's date, blank when there is none
	 * (the shift then the user's own); after the eight keys the screens read, the record's late,
	 * early and photo fields, which they ignore.
	 */
	static String current(Req q) {
		Map<String, Object> m = new LinkedHashMap<>();
		Map<String, Object> a = todayKeys(q, m);
		for (String k : new String[] { "late", "latereason", "photo", "early", "leaveearlyreason", "tetuya" }) {
			m.put(k, s(a, k));
		}
		return r(m);
	}

	/** CHUQIN: records the start time, or answers why not (belate: late and no reason sent yet). */
	static String clockIn(Req q) throws Exception {
		LocalDate date = workDate(q.p("today"));
		if (date == null) return r(one("startTime", "notrightdate"));
		boolean direct = "1".equals(q.p("outFlg"));
		if (!direct && !located(q)) return r(one("startTime", "longlatfailed"));
		Map<String, Object> shift = find(list(q.company, "shifts"), "id", q.p("kintai_id"));
		if (shift == null) return r(one("startTime", "notkintai"));
		String userID = s(q.user, "userID");
		Map<String, Object> a = attendance(q.company, userID, date.toString());
		if (a != null && !s(a, "start").isEmpty()) return errmsg("既に出勤打刻済みです");
		LocalDateTime now = LocalDateTime.now();
		LocalDateTime[] span = span(shift, date);
		if (span != null && !now.isBefore(span[1])) return r(one("startTime", "notrighttime"));
		boolean late = span != null && now.isAfter(span[0]);
		if (late && !"1".equals(q.p("lateflg"))) return r(one("startTime", "belate"));
		if (a == null) {
			a = new LinkedHashMap<>();
			a.put("userID", userID);
			a.put("date", date.toString());
			a.put("end", "");
			a.put("zhiguireason", "");
			a.put("early", "0");
			list(q.company, "attendance").add(a);
		}
		a.put("kbn", s(shift, "id"));
		a.put("start", now.format(HMS));
		a.put("stamp", now.toString());
		a.put("zhixingreason", direct ? q.p("reason") : "");
		a.put("late", late ? "1" : "0");
		a.put("latereason", late ? q.p("latereason") : "");
		a.put("startLatitude", q.p("latitude"));
		a.put("startLongitude", q.p("longitude"));
		a.put("phoneID", q.p("phoneID"));
		return r(one("startTime", s(a, "start")));
	}

	/**
	 * TUIQIN: closes the work date's open record, or with tetuyaKbn=1 the previous date's
	 * (istetuya asks first); leaveEarly before the shift's end until earlyFlg=1; the company's
	 * prompts until promptFlg=null.
	 */
	static String clockOut(Req q) throws Exception {
		LocalDate date = workDate(q.p("today"));
		if (date == null) return r(one("endTime", "notrightdate"));
		boolean direct = "1".equals(q.p("outFlg"));
		if (!direct && !located(q)) return r(one("endTime", "longlatfailed"));
		Map<String, Object> shift = find(list(q.company, "shifts"), "id", q.p("kintai_id"));
		if (shift == null) return r(one("endTime", "notkintai"));
		String userID = s(q.user, "userID");
		Map<String, Object> a = attendance(q.company, userID, date.toString());
		boolean overnight = a == null || s(a, "start").isEmpty();
		if (overnight) {
			a = attendance(q.company, userID, date.minusDays(1).toString());
			if (a == null || s(a, "start").isEmpty() || !s(a, "end").isEmpty()) return r(one("endTime", "noeveStartTime"));
			if (!"1".equals(q.p("tetuyaKbn"))) return r(one("endTime", "istetuya"));
		} else if (!s(a, "end").isEmpty()) {
			return errmsg("既に退勤打刻済みです");
		}
		LocalDateTime now = LocalDateTime.now();
		LocalDate workDate = LocalDate.parse(s(a, "date"));
		LocalDateTime[] span = span(shift, workDate);
		boolean early = span != null && now.isBefore(span[1]);
		if (early && !"1".equals(q.p("earlyFlg"))) return r(one("endTime", "leaveEarly"));
		List<Map<String, Object>> prompts = list(q.company, "prompts");
		if (!prompts.isEmpty() && !"null".equals(q.p("promptFlg"))) {
			Map<String, Object> info = new LinkedHashMap<>();
			for (Map<String, Object> p : prompts) {
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("PROMPT_ID", s(p, "id"));
				row.put("PROMPT_CONTENT", s(p, "content"));
				info.put(String.valueOf(info.size()), row);
			}
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("endTime", "promptcheck");
			m.put("promptcheckInfo", Json.write(info));
			return r(m);
		}
		long rest = s(shift, "rest").isEmpty() ? 0 : Long.parseLong(s(shift, "rest"));
		LocalDateTime begin = workDate.atTime(java.time.LocalTime.parse(s(a, "start")));
		long work = Math.max(0, Duration.between(begin, now).toMinutes() - rest);
		a.put("kbn", s(shift, "id"));
		a.put("end", now.format(HMS));
		a.put("early", early ? "1" : "0");
		a.put("leaveearlyreason", early ? q.p("leaveearlyreason") : "");
		a.put("zhiguireason", direct ? q.p("reason") : "");
		a.put("tetuya", overnight ? "1" : "0");
		a.put("rest", hm(rest));
		a.put("work", hm(work));
		a.put("endLatitude", q.p("latitude"));
		a.put("endLongitude", q.p("longitude"));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("endTime", s(a, "end"));
		m.put("beginTime", s(a, "start"));
		m.put("allstarttime", s(a, "start").substring(0, 5));
		m.put("allendtime", s(a, "end").substring(0, 5));
		m.put("kochutime", hm(rest));
		m.put("worktime", hm(work));
		return r(m);
	}

	/** UPDATETIANFU3: links an uploaded file to the user's latest clock-in (chuortuiFlag 0) or clock-out. */
	static String linkPhoto(Req q) {
		Map<String, Object> last = null;
		for (Map<String, Object> a : list(q.company, "attendance")) {
			if (s(q.user, "userID").equals(s(a, "userID")) && s(a, "stamp").compareTo(s(last, "stamp")) > 0) last = a;
		}
		if (last == null || !files.containsKey(q.p("attachID"))) return returnVal("0");
		last.put("0".equals(q.p("chuortuiFlag")) ? "photo" : "endPhoto", q.p("attachID"));
		return returnVal("1");
	}

	/** GETFILENAME: the stored file name of an attach ID (a seeded one, or a stored name itself). */
	static String fileName(Req q) {
		Map<String, Object> f = find(list(q.company, "attachments"), "id", q.p("fileID"));
		if (f != null) return returnVal(s(f, "name"));
		return returnVal(files.containsKey(q.p("fileID")) ? q.p("fileID") : "");
	}

	/** The date the phone sent, or null when it is no date or more than a day from the server's. */
	static LocalDate workDate(String text) {
		try {
			LocalDate d = LocalDate.parse(text);
			return Math.abs(d.toEpochDay() - LocalDate.now().toEpochDay()) <= 1 ? d : null;
		} catch (Exception e) {
			return null;
		}
	}

	static boolean located(Req q) {
		try {
			return Double.parseDouble(q.p("latitude")) != 0 || Double.parseDouble(q.p("longitude")) != 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** The shift's start and end on the work date (an end not after the start is the next day), or null for a shift without times. */
	static LocalDateTime[] span(Map<String, Object> shift, LocalDate date) {
		if (s(shift, "start").isEmpty() || s(shift, "end").isEmpty()) return null;
		long start = seconds(s(shift, "start"));
		long end = seconds(s(shift, "end"));
		if (end <= start) end += 86400;
		return new LocalDateTime[] { date.atStartOfDay().plusSeconds(start), date.atStartOfDay().plusSeconds(end) };
	}

	static String hm(long minutes) {
		return String.format("%02d:%02d", minutes / 60, minutes % 60);
	}
}
