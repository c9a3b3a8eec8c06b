/*
 * Shows a month calendar grid above a list of activities for one chosen day. The constructor
 * captures today's year, month and day. onCreate loads the list for today and, separately, fetches
 * per-day counts; only when the counts arrive is the grid built and the header's scroll factor
 * worked out from the row that today falls in. Horizontal flings move between the current month
 * and up to six months ahead by rebuilding the adapter. Tapping a day from today on stores it in
 * the static Constants fields and reloads the list through notifyData. The static jumpMonth and
 * jumpYear and the Constants selection outlive an instance and are reset in onDestroy.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.GetRequest;
import com.nineoldandroids.view.ViewHelper;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.QinZiHuoDongBaseadapter;
import com.fenlanix.hahaertong.clander.CalendarAdapter;
import com.fenlanix.hahaertong.clander.Constants;
import com.fenlanix.hahaertong.clander.ScrollableLayout;
import com.fenlanix.hahaertong.clander.SpecialCalendar;
import com.fenlanix.hahaertong.modle.CalendarModle;
import com.fenlanix.hahaertong.modle.QinZiHuoDongModle;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.BeanCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarActivity extends Activity implements GestureDetector.OnGestureListener {

    Activity context;
    /**
     * Filled from the counts response and handed to every CalendarAdapter; it stays null until
     * that response arrives.
     */
    ArrayList<CalendarModle> calendarModels;
    /**
     * The list that mAdapter wraps; notifyData replaces its contents in place so the adapter keeps
     * the same list.
     */
    ArrayList<QinZiHuoDongModle.Data> arrayList = new ArrayList<QinZiHuoDongModle.Data>();
    private ListView mListView;
    private ScrollableLayout mScrollLayout;
    private RelativeLayout mTopLayout;
    private QinZiHuoDongBaseadapter mAdapter;
    QinZiHuoDongModle modle = null;

    /**
     * Month names indexed 0 to 11, for months 1 to 12.
     */
    private static final String[] CHAINIESFIGURE2 = {"一", "二", "三", "四", "五",
            "六", "七", "八", "九", "十", "十一", "十二"};
    private GestureDetector gestureDetector = null;
    private CalendarAdapter calV = null;
    private GridView gridView = null;
    private TextView topText = null;
    private float location;

    /**
     * Static, so the shown month offset survives into a new instance until onDestroy resets it;
     * onFling keeps it between 0 and 6.
     */
    private static int jumpMonth = 0; // 每次滑动，增加或减去一个月,默认为0（即显示当前月）
    private static int jumpYear = 0;
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    private String currentDate = "";
    /**
     * currentLoction is the header scroll factor for today's row and selectLoction the factor for
     * the selected day's row; location is whichever one onScroll applies.
     */
    private float currentLoction = 1.0f;
    private float selectLoction = 1.0f;
    /**
     * Form sent by the next notifyData; it holds a single "date" field and is rebuilt before each
     * request.
     */
    FormBody.Builder body;

    // 无参构造函数
    public CalendarActivity() {
        Date date = new Date();
        // Formats the date without leading zeros, so splitting on "-" gives year, month and day as
        // plain integers; the same text is sent as the first "date".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");

        currentDate = sdf.format(date); // 当期日期
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar);
        context = this;
        CommonUtil.back(context);
        gestureDetector = new GestureDetector(this);

        mListView = (ListView) findViewById(R.id.list_calend);
        mAdapter = new QinZiHuoDongBaseadapter(arrayList, context);
        mListView.setAdapter(mAdapter);


        ((GetRequest) OkHttpUtils.get("http://www.sample-app.example/index.php?app=my_goods_count&act=get_goods_count&client_type=APP").tag(this)).execute(new BeanCallBack<String>() {
            @Override
            public void onSuccess(String s, Call call, Response response) {


                Gson gson = new Gson();

                calendarModels = gson.fromJson(s, new TypeToken<List<CalendarModle>>() {
                }.getType());

                gridView = (GridView) findViewById(R.id.gridview);

                SpecialCalendar sc = new SpecialCalendar();
                boolean isLeapyear = sc.isLeapYear(year_c); // 是否为闰年
                int daysOfMonth = sc.getDaysOfMonth(isLeapyear, month_c); // 某月的总天数
                int dayOfWeek = sc.getWeekdayOfMonth(year_c, month_c); // 某月第一天为星期几
                // progress becomes today's zero-based cell index, and daysOfMonth becomes the
                // number of cells used. dayOfWeek counts as leading cells, except that 7 counts as
                // none.
                int progress = day_c;
                if (dayOfWeek == 7) {
                    progress--;
                } else {
                    daysOfMonth += dayOfWeek;
                    progress += dayOfWeek - 1;
                }
                // Up to 35 cells means five rows with a scale of 0.25; more means six rows with
                // 0.2. The factor is (last row index minus today's row) times the scale. Example:
                // dayOfWeek 3 and day 10 give progress 12, so row 1. A 30-day month gives 33
                // cells, so the factor is (4-1)*0.25 = 0.75.
                if (daysOfMonth <= 35) {
                    Constants.scale = 0.25f;
                    currentLoction = (4 - progress / 7) * Constants.scale;
                } else {
                    Constants.scale = 0.2f;
                    currentLoction = (5 - progress / 7) * Constants.scale;
                }

                location = currentLoction;
                mTopLayout = (RelativeLayout) findViewById(R.id.rl_head);
                mScrollLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);
                mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {

                    @Override
                    public void onScroll(int currentY, int maxY) {
                        // The header moves by the scroll offset times location: a factor of 0
                        // keeps it still and 1 moves it with the full scroll.
                        ViewHelper.setTranslationY(mTopLayout, currentY
                                * location);
                    }
                });
                mScrollLayout.getHelper().setCurrentContainer(mListView);
                calV = new CalendarAdapter(context, getResources(), jumpMonth,
                        jumpYear, year_c, month_c, day_c, calendarModels);
                // addGridView runs before the adapter is set, because it picks location for the
                // shown month and installs the touch and tap listeners.
                addGridView();
                gridView.setAdapter(calV);
                topText = (TextView) findViewById(R.id.tv_month);
                addTextToTopTextView(topText);
            }
        });
        body = new FormBody.Builder();
        body.add("date", currentDate);
        notifyData();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        boolean ret = false;
        if (calV == null) {
            return false;
        }
        // A horizontal fling of more than 120 pixels changes month: leftward goes forward and
        // rightward goes back. A step that would leave 0 to 6 is undone. Any fling past the
        // threshold returns true even when the step was undone.
        if (e1.getX() - e2.getX() > 120) { // 像左滑动
            jumpMonth++; // 下一个月
            if (jumpMonth < 7) {
                upDateView();
            } else {
                jumpMonth--;
            }
            ret = true;
        } else if (e1.getX() - e2.getX() < -120) { // 向右滑动
            jumpMonth--;
            if (jumpMonth >= 0) {
                upDateView();
            } else {
                jumpMonth++;
            }
            ret = true;
        }
        return ret;
    }

    /**
     * The month offset is passed to the adapter's constructor, so changing month needs a new
     * adapter, not a notify.
     */
    private void upDateView() {

        addGridView();

        calV = new CalendarAdapter(context, getResources(), jumpMonth,
                jumpYear, year_c, month_c, day_c, calendarModels);
        gridView.setAdapter(calV);
        addTextToTopTextView(topText);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches on the activity go to the gesture detector; touches on the grid are routed there
        // by addGridView.
        return this.gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    // 设置头部的“某月活动”字样
    public void addTextToTopTextView(TextView view) {
        // getShowMonth is parsed as 1 to 12 and shifted to index the names array.
        view.setText(CHAINIESFIGURE2[Integer.parseInt(calV.getShowMonth()) - 1]
                + "月活动");
    }

    /**
     * 更新头部位移，并设置日历格子的触摸与点击监听
     */
    private void addGridView() {

        // The current month uses today's row factor and other months use 1. If the shown month
        // equals the stored selected month, the selection's factor wins. The month wraps: month 11
        // with jumpMonth 3 gives (13 % 12) + 1 = 2.
        if (jumpMonth == 0) {
            location = currentLoction;
        } else {
            location = 1;
        }
        if (("" + ((jumpMonth + month_c - 1) % 12 + 1)).equals(Constants.zMonth)) {
            location = selectLoction;
        }
        Log.d("location", "location == " + location+ "   currentLoction == " + currentLoction  );
        // Sends grid touches to the gesture detector, so flings work over the grid as well.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return CalendarActivity.this.gestureDetector.onTouchEvent(event);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                int startPosition = calV.getStartPositon();
                int endPosition = calV.getEndPosition();
                // The shown factor is kept so it can be restored whenever the tap is ignored.
                float shownLocation = location;
                location = (float) ((5 - position / 7) * 0.2);
                // Only taps with a position from startPosition - 7 up to endPosition - 7 are
                // handled; any other tap restores the previous factor.
                if (startPosition <= position + 7 && position <= endPosition - 7) {
                    // The text before the first "." of the clicked cell's date is taken as the day
                    // number.
                    String scheduleDay = calV.getDateByClickItem(position).split(
                            "\\.")[0]; // 这一天的阳历
                    String scheduleYear = calV.getShowYear();
                    String scheduleMonth = calV.getShowMonth();
                    int Months = Integer.parseInt(scheduleMonth);
                    int days = Integer.parseInt(scheduleDay);
                    // A day earlier than today in today's month is ignored; only the month number
                    // is compared, not the year.
                    if (Months == month_c && days < day_c) {
                        location = shownLocation;
                        return;
                    }

                    // The selection goes into static Constants, where addGridView compares zMonth
                    // when choosing the factor.
                    Constants.zYear = scheduleYear;
                    Constants.zMonth = scheduleMonth;
                    Constants.zDay = scheduleDay;
                    // The factor is recomputed with the scale for the month's row count. Example:
                    // position 15 with scale 0.25 gives (4-2)*0.25 = 0.5.
                    if (Constants.scale == 0.2f) {
                        location = (5 - position / 7) * Constants.scale;
                    } else {
                        location = (4 - position / 7) * Constants.scale;
                    }

                    selectLoction = location;

                    mScrollLayout.scrollTo(0, 1000);
                    calV.notifyDataSetChanged();
                    // A fresh form carries the tapped day as year-month-day, built from the
                    // adapter's strings, into the list request.
                    body = new FormBody.Builder();
                    body.add("date", scheduleYear + "-" + scheduleMonth + "-"
                            + scheduleDay);
                    notifyData();

                } else {
                    location = shownLocation;
                }
            }
        });
    }


    private void notifyData() {
        // A loading dialog is shown for each request and dismissed in both the error and success
        // callbacks.
        final CustomProgressDialog dialog = new CustomProgressDialog(context, "加载中", R.anim.hei_loading);

        dialog.show();
        Http.post(context, "http://www.sample-app.example/index.php?app=my_goods_count&act=get_activity_day&client_type=APP", body, new JsonDataInvoker() {
            @Override
            public void onError(Context context) {
                ToastUtil.show(context, "网络中断，请稍后再试", 1);
                dialog.dismiss();
            }

            @Override
            public void invoke(JSONObject result) throws JSONException {
                // Dismissed before parsing, so a parse failure does not leave the dialog open.
                dialog.dismiss();
                Gson gson = new Gson();

                // Parses the whole reply into QinZiHuoDongModle. Its data list replaces the
                // contents of arrayList, the list the adapter already holds, before the adapter is
                // notified.
                modle = gson.fromJson(result.toString(), QinZiHuoDongModle.class);
                arrayList.clear();
                arrayList.addAll(modle.getData());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static selection and month offsets so the next opening starts on the current
        // month with no day chosen.
        Constants.zYear = "";
        Constants.zMonth = "";
        Constants.zDay = "";
        jumpMonth = 0;
        jumpYear = 0;
    }
}
