/*
 * String key-value store carried with a route request, plus a tag. getParams returns the live map,
 * so changes through it show up in every other accessor.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由参数，在路由的时候传递数据用，同时在路由之后公用数据，设置Tag等<br>
 */
public class RouteParams {
    /**
     * 参数表
     */
    private Map<String, String> params = new HashMap<>();

    private String tag;

    public void putParam(String key, String val) {
        params.put(key, val);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public String getParam(String key) {
        return params.get(key);
    }

    /**
     * 获取参数，如无则返回默认值
     * @param key 参数名
     * @param def 默认值
     */
    public String getParamOrDefault(String key, String def) {
        String val = getParam(key);
        // Any stored non-null value wins, e.g. requestCode=5 gives "5", while an absent key gives
        // def.
        return val == null ? def : val;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        // Prints only the map, not the tag; NeutronRouter sends this text to its tracking event.
        return params.toString();
    }
}
