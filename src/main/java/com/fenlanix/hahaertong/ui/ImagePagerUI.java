/*
 * Only the two lookups change; Arrays.asList wraps the array in a fixed-size list backed by it.
 */
package com.fenlanix.hahaertong.ui;

import java.util.Arrays;
import java.util.List;

/**
 * 同 ImagePagerActivity，extra 为 images（地址数组）和 state_position。
 */
public class ImagePagerUI extends ImagePagerActivity {

	@Override
	protected List<String> getUrls() {
		return Arrays.asList(getIntent().getStringArrayExtra("images"));
	}

	@Override
	protected int getIndex() {
		return getIntent().getIntExtra("state_position", 0);
	}
}
