/*
 * Holds the three relative paths of one picture (full image, thumbnail and thumbshow) read from
 * JSON. The setters and parseJson store the raw paths. Each getter returns an empty string for a
 * null path and otherwise adds the same fixed site address in front.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageBean implements Serializable, JsonParser {

  String imageUrl;
  
  String thumbnail;
  
  String thumbshow;

  public String getImageUrl() {
    // The empty string for null keeps callers such as CourseBean's list builders from putting a
    // bare prefix into their results.
    return imageUrl == null ? "": "http://www.kids-site.example/"+imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public String getThumbnail() {
    return thumbnail == null ? "": "http://www.kids-site.example/"+thumbnail;
  }

  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }

  public String getThumbshow() {
    return thumbshow == null ? "": "http://www.kids-site.example/"+thumbshow;
  }

  public void setThumbshow(String thumbshow) {
    this.thumbshow = thumbshow;
  }
  
  public void parseJson(JSONObject json) throws JSONException {
    setThumbshow(CommonUtil.getProString(json, "thumbshow"));
    setThumbnail(CommonUtil.getProString(json, "thumbnail"));
    setImageUrl(CommonUtil.getProString(json, "image_url"));
    
  }
}
