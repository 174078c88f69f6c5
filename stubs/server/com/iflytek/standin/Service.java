/*
 * Stand-in for the app's server (see StandInServer): its answers to the protocol's requests.
 */
package com.iflytek.standin;

import com.iflytek.standin.Store.Task;
import com.iflytek.standin.Store.User;
import com.iflytek.standin.Store.Work;

import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Answers each request of PROTOCOL.md from the Store, one request at a time.
 */
final class Service {

    /** Failure codes of this server, beside those the app tells apart (PROTOCOL.md). */
    static final String BAD_REQUEST = "1001";
    static final String WRONG_CODE = "2001";
    static final String NO_USER = "2002";
    static final String UNPAID = "3001";
    static final String NOT_RING_USER = "3002";
    static final String NOT_FOUND = "4004";
    static final String MULTI_ACCOUNT = "2108";
    static final String NO_COLOR_RING = "200001";

    /** A business task is "submitted" for this long, then "processing" until DONE_MS. */
    static final long PROCESSING_MS = 2000;
    static final long DONE_MS = 5000;

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    private final String baseUrl;
    private final String host;
    /** The base URL that loadconfig names; this server's own unless a test says otherwise. */
    String configUrl;

    Service(Store store, String baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
        this.configUrl = baseUrl;
        host = baseUrl.replaceFirst("^http://", "").replaceFirst("/.*$", "");
    }

    /** A request envelope: its name, head and params. */
    static final class Req {
        final String name;
        final Element head;
        final Element params;

        Req(byte[] body) throws Exception {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body)).getDocumentElement();
            name = text(root, "reqname");
            head = child(root, "head");
            params = child(root, "params");
        }

        String head(String tag) {
            return text(head, tag);
        }

        String param(String tag) {
            return text(params, tag);
        }

        /** The first of the params that has a value. */
        String param(String... tags) {
            for (String tag : tags) {
                if (param(tag) != null) {
                    return param(tag);
                }
            }
            return null;
        }

        int intParam(String tag, int otherwise) {
            try {
                return Integer.parseInt(param(tag));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        static Element child(Element parent, String tag) {
            for (Element e : Store.children(parent)) {
                if (e.getTagName().equalsIgnoreCase(tag)) {
                    return e;
                }
            }
            return null;
        }

        /** The trimmed text of a child; null when it is missing or blank. */
        static String text(Element parent, String tag) {
            Element e = child(parent, tag);
            String text = e == null ? "" : e.getTextContent().trim();
            return text.isEmpty() ? null : text;
        }
    }

    synchronized byte[] answer(Req r) {
        settleTasks();
        Reply reply;
        switch (r.name == null ? "" : r.name) {
            case "loadconfig": reply = loadConfig(r); break;
            case "randomcode": reply = randomCode(r); break;
            case "login": reply = login(r); break;
            case "bindaccount": reply = bindAccount(r); break;
            case "queryuserinfo": reply = queryUserInfo(r); break;
            case "querycategory": reply = list(Reply.ok(), "categorylist", store.all("category")); break;
            case "queryringreslist": reply = queryRingResList(r); break;
            case "searchringandsuit": reply = search(r); break;
            case "querysearchmatchword": reply = matchWords(r); break;
            case "querykeywords": reply = queryKeywords(); break;
            case "querysplashimages": reply = list(Reply.ok(), "imagelist", store.all("splash")); break;
            case "queryuserringstatus": reply = queryUserRingStatus(r, "ringstatus", "diystatus"); break;
            case "queryuserringstatusv5": reply = queryUserRingStatus(r, "cringstatus", "diyringstatus"); break;
            case "querycurcolorring": reply = queryCurColorRing(r); break;
            case "openring": reply = openRing(r); break;
            case "submitcolorringtask": reply = submitTask(r); break;
            case "querytaskstatus": reply = queryTaskStatus(r); break;
            case "savework": reply = saveWork(r); break;
            case "setlocalringbyid": reply = setLocalRing(r); break;
            case "updateuserdownloadringstatus": reply = downloadStatus(r); break;
            case "bindpushaccount": reply = bindPushAccount(r); break;
            case "diyringbytts": reply = tts(r); break;
            case "queryvoicemodel": reply = list(Reply.ok(), "rolelist", store.all("voicerole")); break;
            case "queryrecordexamples": reply = queryRecordExamples(r); break;
            case "queryconfigs": reply = one(Reply.ok(), "localpushconfig"); break;
            case "revbs": reply = list(Reply.ok(), "revblist", store.all("revb")); break;
            case "storering": reply = storeRing(r); break;
            case "querydymlist": reply = queryDymList(r); break;
            case "querysyspushmsg": reply = list(Reply.ok(), "msglist", store.all("message")); break;
            case "queryapplist": reply = list(Reply.ok(), "applist", store.all("app")); break;
            case "queryapppromotion": reply = list(Reply.ok(), "lproms", store.all("promotion")); break;
            case "querycolres": reply = list(Reply.ok(), "colreslist", store.all("colres")); break;
            case "updateAppDownloadTimes": reply = appDownloaded(r); break;
            case "updateclient": reply = checkVersion(r); break;
            case "appupgrade": reply = appUpgrade(r); break;
            case "stat": reply = stat(r); break;
            default: reply = Reply.fail(BAD_REQUEST, "不支持的请求：" + r.name);
        }
        return reply.toBytes();
    }

    // --- sign-in ---

    private Reply loadConfig(Req r) {
        String device = r.head("deviceid") == null ? "" : r.head("deviceid");
        String uid = r.head("uid") != null ? r.head("uid") : store.uids.computeIfAbsent(device, d -> store.nextId("uid"));
        User user = store.userByCaller(r.param("caller"));
        if (user == null || user.loginPwd == null || !user.loginPwd.equals(r.param("loginpwd"))) {
            user = r.param("userid") == null ? null : store.userById(r.param("userid"));
        }
        Reply reply = Reply.ok().field("baseurl", configUrl).field("uid", uid)
                .field("sid", Long.toHexString(random.nextLong()));
        fields(reply, store.one("config"));
        return user == null ? reply : userInfo(reply, user);
    }

    private Reply randomCode(Req r) {
        String phone = r.param("caller", "phonenumber", "phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Reply.fail(BAD_REQUEST, "请输入正确的手机号码");
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        store.codes.put(phone, code);
        StandInServer.Sms sms = new StandInServer.Sms(phone, "【铃声DIY】您的验证码是" + code + "，5分钟内有效，请勿泄露。");
        store.outbox.add(sms);
        System.out.println("stand-in SMS " + sms);
        return Reply.ok();
    }

    /** Takes the code issued to the phone; false when it is not the one. */
    private boolean takeCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(store.codes.get(phone))) {
            return false;
        }
        store.codes.remove(phone);
        return true;
    }

    private Reply login(Req r) {
        String phone = r.param("phone");
        String code = r.param("password", "smsverifycode", "validcode");
        User user = store.userByCaller(phone);
        // Besides the code just issued, the one that signed the number in last: the app keeps it as
        // the password and signs in with it again when the web page's token has expired.
        boolean stored = user != null && user.loginPwd != null && user.loginPwd.equals(code);
        if (!stored && !takeCode(phone, code)) {
            return Reply.fail(WRONG_CODE, "验证码错误，请重新获取");
        }
        if (user == null) {
            user = store.addUser(phone);
        }
        user.loginPwd = code;
        return freeTips(userInfo(Reply.ok(), user), "1".equals(r.param("supportfreeuse")), user);
    }

    /**
     * Binds a phone number to the user: a number of another account is refused with 2108 (the code
     * stays valid for the retry) unless the login type is "2", which moves the number over.
     */
    private Reply bindAccount(Req r) {
        String phone = r.param("caller");
        String code = r.param("randomcode");
        if (phone == null || code == null || !code.equals(store.codes.get(phone))) {
            return Reply.fail(WRONG_CODE, "验证码错误，请重新获取");
        }
        User user = r.param("userid") == null ? null : store.userById(r.param("userid"));
        User owner = store.userByCaller(phone);
        if (user != null && owner != null && owner != user) {
            if (!"2".equals(r.param("logintype"))) {
                return Reply.fail(MULTI_ACCOUNT, "该号码已绑定其他账号，继续将解除原绑定，是否继续？");
            }
            owner.caller = null;
            owner.loginPwd = null;
        }
        if (user == null) {
            user = owner != null ? owner : store.addUser(phone);
        }
        takeCode(phone, code);
        user.caller = phone;
        user.optType = Store.operatorOf(phone);
        user.loginPwd = code;
        return freeTips(userInfo(Reply.ok(), user), "1".equals(r.param("supportfreeuse")), user);
    }

    /**
     * Signs in (or, with bind type "2", binds to the user id) the number whose uplink SMS came from
     * the request's device; a failure while none came.
     */
    private Reply queryUserInfo(Req r) {
        String phone = store.uplinks.get(r.head("deviceid") == null ? "" : r.head("deviceid"));
        if (phone == null) {
            return Reply.fail(NO_USER, "尚未收到您发送的短信");
        }
        User owner = store.userByCaller(phone);
        User user = "2".equals(r.param("bindtype")) && r.param("userid") != null ? store.userById(r.param("userid")) : null;
        if (user != null && owner != null && owner != user) {
            owner.caller = null;
            owner.loginPwd = null;
        }
        if (user == null) {
            user = owner != null ? owner : store.addUser(phone);
        }
        user.caller = phone;
        user.optType = Store.operatorOf(phone);
        return freeTips(userInfo(Reply.ok(), user), "1".equals(r.param("description")), user);
    }

    private Reply userInfo(Reply reply, User u) {
        reply.open("userbussnessinfo").field("userid", u.userId).field("caller", u.caller)
                .field("ringtoneuser", u.ringOpen).close();
        return reply.open("accountinfo").field("acctype", "1").field("account", u.caller)
                .field("nickname", u.nickname).field("h5token", Long.toHexString(random.nextLong()))
                .field("expiretime", System.currentTimeMillis() + 24 * 3600 * 1000L)
                .field("opttype", u.optType).field("ringstatus", u.ringOpen ? "1" : "0")
                .field("diyringstatus", u.diyOpen ? "1" : "0").close();
    }

    /** The free DIY-ring offer, for a client that supports it and a user without the DIY business. */
    private Reply freeTips(Reply reply, boolean supported, User u) {
        if (!supported || u.diyOpen) {
            return reply;
        }
        return reply.open("freetips").field("title", "DIY铃声免费体验")
                .field("content", "开通DIY铃声业务后，可以把自己制作的铃声设为彩铃。").close();
    }

    /** The signed-in user of the request's head; null for none. */
    private User headUser(Req r) {
        User u = r.head("userid") == null ? null : store.userById(r.head("userid"));
        return u != null ? u : store.userByCaller(r.head("caller"));
    }

    // --- rings ---

    private Reply queryRingResList(Req r) {
        String category = r.param("categoryid");
        List<Element> rings = new ArrayList<>();
        for (Element ring : store.all("ring")) {
            if (category != null && (" " + ring.getAttribute("cat") + " ").contains(" " + category + " ")) {
                rings.add(ring);
            }
        }
        return rings(Reply.ok().field("categoryid", category), r, rings, "ringreslist");
    }

    /** One page of rings, "pageindex" counted from 1. */
    private Reply rings(Reply reply, Req r, List<Element> rings, String tag) {
        int size = Math.max(1, r.intParam("pagesize", 20));
        int index = Math.max(1, r.intParam("pageindex", 1));
        int pages = (rings.size() + size - 1) / size;
        reply.field("pageindex", index).field("pagecount", pages).open(tag);
        User user = headUser(r);
        for (int i = (index - 1) * size; i < Math.min(rings.size(), index * size); i++) {
            // A ring the signed-in user stored comes marked.
            ring(reply, "item", rings.get(i), user != null && user.stored.contains(rings.get(i).getAttribute("id")));
        }
        return reply.close();
    }

    private void ring(Reply reply, String tag, Element ring, boolean stored) {
        reply.open(tag);
        fields(reply, ring, "cat");
        if (stored) {
            reply.field("islike", "1");
        }
        reply.close();
    }

    /** Stores a ring for the user ("operation" 1), or takes it out (0). */
    private Reply storeRing(Req r) {
        User u = headUser(r);
        String id = r.param("resid");
        if (u == null || store.find("ring", id) == null) {
            return Reply.fail(u == null ? NO_USER : NOT_FOUND, u == null ? "请先登录" : "铃声不存在");
        }
        u.stored.remove(id);
        if ("1".equals(r.param("operation"))) {
            u.stored.add(id);
        }
        return Reply.ok();
    }

    /** The rings the user stored ("type" 3), as works: the singer is the author. */
    private Reply queryDymList(Req r) {
        User u = headUser(r);
        if (u == null || !"3".equals(r.param("type"))) {
            return Reply.fail(u == null ? NO_USER : BAD_REQUEST, u == null ? "请先登录" : "不支持的列表");
        }
        Reply reply = Reply.ok().open("dymlist");
        for (String id : u.stored) {
            Element ring = store.find("ring", id);
            int count = 0;
            for (User other : store.users) {
                count += other.stored.contains(id) ? 1 : 0;
            }
            reply.open("item");
            fields(reply, ring, "cat");
            reply.field("workauthor", ring.getAttribute("singer")).field("ringdesc", ring.getAttribute("ringresdesc"))
                    .field("storecount", count).field("islike", "1").close();
        }
        return reply.close();
    }

    /** Rings whose title, singer or description holds the keyword; singer and song narrow it. */
    private Reply search(Req r) {
        String keyword = r.param("keyword");
        String singer = r.param("singer");
        String song = r.param("song");
        if (keyword == null && singer == null && song == null) {
            return Reply.fail(BAD_REQUEST, "请输入搜索内容");
        }
        List<Element> rings = new ArrayList<>();
        for (Element ring : store.all("ring")) {
            if (holds(keyword, ring.getAttribute("title"), ring.getAttribute("singer"), ring.getAttribute("ringresdesc"))
                    && holds(singer, ring.getAttribute("singer")) && holds(song, ring.getAttribute("title"))) {
                rings.add(ring);
            }
        }
        List<Element> suits = new ArrayList<>();
        for (Element suit : store.all("suit")) {
            if (keyword != null && holds(keyword, suit.getAttribute("title"))) {
                suits.add(suit);
            }
        }
        Reply reply = Reply.ok().field("keyword", keyword).field("singer", singer).field("song", song);
        return suits(rings(reply, r, rings, "ringlist"), suits);
    }

    /**
     * Whether each of the words (split at spaces, as in a matching word "title singer") is held by
     * one of the texts, ignoring case; a null word matches anything.
     */
    private static boolean holds(String words, String... texts) {
        if (words == null) {
            return true;
        }
        for (String word : words.split("\\s+")) {
            boolean held = false;
            for (String text : texts) {
                held |= text.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
            }
            if (!held) {
                return false;
            }
        }
        return true;
    }

    /** Search suggestions: the songs and singers that start with or hold the keyword. */
    private Reply matchWords(Req r) {
        String keyword = r.param("keyword");
        Reply reply = Reply.ok().open("keylist");
        List<String> singers = new ArrayList<>();
        for (Element ring : store.all("ring")) {
            String title = ring.getAttribute("title");
            String singer = ring.getAttribute("singer");
            if (keyword != null && holds(keyword, title)) {
                reply.open("item").field("keyword", title + " " + singer).field("singer", singer)
                        .field("song", title).close();
            }
            if (keyword != null && holds(keyword, singer) && !singers.contains(singer)) {
                singers.add(singer);
                reply.open("item").field("keyword", singer).field("singer", singer).close();
            }
        }
        return reply.close();
    }

    private Reply queryKeywords() {
        Reply reply = Reply.ok().open("list");
        for (String keyword : store.keywords) {
            reply.field("item", keyword);
        }
        return reply.close();
    }

    /** Suits as "suitlist": a suit's "rings" (ring ids) become its "ringlist". */
    private Reply suits(Reply reply, List<Element> suits) {
        reply.open("suitlist");
        for (Element suit : suits) {
            reply.open("item");
            fields(reply, suit, "rings");
            reply.open("ringlist");
            for (String id : suit.getAttribute("rings").split(" ")) {
                Element ring = store.find("ring", id);
                if (ring != null) {
                    ring(reply, "item", ring, false);
                }
            }
            reply.close().close();
        }
        return reply.close();
    }

    /** The work the caller set as colour ring (savework with open type "2"); 200001 for none. */
    private Reply queryCurColorRing(Req r) {
        User u = store.userByCaller(r.param("caller"));
        for (Work w : store.works) {
            if (u != null && w.no.equals(u.colorRing)) {
                return Reply.ok().open("defcolorringitem").field("id", w.no).field("title", w.name)
                        .field("singer", u.nickname).field("audiourl", w.audioUrl).close();
            }
        }
        return Reply.fail(NO_COLOR_RING, "您还没有设置彩铃");
    }

    // --- business (billing) ---

    private Reply queryUserRingStatus(Req r, String ringTag, String diyTag) {
        User u = store.userByCaller(r.param("caller"));
        if (u == null) {
            return Reply.fail(NO_USER, "用户不存在");
        }
        return Reply.ok().field(ringTag, u.ringOpen ? "1" : "0").field(diyTag, u.diyOpen ? "1" : "0");
    }

    /**
     * Opens a business at once: billing, so only for a user that test code set to paid. The DIY
     * ring alone is for colour-ring users.
     */
    private Reply openRing(Req r) {
        User u = store.userByCaller(r.param("caller"));
        if (u == null) {
            return Reply.fail(NO_USER, "用户不存在");
        }
        String type = r.param("ringregtype") == null ? "1" : r.param("ringregtype");
        if ("2".equals(type) && !u.ringOpen) {
            return Reply.fail(NOT_RING_USER, "您还未开通彩铃业务，请先开通彩铃业务");
        }
        if (!u.paid) {
            return Reply.fail(UNPAID, "业务开通需要付费，您尚未支付");
        }
        u.ringOpen |= !"2".equals(type);
        u.diyOpen |= !"1".equals(type);
        return userInfo(Reply.ok(), u);
    }

    private Reply submitTask(Req r) {
        User u = store.userByCaller(r.param("caller"));
        if (u == null) {
            return Reply.fail(NO_USER, "用户不存在");
        }
        Task t = new Task();
        t.id = store.nextId("T");
        t.caller = u.caller;
        t.type = r.param("ringregtype") == null ? "1" : r.param("ringregtype");
        t.submitted = System.currentTimeMillis();
        store.tasks.add(t);
        return Reply.ok().field("starttime", PROCESSING_MS / 1000).field("querycount", 10).field("timeinterval", 2);
    }

    /** Ends tasks that have run their time: a paid user gets the business, others a failure. */
    private void settleTasks() {
        long now = System.currentTimeMillis();
        for (Task t : store.tasks) {
            User u = store.userByCaller(t.caller);
            if (t.status.equals("0") && now - t.submitted >= DONE_MS) {
                boolean paid = u != null && u.paid;
                t.status = paid ? "1" : "2";
                if (paid) {
                    u.ringOpen |= !"2".equals(t.type);
                    u.diyOpen |= !"1".equals(t.type);
                }
            }
        }
    }

    private Reply queryTaskStatus(Req r) {
        String caller = r.param("caller");
        long now = System.currentTimeMillis();
        boolean stop = true;
        Reply reply = Reply.ok().open("tasklist");
        for (Task t : store.tasks) {
            if (!t.caller.equals(caller)) {
                continue;
            }
            String desc = now - t.submitted < PROCESSING_MS ? "已提交，等待受理" : t.status.equals("0") ? "正在受理"
                    : t.status.equals("1") ? "开通成功" : "开通失败：业务需要付费，尚未支付";
            stop &= !t.status.equals("0");
            reply.open("item").field("taskid", t.id).field("caller", t.caller).field("tasktype", t.type)
                    .field("taskstatus", t.status).field("taskdesc", desc).close();
        }
        return reply.close().field("stopquery", stop);
    }

    // --- works ---

    private Reply saveWork(Req r) {
        User u = headUser(r);
        if (u == null) {
            return Reply.fail(NO_USER, "请先登录");
        }
        boolean setColorRing = "2".equals(r.param("opentype"));
        if (setColorRing && !u.ringOpen) {
            return Reply.fail(UNPAID, "您还没有开通彩铃业务");
        }
        if (r.param("audiourl") == null) {
            return Reply.fail(BAD_REQUEST, "作品没有音频");
        }
        Work w = new Work();
        w.no = store.nextId("W");
        w.userId = u.userId;
        w.name = r.param("ringname") == null ? "我的作品" : r.param("ringname");
        w.audioUrl = r.param("audiourl");
        store.works.add(w);
        if (setColorRing) {
            u.colorRing = w.no;
            u.setColorRingRecent = true;
        }
        return Reply.ok().field("workno", w.no);
    }

    private Reply queryRecordExamples(Req r) {
        int count = r.intParam("count", 0);
        Reply reply = Reply.ok().open("examplelist");
        List<Element> examples = store.all("example");
        for (int i = 0; i < examples.size() && (count <= 0 || i < count); i++) {
            reply.field("item", examples.get(i).getTextContent().trim());
        }
        return reply.close();
    }

    /** Records a ring the user set on the phone; type "4" is a cancelled one. */
    private Reply setLocalRing(Req r) {
        User u = r.param("userid") == null ? null : store.userById(r.param("userid"));
        String id = r.param("resid");
        boolean known = store.find("ring", id) != null;
        for (Work w : store.works) {
            known |= w.no.equals(id);
        }
        if (u == null || !known) {
            return Reply.fail(u == null ? NO_USER : NOT_FOUND, u == null ? "用户不存在" : "铃声不存在");
        }
        if ("4".equals(r.param("type"))) {
            u.cancelTimes++;
        }
        return Reply.ok();
    }

    /** The user's download and cancel counts; without "query" one more download is counted first. */
    private Reply downloadStatus(Req r) {
        User u = r.param("userid") == null ? null : store.userById(r.param("userid"));
        if (u == null) {
            return Reply.fail(NO_USER, "用户不存在");
        }
        if (!"1".equals(r.param("query"))) {
            u.downloadTimes++;
        }
        return Reply.ok().field("downloadtimes", u.downloadTimes).field("canceltimes", u.cancelTimes)
                .field("issetcolorringrecent", u.setColorRingRecent);
    }

    private Reply bindPushAccount(Req r) {
        User u = r.param("userid") == null ? null : store.userById(r.param("userid"));
        if (u == null || r.param("pushid") == null) {
            return Reply.fail(NO_USER, "用户不存在");
        }
        u.pushId = r.param("pushid");
        return Reply.ok();
    }

    /** Speech is not synthesized here: every text is spoken by the seed's tts.mp3. */
    private Reply tts(Req r) {
        if (r.param("text") == null) {
            return Reply.fail(BAD_REQUEST, "请输入要合成的文字");
        }
        return Reply.ok().field("audiourl", baseUrl + "/files/tts.mp3");
    }

    private Reply appDownloaded(Req r) {
        Element app = null;
        for (Element e : store.all("app")) {
            app = e.getAttribute("appid").equals(r.param("appid")) ? e : app;
        }
        if (app == null) {
            return Reply.fail(NOT_FOUND, "应用不存在");
        }
        store.appDownloads.merge(app.getAttribute("appid"), 1, Integer::sum);
        return Reply.ok();
    }

    /**
     * The update offered to the request's download source; "0" (up to date) when there is none, with
     * the text that the app shows.
     */
    private Reply checkVersion(Req r) {
        for (Element update : store.all("update")) {
            if (update.getAttribute("downfrom").equals(r.param("downfrom"))) {
                Reply reply = Reply.ok();
                fields(reply, update, "downfrom");
                return reply;
            }
        }
        return Reply.ok().field("needupdate", "0").field("updateinfo", "已是最新版本");
    }

    /**
     * The phone maker's upgrade check: the seed's upgrade, offered to an older client of its package
     * with its version code and the MD5 of its APK; to a client of version patchfrom, the patch
     * (the APK's name with .patch) instead, when the server holds one.
     */
    private Reply appUpgrade(Req r) {
        Element upgrade = store.one("upgrade");
        if (!upgrade.getAttribute("package").equals(r.param("package"))
                || r.intParam("versioncode", 0) >= Integer.parseInt(upgrade.getAttribute("versioncode"))) {
            return Reply.ok().open("update").field("needupdate", "0").close();
        }
        String apk = upgrade.getAttribute("file");
        String patch = apk.replaceAll("\\.apk$", ".patch");
        boolean patched = upgrade.getAttribute("patchfrom").equals(r.param("versioncode")) && store.file(patch) != null;
        Reply reply = Reply.ok().open("update");
        fields(reply, upgrade, "package", "file", "patchfrom");
        try {
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(store.file(apk))));
            return reply.field("md5", md5).field("downloadurl", baseUrl + "/files/" + (patched ? patch : apk)).close();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One block of an upload (PROTOCOL.md, uploadscript): a block without serverpath starts a file,
     * the next ones append to the file their serverpath names, in order. Each reply names its URL.
     */
    synchronized byte[] upload(Map<String, String> query, byte[] block) {
        String format = query.get("format");
        int index;
        int count;
        try {
            index = Integer.parseInt(query.get("blockindex"));
            count = Integer.parseInt(query.get("blockcount"));
        } catch (NumberFormatException e) {
            return Reply.fail(BAD_REQUEST, "分块序号错误").toBytes();
        }
        String path = query.get("serverpath");
        String name = path == null ? store.nextId("up") + "." + (format == null ? "mp3" : format)
                : path.substring(path.lastIndexOf('/') + 1);
        byte[] head = path == null ? new byte[0] : store.uploads.get(name);
        Integer expected = path == null ? Integer.valueOf(0) : store.uploadBlocks.get(name);
        if (head == null || index >= count || !Integer.valueOf(index).equals(expected)) {
            return Reply.fail(BAD_REQUEST, "分块序号错误").toBytes();
        }
        byte[] joined = Arrays.copyOf(head, head.length + block.length);
        System.arraycopy(block, 0, joined, head.length, block.length);
        store.uploads.put(name, joined);
        store.uploadBlocks.put(name, index + 1);
        String url = baseUrl + "/files/" + name;
        return Reply.ok().field("path", url).field("serveraudiourl", format == null ? null : url).toBytes();
    }

    // --- statistics ---

    private Reply stat(Req r) {
        Element events = Req.child(r.params, "events");
        if (events == null) {
            return Reply.fail(BAD_REQUEST, "没有统计事件");
        }
        for (Element e : Store.children(events)) {
            Map<String, String> event = new LinkedHashMap<>();
            event.put("event", e.getTagName());
            for (Element f : Store.children(e)) {
                event.put(f.getTagName(), f.getTextContent());
            }
            store.stats.add(event);
        }
        return Reply.ok();
    }

    // --- seed elements as reply fields ---

    /** Writes the first seed element of a kind as one object field of the same name. */
    private Reply one(Reply reply, String kind) {
        reply.open(kind);
        fields(reply, store.one(kind));
        return reply.close();
    }

    /** Writes the elements as a list: one item each. */
    private Reply list(Reply reply, String tag, List<Element> items) {
        reply.open(tag);
        for (Element e : items) {
            reply.open("item");
            fields(reply, e);
            reply.close();
        }
        return reply.close();
    }

    /**
     * Writes a seed element's attributes as fields and its child elements as nested elements;
     * "{base}" and "{host}" in values are this server's base URL and host:port.
     */
    private void fields(Reply reply, Element e, String... skip) {
        for (Map.Entry<String, String> a : Store.attributes(e).entrySet()) {
            if (!List.of(skip).contains(a.getKey())) {
                reply.field(a.getKey(), a.getValue().replace("{base}", baseUrl).replace("{host}", host));
            }
        }
        for (Element child : Store.children(e)) {
            if (!child.hasAttributes() && Store.children(child).isEmpty()) {
                reply.field(child.getTagName(), child.getTextContent().trim());
            } else {
                reply.open(child.getTagName());
                fields(reply, child);
                reply.close();
            }
        }
    }
}
