/*
 * Callback pair for a Sohu sign-in: success with values, or cancellation.
 */
package com.sellarix.sohu;

import android.os.Bundle;

/**
 * 搜狐微博登录结果：onComplete的Bundle里有"accessToken"和"expires_in"
 */
public interface SohuAuthListener {

	public void onComplete(Bundle values);

	public void onCancel();
}
