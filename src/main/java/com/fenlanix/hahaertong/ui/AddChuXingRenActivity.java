/*
 * Form for adding or editing a person, with name, sex, type, birth date and card number, which it
 * posts to a server endpoint along with the user's token parameters. A "user_id" extra switches to
 * edit mode: fields are prefilled and "childs_id" is sent with the post. Sex and type are both
 * picked from one shared full-screen popup list, which initData rebuilds according to leixing;
 * sex_txt holds the highlighted label until the save icon copies it into the form. Typing an
 * 18-character card number fills the birth date and sex, and isfrist lets only one post be pending
 * at a time.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.PickerAdapter;
import com.fenlanix.hahaertong.modle.Pickers;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AddChuXingRenActivity extends Activity {
    PickerAdapter pickeradapter;
    LinearLayout sex, type;
    TextView sexgroup, txt_type, birthday, txt_title;
    EditText eit_name, eit_num;
    PopupWindow window;
    View pickers;
    /**
     * Popup mode: 0 edits the sex field and 1 edits the type field; set by the two row click
     * handlers and read by initData and the save icon.
     */
    int leixing;
    private ArrayList<Pickers> list;
    private String[] name;
    /**
     * Label currently highlighted in the popup, used for both modes despite its name.
     */
    String sex_txt = null;
    private String[] id;
    private ListView pickerscrlllview;
    Activity context;
    Intent intent;
    /**
     * True while no post is pending; cleared just before Http.post and set back to true in the
     * reply callback.
     */
    boolean isfrist = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.addchuxingren_activity);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e), 0);
        context = this;
        CommonUtil.back(this);
        // Inflated before init() because init() looks up the popup's ListView inside this layout.
        pickers = LayoutInflater.from(context).inflate(
                R.layout.picker_layout, null);
        ImageView img_cancel = (ImageView) pickers
                .findViewById(R.id.img_cancel);
        ImageView img_save = (ImageView) pickers.findViewById(R.id.img_save);
        init();

        intent = getIntent();
        // A "user_id" extra marks edit mode; the same check later adds "childs_id" to the request.
        if (intent.getStringExtra("user_id") != null) {
            txt_title.setText("编辑出行人");
            eit_name.setText(intent.getStringExtra("child_name"));
            sexgroup.setText(intent.getStringExtra("sex"));
            txt_type.setText(intent.getStringExtra("type"));
            birthday.setText(intent.getStringExtra("birth"));
            eit_num.setText(intent.getStringExtra("card_num"));
        }

        eit_num.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Autofill runs only at exactly 18 characters: characters 6 to 13 give the date
                // and character 16 gives the sex. For example, "19900101" at positions 6 to 13 and
                // '3' at 16 give "1990-01-01" and male.
                if (s.length() == 18) {
                    String se = s.toString().substring(16, 17);
                    // An 'x' or 'X' in the sex position shows an error toast and fills nothing.
                    if (se.equals("x") || se.equals("X")) {
                        ToastUtil.show(context, "请输入正确的身份证号码", Toast.LENGTH_LONG);

                    } else {

                        int sex = Integer.parseInt(se);
                        String birth = s.toString().substring(6, 10) + "-"
                                + s.toString().substring(10, 12) + "-"
                                + s.toString().substring(12, 14);
                        birthday.setText(birth);
                        // Even digit gives female, odd gives male.
                        if (sex % 2 == 0) {
                            sexgroup.setText("女");
                        } else {
                            sexgroup.setText("男");
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        list = new ArrayList<>();
        pickeradapter = new PickerAdapter(context, list);
        pickerscrlllview.setAdapter(pickeradapter);

        // The popup covers the whole screen, so taps beside the visible panel still land on it and
        // are handled by the touch listener below.
        window = new PopupWindow(pickers, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        //必须有这句才能点击外部消失！
        ColorDrawable cd = new ColorDrawable(0);
        window.setBackgroundDrawable(cd);

        pickers.findViewById(R.id.lrlt).setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Dismisses the popup when a touch falls outside the inner panel's
                        // on-screen rectangle; returns false so the touch still reaches other
                        // handlers.
                        int[] location = new int[2];
                        LinearLayout view = (LinearLayout) pickers.findViewById(R.id.lrl);
                        view.getLocationOnScreen(location);
                        int x = location[0];
                        int y = location[1];
                        if (event.getRawX() < x || event.getRawX() > (x + view.getWidth()) || event.getRawY() < y
                                || event.getRawY() > (y + view.getHeight())) {
                            window.dismiss();
                        }
                        return false;
                    }
                });
        img_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Cancel closes the popup without copying the highlighted label into the form.
                window.dismiss();

            }
        });
        img_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Save writes sex_txt into whichever field leixing targets.
                if (leixing == 0) {
                    sexgroup.setText(sex_txt);
                } else {
                    txt_type.setText(sex_txt);
                }
                window.dismiss();
            }
        });
        sex.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Must be set before initData, which chooses the labels from it.
                leixing = 0;
                initData();
                window.showAtLocation(sex, Gravity.CENTER, 0, 0);
            }
        });
        type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                leixing = 1;
                initData();

                window.showAtLocation(type, Gravity.CENTER, 0, 0);
            }
        });

        View b = findViewById(R.id.birthdayItem);
        pickerscrlllview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Single selection: every flag is cleared, then the tapped row is marked; the form
                // itself changes only when save is pressed.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setXuanZhong(false);
                }
                list.get(position).setXuanZhong(true);
                sex_txt = list.get(position).getShowConetnt();
                pickeradapter.notifyDataSetChanged();

            }
        });

        findViewById(R.id.btn_post).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String addname = eit_name.getText().toString().trim();
                        // Checks run in order name, sex, type, stopping at the first failure; sex
                        // and type are compared with their placeholder prompts, and the birth date
                        // and card number are not checked.
                        if (addname.equals("") || addname == null) {
                            ToastUtil.show(context, "请填写姓名",
                                    Toast.LENGTH_LONG);
                            return;
                        }
                        String addsex = sexgroup.getText().toString().trim();
                        if (addsex.equals("点击选择性别") || addsex == null) {
                            ToastUtil.show(context, "请选择性别",
                                    Toast.LENGTH_LONG);
                            return;
                        }
                        String addtype = txt_type.getText().toString().trim();
                        if (addtype.equals("点击选择身份类型") || addtype == null) {
                            ToastUtil.show(context, "请选择类型",
                                    Toast.LENGTH_LONG);
                            return;
                        }
                        String addbirthday = birthday.getText().toString()
                                .trim();
                        String addnum = eit_num.getText().toString().trim();
                        // Sex is sent as a code, "1" for male and "2" for anything else.
                        if (addsex.equals("男")) {
                            addsex = "1";
                        } else {
                            addsex = "2";
                        }
                        // The request body starts from the authentication token parameters, and
                        // the form fields are appended after them.
                        FormBody.Builder body = AuthenticationContext.getUserAuthentication().getTokenBodyParams();
                        body.add("child_name", addname);
                        body.add("sex", addsex);
                        body.add("type", addtype);
                        body.add("birth", addbirthday);
                        body.add("card_num", addnum);
                        body.add("user_id", AuthenticationContext.getUserAuthentication().getUserId());
                        if (intent.getStringExtra("user_id") != null) {
                            body.add("childs_id", intent.getStringExtra("childs_id"));
                        }
                        // Taps made while a post is pending are ignored.
                        if (isfrist) {
                            isfrist = false;
                            Http.post(context,
                                    "http://www.shop.example/index.php?app=shop_api&act=app_add_child&client_type=APP",
                                    body,
                                    new JsonDataInvoker() {
                                        @Override
                                        public void invoke(JSONObject result) throws JSONException {
                                            // The server's "errorinfo" text is shown whatever the
                                            // outcome.
                                            ToastUtil.show(AddChuXingRenActivity.this,
                                                    result.get("errorinfo")
                                                            .toString(),
                                                    Toast.LENGTH_LONG);
                                            isfrist = true;
                                            // When "error" is "1" the screen returns result code
                                            // 102 and closes; any other value leaves the form open
                                            // for another try.
                                            if (result.get("error")
                                                    .toString()
                                                    .equals("1")) {
                                                setResult(102);
                                                finish();
                                            }

                                        }
                                    });
                        }

                    }
                });
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showDatePicker();
            }
        });
    }

    /**
     * Rebuilds the shared list for the current leixing, pairing ids "1" and "2" with two labels.
     * The first item is preselected and stored in sex_txt, so pressing save without tapping a row
     * stores the first label; for example, leixing 1 preselects "大人".
     */
    private void initData() {

        list.clear();
        id = new String[]{"1", "2"};
        if (leixing == 0) {
            name = new String[]{"男", "女",};
        } else {
            name = new String[]{"大人", "儿童",};
        }
        for (int i = 0; i < name.length; i++) {
            list.add(new Pickers(name[i], id[i]));

        }
        sex_txt = list.get(0).getShowConetnt();
        list.get(0).setXuanZhong(true);
        pickeradapter.notifyDataSetChanged();
    }

    /**
     * Binds the form views and the popup's ListView; it needs setContentView and the inflated
     * picker layout to be done first.
     */
    private void init() {
        eit_num = (EditText) findViewById(R.id.eit_num);
        eit_name = (EditText) findViewById(R.id.eit_name);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_type = (TextView) findViewById(R.id.txt_type);
        sexgroup = (TextView) findViewById(R.id.sexgroup);
        sex = (LinearLayout) findViewById(R.id.sex);
        type = (LinearLayout) findViewById(R.id.type);

        pickerscrlllview = (ListView) pickers
                .findViewById(R.id.pickerscrlllview);
        birthday = (TextView) findViewById(R.id.birthday);

    }

    /**
     * Opens a date picker set to today, unless the birthday field holds a date in yyyy-MM-dd form.
     * For example, "2015-06-09" opens at year 2015, month index 5 and day 9, because Calendar
     * months count from zero.
     */
    public void showDatePicker() {
        Calendar caladar = Calendar.getInstance();
        int iYear = caladar.get(Calendar.YEAR);
        int iMonth = caladar.get(Calendar.MONTH);
        int iDay = caladar.get(Calendar.DAY_OF_MONTH);
        String ss = birthday.getText().toString().trim();
        if ((ss != null) && (!ss.equals("点击选择出生日期"))) {
            try {
                // 将已有的出生日期默认显示在时间框
                iYear = Integer.parseInt(ss.substring(0, 4));
                iMonth = Integer.parseInt(ss.substring(5, 7)) - 1;
                iDay = Integer.parseInt(ss.substring(8, 10));
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                iYear = caladar.get(Calendar.YEAR);
                iMonth = caladar.get(Calendar.MONTH);
                iDay = caladar.get(Calendar.DAY_OF_MONTH);
                ToastUtil.show(context, "请输入正确的出生日期", Toast.LENGTH_SHORT);

            }

        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                StringBuffer sb = new StringBuffer();
                // Adds 1 back to the zero-based month and zero-pads the month and day, so year
                // 2015, month 5 and day 9 give "2015-06-09". This is the same layout the
                // card-number autofill writes and this method parses.
                sb.append(String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
                birthday.setText(sb.toString());
            }
        }, iYear, iMonth, iDay);

        datePickerDialog.show();
    }

}
