/*
 * Holds one user's profile strings in a single static instance that the rest of the app reads
 * through getBean. init(Context, UserBean) installs a given bean and passes its eight string
 * fields to Setting under keys equal to the field names. init(Map) builds a fresh instance from a
 * map using the same keys, so values stored by one can be read back by the other. The two
 * completeness checks use different rules: checkFinishInfo rejects blank text, while finished only
 * rejects null.
 */
package com.fenlanix.hahaertong.bean;

import android.content.Context;

import com.fenlanix.android.core.tools.Setting;

import java.util.Map;

/**
 * UserBean.java
 * 作用说明     用户信息的Bean
 */
public class UserBean {

    String birthday;
    String region;
    String nickname;
    String gender;
    String provinceId;
    String cityId;
    String zoneId;
    String phone_mod;

    /**
     * Neither init method handles this flag, so it is false on every new instance built by
     * init(Map).
     */
    boolean usernameUpdated;

    /**
     * Shared by the whole process and null until an init method runs; each init call replaces it,
     * so references taken earlier keep pointing to the old object.
     */
    public static UserBean instance;

    /**
     * 初始化UserBean，并给它的实例引用。
     * 同时，将它的各项数据保存在Setting里面。
     *
     * @param context context
     * @param bean    UserBean
     */
    public static void init(Context context, UserBean bean) {
        // The instance is replaced before the Setting writes, so it is already swapped even if one
        // of those calls throws.
        instance = bean;
        Setting.set(context, "birthday", bean.getBirthday());
        Setting.set(context, "region", bean.getRegion());
        Setting.set(context, "nickname", bean.getNickname());
        Setting.set(context, "gender", bean.getGender());
        Setting.set(context, "provinceId", bean.getProvinceId());
        Setting.set(context, "cityId", bean.getCityId());
        Setting.set(context, "zoneId", bean.getZoneId());
        Setting.set(context, "phone_mod", bean.getPhone_mod());
    }

    /**
     * 检查用户是否填写了生日、省、市、区和性别全部信息.
     *
     * @return boolean
     */
    public boolean checkFinishInfo() {
        // Blank means null or only whitespace, e.g. gender "  " trims to "" and the result is
        // false; region and nickname are not checked here.
        return !isEmpty(birthday) && !isEmpty(provinceId) && !isEmpty(cityId) && !isEmpty(zoneId)
                && !isEmpty(gender);
    }

    private boolean isEmpty(String str) {
        return ((str == null) || str.trim().equals(""));
    }

    /**
     * 初始化UserBean，仅仅设置了它的实例引用。
     *
     * @param map map
     */
    public static void init(Map<String, String> map) {
        // A key missing from the map normally makes get return null, which leaves that field null;
        // nothing is written to Setting here.
        instance = new UserBean();
        instance.setBirthday(map.get("birthday"));
        instance.setRegion(map.get("region"));
        instance.setNickname(map.get("nickname"));
        instance.setGender(map.get("gender"));
        instance.setProvinceId(map.get("provinceId"));
        instance.setCityId(map.get("cityId"));
        instance.setZoneId(map.get("zoneId"));
        instance.setPhone_mod(map.get("phone_mod"));
    }

    public static UserBean getBean() {
        return instance;
    }

    public String getPhone_mod() {
        return phone_mod;
    }

    public void setPhone_mod(String phone_mod) {
        this.phone_mod = phone_mod;
    }


    /**
     * Only null counts as missing here, so an empty nickname "" passes; provinceId, cityId and
     * zoneId are not checked.
     */
    public boolean finished() {
        return birthday != null && region != null && nickname != null && gender != null;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean isUsernameUpdated() {
        return usernameUpdated;
    }

    public void setUsernameUpdated(boolean usernameUpdated) {
        this.usernameUpdated = usernameUpdated;
    }
}
