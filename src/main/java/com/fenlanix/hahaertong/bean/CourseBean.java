/*
 * Holds one course listing read from a JSON object and turns its values into display-ready
 * strings. parseJson reads each property through CommonUtil helpers and wraps some values in fixed
 * Chinese text as it stores them. It then builds ImageBean lists from the images and shop_images
 * arrays, and a ReviewConfigBean when review_config is present. Getters for the default image and
 * the image lists turn stored relative paths into full addresses. getReviews joins rate and
 * reviews into one line, and many text fields carry @UI view ids.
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

public class CourseBean extends UIView implements Serializable, JsonParser {

  /**
   * Fixed so that serialized instances stay readable while the field layout stays compatible.
   */
  private static final long serialVersionUID = 8394998945767242478L;

  @UI(id = R.id.goodsName)
  private String goodsName;

  /**
   * Stores the relative path from default_image; getDefaultImage adds the site address.
   */
  private String defaultImage;

  @UI(id = R.id.price)
  private String price;

  @UI(id = R.id.marketPrice)
  private String marketPrice;

  @UI(id = R.id.teachingTime)
  private String teachingTime;

  @UI(id = R.id.age)
  private String age;

  @UI(id = R.id.periodNum)
  private String periodNum;

  @UI(id = R.id.studentNum)
  private String studentNum;

  private String classId;

  @UI(id = R.id.classType)
  private String classType;

  /**
   * False until parseJson or setFavor overwrites it from the favor key.
   */
  private boolean favor = false;

  @UI(id = R.id.shopName)
  String shopName;

  @UI(id = R.id.address)
  String address;

  @UI(id = R.id.reviews)
  String reviews;

  @UI(id = R.id.floatPrice)
  String floatPrice;

  @UI(id = R.id.floatMarketPrice)
  String floatMarketPrice;


  public ReviewConfigBean getReviewConfigBean() {
    return reviewConfigBean;
  }

  public void setReviewConfigBean(ReviewConfigBean reviewConfigBean) {
    this.reviewConfigBean = reviewConfigBean;
  }

  private ReviewConfigBean reviewConfigBean;

  public boolean isFavor() {
    return favor;
  }

  public void setFavor(boolean favor) {
    this.favor = favor;
  }

  /**
   * Longitude and latitude read as doubles from map_lng and map_lat.
   */
  private double mapLng;

  private double mapLat;

  @UI(id = R.id.tel)
  String tel;

  public String getShopId() {
    return shopId;
  }

  public void setShopId(String shopId) {
    this.shopId = shopId;
  }

  private String goodsId;
  /**
   * Used as a percentage: getReviews places it directly before a percent sign.
   */
  int rate;

  public String getGoodsId() {
    return goodsId;
  }

  public void setGoodsId(String goodsId) {
    this.goodsId = goodsId;
  }

  private String shopId;
  private String description;

  public double getMapLng() {
    return mapLng;
  }

  public void setMapLng(double mapLng) {
    this.mapLng = mapLng;
  }

  public double getMapLat() {
    return mapLat;
  }

  /**
   * Reads the price, not the floatPrice field, so both getters return the same value.
   */
  public String getFloatPrice(){
    return getPrice();
  }
  
  public String getFloatMarketPrice(){
    return getMarketPrice();
  }
  
  /**
   * Builds the URL of the course description page for this goods id.
   * @return description page URL
   */
  public String getDescription() {
    // The stored description field is not used here; a null goodsId ends the address with the text
    // null.
    return "http://www.kids-site.example/index.php?app=msearch&act=minfo_desc&id=" + getGoodsId();
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setMapLat(double mapLat) {
    this.mapLat = mapLat;
  }

  public static long getSerialversionuid() {
    return serialVersionUID;
  }

  public String getGoodsName() {
    return goodsName;
  }

  public String getDefaultImage() {

    // A null path gives an empty string rather than a bare site address; otherwise the relative
    // path is appended to the fixed prefix.
    return defaultImage == null ? "" : "http://www.kids-site.example/" + defaultImage;
  }

  public String getPrice() {
    return price;
  }

  public String getMarketPrice() {
    return marketPrice;
  }

  public String getTeachingTime() {
    return teachingTime;
  }

  public String getAge() {
    return age;
  }

  public String getPeriodNum() {
    return periodNum;
  }

  public String getStudentNum() {
    return studentNum;
  }

  public String getClassType() {
    return classType;
  }

  public String getShopName() {
    return shopName;
  }

  public String getAddress() {
    return address;
  }

  public String getReviews() {
    // Example: rate 95 and reviews "12" give "95%好评     12人评论"; a null reviews value shows up as
    // the text null.
    return getRate() + "%好评     " + reviews + "人评论";
  }

  public String getTel() {
    return tel;
  }

  public int getRate() {
    return rate;
  }

  public void setGoodsName(String goodsName) {
    this.goodsName = goodsName;
  }

  public void setDefaultImage(String defaultImage) {
    this.defaultImage = defaultImage;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public void setMarketPrice(String marketPrice) {
    this.marketPrice = marketPrice;
  }

  public void setTeachingTime(String teachingTime) {
    this.teachingTime = teachingTime;
  }

  public void setAge(String age) {
    this.age = age;
  }

  public void setPeriodNum(String periodNum) {
    this.periodNum = periodNum;
  }

  public void setStudentNum(String studentNum) {
    this.studentNum = studentNum;
  }

  public void setClassType(String classType) {
    this.classType = classType;
  }

  public void setShopName(String shopName) {
    this.shopName = shopName;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void setReviews(String reviews) {
    this.reviews = reviews;
  }

  public void setTel(String tel) {
    this.tel = tel;
  }

  public String getClassId() {
    return classId;
  }

  public void setClassId(String classId) {
    this.classId = classId;
  }

  public void setRate(int rate) {
    this.rate = rate;
  }

  private List<ImageBean> shopImages;

  /**
   * Returns null, not an empty list, when shopImages was never set; otherwise a new list of
   * thumbnail addresses in the same order, with an empty string for each image that has no
   * thumbnail.
   */
  public List<String> getShopImagesThumbnail() {
    List<String> list = null;
    if (shopImages == null) {
      return null;
    }
    list = new ArrayList<String>();
    for (ImageBean image : shopImages) {
      list.add(image.getThumbnail());
    }
    return list;
  }

  /**
   * Same null rule as the thumbnail list; an empty shopImages list gives an empty array, not null.
   */
  public String[] getShopImagesUrl() {
    String[] array = null;
    if (shopImages == null) {
      return null;
    }
    List<String> list = new ArrayList<String>();
    for (ImageBean image : shopImages) {
      list.add(image.getImageUrl());
    }
    array = new String[list.size()];
    return list.toArray(array);
  }

  /**
   * Same as getShopImagesUrl, but for the course's own images.
   */
  public String[] getImagesUrl() {
    String[] array = null;
    if (images == null) {
      return null;
    }
    List<String> list = new ArrayList<String>();
    for (ImageBean image : images) {
      list.add(image.getImageUrl());
    }
    array = new String[list.size()];
    return list.toArray(array);
  }

  /**
   * Filled by parseJson only when the images key exists; otherwise it keeps its earlier value,
   * null for a new bean.
   */
  private List<ImageBean> images;

  public List<ImageBean> getImages() {
    return images;
  }

  public void setImages(List<ImageBean> images) {
    this.images = images;
  }

  public List<ImageBean> getShopImages() {
    return shopImages;
  }

  public void setShopImages(List<ImageBean> shopImages) {
    this.shopImages = shopImages;
  }

  /**
   * parseJson stores this with a fixed suffix already attached, so it is display text rather than
   * a raw time.
   */
  private String sortTime;



  public String getSortTime() {
    return sortTime;
  }

  public void setSortTime(String sortTime) {
    this.sortTime = sortTime;
  }

  /**
   * Also stored as display text, with a fixed suffix appended to the count.
   */
  private String reservations;

  public String getReservations() {
    return reservations;
  }

  public void setReservations(String reservations) {
    this.reservations = reservations;
  }

  private String distance;



  public String getDistance() {
    return distance;
  }

  public void setDistance(String distance) {
    this.distance = distance;
  }

  /**
   * Sets fields in a fixed order, then the nested arrays and objects. A JSONException from the
   * nested parts leaves the scalar fields already set.
   */
  public void parseJson(JSONObject json) throws JSONException {
    setGoodsName(CommonUtil.getProString(json, "goods_name"));
    setClassId(CommonUtil.getProString(json, "class_id"));
    setShopId(CommonUtil.getProString(json, "shop_id"));
    setDefaultImage(CommonUtil.getProString(json, "default_image"));
    setPrice(CommonUtil.getProString(json, "price"));
    setMarketPrice(CommonUtil.getProString(json, "market_price"));
    setTeachingTime(CommonUtil.getProString(json, "teaching_time"));
    // The raw age value is wrapped in fixed text before and after, so getAge never returns the
    // bare value.
    setAge("适合" + CommonUtil.getProString(json, "age") + "年龄");
    setPeriodNum(CommonUtil.getProString(json, "period_num"));
    setStudentNum(CommonUtil.getProString(json, "student_num"));
    setClassType(CommonUtil.getProString(json, "class_type"));
    setShopName(CommonUtil.getProString(json, "shop_name"));
    setFavor(CommonUtil.getProBoolean(json, "favor"));
    setShopName(CommonUtil.getProString(json, "shop_name"));
    setAddress(CommonUtil.getProString(json, "address"));
    setMapLng(CommonUtil.getProDouble(json, "map_lng"));
    setMapLat(CommonUtil.getProDouble(json, "map_lat"));
    setReviews(CommonUtil.getProString(json, "reviews"));
    setTel(CommonUtil.getProString(json, "tel"));
    setRate(CommonUtil.getProInt(json, "rate"));
    setGoodsId(CommonUtil.getProString(json, "goods_id"));
    setReservations(CommonUtil.getProString(json, "reservations") + "人预约过");
    setSortTime(CommonUtil.getProString(json, "sort_time") + "更新");


    // The has check skips missing keys. getJSONArray still throws if the value is not an array,
    // and that exception leaves parseJson.
    if (json.has("images")) {
      JSONArray imagesJson = json.getJSONArray("images");
      images = parseImage(imagesJson);
    }

    if (json.has("shop_images")) {
      JSONArray imagesJson = json.getJSONArray("shop_images");
      shopImages = parseImage(imagesJson);
    }
    
    // A fresh ReviewConfigBean is built on each parse and replaces any earlier one.
    if(json.has("review_config")) {
      ReviewConfigBean reviewConfigBean=new ReviewConfigBean();
      reviewConfigBean.parseJson(json.getJSONObject("review_config"));
      this.setReviewConfigBean(reviewConfigBean);
    }
    
    
  }

  /**
   * Never returns null; an empty array gives an empty list. On the first element that fails to
   * parse, the loop stops and returns only the images parsed before it.
   */
  public List<ImageBean> parseImage(JSONArray imagesJson) {
    List<ImageBean> list = null;

    int count = imagesJson.length();
    list = new ArrayList<ImageBean>();

    for (int i = 0; i < count; i++) {
      try {
        JSONObject item = imagesJson.getJSONObject(i);
        ImageBean image = new ImageBean();
        image.parseJson(item);
        list.add(image);
      } catch (JSONException e) {
        e.printStackTrace();
        break;
      }
    }
    return list;
  }
}
