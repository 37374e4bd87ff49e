// Stand-in of the phone web service (SOAP 1.1, see protocol.md) for running the app here: its data, state and answers.
package phoneservice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

/**
 * The films and configuration read from data.txt, the state the calls change, and the answer of
 * every SOAP method. All public methods synchronise on the catalog.
 */
final class Catalog {

	/** Every SOAP method the service answers. */
	static final Set<String> METHODS = Set.of("GetFilmList", "GetIndexFilmList", "GetSearchFilm", "GetCollectFilmList",
			"GetFilmUrl", "GetChannelList", "GetTags", "GetAdInfo", "UpdateFilmPlay", "UpdateFilmScore", "InsertComment",
			"GetCommentList", "UserReg", "UserLogin", "InsertCollectFilm", "InstallCounter", "OnlineUserCounter",
			"GetShareInfo", "GetUpgradeInfo");

	private static final int PAGE = 15;
	private static final long DAY = 24L * 3600 * 1000;

	/** A channel: request name, item id, display name. */
	record Channel(String eid, String id, String name) {
	}

	/** A film of the data, with the counters the calls change. */
	static final class Film {
		int id, basePlays, episodes, segments;
		String eid, classCode, name, director, star, alltime, description;
		double baseScore;
		LocalDate updated;
		boolean recommend, direct;
		List<String> tags;
		final List<Long> plays = new ArrayList<>();
		final List<Integer> scores = new ArrayList<>();

		boolean live() {
			return eid.equals("live");
		}

		boolean series() {
			return eid.equals("tv") || eid.equals("dongman");
		}

		/** The number of GetFilmUrl items. */
		int volumes() {
			return live() ? 1 : episodes;
		}

		int playTotal() {
			return basePlays + plays.size();
		}

		double score() {
			if (scores.isEmpty()) {
				return baseScore;
			}
			return Math.round(20.0 * scores.stream().mapToInt(Integer::intValue).average().getAsDouble()) / 10.0;
		}
	}

	record Comment(String user, String text, long time) {
	}

	record User(int id, String name, String pass, String email) {
	}

	private final Map<String, List<String>> config = new HashMap<>();
	private final Map<String, Channel> channels = new LinkedHashMap<>();
	/** Class labels by channel Eid, then code, in data order. */
	private final Map<String, Map<String, String>> classes = new LinkedHashMap<>();
	private final Map<Integer, Film> films = new LinkedHashMap<>();

	private final Map<Integer, List<Comment>> comments = new HashMap<>();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<Integer, LinkedHashSet<Integer>> favourites = new HashMap<>();
	private final Map<String, Map<String, String>> installs = new LinkedHashMap<>();
	private final List<Map<String, String>> online = new ArrayList<>();

	/** Reads the data file: key=value lines and channel|, class| and film| records. */
	Catalog(InputStream in) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		for (String line; (line = r.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "channel" -> channels.put(f[1], new Channel(f[1], f[2], f[3]));
			case "class" -> classes.computeIfAbsent(f[1], k -> new LinkedHashMap<>()).put(f[2], f[3]);
			case "film" -> {
				Film m = new Film();
				m.id = Integer.parseInt(f[1]);
				m.eid = f[2];
				m.classCode = f[3];
				m.name = f[4];
				m.director = f[5];
				m.star = f[6];
				m.alltime = f[7];
				m.updated = LocalDate.parse(f[8]);
				m.basePlays = Integer.parseInt(f[9]);
				m.baseScore = Double.parseDouble(f[10]);
				m.episodes = Integer.parseInt(f[11]);
				m.segments = Integer.parseInt(f[12]);
				m.recommend = f[13].contains("R");
				m.direct = f[13].contains("D");
				m.tags = f[14].isEmpty() ? List.of() : Arrays.asList(f[14].split(","));
				m.description = f[15];
				films.put(m.id, m);
			}
			default -> {
				int eq = line.indexOf('=');
				if (eq < 0) {
					throw new IOException("bad data line: " + line);
				}
				config.computeIfAbsent(line.substring(0, eq).trim(), k -> new ArrayList<>()).add(line.substring(eq + 1).trim());
			}
			}
		}
	}

	/** The first value of a configuration key, or null. */
	String config(String key) {
		List<String> v = config.get(key);
		return v == null ? null : v.get(0);
	}

	private List<String> configList(String key) {
		return config.getOrDefault(key, List.of());
	}

	// ---- answers ----

	/** The result of a rejected or failed call: Success false, Count 0, Message, the rest empty. */
	static void fail(Xml x, String method, String message) {
		x.leaf("Success", false).leaf("Count", 0).leaf("Message", message).leaf("Content", "");
		if (method.equals("GetUpgradeInfo")) {
			x.leaf("MD5", "");
		}
	}

	/** Writes the content of {Method}Result for an authorised call; host is the request's Host header. */
	synchronized void answer(String method, Map<String, String> p, String host, String md5, Xml x) {
		String web = "http://" + host;
		Film f = films.get(num(p, "filmID"));
		long now = System.currentTimeMillis();
		switch (method) {
		case "GetFilmList" -> {
			String cls = str(p, "filmClass"), keys = str(p, "keys"), dir = str(p, "director"), star = str(p, "star");
			List<Film> l = select(p.get("channel")).stream()
					.filter(m -> cls.isEmpty() || cls.equals("can be all") || cls.equals(m.classCode))
					.filter(m -> matches(m, keys) && has(m.director, dir) && has(m.star, star))
					.sorted(order(p.get("orderBy"), now)).collect(Collectors.toList());
			page(x, l, p.get("currentPage"), web);
		}
		case "GetSearchFilm" -> {
			String key = str(p, "searchKey");
			page(x, select("").stream().filter(m -> matches(m, key)).sorted(order("update", now)).collect(Collectors.toList()),
					p.get("currentPage"), web);
		}
		case "GetCollectFilmList" -> {
			List<Film> l = new ArrayList<>();
			for (int id : favourites.getOrDefault(num(p, "userId"), new LinkedHashSet<>())) {
				l.add(0, films.get(id));
			}
			page(x, l, p.get("currentPage"), web);
		}
		case "GetIndexFilmList" -> {
			Integer n = num(p, "numberOfEachChannel");
			int each = Math.max(8, Math.min(20, n == null ? 8 : n));
			List<Film> l = new ArrayList<>();
			for (String id : List.of("12", "13", "44", "14")) {
				channels.values().stream().filter(c -> c.id().equals(id)).findFirst().ifPresent(c -> select(c.eid()).stream()
						.sorted(order("update", now)).limit(each).forEach(l::add));
			}
			films(x, l, web);
		}
		case "GetFilmUrl" -> {
			if (f == null) {
				fail(x, method, "影片不存在");
				return;
			}
			x.leaf("Success", true).leaf("Count", f.volumes()).open("Content");
			for (int n = 1; n <= f.volumes(); n++) {
				x.open("PhoneFilmUrlInfo").leaf("Id", f.id * 1000 + n).leaf("Name", f.series() ? "第" + n + "集" : f.name)
						.leaf("Uri", f.live() ? "rtsp://" + host + "/live/" + f.id : web + "/playlist/" + f.id + "/" + n + ".xml")
						.leaf("Volmume", n).leaf("Film", f.id).close();
			}
			x.close();
		}
		case "GetChannelList" -> {
			boolean live = "categorywithlive".equals(p.get("channelType"));
			List<Channel> l = channels.values().stream().filter(c -> live || !c.eid().equals("live")).collect(Collectors.toList());
			x.leaf("Success", true).leaf("Count", l.size()).open("Content");
			for (Channel c : l) {
				x.open("PhoneChannelInfo").leaf("ChannelType", c.id()).leaf("Name", c.name())
						.leaf("Icon", web + "/img/icon/" + c.eid() + ".png").leaf("HoverIcon", web + "/img/icon/" + c.eid() + "-hover.png")
						.leaf("Eid", c.eid()).close();
			}
			x.close();
		}
		case "GetTags" -> strings(x, tags(p.get("channel")));
		case "GetAdInfo" -> {
			List<Film> rec = select("recommend").stream().sorted(order("update", now)).limit(6).collect(Collectors.toList());
			boolean splash = !str(p, "strAdType").isEmpty();
			x.leaf("Success", true).open("Content").leaf("ShowAd", Boolean.parseBoolean(config("showAd"))).open("RecommendAdList");
			for (Film m : splash ? rec.subList(0, Math.min(1, rec.size())) : rec) {
				x.open("PhoneAdInfo").leaf("LinkType", "Image").leaf("Target", "Internal")
						.leaf("LinkSrc", web + (splash ? "/img/splash.png" : "/img/ad/" + m.id + ".png"))
						.leaf("LinkUrl", web + "/film/" + m.id);
				film(x, "PhoneFilmInfo", m, web);
				x.close();
			}
			x.close().close();
		}
		case "UpdateFilmPlay", "UpdateFilmScore" -> {
			Integer score = num(p, "score");
			if (f == null) {
				fail(x, method, "影片不存在");
				return;
			}
			if (method.equals("UpdateFilmScore")) {
				if (score == null || score < 0 || score > 5) {
					fail(x, method, "评分无效");
					return;
				}
				f.scores.add(score);
			} else {
				f.plays.add(now);
			}
			x.leaf("Success", true);
		}
		case "InsertComment" -> {
			if (f == null || str(p, "reContent").isEmpty()) {
				fail(x, method, f == null ? "影片不存在" : "评论内容为空");
				return;
			}
			String user = str(p, "userName").isEmpty() ? "匿名" : str(p, "userName");
			comments.computeIfAbsent(f.id, k -> new ArrayList<>()).add(new Comment(user, str(p, "reContent"), now));
			x.leaf("Success", true);
		}
		case "GetCommentList" -> {
			if (f == null) {
				fail(x, method, "影片不存在");
				return;
			}
			List<Comment> l = comments.getOrDefault(f.id, List.of());
			x.leaf("Success", true).leaf("Count", l.size()).open("Content");
			for (int i = l.size() - 1; i >= 0; i--) {
				x.open("PhoneCommentInfo").leaf("UserID", l.get(i).user()).leaf("ReContent", l.get(i).text()).close();
			}
			x.close();
		}
		case "UserReg" -> {
			String name = str(p, "UserName"), pass = str(p, "PassWord");
			String error = name.isEmpty() ? "用户名不能为空" : users.containsKey(name) ? "用户名已存在" : pass.isEmpty() ? "密码不能为空" : null;
			if (error != null) {
				fail(x, method, error);
				return;
			}
			User u = new User(users.size() + 1, name, pass, str(p, "Email"));
			users.put(name, u);
			x.leaf("Success", true).open("Content").leaf("Message", "注册成功")
					.open("UserInfo").leaf("UserID", u.id()).leaf("Email", u.email()).close().close();
		}
		case "UserLogin" -> {
			User u = users.get(str(p, "UserName"));
			if (u == null || !u.pass().equals(str(p, "PassWord"))) {
				fail(x, method, "用户名或密码错误");
				return;
			}
			x.leaf("Success", true).open("Content").leaf("UserID", u.id()).leaf("Email", u.email()).close();
		}
		case "InsertCollectFilm" -> {
			Integer user = num(p, "userID");
			if (user == null || user <= 0 || f == null) {
				fail(x, method, f == null ? "影片不存在" : "用户无效");
				return;
			}
			favourites.computeIfAbsent(user, k -> new LinkedHashSet<>()).add(f.id);
			x.leaf("Success", true);
		}
		case "InstallCounter" -> {
			String guid = UUID.randomUUID().toString();
			installs.put(guid, new LinkedHashMap<>(p));
			x.leaf("Success", true).leaf("Content", guid);
		}
		case "OnlineUserCounter" -> {
			Map<String, String> rec = new LinkedHashMap<>(p);
			rec.put("time", String.valueOf(now));
			online.add(rec);
			x.leaf("Success", true).leaf("Count", online.size());
		}
		case "GetShareInfo" -> {
			if (f == null) {
				fail(x, method, "影片不存在");
				return;
			}
			String platform = str(p, "sharePlatform");
			String text = str(p, "phoneNumOrUserName") + "推荐《" + f.name + "》（" + channels.get(f.eid).name() + "，导演："
					+ f.director + "，主演：" + f.star + "）";
			if (platform.equals("email")) {
				text += "\n" + f.description;
			} else if (platform.equals("tblog") && text.codePointCount(0, text.length()) > 140) {
				text = text.substring(0, text.offsetByCodePoints(0, 140));
			}
			x.leaf("Success", true).open("Content").leaf("LinkText", text).close();
		}
		case "GetUpgradeInfo" -> {
			String latest = config("version"), version = str(p, "version");
			x.leaf("Success", true).leaf("MD5", md5).open("Content")
					.leaf("NeedUpdate", latest != null && compare(latest, version) > 0)
					.leaf("IsForce", config("minVersion") != null && compare(version, config("minVersion")) < 0);
			x.open("UpgradeInfo");
			if (latest != null) {
				x.leaf("UpdateTimeString", config("updateTime")).leaf("UpdateUrl", config("updateUrl").replace("{host}", host))
						.leaf("Version", latest);
				x.open("UpdateList");
				configList("updateNote").forEach(n -> x.leaf("string", n));
				x.close();
			}
			x.close().close();
		}
		default -> throw new IllegalArgumentException(method);
		}
	}

	/** The playlist of episode n of a film, or null when there is none. */
	synchronized String playlist(int id, int n, String host) {
		Film f = films.get(id);
		if (f == null || f.live() || n < 1 || n > f.episodes) {
			return null;
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\">\n<channel>\n");
		for (int k = 1; k <= f.segments; k++) {
			sb.append("<item>\n<media:content url=\"").append(media("http://" + host, id, n, k)).append("\" type=\"video/mp4\"/>\n")
					.append("<media:thumbnail url=\"http://").append(host).append("/img/thumb/").append(id).append('/').append(n)
					.append('/').append(k).append(".png\"/>\n</item>\n");
		}
		return sb.append("</channel>\n</rss>\n").toString();
	}

	/** Whether segment k of episode n of a film exists. */
	synchronized boolean hasMedia(int id, int n, int k) {
		Film f = films.get(id);
		return f != null && !f.live() && n >= 1 && n <= f.episodes && k >= 1 && k <= f.segments;
	}

	// ---- helpers ----

	private static String media(String web, int id, int n, int k) {
		return web + "/media/" + id + "/" + n + "/" + k + ".mp4";
	}

	/** The films a channel value selects (protocol.md section 7). */
	private List<Film> select(String channel) {
		String c = channel == null ? "" : channel;
		return films.values().stream().filter(f -> switch (c) {
		case "", "can be all", "latest" -> !f.live();
		case "recommend" -> !f.live() && f.recommend;
		default -> f.eid.equals(c);
		}).collect(Collectors.toList());
	}

	/** The distinct tags of the films a channel value selects, most used first. */
	private List<String> tags(String channel) {
		Map<String, Integer> count = new LinkedHashMap<>();
		select(channel).forEach(f -> f.tags.forEach(t -> count.merge(t, 1, Integer::sum)));
		return count.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
				.map(Map.Entry::getKey).collect(Collectors.toList());
	}

	private String className(Film f) {
		return classes.getOrDefault(f.eid, Map.of()).getOrDefault(f.classCode, f.classCode);
	}

	/** keys/searchKey: a substring of Name, Star, Director or ClassName, or equal to a tag. */
	private boolean matches(Film f, String key) {
		return key.isEmpty() || has(f.name, key) || has(f.star, key) || has(f.director, key) || has(className(f), key)
				|| f.tags.stream().anyMatch(key::equalsIgnoreCase);
	}

	private static boolean has(String text, String part) {
		return text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
	}

	/** Descending order by the orderBy value; ties go to the lower Id. */
	private static Comparator<Film> order(String by, long now) {
		ToDoubleFunction<Film> v = switch (by == null ? "" : by) {
		case "play" -> Film::playTotal;
		case "score" -> Film::score;
		case "weekplay" -> f -> f.plays.stream().filter(t -> t > now - 7 * DAY).count();
		case "week", "month", "click" -> f -> 0; // clicks: the app reports none (UpdateFilmClick has no caller)
		default -> f -> f.updated.toEpochDay();
		};
		return Comparator.comparingDouble(v).reversed().thenComparingInt(f -> f.id);
	}

	/** Compares dotted version numbers; parts that are not numbers count as 0. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? toInt(x[i]) : 0, i < y.length ? toInt(y[i]) : 0);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String str(Map<String, String> p, String name) {
		String v = p.get(name);
		return v == null ? "" : v;
	}

	private static Integer num(Map<String, String> p, String name) {
		try {
			return Integer.valueOf(str(p, name).trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Success, Count (the total) and one page of 15 films. */
	private void page(Xml x, List<Film> l, String currentPage, String web) {
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(currentPage == null ? "1" : currentPage.trim()));
		} catch (NumberFormatException e) {
		}
		x.leaf("Success", true).leaf("Count", l.size()).open("Content");
		int from = (int) Math.min((long) (page - 1) * PAGE, l.size());
		for (Film f : l.subList(from, Math.min(from + PAGE, l.size()))) {
			film(x, "PhoneFilmInfo", f, web);
		}
		x.close();
	}

	/** Success, Count and all the films. */
	private void films(Xml x, List<Film> l, String web) {
		x.leaf("Success", true).leaf("Count", l.size()).open("Content");
		l.forEach(f -> film(x, "PhoneFilmInfo", f, web));
		x.close();
	}

	private static void strings(Xml x, List<String> l) {
		x.leaf("Success", true).leaf("Count", l.size()).open("Content");
		l.forEach(s -> x.leaf("string", s));
		x.close();
	}

	/** A film item as processResponse reads it. */
	private void film(Xml x, String tag, Film f, String web) {
		Channel c = channels.get(f.eid);
		x.open(tag).leaf("Id", f.id).leaf("Name", f.name).leaf("Channel", c.id()).leaf("ChannelName", c.name())
				.leaf("ClassName", className(f)).leaf("Director", f.director).leaf("Star", f.star)
				.leaf("Description", f.description).leaf("Alltime", f.alltime)
				.leaf("ListImage", web + "/img/list/" + f.id + ".png").leaf("DetailImage", web + "/img/detail/" + f.id + ".png")
				.leaf("PlayTotal", f.playTotal()).leaf("AverageScore", String.format(Locale.ROOT, "%.1f", f.score()))
				.leaf("Volumecount", f.volumes());
		if (f.direct && !f.live()) {
			x.open("FilmMediaInfoList").open("PhoneFilmMediaInfo").open("PhoneFilmMediaPartInfoList").open("PhoneFilmMediaPartInfo")
					.leaf("Url", media(web, f.id, 1, 1)).close().close().close().close();
		}
		x.close();
	}

	/** A small XML writer: no whitespace, empty elements as {@code <name/>}. */
	static final class Xml {
		final StringBuilder sb = new StringBuilder();
		private final List<String> names = new ArrayList<>();
		private final List<Integer> ends = new ArrayList<>();

		Xml open(String name) {
			sb.append('<').append(name).append('>');
			names.add(name);
			ends.add(sb.length());
			return this;
		}

		Xml close() {
			String name = names.remove(names.size() - 1);
			int end = ends.remove(ends.size() - 1);
			if (sb.length() == end) {
				sb.setLength(end - name.length() - 2);
				sb.append('<').append(name).append("/>");
			} else {
				sb.append("</").append(name).append('>');
			}
			return this;
		}

		Xml leaf(String name, Object value) {
			String s = String.valueOf(value);
			open(name);
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				switch (c) {
				case '&' -> sb.append("&amp;");
				case '<' -> sb.append("&lt;");
				case '>' -> sb.append("&gt;");
				case '"' -> sb.append("&quot;");
				default -> sb.append(c);
				}
			}
			return close();
		}
	}
}
