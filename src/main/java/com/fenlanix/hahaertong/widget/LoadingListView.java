/*
 * Adds a loading row as a footer of the given list when constructed, and removes it when
 * complete() is called.
 */
package com.fenlanix.hahaertong.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.fenlanix.hahaertong.ui.R;

public class LoadingListView {
	View loadingView;
	ListView listView;
	public LoadingListView(Activity activity,ListView listView){
		// Inflated with no parent, so the footer takes its layout from the list it is added to.
		loadingView = LayoutInflater.from(activity).inflate(R.layout.list_loading, null);
		listView.addFooterView(loadingView);
		this.listView = listView;
	}
	
	public void complete(){
		listView.removeFooterView(loadingView);
	}
}
