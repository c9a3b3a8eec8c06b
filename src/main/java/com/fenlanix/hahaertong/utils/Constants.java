/*
 * Holds shared constants: string status codes, key strings and lists of ItemBean code and label
 * pairs for sort and filter options. The lists are public mutable ArrayLists filled once in the
 * static initializer when the class loads. Their order is fixed by the order of the add calls
 * there, so any code that picks entries by position depends on that order.
 */
package com.fenlanix.hahaertong.utils;

import com.fenlanix.hahaertong.bean.ItemBean;

import java.util.ArrayList;
import java.util.List;

public class Constants {

    public static final String TOSN_UNUSED = "0";//未使用
    public static final String TOSN_UESED = "1";//已使用
    public static final String TOSN_EXPIRE = "2";//已过期
    /**
     * Evaluates to 31,536,000, one 365-day year in seconds. The product is computed as an int and
     * fits before it is widened to long.
     */
    public static final long LONG_TIME = 60 * 60 * 24 * 365;//年长

    public static final String[] DELIVER_TIME_VALUES = new String[]{"工作日、休息日收货", "只工作日送货", "只双休日、假日送货"};

    /**
     * Order status codes are kept as strings, like the TOSN_ ticket codes above.
     */
    public static final String TO_PAYPENDING = "10";//待付款(未支付)
    public static final String TO_FINISHED = "40";//结束（已完成）
    public static final String BD_KEY = "YOUR_BD_KEY";

    public final static String STATE_POSITION = "state_position";

    public static final List<ItemBean> Tickets_SORTS = new ArrayList<ItemBean>();
    public static final List<ItemBean> SHOP_SORTS = new ArrayList<ItemBean>();
    public static final List<ItemBean> ACTIVITY_SORTS = new ArrayList<ItemBean>();

    public static final List<ItemBean> AGE_RANGE = new ArrayList<ItemBean>();
    public static final List<ItemBean> DISTANCE_RANGE = new ArrayList<ItemBean>();
    public static final List<ItemBean> DIQU_PAIXUN = new ArrayList<ItemBean>();

    public static final String MOBILE = "mobile";
    public static final String EMAIL = "email";
    public static final String CONTACT_NAME = "contact_name";
    public static final String CHILD_NAME = "child_name";
    public static final String BIRTH_YEAR = "birth_year";
    public static final String IMAGES = "images";

    static {
        // The first entries here, in ACTIVITY_SORTS and in AGE_RANGE carry a null code, whereas
        // SHOP_SORTS uses "o0" and DIQU_PAIXUN uses "zh" for their first entry.
        ItemBean ticket_sort = new ItemBean(null, "智能排序");
        Tickets_SORTS.add(ticket_sort);
        ItemBean ticket_sort1 = new ItemBean("o1", "最新上架");
        Tickets_SORTS.add(ticket_sort1);
        ItemBean ticket_sort2 = new ItemBean("o2", "销量");
        Tickets_SORTS.add(ticket_sort2);
        ItemBean ticket_sort3 = new ItemBean("o3", "价格");
        Tickets_SORTS.add(ticket_sort3);

        ACTIVITY_SORTS.add(new ItemBean(null, "默认"));
        ACTIVITY_SORTS.add(new ItemBean("o1", "最新"));
        ACTIVITY_SORTS.add(new ItemBean("o2", "热度"));
        ACTIVITY_SORTS.add(new ItemBean("o3", "费用"));

        // These codes are two-letter strings rather than the o-prefixed codes used by the other
        // sort lists.
        DIQU_PAIXUN.add(new ItemBean("zh", "综合排序"));
        DIQU_PAIXUN.add(new ItemBean("jl", "距离最近"));
        DIQU_PAIXUN.add(new ItemBean("hp", "好评最多"));

        // 初始化年龄段数据
        AGE_RANGE.add(new ItemBean(null, "全部年龄段"));
        AGE_RANGE.add(new ItemBean("a1", "0-3岁"));
        AGE_RANGE.add(new ItemBean("a2", "3-6岁"));
        AGE_RANGE.add(new ItemBean("a3", "6-9岁"));
        AGE_RANGE.add(new ItemBean("a4", "9-12岁"));
        AGE_RANGE.add(new ItemBean("a5", "12岁以上"));

        SHOP_SORTS.add(new ItemBean("o0", "智能排序"));
        SHOP_SORTS.add(new ItemBean("o1", "距离最近"));
        SHOP_SORTS.add(new ItemBean("o2", "按好评排序"));
        SHOP_SORTS.add(new ItemBean("o3", "按评论数排序"));
    }
}
