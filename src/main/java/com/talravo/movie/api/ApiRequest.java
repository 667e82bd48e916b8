/*
 * Sends API calls off the UI thread and hands the parsed reply to the caller's Handler. execute
 * merges the common parameters with the caller's and signs the merged map. A pooled worker then
 * resolves the request code to a path through PATHS, posts the form with post, and turns the JSON
 * body into a result with parse. The same code picks both path and parser, so a new request needs
 * an entry in PATHS and, unless the default result string is enough, a case in parse.
 */
package com.talravo.movie.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talravo.movie.models.ActionCenterTotal;
import com.talravo.movie.models.ActivityAndOrderNotifyTotal;
import com.talravo.movie.models.BusinessCoopResult;
import com.talravo.movie.models.BuyTicketOrder;
import com.talravo.movie.models.CinemaAndTicket;
import com.talravo.movie.models.CinemaDetailsInfo;
import com.talravo.movie.models.CinemaDetailsTotal;
import com.talravo.movie.models.CinemaTotalV2;
import com.talravo.movie.models.CityItem;
import com.talravo.movie.models.CollectionList;
import com.talravo.movie.models.DanmakuTotal;
import com.talravo.movie.models.DetailActivityItem;
import com.talravo.movie.models.DetailReceive;
import com.talravo.movie.models.FilmTotal;
import com.talravo.movie.models.LeftItem;
import com.talravo.movie.models.LoginError;
import com.talravo.movie.models.LotteryRewards;
import com.talravo.movie.models.MainMovieTotal;
import com.talravo.movie.models.MovieCommentsTotal;
import com.talravo.movie.models.MovieDetail;
import com.talravo.movie.models.MovieSeatInfo;
import com.talravo.movie.models.MyCollection;
import com.talravo.movie.models.MyTicketsTotal;
import com.talravo.movie.models.NewsInfo;
import com.talravo.movie.models.RegionList;
import com.talravo.movie.models.SearchTotal;
import com.talravo.movie.models.SeatPicInfo;
import com.talravo.movie.models.SecondHandDetail;
import com.talravo.movie.models.UpdateItem;
import com.talravo.movie.models.UserInfo;
import com.talravo.movie.models.UserTicketDetailInfo;
import com.talravo.movie.util.UserSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

/**
 * 接口请求：在工作线程里把参数 POST 到 ApiEndpoints 的地址，把回答解析成处理方要的对象，
 * 发给 handler（what = 请求号，obj = 结果）。请求失败发 -9999（arg1 = 请求号）；
 * 回答说登录失效（issignerror 为 1）时发 -9998，obj 为 LoginError。
 * 参数：HashMap，或依次的键、值；另加 CommonParams 的公共参数与 UserSession 的签名。
 */
public class ApiRequest {

	/** 请求号与接口路径 */
	private static final String[] PATHS = { "2 user/info", "3 city/list", "4 city/regions", "6 movie/list",
			"7 movie/detail", "8 cinema/detail", "9 cinema/schedule", "16 cinema/seatleft", "17 movie/comments",
			"18 order/list", "19 order/detail", "20 order/delete", "21 stat/buy", "22 order/paystatus",
			"23 city/service", "24 home/movies", "25 home/cinemas", "26 movie/want", "27 search",
			"28 message/list", "29 message/delete", "31 cinema/config", "32 order/partner", "107 user/phone",
			"108 user/captcha", "109 user/login", "110 activity/list", "111 activity/detail",
			"112 activity/receive", "113 reward/list", "115 notice/start", "116 seat/info", "117 seat/map",
			"119 order/lock", "120 about", "121 movie/comment", "125 favourite/add", "126 favourite/list",
			"127 cinema/list", "128 favourite/remove", "129 partner/seats", "130 partner/upload",
			"131 partner/switch", "132 partner/cinemas", "133 partner/seatmap", "134 danmaku/add",
			"135 danmaku/list", "136 report/error", "137 update/check", "138 business", "139 secondhand/detail", "140 report/play",
			"141 partner/paystatus", "142 order/cashback" };

	/**
	 * Threads are created on demand and reused when idle. They are daemon threads, so a pending
	 * request never keeps the process from exiting.
	 */
	private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ApiRequest");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * Builds and signs the parameters on the calling thread, and does the network work and parsing
	 * on a worker. Only the message send depends on the handler. With a null handler the request
	 * still runs, but its result is dropped.
	 */
	public static void execute(Context context, final int code, final Handler handler, Object... params) {
		// The common parameters go in first, so a caller key with the same name, such as cityid,
		// overwrites them.
		final HashMap<String, Object> all = new HashMap<String, Object>(CommonParams.build(context));
		// A Map argument contributes all its non-null entries. Any other argument is a key, and
		// the next argument is its value.
		for (int i = 0; params != null && i < params.length; i++) {
			if (params[i] instanceof Map) {
				for (Map.Entry<?, ?> e : ((Map<?, ?>) params[i]).entrySet()) {
					if (e.getValue() != null) {
						all.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
					}
				}
			} else if (i + 1 < params.length && params[++i] != null) {
				// The condition already advanced i to the value, so i - 1 is the key. A null value
				// skips the pair without shifting later pairs, and an odd trailing key is ignored.
				// For example ("page", 2, "size", null, "x") sends only page=2.
				all.put(String.valueOf(params[i - 1]), String.valueOf(params[i]));
			}
		}
		// The sign covers every parameter gathered so far, common ones included, so nothing may be
		// added to the map after this line.
		all.put("sign", UserSession.computeSign(all));
		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				Message msg;
				try {
					// An unknown code, a network error, a non-200 status and malformed JSON all
					// throw here, and each ends as a -9999 message.
					String body = post(path(code), all);
					JSONObject jo = new JSONObject(body);
					// A sign error takes priority over normal parsing. The handler gets -9998 with
					// a LoginError instead of the request's own code.
					if (jo.optString("issignerror").equals("1")) {
						msg = Message.obtain(handler, -9998, LoginError.parser(body));
					} else {
						msg = Message.obtain(handler, code, parse(code, body, jo));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The failure message carries no obj. The caller tells which request failed
					// only from arg1.
					msg = Message.obtain(handler, -9999);
				}
				// arg1 is set on every outcome, so handlers of -9999 and -9998 can still tell
				// which request the message belongs to.
				msg.arg1 = code;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Finds the entry whose text starts with the code and a space. The space keeps code 2 from
	 * matching "20 order/delete", so code 2 resolves to "user/info".
	 */
	private static String path(int code) throws IOException {
		for (String entry : PATHS) {
			if (entry.startsWith(code + " ")) {
				return entry.substring(entry.indexOf(' ') + 1);
			}
		}
		// Thrown on the worker, so execute turns an unregistered code into a -9999 message rather
		// than a crash.
		throw new IOException("unknown request " + code);
	}

	/**
	 * Picks the result type by request code. Most codes hand the raw body to a model's parser. The
	 * cases below return the JSON's result field, the JSONObject itself, or the body text.
	 */
	private static Object parse(int code, String body, JSONObject jo) {
		switch (code) {
		case 2:
		case 107:
		case 109:
			return UserInfo.parser(body);
		case 3:
			return CityItem.parser(body);
		case 4:
			return RegionList.parser(body);
		case 6:
			return FilmTotal.parser(body);
		case 7:
			return MovieDetail.parser(body);
		case 8:
			return CinemaDetailsTotal.parser(body);
		case 9:
			return CinemaDetailsInfo.parser(body);
		case 16:
			return LeftItem.parser(body);
		case 17:
			return MovieCommentsTotal.parser(body);
		case 18:
			return MyTicketsTotal.parser(body);
		case 19:
			return UserTicketDetailInfo.parser(body);
		case 24:
			return MainMovieTotal.parser(body);
		case 25:
			return CinemaTotalV2.parser(body);
		case 27:
			return SearchTotal.parser(body);
		case 28:
			return NewsInfo.parser(body);
		case 32:
		case 119:
			return BuyTicketOrder.parser(body);
		case 110:
			return ActionCenterTotal.parser(body);
		case 111:
			return DetailActivityItem.parser(body);
		case 112:
			return DetailReceive.parser(body);
		case 113:
			return LotteryRewards.parser(body);
		case 115:
			return ActivityAndOrderNotifyTotal.parser(body);
		case 116:
			return MovieSeatInfo.parser(body);
		case 117:
		case 133:
			return SeatPicInfo.parser(body);
		case 125:
			return MyCollection.parser(body);
		case 126:
			return CollectionList.parser(body);
		case 127:
			return CinemaAndTicket.parser(body);
		case 135:
			return DanmakuTotal.parser(body);
		case 137:
			return UpdateItem.parser(body);
		case 138:
			return BusinessCoopResult.parser(body);
		case 139:
			return SecondHandDetail.parser(body);
		case 108:
		case 128:
			// These codes report only the numeric result field, which is 0 when the field is
			// absent.
			return jo.optInt("result");
		case 142:
			// The whole JSONObject is returned, so the handler reads its fields itself.
			return jo;
		case 26:
		case 29:
		case 31:
		case 130:
		case 131:
		case 132:
			// The handler receives the unparsed body text.
			return body;
		default:
			// Any code without its own case, such as 20 or 21, yields the result field as a
			// string, or an empty string when it is absent.
			return jo.optString("result");
		}
	}

	/**
	 * Posts the parameters as a UTF-8 form to the base URL plus path and returns the whole reply
	 * body as a UTF-8 string. Parameter order follows the map's iteration order.
	 */
	private static String post(String path, Map<String, Object> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(ApiEndpoints.getBaseUrl() + path).openConnection();
		// The connection attempt may take up to 10 seconds and each read up to 20 seconds. Running
		// past either limit throws, and the call ends as -9999.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		// Any status other than 200 is treated as a failure, even when a body came back.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " for " + path);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return new String(bytes.toByteArray(), "UTF-8");
	}
}
