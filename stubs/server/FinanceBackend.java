package server;

import com.lanrovan.finance.advert.client.WacbaoAdvertIService;
import com.lanrovan.finance.advert.models.WacbaoAdvert;
import com.lanrovan.finance.checkcode.client.CheckCodeIService;
import com.lanrovan.finance.position.client.UserPositionIService;
import com.lanrovan.finance.position.models.Position;
import com.lanrovan.finance.position.models.TypePosition;
import com.lanrovan.finance.position.models.UserPositions;
import com.lanrovan.finance.product.client.ProductListIService;
import com.lanrovan.finance.product.models.AppFund;
import com.lanrovan.finance.product.models.AppP2pProduct;
import com.lanrovan.finance.product.models.TypeProduct;
import com.lanrovan.finance.product.models.WcbTypeTab;
import com.lanrovan.finance.toprecomm.client.WacbaoTopProIService;
import com.lanrovan.finance.toprecomm.models.WacbaoTopPro;
import com.lanrovan.finance.user.client.UserIService;
import com.lanrovan.finance.useraccount.client.UserAccountIService;
import com.lanrovan.finance.useraccount.models.UserAccountModel;
import com.lanrovan.finance.usersourcesystem.client.UserSourceTokenIService;
import com.lanrovan.finance.usersourcesystem.models.UserSourceTokenModel;
import com.lanrovan.idl.service.ResultError;
import com.lanrovan.pack.factory.Cast;
import com.lanrovan.pack.factory.CastFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the finance SDK's servers, which can't be had: the fund API (JSON envelope
 * {"code","error","data"}) and the main site's position sync. Products, banners, bulletins and
 * each user's holdings and trades live in memory; totals, pages, countdowns and red dots are worked
 * out from them per request. User data needs the access token the account server issued (header
 * X-Access-Token, checked against that server): without a valid one the answer is code 5004 (log in
 * again). The test account "tester" holds three products and has a trade history.
 */
public final class FinanceBackend extends Backend {
    static final int PAGE_SIZE = 10;
    private static final long STARTED = System.currentTimeMillis();

    static final class Product {
        final String code;
        final String name;
        final int classifyId;
        /** 0 countdown, 1 normal, 2 limited (pie), 3 sold out. */
        final int type;
        final double yearRate;
        final int days;
        int soldPercent;

        Product(String code, String name, int classifyId, int type, double yearRate, int days, int soldPercent) {
            this.code = code;
            this.name = name;
            this.classifyId = classifyId;
            this.type = type;
            this.yearRate = yearRate;
            this.days = days;
            this.soldPercent = soldPercent;
        }
    }

    static final class Holding {
        final Product product;
        double amount;
        double income;

        Holding(Product product, double amount) {
            this.product = product;
            this.amount = amount;
        }
    }

    private static final String[] CLASSIFIES = {"", "稳健理财", "限时抢购", "往期售罄"};
    private static final List<Product> PRODUCTS = new ArrayList<Product>();
    private static final Map<String, List<Holding>> HOLDINGS = new ConcurrentHashMap<String, List<Holding>>();
    private static final Map<String, List<JSONObject>> TRADES = new ConcurrentHashMap<String, List<JSONObject>>();
    private static final Map<String, Boolean> COUPON_SEEN = new ConcurrentHashMap<String, Boolean>();
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<String, String>();
    private static final Map<String, UserAccountModel> ACCOUNTS = new ConcurrentHashMap<String, UserAccountModel>();
    /** The users' tokens of other systems (the trading SDK's is sourceSystem 101), by user and system. */
    public static final Map<String, UserSourceTokenModel> SOURCE_TOKENS = new ConcurrentHashMap<String, UserSourceTokenModel>();
    /** The IDL services the finance SDK calls ("/r/finance/<service>/<method>"), by endpoint name. */
    private static final Map<String, Class<?>> SERVICES = new HashMap<String, Class<?>>();

    static {
        PRODUCTS.add(new Product("F001", "稳健债券基金", 1, 1, 4.5, 90, 0));
        PRODUCTS.add(new Product("F002", "货币增利宝", 1, 1, 3.2, 1, 0));
        PRODUCTS.add(new Product("P101", "新手专享 30天", 2, 0, 6.8, 30, 0));
        PRODUCTS.add(new Product("P102", "季季盈 90天", 2, 2, 5.6, 90, 64));
        PRODUCTS.add(new Product("P103", "年年盈 365天", 3, 3, 6.0, 365, 100));
        List<Holding> held = new ArrayList<Holding>();
        double[] amounts = {5000, 1200.5, 10000};
        for (int i = 0; i < amounts.length; i++) {
            Holding h = new Holding(PRODUCTS.get(i == 2 ? 3 : i), amounts[i]);
            // A day's income at the product's rate.
            h.income = h.amount * h.product.yearRate / 100 / 365;
            held.add(h);
        }
        HOLDINGS.put("tester", held);
        List<JSONObject> trades = new ArrayList<JSONObject>();
        try {
            for (int i = 0; i < 12; i++) {
                Product p = PRODUCTS.get(i % 4);
                trades.add(new JSONObject().put("productName", p.name).put("amountValue", money(100 * (i + 1)))
                        .put("operationDesc", i % 3 == 0 ? "赎回" : "买入").put("icon", i % 3 == 0 ? 3 : 2)
                        .put("color", "#333333").put("operationStatus", "成功"));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        TRADES.put("tester", trades);
    }

    static {
        for (Class<?> service : Arrays.asList(ProductListIService.class, WacbaoTopProIService.class, WacbaoAdvertIService.class,
                UserPositionIService.class, CheckCodeIService.class, UserAccountIService.class, UserIService.class,
                UserSourceTokenIService.class)) {
            SERVICES.put(service.getSimpleName().replaceAll("Service$", ""), service);
        }
    }

    /** The check code last "sent" to a mobile number (codes are kept, not sent). */
    public static String smsCode(String mobile) {
        return SMS_CODES.get(mobile);
    }

    public FinanceBackend() {
        super("finance", "https://fund.example", "https://site.example");
    }

    @Override
    protected void serve(Call call) throws IOException {
        try {
            call.exchange.getResponseHeaders().set("X-Date", String.valueOf(System.currentTimeMillis()));
            if (call.path.startsWith("/r/")) {
                rpc(call);
            } else if (call.path.equals("/finance/position/sync_position.action")) {
                call.json(new JSONObject().put("success", accountOf(call) != null).toString());
            } else {
                call.json(answer(call).toString());
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            call.json("{\"code\":1001,\"error\":\"" + String.valueOf(e.getMessage()).replace('"', '\'') + "\",\"data\":null}");
        }
    }

    private JSONObject answer(Call call) throws JSONException, IOException {
        String path = call.path;
        if (path.equals("/finance/app/sdkProductList.do") || path.endsWith("/productList.do")) {
            return ok(tabData(0));
        } else if (path.equals("/finance/app/productByClassifyId.do")) {
            return ok(tabData(intParam(call, "classifyId")));
        } else if (path.equals("/finance/app/banner/banner.do")) {
            return ok(banners(intParam(call, "scenario")));
        } else if (path.equals("/finance/app/areaannonce.do")) {
            return ok(announce(intParam(call, "areaId")));
        } else if (path.equals("/finance/app/fund/exponent.do")) {
            return ok(exponents());
        } else if (path.equals("/finance/app/func-entrance.do")) {
            return ok(funcs());
        } else if (path.equals("/finance/app/wcbSwitch.do")) {
            return ok(new JSONObject().put("hpFuncAreaSwitch", 1).put("marketingInfoSwitch", 1).put("idxHeadLine", 1)
                    .put("funcReddotSwitch", 1).put("fundListFuncAreaSwitch", 1).put("cachedTime", System.currentTimeMillis()));
        } else if (path.equals("/finance/app/tabList.do")) {
            JSONArray tabs = new JSONArray();
            for (int id = 1; id < CLASSIFIES.length; id++) {
                tabs.put(new JSONObject().put("classifyId", id).put("classifyName", CLASSIFIES[id]).put("type", "1"));
            }
            return ok(new JSONObject().put("classifies", tabs));
        } else if (path.equals("/finance/app/marketinginfo.do")) {
            return ok(new JSONObject().put("appSupportType", true).put("contentSrc", "https://fund.example/img/welfare"
                    + intParam(call, "areaId") + ".png").put("contentHref", "https://fund.example/page/welfare"));
        } else if (path.equals("/finance/app/bbs/headline.do")) {
            return ok(headline());
        }
        // Everything below is the signed-in user's.
        String user = accountOf(call);
        if (user == null) {
            return new JSONObject().put("code", 5004).put("error", "登录已过期，请重新登录").put("data", JSONObject.NULL);
        }
        if (path.equals("/finance/app/position/position.do")) {
            return ok(positions(user));
        } else if (path.equals("/finance/app/position/positionByClassifyId.do")) {
            return ok(positionsOf(user, intParam(call, "classifyId")));
        } else if (path.equals("/finance/app/tradeList.do")) {
            return ok(trades(user, Math.max(1, intParam(call, "page"))));
        } else if (path.equals("/finance/app/reddot/reddot.do")) {
            // The coupon dot shows until the user has been told once.
            boolean show = COUPON_SEEN.put(user, true) == null;
            return ok(new JSONObject().put("couponShow", show).put("invitationShow", false));
        } else if (path.equals("/finance/app/reddot/func.do")) {
            JSONObject status = new JSONObject();
            for (JSONObject func : funcList()) {
                if (call.params.get("funcId") == null || call.params.get("funcId").isEmpty()
                        || call.params.get("funcId").equals(func.getString("funcId"))) {
                    status.put(func.getString("funcId"), func.getString("funcId").equals("102") && !COUPON_SEEN.containsKey(user));
                }
            }
            return ok(new JSONObject().put("status", status));
        } else if (path.equals("/finance/app/fund/aip/usermipnum.do")) {
            return ok(new JSONObject().put("aipNum", holdings(user).size()).put("desc", "定投计划"));
        }
        return new JSONObject().put("code", 404).put("error", "no " + path).put("data", JSONObject.NULL);
    }

    /**
     * An IDL call: the arguments and the answer are packed ("dt: p"); a refusal is a packed
     * ResultError with an HTTP error status.
     */
    private void rpc(Call call) throws Exception {
        Cast cast = CastFactory.getCast("p");
        String[] parts = call.path.split("/");
        Class<?> service = parts.length == 5 ? SERVICES.get(parts[3]) : null;
        Method method = null;
        for (Method m : service == null ? new Method[0] : service.getMethods()) {
            if (m.getName().equals(parts[4])) {
                method = m;
            }
        }
        call.exchange.getResponseHeaders().set("dt", "p");
        if (method == null) {
            call.reply(404, "application/octet-stream", cast.cast(new ResultError("404", "no " + call.path), false));
            return;
        }
        Type[] types = Arrays.copyOf(method.getGenericParameterTypes(), method.getParameterTypes().length - 1);
        Object[] args = types.length == 0 ? new Object[0] : cast.cast(call.body, types);
        Object answer;
        String name = method.getName();
        if (name.equals("productByTab")) {
            answer = typeTab((Integer) args[0]);
        } else if (name.equals("wacbaoTopProList")) {
            answer = topProducts();
        } else if (name.equals("wacbaoAdvertList")) {
            answer = adverts();
        } else if (name.equals("sendCheckCode")) {
            SMS_CODES.put((String) args[0], String.format(Locale.US, "%06d", (int) (Math.random() * 1000000)));
            answer = Boolean.TRUE;
        } else {
            // Everything else is the signed-in user's.
            String user = accountOf(call);
            if (user == null) {
                call.reply(401, "application/octet-stream", cast.cast(new ResultError("5004", "登录已过期，请重新登录"), false));
                return;
            }
            if (name.equals("positionList") || name.equals("positionSync")) {
                answer = userPositions(user);
            } else if (name.equals("queryUserAccount")) {
                // A user with no finance account yet has an unbound one.
                answer = ACCOUNTS.containsKey(user) ? ACCOUNTS.get(user) : new UserAccountModel();
                ((UserAccountModel) answer).bind = Boolean.TRUE.equals(((UserAccountModel) answer).bind);
            } else if (name.equals("upUserSourceToken")) {
                UserSourceTokenModel token = (UserSourceTokenModel) args[0];
                SOURCE_TOKENS.put(user + "/" + token.sourceSystem, token);
                answer = Boolean.TRUE;
            } else if (name.equals("queryUserSourceToken")) {
                answer = SOURCE_TOKENS.get(user + "/" + args[0]);
            } else if (name.equals("bindUserAccount") || name.equals("wacAccountBindMobile")) {
                UserAccountModel account = name.equals("bindUserAccount") ? (UserAccountModel) args[0] : new UserAccountModel();
                String mobile = name.equals("bindUserAccount") ? account.mobile : (String) args[0];
                String code = name.equals("bindUserAccount") ? account.checkCode : (String) args[1];
                UserAccountModel stored = ACCOUNTS.containsKey(user) ? ACCOUNTS.get(user) : account;
                // A mobile the user has verified already needs no new code.
                boolean verified = stored != account && mobile != null && mobile.equals(stored.mobile) && Integer.valueOf(1).equals(stored.mobileVerify);
                if (!verified && (code == null || !code.equals(SMS_CODES.remove(mobile)))) {
                    call.reply(400, "application/octet-stream", cast.cast(new ResultError("2001", "验证码错误"), false));
                    return;
                }
                stored.mobile = mobile;
                stored.checkCode = null;
                stored.mobileVerify = 1;
                stored.bind = name.equals("bindUserAccount") || Boolean.TRUE.equals(stored.bind);
                ACCOUNTS.put(user, stored);
                answer = Boolean.TRUE;
            } else {
                call.reply(404, "application/octet-stream", cast.cast(new ResultError("404", "no " + call.path), false));
                return;
            }
        }
        call.reply(200, "application/octet-stream", cast.cast(answer, false));
    }

    /** A product tab: the products of one classify, funds and fixed-term products apart. */
    private static WcbTypeTab typeTab(Integer tabId) {
        WcbTypeTab tab = new WcbTypeTab();
        tab.tabId = tabId;
        tab.tabName = tabId != null && tabId > 0 && tabId < CLASSIFIES.length ? CLASSIFIES[tabId] : "";
        tab.typeProducts = new ArrayList<TypeProduct>();
        TypeProduct funds = new TypeProduct();
        funds.typeId = 1;
        funds.typeName = "基金";
        funds.appFundList = new ArrayList<AppFund>();
        TypeProduct fixed = new TypeProduct();
        fixed.typeId = 3;
        fixed.typeName = "定期";
        fixed.appP2pProductList = new ArrayList<AppP2pProduct>();
        for (Product p : PRODUCTS) {
            if (tabId != null && tabId != 0 && p.classifyId != tabId) {
                continue;
            }
            if (p.code.startsWith("F")) {
                AppFund fund = new AppFund();
                fund.name = p.name;
                fund.code = p.code;
                fund.avgYear = money(p.yearRate);
                fund.incomeTenK = money(p.yearRate * 100 / 365);
                fund.detailUrl = "https://fund.example/finance/h5/detail.action?code=" + p.code;
                funds.appFundList.add(fund);
            } else {
                AppP2pProduct product = new AppP2pProduct();
                product.name = p.name;
                product.code = p.code;
                product.nowTime = System.currentTimeMillis();
                product.beginSaleTime = p.type == 0 ? STARTED + 3600 * 1000L : STARTED;
                // 1 on sale, 2 sold out.
                product.saleState = p.type == 3 ? 2 : 1;
                product.minimumRate = money(p.yearRate);
                product.investMent = p.days;
                product.amountPercent = p.type == 3 ? 100 : p.soldPercent;
                // The sold share is shown for limited products.
                product.showStep = p.type == 2;
                product.detailUrl = "https://fund.example/finance/h5/detail.action?code=" + p.code;
                fixed.appP2pProductList.add(product);
            }
        }
        for (TypeProduct type : new TypeProduct[]{funds, fixed}) {
            if (type.appFundList != null && !type.appFundList.isEmpty() || type.appP2pProductList != null && !type.appP2pProductList.isEmpty()) {
                tab.typeProducts.add(type);
            }
        }
        return tab;
    }

    /** The top recommended product: the newest fixed-term product on sale. */
    private static List<WacbaoTopPro> topProducts() {
        List<WacbaoTopPro> list = new ArrayList<WacbaoTopPro>();
        for (Product p : PRODUCTS) {
            if (p.type == 0 && list.isEmpty()) {
                WacbaoTopPro top = new WacbaoTopPro();
                top.name = p.name;
                top.tradeCode = p.code;
                // 4 fixed-term (P2P).
                top.tradeType = 4;
                top.showStep = p.type == 2;
                top.saleState = 1;
                top.exceptYear = money(p.yearRate);
                top.investMentWithHorizon = p.days + "天";
                top.beginSaleTime = STARTED + 3600 * 1000L;
                top.nowTime = System.currentTimeMillis();
                top.detailUrl = "https://fund.example/finance/h5/detail.action?code=" + p.code;
                list.add(top);
            }
        }
        return list;
    }

    private static List<WacbaoAdvert> adverts() {
        List<WacbaoAdvert> list = new ArrayList<WacbaoAdvert>();
        for (int i = 1; i <= 2; i++) {
            WacbaoAdvert advert = new WacbaoAdvert();
            advert.advertId = 900 + i;
            advert.advertName = "推荐活动" + i;
            advert.advertImgUrl = "https://fund.example/img/advert" + i + ".png";
            advert.advertLinkUrl = "https://fund.example/page/advert" + i;
            advert.orderNum = i;
            list.add(advert);
        }
        return list;
    }

    /** The user's holdings by classify, with totals. */
    private static UserPositions userPositions(String user) {
        UserPositions positions = new UserPositions();
        positions.typePositions = new ArrayList<TypePosition>();
        double total = 0;
        double income = 0;
        synchronized (HOLDINGS) {
            for (int id = 1; id < CLASSIFIES.length; id++) {
                TypePosition type = new TypePosition();
                type.typeName = CLASSIFIES[id];
                type.positions = new ArrayList<Position>();
                for (Holding h : holdings(user)) {
                    if (h.product.classifyId == id) {
                        Position position = new Position();
                        position.productName = h.product.name;
                        position.productCode = h.product.code;
                        position.typeId = id;
                        position.marketValue = money(h.amount);
                        position.proInfoDesc = "预期年化";
                        position.proInfoValue = money(h.product.yearRate) + "%";
                        position.proInfoColor = "#333333";
                        position.incomeDesc = "昨日收益";
                        position.incomeColor = "#F04B4B";
                        position.incomeValue = money(h.income);
                        position.detailUrl = "https://fund.example/finance/h5/position-detail.action?code=" + h.product.code;
                        type.positions.add(position);
                        total += h.amount;
                        income += h.income;
                    }
                }
                if (!type.positions.isEmpty()) {
                    positions.typePositions.add(type);
                }
            }
        }
        positions.totalAsset = money(total);
        positions.totalIncome = money(income);
        positions.amountBalance = money(0);
        positions.syncStatus = true;
        positions.dataStatus = true;
        return positions;
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("data", data);
    }

    private static int intParam(Call call, String name) {
        try {
            return Integer.parseInt(call.params.get(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static JSONObject item(Product p) throws JSONException {
        JSONObject item = new JSONObject().put("code", p.code).put("title", p.name).put("type", p.type)
                .put("text1", money(p.yearRate) + "%").put("tag1", "预期年化").put("text2", p.days + "天").put("tag2", "期限")
                .put("text3", p.type == 2 ? String.valueOf(p.soldPercent) : "100元起").put("tag3", p.type == 2 ? "已售" : "起投")
                .put("url", "https://fund.example/finance/h5/detail.action?code=" + p.code).put("eventId", "5332");
        if (p.type == 0) {
            // On sale one hour after the server started.
            long remaining = STARTED + 3600 * 1000L - System.currentTimeMillis();
            item.put("remainingTime", Math.max(0, remaining)).put("text3", "(" + Math.max(0, remaining) + ")");
        }
        return item;
    }

    /**
     * The products of one classify, or of all when classifyId is 0, grouped by classify.
     */
    private static JSONObject tabData(int classifyId) throws JSONException {
        JSONArray classifies = new JSONArray();
        for (int id = 1; id < CLASSIFIES.length; id++) {
            if (classifyId != 0 && classifyId != id) {
                continue;
            }
            JSONArray products = new JSONArray();
            for (Product p : PRODUCTS) {
                if (p.classifyId == id) {
                    products.put(item(p));
                }
            }
            classifies.put(new JSONObject().put("classifyId", id).put("classifyName", CLASSIFIES[id]).put("type", id)
                    .put("tags", new JSONArray().put(products.length() + "款产品")).put("products", products));
        }
        return new JSONObject().put("desc", "理财产品").put("classifies", classifies);
    }

    private static JSONObject banners(int scenario) throws JSONException {
        JSONArray banners = new JSONArray();
        for (int i = 1; i <= (scenario == 0 ? 2 : 3); i++) {
            banners.put(new JSONObject().put("advertId", scenario * 100 + i).put("advertName", "活动" + i)
                    .put("advertImgUrl", "https://fund.example/img/banner" + scenario + "_" + i + ".png")
                    .put("advertLinkUrl", "https://fund.example/page/activity" + i));
        }
        return new JSONObject().put("banners", banners);
    }

    /**
     * Areas 4 (assets) and 6 (product list) carry a bulletin; others have none (id 0).
     */
    private static JSONObject announce(int areaId) throws JSONException {
        if (areaId != 4 && areaId != 6) {
            return new JSONObject().put("annonceId", 0);
        }
        return new JSONObject().put("annonceId", 1000 + areaId).put("annonceTitle", "系统维护通知（区域" + areaId + "）")
                .put("annonceLinkUrl", "https://fund.example/page/notice" + areaId).put("showType", 1).put("canClose", 1);
    }

    private static JSONObject exponents() throws JSONException {
        // A day's curve: the index moves with the minute of the day.
        long minute = System.currentTimeMillis() / 60000 % 1440;
        double change = Math.sin(minute / 229.0) * 20;
        // The client shows the second and third entries.
        JSONArray list = new JSONArray();
        String[] names = {"沪深300", "上证指数", "深证成指"};
        double[] bases = {3500, 3000, 10000};
        for (int i = 0; i < names.length; i++) {
            double rise = i == 2 ? -change * 3 : change;
            list.put(new JSONObject().put("name", names[i]).put("currNum", money(bases[i] + rise)).put("rfNum", money(rise))
                    .put("rfRange", money(rise / bases[i] * 100)).put("state", rise > 0 ? 1 : rise < 0 ? -1 : 0));
        }
        return new JSONObject().put("reportTime", String.valueOf(System.currentTimeMillis())).put("exponentList", list);
    }

    private static List<JSONObject> funcList() throws JSONException {
        List<JSONObject> funcs = new ArrayList<JSONObject>();
        funcs.add(new JSONObject().put("funcId", "101").put("name", "签到").put("eventId", "50510").put("eventCode", "client_func_sign")
                .put("url", "https://fund.example/page/sign"));
        funcs.add(new JSONObject().put("funcId", "102").put("name", "优惠券").put("eventId", "50511").put("eventCode", "client_func_coupon")
                .put("url", "https://fund.example/finance/h5/my-coupons.action"));
        funcs.add(new JSONObject().put("funcId", "fund").put("name", "基金").put("eventId", "50512").put("eventCode", "client_func_fund")
                .put("url", "wacaifinance://fundListActivity"));
        return funcs;
    }

    private static JSONObject funcs() throws JSONException {
        return new JSONObject().put("funcs", new JSONArray(funcList()));
    }

    private static JSONObject headline() throws JSONException {
        JSONArray list = new JSONArray();
        for (Product p : PRODUCTS) {
            list.put(new JSONObject().put("title", "热议：" + p.name).put("contentUrl", "https://bbs.finapp.example/thread/" + p.code));
        }
        return new JSONObject().put("headerLineVo", new JSONObject().put("iconSrc", "https://fund.example/img/headline.png").put("list", list))
                .put("entranceVo", new JSONObject().put("iconSrc", "https://fund.example/img/member.png").put("url", "https://fund.example/page/member"));
    }

    private static List<Holding> holdings(String user) {
        List<Holding> list = HOLDINGS.get(user);
        if (list == null) {
            list = new ArrayList<Holding>();
            HOLDINGS.put(user, list);
        }
        return list;
    }

    private static JSONObject positions(String user) throws JSONException {
        double total = 0;
        double income = 0;
        JSONArray classifies = new JSONArray();
        synchronized (HOLDINGS) {
            for (int id = 1; id < CLASSIFIES.length; id++) {
                double amount = 0;
                double classifyIncome = 0;
                for (Holding h : holdings(user)) {
                    if (h.product.classifyId == id) {
                        amount += h.amount;
                        classifyIncome += h.income;
                    }
                }
                if (amount > 0) {
                    classifies.put(new JSONObject().put("title", CLASSIFIES[id]).put("text1", money(amount)).put("tag3", "昨日收益")
                            .put("text3", money(classifyIncome)).put("url", "wacaifinance://positionDetail?id=" + id + "&type=1&title=" + CLASSIFIES[id]));
                }
                total += amount;
                income += classifyIncome;
            }
        }
        JSONObject assets = new JSONObject().put("title", "总资产(元)").put("text1", money(total)).put("tag1", "昨日收益")
                .put("text2", money(income)).put("tag2", "累计收益").put("text3", money(income));
        JSONArray areas = new JSONArray().put(new JSONObject().put("type", 1).put("classifies", new JSONArray().put(assets)));
        if (classifies.length() > 0) {
            areas.put(new JSONObject().put("type", 3).put("title", "我的持仓").put("classifies", classifies));
        }
        return new JSONObject().put("areas", areas);
    }

    private static JSONObject positionsOf(String user, int classifyId) throws JSONException {
        JSONArray products = new JSONArray();
        synchronized (HOLDINGS) {
            for (Holding h : holdings(user)) {
                // Classify 0 is all, as for products.
                if (classifyId == 0 || h.product.classifyId == classifyId) {
                    products.put(item(h.product).put("type", 900).put("text1", money(h.amount)).put("text3", money(h.income)));
                }
            }
        }
        JSONArray classifies = new JSONArray().put(new JSONObject().put("classifyId", classifyId).put("classifyName", CLASSIFIES[classifyId])
                .put("type", 1).put("products", products));
        return new JSONObject().put("desc", CLASSIFIES[classifyId]).put("classifies", classifies);
    }

    private static JSONObject trades(String user, int page) throws JSONException {
        List<JSONObject> all = TRADES.get(user) == null ? new ArrayList<JSONObject>() : TRADES.get(user);
        JSONArray items = new JSONArray();
        synchronized (HOLDINGS) {
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
                items.put(all.get(i));
            }
        }
        JSONArray groups = new JSONArray();
        if (items.length() > 0) {
            groups.put(new JSONObject().put("title", "交易记录").put("trades", items));
        }
        return new JSONObject().put("hasNextPage", all.size() > page * PAGE_SIZE).put("positionTrades", groups);
    }
}
