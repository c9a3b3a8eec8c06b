/*
 * Profile screen built on ChangeFaceUI, which supplies context, headerIcon and showSetHeaherWay.
 * It first shows the cached UserBean; load then fetches the member info, merges its non-null
 * fields into the bean, saves the bean with UserBean.init and redraws. Each edit row (nickname,
 * gender, birthday and region) adds its changed field to a token form and calls update. update
 * posts the form and, only on success, runs the given Runnable to copy the new value into the bean
 * before saving and redrawing. Username editing happens on its own screen and is refreshed in
 * onResume.
 */
package com.fenlanix.hahaertong.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.Setting;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.RegionBean;
import com.fenlanix.hahaertong.bean.UserBean;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.widget.RegionDialog;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import java.util.Calendar;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料：头像、昵称、用户名、性别、生日、所在地区
 */
public class UserUI extends ChangeFaceUI {

	private static final String INFO_URL = "http://www.kidsapp.example/index.php?app=mmember&act=load_member_info";
	private static final String UPDATE_URL = "http://www.app.example/index.php?app=mmember&act=update";

	/**
	 * Shared instance from UserBean.getBean; edits are applied to it and saved through
	 * UserBean.init.
	 */
	UserBean bean;
	TextView nickname, username, gender, birthday, region, mobile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user);
		CommonUtil.back(context);
		// The cached bean is shown at once, so the screen is filled before load returns.
		bean = UserBean.getBean();
		headerIcon = (ImageView) findViewById(R.id.headerIcon);
		nickname = (TextView) findViewById(R.id.nickname);
		username = (TextView) findViewById(R.id.username);
		gender = (TextView) findViewById(R.id.gender);
		birthday = (TextView) findViewById(R.id.birthday);
		region = (TextView) findViewById(R.id.region);
		mobile = (TextView) findViewById(R.id.mobile);
		ImageLoader.getInstance().displayImage(CommonUtil.get_face("big"), headerIcon);
		// The mobile row starts from the stored "mobile" setting and is overwritten only by a
		// non-empty phone number from the server.
		mobile.setText(Setting.get("mobile"));
		showBean();

		findViewById(R.id.lin_header).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSetHeaherWay();
			}
		});
		findViewById(R.id.lin_username).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GOTO.execute(context, UsernameUpdateUI.class);
			}
		});
		findViewById(R.id.lin_nickname).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText edit = new EditText(context);
				// The dialog is prefilled with the current nickname; an empty or whitespace-only
				// entry is refused with a toast before any request is sent.
				edit.setText(bean.getNickname());
				new AlertDialog.Builder(context).setTitle("修改昵称").setView(edit)
						.setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								final String name = edit.getText().toString().trim();
								if (name.equals("")) {
									ToastUtil.show(context, "请填写昵称", Toast.LENGTH_SHORT);
									return;
								}
								FormBody.Builder body = tokenBody();
								body.add("nick_name", name);
								update(body, new Runnable() {
									public void run() {
										bean.setNickname(name);
									}
								});
							}
						}).show();
			}
		});
		findViewById(R.id.lin_gender).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context).setTitle("性别")
						.setItems(new String[] { "男", "女" }, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The first item maps to "1" and the second to "2", the same codes
								// that showBean turns back into labels.
								final String value = which == 0 ? "1" : "2";
								FormBody.Builder body = tokenBody();
								body.add("gender", value);
								update(body, new Runnable() {
									public void run() {
										bean.setGender(value);
									}
								});
							}
						}).show();
			}
		});
		findViewById(R.id.lin_birthday).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				// The picker opens on today's month and day, five years back.
				new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// DatePicker months count from 0, hence month + 1; for example, month 0
						// and day 7 give "-01-07" after the year.
						final String value = String.format("%d-%02d-%02d", year, month + 1, day);
						FormBody.Builder body = tokenBody();
						body.add("birthday", value);
						update(body, new Runnable() {
							public void run() {
								bean.setBirthday(value);
							}
						});
					}
				}, c.get(Calendar.YEAR) - 5, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		findViewById(R.id.lin_region).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new RegionDialog(context, new RegionDialog.OnRegionSelectListner() {
					@Override
					public void onSelect(final RegionBean regionBean) {
						// All three region ids are sent together. On success the bean gets the ids
						// and a display name of the province, city and zone names joined by
						// spaces.
						FormBody.Builder body = tokenBody();
						body.add("province_id", regionBean.getProvince().getId());
						body.add("city_id", regionBean.getCity().getId());
						body.add("zone_id", regionBean.getZone().getId());
						update(body, new Runnable() {
							public void run() {
								bean.setProvinceId(regionBean.getProvince().getId());
								bean.setCityId(regionBean.getCity().getId());
								bean.setZoneId(regionBean.getZone().getId());
								bean.setRegion(regionBean.getProvince().getName() + " " + regionBean.getCity().getName()
										+ " " + regionBean.getZone().getName());
							}
						});
					}
				}).show();
			}
		});
		load();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so a change made in UsernameUpdateUI shows when the user
		// comes back.
		username.setText(AuthenticationContext.getUserAuthentication().getUsername());
	}

	/**
	 * Callers add one changed field to these token params before passing the form to update.
	 */
	private FormBody.Builder tokenBody() {
		return AuthenticationContext.getUserAuthentication().getTokenBodyParams();
	}

	void showBean() {
		nickname.setText(bean.getNickname());
		// Gender codes "1" and "2" become the two labels; any other value, including null, shows
		// as blank.
		gender.setText("1".equals(bean.getGender()) ? "男" : "2".equals(bean.getGender()) ? "女" : "");
		birthday.setText(bean.getBirthday());
		region.setText(bean.getRegion());
	}

	/**
	 * 读取服务器上的资料
	 */
	void load() {
		final CustomProgressDialog dialog = new CustomProgressDialog(context, "加载中", R.anim.hei_loading);
		dialog.show();
		Http.post(context, INFO_URL, tokenBody(), new JsonDataInvoker() {
			@Override
			public void onError(Context ctx) {
				dialog.dismiss();
				super.onError(ctx);
			}

			@Override
			public void invoke(JSONObject result) throws JSONException {
				dialog.dismiss();
				// Only non-null fields overwrite the bean, so a field the server leaves out keeps
				// its cached value.
				if (CommonUtil.getProString(result, "nick_name") != null) {
					bean.setNickname(CommonUtil.getProString(result, "nick_name"));
				}
				if (CommonUtil.getProString(result, "gender") != null) {
					bean.setGender(CommonUtil.getProString(result, "gender"));
				}
				if (CommonUtil.getProString(result, "birthday") != null) {
					bean.setBirthday(CommonUtil.getProString(result, "birthday"));
				}
				if (CommonUtil.getProString(result, "region_name") != null) {
					bean.setRegion(CommonUtil.getProString(result, "region_name"));
				}
				String phone = CommonUtil.getProString(result, "phone_mob");
				if (phone != null && !phone.equals("")) {
					mobile.setText(phone);
				}
				// Saves the merged bean before redrawing from it.
				UserBean.init(context, bean);
				showBean();
			}
		});
	}

	/**
	 * 提交修改，成功后保存到 UserBean
	 */
	void update(FormBody.Builder body, final Runnable apply) {
		final CustomProgressDialog dialog = new CustomProgressDialog(context, "提交中", R.anim.hei_loading);
		dialog.show();
		Http.post(context, UPDATE_URL, body, new JsonDataInvoker() {
			@Override
			public void onError(Context ctx) {
				dialog.dismiss();
				super.onError(ctx);
			}

			@Override
			public void invoke(JSONObject result) throws JSONException {
				dialog.dismiss();
				// Only status "0" counts as failure and shows the server's msg; any other status,
				// or none at all, runs apply, saves and redraws.
				if ("0".equals(CommonUtil.getProString(result, "status"))) {
					ToastUtil.show(context, CommonUtil.getProString(result, "msg"), Toast.LENGTH_LONG);
					return;
				}
				// apply runs only after the server has accepted the edit, so the bean changes only
				// on success.
				apply.run();
				UserBean.init(context, bean);
				showBean();
				ToastUtil.show(context, "修改成功", Toast.LENGTH_SHORT);
			}
		});
	}
}
