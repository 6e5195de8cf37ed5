package com.lanrovan.android.neutron;

import com.lanrovan.android.neutron.router.IBundle;

/**
 * 自定义Handler，注册，由路由系统分发<br>
 * URL type类型 处理器
 * ("h5", "rn")
 */
public interface RegisterCallBack {
    /**
     * 处理路由请求，完成服务请求
     *
     * @param request 路由请求
     */
    void onRoute(IBundle request);
}
