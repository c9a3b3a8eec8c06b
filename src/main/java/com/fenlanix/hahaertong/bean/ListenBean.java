/*
 * Holds one listening course and its chapters, read from JSON. parseJson reads the course fields
 * through CommonUtil and stores count with a fixed suffix. When a non-empty chapters array is
 * present, it builds ListenChapterBean objects, giving each one this course's id before parsing
 * its own JSON. Several text fields carry @UI view ids.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.android.anotation.UI;
import com.fenlanix.android.anotation.UIView;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListenBean extends UIView implements Serializable, JsonParser {

  private static final long serialVersionUID = 8824050740696393400L;

  private String courseId;

  @UI(id = R.id.courseName)
  private String courseName;

  private String defaultImage;

  @UI(id = R.id.description)
  private String description;

  @UI(id = R.id.views)
  private String views;

  /**
   * Holds display text: parseJson appends a fixed suffix to the raw count.
   */
  @UI(id = R.id.viewnum)
  private String count;

  public String getCount() {
    return count;
  }

  public void setCount(String count) {
    this.count = count;
  }

  private boolean favor = false;

  /**
   * Stays null when the JSON has no chapters or an empty chapters array.
   */
  private List<ListenChapterBean> chapters;

  public List<ListenChapterBean> getChapters() {
    return chapters;
  }

  public void setChapters(List<ListenChapterBean> chapters) {
    this.chapters = chapters;
  }

  public String getCourseId() {
    return courseId;
  }

  public String getCourseName() {
    return courseName;
  }

  public String getViews() {
    return views;
  }

  public void setCourseId(String courseId) {
    this.courseId = courseId;
  }

  public void setDefaultImage(String defaultImage) {
    this.defaultImage = defaultImage;
  }

  public void setCourseName(String courseName) {
    this.courseName = courseName;
  }

  public void setViews(String views) {
    this.views = views;
  }

  /**
   * Returns the full address under the listen site prefix, or an empty string when no path is set;
   * getImage below returns the raw relative path.
   */
  public String getDefaultImage() {
    return defaultImage == null ? "" : "http://listen.kids-site.example/" + defaultImage;
  }

  public String getImage() {
    return defaultImage;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public boolean isFavor() {
    return favor;
  }

  public void setFavor(boolean favor) {
    this.favor = favor;
  }

  public void parseJson(JSONObject json) throws JSONException {
    setCourseId(CommonUtil.getProString(json, "course_id"));
    setDefaultImage(CommonUtil.getProString(json, "default_image"));
    setCourseName(CommonUtil.getProString(json, "course_name"));
    setDescription(CommonUtil.getProString(json, "description"));
    setViews(CommonUtil.getProString(json, "views"));
    setFavor(CommonUtil.getProBoolean(json, "favor"));
    setCount(CommonUtil.getProString(json, "count") + "集");
    // The length check leaves chapters unchanged for an empty array instead of setting an empty
    // list.
    if (json.has("chapters")
        && json.getJSONArray("chapters").length() > 0) {
      JSONArray specsJson = json.getJSONArray("chapters");
      int count = specsJson.length();
      List<ListenChapterBean> res = new ArrayList<ListenChapterBean>();
      for (int i = 0; i < count; i++) {
        try {
          JSONObject item = specsJson.getJSONObject(i);
          ListenChapterBean o = new ListenChapterBean();
          // Depends on setCourseId having run earlier in this method, so each chapter gets the
          // parent's id before its own fields are parsed.
          o.setCourseId(getCourseId());
          o.parseJson(item);
          res.add(o);
        } catch (JSONException e) {
          // A bad chapter ends the loop; the chapters parsed before it are still set.
          e.printStackTrace();
          break;
        }
      }
      setChapters(res);
    }
  }
}
