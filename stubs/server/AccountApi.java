/*
 * Part of the backend stand-in (see KintaiServer.java): log in and out, the cache info the app
 * loads after a login, the company's feature switches, sign-up, push registration, and the file
 * upload and download that every part uses.
 */
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class AccountApi extends KintaiServer {

	static void register() {
		PAGES.put("/ajaxUser/XRLogin.jsp", AccountApi::login);
		PAGES.put("/ajaxUser/XREnforceLogin.jsp", AccountApi::login);
		PAGES.put("/ajaxUser/XRLogout.jsp", AccountApi::logout);
		PAGES.put("/ajaxUser/XRCheckUserID.jsp", AccountApi::checkUserId);
		PAGES.put("/ajaxUser/XRKihonEntry.jsp", AccountApi::kihonEntry);
		PAGES.put("/ajaxUser/XRRegAPNs.jsp", AccountApi::regApns);
		PAGES.put("/ajaxUser/XRFileUpload.jsp", AccountApi::upload);
		PAGES.put("/s/f", AccountApi::download);
		SCRIPTS.put("F20150415192104356", AccountApi::loadingData);
		SCRIPTS.put("F20160229092835173", AccountApi::systemSearch);
	}

	/** XRLogin / XREnforceLogin: a new session for the user; a failed login gets a session that answers logout(). */
	static String login(Req q) {
		Map<String, Object> u = userBy("loginID", q.p("userid"));
		String raw = "";
		for (String pair : q.rawBody.split("&")) {
			if (pair.startsWith("pwd=")) raw = pair.substring(4);
		}
		boolean ok = u != null && !"1".equals(s(u, "taishokuFlg"))
				&& (s(u, "password").equals(q.p("pwd")) || s(u, "password").equals(raw));
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, ok ? u : null);
		q.setCookie = "SID=" + sid;
		return ok ? Json.write(one("i", s(u, "userID"))) : Json.write(one("e", "NG"));
	}

	static String logout(Req q) {
		if (q.sid != null) sessions.remove(q.sid);
		return Json.write(one("i", "OK"));
	}

	/** LOADINGDATA: the user's profile, today's attendance and the company's master data. */
	static String loadingData(Req q) {
		Map<String, Object> u = q.user;
		Map<String, Object> c = q.company;
		List<Map<String, Object>> users = new ArrayList<>();
		for (Map<String, Object> x : list(c, "users")) {
			if (!"1".equals(s(x, "taishokuFlg"))) users.add(x);
		}
		List<Map<String, Object>> authorizers = new ArrayList<>();
		for (Object id : (List<?>) c.get("authorizers")) {
			authorizers.add(find(users, "userID", String.valueOf(id)));
		}
		List<Map<String, Object>> kinds = new ArrayList<>(list(c, "shifts"));
		kinds.addAll(list(c, "leaveKinds"));
		List<Map<String, Object>> steps = new ArrayList<>();
		for (Map<String, Object> t : list(c, "tutorials")) {
			if (s(u, "userID").equals(s(t, "userID"))) steps.add(t);
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("userID", s(u, "userID"));
		AttendanceApi.todayKeys(q, m);
		m.put("authorizerIDs", join(authorizers, "userID"));
		m.put("authorizerNMs", joinNames(authorizers));
		pair(m, "huishe", list(c, "organisations"));
		pair(m, "xianchang", list(c, "sites"));
		m.put("xianchangComps", join(list(c, "sites"), "client"));
		m.put("xianchangStartdate", join(list(c, "sites"), "from"));
		m.put("xianchangEnddate", join(list(c, "sites"), "to"));
		pair(m, "zhizhong", list(c, "jobTypes"));
		pair(m, "attribute", list(c, "attributes"));
		pair(m, "transport", list(c, "transports"));
		pair(m, "chichupin", list(c, "rentals"));
		pair(m, "sheyouwu", list(c, "companyItems"));
		pair(m, "kamoku", list(c, "subjects"));
		m.put("userIDs", join(users, "userID"));
		m.put("userNMs", joinNames(users));
		m.put("userHolidays", join(users, "holidays"));
		m.put("userLoginIDs", join(users, "loginID"));
		pair(m, "qindai", list(c, "shifts"));
		m.put("workTime", String.join(",", strings(c.get("workTimes"))));
		m.put("userhuisheIDs", join(users, "organisation"));
		m.put("keySagyouIds", join(list(c, "tasks"), "id"));
		m.put("keySagyouNms", join(list(c, "tasks"), "name"));
		m.put("keySagyouXianchang", join(list(c, "tasks"), "site"));
		pair(m, "quyinhuishe", list(c, "clients"));
		m.put("maxCommu", s(map(c.get("system")), "MAX_COMMU"));
		m.put("yakushou", s(u, "yakushou"));
		m.put("sexflg", s(u, "sex"));
		m.put("lastName", s(u, "lastName"));
		m.put("firstName", s(u, "firstName"));
		m.put("photo", s(u, "photo"));
		m.put("managerqindaiIDs", join(kinds, "id"));
		m.put("managerqindaiNMs", join(kinds, "name"));
		m.put("emailAdress", join(users, "email"));
		m.put("userBumenID", join(users, "bumenID"));
		m.put("sex", join(users, "sex"));
		m.put("taishokuFlg", join(users, "taishokuFlg"));
		m.put("bumenID", join(list(c, "departments"), "id"));
		m.put("bumenName", join(list(c, "departments"), "name"));
		m.put("dandangzheID", join(users, "userID"));
		m.put("imageFileID", join(users, "photo"));
		m.put("studyRecodeAppID", join(steps, "appID"));
		m.put("studyUserID", join(steps, "userID"));
		m.put("studyFunctID", join(steps, "functID"));
		m.put("studystepID", join(steps, "stepID"));
		return r(m);
	}

	private static void pair(Map<String, Object> m, String prefix, List<Map<String, Object>> rows) {
		m.put(prefix + "IDs", join(rows, "id"));
		m.put(prefix + "NMs", join(rows, "name"));
	}

	private static String joinNames(List<Map<String, Object>> users) {
		List<String> names = new ArrayList<>();
		for (Map<String, Object> x : users) names.add(fullName(x));
		return String.join(",", names);
	}

	/** SYSTEMSEARCH: the company's feature switches. */
	static String systemSearch(Req q) {
		return r(one("0", q.company.get("system")));
	}

	/** XRCheckUserID: OK while no user has this login ID. */
	static String checkUserId(Req q) {
		return Json.write(one("result", userBy("loginID", q.p("userID")) == null ? "OK" : "NG"));
	}

	/** XRKihonEntry: a new company, its manager as the first user, the first company's masters as defaults. */
	@SuppressWarnings("unchecked")
	static String kihonEntry(Req q) {
		String loginID = q.p("userID");
		if (loginID.isEmpty() || userBy("loginID", loginID) != null) return Json.write(one("i", ""));
		Map<String, Object> template = companies().get(0);
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("name", q.p("userCmp"));
		for (String key : new String[] { "shifts", "leaveKinds", "workTimes", "passwordPolicy" }) {
			c.put(key, template.get(key));
		}
		Map<String, Object> system = new LinkedHashMap<>(map(template.get("system")));
		system.put("USE_KINTAI", "1");
		system.put("USE_KEIHI", "1");
		system.put("USE_DAILY", "1");
		c.put("system", system);
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("userID", nextId("U"));
		u.put("loginID", loginID);
		u.put("password", q.p("password"));
		u.put("lastName", q.p("userNM1"));
		u.put("firstName", q.p("userNM2"));
		u.put("email", q.p("userMail"));
		u.put("yakushou", "0");
		u.put("kintaiKbn", "1");
		u.put("taishokuFlg", "0");
		u.put("source", q.p("source"));
		u.put("sourceNm", q.p("sourceNm"));
		list(c, "users").add(u);
		List<Object> authorizers = new ArrayList<>();
		authorizers.add(u.get("userID"));
		c.put("authorizers", authorizers);
		companies().add(c);
		return Json.write(one("i", s(u, "userID")));
	}

	static String regApns(Req q) {
		if (q.user == null) return Json.write(one("e", "NG"));
		q.user.put("deviceToken", q.p("deviceToken"));
		return Json.write(one("i", "OK"));
	}

	/** XRFileUpload: stores the AttachFilename part; answers {"<retValID>":"<attach ID>"}. */
	static String upload(Req q) {
		Map<String, Object[]> parts = q.multipart();
		Object[] file = parts.get("AttachFilename");
		if (q.user == null || file == null) return Json.write(one("errmsg", "upload failed"));
		String id = storeFile((String) file[0], (byte[]) file[1]);
		String key = q.p("retValID").isEmpty() ? "attachID" : q.p("retValID");
		return Json.write(one(key, id));
	}

	/** /s/f?u=<name>: the stored bytes, always as application/octet-stream. */
	static String download(Req q) {
		byte[] b = files.get(q.p("u"));
		// A missing file gets this type too: loopj's BinaryHttpResponseHandler leaves the body of a
		// type it does not allow unread, and that keeps one of its few pooled connections taken.
		q.contentType = "application/octet-stream";
		if (b == null) {
			q.status = 404;
			return "";
		}
		q.out = b;
		return null;
	}
}
