/*
 * Stand-in for the app's API server, which can't be had here: a small HTTP server (the JDK's
 * com.sun.net.httpserver) on the address of ApiEndpoints.getBaseUrl() (the one setting, system
 * property movie.api, default http://127.0.0.1:8765/). It answers every request code of
 * api.ApiRequest from its data file stubs/server/api-data.json and its state in memory (users,
 * captchas, orders and their seats, favourites, wants, comments, bullet comments, claims).
 * Picture URLs point back at it and get plain one-colour placeholder images. No SMS reaches this
 * machine: the captcha of code 108 is printed to its log, and tests read it with captcha(phone).
 */
package com.talravo.movie.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.talravo.movie.api.ApiEndpoints;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.lang.management.ManagementFactory;
import java.net.*;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer implements HttpHandler {

	private static final String JVM = ManagementFactory.getRuntimeMXBean().getName();
	private static final long PAY_MILLIS = 15 * 60 * 1000L;

	private final String base = ApiEndpoints.getBaseUrl();
	private final JSONObject data;
	private final HttpServer http;
	private final Map<String, JSONObject> users = new HashMap<>(), orders = new LinkedHashMap<>();
	private final Map<String, String> captchas = new HashMap<>();
	private final Map<String, Set<String>> favourites = new HashMap<>(), wants = new HashMap<>(), claims = new HashMap<>(),
			deleted = new HashMap<>();
	private final Map<String, List<String>> danmaku = new HashMap<>();
	private final List<JSONObject> comments = new ArrayList<>(), rewards = new ArrayList<>();
	private final List<Map<String, String>> reports = new ArrayList<>();
	private final Set<String> noticed = new HashSet<>(), business = new HashSet<>();
	private final Random random = new Random();
	private int serial = 1000;

	/** Starts a server with fresh state; one that this JVM left running (another test sandbox) is stopped first. */
	public static synchronized ApiServer start() throws IOException, JSONException {
		byte[] bytes = Files.readAllBytes(Paths.get("stubs", "server", "api-data.json"));
		return new ApiServer(new JSONObject(new String(bytes, "UTF-8")));
	}

	private ApiServer(JSONObject data) throws IOException, JSONException {
		this.data = data;
		URI uri = URI.create(base);
		HttpServer server = null;
		for (int i = 0; server == null; i++) {
			try {
				server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
			} catch (BindException e) {
				if (i == 20) {
					throw e;
				}
				try { // a server of this JVM stops; one of another process refuses
					HttpURLConnection c = (HttpURLConnection) new URL(base + "stop").openConnection();
					c.setRequestProperty("X-Jvm", JVM);
					c.getResponseCode();
					Thread.sleep(100);
				} catch (Exception ignored) {
				}
			}
		}
		http = server;
		http.createContext("/", this);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "ApiServer");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		for (JSONObject c : list(data, "comments")) {
			comments.add(new JSONObject(c.toString()).put("id", String.valueOf(comments.size() + 1)));
		}
		JSONObject seeds = data.getJSONObject("danmaku");
		for (Iterator<String> keys = seeds.keys(); keys.hasNext();) {
			String movie = keys.next();
			danmaku.put(movie, strings(seeds.getJSONArray(movie)));
		}
	}

	public void stop() {
		http.stop(0);
	}

	/** The captcha last sent to this phone (code 108), as the log shows it. */
	public synchronized String captcha(String phone) {
		return captchas.get(phone);
	}

	/** Lets time pass for the orders (their payment deadlines and shows come nearer): tests can't wait for it. */
	public synchronized void passTime(long millis) throws JSONException {
		for (JSONObject o : orders.values()) {
			for (String key : new String[] { "created", "deadline", "playmillis" }) {
				o.put(key, o.getLong(key) - millis);
			}
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1), type = "application/json; charset=UTF-8";
		boolean stop = path.equals("stop") && JVM.equals(ex.getRequestHeaders().getFirst("X-Jvm"));
		byte[] out;
		try {
			if (path.startsWith("img/")) {
				type = "image/png";
				out = png(path);
			} else if (path.equals("update/yunApp_" + data.getJSONObject("update").get("filename") + ".apk")) {
				type = "application/vnd.android.package-archive"; // the new version's package: its notes, padded
				out = Arrays.copyOf(data.getJSONObject("update").toString().getBytes("UTF-8"), 256 * 1024);
			} else {
				Map<String, String> p = params(ex);
				String answer;
				synchronized (this) {
					answer = stop ? "{}" : answer(path, p);
				}
				out = answer == null ? null : answer.getBytes("UTF-8");
				if (answer != null && answer.startsWith("<")) {
					type = "text/html; charset=UTF-8";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = null;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Connection", "close"); // a new connection each request: none waits unread on a reused one
		ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
		if (out != null) {
			ex.getResponseBody().write(out);
		}
		ex.close();
		if (stop) {
			http.stop(0);
		}
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = ex.getRequestBody().read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		String query = ex.getRequestURI().getRawQuery();
		Map<String, String> p = new HashMap<>();
		for (String pair : ((query == null ? "" : query) + "&" + new String(body.toByteArray(), "UTF-8")).split("&")) {
			int eq = pair.indexOf('=');
			if (eq >= 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	private String answer(String path, Map<String, String> p) throws Exception {
		String uid = p.get("uid");
		JSONObject user = users.get(uid);
		if (path.equals("user/info")) {
			return (user != null && signed(p, user) ? user : newUser("")).toString();
		}
		String page = page(path, p);
		if (page != null) {
			return page;
		}
		if (user != null && !signed(p, user) && !path.startsWith("user/")) {
			return new JSONObject().put("issignerror", "1").put("error", "1").put("phone", user.get("phone")).toString();
		}
		JSONObject city = find("cities", "cityid", p.get("cityid"));
		String cityId = (city != null ? city : data.getJSONArray("cities").getJSONObject(0)).getString("cityid");
		JSONObject movie = find("movies", "id", p.get("movieid"));
		JSONObject cinema = find("cinemas", "id", p.containsKey("cinemanid") ? p.get("cinemanid") : p.get("cinemaid"));
		JSONObject play = play(p.containsKey("time") ? p.get("time") : get(p, "playid"));
		String movieId = movie == null ? null : movie.getString("id"), pay = get(p, "orderid");
		double[] pos = pos(p.get("pos"));
		JSONObject out = new JSONObject().put("error", "0");
		switch (path) {
		case "city/list":
			return out.put("cities", data.get("cities")).toString();
		case "city/regions": {
			Set<String> regions = new LinkedHashSet<>();
			for (JSONObject c : cinemas(cityId, null)) {
				regions.add(c.getString("region"));
			}
			out.put("regions", new JSONArray());
			for (String region : regions) {
				out.append("regions", new JSONObject().put("cityid", cityId).put("regionname", region));
			}
			return out.toString();
		}
		case "city/service":
			return out.put("result", find("cities", "cityid", cityId).get("tel")).toString();
		case "cinema/config": {
			Set<Integer> types = new TreeSet<>();
			for (JSONObject c : cinemas(cityId, null)) {
				types.addAll(ints(c.getJSONArray("channels")));
			}
			out.put("cityid", cityId).put("cinemas", cinemas(cityId, null).size()).put("channels", new JSONArray());
			for (int t : types) {
				out.append("channels", pick(channel(t), "typeid", "typename").put("icon", img("channel" + t)));
			}
			return out.toString();
		}
		case "movie/list":
		case "search": {
			List<JSONObject> films = new ArrayList<>();
			String word = get(p, "search");
			for (JSONObject m : list(data, "movies")) {
				boolean soon = m.optBoolean("soon"), shown = !cinemas(cityId, m.getString("id")).isEmpty();
				if (path.equals("search") ? m.getString("name").contains(word) && (soon || shown) : "1".equals(p.get("soon")) ? soon : !soon && shown) {
					films.add(film(m, cityId, pos, uid));
				}
			}
			if (path.equals("movie/list")) {
				return paged(out, "movies", films, p).toString();
			}
			out.put("movies", new JSONArray(films)).put("cinemas", new JSONArray());
			for (JSONObject c : sorted(cinemas(cityId, null), pos, "pos")) {
				if (c.getString("name").contains(word) || c.getString("address").contains(word)) {
					out.append("cinemas", cinemaV2(c, null, pos));
				}
			}
			return out.toString();
		}
		case "movie/detail":
			if (movie == null) {
				return out.put("error", 1).toString();
			}
			return pick(movie, "name", "grade", "director", "starring", "type", "area", "language", "info").put("error", 0)
					.put("movieid", movieId).put("scenes", img("scene" + movieId)).put("mtime", movie.get("mtime") + "分钟").put("pic", img("movie" + movieId))
					.put("imgs", img("still" + movieId + "a") + "," + img("still" + movieId + "b") + "," + img("still" + movieId + "c"))
					.put("released", movie.get("released") + " 00:00:00").put("booking", movie.optBoolean("soon") ? 0 : 1).toString();
		case "movie/comments": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject c : comments) {
				if (c.getString("movieid").equals(movieId)) {
					list.add(0, pick(c, "content", "nickname", "rating", "title").put("modifytime", c.get("time"))
							.put("linkurl", ApiEndpoints.getMovieDetailUrl(movieId) + "&commentid=" + c.get("id")));
				}
			}
			return paged(out.put("totalCount", list.size()), "result", list, p).toString();
		}
		case "movie/comment": {
			String content = get(p, "content").trim(), phone = user == null ? "" : user.getString("phone");
			if (movie == null || content.isEmpty()) {
				return out.put("error", "1").put("result", "").toString();
			}
			JSONObject c = new JSONObject().put("id", String.valueOf(comments.size() + 1)).put("movieid", movieId)
					.put("nickname", phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : "游客")
					.put("title", content.length() > 8 ? content.substring(0, 8) : content).put("content", content)
					.put("rating", Math.max(0, Math.min(10, (int) number(p.get("grade"))))).put("time", time(System.currentTimeMillis()));
			comments.add(c);
			return out.put("result", c.get("id")).toString();
		}
		case "movie/want": {
			Set<String> set = set(wants, movieId);
			boolean now = set.add(uid) || !set.remove(uid);
			return out.put("type", now ? "0" : "1").put("movieid", movieId)
					.put("num", String.valueOf((movie == null ? 0 : movie.getInt("want")) + set.size())).toString();
		}
		case "home/movies": {
			List<JSONObject> showing = new ArrayList<>(), coming = new ArrayList<>();
			JSONObject hot = null, cheap = null;
			for (JSONObject m : list(data, "movies")) {
				if (m.optBoolean("soon")) {
					coming.add(m);
				} else if (!cinemas(cityId, m.getString("id")).isEmpty()) {
					showing.add(m);
					hot = hot == null || m.getDouble("grade") > hot.getDouble("grade") ? m : hot;
					cheap = cheap == null || minPrice(cityId, m) < minPrice(cityId, cheap) ? m : cheap;
				}
			}
			out.put("moviess", new JSONArray());
			if (hot != null) {
				out.append("moviess", mainMovie(hot, "hotmovieid"));
			}
			if (!coming.isEmpty()) {
				out.append("moviess", mainMovie(coming.get(0), "planmovieid"));
			}
			if (cheap != null) {
				out.append("moviess", mainMovie(cheap, "minpricemovieid"));
			}
			for (JSONObject m : showing) {
				if (m != hot && m != cheap) {
					out.append("moviess", mainMovie(m, ""));
				}
			}
			return out.toString();
		}
		case "home/cinemas":
		case "cinema/list": {
			boolean home = path.equals("home/cinemas");
			List<JSONObject> list = new ArrayList<>(), rest = new ArrayList<>();
			for (JSONObject c : cinemas(cityId, movieId)) {
				if (home || !p.containsKey("regionname") || c.getString("region").equals(p.get("regionname"))) {
					list.add(c);
				}
			}
			list = sorted(list, pos, home ? "pos" : p.get("order"));
			JSONArray collection = new JSONArray(), days = new JSONArray();
			for (JSONObject c : list) { // favourites come first, on the first page
				if (set(favourites, uid).contains(c.getString("id"))) {
					collection.put(cinemaV2(c, movieId, pos));
				} else {
					rest.add(cinemaV2(c, movieId, pos));
				}
			}
			paged(out, "cinemas", rest, p).put("collection", "0".equals(out.get("page")) ? collection : new JSONArray());
			for (String[] day : days()) {
				days.put(new JSONArray(Arrays.asList(day[0], day[1], day[0])));
			}
			out.put("days", days);
			if (home) {
				list = sorted(list, pos, "price");
				out.put("minprice", new JSONArray(list.isEmpty() ? list : Arrays.asList(cinemaV2(list.get(0), movieId, pos))));
			} else if (movie != null) {
				out.put("movie", pick(movie, "director", "starring", "grade", "type").put("scenes", img("scene" + movieId)).put("moviename", movie.get("name"))
						.put("pic", img("movie" + movieId)).put("mtime", movie.get("mtime") + "分钟").put("uploadtime", movie.get("released")));
			}
			return out.toString();
		}
		case "cinema/detail": {
			if (cinema == null) {
				return out.put("error", "1").toString();
			}
			out.put("cinemanaddress", cinema.get("address")).put("cinemanname", cinema.get("name")).put("phone", cinema.get("phone"))
					.put("iscollect", set(favourites, uid).contains(cinema.getString("id")) ? 1 : 0)
					.put("pos", cinema.get("lng") + "," + cinema.get("lat")).put("movies", new JSONArray())
					.put("groupon", new JSONArray()).put("secondhand", new JSONArray());
			for (JSONObject m : list(cinema, "movies")) {
				out.append("movies", new JSONObject().put("movieid", m.get("id")).put("moviename", m.get("name")).put("grade", m.get("grade"))
						.put("pic", img("movie" + m.get("id"))).put("minprice", money(price(cinema, m.getString("id")))).put("booking", "1"));
			}
			for (JSONObject g : list(cinema, "groupon")) {
				out.append("groupon", pick(g, "grouponid", "title", "price").put("icon", img("groupon" + g.get("grouponid"))));
			}
			for (JSONObject s : list(cinema, "secondhand")) {
				out.append("secondhand", pick(s, "title", "price", "secondhandid").put("cityid", cinema.getInt("cityid")));
			}
			return out.toString();
		}
		case "cinema/schedule": {
			if (cinema == null) {
				return out.put("error", "1").put("plays", new JSONArray()).toString();
			}
			List<JSONObject> shown = list(cinema, "movies");
			movie = shown.contains(movie) ? movie : shown.get(0);
			String day = days().get(0)[0];
			out.put("moviename", movie.get("name")).put("grade", movie.get("grade")).put("days", new JSONArray()).put("plays", new JSONArray());
			for (String[] d : days()) {
				out.append("days", new JSONArray(Arrays.asList(d[0], d[1])));
				day = d[0].equals(p.get("day")) ? d[0] : day;
			}
			for (String t : strings(data.getJSONArray("times"))) {
				// Shows are not kept per cinema: every time in the data's "times" is a show of
				// this movie on the chosen day at each cinema that lists the movie, where a live
				// schedule is the cinema's own.
				JSONObject show = play(cinema.get("id") + "-" + movie.get("id") + "-" + day.replace("-", "") + "-" + t.replace(":", ""));
				String id = show.getString("id"), label = "";
				JSONObject info = pick(show, "hallname", "halltype", "movieid").put("datatype", "0").put("playtime", t)
						.put("endtime", show.get("end")).put("cinemanid", cinema.get("id")).put("ticket", "1").put("extid", id)
						.put("price", money(show.getInt("price"))).put("diffchannels", new JSONArray());
				for (int typeId : ints(cinema.getJSONArray("channels"))) {
					JSONObject ch = channel(typeId);
					label += (label.isEmpty() ? "" : " ") + ch.get("typename");
					info.append("diffchannels", pick(ch, "typename", "typeid").put("price", money(show.getInt("price") + ch.getInt("add")))
							.put("icon", img("channel" + typeId)).put("time", id).put("extid", id).put("playid", id).put("extstr", "")
							.put("extidurl", base + "movies/redirect?cid=" + cinema.get("id") + "&mid=" + movie.get("id") + "&tid=" + typeId
									+ "&day=" + day + "&playid=" + id)
							.put("maxprice", "").put("subname", "").put("subicon", ""));
				}
				out.append("plays", info.put("channellabel", label));
			}
			return out.toString();
		}
		case "cinema/seatleft":
			out.put("seats", new JSONArray());
			for (String id : get(p, "extids").split(",")) {
				JSONObject show = play(id);
				if (show != null) {
					out.append("seats", new JSONObject().put("extid", id)
							.put("seatleft", String.valueOf(show.getInt("rows") * show.getInt("cols") - show.getJSONArray("holes").length() - taken(id, null).size())));
				}
			}
			return out.toString();
		case "seat/map":
		case "partner/seatmap": {
			play = play(path.equals("seat/map") ? get(p, "extid") : get(p, "playid"));
			JSONArray seats = new JSONArray();
			Set<String> taken = play == null ? null : taken(play.getString("id"), null);
			for (int r = 1; play != null && r <= play.getInt("rows"); r++) {
				for (int c = 1; c <= play.getInt("cols"); c++) {
					if (strings(play.getJSONArray("holes")).contains(r + "_" + c)) { // no seat there
						continue;
					}
					seats.put(new JSONObject().put("name", r + "排" + c + "座").put("seatId", r + "_" + c).put("rowIndex", r)
							.put("columnIndex", c).put("loveFlag", r == play.getInt("rows") ? 2 - c % 2 : 0)
							.put("status", taken.contains(r + "_" + c) ? 1 : 0));
				}
			}
			return out.put("result", new JSONObject().put("seatmaptype", 1).put("data", seats)).toString();
		}
		case "seat/info": {
			if (play == null) {
				return out.put("error", "1").put("cinemaname", "").put("result", new JSONArray()).put("selected", new JSONArray()).toString();
			}
			out = pick(play, "cinemaname", "moviename", "halltype", "hallname", "playtime").put("error", "0").put("price", money(play.getInt("price"))).put("result", new JSONArray()).put("selected", new JSONArray());
			Set<String> mine = taken(play.getString("id"), uid);
			for (String seat : taken(play.getString("id"), null)) { // others' seats in result, the caller's own in selected
				String[] rc = seat.split("_");
				out.append(mine.contains(seat) ? "selected" : "result", new JSONObject().put("seatname", rc[0] + "排" + rc[1] + "座").put("ticketid", seat));
			}
			return out.toString();
		}
		case "order/lock":
		case "order/partner": {
			if (!p.containsKey("time") && orders.containsKey(pay)) {
				return orderAnswer(orders.get(pay));
			}
			if (user == null || play == null) {
				return out.put("buy", 0).put("msg", user == null ? "请先登录" : "场次不存在").toString();
			}
			List<String> seats = new ArrayList<>(), names = new ArrayList<>();
			for (String s : get(p, "ticketid").split(",")) { // seat ids "3_5" or names "3排5座"
				String[] rc = s.replace("排", "_").replace("座", "").split("_");
				if (rc.length == 2 && number(rc[0]) >= 1 && number(rc[0]) <= play.getInt("rows") && number(rc[1]) >= 1
						&& number(rc[1]) <= play.getInt("cols")) {
					seats.add(rc[0] + "_" + rc[1]);
					names.add(rc[0] + "排" + rc[1] + "座");
				}
			}
			if (seats.isEmpty()) {
				return out.put("buy", 0).put("msg", "请选择座位").toString();
			}
			if (!Collections.disjoint(seats, taken(play.getString("id"), null))) {
				return out.put("buy", 0).put("haslocked", "1").put("msg", "座位已被锁定").toString();
			}
			JSONObject ch = channel(path.equals("order/partner") ? 101 : (int) number(p.get("buydatatype")));
			ch = ch != null ? ch : channel(0);
			long now = System.currentTimeMillis();
			JSONObject order = pick(play, "cinemaid", "movieid", "moviename", "cinemaname", "hallname", "halltype", "playtime")
					.put("orderid", String.valueOf(++serial)).put("uid", uid).put("playid", play.get("id")).put("typeid", ch.get("typeid"))
					.put("channelname", ch.get("typename")).put("price", money(play.getInt("price") + ch.getInt("add")))
					.put("seats", new JSONArray(seats)).put("seatname", new JSONArray(names)).put("created", now)
					.put("deadline", now + PAY_MILLIS).put("playmillis", play.get("millis"));
			orders.put(order.getString("orderid"), order);
			return orderAnswer(order);
		}
		case "partner/upload": { // an order bought through a partner, already paid
			if (user == null || cinema == null || movie == null) {
				return out.put("error", "1").put("orderid", "").toString();
			}
			JSONObject ch = channel((int) number(p.get("typeid")));
			long now = System.currentTimeMillis();
			JSONObject order = new JSONObject().put("orderid", String.valueOf(++serial)).put("uid", uid).put("playid", p.get("playid"))
					.put("cinemaid", cinema.get("id")).put("movieid", movieId).put("moviename", movie.get("name"))
					.put("cinemaname", cinema.get("name")).put("hallname", "").put("halltype", "").put("playtime", get(p, "playid"))
					.put("typeid", (int) number(p.get("typeid"))).put("channelname", ch == null ? "" : ch.get("typename"))
					.put("price", money(number(p.get("price")))).put("seats", new JSONArray())
					.put("seatname", new JSONArray(Arrays.asList(get(p, "seatinfo").split(" ")))).put("created", now).put("deadline", now)
					.put("paid", true).put("payorder", get(p, "payorder")).put("code", "取票码 " + get(p, "ticketcode"))
					.put("playmillis", Long.MAX_VALUE);
			orders.put(order.getString("orderid"), pickup(order));
			return out.put("orderid", order.get("orderid")).toString();
		}
		case "order/list": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject o : orders.values()) {
				if (o.getString("uid").equals(uid)) {
					list.add(0, pick(o, "orderid", "moviename", "cinemaname", "playtime").put("buytime", time(o.getLong("created")))
							.put("status", status(o)).put("channelicon", img("channel" + o.get("typeid"))));
				}
			}
			return paged(out, "usertickets", list, p).toString();
		}
		case "order/detail": {
			JSONObject o = orders.get(pay);
			if (o == null || !o.getString("uid").equals(uid)) {
				return out.put("error", "1").put("status", "").put("usecoupon", "").toString();
			}
			JSONObject c = find("cinemas", "id", o.getString("cinemaid"));
			int count = o.getJSONArray("seatname").length();
			return pick(o, "moviename", "cinemaname", "hallname", "halltype", "channelname", "price", "orderid", "movieid", "payorder", "seatname")
					.put("error", "0").put("moviepic", img("movie" + o.get("movieid"))).put("movieplaytime", o.get("playtime"))
					.put("cinemaaddr", c.get("address")).put("cinemaphone", c.get("phone")).put("cinemapos", c.get("lng") + "," + c.get("lat"))
					.put("buytime", time(o.getLong("created"))).put("channelicon", img("channel" + o.get("typeid")))
					.put("number", String.valueOf(count)).put("sumprice", money(number(o.getString("price")) * count))
					.put("status", status(o)).put("usecoupon", o.has("cashback") ? "1" : "0").put("orderurl", base + "order/page?orderid=" + o.get("orderid"))
					.put("sms", o.has("sms") ? o.get("sms") : new JSONArray())
					.put("moviephotos", new JSONArray().put(img("still" + o.get("movieid") + "a")).put(img("still" + o.get("movieid") + "b"))
							.put(img("still" + o.get("movieid") + "c"))).toString();
		}
		case "order/delete": {
			boolean mine = orders.containsKey(pay) && orders.get(pay).getString("uid").equals(uid);
			if (mine) {
				orders.remove(pay);
			}
			return out.put("result", mine ? "1" : "0").toString();
		}
		case "pay/notify": { // the payment service's notice of a paid order (the payment stand-in sends it)
			JSONObject o = orders.get(get(p, "out_trade_no"));
			if (o == null || !status(o).equals("0") || !"TRADE_SUCCESS".equals(p.get("trade_status"))) {
				return out.put("result", "fail").toString();
			}
			pickup(o.put("paid", true).put("payorder", get(p, "trade_no")).put("code", "取票码 " + (100000 + random.nextInt(900000))));
			return out.put("result", "success").toString();
		}
		case "order/cashback": { // 申请返现: once, for the user's paid order
			JSONObject o = orders.get(pay);
			String refused = o == null || !o.getString("uid").equals(uid) ? "订单不存在" : !o.optBoolean("paid") ? "订单未支付"
					: o.has("cashback") ? "该订单已申请过返现" : null;
			if (refused != null) {
				return out.put("error", "1").put("result", "0").put("msg", refused).toString();
			}
			o.put("cashback", new JSONObject().put("way", get(p, "way")).put("account", get(p, "account")).put("phone", get(p, "phone"))
					.put("name", get(p, "name")));
			return out.put("result", "1").toString();
		}
		case "order/paystatus": {
			String s = orders.containsKey(pay) ? status(orders.get(pay)) : "-1";
			return out.put("result", s.equals("0") || s.equals("-1") ? s : "1").toString();
		}
		case "partner/paystatus": {
			String paid = "0";
			for (JSONObject o : orders.values()) {
				paid = o.getString("uid").equals(uid) && o.optBoolean("paid") && o.getInt("typeid") != 0 ? "1" : paid;
			}
			return out.put("result", paid).toString();
		}
		case "partner/seats": {
			String names = "";
			for (String s : get(p, "seatid").split(",")) {
				String[] rc = s.split("_");
				names += rc.length == 2 ? (names.isEmpty() ? "" : ",") + rc[0] + "排" + rc[1] + "座" : "";
			}
			return out.put("result", names).toString();
		}
		case "partner/switch":
			return out.put("switch", data.get("switch")).toString();
		case "partner/cinemas":
			return out.put("typeid", p.get("typeid")).put("cinemaid", p.get("cinemaid"))
					.put("supported", cinema != null && ints(cinema.getJSONArray("channels")).contains((int) number(p.get("typeid")))).toString();
		case "user/phone":
		case "user/login": {
			String phone = get(p, "phone").trim();
			boolean login = path.equals("user/login");
			if (phone.isEmpty() || login && !get(p, "code").equals(captchas.remove(phone))) {
				return out.put("error", "1").put("uid", "").put("istmpuser", "1").toString();
			}
			JSONObject found = null, tmp = users.get(login ? uid : p.get("tmpid"));
			for (JSONObject u : users.values()) {
				found = u.getString("phone").equals(phone) ? u : found;
			}
			if (found == null && tmp != null && tmp.getString("istmpuser").equals("1")) { // the temporary user takes the phone
				found = tmp.put("phone", phone).put("istmpuser", "0");
			}
			return (found == null ? newUser(phone) : login ? session(found) : found).toString();
		}
		case "user/captcha": {
			String phone = get(p, "phone").trim(), code = String.valueOf(100000 + random.nextInt(900000));
			if (phone.isEmpty()) {
				return out.put("result", 400).toString();
			}
			captchas.put(phone, code);
			System.out.println("[ApiServer] captcha for " + phone + ": " + code);
			return out.put("result", 200).toString();
		}
		case "activity/list": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject a : list(data, "activities")) {
				list.add(pick(a, "id", "name", "starttime", "endtime", "period", "acttype").put("image", img("activity" + a.get("id")))
						.put("has_add", set(claims, uid).contains(a.getString("id")) ? "1" : "0").put("action", action(a)));
			}
			return paged(out, "activitys", list, p).toString();
		}
		case "activity/detail": {
			JSONObject a = find("activities", "id", p.get(""));
			if (a == null) {
				return out.put("error", "1").put("errormsg", "活动不存在").toString();
			}
			String code = "";
			for (JSONObject r : rewards) {
				code = r.get("uid").equals(uid) && r.get("activity").equals(a.get("id")) ? r.getString("code") : code;
			}
			return out.put("detail", pick(a, "period", "gifttype", "briefly", "explain", "name", "endtime").put("code", code)
					.put("hasadd", set(claims, uid).contains(a.getString("id")) ? "1" : "0").put("action", action(a))
					.put("image", img("activity" + a.get("id")))).toString();
		}
		case "activity/receive": {
			JSONObject a = find("activities", "id", p.get(""));
			if (a == null || user == null || !a.getString("period").equals("1")) {
				return out.put("error", "1").put("errormsg", a == null || user == null ? "活动不存在" : "活动已结束").toString();
			}
			if (!set(claims, uid).add(a.getString("id"))) {
				return out.put("error", "1").put("errormsg", "已经领取过了").toString();
			}
			rewards.add(new JSONObject(a.getJSONObject("gift").toString()).put("uid", uid).put("activity", a.get("id"))
					.put("time", time(System.currentTimeMillis())).put("code", String.valueOf(10000000 + random.nextInt(90000000)))
					.put("image", img("reward" + a.get("id"))).put("userphone", user.get("phone")));
			return out.toString();
		}
		case "reward/list": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject r : rewards) {
				if (r.get("uid").equals(uid)) {
					list.add(0, r);
				}
			}
			return paged(out, "lottery", list, p).toString();
		}
		case "notice/start": { // the activity notice once a user, and the user's paid orders
			JSONObject n = data.getJSONObject("notice");
			if (noticed.add(uid)) {
				out.put("notify", new JSONObject(n.toString()).put("imageurl", img("notice" + n.get("id"))).put("skip", "web://" + base + n.get("skip")));
			}
			out.put("orders", new JSONArray());
			for (JSONObject o : orders.values()) {
				if (o.get("uid").equals(uid) && status(o).equals("4")) {
					Map<String, String> q = new HashMap<>();
					q.put("uid", uid);
					q.put("orderid", o.getString("orderid"));
					out.append("orders", new JSONObject(answer("order/detail", q)));
				}
			}
			return out.toString();
		}
		case "message/list": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject m : list(data, "messages")) {
				if (!set(deleted, uid).contains(m.getString("notifyid"))) {
					list.add(new JSONObject(m.toString()).put("url", m.has("url") ? base + m.get("url") : "").put("orderid", ""));
				}
			}
			return paged(out, "notifys", list, p).toString();
		}
		case "message/delete":
			return out.put("deleted", find("messages", "notifyid", p.get("notifyid")) != null && set(deleted, uid).add(p.get("notifyid")) ? "1" : "0")
					.toString();
		case "favourite/add":
			return out.put("insert", cinema != null && set(favourites, uid).add(cinema.getString("id")) ? "1" : "0").toString();
		case "favourite/remove":
			return out.put("result", cinema != null && set(favourites, uid).remove(cinema.getString("id")) ? 1 : 0).toString();
		case "favourite/list": {
			List<JSONObject> list = new ArrayList<>(), rows = new ArrayList<>();
			for (String id : set(favourites, uid)) {
				list.add(find("cinemas", "id", id));
			}
			for (JSONObject c : sorted(list, pos, "pos")) {
				rows.add(cinemaV2(c, null, pos));
			}
			return paged(out, "collection", rows, p).toString();
		}
		case "danmaku/add":
		case "danmaku/list": {
			List<String> texts = danmaku.computeIfAbsent(String.valueOf(movieId), k -> new ArrayList<>());
			if (path.equals("danmaku/list")) {
				return out.put("list", new JSONArray(texts.subList(Math.max(0, texts.size() - 30), texts.size()))).toString();
			}
			if (!get(p, "msg").trim().isEmpty()) {
				texts.add(p.get("msg").trim());
			}
			return out.put("result", String.valueOf(texts.size())).toString();
		}
		case "stat/buy":
		case "report/error":
		case "report/play":
			reports.add(p);
			System.out.println("[ApiServer] " + path + " " + p);
			return out.put("result", String.valueOf(reports.size())).toString();
		case "business": { // the app encodes both values twice before sending
			String phone = URLDecoder.decode(URLDecoder.decode(get(p, "phone"), "UTF-8"), "UTF-8");
			String intention = URLDecoder.decode(URLDecoder.decode(get(p, "intention"), "UTF-8"), "UTF-8");
			return out.put("type", !intention.trim().isEmpty() && business.add(phone) ? 4 : 5).toString();
		}
		case "secondhand/detail":
			for (JSONObject c : list(data, "cinemas")) {
				for (JSONObject s : list(c, "secondhand")) {
					if (s.get("secondhandid").toString().equals(p.get("secondid"))) {
						return pick(s, "title", "price", "endtime", "seat", "content", "hostname", "phone").put("error", "0")
								.put("moviename", find("movies", "id", s.getString("movieid")).get("name")).put("cinemabranchname", c.get("name"))
								.put("address", c.get("address")).put("picurl", img("secondhand" + s.get("secondhandid"))).toString();
					}
				}
			}
			return out.put("error", "1").toString();
		case "update/check": // the newest version's item, when it is newer than the caller's
			JSONObject update = data.getJSONObject("update");
			return (number(p.get("version")) < update.getInt("versioncode") ? pick(update, "info", "filename") : out).toString();
		case "about":
			return out.put("result", String.join("##", strings(data.getJSONArray("about")))).toString();
		default:
			return null;
		}
	}

	/** The web pages the app opens in its web views (they carry no sign). */
	private String page(String path, Map<String, String> p) throws JSONException {
		JSONObject movie = find("movies", "id", p.containsKey("mid") ? p.get("mid") : p.get("movieid"));
		JSONObject cinema = find("cinemas", "id", p.containsKey("cid") ? p.get("cid") : p.get("cinemaid"));
		switch (path) {
		case "movie/share":
			return movie == null ? null : page(movie.getString("name"), movie.getString("info"));
		case "groupon":
			for (JSONObject g : cinema == null ? new ArrayList<JSONObject>() : list(cinema, "groupon")) {
				if (g.get("grouponid").equals(p.get("grouponid"))) {
					return page(cinema.getString("name"), g.getString("title") + " ¥" + g.getString("price"));
				}
			}
			return null;
		case "movies/redirect": // a partner's purchase page for the show
			return cinema == null || movie == null ? null : page(cinema.getString("name") + " " + movie.getString("name"),
					channel(Integer.parseInt(p.get("tid"))).getString("typename") + " " + p.get("day"));
		case "activity/page":
			JSONObject a = find("activities", "id", p.get("id"));
			return a == null ? null : page(a.getString("name"), a.getString("explain"));
		case "order/page": // 查看取票码: the order's show, seats and, once paid, its pickup code
			JSONObject o = orders.get(p.get("orderid"));
			return o == null ? null : page(o.getString("moviename"), o.getString("cinemaname") + " " + o.getString("hallname") + "<br>"
					+ o.getString("playtime") + "<br>" + String.join(" ", strings(o.getJSONArray("seatname"))) + "<br>"
					+ (o.optBoolean("paid") ? o.getString("code") : "待支付"));
		}
		return null;
	}

	private static String page(String title, String text) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
	}

	private JSONObject newUser(String phone) throws JSONException {
		JSONObject user = new JSONObject().put("uid", String.valueOf(++serial)).put("phone", phone).put("integral", "0")
				.put("istmpuser", phone.isEmpty() ? "1" : "0").put("error", "0");
		users.put(user.getString("uid"), user);
		return session(user);
	}

	/** A new sign-in: a new token, which makes the signs made with the earlier one invalid. */
	private static JSONObject session(JSONObject user) throws JSONException {
		return user.put("token", UUID.randomUUID().toString()).put("lastlogin", time(System.currentTimeMillis()));
	}

	/** The app signs each request (UserSession.computeSign): MD5 of its sorted key=value& pairs and the token. */
	private static boolean signed(Map<String, String> p, JSONObject user) throws Exception {
		if (!p.containsKey("sign")) {
			return true;
		}
		StringBuilder sb = new StringBuilder(), hex = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
			sb.append(e.getKey().equals("sign") ? "" : e.getKey() + "=" + e.getValue() + "&");
		}
		for (byte b : MessageDigest.getInstance("MD5").digest((sb + user.getString("token")).getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString().equals(p.get("sign"));
	}

	private static String orderAnswer(JSONObject o) throws JSONException {
		String status = status(o), names = "";
		JSONObject out = new JSONObject().put("error", "0").put("orderid", o.get("orderid"));
		if (!status.equals("0")) {
			return out.put("buy", 0).put("msg", status.equals("-1") ? "订单已超时" : "订单已支付").toString();
		}
		for (String name : strings(o.getJSONArray("seatname"))) {
			names += (names.isEmpty() ? "" : " ") + name;
		}
		int count = o.getJSONArray("seatname").length();
		return out.put("buy", 1).put("moviename", o.get("moviename")).put("movieplaytime", o.get("playtime")).put("halltype", o.get("halltype"))
				.put("cinemaname", o.get("cinemaname")).put("seatname", names).put("price", o.get("price")).put("number", String.valueOf(count))
				.put("sumprice", money(number(o.getString("price")) * count)).put("seller", o.get("channelname"))
				.put("overtime", String.valueOf(Math.max(0, (o.getLong("deadline") - System.currentTimeMillis()) / 1000))).toString();
	}

	/** "0" unpaid, "-1" payment time over, "4" paid (tickets issued), "3" paid and played. */
	/** A paid order's pickup: its code, or at a cinema that hands tickets out at its counter (data "counter"), that way. */
	private JSONObject pickup(JSONObject o) throws JSONException {
		boolean counter = find("cinemas", "id", o.getString("cinemaid")).optBoolean("counter");
		return o.put("sms", new JSONArray().put(counter ? "取票方式：前台取票" : o.getString("code")));
	}

	private static String status(JSONObject o) throws JSONException {
		long now = System.currentTimeMillis();
		if (o.optBoolean("paid")) {
			return now > o.getLong("playmillis") ? "3" : "4";
		}
		return now > o.getLong("deadline") ? "-1" : "0";
	}

	/** Seats of a play held by orders still in force, of one user or (uid null) of all. */
	private Set<String> taken(String playId, String uid) throws JSONException {
		Set<String> seats = new LinkedHashSet<>();
		for (JSONObject o : orders.values()) {
			if (playId.equals(o.optString("playid")) && (uid == null || uid.equals(o.get("uid"))) && !status(o).equals("-1")) {
				seats.addAll(strings(o.getJSONArray("seats")));
			}
		}
		return seats;
	}

	/** A play from its id, cinema-movie-yyyyMMdd-HHmm; null when the schedule has no such play. */
	private JSONObject play(String id) throws JSONException {
		String[] k = id.split("-");
		if (k.length != 4 || k[3].length() != 4) {
			return null;
		}
		JSONObject cinema = find("cinemas", "id", k[0]), movie = find("movies", "id", k[1]);
		String time = k[3].substring(0, 2) + ":" + k[3].substring(2), day = null;
		List<String> times = strings(data.getJSONArray("times"));
		for (String[] d : days()) {
			day = d[0].replace("-", "").equals(k[2]) ? d[0] : day;
		}
		if (cinema == null || day == null || !times.contains(time) || !list(cinema, "movies").contains(movie)) {
			return null;
		}
		JSONArray halls = data.getJSONArray("halls");
		// The hall comes from a fixed rule, not from the cinema: its index is (position of the
		// time in "times" + movie id) mod the number of halls. For example, time position 2, movie
		// 5 and 3 halls give (2 + 5) % 3 = 1, the second hall, with that hall's rows, columns and
		// holes.
		JSONObject hall = halls.getJSONObject((times.indexOf(time) + Integer.parseInt(k[1])) % halls.length());
		try {
			long start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(day + " " + time).getTime();
			return new JSONObject().put("id", id).put("cinemaid", k[0]).put("movieid", k[1]).put("cinemaname", cinema.get("name"))
					.put("moviename", movie.get("name")).put("hallname", hall.get("name")).put("halltype", hall.get("type"))
					.put("rows", hall.get("rows")).put("cols", hall.get("cols")).put("holes", hall.optJSONArray("holes") == null ? new JSONArray() : hall.get("holes")).put("playtime", day + " " + time).put("millis", start)
					.put("end", new SimpleDateFormat("HH:mm", Locale.US).format(new Date(start + movie.getInt("mtime") * 60000L)))
					.put("price", cinema.getInt("price") + movie.getInt("add"));
		} catch (java.text.ParseException e) {
			return null;
		}
	}

	/** Today and the next two days: {yyyy-MM-dd, "今天 MM-dd"}. */
	private static List<String[]> days() {
		List<String[]> days = new ArrayList<>();
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < 3; i++, calendar.add(Calendar.DAY_OF_MONTH, 1)) {
			days.add(new String[] { new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime()),
					"今天明天后天".substring(2 * i, 2 * i + 2) + " " + new SimpleDateFormat("MM-dd", Locale.US).format(calendar.getTime()) });
		}
		return days;
	}

	private JSONObject film(JSONObject m, String cityId, double[] pos, String uid) throws JSONException {
		String id = m.getString("id");
		List<JSONObject> shown = sorted(cinemas(cityId, id), pos, "pos");
		JSONArray cine = new JSONArray(); // the nearest cinema showing it
		if (!shown.isEmpty()) {
			JSONObject c = shown.get(0);
			cine.put(new JSONObject().put("minprice", money(price(c, id))).put("cinemanid", c.get("id")).put("branchname", c.get("region"))
					.put("name", c.get("name")).put("movieid", id).put("hasgroupon", c.has("groupon") ? "1" : "0"));
		}
		return pick(m, "id", "name", "grade", "starring", "type").put("scenes", img("scene" + id)).put("comment", m.get("info")).put("pic", img("movie" + id))
				.put("booking", m.optBoolean("soon") ? "0" : "1").put("bookingtime", m.get("released")).put("bookingdate", m.get("released"))
				.put("playcount", String.valueOf(shown.size())).put("ispreview", "1").put("mtime", m.get("mtime") + "分钟")
				.put("like", String.valueOf(m.getInt("want") + set(wants, id).size())).put("ismylike", set(wants, id).contains(uid) ? "1" : "0")
				.put("cine", cine);
	}

	private JSONObject mainMovie(JSONObject m, String recommend) throws JSONException {
		return pick(m, "id", "name", "grade").put("recommend", recommend).put("pic", img("movie" + m.get("id"))).put("ispreview", "1")
				.put("booking", m.optBoolean("soon") ? "0" : "1").put("comment", m.get("info")).put("bookingtime", m.get("released"));
	}

	private JSONObject cinemaV2(JSONObject c, String movieId, double[] pos) throws JSONException {
		JSONObject row = pick(c, "id", "name", "address").put("length", pos == null ? "" : String.valueOf(distance(c, pos)))
				.put("price", money(price(c, movieId))).put("hasgroupon", c.has("groupon") ? "1" : "0").put("channelicon", new JSONArray());
		String title = "";
		for (int typeId : ints(c.getJSONArray("channels"))) {
			title += (title.isEmpty() ? "" : " ") + channel(typeId).get("typename");
			row.append("channelicon", img("channel" + typeId));
		}
		return row.put("channeltitle", title);
	}

	/** The lowest ticket price of a cinema, for one film or for any it shows. */
	private double price(JSONObject c, String movieId) throws JSONException {
		double min = Double.MAX_VALUE;
		for (JSONObject m : list(c, "movies")) {
			min = movieId == null || m.get("id").equals(movieId) ? Math.min(min, c.getInt("price") + m.getInt("add")) : min;
		}
		return min;
	}

	private double minPrice(String cityId, JSONObject m) throws JSONException {
		double min = Double.MAX_VALUE;
		for (JSONObject c : cinemas(cityId, m.getString("id"))) {
			min = Math.min(min, price(c, m.getString("id")));
		}
		return min;
	}

	private List<JSONObject> cinemas(String cityId, String movieId) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject c : list(data, "cinemas")) {
			if (c.get("cityid").equals(cityId) && (movieId == null || strings(c.getJSONArray("movies")).contains(movieId))) {
				list.add(c);
			}
		}
		return list;
	}

	/** Cinemas by distance from the caller ("pos", when it gave a position) or by price. */
	private List<JSONObject> sorted(List<JSONObject> cinemas, double[] pos, String order) {
		List<JSONObject> list = new ArrayList<>(cinemas);
		boolean byPos = pos != null && !"price".equals(order);
		list.sort(Comparator.comparingDouble(c -> {
			try {
				return byPos ? distance(c, pos) : price(c, null);
			} catch (JSONException e) {
				return 0;
			}
		}));
		return list;
	}

	/** "lat,lng" or "lng,lat" (callers send both; a value past 90 is the longitude); null when unreadable. */
	private static double[] pos(String text) {
		try {
			String[] parts = text.split(",");
			double a = Double.parseDouble(parts[0]), b = Double.parseDouble(parts[1]);
			return Math.abs(a) > 90 ? new double[] { b, a } : new double[] { a, b };
		} catch (Exception e) {
			return null;
		}
	}

	/** Metres between a cinema and a position (haversine). */
	private static long distance(JSONObject c, double[] pos) throws JSONException {
		double lat1 = Math.toRadians(pos[0]), lat2 = Math.toRadians(c.getDouble("lat")), dLng = Math.toRadians(c.getDouble("lng") - pos[1]);
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	/** Puts the page asked for (page from 0, step rows a page, 10 by default) and its counts. */
	private static JSONObject paged(JSONObject out, String key, List<JSONObject> rows, Map<String, String> p) throws JSONException {
		int page = Math.max(0, (int) number(p.get("page"))), step = p.containsKey("step") ? Math.max(1, (int) number(p.get("step"))) : 10;
		List<JSONObject> part = rows.subList(Math.min(rows.size(), page * step), Math.min(rows.size(), page * step + step));
		return out.put(key, new JSONArray(part)).put("page", String.valueOf(page)).put("step", String.valueOf(step))
				.put("number", String.valueOf(part.size())).put("numbersum", String.valueOf(rows.size()))
				.put("pagenumber", String.valueOf((rows.size() + step - 1) / step));
	}

	private JSONObject action(JSONObject a) throws JSONException {
		JSONObject action = new JSONObject(a.getJSONObject("action").toString());
		return action.getString("type").equals("2") ? action.put("target", base + action.get("target")) : action;
	}

	private JSONObject channel(int typeId) throws JSONException {
		return find("channels", "typeid", String.valueOf(typeId));
	}

	private JSONObject find(String key, String field, String value) throws JSONException {
		for (JSONObject o : list(data, key)) {
			if (o.get(field).toString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** The objects of an array of the data; a cinema's "movies" ids give the movies themselves. */
	private List<JSONObject> list(JSONObject from, String key) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		JSONArray array = from.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(from == data || !key.equals("movies") ? array.getJSONObject(i) : find("movies", "id", array.getString(i)));
		}
		return list;
	}

	private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String key : keys) {
			o.put(key, from.opt(key));
		}
		return o;
	}

	private static List<String> strings(JSONArray array) throws JSONException {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}

	private static List<Integer> ints(JSONArray array) throws JSONException {
		List<Integer> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getInt(i));
		}
		return list;
	}

	private static Set<String> set(Map<String, Set<String>> map, String key) {
		return map.computeIfAbsent(String.valueOf(key), k -> new LinkedHashSet<>());
	}

	private static String get(Map<String, String> p, String key) {
		return p.containsKey(key) ? p.get(key) : "";
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (Exception e) {
			return 0;
		}
	}

	private static String money(double value) {
		return String.format(Locale.US, "%.1f", value);
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
	}

	private String img(String name) {
		return base + "img/" + name + ".png";
	}

	/** A plain placeholder picture, one colour taken from its name, in a white frame. */
	private static byte[] png(String path) throws IOException {
		BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.75f);
		for (int x = 0; x < 120; x++) {
			for (int y = 0; y < 160; y++) {
				image.setRGB(x, y, x < 4 || y < 4 || x > 115 || y > 155 ? 0xffffff : rgb); // framed, to show on its own blur
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
