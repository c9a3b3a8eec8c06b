/*
 * Shows a date calendar for booking one spec of a goods item. It takes the booking details from
 * the launching intent and first shows the calendar with today selected as a placeholder. It then
 * fetches that spec's dated items from the server and re-initialises the calendar from today to
 * one year ahead, with every returned date selected. Every call to init passes the same booking
 * fields through Specs, so those fields reach the calendar in both states. The screen closes
 * itself when the server returns no usable dates or when the last returned date has already
 * passed.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.OkHttpUtils;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.bean.PinTuanUserBean;
import com.fenlanix.hahaertong.bean.SpecBean;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.timessquare.CalendarPickerView;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.BeanCallBack;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SampleTimesSquareActivity extends Activity {
    private static final String TAG = "SampleTimesSquareActivity";
    private CalendarPickerView calendar;
    private AlertDialog theDialog;
    private CalendarPickerView dialogView;
    ArrayList<SpecBean> specBeans;
    String spec_id;
    String price;
    String title;
    String date;
    String place;
    String isyouhuiquan;
    String goods_id,adult_num,child_num;
    boolean isusr;
    String jifen = "";
    String txt_yearcard;
    PinTuanUserBean person;

    String response;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample_calendar_picker);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e), 0);
        CommonUtil.back(SampleTimesSquareActivity.this);

        // The placeholder range runs from one year back to one year ahead; the range is narrowed
        // to start today once the server data arrives.
        final Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        final Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        specBeans = new ArrayList<>();

        Intent mIntent = getIntent();
        spec_id = mIntent.getStringExtra("spec_id");
        price = mIntent.getStringExtra("price");
        goods_id = mIntent.getStringExtra("goodsId");
        txt_yearcard = mIntent.getStringExtra("txt_yearcard");
        title = mIntent.getStringExtra("title");
        isusr = mIntent.getBooleanExtra("isusr", false);
        date = mIntent.getStringExtra("date");
        place = mIntent.getStringExtra("place");
        isyouhuiquan = mIntent.getStringExtra("isyouhuiquan");
        adult_num = mIntent.getStringExtra("adult_num");
        child_num = mIntent.getStringExtra("child_num");
        jifen = mIntent.getStringExtra("jifencome");
        Bundle data = mIntent.getExtras();
        // The "person" extra must hold a PinTuanUserBean, because any other serializable type
        // makes this cast throw.
        person = (PinTuanUserBean) data.getSerializable("person");

        calendar = (CalendarPickerView) findViewById(R.id.calendar_view);

        // The null spec list and SINGLE mode show a placeholder with only today selected while the
        // request is still pending.
        calendar.init(null, lastYear.getTime(), nextYear.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(new Date()).
        Specs(price, spec_id, goods_id, txt_yearcard,isusr,title,date, place, adult_num, child_num, isyouhuiquan,jifen, person);


        // The progress dialog is dismissed in the error path, in the empty-result path and at the
        // end of the success path.
        final CustomProgressDialog dialog = new CustomProgressDialog(SampleTimesSquareActivity.this, "查询中", R.anim.hei_loading);
        dialog.show();
        OkHttpUtils.get("http://www.app.example/index.php?app=postinfo&act=get_itemlist&spec_id="+spec_id)
                .tag(this)
                .execute(new BeanCallBack<String>() {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        ToastUtil.show(SampleTimesSquareActivity.this, "网络中断，请稍后再试", Toast.LENGTH_LONG);
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(final String response, Call call, Response s) {
                        Gson gson = new Gson();
                        // The response must be a JSON array of SpecBean objects, and it replaces
                        // the empty list created in onCreate.
                        specBeans = gson.fromJson(response, new TypeToken<List<SpecBean>>(){}.getType());
                        final ArrayList<Date> dates = new ArrayList<>();
                        for(int i = 0;i  < specBeans.size();i ++) {
                            try {
                                // A date that fails to parse is only logged and skipped, so dates
                                // can end up shorter than specBeans.
                                dates.add(ConverToDate(specBeans.get(i).getDate()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (dates.isEmpty()) {
                            ToastUtil.show(SampleTimesSquareActivity.this,"当前套餐已结束",Toast.LENGTH_LONG);
                            dialog.dismiss();
                            finish();
                            return;
                        }
                        //最后日期
                        Date beginTime=dates.get(dates.size()-1);

                        // A parsed date is midnight at the start of that day, so by the time any
                        // part of the last day has begun the package already counts as ended.
                        if(new Date(System.currentTimeMillis()).getTime() > beginTime.getTime()){
                            ToastUtil.show(SampleTimesSquareActivity.this,"当前套餐已结束",Toast.LENGTH_LONG);
                            finish();
                        }
                        // The second init starts at the current moment and switches to MULTIPLE
                        // mode, so all available dates show as selected together.
                        calendar.init(specBeans, new Date(), nextYear.getTime()).inMode(CalendarPickerView.SelectionMode.MULTIPLE).withSelectedDates(dates).
                        Specs(price, spec_id, goods_id, txt_yearcard,isusr,title,date, place, adult_num, child_num, isyouhuiquan,jifen, person);
                        dialog.dismiss();
                    }
                });

    }

    /**
     * Parses the leading "yyyy-MM-dd" part of the string in the default time zone, and throws
     * ParseException when that prefix does not match. A new formatter is built on every call.
     */
    public static Date ConverToDate(String strDate) throws ParseException {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.parse(strDate);

    }

    /**
     * Before the platform handles a configuration change, the dialog's fixed dimensions are
     * released. They are fixed again only after the view has laid out at the new size, which is
     * why post is used rather than a direct call.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        final boolean wasDialogVisible = theDialog != null && theDialog.isShowing();
        if (wasDialogVisible) {
            dialogView.unfixDialogDimens();
        }
        super.onConfigurationChanged(newConfig);
        if (wasDialogVisible) {
            //noinspection ConstantConditions
            dialogView.post(new Runnable() {
                @Override public void run() {
                    dialogView.fixDialogDimens();
                }
            });
        }
    }

}
