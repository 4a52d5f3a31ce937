/*
 * Exposes a permission name as a string constant under a nested permission class.
 */
package com.sellarix;

public final class Manifest {
    public static final class permission {
        /** 操作BaiduMapSDK时可能需要的权限 */
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
