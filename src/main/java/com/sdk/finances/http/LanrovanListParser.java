/*
 * Builds an FpTabDataBean from a JSON "data" array, adding one FpClassifyBean per element in array
 * order, in place of the base parser's whole-object body parsing.
 */
package com.sdk.finances.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sdk.finances.http.model.FpClassifyBean;
import com.sdk.finances.http.model.FpTabDataBean;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LanrovanListParser<T extends BaseBean> extends LanrovanParser<T> {

    @Override
    protected T parseBody(JsonObject jsonObject, Type type) {
        FpTabDataBean tabData = new FpTabDataBean();
        ArrayList<FpClassifyBean> classifies = new ArrayList<FpClassifyBean>();
        for (JsonElement jsonElement: jsonObject.get("data").getAsJsonArray()) {
            FpClassifyBean classifyBean = new Gson().fromJson(jsonElement, FpClassifyBean.class);
            classifies.add(classifyBean);
        }
        tabData.setClassifies(classifies);
        return (T) tabData;
    }

    protected LanrovanListParser() {
        // With a null dataClass, the base parse calls parseBody only when "data" is an array; a
        // non-array "data" goes to parseData instead.
        super(null);
    }
}
