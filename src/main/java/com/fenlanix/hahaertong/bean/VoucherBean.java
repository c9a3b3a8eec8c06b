/*
 * Carries a user's point balance, the points held back, and the points and cash amount that can be
 * redeemed this time. parseJson fills all four from a JSON object, and the rest of the class only
 * gets and sets them.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VoucherBean implements Serializable {
    /**
     * A fixed id, so instances serialized earlier still deserialize after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = -3408407088124271735L;
    private int point;
    private int cost;
    private int transPoint;
    private double transAmount;

    /**
     * 获得当前拥有积分点数
     *
     * @return int
     */
    public int getPoint() {
        return point;
    }

    /**
     * 设置当前拥有积分点数
     *
     * @param point int
     */
    public void setPoint(int point) {
        this.point = point;
    }

    /**
     * 获得当前保留积分数
     *
     * @return int
     */
    public int getCost() {
        return cost;
    }

    /**
     * 设置当前保留积分数
     *
     * @param cost int
     */
    public void setCost(int cost) {
        this.cost = cost;
    }

    /**
     * 获得本次可兑现点数
     *
     * @return int
     */
    public int getTransPoint() {
        return transPoint;
    }

    /**
     * 设置本次可兑现点数
     *
     * @param transPoint int
     */
    public void setTransPoint(int transPoint) {
        this.transPoint = transPoint;
    }

    /**
     * 获得本次可兑现现金
     *
     * @return double
     */
    public double getTransAmount() {
        return transAmount;
    }

    /**
     * 设置本次可兑现现金
     *
     * @param transAmount double
     */
    public void setTransAmount(double transAmount) {
        this.transAmount = transAmount;
    }

    /**
     * 根据JSONObject，填充当前VoucherBean的数据
     *
     * @param json JSONObject
     * @throws JSONException JSONException
     */
    public void parseJson(JSONObject json) throws JSONException {
        // The JSON keys are snake_case (trans_point, trans_amount) while the fields are camelCase.
        // Values are read through CommonUtil and set in this order, so if one read throws, the
        // fields set before it keep their new values.
        setPoint(CommonUtil.getProInt(json, "point"));
        setCost(CommonUtil.getProInt(json, "cost"));
        setTransPoint(CommonUtil.getProInt(json, "trans_point"));
        setTransAmount(CommonUtil.getProDouble(json, "trans_amount"));
    }

}
