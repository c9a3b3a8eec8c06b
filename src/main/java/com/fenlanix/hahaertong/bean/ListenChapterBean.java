/*
 * Holds one chapter of a listening course, filled from a JSON object. parseJson reads the chapter
 * id, name and sort order, then turns each element of the "items" array into a ListenItemBean. The
 * chapter's courseId is not read from JSON, so the caller must set it before parseJson; each item
 * receives that value before it parses itself.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.android.anotation.UIView;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListenChapterBean extends UIView implements Serializable,
		JsonParser {

	private static final long serialVersionUID = -6970275799620170284L;
	/**
	 *  "chapter_id": "1", 
        "chapter_name": "Song and Nursery Rhymes", 
        "sort_order": "1", 
        "addons": "", 
        "items": [
            {
                "id": "1", 
                "title": "Twinkle Twinkle Little Star", 
                "sort_order": "1", 
                "item_sn": "00102", 
                "item_type": "1"
            }, 

	 */
	private String chapterId;
	private String chapterName;
	private String sortOrder;
	/**
	 * Left as it was, usually null, when the JSON has no "items" key or the array is empty;
	 * otherwise replaced by a new list.
	 */
	private List<ListenItemBean> items;
	/**
	 * Not filled by parseJson; the caller supplies it, and parseJson hands it down to every item.
	 */
	private String courseId;
	
	
	

	public String getChapterId() {
		return chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public List<ListenItemBean> getItems() {
		return items;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setItems(List<ListenItemBean> items) {
		this.items = items;
	}
	
	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		setChapterId(CommonUtil.getProString(json, "chapter_id"));
		setChapterName(CommonUtil.getProString(json, "chapter_name"));
		setSortOrder(CommonUtil.getProString(json, "sort_order"));
		// The array is read twice here and again below; an empty array skips the block, so items
		// is not reset to an empty list.
		if(json.has("items")&&json.getJSONArray("items").length()>0){
			JSONArray specsJson = json.getJSONArray("items");
			int count = specsJson.length();
			List<ListenItemBean> res = new ArrayList<ListenItemBean>();
			for (int i = 0; i < count; i++) {
				try {
					JSONObject item = specsJson.getJSONObject(i);
					ListenItemBean o = new ListenItemBean();
					// Must come before o.parseJson so the item already carries the chapter's
					// course id while it parses.
					o.setCourseId(courseId);
					o.parseJson(item);
					res.add(o);
				} catch (JSONException e) {
					e.printStackTrace();
					// A bad element ends the loop instead of skipping it. Items parsed before it
					// are kept and still stored by setItems, so a failure at index 2 of 5 leaves
					// two items.
					break;
				}
			}
			setItems(res);
		}
		
		
	}

}
