/*
 * Static helpers shared by screens: title-bar back and share buttons, JSON field readers that
 * tolerate missing keys, time and distance conversions, device queries, avatar URLs, and the
 * favorite toggle. doFavor sends a user who is not logged in to the ShouJiUI screen and stops
 * there. Otherwise it posts the user's token form with type and id. When the reply has status "1"
 * and the calling activity implements Favor, it passes the returned favorite flag to that
 * activity. The server's message is then shown in a toast.
 */
package com.fenlanix.hahaertong.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.ui.ShouJiUI;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

	/**
	 * Default toggle endpoint used by the three-argument doFavor.
	 */
	private static final String FAVOR_URL = "http://www.kidsapp.example/index.php?app=my_favorite&act=toggle";

	/**
	 * 标题栏返回按钮：点击关闭当前页面
	 */
	public static void back(final Activity context) {
		context.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.finish();
			}
		});
	}

	/**
	 * 标题栏分享按钮：分享应用
	 */
	public static void share(final Activity context) {
		context.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.share(context, "儿歌、故事、课文朗读，快来一起听吧~", "孩子喜欢的儿歌故事，同步课文朗读，随时随地听",
						"http://learn.kidsapp.example/", "http://learn.kidsapp.example/images/logo.png", null);
			}
		});
	}

	// 缺少的键或null值得到null
	public static String getProString(JSONObject json, String key) {
		// Checking isNull as well makes a key that holds JSON null return null rather than a
		// string.
		if (json.has(key) && !json.isNull(key)) {
			return json.optString(key);
		}
		return null;
	}

	// 缺少或不是数字时得到0
	public static int getProInt(JSONObject json, String key) {
		return json.optInt(key);
	}

	public static double getProDouble(JSONObject json, String key) {
		// A missing or non-numeric value gives 0.0 through the explicit fallback.
		return json.optDouble(key, 0);
	}

	// true、"1"、"true" 为真
	public static boolean getProBoolean(JSONObject json, String key) {
		Object value = json.opt(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		// Any value that is not a Boolean is compared by its string form, so the number 1 and
		// "TRUE" count as true, while 1.0 ("1.0"), "0", "false" and a missing key give false.
		return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
	}

	/**
	 * Creates a fresh parser for each element through creator, lets it parse that object and keeps
	 * the array order. An empty array gives an empty list, and an element that is not an object
	 * makes getJSONObject throw JSONException.
	 */
	public static List<JsonParser> parseJsonList(JSONArray array, JsonParserCreator creator) throws JSONException {
		List<JsonParser> list = new ArrayList<JsonParser>();
		for (int i = 0; i < array.length(); i++) {
			JsonParser parser = creator.create();
			parser.parseJson(array.getJSONObject(i));
			list.add(parser);
		}
		return list;
	}

	/**
	 * 时间转换：秒级时间戳转为format格式
	 */
	public static String timeZuanHuan(String format, String time) {
		// time is in seconds since the epoch, so it is multiplied by 1000 for Date, in the device
		// time zone. A non-numeric string throws NumberFormatException; for example "86400" is
		// exactly one day after the epoch.
		return new SimpleDateFormat(format).format(new Date(Long.parseLong(time) * 1000L));
	}

	/**
	 * 两个日期（yyyy-MM-dd）相差的天数
	 */
	public static int getDistanceDays(String startDate, String endDate) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Takes the difference between the two parsed midnights in milliseconds, then divides by
		// one day, truncating; an end date before the start date gives a negative count.
		long diff = sdf.parse(endDate).getTime() - sdf.parse(startDate).getTime();
		return (int) (diff / (24 * 60 * 60 * 1000L));
	}

	// 秒数转为 分:秒
	public static String toTimeFormat(int second) {
		// Minutes are not capped at 59: for example, 3725 seconds gives "62:05".
		return String.format("%02d:%02d", second / 60, second % 60);
	}

	public static String subString(String str, int length) {
		if (str != null && str.length() > length) {
			// The result is length + 3 characters long; null or short enough strings come back
			// unchanged.
			return str.substring(0, length) + "...";
		}
		return str;
	}

	public static double multiply(double d1, double d2) {
		// BigDecimal.valueOf uses each double's shortest decimal string, so 0.1 times 3 gives 0.3
		// rather than 0.30000000000000004.
		return BigDecimal.valueOf(d1).multiply(BigDecimal.valueOf(d2)).doubleValue();
	}

	public static int transferPX(int dp, Context context) {
		// Scales by the screen density and truncates, e.g. 10dp at density 1.5 gives 15 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * 好评率（百分比）对应的星级图片，每20%一颗星
	 */
	public static int getLevelStart(int rate) {
		int[] stars = { R.drawable.common_star_0, R.drawable.common_star_1, R.drawable.common_star_2,
				R.drawable.common_star_3, R.drawable.common_star_4, R.drawable.common_star_5 };
		// rate/20 is clamped to 0..5, so 59 gives two stars (59/20 = 2), 100 or more gives five
		// and a negative rate gives none.
		return stars[Math.max(0, Math.min(5, rate / 20))];
	}

	/**
	 * 两点间距离（米），经度在前
	 */
	public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine formula on a sphere of radius 6378137 m; a and b are the latitude and
		// longitude differences in radians.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * 6378137.0;
	}

	// 米：小于1000显示m，否则显示km
	public static String parseDistance(double distance) {
		// For example, 856.7 gives "856m" by truncation and 1234 gives "1.2km".
		if (distance < 1000) {
			return (int) distance + "m";
		}
		return new DecimalFormat("0.0").format(distance / 1000) + "km";
	}

	/**
	 * 当前网络类型（ConnectivityManager.TYPE_*），无网络为-1
	 */
	public static int getConnectedType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Gives -1 both when there is no active network and when it is not available.
		if (info != null && info.isAvailable()) {
			return info.getType();
		}
		return -1;
	}

	/**
	 * SD卡根目录（以/结尾），没有SD卡时为null
	 */
	public static String getSDPATH(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory() + "/";
		}
		return null;
	}

	public static int getVersionCode(Context context) {
		try {
			// Gives 0 if the package cannot be found.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	// 用户头像，size为 big 或 middle
	public static String get_face(String userId, String size) {
		return "http://www.kidsapp.example/index.php?app=default&act=get_face&user_id=" + userId + "&size=" + size;
	}

	// 当前登录用户的头像
	public static String get_face(String size) {
		// Uses the current user's id from AuthenticationContext.
		return get_face(AuthenticationContext.getUserAuthentication().getUserId(), size);
	}

	// 拨打电话
	public static void callTel(String tel, Context context) {
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		context.startActivity(intent);
	}

	public static void callTel(String tel, Context context, String shopId) {
		callTel(tel, context);
	}

	/**
	 * 收藏按钮图标
	 */
	public static void favorIcon(Activity context, boolean isFavor) {
		View favor = context.findViewById(R.id.favor);
		// The activity's layout must contain R.id.favor.
		favor.setBackgroundResource(isFavor ? R.drawable.common_favor_on : R.drawable.common_favor_off);
	}

	/**
	 * 收藏图标和文字
	 */
	public static void favorIcons(Activity context, boolean isFavor, int iconId, int textId) {
		View favor = context.findViewById(iconId);
		favor.setBackgroundResource(isFavor ? R.drawable.common_favor_on : R.drawable.common_favor_off);
		// The view for textId must be a TextView, or the cast fails.
		TextView text = (TextView) context.findViewById(textId);
		text.setText(isFavor ? "已收藏" : "收藏");
	}

	/**
	 * 收藏/取消收藏，type 为 activity、course 或 team
	 */
	public static void doFavor(Activity context, String type, String id) {
		doFavor(context, type, id, FAVOR_URL);
	}

	/**
	 * 向url提交收藏切换，成功后回调页面的Favor.setFavor
	 */
	public static void doFavor(final Activity context, String type, String id, String url) {
		// A user who is not logged in is sent to ShouJiUI, and no request is made.
		if (!AuthenticationContext.isAuthenticated()) {
			HistoryActivityStack.setLoginBack(null);
			GOTO.execute(context, ShouJiUI.class);
			return;
		}
		// Starts from the logged-in user's token form parameters and adds type and id.
		FormBody.Builder body = AuthenticationContext.getUserAuthentication().getTokenBodyParams();
		body.add("type", type);
		body.add("id", id);
		Http.post(context, url, body, new JsonDataInvoker() {
			@Override
			public void invoke(JSONObject result) throws JSONException {
				// Only status "1" updates the page's state; the message below is shown whatever
				// the status.
				if ("1".equals(getProString(result, "status"))) {
					if (context instanceof Favor) {
						((Favor) context).setFavor("1".equals(getProString(result, "favor")));
					}
				}
				ToastUtil.show(context, getProString(result, "msg"), Toast.LENGTH_SHORT);
			}
		});
	}
}
