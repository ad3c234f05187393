// Stand-in for the push service: no push SDK is here, so setTag only records the user's tag.
package com.dk.mp.core.push;

import android.content.Context;

import com.dk.mp.core.entity.User;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;

public class PushUtil {
	private Context context;

	public PushUtil(Context context) {
		this.context = context;
	}

	/**
	 * 以登录用户的用户名为推送标签
	 */
	public void setTag() {
		CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(context);
		User user = helper.getUser();
		helper.setValue("push_tag", user == null ? null : user.getUserName());
	}
}
