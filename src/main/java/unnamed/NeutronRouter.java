/*
 * Resolves a URL's source to a configured target and runs it. init loads the module and router
 * configuration, which invoke, canRoute and getTargetCode then read. invoke looks up the target
 * code and type for the source and logs a tracking event. It then either passes the request to a
 * handler registered for that type, or reflectively calls the configured method on a cached
 * instance with the activity, params and callback. route starts an Intent result for result, and
 * getFragment returns a Fragment result. Before init, invoke reports an error through the callback
 * and returns null.
 */
package unnamed;

import com.jalvotra.point.PointSDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lanrovan.android.neutron.vo.ModuleConfig;
import com.lanrovan.android.neutron.vo.RouterConfig;
import com.lanrovan.android.neutron.vo.TargetInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 中台路由器<br>
 * 将URL路由到Java组件执行
 */
public class NeutronRouter {
    /**
     * Eager singleton built at class load; the private constructor keeps this the only router.
     */
    private static NeutronRouter instance = new NeutronRouter();
    /**
     * 注册不同type对应的RouteHandler
     */
    private Map<String, RouteHandler> handlers = new HashMap<>();
    /**
     * URL配置
     */
    private RouterConfig routerConfig;
    /**
     * 模块组件配置
     */
    private ModuleConfig moduleConfig;

    /**
     * Holds one object per target class name, so repeated routes to the same class reuse that
     * object and its state.
     */
    private ReflectiveInstanceCache reflector = new ReflectiveInstanceCache();

    public static NeutronRouter getInstance() {
        return instance;
    }

    private final ConfigLoader configLoader = new ConfigLoader(new FileUtil());

    private NeutronRouter() {
    }

    public void init(Context applicationContext) {
        // The loaders get the application context rather than the context passed in; invoke routes
        // only once both results are non-null.
        moduleConfig = configLoader.loadModuleConfig(applicationContext.getApplicationContext());
        routerConfig = configLoader.loadRouterConfig(applicationContext.getApplicationContext());
    }

    /**
     * 路由
     *
     * @param request 请求
     */
    public void route(RouteRequest request) {
        // Only an Intent result is acted on here; any other result, a Fragment included, is
        // dropped.
        Object res = invoke(request);
        if (res == null)  return;
        if (res instanceof Intent) {
            RouteParams params = request.getParams();
            // The requestCode query parameter becomes the request code, e.g. ?requestCode=12
            // passes 12; missing params or a missing key gives -1, and then startActivityForResult
            // delivers no result.
            int resultCode=params==null?-1:Integer.valueOf(params.getParamOrDefault("requestCode","-1"));
            startActivity(request.getActivity(), (Intent) res, resultCode);
        }
    }

    /**
     * 根据URL获取Fragment
     */
    public Fragment getFragmentByUrl(String url) {
        // The request built here has no activity or callback, so the target method receives null
        // for both.
        RouteRequest req = RouteRequestFactory.getInstance().create(url);
        return getFragment(req);
    }

    public Fragment getFragment(RouteRequest request) {
        Object res = invoke(request);
        if (res == null) return null;
        // A result from a registered handler, or a failed call, is null and so also gives null
        // here.
        if (res instanceof Fragment) {
            return (Fragment) res;
        }
        return null;
    }

    private Object invoke(RouteRequest request) {
        if (moduleConfig != null && routerConfig != null) {
            String source = request.getSource();
            String targetCode = routerConfig.getTargetCode(source);
            String type = routerConfig.getType(source);

            Map<String, String> parameters = new HashMap<>();
            parameters.put("source", request.getSource());
            parameters.put("target", targetCode);
            parameters.put("type", type);
            parameters.put("parameters", String.valueOf(request.getParams()));
            // The event is logged before dispatch, even when no handler or target is later found.
            PointSDK.track("Neutron.Invoking", parameters);

            // A handler for the type wins over module config; handled requests yield null, so
            // route and getFragment do nothing further.
            RouteHandler handler = handlers.get(type);
            if (handler != null) {
                handler.handle(request);
                return null;
            }

            // If no target info or no matching method is found, invoke returns null without
            // calling the callback.
            TargetInfo targetInfo = moduleConfig.getTargetInfo(targetCode);

            if (targetInfo != null) {
                Object instance = reflector.getInstance(targetInfo.getClassName());
                Method target = reflector.findMethod(instance, targetInfo.getMethodName());

                if (target != null) {
                    try {
                        // The call passes activity, params and callback in that order; the
                        // method's return value becomes the route result.
                        return target.invoke(instance, request.getActivity(), request.getParams(), request.getCallback());
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        if (request.getCallback() != null) {
                            request.getCallback().onError(new Error(e));
                        }
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        if (request.getCallback() != null) {
                            // The exception thrown inside the target is unwrapped, so the callback
                            // sees the target's own failure.
                            request.getCallback().onError(new Error(e.getCause() != null ? e.getCause() : e));
                        }
                    }
                }
            }
        } else {
            if (request.getCallback() != null) {
                // Reached when init was not called or either configuration came back null.
                request.getCallback().onError(new Error("路由加载失败,请重新启动！！"));
            }
        }
        return null;
    }

    /**
     * 注册自定义的 RouteHandler
     */
    public void registerHandler(String type, RouteHandler handler) {
        // Registering the same type again replaces the earlier handler.
        handlers.put(type, handler);
    }

    public String getTargetCode(String fullUrl) {
        // Returns "" before init or if the router config failed to load.
        return routerConfig == null ? "" : routerConfig.getTargetCode(fullUrl);
    }

    private void startActivity(Activity activity, Intent intent, int resultCode) {
        if (activity != null) {
            // With no activity, the Intent is not started.
            activity.startActivityForResult(intent, resultCode);
        }
    }

    public boolean canRoute(String url) {
        if (routerConfig != null) {
            RouteRequest req = RouteRequestFactory.getInstance().create(url);
            String targetCode = routerConfig.getTargetCode(req.getSource());
            // Only checks that the source has a target code, not that module config holds a target
            // or that its method exists.
            if (targetCode != null) {
                return true;
            }
        }
        return false;
    }
}
