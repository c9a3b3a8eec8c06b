/*
 * Shows one voice activity from the VoiceActivityBean in the intent: a header image sized to the
 * screen width, time, title, rules, a share button and a join button. Below these, three
 * TabFragment tabs sit in a BabyChildViewPager with a SimpleViewPagerIndicator. onCreate creates
 * the fragments first, then initViews binds mIndicator and mViewPager, which initDatas and
 * initEvents then use. The activity puts itself in the static ListenerConstans.mQunZuPager on
 * create and resume, so outside code can switch tabs through setCurrentItem.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.stat.StatService;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.bean.VoiceActivityBean;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.ShareUtil;
import com.fenlanix.hahaertong.view.baby.BabyChildViewPager;
import com.fenlanix.hahaertong.view.baby.ListenerConstans;
import com.fenlanix.hahaertong.view.baby.SimpleViewPagerIndicator;
import com.fenlanix.hahaertong.view.baby.TabFragment;
import com.fenlanix.hahaertong.view.baby.ViewPagerListener;
import com.fenlanix.lgc.view.NoPreloadViewPager;

public class BabyActItemActivity extends FragmentActivity implements ViewPagerListener {

    private BabyChildViewPager mViewPager;
    /**
     * The length of this array sets both the fragment array size and the adapter count, so a title
     * added here also needs a fragment added in onCreate.
     */
    private String[] mTitles = new String[]{"最赞", "最热", "最新"};
    private FragmentPagerAdapter mAdapter;
    /**
     * Filled in onCreate at indexes 0 to 2, so each tab index matches its title position.
     */
    private TabFragment[] mFragments = new TabFragment[mTitles.length];
    private SimpleViewPagerIndicator mIndicator;
    private GoogleApiClient client;
    VoiceActivityBean bean;
    Activity context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//请求没有标题，此语句一定要放在setContentView语句的上面
        setContentView(R.layout.baby_act_item_activiy);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tongzhilan), 1);
        // Static registration that is read elsewhere; it is set again in onResume and cleared in
        // onDestroy.
        ListenerConstans.mQunZuPager = this;
        context=this;
        CommonUtil.back(context);
        // The intent must carry a Serializable VoiceActivityBean under "bean"; its activity id is
        // passed to every fragment.
        bean=(VoiceActivityBean) getIntent().getExtras().getSerializable("bean");
        mFragments[0] = new TabFragment(0,bean.getActivityId());
        mFragments[1] = new TabFragment(1,bean.getActivityId());
        mFragments[2] = new TabFragment(2,bean.getActivityId());

        // The order matters: initViews assigns mIndicator and mViewPager, which initDatas and
        // initEvents dereference.
        initViews();
        initDatas();
        initEvents();

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private void initEvents() {
        mViewPager.setOnPageChangeListener(new NoPreloadViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Passes the page and fractional offset to the indicator so its underline follows
                // the swipe. For example, halfway from tab 0 to tab 1 calls scroll(0, 0.5).
                mIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void initDatas() {
        mIndicator.setTitles(mTitles);
        // getItem returns the fragments built in onCreate rather than creating new ones, so
        // position must stay within 0 to 2.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
    }

    private void initViews() {
        ImageView imageView=(ImageView)findViewById(R.id.defaultImage);
        TextView join=(TextView)findViewById(R.id.join);
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(bean.getDefaultImage(),imageView);
        WindowManager wm = context.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams paramsss=(RelativeLayout.LayoutParams)imageView.getLayoutParams();
        // The height is 2/5 of the screen width, with integer division first. For example, width
        // 1080 gives 1080/5 = 216, times 2 = 432, and width 1084 also gives 432.
        paramsss.height=width/5*2;
        imageView.setLayoutParams(paramsss);

        TextView txt_act_time=(TextView)findViewById(R.id.txt_act_time);
        txt_act_time.setText("活动时间："+bean.getStart_time()+"-"+bean.getEnd_time());

        TextView voice_title=(TextView)findViewById(R.id.voice_title);
        voice_title.setText(bean.getTitle());

        TextView txt_guize=(TextView)findViewById(R.id.txt_guize);
        txt_guize.setText(bean.getDescription());

        findViewById(R.id.guize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("bean",bean);
                GOTO.execute(context,VoiceActivityDetailUI.class,intent);
            }
        });

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.trackCustomEvent(context,"actShareID","录音活动详情分享");
                // Shares the bean's title with fixed text and a link built from the activity id.
                ShareUtil.share(context,bean.getTitle(),"这里有萌宝的录音比赛，很有意思，还可以拿奖品哦~~","http://learn.kidsapp.example/index.php?app=activity&act=voice_act&activity_id="+bean.getActivityId(),bean.getDefaultImage(),null);
            }
        });
        // Only status "1" gives the join button its red colour and a click handler that opens
        // RecordUI with the activity id. Null or any other value shows the ended text in grey with
        // no handler.
        if(bean.getStatus()!=null&&bean.getStatus().equals("1")){
            join.setBackgroundColor(Color.parseColor("#ff5252"));
            join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("activityId", bean.getActivityId());
                    GOTO.execute(context, RecordUI.class, intent);
                }
            });
        }else{
            join.setText("活动已结束");
            join.setBackgroundColor(Color.parseColor("#999999"));
        }
        // These two fields are assigned at the end of initViews, which is why initViews must run
        // before initDatas and initEvents.
        mIndicator = (SimpleViewPagerIndicator) findViewById(R.id.id_stickynavlayout_indicator);
        mIndicator.setIndicatorColor(getResources().getColor(R.color.zhuse2));//设置下划线颜色
        mViewPager = (BabyChildViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on resume, since another instance may have replaced the static reference
        // while this one was in the background.
        ListenerConstans.mQunZuPager = this;
    }

    @Override
    protected void onDestroy() {
        // The reference is cleared only if it still points here, so a newer instance that
        // registered later is not unhooked.
        if (ListenerConstans.mQunZuPager == this) {
            ListenerConstans.mQunZuPager = null;
        }
        super.onDestroy();
    }

    @Override
    public void setCurrentItem(int page) {
        mViewPager.setCurrentItem(page);
    }
}
