/*
 * Represents one stored search keyword that can be read from JSON and mapped to database columns.
 * sqlMap fills the inherited sqlMap field once per instance with a map from field names to column
 * names. parseJson sets name and type, and converts the add_time text into epoch milliseconds.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.android.core.db.beans.AbstractSqlMapBean;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryAllKeywordBean extends AbstractSqlMapBean implements
    JsonParser {

  private String name;

  private long addTime;

  private String type;

  @Override
  public Map<String, String> sqlMap() {
    // Built lazily and reused; only addTime has a column name different from its field name.
    if (sqlMap == null) {
      sqlMap = new HashMap<String, String>();
      sqlMap.put("name", "name");
      sqlMap.put("addTime", "add_time");
      sqlMap.put("type", "type");
    }
    return sqlMap;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public long getAddTime() {
    return addTime;
  }

  public void setAddTime(long addTime) {
    this.addTime = addTime;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void parseJson(JSONObject json) throws JSONException {
    // 搜索名
    setName(CommonUtil.getProString(json, "name"));
    String time = CommonUtil.getProString(json, "add_time");
    // The pattern uses a 24-hour clock and the device's default time zone; a new formatter is
    // created on every call.
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    try {
      setAddTime(df.parse(time).getTime());
    } catch (ParseException e) {
      e.printStackTrace();
    }
    setType(CommonUtil.getProString(json, "type"));
  }

}
