/*
 * Converts a yellow-page JSON response string into a YellowPageBean, and can serve as an RxJava
 * mapping step because it implements Function<String, YellowPageBean>. The top-level error and
 * message are read as strings. The data object is split into waimai and shop beans decoded by
 * Gson, a chat_url string, and a config array whose objects are kept by their module name in
 * insertion order. Anything absent from the response stays at its default: empty strings for error
 * and message, null for the beans and chat_url, and an empty module map.
 */
package com.dorronor.mall.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.LinkedTreeMap;
import com.dorronor.mall.model.YellowPageBean;
import com.dorronor.mall.model.YellowShopBean;
import com.dorronor.mall.model.YellowWaiMaiBean;

import io.reactivex.functions.Function;

import java.util.Map;

/**
 * 黄页数据模块化Gson解析
 */
public class YpJsonConvert implements Function<String, YellowPageBean> {

    @Override
    public YellowPageBean apply(String json) throws Exception {
        // These defaults reach the result unchanged when the matching key is missing, so callers
        // see "" rather than null for error and message.
        String error = "", message = "", chat_url = null;
        YellowShopBean shopBean = null;
        YellowWaiMaiBean waiMaiBean = null;
        /* 模块化数据保存 */
        LinkedTreeMap<String, JsonElement> modules = new LinkedTreeMap<>();
        Gson gson = new Gson();
        // The root is expected to be a JSON object, since it is cast directly after parsing.
        JsonObject jo = (JsonObject) new JsonParser().parse(json);
        if (!jo.isJsonNull()) {
            for (Map.Entry<String, JsonElement> entry : jo.entrySet()) {
                String key = entry.getKey();
                JsonElement element = entry.getValue();
                // Only error, message and data are read; other top-level keys are ignored, and
                // their order does not matter because each key writes its own variable.
                switch (key) {
                    case "error":
                        error = element.getAsString();
                        break;
                    case "message":
                        message = element.getAsString();
                        break;
                    case "data":
                        JsonObject dataObject = element.getAsJsonObject();
                        for (String itemKey : dataObject.keySet()) {
                            switch (itemKey) {
                                case "waimai":
                                    waiMaiBean = gson.fromJson(dataObject.get(itemKey), YellowWaiMaiBean.class);
                                    break;
                                case "shop":
                                    shopBean = gson.fromJson(dataObject.get(itemKey), YellowShopBean.class);
                                    break;
                                case "config":
                                    // config is read only when it is an array; any other JSON type
                                    // leaves the module map empty.
                                    if(dataObject.get(itemKey).isJsonArray()){
                                        JsonArray array = dataObject.get(itemKey).getAsJsonArray();
                                        for (int i = 0; i < array.size(); i++) {
                                            if(array.get(i).isJsonObject()){
                                                // For example,
                                                // [{"module":"banner"},{"module":"menu"}] maps
                                                // banner to the first object and menu to the second,
                                                // in that order. An empty module string is skipped,
                                                // and a later entry with the same module replaces
                                                // the earlier value.
                                                String module = array.get(i).getAsJsonObject().get("module").getAsString();
                                                if(!TextUtils.isEmpty(module)){
                                                    modules.put(module, array.get(i).getAsJsonObject());
                                                }
                                            }
                                        }
                                    }
                                    break;
                                case "chat_url":
                                    // A JSON null is turned into a Java null instead of calling
                                    // getAsString on it.
                                    chat_url = dataObject.get("chat_url").isJsonNull() ? null : dataObject.get("chat_url").getAsString();
                                    break;
                            }
                        }
                        break;
                }
            }
        }
        // waimai, shop and chat_url stay null when data or that child is missing.
        return new YellowPageBean(error, message, shopBean, waiMaiBean, modules, chat_url);
    }
}
