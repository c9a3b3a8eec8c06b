/*
 * Shows one discussion topic: its header fields, a web-rendered description and a preview of up to
 * three comments, with buttons to share the topic, open its full response list or post a reply.
 * The topic arrives either as a serialized TopicBean in the intent extras or only as an id; in the
 * id case, and when the passed bean has no title, load() fetches it and then calls init() to fill
 * the views. The bean and id fields are shared by the lifecycle methods and the click callbacks,
 * which read bean only at click time and do nothing while it is still null.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.hahaertong.adapter.ListTopicResponseAdapter;
import com.fenlanix.hahaertong.bean.TopicBean;
import com.fenlanix.hahaertong.bean.TopicResponseBean;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.DataContext;
import com.fenlanix.hahaertong.utils.ShareUtil;
import com.fenlanix.hahaertong.utils.SiteUrl;
import com.fenlanix.hahaertong.widget.TopicResponseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetailUI extends Activity {

	/**
	 * Topic being shown; replaced by a freshly parsed bean on every load() response, so handlers
	 * always see the latest one.
	 */
	TopicBean bean;
	Activity context;
	/**
	 * Topic id used for the comment request below and for the reload in onResume.
	 */
	String id;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.topic_detail);
		CommonUtil.back(context);
		Bundle extra = TopicDetailUI.this.getIntent().getExtras();
		bean = (TopicBean) extra.getSerializable("bean");
		// Three cases: no "bean" extra means the "id" extra is used; a bean without a title is
		// treated as partial and fetched in full; otherwise it is displayed at once.
		if (!extra.containsKey("bean")) {
			id = extra.getString("id");
			load(extra.getString("id"));
		} else {
			if (bean.getTitle() == null) {
				load(bean.getTopicId());
				id = bean.getTopicId();
			} else {
				init();
				id = bean.getTopicId();
			}
		}
		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (bean == null) {
					return;
				}
				ShareUtil.share(context, bean.getTitle(), "附近课外班，周末精彩亲子活动，游乐场、儿童剧票优惠，听课文朗读、儿歌故事,小树苗乐园帮助孩子成长的平台", "http://www.kidsportal.example/index.php?app=topic&act=view&id=" + bean.getTopicId(), "http://www.qq.com", null);
				
			}
		});
		findViewById(R.id.responses).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (bean == null) {
					return;
				}
				Intent intent=new Intent();
				intent.putExtra("bean", bean);
		    	GOTO.execute(context,ListTopicResponseUI.class,intent);
				
			}
		});
		
		// Filled inside the asynchronous callback; final so the anonymous invoker can capture it
		// and the list view.
		final List<TopicResponseBean> list=new ArrayList<TopicResponseBean>();
		final ListView listView=(ListView)findViewById(R.id.list);


		SiteUrl.url();
		StringBuilder url=new StringBuilder();
		// page_size=3 asks for a short preview; the full list is reached through the footer link.
		url.append("http://www.kidsportal.example/index.php?app=topic&act=load_comment&page_size=3&id=").append(id);
		DataContext.getJson(this,url.toString(),0l, new JsonDataInvoker() {
			
			public void invoke(JSONObject json) throws JSONException {
				JSONArray jsonArray=json.getJSONArray("data");
				// A malformed element stops parsing but keeps earlier ones, e.g. a failure at
				// index 2 leaves two comments shown.
				for(int i=0,len=jsonArray.length();i<len;i++){
					try {
						JSONObject obj=jsonArray.getJSONObject(i);
						TopicResponseBean log=new TopicResponseBean();
						log.parseJson(obj);
						list.add(log);
					} catch (JSONException e) {
						e.printStackTrace();
						break;
					}
				}
				// Comments present: set the adapter and add a footer linking to all responses;
				// none: reveal the empty-state view.
				if(list.size()>0){
					listView.setAdapter(new ListTopicResponseAdapter(context,list));
					View view=context.getLayoutInflater().inflate(R.layout.bottom_link, null);
					 view.findViewById(R.id.link).setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							if (bean == null) {
								return;
							}
							Intent intent=new Intent();
							intent.putExtra("bean", bean);
					    	GOTO.execute(context,ListTopicResponseUI.class,intent);
						}
					});
					listView.addFooterView(view);
				}
				else{
					findViewById(R.id.noData).setVisibility(View.VISIBLE);
				}
			}
		});
		// The model receives bean as it stands at this point; after a successful post it opens the
		// response list.
		new TopicResponseModel(TopicDetailUI.this, bean,new TopicResponseModel.PostComplete() {
			
			public void onSuccess() {
				Intent intent=new Intent();
				intent.putExtra("bean", bean);
		    	GOTO.execute(context,ListTopicResponseUI.class,intent);
				
			}
		});
		
	}
	/**
	 * Asynchronous: the request returns immediately, and the callback later builds a new bean from
	 * the "data" object before redrawing through init().
	 */
	public void load(String id){
		StringBuilder url=new StringBuilder();
		url.append("http://www.kidsportal.example/index.php?app=topic&act=load&id=").append(id);
		Http.get(context,url.toString(), new JsonDataInvoker() {
			
			public void invoke(JSONObject json) throws JSONException {
				bean=new TopicBean();
				bean.parseJson(json.getJSONObject("data"));
				init();
			}
		});
	}
	/**
	 * onResume also runs right after onCreate, so the topic is fetched each time the screen
	 * becomes visible and the header, such as the comment count, is refreshed.
	 */
	public void onResume(){
		super.onResume();
		// the bean may not be loaded yet when only an id was passed
		load(id);
		
	}
	/**
	 * Requires a non-null bean; the responses button doubles as the count label, e.g. 5 comments
	 * shows "5讨论", and the description is loaded by topic id rather than taken from the bean.
	 */
	public void init(){
		TextView title=(TextView)findViewById(R.id.title);
		TextView date=(TextView)findViewById(R.id.date);
		TextView author=(TextView)findViewById(R.id.author);
		TextView comment = (TextView)findViewById(R.id.responses);
		comment.setText(bean.getComments()+"讨论");
		title.setText(bean.getTitle());
		date.setText(bean.getAddTime());
		author.setText(bean.getAuthor());
		WebView description = (WebView)findViewById(R.id.description);
		description.loadUrl("http://www.kidsportal.example/index.php?app=topic&act=detail&id="+bean.getTopicId());
		
	}
}
