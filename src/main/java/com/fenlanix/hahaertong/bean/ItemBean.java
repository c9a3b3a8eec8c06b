/*
 * Models a node in a tree of selectable items that is built by constructors or from nested JSON.
 * parseJson reads id and value. When children exist, it first adds a synthetic entry with this
 * node's id and a name prefixed with fixed text, then parses each child recursively.
 * getDescription builds and caches a summary of up to three real child names, skipping that first
 * entry, and parseListJson turns a JSON array into top-level nodes.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemBean implements Serializable, JsonParser {

  private static final long serialVersionUID = -2872584993774185103L;
  private String id;
  private String name;
  private String description;
  private int resource;
  private Class target;
  private String context;
  /**
   * Defaults to "region_id"; only the constructor that takes a String type changes it, apart from
   * setType.
   */
  private String type = "region_id";
  private int difday = 0;

  public int getDifday() {
    return difday;
  }

  public void setDifday(int difday) {
    this.difday = difday;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getContext() {
    return context;
  }

  public void setContext(String context) {
    this.context = context;
  }

  public Class getTarget() {
    return target;
  }

  public void setTarget(Class target) {
    this.target = target;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  private boolean selected = false;

  /**
   * Stays null until addChild or setChilds; addChild creates a LinkedList on first use.
   */
  private List<ItemBean> childs = null;

  public String getDescription() {
    // Index 0 is skipped because parseJson puts the synthetic entry there, and only indexes 1 to 3
    // are added. Example: children [全部X, A, B, C, D] give "A、B、C". The result is cached, so later
    // changes to the children do not alter it.
    if (description == null && childs != null) {
      StringBuilder strb = new StringBuilder();
      for (int i = 1; i < childs.size(); i++) {
        if (i < 4) {
          strb.append(childs.get(i).getName());
          strb.append("、");
        }
      }
      // Drops the trailing separator. With only the synthetic child, strb stays empty, so
      // description stays null and is recomputed on the next call.
      if (strb.length() > 1) {
        description = strb.substring(0, strb.length() - 1);
      }
    }
    return description;
  }

  public int getResource() {
    return resource;
  }

  public void setResource(int resource) {
    this.resource = resource;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public List<ItemBean> getChilds() {
    return childs;
  }

  public void setChilds(List<ItemBean> childs) {
    this.childs = childs;
  }

  public void addChild(ItemBean bean) {
    if (childs == null) {
      childs = new LinkedList<ItemBean>();
    }
    childs.add(bean);
  }

  public ItemBean() {

  }

  public ItemBean(String id, String name) {
    this.id = id;
    this.name = name;
  }

  public ItemBean(String id, String name, int resource, Class target) {
    this.id = id;
    this.name = name;
    this.resource = resource;
    this.target = target;
  }

  public ItemBean(String id, String name, int resource) {
    this.id = id;
    this.name = name;
    this.resource = resource;
  }

  public ItemBean(String id, String name, int resource, String type) {
    this.id = id;
    this.name = name;
    this.resource = resource;
    this.type = type;
  }

  public void parseJson(JSONObject json) throws JSONException {
    setId(CommonUtil.getProString(json, "id"));
    setName(CommonUtil.getProString(json, "value"));
    if (json.has("children")) {
      JSONArray childrenJSON = json.getJSONArray("children");
      int count = childrenJSON.length();

      // The synthetic entry is added only for a non-empty children array, so an empty array leaves
      // childs null.
      if (count > 0) {
        ItemBean bean = new ItemBean();
        bean.setId(getId());
        bean.setName("全部" + getName());
        addChild(bean);
      }

      for (int i = 0; i < count; i++) {
        ItemBean bean = new ItemBean();
        JSONObject itemJson = childrenJSON.getJSONObject(i);
        // Recursion follows the JSON nesting depth, and a JSONException from any child leaves this
        // method.
        bean.parseJson(itemJson);
        addChild(bean);
      }
    }
  }

  public static List<ItemBean> parseListJson(JSONArray json) {
    List<ItemBean> list = null;
    try {
      list = new ArrayList<ItemBean>();
      int count = json.length();

      for (int i = 0; i < count; i++) {
        ItemBean bean = new ItemBean();
        JSONObject itemJson = json.getJSONObject(i);
        bean.parseJson(itemJson);
        list.add(bean);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      list = new ArrayList<ItemBean>();
    }
    return list;
  }
}
