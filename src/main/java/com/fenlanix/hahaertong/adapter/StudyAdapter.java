/*
 * Each list row is a titled group of courses, shown as a ViewPager whose pages each hold up to
 * three courses in a GridView backed by StudyItmeAdapter. Below the pager sits a row of dot
 * indicators. getView inflates a fresh row on every call, splits the group's courses into pages,
 * wraps the page grids in a PagerntAdapter and attaches an addPage listener. That listener draws
 * one dot per page and repaints the dots whenever the selected page changes.
 */
package com.fenlanix.hahaertong.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlanix.hahaertong.modle.StudyModel;
import com.fenlanix.hahaertong.ui.R;

import java.util.ArrayList;
import java.util.List;

public class StudyAdapter extends BaseAdapter {

    ArrayList<StudyModel.Date> studytypes;
    Activity context;
    List<View> list = new ArrayList<View>();

    public StudyAdapter(ArrayList<StudyModel.Date> studytypes, Activity context) {
        super();
        this.studytypes = studytypes;
        this.context = context;
    }

    @Override
    public int getCount() {
        return studytypes.size();
    }

    @Override
    public Object getItem(int position) {
        return studytypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and ignores convertView, because every row owns its own
        // pager and page views; the lint warning about this is silenced by the annotation above.
        convertView = LayoutInflater.from(context).inflate(R.layout.study_activity_itme, null);
        LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.llPoint);
        ViewPager pageiew = (ViewPager) convertView.findViewById(R.id.pageview);
        TextView txt_titleype = (TextView) convertView.findViewById(R.id.txt_titleype);
        txt_titleype.setText(studytypes.get(position).getTitle());
        int pagenum;
        ArrayList<View> viewlist = new ArrayList<View>();
        ArrayList<StudyModel.Date.Course> thefirstfew = studytypes.get(position).getDates();


        // three courses per page
        if (thefirstfew.size() % 3 != 0) {
            // The page count is the course count divided by three and rounded up. For example, 7
            // courses give 7/3 + 1 = 3 pages, 6 give exactly 2, and 0 give 0, which leaves both
            // the pager and the dot row empty.
            pagenum = thefirstfew.size() / 3 + 1;

        } else {
            pagenum = thefirstfew.size() / 3;

        }

        for (int i = 0; i < pagenum; i++) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View study_item_fragment = inflater.inflate(R.layout.study_item_fragment, null);
            GridView gridview = (GridView) study_item_fragment.findViewById(R.id.gridview);

            ArrayList<StudyModel.Date.Course> grids = new ArrayList<StudyModel.Date.Course>();
            // Page i takes course indices 3i to 3i+2. The size check cuts the last page short, so
            // with 7 courses page 2 holds only index 6.
            for (int d = i * 3; d < (i + 1) * 3; d++) {
                if (thefirstfew.size() > d) {
                    grids.add(thefirstfew.get(d));
                }
            }
            StudyItmeAdapter adapter = new StudyItmeAdapter(grids, context);

            gridview.setAdapter(adapter);

            // The GridView itself becomes the page, not the inflated study_item_fragment root;
            // instantiateItem later detaches it from that root before adding it to the pager.
            viewlist.add(gridview);

        }
        PagerntAdapter adapter = new PagerntAdapter(viewlist);
        pageiew.setCurrentItem(0);

        pageiew.setAdapter(adapter);
        // A new listener goes onto a newly inflated pager on each call, so listeners do not pile
        // up across calls.
        pageiew.addOnPageChangeListener(new addPage(pagenum, position, ll));
        return convertView;
    }

    /**
     * Keeps the dot of the selected page in the yuan2 drawable and every other dot in yuan, over
     * the dot layout it fills when constructed.
     */
    public class addPage implements ViewPager.OnPageChangeListener {
        int pagenum;
        LinearLayout layout;

        public addPage(int pagenum, int position, LinearLayout layout) {
            super();
            this.pagenum = pagenum;
            this.layout = layout;
            // Removing earlier children keeps the number of dots equal to pagenum, which
            // onPageSelected relies on when it indexes the children.
            layout.removeAllViews();
            for (int i = 0; i < pagenum; i++) {

                LinearLayout.LayoutParams ivw = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only the first dot has no left margin; every later dot is set 10 pixels from the
                // one before it.
                if (i < 1) {
                    ivw.setMargins(0, 0, 0, 0);
                } else {
                    ivw.setMargins(10, 0, 0, 0);
                }

                ImageView iv = new ImageView(context);
                iv.setLayoutParams(ivw);
                iv.setBackgroundResource(R.drawable.yuan);
                layout.addView(iv);
            }
            // Dot 0, when there is one, is marked as the starting page.
            if (pagenum > 0) {
                layout.getChildAt(0).setBackgroundResource(R.drawable.yuan2);
            }

        }

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }


        @Override
        public void onPageSelected(int position) {
            // Repaints every dot on each page change. For page 2 of 3, dot 2 gets yuan2 while dots
            // 0 and 1 go back to yuan.
            for (int i = 0; i < pagenum; i++) {
                if (i == position) {
                    layout.getChildAt(position).setBackgroundResource(R.drawable.yuan2);
                } else {
                    layout.getChildAt(i).setBackgroundResource(R.drawable.yuan);
                }
            }
        }

    }

    /**
     * Serves a fixed list of page views that are built in advance. Each page's View object is also
     * its key, which is why isViewFromObject compares by identity.
     */
    public class PagerntAdapter extends PagerAdapter {
        ArrayList<View> list;

        public PagerntAdapter(ArrayList<View> list) {
            super();
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return list != null ? list.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // A page view may still sit in the layout it was inflated into, or in a container it
            // was added to earlier. It has to be detached first, because Android rejects adding a
            // View that already has a parent.
            ViewGroup parent = (ViewGroup) list.get(position).getParent();

            if (parent != null) {
                parent.removeView(list.get(position));
            }

            container.addView(list.get(position));

            return (list.get(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. The list keeps it, so instantiateItem can add the same
            // object again when the user pages back.
            container.removeView(list.get(position));
        }
    }
}
