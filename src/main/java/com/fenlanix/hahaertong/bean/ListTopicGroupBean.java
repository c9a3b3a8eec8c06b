/*
 * Holds one dated group of topics read from JSON. parseJson sets group_id and date, then turns
 * each element of the topics array into a TopicBean and appends it to a list created with the
 * instance.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListTopicGroupBean implements Serializable, JsonParser {

  private static final long serialVersionUID = 3282434097338252537L;

  private String date;

  private String groupId;

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public List<TopicBean> getTopics() {
    return topics;
  }

  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public void setTopics(List<TopicBean> topics) {
    this.topics = topics;
  }

  /**
   * Starts empty and parseJson only appends to it, so parsing twice into the same bean adds the
   * topics again.
   */
  List<TopicBean> topics = new ArrayList<TopicBean>();

  public void parseJson(JSONObject json) throws JSONException {
    this.setGroupId(CommonUtil.getProString(json, "group_id"));
    this.setDate(CommonUtil.getProString(json, "date"));

    // A missing or non-array topics value throws here, after groupId and date have been set.
    JSONArray topicsJson = json.getJSONArray("topics");
    int count = topicsJson.length();

    for (int i = 0; i < count; i++) {
      try {
        JSONObject item = topicsJson.getJSONObject(i);
        TopicBean bean = new TopicBean();
        bean.parseJson(item);
        this.topics.add(bean);
      } catch (JSONException e) {
        e.printStackTrace();
        break;
      }
    }
  }
}
