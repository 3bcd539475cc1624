/*
 * Part of the backend stand-in (see KintaiServer.java): daily reports (日報). A report is a row of
 * the company list "reports": "userID" plus the keys the app reads (SAGYOU_NO, KINMU_DATE,
 * KAISHA_ID, GEMBA_ID, TASK_ID, START_TIME, END_TIME, ALLOW_DECIMAL, KOUJO_TIME, WORK_DECIMAL,
 * TASK_DETAIL, SYOUNIN_STATE, FILE1..FILE9, FILE1_id..FILE9_id); a key the row lacks is sent as "".
 */
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ReportsApi extends KintaiServer {

	static final String[] KEYS = { "SAGYOU_NO", "KINMU_DATE", "KAISHA_ID", "TASK_ID", "START_TIME", "END_TIME",
			"ALLOW_DECIMAL", "TASK_DETAIL", "KOUJO_TIME", "GEMBA_ID", "WORK_DECIMAL", "SYOUNIN_STATE" };

	static void register() {
		SCRIPTS.put("F20160316100507750", ReportsApi::list);
		SCRIPTS.put("F20160322193215094", ReportsApi::day);
		SCRIPTS.put("F20160329174541209", ReportsApi::saveOrDelete);
		SCRIPTS.put("F20160323151151862", ReportsApi::fileUpdate);
	}

	/** The session user's reports, optionally of one day, newest day first and by start time within a day. */
	static List<Map<String, Object>> mine(Req q, String date) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : list(q.company, "reports")) {
			if (s(q.user, "userID").equals(s(m, "userID")) && (date.isEmpty() || date.equals(s(m, "KINMU_DATE")))) out.add(m);
		}
		out.sort((a, b) -> {
			int c = s(b, "KINMU_DATE").compareTo(s(a, "KINMU_DATE"));
			if (c == 0) c = s(a, "START_TIME").compareTo(s(b, "START_TIME"));
			return c != 0 ? c : s(a, "SAGYOU_NO").compareTo(s(b, "SAGYOU_NO"));
		});
		return out;
	}

	/** One report as the app reads it: every key present, values as strings. */
	static Map<String, Object> shape(Map<String, Object> m) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (String k : KEYS) row.put(k, s(m, k));
		for (int i = 1; i <= 9; i++) {
			row.put("FILE" + i, s(m, "FILE" + i));
			row.put("FILE" + i + "_id", s(m, "FILE" + i + "_id"));
		}
		return row;
	}

	/**
	 * RIBAORESULTDETAILEDDISPLAYALL / GETCALENDAERRIBAO: the user's reports, of `currentdate` when
	 * sent (the calendar) or all of them (the report tab, which may also send `chenrenFlag`, the
	 * approval state), paged by startRow and oneTime.
	 */
	static String list(Req q) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> m : mine(q, q.p("currentdate"))) {
			if (q.p("chenrenFlag").isEmpty() || q.p("chenrenFlag").equals(s(m, "SYOUNIN_STATE"))) rows.add(shape(m));
		}
		int from = Math.min(rows.size(), toInt(q.p("startRow"), 0));
		int to = q.p("oneTime").isEmpty() ? rows.size() : Math.min(rows.size(), from + toInt(q.p("oneTime"), 0));
		return r(rows(rows.subList(from, to)));
	}

	/** RIBAODETAILDISPLAY: the user's reports of the day `qinwuDate`. */
	static String day(Req q) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> m : mine(q, q.p("qinwuDate"))) rows.add(shape(m));
		return r(rows(rows));
	}

	/** The user's report with this number, or null. */
	static Map<String, Object> report(Req q, String no) {
		Map<String, Object> m = find(list(q.company, "reports"), "SAGYOU_NO", no);
		return m != null && s(q.user, "userID").equals(s(m, "userID")) ? m : null;
	}

	/**
	 * RIBAOSAVE / DELETERIBAODETAILDISPLAY (one script): deletes the reports named in del_n (quoted
	 * or not, comma-separated), then inserts or updates rows 0..cnt-1 (sagyouNo_i blank inserts).
	 */
	static String saveOrDelete(Req q) {
		int deleted = 0, named = 0;
		for (String no : ids(q.p("del_n").replace("'", ""))) {
			named++;
			Map<String, Object> m = report(q, no);
			if (m != null && list(q.company, "reports").remove(m)) deleted++;
		}
		if (deleted < named) return r(one("msg", "notfound"));
		int cnt = toInt(q.p("cnt"), 0);
		for (int i = 0; i < cnt; i++) {
			String no = q.p("sagyouNo_" + i);
			if (!no.isEmpty() && report(q, no) == null) return errmsg("日報が見つかりません");
			String date = q.p("kinmuDate_" + i), start = q.p("stattime_" + i), end = q.p("endtime_" + i);
			if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) return errmsg("勤務日が正しくありません");
			if (!start.matches("\\d{2}:\\d{2}") || !end.matches("\\d{2}:\\d{2}") || minutes(end) <= minutes(start)) {
				return errmsg("終了時刻は開始時刻より後にしてください");
			}
		}
		StringBuilder nos = new StringBuilder();
		for (int i = 0; i < cnt; i++) {
			Map<String, Object> m = report(q, q.p("sagyouNo_" + i));
			if (m == null) {
				m = new LinkedHashMap<>();
				m.put("userID", s(q.user, "userID"));
				m.put("SAGYOU_NO", nextId("G"));
				m.put("ALLOW_DECIMAL", "");
				m.put("KOUJO_TIME", "");
				list(q.company, "reports").add(m);
			}
			m.put("KINMU_DATE", q.p("kinmuDate_" + i));
			m.put("KAISHA_ID", q.p("quyin_" + i));
			m.put("GEMBA_ID", q.p("xianch_" + i));
			m.put("TASK_ID", q.p("zhizh_" + i));
			m.put("START_TIME", q.p("stattime_" + i));
			m.put("END_TIME", q.p("endtime_" + i));
			m.put("TASK_DETAIL", q.p("zuoyen_" + i));
			int koujo = toInt(s(m, "KOUJO_TIME"), 0);
			int work = minutes(s(m, "END_TIME")) - minutes(s(m, "START_TIME")) - koujo;
			m.put("WORK_DECIMAL", new BigDecimal(work).divide(new BigDecimal(60), 2, RoundingMode.HALF_UP).toPlainString());
			m.put("SYOUNIN_STATE", "0");
			for (int f = 1; f <= 9; f++) {
				String name = q.p("file" + f + "_" + i);
				m.put("FILE" + f, name);
				m.put("FILE" + f + "_id", name);
			}
			nos.append(',').append(s(m, "SAGYOU_NO"));
		}
		Map<String, Object> reply = one("msg", "success");
		if (cnt > 0) reply.put("sagyouNos", nos.toString());
		return r(reply);
	}

	static int minutes(String hhmm) {
		return (int) (seconds(hhmm) / 60);
	}

	/** RIBAOFILENAMEUPDATE: links an uploaded file to slot fileCode (FILE1..FILE9) of the user's report sagyouNo. */
	static String fileUpdate(Req q) {
		Map<String, Object> m = report(q, q.p("sagyouNo"));
		String code = q.p("fileCode");
		if (m == null || !code.matches("FILE[1-9]") || !files.containsKey(q.p("attachID"))) {
			return errmsg("添付ファイルを登録できませんでした");
		}
		m.put(code, q.p("attachID"));
		m.put(code + "_id", q.p("attachID"));
		return returnVal("success");
	}
}
