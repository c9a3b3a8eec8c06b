/*
 * Represents one group-buy product and fills itself from a JSON object through parseJson. That
 * method copies scalar keys through CommonUtil helpers, then handles the optional nested shop,
 * seller, _images, _specs and showtime_data parts. Several getters derive their result instead of
 * returning a field: page addresses are built from the team or seller id, the image path gets a
 * host prefix, and the price text is parsed to a double. The float getters return the plain order,
 * price and market price values. Five fields carry @UI annotations naming layout ids.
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

/**
 * 团购商品信息
 */
public class TicketsBean extends UIView implements Serializable,JsonParser {
	private static final long serialVersionUID = -6518158222738469372L;
	/**
	 * Null until parseJson sees an _images key; getImagesUrl handles the null case separately.
	 */
	private List<ImageBean> images;
	private String postage;//快递费用
	private String begin_time;//开始时间
	private String end_time;//结束时间
	private String order_date;//预约时间
	String teamId;
	private String defaultImage;
	@UI(id=R.id.title)
	String title;
	@UI(id=R.id.summary)
	String summary;
	/**
	 * Holds the sold-count text with the prefix added in parseJson, e.g. "已售:35", not a bare
	 * number.
	 */
	@UI(id=R.id.orders)
	String orders;
	/**
	 * Stored as text; getDoublePrice requires it to be numeric once any ¥ sign is removed.
	 */
	@UI(id=R.id.txt_now_price)
	String price;
	String marketPrice;
	String sellerId;
	String state;
	private String minprice;
	private String maxprice;
	private String cost;
	String sellerName;
	String floatOrders;
	String floatPrice;
	String floatMarketPrice;
	public String getPostage() {
		return postage;
	}

	public void setPostage(String postage) {
		this.postage = postage;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getOrder_date() {
		return order_date;
	}

	public void setOrder_date(String order_date) {
		this.order_date = order_date;
	}

	public String getMinprice() {
		return minprice;
	}

	public void setMinprice(String minprice) {
		this.minprice = minprice;
	}

	public String getMaxprice() {
		return maxprice;
	}

	public void setMaxprice(String maxprice) {
		this.maxprice = maxprice;
	}

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}
	public List<TicketsSpecBean> getSpecs() {
		return specs;
	}
	
	/**
	 * Trims the price, removes every ¥ character and parses the rest, e.g. "¥12.50" gives 12.5. A
	 * null price throws NullPointerException and other non-numeric text throws
	 * NumberFormatException, so the price must come from numeric data.
	 */
	public double getDoublePrice(){
		double doublePrice;
		String replace=price.trim().replaceAll("¥", "");
		doublePrice=Double.parseDouble(replace);
		return doublePrice;
	}
	private List<ItemBean> showTimeData;
	public List<ItemBean> getShowTimeData() {
		return showTimeData;
	}

	public void setShowTimeData(List<ItemBean> showTimeData) {
		this.showTimeData = showTimeData;
	}

	public void setSpecs(List<TicketsSpecBean> specs) {
		this.specs = specs;
	}
	/**
	 * Stays null unless parseJson found a non-empty _specs array.
	 */
	private List<TicketsSpecBean> specs;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Returns the same prefixed text as getOrders.
	 */
	public String getFloatOrders() {
		return getOrders();
	}
	
	public boolean isFavor() {
		return favor;
	}

	public void setFavor(boolean favor) {
		this.favor = favor;
	}

	private boolean favor=false;
	public String getFloatPrice() {
		return getPrice();
	}
	
	public String getFloatMarketPrice() {
		return  getMarketPrice();
	}

	String sellerInfo;

	/**
	 * The result depends only on sellerId, which is appended to a fixed seller page address; a
	 * null id puts the text null at the end.
	 */
	public String getSellerInfo() {
		return "http://www.shop.example/mobile/index.php?app=tickets&act=minfo_seller&id="+getSellerId();
	}

	public void setSellerInfo(String sellerInfo) {
		this.sellerInfo = sellerInfo;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}
	
	public String getTeamId() {
		return teamId;
	}
	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}
	public String getTitle() {
		return title;
	} 
	
	String content;
	/**
	 * 展示详情
	 */
	public String getContent(){
		// Builds the detail page address from the team id, so the result is only meaningful after
		// setTeamId or parseJson has set that id.
		return "http://www.shop.example/mobile/index.php?app=tickets&act=minfo_content&id="+getTeamId();
	}
	/**
	 * 展示详情
	 * 
	 */
	public void setContent(String content) {
		this.content = content;
	}
	
	String notice;
	/**
	 * 下单须知
	 */
	public String getNotice(){
		// Follows the same pattern as getContent, with the notice action and the team id.
		return "http://www.shop.example/mobile/index.php?app=tickets&act=minfo_notice&id="+getTeamId();
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getSummary() {
		return summary;
	}
	public String getOrders() {
		return orders;
	}
	public String getPrice() {
		return price;
	}
	
	public String getDefaultImage() {
		// Returns "" for a null path, otherwise the stored relative path after a fixed host
		// prefix; an empty stored path still gets the prefix.
		return defaultImage==null?"":"http://www.shop.example/"+defaultImage;
	}
	public void setDefaultImage(String defaultImage) {
		this.defaultImage = defaultImage;
	}
	
	/**
	 * Returns a new list: a single empty string when images is null, so callers still get one
	 * entry, or else one URL per ImageBean in order, which is an empty list when _images was an
	 * empty array.
	 */
	public List getImagesUrl(){
		List<String> urls=new ArrayList<String>();
		if(images==null){
			urls.add("");
		}else{
			for(ImageBean ibean: images){
				urls.add(ibean.getImageUrl());
			}
		}
		return urls;
	}
	public List<ImageBean> getImages() {
		return images;
	}
	public void setImages(List<ImageBean> images) {
		this.images = images;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setOrders(String orders) {
		this.orders = orders;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
	String shopCount;
	
	public String getShopCount() {
		return shopCount;
	}

	public void setShopCount(String shopCount) {
		this.shopCount = shopCount;
	}

	String storeName;
	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	
	String distance;
	
	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	@UI(id=R.id.map)
	String shopAddress;//展示地址
	
	public String getShopAddress() {
		return shopAddress;
	}

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}

	private String voucherPrice;//代金券额度
	private String maxNumber;//最大购买数量
	private String minNumber;//最小购买数量
	private String stock;//库存
	public String getMaxNumber() {
		return maxNumber;
	}

	public void setMaxNumber(String maxNumber) {
		this.maxNumber = maxNumber;
	}

	public String getMinNumber() {
		return minNumber;
	}

	public void setMinNumber(String minNumber) {
		this.minNumber = minNumber;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getVoucherPrice() {
		return voucherPrice;
	}

	public void setVoucherPrice(String voucherPrice) {
		this.voucherPrice = voucherPrice;
	}

	private String need_idcard;//是否需要身份证
	private String delivery;//是否配送
	private String endTime;//下架时间
	
	public String getNeed_idcard() {
		return need_idcard;
	}
	public void setNeed_idcard(String need_idcard) {
		this.need_idcard = need_idcard;
	}
	public String getDelivery() {
		return delivery;
	}
	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		// These scalar keys are stored exactly as the helper returns them; no setter in this class
		// replaces null.
		setBegin_time(CommonUtil.getProString(json, "begin_time"));
		setEnd_time(CommonUtil.getProString(json, "end_time"));
		setPostage(CommonUtil.getProString(json, "postage"));
		
		setNeed_idcard(CommonUtil.getProString(json, "need_idcard"));
		setTitle(CommonUtil.getProString(json, "title"));
		setTeamId(CommonUtil.getProString(json, "team_id"));
		setDefaultImage(CommonUtil.getProString(json, "default_image"));
		setSummary(CommonUtil.getProString(json, "summary"));
		// The sold prefix is joined to the raw value, e.g. an orders value of 35 becomes "已售:35".
		setOrders("已售:"+CommonUtil.getProString(json, "orders"));
		setPrice(CommonUtil.getProString(json, "price"));
		setSellerId(CommonUtil.getProString(json, "seller_id"));

		setState( CommonUtil.getProString(json, "state"));
		// end_time is read into both end_time and endTime, so getEnd_time and getEndTime return
		// the same value after parsing.
		setEndTime(CommonUtil.getProString(json, "end_time"));
		// Stores the nested object as its JSON text. If the value is not an object, getJSONObject
		// throws JSONException and the rest of parseJson is skipped.
		if(json.has("order_date")){
			setOrder_date(json.getJSONObject("order_date").toString());
		}
		setMinprice(CommonUtil.getProString(json, "appminprice"));
		setMaxprice(CommonUtil.getProString(json, "appmaxprice"));
		setMaxNumber(CommonUtil.getProString(json, "max_number"));
		setMinNumber(CommonUtil.getProString(json, "min_number"));
		setDelivery(CommonUtil.getProString(json, "delivery"));
		setFavor(CommonUtil.getProBoolean(json, "favor"));
		setShopAddress(CommonUtil.getProString(json,"show_place"));//展示地址
		// shop_count is read from the top-level object, not from shop, and only when a shop object
		// exists. A distance of exactly 0 becomes an empty string, and any other value is
		// formatted by CommonUtil.parseDistance.
		if(json.has("shop")){
			JSONObject shop = json.getJSONObject("shop");
			setShopCount("全部"+CommonUtil.getProString(json, "shop_count")+"家商户");
			setStoreName(CommonUtil.getProString(shop, "store_name"));
			double dis=CommonUtil.getProDouble(shop, "distance");
			setDistance(dis==0?"":CommonUtil.parseDistance(dis));
		}
		setMarketPrice(CommonUtil.getProString(json, "market_price"));
		// When seller is absent, sellerInfo and sellerName keep their previous values.
		if(json.has("seller")){
			JSONObject seller=json.getJSONObject("seller");
			setSellerInfo(CommonUtil.getProString(seller, "info"));
			setSellerName(CommonUtil.getProString(seller, "seller_name"));
		}
		if(json.has("_images")){
			JSONArray imagesJson=json.getJSONArray("_images");
			images=this.parseImage(imagesJson);
		}
		// Specs are rebuilt only for a non-empty array, so a missing or empty _specs leaves specs
		// unchanged. A child that fails to parse stops the loop and keeps the specs parsed before
		// it, e.g. a failure at index 2 of 5 keeps indexes 0 and 1.
		if(json.has("_specs")&&json.getJSONArray("_specs").length()>0){
			JSONArray specsJson=json.getJSONArray("_specs");
			int count=specsJson.length();
			List<TicketsSpecBean> specList = new ArrayList<TicketsSpecBean>();
			for(int i=0;i<count;i++){
				try {
					JSONObject child = specsJson.getJSONObject(i);
					TicketsSpecBean bean = new TicketsSpecBean();
					bean.parseJson(child);
					specList.add(bean);
				} catch (JSONException e) {
					e.printStackTrace();
					break;
				}
			}
			setSpecs(specList);
		}
		if(json.has("showtime_data")){
			String str = json.getString("showtime_data");
			// The regex splits only on CR LF pairs, so a lone line feed does not split. Blank
			// lines are skipped and each remaining line is used as both ItemBean arguments, e.g.
			// "10:00\r\n\r\n14:00" yields two items.
			String[] list = str.split("\\r\\n");
			List<ItemBean> data=new ArrayList<ItemBean>();
			for(String s:list){
				if(s==null || s.trim().equals(""))continue;
				ItemBean bean=new ItemBean(s,s);
				data.add(bean);
			}
			// When every line is blank, showTimeData keeps its previous value instead of becoming
			// an empty list.
			if(data.size()>0){
				setShowTimeData(data);
			}
		}
	}
	
	/**
	 * Parses each element into an ImageBean in array order. The loop stops at the first element
	 * that is not an object or fails ImageBean.parseJson and returns the beans parsed so far, so
	 * the list can be shorter than the array but is never null.
	 */
	public List<ImageBean> parseImage(JSONArray imagesJson){
		int count=imagesJson.length();
		List<ImageBean> list=new ArrayList<ImageBean>();
		for(int i=0;i<count;i++){
			try {
				JSONObject child = imagesJson.getJSONObject(i);
				ImageBean bean = new ImageBean();
				bean.parseJson(child);
				list.add(bean);
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		return list;
	}
}
