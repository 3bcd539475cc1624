/*
 * Part of the backend stand-in (see KintaiServer.java): chat. Groups (ADDR_GRP_ID, name, the
 * USERIDS string as sent, MANAGERID, MSGID), threads (a group and a MSG_ID, with CATALOG_ID and
 * SUBJECT) and messages with a read mark per receiver, kept under the company as "chatGroups",
 * "chatThreads" and "chatMessages"; push notices under "chatNotices".
 *
 * The chat lists are objects keyed "0".."n-1" whose values are JSON texts. The app strips every
 * space from those texts and some callers drop a body holding "e:", so inside them spaces and
 * colons of values are written as \u0020 and \u003a, which the app's JSON reader restores.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ChatApi extends KintaiServer {

	static void register() {
		PAGES.put("/ajaxUser/XRChatGetGrpUser.jsp", ChatApi::groups);
		PAGES.put("/ajaxUser/XRChatGetChatByGrp.jsp", ChatApi::threads);
		PAGES.put("/ajaxUser/XRChatNewGrpUser.jsp", ChatApi::saveGroup);
		PAGES.put("/ajaxUser/XRChatAdd.jsp", ChatApi::add);
		PAGES.put("/ajaxUser/XRChatList.jsp", ChatApi::messages);
		PAGES.put("/ajaxUser/XRChatLastInfoByMsg.jsp", ChatApi::messages);
		PAGES.put("/ajaxUser/XRChatUnreadList.jsp", ChatApi::unread);
		PAGES.put("/ajaxUser/XRChatCatalogUnreadList.jsp", ChatApi::unread);
		PAGES.put("/ajaxUser/XRChatUpdate.jsp", ChatApi::markRead);
		SCRIPTS.put("F20160316220009531", ChatApi::notice);
	}

	private static String me(Req q) {
		return s(q.user, "userID");
	}

	private static boolean member(Map<String, Object> group, String userID) {
		return ids(s(group, "USERIDS")).contains(userID);
	}

	/**
	 * One list entry: a flat map written as JSON text, spaces and colons of its values escaped (the
	 * keys are fixed names without spaces, so every space of the text is in a value).
	 */
	private static String entry(Map<String, Object> m) {
		return flatJson(m).replace(" ", "\\u0020");
	}

	private static List<String> entries(List<Map<String, Object>> rows) {
		List<String> out = new ArrayList<>();
		for (Map<String, Object> m : rows) out.add(entry(m));
		return out;
	}

	/** XRChatGetGrpUser: the groups the user belongs to. */
	static String groups(Req q) {
		String denied = noSession(q);
		if (denied != null) return denied;
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> g : list(q.company, "chatGroups")) {
			if (member(g, me(q))) out.add(g);
		}
		return Json.write(one("grpuserdefn", rows(entries(out))));
	}

	/** XRChatGetChatByGrp: per thread of the user's groups, the last message and the user's unread count. */
	static String threads(Req q) {
		String denied = noSession(q);
		if (denied != null) return denied;
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> t : list(q.company, "chatThreads")) {
			Map<String, Object> g = find(list(q.company, "chatGroups"), "ADDR_GRP_ID", s(t, "ADDR_GRP_ID"));
			if (g == null || !member(g, me(q))) continue;
			List<Map<String, Object>> msgs = thread(q, s(t, "ADDR_GRP_ID"), s(t, "MSG_ID"));
			Map<String, Object> last = msgs.get(msgs.size() - 1);
			int unread = 0;
			for (Map<String, Object> m : msgs) {
				if (unreadBy(m, me(q))) unread++;
			}
			Map<String, Object> e = new LinkedHashMap<>();
			e.put("MSG_ID", s(t, "MSG_ID"));
			e.put("ADDR_GRP_ID", s(g, "ADDR_GRP_ID"));
			e.put("ADDR_GRP_NM", s(g, "ADDR_GRP_NM"));
			e.put("USERID", s(last, "SENDER_ID"));
			e.put("CONTENT", s(last, "CONTENT"));
			e.put("SEND_DT", s(last, "SEND_DT"));
			e.put("SEND_TM", s(last, "SEND_TM"));
			e.put("SUBJECT", s(t, "SUBJECT"));
			e.put("CATALOG_ID", s(t, "CATALOG_ID"));
			e.put("UNREAD_COUNT", String.valueOf(unread));
			out.add(e);
		}
		return Json.write(one("grpuserlist", rows(entries(out))));
	}

	/** The messages of one thread, oldest first. */
	private static List<Map<String, Object>> thread(Req q, String grpID, String msgID) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : list(q.company, "chatMessages")) {
			if (grpID.equals(s(m, "ADDR_GRP_ID")) && msgID.equals(s(m, "MSG_ID"))) out.add(m);
		}
		return out;
	}

	/** The thread of a group and MSG_ID, or null; XRChatAdd makes at most one per pair. */
	private static Map<String, Object> threadOf(Req q, String grpID, String msgID) {
		for (Map<String, Object> t : list(q.company, "chatThreads")) {
			if (grpID.equals(s(t, "ADDR_GRP_ID")) && msgID.equals(s(t, "MSG_ID"))) return t;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static boolean unreadBy(Map<String, Object> m, String userID) {
		return !userID.equals(s(m, "SENDER_ID")) && ids(s(m, "RECEIVERS")).contains(userID)
				&& !((List<Object>) m.get("readBy")).contains(userID);
	}

	/**
	 * XRChatNewGrpUser: actFlg 1 creates a group (a one-to-one "0v0" pair gets its existing group);
	 * actFlg 2 renames and sets the members, or, when the posted members leave the caller out,
	 * takes only the caller out of the group.
	 */
	static String saveGroup(Req q) {
		String denied = noSession(q);
		if (denied != null) return denied;
		List<Map<String, Object>> groups = list(q.company, "chatGroups");
		List<String> posted = ids(q.p("userids"));
		if ("1".equals(q.p("actFlg"))) {
			if (posted.isEmpty()) return errmsg("メンバーがいません");
			if ("0v0".equals(q.p("msgid"))) {
				for (Map<String, Object> g : groups) {
					if ("0v0".equals(s(g, "MSGID")) && new HashSet<>(ids(s(g, "USERIDS"))).equals(new HashSet<>(posted))) {
						return Json.write(one("groupid", s(g, "ADDR_GRP_ID")));
					}
				}
			}
			Map<String, Object> g = new LinkedHashMap<>();
			g.put("ADDR_GRP_ID", nextId("G"));
			g.put("ADDR_GRP_NM", q.p("grpNm"));
			g.put("USERIDS", q.p("userids"));
			g.put("MANAGERID", me(q));
			g.put("MSGID", q.p("msgid"));
			groups.add(g);
			return Json.write(one("groupid", s(g, "ADDR_GRP_ID")));
		}
		Map<String, Object> g = find(groups, "ADDR_GRP_ID", q.p("grpId"));
		if (g == null || !member(g, me(q))) return errmsg("グループがありません");
		if (posted.contains(me(q))) {
			g.put("USERIDS", q.p("userids"));
			if (!q.p("grpNm").isEmpty()) g.put("ADDR_GRP_NM", q.p("grpNm"));
		} else {
			List<String> left = ids(s(g, "USERIDS"));
			left.remove(me(q));
			g.put("USERIDS", String.join(",", left));
		}
		return Json.write(one("groupid", s(g, "ADDR_GRP_ID")));
	}

	/** XRChatAdd: a message from the user to the posted receivers, in the thread of its group and MSG_ID. */
	static String add(Req q) {
		String denied = noSession(q);
		if (denied != null) return denied;
		Map<String, Object> g = find(list(q.company, "chatGroups"), "ADDR_GRP_ID", q.p("grpId"));
		if (g == null) return errmsg("グループがありません");
		Map<String, Object> t = threadOf(q, q.p("grpId"), q.p("msgid"));
		if (t == null) {
			t = new LinkedHashMap<>();
			t.put("ADDR_GRP_ID", q.p("grpId"));
			t.put("MSG_ID", q.p("msgid"));
			t.put("CATALOG_ID", q.p("catalogid"));
			t.put("SUBJECT", q.p("subject"));
			list(q.company, "chatThreads").add(t);
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("MSG_ID", q.p("msgid"));
		m.put("ADDR_GRP_ID", q.p("grpId"));
		m.put("SUBMSG_ID", nextId("M"));
		m.put("RECEIVERS", q.p("receivers"));
		m.put("SEND_DT", today());
		m.put("SEND_TM", nowTime());
		m.put("SENDER_ID", me(q));
		m.put("SENDER_NM", fullName(q.user));
		m.put("SUBJECT", q.p("subject"));
		m.put("CONTENT", q.p("contents"));
		m.put("readBy", new ArrayList<Object>());
		list(q.company, "chatMessages").add(m);
		Map<String, Object> reply = new LinkedHashMap<>();
		for (String k : Arrays.asList("MSG_ID", "SUBMSG_ID", "SEND_DT", "SEND_TM")) reply.put(k, m.get(k));
		return entry(reply);
	}

	/** A message as the app's chat list reader takes it; IS_READ is the reader's own mark. */
	private static Map<String, Object> shown(Map<String, Object> m, String userID) {
		Map<String, Object> e = new LinkedHashMap<>();
		for (String k : Arrays.asList("MSG_ID", "SUBMSG_ID", "RECEIVERS", "SEND_DT", "SEND_TM", "SENDER_ID", "SENDER_NM", "SUBJECT", "CONTENT")) {
			e.put(k, m.get(k));
		}
		e.put("IS_READ", unreadBy(m, userID) ? "0" : "1");
		return e;
	}

	/** XRChatList and XRChatLastInfoByMsg: a thread of the user's group, after submsgID when one is sent. */
	static String messages(Req q) {
		String denied = noSession(q);
		if (denied != null) return denied;
		Map<String, Object> g = find(list(q.company, "chatGroups"), "ADDR_GRP_ID", q.p("grpId"));
		if (g == null || !member(g, me(q))) return errmsg("グループがありません");
		List<Map<String, Object>> out = new ArrayList<>();
		boolean after = q.p("submsgID").isEmpty();
		for (Map<String, Object> m : thread(q, q.p("grpId"), q.p("msgid"))) {
			if (after) out.add(shown(m, me(q)));
			if (q.p("submsgID").equals(s(m, "SUBMSG_ID"))) after = true;
		}
		return Json.write(rows(entries(out)));
	}

	/** XRChatUnreadList and XRChatCatalogUnreadList: the user's unread messages, of one MSG_ID and catalog when sent. */
	static String unread(Req q) {
		String denied = noSession(q);
		if (denied != null) return denied;
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : list(q.company, "chatMessages")) {
			Map<String, Object> t = threadOf(q, s(m, "ADDR_GRP_ID"), s(m, "MSG_ID"));
			if (!unreadBy(m, me(q)) || !q.p("msgid").isEmpty() && !q.p("msgid").equals(s(m, "MSG_ID"))
					|| !q.p("catalogid").isEmpty() && !q.p("catalogid").equals(s(t, "CATALOG_ID"))) continue;
			out.add(shown(m, me(q)));
		}
		return Json.write(rows(entries(out)));
	}

	/** XRChatUpdate: marks the thread (grp f, msgid) read for the user. */
	@SuppressWarnings("unchecked")
	static String markRead(Req q) {
		String denied = noSession(q);
		if (denied != null) return denied;
		int n = 0;
		for (Map<String, Object> m : thread(q, q.p("f"), q.p("msgid"))) {
			if (unreadBy(m, me(q))) {
				((List<Object>) m.get("readBy")).add(me(q));
				n++;
			}
		}
		return returnVal(String.valueOf(n));
	}

	/**
	 * SENDNOTY: a push notice for each user, to the phone the user registered (XRRegAPNs); the msgID
	 * is the group, ":isCancel" marks a leave. Answers how many notices have a phone to go to.
	 */
	static String notice(Req q) {
		String group = q.p("msgID");
		boolean cancel = group.endsWith(":isCancel");
		if (cancel) group = group.substring(0, group.length() - ":isCancel".length());
		List<String> users = ids(q.p("users"));
		int addressed = 0;
		for (String u : users) {
			String phone = s(find(list(q.company, "users"), "userID", u), "deviceToken");
			if (!phone.isEmpty()) addressed++;
			Map<String, Object> n = new LinkedHashMap<>();
			n.put("userID", u);
			n.put("groupid", group);
			n.put("msg", q.p("content"));
			n.put("projectID", q.p("projectID"));
			n.put("cancel", cancel ? "1" : "0");
			n.put("from", me(q));
			n.put("deviceToken", phone);
			list(q.company, "chatNotices").add(n);
		}
		return returnVal(String.valueOf(addressed));
	}
}
