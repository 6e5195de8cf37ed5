/*
 * Resolves a route source to its proxy. On first use, reflection reads a static "proxyMap" field
 * from the class NeutronManages. The source is then mapped to a target code through the active
 * route table and looked up in that map. A null field value is logged and tracked and makes the
 * method return null, while a missing entry throws TargetNotImplement.
 */
package com.lanrovan.android.neutron;

import android.util.Log;

import com.lanrovan.android.neutron.exception.TargetNotImplement;
import com.lanrovan.android.neutron.point.PointBuilder;
import com.lanrovan.android.neutron.router.ErrorInfo;
import com.lanrovan.android.neutron.utils.ClassUtils;
import com.lanrovan.android.neutron.vo.RouterConfig;

import java.util.Map;

public class NeutronMethodMap {
    private static NeutronMethodMap instance = new NeutronMethodMap();
    Map<String, INeutronProxy> proxyMap;

    private NeutronMethodMap() {

    }

    public static NeutronMethodMap getInstance() {
        return instance;
    }


    public INeutronProxy getProxy(String source) throws TargetNotImplement {
        // The map is kept after the first non-null read, and a null read is retried on the next
        // call.
        if (proxyMap==null) {
            proxyMap = (Map<String, INeutronProxy>) ClassUtils.getFieldValue(
                    ClassUtils.loadClass("com.lanrovan.android.neutron.NeutronManages"),
                    "proxyMap");
            if (proxyMap==null){
                Log.e("Neutron.Error",ErrorInfo.CONFIG_NOT_CREATE.toString());
                new PointBuilder().setErrorInfo(ErrorInfo.CONFIG_NOT_CREATE).send();
                return null;
            }
        }
        RouterConfig routerConfig = NeutronConfigManage.getInstance().getConfig().getRouter();
        INeutronProxy proxy = proxyMap.get(routerConfig.getTargetCode(source));
        if (proxy==null){
            throw new TargetNotImplement("Neutron invoke1: 没有实现"+source+"的统跳接口");
        }
        return proxy;
    }

}
