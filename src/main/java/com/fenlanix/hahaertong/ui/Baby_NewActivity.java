package com.fenlanix.hahaertong.ui;

/**
 * 宝贝秀“最新”页：与热门页相同，列表地址来自 extra url（按 add_time 排序）
 */
public class Baby_NewActivity extends Baby_HotActivity {
}
