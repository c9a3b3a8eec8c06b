/*
 * Lets the user pick listen items to download, then hands off to a download dialog. Row taps in
 * ListenDownListAdapter and the select-all toggle keep selectedMap, keyed by item id, in step with
 * each item's selected flag. Every change calls setButtonCanDown to relabel the button with the
 * summed file size. The download button acts only when something is selected: it checks the
 * storage write permission and, once that is granted, closes this dialog and opens
 * ListenDownLoaderDialog with the full item list and the course.
 */
package com.fenlanix.hahaertong.widget;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlanix.hahaertong.adapter.ListenDownListAdapter;
import com.fenlanix.hahaertong.bean.ListenBean;
import com.fenlanix.hahaertong.bean.ListenItemBean;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.ui.ListenStudyUI;
import com.fenlanix.hahaertong.ui.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ListenDownListDialog extends Dialog {
	protected ListenStudyUI context;
	List<ListenItemBean> downItems;
	ListenBean listenBean;
	TextView selectAll;
	Button downButton;
	/**
	 * True means the next select-all tap selects everything; false means it clears everything.
	 */
	boolean isAll = true;
	ListenDownListAdapter adapter;
	/**
	 * Selected items by item id; items sharing an id keep one entry, so their size is counted
	 * once.
	 */
	Map<String, ListenItemBean> selectedMap = new HashMap<String, ListenItemBean>();
	/**
	 * Request code for requestPermissions; the grant result is delivered to the activity, not to
	 * this dialog.
	 */
	public static final int EXTERNAL_STORAGE_REQ_CODE = 10 ;
	public ListenDownListDialog(ListenStudyUI context, List<ListenItemBean> downItems,ListenBean listenBean) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.downItems = downItems;
		this.listenBean = listenBean;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		StatusBarUtil.setColor(context, context.getResources().getColor(R.color.tongzhilan),1);
		setContentView(R.layout.listen_downlist_dialog);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ListView listView = (ListView) findViewById(R.id.list);
		downButton =  (Button) findViewById(R.id.downButton);
		selectAll = (TextView) findViewById(R.id.selectAll);
		adapter = new ListenDownListAdapter(context, downItems, new ListenDownListAdapter.OnListenItemClickListener() {
			
			@Override
			public void onItemClick(ListenItemBean bean,View view) {
				if(bean.isSelected()){
					selectedMap.put(bean.getItemId(), bean);
				}else{
					selectedMap.remove(bean.getItemId());
				}
				setButtonCanDown();
			}
		});
		listView.setAdapter(adapter);
		// selectedMap is still empty at this point, so this call sets the idle button look.
		setButtonCanDown();
		selectAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectAll();
			}
		});
		downButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectedMap.size() > 0){
					requestPermission();
				}
			}
		});
	}
	public void requestPermission() {
		// Both branches request the permission again; the second also shows a toast asking the
		// user to enable it in settings.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(context,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},EXTERNAL_STORAGE_REQ_CODE);
			} else {
				ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},EXTERNAL_STORAGE_REQ_CODE);
				Toast.makeText(context, "请去设置开启权限", Toast.LENGTH_SHORT).show();
			}
		}else{
			// Without the permission the dialog stays open, so the user taps download again after
			// granting it.
			dismiss();
			ListenDownLoaderDialog dialog = new ListenDownLoaderDialog(
					context, downItems, listenBean);
			dialog.show();
		}

	}
	/**
	 * 全选
	 */
	public void selectAll() {
		if (isAll) {
			for (ListenItemBean item : downItems) {
				selectedMap.put(item.getItemId(), item);
				item.setSelected(true);
			}
			selectAll.setText("取消全选");
			isAll = false;
		} else {
			for (ListenItemBean item : downItems) {
				item.setSelected(false);
			}
			selectAll.setText("全选");
			// Clearing empties the whole map, including picks made by tapping rows.
			selectedMap.clear();
			isAll = true;
		}
		adapter.notifyDataSetChanged();
		setButtonCanDown();
	}

	public String formatSize(double daxiao) {
		String dd = "";
		// Values under 100 keep their raw form with a K suffix, e.g. 56.0 gives 56.0K; larger ones
		// are divided by 1000 and given two decimals, e.g. 2500 gives 2.50M.
		if (daxiao < 100) {
			dd = daxiao + "K";
		} else {
			float siz = (float) (daxiao / 1000);
			DecimalFormat fnum = new DecimalFormat("##0.00");
			dd = fnum.format(siz) + "M";
		}
		return dd;
	}

	public void setButtonCanDown() {
		if(selectedMap.size()>0){
			downButton.setBackgroundResource(R.xml.master_button_selector);
			downButton.setTextColor(Color.parseColor("#FFFFFF"));
			double allfilesize = 0;
			Iterator<Map.Entry<String, ListenItemBean>> iter = selectedMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, ListenItemBean> entry = iter.next();
				ListenItemBean val = entry.getValue();
				// getFilesize must hold a parseable number; null or other text throws here and
				// stops the relabel.
				allfilesize += Double.parseDouble(val.getFilesize());
			}
			downButton.setText("下载(" + formatSize(allfilesize) + ")");
		}else{
			downButton.setBackgroundResource(R.xml.slave_button);
			downButton.setTextColor(Color.parseColor("#FFFFFF"));
			downButton.setText("下载");
		}
	}
}
