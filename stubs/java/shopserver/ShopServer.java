/*
 * Stand-in for the shop's server (which can't be had here): a small working replacement on the
 * JDK's HTTP server, its state in memory, seeded from stubs/shop-data.json. The app reaches it
 * through the JVM's proxy setting, so it answers by the last path segment whatever the host and
 * first segments; any other path is served as an image file from stubs/img.
 * Alone: mvn -B -q compile exec:java -Dexec.mainClass=shopserver.ShopServer -Dshop.port=8080
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ShopServer implements HttpHandler {
	private static final Gson GSON = new GsonBuilder().serializeNulls().create();
	private final File dir;
	private final JsonObject db;
	private int nextId = 100;

	ShopServer(File dataFile) throws IOException {
		dir = dataFile.getParentFile();
		db = GSON.fromJson(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), JsonObject.class);
		for (JsonElement p : db.getAsJsonArray("products")) {
			JsonObject product = p.getAsJsonObject();
			long at = System.currentTimeMillis() + product.get("hotIn").getAsLong() * 60000;
			product.addProperty("hotTime", time(at));
		}
	}

	/** Starts on 127.0.0.1 at the port (0: a free one); the data file is stubs/shop-data.json unless shop.data says. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new ShopServer(new File(System.getProperty("shop.data", "stubs/shop-data.json"))));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.getInteger("shop.port", 8080));
		System.out.println("shop server stand-in on 127.0.0.1:" + server.getAddress().getPort());
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		byte[] out;
		String type;
		if (name.endsWith(".action")) {
			Map<String, String> p = params(ex.getRequestURI().getRawQuery());
			JsonObject json = body.startsWith("{") ? GSON.fromJson(body, JsonObject.class) : null;
			if (json == null) {
				p.putAll(params(body));
			}
			JsonElement answer = answer(name.substring(0, name.length() - 7), p, json);
			out = answer == null ? null : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		} else {
			File file = new File(dir, "img/" + name);
			out = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			type = "image/png";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
		if (out != null) {
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		}
		ex.close();
	}

	private JsonElement answer(String action, Map<String, String> p, JsonObject json) {
		JsonArray list = new JsonArray();
		switch (action) {
		case "getTitleImgJson":
			return db.get("banners");
		case "getProductJson":
		case "getHotProductJson":
			for (JsonElement e : db.getAsJsonArray("products")) {
				if (action.equals("getProductJson") || e.getAsJsonObject().get("hot").getAsBoolean()) {
					list.add(pick(e.getAsJsonObject(), "id", "title", "url", "price", "salesNumber", "hotTime"));
				}
			}
			return list;
		case "getProductInfoJson":
			JsonObject product = find("products", "id", p.get("Id"));
			return product == null ? null
					: pick(product, "hot", "hotTime", "id", "price", "salesNumber", "state", "surplus", "title", "url", "list");
		case "getProductImgJson":
		case "getProductApproveJson":
			product = find("products", "id", p.get("productId"));
			return product == null ? null : product.get(action.equals("getProductImgJson") ? "store" : "quality");
		case "loginJson":
			JsonObject user = find("users", "phone", p.get("phone"));
			if (user == null || !user.get("password").getAsString().equals(p.get("password"))) {
				return code(-1, "手机号或密码错误");
			}
			return with(code(0, "登录成功"), user, "id", "phone");
		case "registerJson":
			if (p.get("phone") == null || p.get("password") == null || find("users", "phone", p.get("phone")) != null) {
				return code(-1, "该手机号已注册");
			}
			user = new JsonObject();
			user.addProperty("id", nextId++);
			user.addProperty("phone", p.get("phone"));
			user.addProperty("password", p.get("password"));
			db.getAsJsonArray("users").add(user);
			return with(code(0, "注册成功"), user, "id", "phone");
		case "insertShoppingCarJson":
			product = find("products", "id", p.get("productId"));
			if (p.get("Id") == null || product == null || num(p.get("Num")) < 1) {
				return code(-1, "无法加入购物车");
			}
			JsonObject row = null;
			for (JsonElement e : db.getAsJsonArray("carts")) {
				JsonObject c = e.getAsJsonObject();
				if (c.get("userId").getAsString().equals(p.get("Id")) && c.get("productId").getAsString().equals(p.get("productId"))) {
					row = c;
				}
			}
			if (row == null) {
				row = new JsonObject();
				row.addProperty("id", nextId++);
				row.addProperty("userId", num(p.get("Id")));
				row.addProperty("productId", num(p.get("productId")));
				row.addProperty("saleNum", 0);
				db.getAsJsonArray("carts").add(row);
			}
			row.addProperty("saleNum", row.get("saleNum").getAsInt() + num(p.get("Num")));
			return code(0, "添加成功");
		case "getShoppingCarJson":
			for (JsonElement e : db.getAsJsonArray("carts")) {
				JsonObject c = e.getAsJsonObject();
				if (c.get("userId").getAsString().equals(p.get("Id"))) {
					JsonObject item = pick(c, "id", "productId", "saleNum");
					list.add(with(item, find("products", "id", c.get("productId").getAsString()), "title", "url", "price"));
				}
			}
			return list;
		case "deleteShoppingCarJson":
			row = find("carts", "id", p.get("Id"));
			return row != null && db.getAsJsonArray("carts").remove(row) ? code(0, "删除成功") : code(-1, "没有此商品");
		case "updateShoppingCarJson":
			row = find("carts", "id", p.get("Id"));
			if (row == null || num(p.get("Num")) < 1) {
				return code(-1, "没有此商品");
			}
			row.addProperty("saleNum", num(p.get("Num")));
			return code(0, "修改成功");
		case "getUserAddressJson":
			user = find("users", "id", p.get("userId"));
			if (user == null) {
				return code(-1, "没有此用户");
			}
			JsonObject address = with(code(0, "ok"), user, "userName", "phone", "city", "stree");
			for (String key : new String[] { "userName", "city", "stree" }) {
				if (!address.has(key)) {
					address.add(key, JsonNull.INSTANCE);
				}
			}
			return address;
		case "updateAddressJson":
			user = find("users", "id", p.get("userId"));
			if (user == null) {
				return code(-1, "没有此用户");
			}
			for (String key : new String[] { "userName", "phone", "city", "stree" }) {
				user.addProperty(key, p.get(key));
			}
			return code(0, "保存成功");
		case "updateAccountJson":
			user = find("users", "id", p.get("Id"));
			JsonObject owner = find("users", "phone", p.get("phone"));
			if (user == null || p.get("phone") == null || owner != null && owner != user) {
				return code(-1, "该手机号已被使用");
			}
			user.addProperty("phone", p.get("phone"));
			return code(0, "修改成功");
		case "updatePwdJson":
			user = find("users", "id", p.get("Id"));
			if (user == null || !user.get("password").getAsString().equals(p.get("password")) || p.get("newPassword") == null) {
				return code(-1, "原密码错误");
			}
			user.addProperty("password", p.get("newPassword"));
			return code(0, "修改成功");
		case "getChargeJson":
			String userId = json.get("user_id").getAsString();
			for (JsonElement e : orders(userId)) {
				if (e.getAsJsonObject().get("orderState").getAsInt() == 0) {
					return code(-1, "您尚有订单未处理");
				}
			}
			String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId;
			for (JsonElement e : json.getAsJsonArray("id")) {
				JsonObject item = e.getAsJsonObject();
				JsonObject order = new JsonObject();
				order.addProperty("id", nextId++);
				order.addProperty("orderId", orderNo);
				order.addProperty("userId", num(userId));
				order.addProperty("productId", item.get("pro_id").getAsInt());
				order.addProperty("productNum", item.get("num").getAsInt());
				order.addProperty("orderTime", time(System.currentTimeMillis()));
				order.addProperty("orderState", 0);
				order.addProperty("orderState_3", 0);
				order.addProperty("courierNumber", "");
				order.addProperty("courierGs", "");
				db.getAsJsonArray("orders").add(order);
				db.getAsJsonArray("carts").remove(find("carts", "id", item.get("id").getAsString()));
			}
			return charge(orderNo, json);
		case "getOrderChargeJson":
			JsonObject order = find("orders", "id", json.get("id").getAsString());
			if (order == null || order.get("orderState").getAsInt() != 0
					|| !order.get("userId").getAsString().equals(json.get("userId").getAsString())) {
				return code(-1, "订单无法支付");
			}
			return charge(order.get("orderId").getAsString(), json);
		case "getOrderJson":
			for (JsonElement e : orders(p.get("Id"))) {
				list.add(pick(view(e.getAsJsonObject()), "id", "orderId", "orderTime", "url", "orderMoney", "orderState", "orderState_3"));
			}
			return list;
		case "getOrderInfoJson":
			order = find("orders", "id", p.get("Id"));
			if (order == null) {
				return null;
			}
			JsonObject info = view(order);
			user = find("users", "id", order.get("userId").getAsString());
			info.add("userName", user.get("userName"));
			info.add("userPhone", user.get("phone"));
			info.addProperty("userAddress", user.get("city").getAsString() + user.get("stree").getAsString());
			return info;
		case "cancelOrderJson":
			return step(p.get("Id"), "orderState", 0, 3, -1);
		case "updateStateJson":
			return step(p.get("orderId"), "orderState", 2, num(p.get("state")), 0);
		case "getRefundsJson":
			return step(p.get("Id"), "orderState", 1, 3, 2);
		case "insertAfterSaleCarJson":
			JsonObject answer = step(p.get("Id"), "orderState", 2, 3, 2);
			if (answer.get("code").getAsInt() == 0) {
				with(find("orders", "id", p.get("Id")), toJson(p), "reMoney", "reMark", "reBecause");
			}
			return answer;
		case "getRefunds1Json":
			return step(p.get("Id"), "orderState_3", 3, 3, 4);
		default:
			return null;
		}
	}

	/** Moves an order on when its field holds the state the step needs: orderState and orderState_3 become the given ones. */
	private JsonObject step(String id, String field, int need, int orderState, int orderState_3) {
		JsonObject order = find("orders", "id", id);
		if (order == null || order.get(field).getAsInt() != need) {
			return code(-1, "订单状态不符");
		}
		order.addProperty("orderState", orderState);
		order.addProperty("orderState_3", orderState_3);
		return code(0, "ok");
	}

	private JsonObject charge(String orderNo, JsonObject request) {
		JsonObject charge = with(code(0, "ok"), request, "channel", "amount");
		charge.addProperty("order_no", orderNo);
		return charge;
	}

	/** An order with its product's title, image and the money it comes to. */
	private JsonObject view(JsonObject order) {
		JsonObject product = find("products", "id", order.get("productId").getAsString());
		JsonObject v = order.deepCopy();
		v.add("productTitle", product.get("title"));
		v.add("url", product.get("url"));
		v.add("productMoney", product.get("price"));
		v.addProperty("orderMoney", Math.round(product.get("price").getAsDouble() * order.get("productNum").getAsInt() * 100) / 100.0);
		return v;
	}

	private JsonArray orders(String userId) {
		JsonArray mine = new JsonArray();
		for (JsonElement e : db.getAsJsonArray("orders")) {
			if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
				mine.add(e);
			}
		}
		return mine;
	}

	private JsonObject find(String table, String key, String value) {
		for (JsonElement e : db.getAsJsonArray(table)) {
			JsonElement v = e.getAsJsonObject().get(key);
			if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject pick(JsonObject from, String... keys) {
		return with(new JsonObject(), from, keys);
	}

	private static JsonObject with(JsonObject to, JsonObject from, String... keys) {
		for (String key : keys) {
			if (from.has(key)) {
				to.add(key, from.get(key));
			}
		}
		return to;
	}

	private static JsonObject code(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		return o;
	}

	private static JsonObject toJson(Map<String, String> p) {
		return GSON.toJsonTree(p).getAsJsonObject();
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> p = new HashMap<String, String>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return p;
	}
}
