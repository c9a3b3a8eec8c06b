/*
 * Holds a review configuration parsed from JSON: a flag for whether a price is used, a price
 * label, and a map of option keys to display strings. parseJson fills all three. Option entries
 * are put into the existing map, so parsing twice merges both sets, and for the same key the later
 * value replaces the earlier one.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewConfigBean implements Serializable,JsonParser {

	private static final long serialVersionUID = -5118842885118454935L;

	private boolean usePrice;
	private String priceName;
	private Map<String,String> options=new HashMap<String, String>();
	
	public boolean isUsePrice() {
		return usePrice;
	}

	public void setUsePrice(boolean usePrice) {
		this.usePrice = usePrice;
	}

	public String getPriceName() {
		return priceName;
	}

	public void setPriceName(String priceName) {
		this.priceName = priceName;
	}

	public Map<String, String> getOptions() {
		return options;
	}

	public void setOptions(Map<String, String> options) {
		this.options = options;
	}


	@Override
	public void parseJson(JSONObject json) throws JSONException {
		// Only the exact text "1" turns the flag on, while "0", "true" or any other text leaves it
		// false. A missing use_price or options key throws JSONException.
		setUsePrice(json.getString("use_price").equals("1"));
		setPriceName(CommonUtil.getProString(json,"price_name"));
		JSONObject optionsJson=json.getJSONObject("options");
		Iterator<String> keys=optionsJson.keys();
		while(keys.hasNext()){
			String key=keys.next();
			String value=optionsJson.getString(key);
			options.put(key, value);
		}
	}

}
