/*
 * Shows a list of BabyDataBean recordings with name, listen count, comment count, like count and
 * avatar. Each row has three actions: share, like and open. Tapping the row starts RecordPlayUI
 * for a result with request code 111. Tapping like calls send, which either starts the login
 * screen for a result with code 115 or posts a like to the server. On success, send updates the
 * item in place and refreshes the list. The context is an Activity because both flows need
 * startActivityForResult.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.stat.StatService;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.hahaertong.modle.BabyDataBean;
import com.fenlanix.hahaertong.ui.BabyActivity;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.ui.RecordPlayUI;
import com.fenlanix.hahaertong.ui.ShouJiUI;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.ShareUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordListAdapter extends BaseAdapter {

    Activity context;
    List<BabyDataBean> list;
    int resource;

    public RecordListAdapter(Activity context, List list, int resource) {
        this.context = context;
        this.list = list;
    }

    public RecordListAdapter(Activity context, List list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of an exception.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //直接使用list[position]来获取对应的位置的记录项。
        final BabyDataBean item = list.get(position);
        viewHoder hoder;
        // Only a new row is inflated and searched for its views. A recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            hoder = new viewHoder();
            convertView = LayoutInflater.from(context).inflate(R.layout.baby_hot_item, null);

            hoder.itemName = (TextView) convertView.findViewById(R.id.itemName);
            hoder.playss = (TextView) convertView.findViewById(R.id.playsss);
            hoder.baby_pinglunnum = (TextView) convertView.findViewById(R.id.baby_pinglunnum);
            hoder.kudoss = (TextView) convertView.findViewById(R.id.kudoss);
            hoder.headerIcon = (ImageView) convertView.findViewById(R.id.headerIcon);
            hoder.share = (LinearLayout) convertView.findViewById(R.id.share);
            hoder.img_zan = (ImageView) convertView.findViewById(R.id.img_zan);
            hoder.zan = (LinearLayout) convertView.findViewById(R.id.zan);

            convertView.setTag(hoder);
        } else {
            hoder = (viewHoder) convertView.getTag();
        }
        // 初始化赞、
        if (item.getLike() != null && item.getLike().equals("1")) {
            // Only the string "1" counts as liked; null or any other value shows the unliked icon.
            // Both branches set the icon so a recycled row is reset.
            hoder.img_zan.setBackgroundResource(R.drawable.zan_l);
        } else {
            hoder.img_zan.setBackgroundResource(R.drawable.zan_a);
        }
        // 名字的设置
        hoder.itemName.setText(item.getItemName());
        // 播放的次数的设置
        hoder.playss.setText(item.getPlays() + "次收听");
        // 评论次数的设置
        hoder.baby_pinglunnum.setText(item.getComments() + "次评论");
        // 赞
        hoder.kudoss.setText(item.getKudos());
        // Final because the share listener also passes this avatar URL as the share image.
        final String icon = CommonUtil.get_face(item.getUserId(), "big");
        // The placeholder is used while loading, on failure and for an empty URI. Memory and disk
        // caching are off, so each bind loads the avatar again.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.touxiangmoren)
                .showImageOnFail(R.drawable.touxiangmoren)
                .showImageOnLoading(R.drawable.touxiangmoren)
                .cacheInMemory(false)
                .cacheOnDisk(false).build();
        ImageLoader.getInstance().displayImage(icon, hoder.headerIcon,defaultOptions);

        // Listeners are recreated on every bind so they capture the current item rather than the
        // one a recycled row held before.
        hoder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a custom analytics event, then calls ShareUtil.share with the record's
                // name, a fixed message, the record page URL and the avatar.
                StatService.trackCustomEvent(context,"listShareID", "录音列表分享");
                ShareUtil.share(context, item.getItemName(), "我在#小树苗#里听到个很赞的录音，赶快去听下~", "http://learn.kidsapp.example/record/"+item.getRecordId(), icon, null);
            }
        });
        hoder.zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(item);
            }
        });
        //点击跳转到详情页
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hosting Activity receives the result under request code 111.
                Intent intent = new Intent(context, RecordPlayUI.class);
                intent.putExtra("id", item.getRecordId());
                intent.putExtra("like", item.getLike());
                intent.putExtra("position", position);
                // The position is sent twice: as an int under "position" and as a string under
                // "baby".
                intent.putExtra("baby", "" + position);
                //这里需要注意一下,在需要返回来的Activity前面需要提供启动方法startActivityForResult，并且提供一个requestCode来进行判断
                context.startActivityForResult(intent, 111);
            }
        });
        // 返回记录条目布局
        return convertView;
    }

    private static class viewHoder{
        TextView itemName;
        TextView playss;
        TextView baby_pinglunnum;
        TextView kudoss;
        ImageView headerIcon;
        LinearLayout share;
        LinearLayout zan;
        ImageView img_zan;
    }
    /**
     * 点赞操作，网络请求
     */
    public void send(final BabyDataBean item) {
        //1 判断用户是否登陆
        if (!AuthenticationContext.isAuthenticated()) {
            // When the user is not logged in, the return target is set to BabyActivity and
            // ShouJiUI is started for a result with code 115. No like is sent.
            HistoryActivityStack.setLoginBack(BabyActivity.class);
            Intent inent = new Intent(context, ShouJiUI.class);
            context.startActivityForResult(inent, 115);
        } else {//2 用户已经登陆,点赞功能
            //执行点赞功能
            String url = "https://learn.kidsapp.example/index.php?app=record&act=flower";
            //获取token
            FormBody.Builder body = AuthenticationContext.getUserAuthentication().getTokenBodyParams();
            // record_id goes in the query string, while the token parameters go in the form body.
            url = url + "&record_id=" + item.getRecordId();
            // The dialog is dismissed in both callbacks, so it closes on a network error and on
            // any reply.
            final CustomProgressDialog cpdialog = new CustomProgressDialog(context);
            cpdialog.show();
            Http.post(context, url, body, new JsonDataInvoker() {
                @Override
                public void onError(Context context) {
                    cpdialog.dismiss();
                    Toast.makeText(context, "网络中断，请稍后再试", Toast.LENGTH_LONG).show();
                }

                @Override
                public void invoke(JSONObject result) throws JSONException {
                    cpdialog.dismiss();
                    // Success is recognized only by the exact status text. Any other status is
                    // shown to the user as the server sent it. A reply without status makes
                    // getString throw JSONException.
                    if (result.has("status") && result.getString("status").equals("点赞成功")) {
                        // Kudos is a decimal string raised locally, so "12" becomes "13". Like
                        // becomes "1", so the refreshed row shows the liked icon without a reload.
                        // A non-numeric count makes parseInt throw NumberFormatException.
                        item.setKudos(""+(Integer.parseInt(item.getKudos())+1));
                        item.setLike("1");

                        RecordListAdapter.this.notifyDataSetChanged();
                        Toast.makeText(RecordListAdapter.this.context, "点赞成功！", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(RecordListAdapter.this.context, result.getString("status"), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }
}
