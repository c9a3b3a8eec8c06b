/*
 * Shows a month grid of events above a list of one day's activities, both fetched from a web
 * service. When the activity is created, the fragment styles the status bar and requests the
 * calendar marks. When those marks arrive, it builds a CalendarAdapter for the grid and works out
 * how far the header should follow the list's scroll. At the same time it posts today's date to
 * fetch that day's activity list. Arrow taps and horizontal flings move the static month offset
 * within 0..6 and rebuild the grid, while tapping a day stores the choice in the shared Constants
 * fields and fetches that day's list. The month offset and the Constants selection outlive the
 * instance and are cleared only in onDestroy.
 */
package com.fenlanix.hahaertong.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.nineoldandroids.view.ViewHelper;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.QinZiHuoDongBaseadapter;
import com.fenlanix.hahaertong.clander.CalendarAdapter;
import com.fenlanix.hahaertong.clander.Constants;
import com.fenlanix.hahaertong.clander.ScrollableLayout;
import com.fenlanix.hahaertong.clander.SpecialCalendar;
import com.fenlanix.hahaertong.modle.CalendarModle;
import com.fenlanix.hahaertong.modle.QinZiHuoDongModle;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.BeanCallBack;
import com.fenlanix.lgc.view.ToolUitl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * The fragment is its own GestureDetector listener; only onFling acts, while the other callbacks
 * do nothing or return false so the grid keeps its normal tap handling.
 */
public class CalendarFragment extends Fragment implements GestureDetector.OnGestureListener {
    private GestureDetector gestureDetector = null;
    /**
     * Static, so the month offset is shared by every instance and kept when the fragment is
     * recreated; the arrow and fling handlers keep it within 0..6, the current month and the six
     * after it, and onDestroy resets it.
     */
    private static int jumpMonth = 0; //每次滑动，增加或减去一个月,默认为0（即显示当前月）
    /**
     * Passed to every CalendarAdapter; nothing in this class changes it except the reset to 0 in
     * onDestroy.
     */
    private static int jumpYear = 0; //年份偏移,默认为0(即当前年)
    private CalendarAdapter calV = null;
    private GridView gridView = null;
    private TextView topText = null;
    /**
     * Today's year, month and day, set once in the constructor; every adapter is built from them,
     * and month_c and day_c also decide which days can be tapped.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    private String currentDate = "";
    /**
     * Chinese month names indexed by month minus one, so the adapter's shown month must be 1..12.
     */
    private static final String[] CHAINIESFIGURE2 = {"一", "二", "三", "四", "五", "六", "七", "八",
            "九", "十", "十一", "十二"};
    /**
     * Backing list handed to mAdapter; notifyData clears and refills it in place so the adapter
     * keeps the same reference.
     */
    ArrayList<QinZiHuoDongModle.Data> arrayList = new ArrayList<>();
    private QinZiHuoDongBaseadapter mAdapter;
    private ListView mListView;
    QinZiHuoDongModle modle = null;
    private RelativeLayout rel_duanwang;

    ImageView shang;
    ImageView xia;
    /**
     * Form body for the next notifyData call; it must be set before each call because notifyData
     * only builds whatever is stored here.
     */
    FormBody.Builder body;

    private ScrollableLayout mScrollLayout;
    private RelativeLayout mTopLayout;
    /**
     * Fraction of the scroll offset applied to the header's translation; currentLoction holds the
     * value for today's row and selectLoction the value for the last tapped row, both starting at
     * 1.
     */
    private float location;
    private float currentLoction = 1;
    private float selectLoction = 1;

    /**
     * Calendar marks from the first request; null until that response arrives, then handed to
     * every CalendarAdapter.
     */
    ArrayList<CalendarModle> ss;

    public CalendarFragment() {
        Date date = new Date();
        // The pattern has no zero padding, so month 3 is written as 3, not 03; splitting on '-'
        // yields year, month and day, each parsed to int.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date); //当期日期
        year_c = Integer.parseInt(currentDate.split("-")[0]);//当期年份
        month_c = Integer.parseInt(currentDate.split("-")[1]);//当期月份
        day_c = Integer.parseInt(currentDate.split("-")[2]);//当期天
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.calendar, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Window flags belong to the activity rather than to this fragment, so the status bar
        // styling is reapplied each time the fragment is shown again, mirroring the block in
        // onActivityCreated.
        if (!hidden) {
            RelativeLayout lrl_top = (RelativeLayout) getView().findViewById(R.id.lrl_top);
            View view_st = getView().findViewById(R.id.view_st);
            // On API 21+ content is laid out under a coloured status bar and lrl_top is pushed
            // down by the bar's height; on 19 and 20 the bar is made translucent and view_st is
            // shown instead; below 19 nothing changes.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getActivity().getWindow();
//				 clear FLAG_TRANSLUCENT_STATUS flag:
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
//				 add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
//				 finally change the color
                window.setStatusBarColor(getResources().getColor(R.color.daohanglan_e));
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) lrl_top.getLayoutParams();
                linearParams.setMargins(0, ToolUitl.getStatusBarHeight(getActivity()), 0, 0);
                lrl_top.setLayoutParams(linearParams);
            } else if (Build.VERSION.SDK_INT >= 19) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                view_st.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RelativeLayout lrl_top = (RelativeLayout) getView().findViewById(R.id.lrl_top);
        View view_st = getView().findViewById(R.id.view_st);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getActivity().getWindow();
//				 clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
//				 add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
//				 finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.daohanglan_e));
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) lrl_top.getLayoutParams();
            linearParams.setMargins(0, ToolUitl.getStatusBarHeight(getActivity()), 0, 0);
            lrl_top.setLayoutParams(linearParams);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            view_st.setVisibility(View.VISIBLE);
        }
        // Exists before any grid does; addGridView routes the grid's touches to it, which is how
        // flings reach onFling.
        gestureDetector = new GestureDetector(this);
        mListView = (ListView) getView().findViewById(R.id.list_calend);
        rel_duanwang = (RelativeLayout) getView().findViewById(R.id.rel_duanwang);
        mAdapter = new QinZiHuoDongBaseadapter(arrayList, getActivity());
        mListView.setAdapter(mAdapter);
        ImageView topview = (ImageView) this.getView().findViewById(R.id.top);
        ToolUitl.setTopView(topview,
                mListView,
                4);

        ((GetRequest) OkHttpUtils.get("http://www.kids-events.example/index.php?app=my_goods_count&act=get_goods_count&client_type=APP").tag(this))
                .execute(new BeanCallBack<String>() {
                    @Override
                    public void onSuccess(String o, Call call, Response response) {
                        // The response can arrive after the view is gone, and without this return
                        // the findViewById calls would run on null.
                        if (getView() == null) {
                            return;
                        }
                        Gson gson = new Gson();
                        // Parsed through a TypeToken so Gson knows the element type is
                        // CalendarModle.
                        ss = gson.fromJson(o, new TypeToken<List<CalendarModle>>() {
                        }.getType());

                        gridView = (GridView) getView().findViewById(R.id.gridview);
                        SpecialCalendar calendar = new SpecialCalendar();
                        boolean isLeapyear = calendar.isLeapYear(year_c);             //是否为闰年
                        int daysOfMonth = calendar.getDaysOfMonth(isLeapyear, month_c);//某月的总天数
                        int dayOfweek = calendar.getWeekdayOfMonth(year_c, month_c);   //某月第一天为星期几
                        int dayOfDate = day_c;
                        // A first weekday of 7 adds no leading cells. Otherwise daysOfMonth counts
                        // the cells including the lead-in, and dayOfDate becomes today's index.
                        // Example: first weekday 3 and day 15 give dayOfDate 17, which is row 17/7
                        // = 2.
                        if (dayOfweek != 7) {
                            daysOfMonth += dayOfweek;
                            dayOfDate += dayOfweek - 1;
                        } else {
                            dayOfDate--;
                        }
                        // Up to 35 cells fill five rows, so the scale is 1/4 and rows 0..4 map to
                        // 1.0 down to 0; six rows use 1/5 so rows 0..5 map the same way.
                        // Continuing the example with a 30-day month: 33 cells, scale 0.25,
                        // currentLoction (4-2)*0.25 = 0.5.
                        if (daysOfMonth <= 35) {
                            Constants.scale = (float) 0.25;
                            currentLoction = (4 - (dayOfDate / 7)) * Constants.scale;
                        } else {
                            Constants.scale = (float) 0.2;
                            currentLoction = (5 - (dayOfDate / 7)) * Constants.scale;
                        }
                        location = currentLoction;
                        mTopLayout = (RelativeLayout) getView().findViewById(R.id.rl_head);
                        mScrollLayout = (ScrollableLayout) getView().findViewById(R.id.scrollableLayout);
                        mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
                            @Override
                            public void onScroll(int currentY, int maxY) {
                                // The header moves by currentY times the current fraction, so with
                                // row 0 it follows the scroll fully and with the last row it stays
                                // put.
                                ViewHelper.setTranslationY(mTopLayout, currentY * location);
                            }
                        });
                        mScrollLayout.getHelper().setCurrentContainer(mListView);

                        calV = new CalendarAdapter(getActivity(), getResources(), jumpMonth, jumpYear, year_c,
                                month_c, day_c,ss);
                        // Runs before setAdapter so location matches the shown month and the touch
                        // and click listeners are attached.
                        addGridView();
                        gridView.setAdapter(calV);
                        topText = (TextView) getView().findViewById(R.id.tv_month);

                        addTextToTopTextView(topText); //移动到上一个月或下一个月的时候，更新当前月份
                    }

                });

        // Second request, sent without waiting for the first: today's activities.
        body = new FormBody.Builder();
        body.add("date", currentDate);
        notifyData();


        xia = (ImageView) getView().findViewById(R.id.xia);
        shang = (ImageView) getView().findViewById(R.id.shang);

        shang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrement first and undo if it drops below 0, so the offset never goes before
                // the current month.
                jumpMonth--; //上一个月

                if (jumpMonth >= 0) {
                    upDateView();
                } else {
                    jumpMonth++;
                }

            }
        });
        xia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern upward: an offset of 7 is undone, so six months ahead is the last
                // month shown.
                jumpMonth++; //下一个月

                if (jumpMonth < 7) {
                    upDateView();
                } else {
                    jumpMonth--;
                }
            }
        });

    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false lets the grid's touch listener pass the event on, so the GridView still
        // handles taps and item clicks.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // A drag of more than 120 px to the left (start x minus end x) means next month, and more
        // than 120 px to the right means previous month; returning true consumes the fling.
        if (e1.getX() - e2.getX() > 120) { //像左滑动
            jumpMonth++; //下一个月

            if (jumpMonth < 7) {
                upDateView();
            } else {
                jumpMonth--;
            }

            return true;

        } else if (e1.getX() - e2.getX() < -120) { //向右滑动
            jumpMonth--; //上一个月

            if (jumpMonth >= 0) {
                upDateView();
            } else {
                jumpMonth++;
            }

            return true;
        }

        // Smaller horizontal moves are left to the grid.
        return false;
    }

    /**
     * Builds a new adapter for the current jumpMonth instead of updating the old one; does nothing
     * until the first calendar response has set gridView.
     */
    private void upDateView() {
        if (gridView == null) {
            return;
        }
        addGridView();
        calV = new CalendarAdapter(getActivity(), getResources(), jumpMonth, jumpYear, year_c, month_c, day_c,ss);
        gridView.setAdapter(calV);
        addTextToTopTextView(topText);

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

    /**
     * Fragment has no touch callback, so this runs only if another class calls it; it needs
     * gestureDetector, which exists once onActivityCreated has run.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }

    /**
     * 移动到上一个月或下一个月的时候，更新当前月份
     */
    public void addTextToTopTextView(TextView view) {

        // Offset 0 greys the previous arrow and offset 6 greys the next arrow; any other offset
        // restores both, which also clears a grey arrow after moving away from an end.
        if (jumpMonth == 0) {
            shang.setImageResource(R.drawable.rili_shangyue_hui);
        } else if (jumpMonth == 6) {
            xia.setImageResource(R.drawable.rili_xiayue_hui);
        } else {
            xia.setImageResource(R.drawable.rili_xiayue);
            shang.setImageResource(R.drawable.rili_shangyue);
        }

        // getShowMonth must be a number 1..12; for example 3 selects the third entry of the month
        // names.
        view.setText(CHAINIESFIGURE2[Integer.parseInt(calV.getShowMonth()) - 1] + "月活动");
        view.setTextColor(Color.parseColor("#222222"));
    }

    /**
     * 设置gridView的手势和点击监听
     */
    private void addGridView() {
        // Picks the header fraction for the month about to be shown: today's row for the current
        // month, 1 for any other month, or the tapped row when the selection lies in this month.
        if (jumpMonth == 0) {
            location = currentLoction;
        } else {
            location = 1;
        }
        // Computes the shown month, wrapping past 12: month_c 11 with jumpMonth 3 gives (13 % 12)
        // + 1 = 2, which is compared as text with the stored selected month.
        if ((((jumpMonth + month_c - 1) % 12 + 1) + "").equals(Constants.zMonth)) {
            location = selectLoction;
        }
        Log.d("location", "location == " + location + "   currentLoction == " + currentLoction);
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                //点击item，更新日历位置
                int startPosition = calV.getStartPositon();
                int endPosition = calV.getEndPosition();

                // Keeps the current fraction so that rejected taps can restore it; the provisional
                // value on the next line is always either replaced or restored.
                float shownLocation = location;
                location = (float) ((5 - (position / 7)) * 0.2);

                // Only positions from startPosition - 7 through endPosition - 7 are accepted; a
                // tap outside that range changes nothing.
                if (startPosition <= position + 7 && position <= endPosition - 7) {
                    // The item's date text is cut at the first dot, and the part before it is
                    // parsed as the day number.
                    String scheduleDay = calV.getDateByClickItem(position).split("\\.")[0];    //这一天的阳历
                    String scheduleYear = calV.getShowYear();    //选择的年份
                    String scheduleMonth = calV.getShowMonth();  //选择的月份
                    int Months = Integer.parseInt(scheduleMonth);
                    int days = Integer.parseInt(scheduleDay);

                    // In the current month, a day earlier than today is ignored and the fraction
                    // is restored.
                    if (Months == month_c && days < day_c) {
                        //当月已过去的日期不可点击
                        location = shownLocation;
                    } else {
                        // The selection goes into static Constants fields, which addGridView reads
                        // and which last until onDestroy.
                        Constants.zYear = scheduleYear;
                        Constants.zMonth = scheduleMonth;
                        Constants.zDay = scheduleDay;

                        // Same row-to-fraction rule as the first load: in a six-row month,
                        // position 20 is row 2, giving (5-2)*0.2 = 0.6.
                        if (Constants.scale == (float) 0.2) {
                            location = (5 - (position / 7)) * Constants.scale;
                        } else {
                            location = (4 - (position / 7)) * Constants.scale;
                        }

                        selectLoction = location;
                        mScrollLayout.scrollTo(0, 1000);
                        // Rebinds the grid's cells after the selection changes, before the tapped
                        // day's activities are fetched.
                        calV.notifyDataSetChanged();

                        // A fresh builder replaces the old body, so only the tapped date is
                        // posted.
                        body = new FormBody.Builder();
                        body.add("date", scheduleYear + "-" + scheduleMonth + "-" + scheduleDay);
                        notifyData();
                    }
                } else {
                    location = shownLocation;
                }

            }

        });
    }

    /**
     * Shows the no-network layer when is_no is true and hides it otherwise. Each call also sets
     * its click handler, which repeats the whole first load: the calendar request and then today's
     * activity request.
     */
    private void is_duanwang(boolean is_no) {
        if (is_no) {
            rel_duanwang.setVisibility(View.VISIBLE);
        } else {
            rel_duanwang.setVisibility(View.GONE);
        }
        rel_duanwang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GetRequest) OkHttpUtils.get("http://www.kids-events.example/index.php?app=my_goods_count&act=get_goods_count&client_type=APP").tag(this))
                        .execute(new BeanCallBack<String>() {
                            @Override
                            public void onSuccess(String o, Call call, Response response) {
                                if (getView() == null) {
                                    return;
                                }
                                Gson gson = new Gson();
                                ss = gson.fromJson(o, new TypeToken<List<CalendarModle>>() {
                                }.getType());

                                gridView = (GridView) getView().findViewById(R.id.gridview);
                                SpecialCalendar calendar = new SpecialCalendar();
                                boolean isLeapyear = calendar.isLeapYear(year_c);             //是否为闰年
                                int daysOfMonth = calendar.getDaysOfMonth(isLeapyear, month_c);//某月的总天数
                                int dayOfweek = calendar.getWeekdayOfMonth(year_c, month_c);   //某月第一天为星期几
                                int dayOfDate = day_c;
                                if (dayOfweek != 7) {
                                    daysOfMonth += dayOfweek;
                                    dayOfDate += dayOfweek - 1;
                                } else {
                                    dayOfDate--;
                                }
                                if (daysOfMonth <= 35) {
                                    Constants.scale = (float) 0.25;
                                    currentLoction = (4 - (dayOfDate / 7)) * Constants.scale;
                                } else {
                                    Constants.scale = (float) 0.2;
                                    currentLoction = (5 - (dayOfDate / 7)) * Constants.scale;
                                }
                                location = currentLoction;
                                mTopLayout = (RelativeLayout) getView().findViewById(R.id.rl_head);
                                mScrollLayout = (ScrollableLayout) getView().findViewById(R.id.scrollableLayout);
                                mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
                                    @Override
                                    public void onScroll(int currentY, int maxY) {
                                        ViewHelper.setTranslationY(mTopLayout, currentY * location);
                                    }
                                });
                                mScrollLayout.getHelper().setCurrentContainer(mListView);

                                calV = new CalendarAdapter(getActivity(), getResources(), jumpMonth, jumpYear, year_c,
                                        month_c, day_c,ss);
                                addGridView();
                                gridView.setAdapter(calV);
                                topText = (TextView) getView().findViewById(R.id.tv_month);

                                addTextToTopTextView(topText); //移动到上一个月或下一个月的时候，更新当前月份
                            }
                        });
                // The retry posts today's date, not any day picked earlier.
                body = new FormBody.Builder();
                body.add("date", currentDate);
                notifyData();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the shared selection and month offsets so the next instance opens on the current
        // month with nothing selected.
        Constants.zYear = "";
        Constants.zMonth = "";
        Constants.zDay = "";
        jumpMonth = 0;
        jumpYear = 0;
    }

    private void notifyData() {
        // Each call creates its own loading dialog, and both callbacks dismiss it.
        CustomProgressDialog dialog = new CustomProgressDialog(getActivity(), "加载中",
                R.anim.hei_loading);
        dialog.show();

        ((PostRequest) OkHttpUtils.post("http://www.kids-events.example/index.php?app=my_goods_count&act=get_activity_day&client_type=APP")
                .requestBody(body.build()))
                .execute(new BeanCallBack<String>() {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A network or server failure shows the retry layer and a long toast.
                        is_duanwang(true);
                        dialog.dismiss();
                        ToastUtil.show(getActivity(), "网络中断，请稍后再试", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(String o, Call call, Response response) {
                        is_duanwang(false);
                        Gson gson = new Gson();
                        modle = gson.fromJson(o, QinZiHuoDongModle.class);

                        // Replaces the list contents in place and then notifies the adapter; an
                        // empty data list leaves the list empty.
                        arrayList.clear();
                        arrayList.addAll(modle.getData());
                        mAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }

                });
    }
}
