package com.dorronor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the mall server, which can't be had here. It answers the app's POSTs from its data,
 * mall-data.json: the categories, a category's products a page at a time, a product by id, a mall page's
 * modules with their products looked up by id, order actions applied to its orders, and shops' yellow pages.
 * Every answer is {error, message, data}; error 1 with a message for what it can't find or do.
 */
public class MallServer {
    static final int PAGE_SIZE = 4;

    private final JsonObject store = JsonParser.parseReader(new InputStreamReader(
            MallServer.class.getResourceAsStream("/mall-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    private final HttpServer server;

    private MallServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts serving on this machine's loopback address; port 0 takes a free one. */
    public static MallServer start(int port) throws IOException {
        return new MallServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject request = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        byte[] answer = answer(exchange.getRequestURI().getPath().substring(1), request).toString()
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private JsonObject answer(String path, JsonObject request) {
        JsonArray items = new JsonArray();
        switch (path) {
            case "mall/cate/items":
                return ok(items(store.getAsJsonArray("cates")));
            case "mall/product/items": {
                int page = request.has("page") ? request.get("page").getAsInt() : 1, index = 0;
                for (JsonElement product : store.getAsJsonArray("products")) {
                    if (text(product, "cate_id").equals(text(request, "cate_id")) && index++ / PAGE_SIZE == page - 1) {
                        items.add(product);
                    }
                }
                return ok(items(items));
            }
            case "mall/product/detail": {
                JsonElement product = product(text(request, "product_id"));
                return product == null ? error("商品不存在") : ok(product);
            }
            case "mall/page/items": {
                JsonElement page = store.getAsJsonObject("pages").get(request.has("page_id") ? text(request, "page_id") : "home");
                for (JsonElement element : page == null ? new JsonArray() : page.getAsJsonArray()) {
                    JsonObject module = element.getAsJsonObject().deepCopy();
                    JsonElement ids = module.remove("product_ids");
                    if (ids != null) {
                        JsonArray products = new JsonArray();
                        ids.getAsJsonArray().forEach(id -> products.add(product(id.getAsString())));
                        module.add("items", products);
                    }
                    items.add(module);
                }
                return ok(items(items));
            }
            case "mall/order/operate": {
                JsonObject order = store.getAsJsonObject("orders").getAsJsonObject(text(request, "order_id"));
                JsonObject action = store.getAsJsonObject("order_actions").getAsJsonObject(text(request, "order_function"));
                if (order == null) return error("订单不存在");
                if (action == null) return error("不支持的订单操作");
                if (!text(order, "status").equals(text(action, "from"))) return error("订单当前状态不能" + text(action, "name"));
                order.add("status", action.get("to"));
                JsonObject answer = ok(order);
                answer.addProperty("message", text(action, "name") + "成功");
                return answer;
            }
            case "mall/shop/yellow_page": {
                JsonElement page = store.getAsJsonObject("yellow_pages").get(text(request, "shop_id"));
                return page == null ? error("店铺不存在") : ok(page);
            }
            default:
                return error("未知接口 " + path);
        }
    }

    private JsonElement product(String productId) {
        for (JsonElement product : store.getAsJsonArray("products")) {
            if (productId.equals(text(product, "product_id"))) return product;
        }
        return null;
    }

    private static String text(JsonElement object, String name) {
        JsonElement value = object.getAsJsonObject().get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject items(JsonArray items) {
        JsonObject data = new JsonObject();
        data.add("items", items);
        return data;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = error("");
        answer.addProperty("error", 0);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", 1);
        answer.addProperty("message", message);
        return answer;
    }
}
