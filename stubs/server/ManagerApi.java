/*
 * Part of the backend stand-in (see KintaiServer.java): the manager's side. Departments with their
 * allowed IPs (the company list "departments": id, name, ips), employees (the company list
 * "users", the same records the login reads), the position and employment-type masters, and the
 * save of the company's feature switches (the "system" map that AccountApi's SYSTEMSEARCH reads).
 */
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ManagerApi extends KintaiServer {

	static void register() {
		SCRIPTS.put("F20160304135744626", ManagerApi::deployAutoId);
		SCRIPTS.put("F20160224135248819", ManagerApi::deployIps);
		SCRIPTS.put("F20160224105223529", ManagerApi::deploySave);
		SCRIPTS.put("F20160223171517240", ManagerApi::deploySearch);
		SCRIPTS.put("F20160224120100543", ManagerApi::deployDelete);
		SCRIPTS.put("F20160303202953232", ManagerApi::memberAutoId);
		SCRIPTS.put("F20160223132842892", ManagerApi::memberSave);
		SCRIPTS.put("F20160219220529695", ManagerApi::memberSearch);
		SCRIPTS.put("F20160223132741986", ManagerApi::memberDelete);
		SCRIPTS.put("F20150817145445592", q -> master(q, "departments", "SHOZOKU_ID", "SHOZOKU_NM"));
		SCRIPTS.put("F20160223133643726", q -> master(q, "positions", "YAKUWARI_ID", "YAKUWARI_NM"));
		SCRIPTS.put("F20160223133339585", q -> master(q, "employTypes", "KOYOU_KBN_ID", "KOYOU_KBN_NM"));
		SCRIPTS.put("F20160228161250200", ManagerApi::systemSave);
	}

	// ---- departments ----

	/** GETDEPLOYAUTOID: the first free department ID of the form B01, B02, ... */
	static String deployAutoId(Req q) {
		List<Map<String, Object>> deps = list(q.company, "departments");
		int n = 1;
		while (find(deps, "id", String.format("B%02d", n)) != null) n++;
		return returnVal(String.format("B%02d", n));
	}

	/** DEPLOYUPDTEIP: the allowed IPs of one department, keyed so that they sort as strings. */
	static String deployIps(Req q) {
		Map<String, Object> d = find(list(q.company, "departments"), "id", q.p("suoshuID"));
		if (d == null) return errmsg("部署が見つかりません");
		Map<String, Object> out = new LinkedHashMap<>();
		for (String ip : strings(d.get("ips"))) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("SHOZOKU_ID", s(d, "id"));
			row.put("IP_ADD", ip);
			out.put(String.format("%04d", out.size()), row);
		}
		return r(out);
	}

	/** DEPLOYADDANDUPDATE: a new department ("0") or a renamed one ("1"); the IP list is replaced. */
	static String deploySave(Req q) {
		List<Map<String, Object>> deps = list(q.company, "departments");
		String id = q.p("suoshuID");
		Map<String, Object> d = find(deps, "id", id);
		if ("0".equals(q.p("neworupdateFlg"))) {
			if (d != null) return returnVal("IDRepeat");
			d = new LinkedHashMap<>();
			d.put("id", id);
			deps.add(d);
		} else if (d == null) {
			return returnVal("0");
		}
		d.put("name", q.p("suoshuName"));
		d.put("ips", ids(q.p("ipStringArr")));
		return returnVal("1");
	}

	/** DEPLOYSEARCH: the departments whose ID and name contain the given texts, one page. */
	static String deploySearch(Req q) {
		List<Map<String, Object>> hits = new ArrayList<>();
		for (Map<String, Object> d : list(q.company, "departments")) {
			if (s(d, "id").contains(q.p("suoshuID")) && s(d, "name").contains(q.p("suoshuname"))) {
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("SHOZOKU_ID", s(d, "id"));
				row.put("SHOZOKU_NM", s(d, "name"));
				row.put("SHOZOKUTYO_ID", "");
				hits.add(row);
			}
		}
		return r(page(q, hits));
	}

	/** DEPLOYDELETEBYID: removes the department; its members are left without one. */
	static String deployDelete(Req q) {
		Map<String, Object> d = find(list(q.company, "departments"), "id", q.p("suoshuID"));
		if (d == null) return returnVal("0");
		list(q.company, "departments").remove(d);
		for (Map<String, Object> u : list(q.company, "users")) {
			if (s(d, "id").equals(s(u, "bumenID"))) u.put("bumenID", "");
		}
		return returnVal("1");
	}

	// ---- employees ----

	/** GETMEMBERAUTOID: the first user ID of the form U0001, U0002, ... free as user ID and as login ID. */
	static String memberAutoId(Req q) {
		int n = 1;
		while (userBy("userID", String.format("U%04d", n)) != null || userBy("loginID", String.format("U%04d", n)) != null) n++;
		return returnVal(String.format("U%04d", n));
	}

	/** MEMBERADDANDUPDATE: mode "2" adds an employee, "1" updates one; a blank password keeps the old one. */
	static String memberSave(Req q) {
		String userID = q.p("txt3");
		String loginID = q.p("txt75");
		Map<String, Object> other = userBy("loginID", loginID);
		Map<String, Object> u;
		if ("2".equals(q.p("mode"))) {
			if (userBy("userID", userID) != null || other != null) return returnVal("userIDRepeat");
			u = new LinkedHashMap<>();
			u.put("userID", userID);
			u.put("yakushou", "1");
			u.put("holidays", "0");
			u.put("photo", "");
			list(q.company, "users").add(u);
		} else {
			u = find(list(q.company, "users"), "userID", userID);
			if (u == null) return returnVal("社員が見つかりません");
			if (other != null && other != u) return returnVal("userIDRepeat");
			u.put("overWorktime", q.p("overworktime"));
			u.put("minWorktime", q.p("minworktime"));
			u.put("taishokuDate", q.p("retirementDay"));
			u.put("kana", q.p("txt9"));
		}
		u.put("loginID", loginID);
		if (!q.p("password").isEmpty()) u.put("password", q.p("password"));
		u.put("lastName", q.p("LASTNAME"));
		u.put("firstName", q.p("FIRSTNAME"));
		u.put("sex", q.p("sexFlg"));
		u.put("email", q.p("txt61"));
		u.put("bumenID", q.p("drp12"));
		u.put("positionID", q.p("drp28"));
		u.put("employID", q.p("rdo18"));
		u.put("kintaiKbn", q.p("rdo15"));
		u.put("taishokuFlg", q.p("ckb44"));
		return returnVal("success");
	}

	/** MEMBERSEARCH: the company's employees matching every given filter, one page. */
	static String memberSearch(Req q) {
		List<Map<String, Object>> hits = new ArrayList<>();
		for (Map<String, Object> u : list(q.company, "users")) {
			if (!s(u, "userID").contains(q.p("userID")) || !matches(q, "bushuID", u, "bumenID")
					|| !matches(q, "kintaikubn", u, "kintaiKbn") || !matches(q, "guyongqufen", u, "employID")
					|| !matches(q, "tuizhiFlag", u, "taishokuFlg")) continue;
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("USER_ID", s(u, "userID"));
			m.put("USER_NAME", fullName(u));
			m.put("LASTNAME", s(u, "lastName"));
			m.put("FIRSTNAME", s(u, "firstName"));
			m.put("USER_NAME_KANA", s(u, "kana"));
			m.put("SHOZOKU_ID", s(u, "bumenID"));
			m.put("YAKUSHOKU", s(u, "positionID"));
			m.put("KINTAI_KBN_ID", s(u, "kintaiKbn"));
			m.put("KOYOU_KBN_ID", s(u, "employID"));
			m.put("E_MAIL", s(u, "email"));
			m.put("ZAN_YUKYU", s(u, "holidays"));
			m.put("TAISHOKU_FLG", s(u, "taishokuFlg"));
			m.put("TAISHOKU_DATE", s(u, "taishokuDate"));
			m.put("KINTAI_GROUP_ID", "");
			m.put("MIN_WORKTIME", s(u, "minWorktime"));
			m.put("OVER_WORKTIME", s(u, "overWorktime"));
			m.put("PASSWORD", "");
			m.put("CONTACT_PERSON", "");
			m.put("KAISHA_ID", s(u, "organisation"));
			m.put("EFF_STATUS", "1".equals(s(u, "taishokuFlg")) ? "0" : "1");
			m.put("LOGINID", s(u, "loginID"));
			m.put("TIME_MTD", "");
			m.put("SEXUAL", s(u, "sex"));
			m.put("PHOTO", s(u, "photo"));
			hits.add(m);
		}
		return r(page(q, hits));
	}

	private static boolean matches(Req q, String param, Map<String, Object> u, String key) {
		return q.p(param).isEmpty() || q.p(param).equals(s(u, key));
	}

	/** MEMBERDELETEBYID: removes the employee and ends their sessions; the last manager stays. */
	static String memberDelete(Req q) {
		List<Map<String, Object>> users = list(q.company, "users");
		Map<String, Object> u = find(users, "userID", q.p("userID"));
		if (u == null) return returnVal("0");
		if ("0".equals(s(u, "yakushou"))) {
			int managers = 0;
			for (Map<String, Object> x : users) {
				if ("0".equals(s(x, "yakushou")) && !"1".equals(s(x, "taishokuFlg"))) managers++;
			}
			if (managers <= 1) return returnVal("lastmanager");
		}
		users.remove(u);
		sessions.values().removeIf(x -> x == u);
		return returnVal("success");
	}

	// ---- masters and switches ----

	/** The cache lists of departments, positions and employment types: rows "0", "1", ... of ID and name. */
	static String master(Req q, String key, String idKey, String nameKey) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> x : list(q.company, key)) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put(idKey, s(x, "id"));
			row.put(nameKey, s(x, "name"));
			rows.add(row);
		}
		return r(rows(rows));
	}

	/** SYSTEMSAVE: the company's switches; flags 0/1, rounding 1/15/30 minutes, the commuter-pass cap a number. */
	static String systemSave(Req q) {
		String kintai = q.p("usekintai"), keihi = q.p("usekeihi"), daily = q.p("usedaily");
		String haba = q.p("roudhaba"), max = q.p("keihimaxSum").trim();
		if (!(kintai + keihi + daily).matches("[01]{3}") || !haba.matches("1|15|30") || !max.matches("\\d{1,9}")) {
			return returnVal("0");
		}
		Map<String, Object> system = map(q.company.get("system"));
		system.put("USE_KINTAI", kintai);
		system.put("USE_KEIHI", keihi);
		system.put("USE_DAILY", daily);
		system.put("ROUND_HABA", haba);
		system.put("MAX_COMMU", max);
		return returnVal("1");
	}

	/** One page of rows keyed startRow, startRow+1, ...; an empty map past the end. */
	private static Map<String, Object> page(Req q, List<Map<String, Object>> hits) {
		int start = Math.max(0, toInt(q.p("startRow"), 0));
		int count = Math.max(1, toInt(q.p("oneTime"), 20));
		Map<String, Object> out = new LinkedHashMap<>();
		for (int i = start; i < hits.size() && i < start + count; i++) out.put(String.valueOf(i), hits.get(i));
		return out;
	}
}
