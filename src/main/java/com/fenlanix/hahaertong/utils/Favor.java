/*
 * Implemented by screens with a favorite toggle; doFavor passes the server's new state to
 * setFavor.
 */
package com.fenlanix.hahaertong.utils;

/**
 * 可收藏的页面：CommonUtil.doFavor 成功后把新的收藏状态交给它
 */
public interface Favor {

	public void setFavor(boolean favor);

	public boolean isFavor();
}
