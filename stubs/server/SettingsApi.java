/*
 * Part of the backend stand-in (see KintaiServer.java): the settings tab. Portrait and display
 * name, the password policy and change, notices, feedback, the version, the help media, the
 * tutorial records and the ads.
 */
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SettingsApi extends KintaiServer {

	static void register() {
		SCRIPTS.put("F20160315111932281", SettingsApi::updatePortrait);
		SCRIPTS.put("F20160315104146730", SettingsApi::updateName);
		SCRIPTS.put("F20150917195848461", q -> r(q.company.get("passwordPolicy")));
		SCRIPTS.put("F20160315142431934", SettingsApi::notices);
		SCRIPTS.put("F20160909205027355", SettingsApi::saveTutorial);
		SCRIPTS.put("F20160226142910532", SettingsApi::ad);
		PAGES.put("/ajaxUser/XRPwd.jsp", SettingsApi::changePassword);
		PAGES.put("/ajaxUser/XRFeedback.jsp", SettingsApi::feedback);
		PAGES.put("/ajaxUser/XRVersion.jsp", q -> Json.write(one("i", s(data, "version"))));
		PAGES.put("/regist/media.jsp", SettingsApi::media);
	}

	/** UPDATEPORTRAITID: the session user's photo becomes the uploaded file's name. */
	static String updatePortrait(Req q) {
		String id = q.p("attachID");
		if (!files.containsKey(id)) return errmsg("画像が見つかりません");
		q.user.put("photo", id);
		return returnVal("success");
	}

	/** UPDATEACCOUNTNAME: family and given name, each 1 to 15 characters. */
	static String updateName(Req q) {
		String last = q.p("lastName").trim(), first = q.p("firstName").trim();
		if (last.isEmpty() || first.isEmpty() || last.length() > 15 || first.length() > 15) {
			return errmsg("氏名は1～15文字で入力してください");
		}
		q.user.put("lastName", last);
		q.user.put("firstName", first);
		return returnVal("success");
	}

	/** XRPwd: plain text, "OK" or the reason shown to the user; the company policy applies. */
	static String changePassword(Req q) {
		if (q.sessionUnknown) return "timeout";
		Map<String, Object> u = q.user;
		if (u == null || !s(u, "loginID").equals(q.p("checkUserID"))) return "ログインし直してください";
		if (!s(u, "password").equals(q.p("oldPassWord"))) return "現在のパスワードが正しくありません";
		Map<String, Object> policy = map(q.company.get("passwordPolicy"));
		String pwd = q.p("newPassWordCheck");
		if (pwd.length() < Integer.parseInt(s(policy, "minStr"))) {
			return "パスワードは" + s(policy, "minStr") + "文字以上で入力してください";
		}
		if ("1".equals(s(policy, "pwdLimit1")) && !(pwd.matches(".*[A-Za-z].*") && pwd.matches(".*[0-9].*"))) {
			return "パスワードは英字と数字を組み合わせてください";
		}
		if ("1".equals(s(policy, "pwdLimit2")) && pwd.equals(s(u, "password"))) {
			return "現在のパスワードと異なるパスワードを入力してください";
		}
		u.put("password", pwd);
		return "OK";
	}

	/** GETNOTICELIST: the company's notices, newest first, oneTime rows from startRow. */
	static String notices(Req q) {
		List<Map<String, Object>> all = new ArrayList<>(list(q.company, "notices"));
		all.sort((a, b) -> s(b, "date").compareTo(s(a, "date")));
		int from = Math.max(0, toInt(q.p("startRow"), 0));
		int to = Math.min(all.size(), from + toInt(q.p("oneTime"), 0));
		List<Map<String, Object>> page = new ArrayList<>();
		for (Map<String, Object> n : all.subList(Math.min(from, to), to)) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("NOTI_ID", s(n, "id"));
			m.put("NOTI_TITLE", s(n, "title"));
			m.put("NOTI_DATE", s(n, "date"));
			m.put("NOTI_CONTENT", s(n, "content"));
			List<String> f = strings(n.get("files"));
			for (int i = 0; i < 3; i++) m.put("FILE" + (i + 1), i < f.size() ? f.get(i) : "");
			page.add(m);
		}
		return r(rows(page));
	}

	/** SAVETUTORIAL: one record per user, function and step; LOADINGDATA returns them. */
	static String saveTutorial(Req q) {
		String userID = s(q.user, "userID");
		for (Map<String, Object> t : list(q.company, "tutorials")) {
			if (userID.equals(s(t, "userID")) && q.p("functID").equals(s(t, "functID")) && q.p("stepID").equals(s(t, "stepID"))) {
				return returnVal("success");
			}
		}
		Map<String, Object> t = new LinkedHashMap<>();
		t.put("appID", q.p("appID"));
		t.put("userID", userID);
		t.put("functID", q.p("functID"));
		t.put("stepID", q.p("stepID"));
		list(q.company, "tutorials").add(t);
		return returnVal("success");
	}

	/** XRFeedback: stores the text with its sender and app; a blank text is refused. */
	static String feedback(Req q) {
		if (q.sessionUnknown) return "timeout";
		if (q.user == null) return Json.write(one("e", "ログインし直してください"));
		if (q.p("content").trim().isEmpty()) return Json.write(one("e", "ご意見を入力してください"));
		Map<String, Object> f = new LinkedHashMap<>();
		f.put("id", nextId("FB"));
		f.put("userID", s(q.user, "userID"));
		for (String k : new String[] { "content", "usernm", "appid", "appnm", "appversion" }) f.put(k, q.p(k));
		f.put("date", today() + " " + nowTime());
		list(q.company, "feedback").add(f);
		return Json.write(one("i", "OK"));
	}

	/** /regist/media.jsp: the help entries by their sort key; no login needed. */
	static String media(Req q) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (Map<String, Object> h : list(data, "help")) {
			Map<String, Object> e = new LinkedHashMap<>(h);
			e.remove("key");
			m.put(s(h, "key"), e);
		}
		return Json.write(m);
	}

	/** The ad script (XRRunScriptFixUser.jsp): the ads for pageid, no envelope; none gives a blank body. */
	static String ad(Req q) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> a : list(data, "ads")) {
			if (!strings(a.get("pages")).contains(q.p("pageid"))) continue;
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("adid", s(a, "adid"));
			m.put(" adtype", s(a, "adtype"));
			for (String k : new String[] { "adcontent", "adimage", "adlink" }) m.put(k, s(a, k));
			found.add(m);
		}
		return found.isEmpty() ? "" : Json.write(rows(found));
	}
}
