/*
 * Stand-in for the app's backend logic, which cannot be had here: members and their sponsor
 * network, OTPs, wallet (daily income, withdrawals), spins and the content lists, all kept in
 * memory and seeded from data.json each time a StubServer is made.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Answers each route through handle, which picks one private method from the "area/action" string
 * and turns any Refusal into a JSON answer carrying its status (0 unless one is given) and its
 * text under both "message" and "msg". Members keyed by id, OTPs, uploaded images and enquiries
 * are kept in this object's maps, filled from the seed JSON in the constructor. handle, lastOtp
 * and image all lock on the same object. Routes that show the wallet or network call credit first,
 * which adds one deposit per whole day since last_credit, worth a thirtieth of the expected
 * monthly income from active members across ten sponsor levels. OTPs are printed to standard
 * output and kept in lastOtps, not sent anywhere. setBaseUrl, which StubServer.start calls,
 * supplies img_path and the video paths; until it is called, img_path is null.
 */
class Backend {

    // Field names as User.UserDetailsBean reads them; the rest is kept by the server only.
    static class Member {
        String id, f_name, l_name, name, email, mobile, password, user_sponsor_code, city, state, pincode, gender, dob,
                paytm, phonepe, bank_account_no, bank_account_name, bank_ifsc, profile_image, created, modified,
                last_login, downline = "Y", upline = "Y", user_id;
        String parent, otp, reset_otp;
        boolean verified;
        double balance;
        long last_credit, remaining_spin = -1, total_spin_points, spin_points_balance, redeemed_points, spin_reset_at;
        List<Txn> txns = new ArrayList<>();
    }

    // Field names as MyBalanceModel.DataBean reads them.
    static class Txn {
        String id, user_id, transaction_type, payment_type, amount, account_number, status, bank_holder_name, ifsc_code,
                mobile, heading, created_at, updated_at;
    }

    static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }

        Refusal(String message) {
            this(0, message);
        }
    }

    private static final String[] HIDDEN = {"password", "parent", "otp", "reset_otp", "verified", "balance", "last_credit",
            "remaining_spin", "total_spin_points", "spin_points_balance", "redeemed_points", "spin_reset_at", "txns"};

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final JsonObject seed;
    private final Map<String, Member> users = new LinkedHashMap<>();
    private final Map<String, String> lastOtps = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<Map<String, String>> enquiries = new ArrayList<>();
    private int nextId, nextTxn;
    private String imgPath;

    Backend(Path dataFile) {
        try {
            seed = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            Member m = gson.fromJson(e, Member.class);
            m.user_id = m.id;
            if (m.name == null)
                m.name = fullName(m);
            if (m.last_credit == 0)
                m.last_credit = nowSec();
            users.put(m.id, m);
            nextId = Math.max(nextId, Integer.parseInt(m.id) + 1);
        }
    }

    void setBaseUrl(String baseUrl) {
        imgPath = baseUrl + "/uploads";
    }

    synchronized String lastOtp(String mobile) {
        return lastOtps.get(mobile);
    }

    synchronized byte[] image(String name) {
        return images.get(name);
    }

    synchronized JsonObject handle(String route, Map<String, String> p, Map<String, byte[]> files) {
        try {
            return switch (route) {
                case "user/register" -> register(p);
                case "user/login" -> login(p);
                case "user/resend_otp" -> resendOtp(p);
                case "user/forgot_password" -> forgotPassword(p, false);
                case "user/resend_forgot_password_otp" -> forgotPassword(p, true);
                case "user/forgot_password_verify" -> forgotPasswordVerify(p);
                case "user/change_password" -> changePassword(p);
                case "user/profile_update" -> profileUpdate(p, files);
                case "user/upline_downline" -> uplineDownline(p);
                case "user/parent_detail" -> parentDetail(p);
                case "user/ad_setting" -> withData(ok("Ad setting"), seed.get("ad_setting"));
                case "user/check_app_update" -> withData(ok("App version"), seed.get("app_version"));
                case "user/video_list" -> videoList();
                case "user/video_count" -> videoCount(p);
                case "user/deal_list" -> withPath(withData(ok("Deals"), seed.get("deals")));
                case "income/daily_income" -> dailyIncome(p);
                case "income/daily_wise_income" -> dailyWiseIncome(p);
                case "income/verify_withdraw_account" -> verifyWithdrawAccount(p);
                case "income/withdraw_amount" -> withdrawAmount(p);
                case "income/cms_page" -> withData(ok("Pages"), seed.get("cms_pages"));
                case "income/send_enquiry" -> sendEnquiry(p);
                case "spin/check_spin" -> spinAnswer(ok("Spin data"), user(p));
                case "spin/save_spin_data" -> saveSpin(p);
                case "spin/redeem_spin_points" -> redeemSpin(p);
                case "network/user_child_count" -> childCount(p);
                case "network/get_child" -> getChild(p);
                default -> throw new Refusal("Unknown endpoint " + route);
            };
        } catch (Refusal r) {
            JsonObject o = answer(r.status, r.getMessage());
            o.addProperty("msg", r.getMessage());
            return o;
        }
    }

    // ---- users ----

    private JsonObject register(Map<String, String> p) {
        String mobile = need(p, "mobile"), code = need(p, "by_sponsor_code");
        need(p, "password");
        if (byMobile(mobile) != null)
            throw new Refusal("Mobile number " + mobile + " is already registered");
        Member sponsor = users.values().stream().filter(u -> code.equalsIgnoreCase(u.user_sponsor_code)).findFirst()
                .orElseThrow(() -> new Refusal("Sponsor code " + code + " is not valid"));
        Member m = new Member();
        m.id = m.user_id = String.valueOf(nextId++);
        m.f_name = need(p, "f_name");
        m.l_name = p.get("l_name");
        m.name = fullName(m);
        m.email = p.get("email");
        m.mobile = mobile;
        m.password = p.get("password");
        m.parent = sponsor.id;
        do {
            m.user_sponsor_code = "OBT" + (100000 + random.nextInt(900000));
        } while (users.values().stream().anyMatch(u -> m.user_sponsor_code.equals(u.user_sponsor_code)));
        m.created = m.modified = format(System.currentTimeMillis());
        m.otp = newOtp(mobile);
        users.put(m.id, m);
        return withUser(ok("Registered. Enter the OTP sent to " + mobile + " to verify your account."), m);
    }

    private JsonObject login(Map<String, String> p) {
        Member m = byMobile(need(p, "username"));
        if (m == null)
            throw new Refusal("Mobile number is not registered");
        if (!m.password.equals(p.get("password")))
            throw new Refusal("Wrong password");
        if (!m.verified) {
            String otp = p.getOrDefault("otp", "").trim();
            if (otp.isEmpty())
                throw new Refusal(2, "Account not verified. Enter the OTP sent to " + m.mobile + ".");
            if (!otp.equals(m.otp))
                throw new Refusal("Wrong OTP");
            m.verified = true;
            m.otp = null;
            m.last_credit = nowSec();
        }
        m.last_login = String.valueOf(nowSec());
        return withUser(ok("Login successful"), m);
    }

    private JsonObject resendOtp(Map<String, String> p) {
        Member m = user(p);
        if (!m.mobile.equals(p.get("mobile")))
            throw new Refusal("Mobile number does not match the account");
        if (m.verified)
            throw new Refusal("Account is already verified");
        m.otp = newOtp(m.mobile);
        JsonObject o = ok("OTP sent to " + m.mobile);
        o.addProperty("otp", m.otp);
        return o;
    }

    private JsonObject forgotPassword(Map<String, String> p, boolean resend) {
        Member m = byMobile(need(p, "mobile"));
        if (m == null)
            throw new Refusal("Mobile number is not registered");
        m.reset_otp = newOtp(m.mobile);
        JsonObject o = ok("OTP sent to " + m.mobile);
        if (resend)
            o.addProperty("otp", m.reset_otp);
        return o;
    }

    private JsonObject forgotPasswordVerify(Map<String, String> p) {
        Member m = byMobile(need(p, "mobile"));
        if (m == null)
            throw new Refusal("Mobile number is not registered");
        if (m.reset_otp == null || !m.reset_otp.equals(p.get("otp")))
            throw new Refusal("Wrong OTP");
        m.password = need(p, "password");
        m.reset_otp = null;
        return ok("Password changed. Please login.");
    }

    private JsonObject changePassword(Map<String, String> p) {
        Member m = user(p);
        if (!m.password.equals(p.get("old_password")))
            throw new Refusal("Old password is wrong");
        m.password = need(p, "new_password");
        return ok("Password changed");
    }

    private JsonObject profileUpdate(Map<String, String> p, Map<String, byte[]> files) {
        Member m = user(p);
        m.f_name = p.getOrDefault("f_name", m.f_name);
        m.l_name = p.getOrDefault("l_name", m.l_name);
        m.state = p.getOrDefault("state", m.state);
        m.city = p.getOrDefault("city", m.city);
        m.pincode = p.getOrDefault("pincode", m.pincode);
        m.dob = p.getOrDefault("dob", m.dob);
        m.gender = p.getOrDefault("gender", m.gender);
        m.name = fullName(m);
        m.modified = format(System.currentTimeMillis());
        if (files.containsKey("profile_image")) {
            String original = p.get("profile_image");
            m.profile_image = "user" + m.id + "_" + System.currentTimeMillis()
                    + (original.contains(".") ? original.substring(original.lastIndexOf('.')) : ".jpg");
            images.put(m.profile_image, files.get("profile_image"));
        }
        return withUser(ok("Profile updated"), m);
    }

    private JsonObject uplineDownline(Map<String, String> p) {
        Member m = user(p);
        String type = need(p, "type"), value = need(p, "value");
        if (!value.equals("Y") && !value.equals("N"))
            throw new Refusal("value must be Y or N");
        if (type.equals("upline"))
            m.upline = value;
        else if (type.equals("downline"))
            m.downline = value;
        else
            throw new Refusal("type must be upline or downline");
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("status", value);
        return withData(ok("Your number is " + (value.equals("Y") ? "shown to" : "hidden from") + " your " + type + " members"), data);
    }

    private JsonObject parentDetail(Map<String, String> p) {
        Member parent = users.get(String.valueOf(user(p).parent));
        if (parent == null)
            throw new Refusal("No parent member");
        JsonObject data = new JsonObject();
        data.addProperty("id", parent.id);
        data.addProperty("name", parent.name);
        if ("Y".equals(parent.downline))
            data.addProperty("mobile", parent.mobile);
        data.addProperty("email", parent.email);
        data.addProperty("upline", parent.upline);
        data.addProperty("downline", parent.downline);
        return withData(ok("Parent member"), data);
    }

    // ---- network ----

    // levels.get(0) = verified members he sponsored, levels.get(1) = theirs, ... down 10 levels.
    private List<List<Member>> levels(Member m) {
        List<List<Member>> levels = new ArrayList<>();
        List<Member> current = List.of(m);
        for (int i = 0; i < 10; i++) {
            Set<String> ids = current.stream().map(u -> u.id).collect(Collectors.toSet());
            current = users.values().stream().filter(u -> u.verified && ids.contains(u.parent)).collect(Collectors.toList());
            levels.add(current);
        }
        return levels;
    }

    // Same rule as User.UserDetailsBean.isActive: last login (epoch seconds) within 48 hours.
    private static boolean active(Member u) {
        try {
            return Long.parseLong(u.last_login) * 1000 + 48 * 3600000L > System.currentTimeMillis();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private double expectedMonthlyIncome(List<List<Member>> levels) {
        JsonArray rates = seed.getAsJsonArray("level_rates");
        double sum = 0;
        for (int i = 0; i < 10; i++)
            sum += levels.get(i).stream().filter(Backend::active).count() * rates.get(i).getAsDouble();
        return sum;
    }

    private JsonObject childCount(Map<String, String> p) {
        Member m = user(p);
        credit(m);
        List<List<Member>> levels = levels(m);
        JsonObject data = new JsonObject();
        for (int i = 0; i < 10; i++) {
            data.addProperty("level" + (i + 1), levels.get(i).size());
            data.addProperty("a_level" + (i + 1), levels.get(i).stream().filter(Backend::active).count());
        }
        JsonObject o = withData(ok("Network"), data);
        o.addProperty("total_income", money(m.balance));
        return o;
    }

    private JsonObject getChild(Map<String, String> p) {
        Member m = user(p);
        int level = number(p, "level");
        if (level < 1 || level > 10)
            throw new Refusal("level must be from 1 to 10");
        boolean wantActive = need(p, "status").equals("1");
        List<Member> members = levels(m).get(level - 1).stream().filter(u -> active(u) == wantActive).collect(Collectors.toList());
        JsonArray data = new JsonArray();
        for (Member u : page(members, number(p, "pageno"))) {
            JsonObject o = new JsonObject();
            o.addProperty("user_status", active(u) ? 1 : 0);
            o.addProperty("name", u.name);
            if ("Y".equals(u.upline))
                o.addProperty("mobile", u.mobile);
            o.addProperty("image", u.profile_image);
            o.addProperty("activated", u.created);
            o.addProperty("upline", u.upline);
            o.addProperty("downline", u.downline);
            data.add(o);
        }
        JsonObject o = withPath(withData(ok("Level " + level + " members"), data));
        o.addProperty("msg", o.get("message").getAsString());
        return o;
    }

    // ---- wallet ----

    // Credits each whole day since the last credit with expected monthly income / 30.
    private void credit(Member m) {
        long days = (nowSec() - m.last_credit) / 86400;
        double daily = Math.round(expectedMonthlyIncome(levels(m)) / 30 * 100) / 100.0;
        for (long d = 1; d <= days && daily > 0; d++)
            addTxn(m, "deposit", daily, "Daily income", (m.last_credit + d * 86400) * 1000);
        m.last_credit += days * 86400;
    }

    private Txn addTxn(Member m, String type, double amount, String heading, long millis) {
        Txn t = new Txn();
        t.id = String.valueOf(++nextTxn);
        t.user_id = m.id;
        t.transaction_type = type;
        t.amount = money(amount);
        t.status = "1";
        t.mobile = m.mobile;
        t.heading = heading;
        t.created_at = t.updated_at = format(millis);
        m.txns.add(0, t);
        m.balance = Math.round((m.balance + (type.equals("deposit") ? amount : -amount)) * 100) / 100.0;
        return t;
    }

    private double sum(Member m, String type, String datePrefix) {
        return m.txns.stream().filter(t -> t.transaction_type.equals(type) && t.created_at.startsWith(datePrefix))
                .mapToDouble(t -> Double.parseDouble(t.amount)).sum();
    }

    private JsonObject dailyIncome(Map<String, String> p) {
        if (seed.get("app_down").getAsBoolean())
            throw new Refusal(100, seed.get("app_down_message").getAsString());
        Member m = user(p);
        credit(m);
        List<List<Member>> levels = levels(m);
        JsonObject o = withPath(ok("Income details"));
        o.addProperty("active_user_count", levels.stream().flatMap(List::stream).filter(Backend::active).count());
        o.addProperty("total_income", m.balance);
        o.addProperty("expected_monthly_income", expectedMonthlyIncome(levels));
        o.addProperty("today_income", sum(m, "deposit", format(System.currentTimeMillis()).substring(0, 10)));
        o.addProperty("total_withdraw_amount", sum(m, "withdraw", ""));
        o.add("notification_list", seed.get("notifications"));
        return o;
    }

    private JsonObject dailyWiseIncome(Map<String, String> p) {
        Member m = user(p);
        credit(m);
        JsonObject o = withData(ok("Transactions"), gson.toJsonTree(page(m.txns, number(p, "pageno"))));
        o.addProperty("total_income", m.balance);
        return o;
    }

    private JsonObject verifyWithdrawAccount(Map<String, String> p) {
        Member m = user(p);
        JsonObject data = new JsonObject();
        String linked;
        if (p.containsKey("paytm")) {
            data.addProperty("paytm", m.paytm = need(p, "paytm"));
            linked = "Paytm";
        } else if (p.containsKey("phonepe")) {
            data.addProperty("phonepe", m.phonepe = need(p, "phonepe"));
            linked = "PhonePe";
        } else {
            data.addProperty("bank_account_no", m.bank_account_no = need(p, "bank_account_no"));
            data.addProperty("bank_account_name", m.bank_account_name = need(p, "bank_account_name"));
            data.addProperty("bank_ifsc", m.bank_ifsc = need(p, "bank_ifsc"));
            linked = "Bank";
        }
        return withData(ok(linked + " account linked"), data);
    }

    private JsonObject withdrawAmount(Map<String, String> p) {
        Member m = user(p);
        if (!m.password.equals(p.get("password")))
            throw new Refusal("Wrong password");
        credit(m);
        int amount = number(p, "amount");
        if (amount < 1 || amount > m.balance)
            throw new Refusal("Amount must be a whole number from 1 to " + (long) Math.floor(m.balance));
        String type = need(p, "payment_type");
        String account = switch (type) {
            case "paytm" -> m.paytm;
            case "phonepe" -> m.phonepe;
            case "bank" -> m.bank_account_no;
            default -> throw new Refusal("payment_type must be paytm, phonepe or bank");
        };
        if (account == null || account.trim().isEmpty())
            throw new Refusal("Link your " + type + " account first");
        Txn t = addTxn(m, "withdraw", amount, "Withdraw to " + type, System.currentTimeMillis());
        t.payment_type = type;
        t.account_number = account;
        if (type.equals("bank")) {
            t.bank_holder_name = m.bank_account_name;
            t.ifsc_code = m.bank_ifsc;
        }
        return ok("Withdrawal of Rs " + amount + " to your " + type + " account requested");
    }

    // ---- content ----

    private JsonObject videoList() {
        JsonObject o = withData(ok("Videos"), seed.get("videos"));
        o.addProperty("image_path", imgPath + "/");
        o.addProperty("video_path", imgPath + "/");
        return o;
    }

    private JsonObject videoCount(Map<String, String> p) {
        String id = need(p, "video_id");
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("id").getAsString().equals(id)) {
                int count = v.get("video_count").getAsInt() + 1;
                v.addProperty("video_count", String.valueOf(count));
                JsonObject o = ok("View counted");
                o.addProperty("video_count", count);
                return o;
            }
        }
        throw new Refusal("No video with id " + id);
    }

    private JsonObject sendEnquiry(Map<String, String> p) {
        Map<String, String> enquiry = new LinkedHashMap<>();
        for (String k : new String[]{"name", "email", "mobile", "message"})
            enquiry.put(k, need(p, k));
        enquiries.add(enquiry);
        System.out.println("[enquiry " + enquiries.size() + "] " + enquiry);
        return ok("Thank you, your enquiry has been sent");
    }

    // ---- spin ----

    private long spinSetting(String name) {
        return seed.getAsJsonObject("spin").get(name).getAsLong();
    }

    // Refills the spins once the countdown has run out (or on first use).
    private void refill(Member m) {
        if (m.remaining_spin < 0 || m.spin_reset_at > 0 && System.currentTimeMillis() >= m.spin_reset_at) {
            m.remaining_spin = spinSetting("spin_reset_no");
            m.spin_reset_at = 0;
        }
    }

    // Whole seconds, rounded up, until the spins refill.
    private static long secondsLeft(Member m) {
        return (m.spin_reset_at - System.currentTimeMillis() + 999) / 1000;
    }

    private JsonObject spinAnswer(JsonObject o, Member m) {
        refill(m);
        JsonObject d = new JsonObject();
        d.addProperty("remaining_spin", m.remaining_spin);
        d.addProperty("total_spin_points", m.total_spin_points);
        d.addProperty("spin_points_balance", m.spin_points_balance);
        d.addProperty("redeemed_points", m.redeemed_points);
        d.addProperty("remaining_time", m.spin_reset_at > 0 ? secondsLeft(m) : 0);
        for (String k : new String[]{"spin_reset_no", "spin_reset_duration", "spin_fixed_points"})
            d.addProperty(k, spinSetting(k));
        JsonArray data = new JsonArray();
        data.add(d);
        return withData(o, data);
    }

    private JsonObject saveSpin(Map<String, String> p) {
        Member m = user(p);
        refill(m);
        if (m.remaining_spin == 0)
            throw new Refusal("No spins left. New spins in " + secondsLeft(m) + " seconds");
        int points = number(p, "amount");
        if (points < 0)
            throw new Refusal("amount must not be negative");
        m.remaining_spin--;
        m.total_spin_points += points;
        m.spin_points_balance += points;
        if (m.remaining_spin == 0)
            m.spin_reset_at = System.currentTimeMillis() + spinSetting("spin_reset_duration") * 1000;
        return spinAnswer(ok("Spin saved"), m);
    }

    private JsonObject redeemSpin(Map<String, String> p) {
        Member m = user(p);
        int points = number(p, "amount");
        if (points < spinSetting("spin_fixed_points"))
            throw new Refusal("At least " + spinSetting("spin_fixed_points") + " points are needed to redeem");
        if (points > m.spin_points_balance)
            throw new Refusal("Only " + m.spin_points_balance + " points available");
        m.spin_points_balance -= points;
        m.redeemed_points += points;
        double rupees = Math.round(points * seed.getAsJsonObject("spin").get("point_rate").getAsDouble() * 100) / 100.0;
        addTxn(m, "deposit", rupees, "Spin points redeemed", System.currentTimeMillis());
        return spinAnswer(ok(points + " points redeemed, Rs " + money(rupees) + " added to your wallet"), m);
    }

    // ---- helpers ----

    private Member user(Map<String, String> p) {
        Member m = users.get(need(p, "user_id"));
        if (m == null)
            throw new Refusal("Unknown user");
        return m;
    }

    private Member byMobile(String mobile) {
        return users.values().stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty())
            throw new Refusal(key + " is required");
        return value.trim();
    }

    private static int number(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(need(p, key));
        } catch (NumberFormatException e) {
            throw new Refusal(key + " must be a whole number");
        }
    }

    // Ten to a page, from page 1; an empty page after the last.
    private static <T> List<T> page(List<T> list, int page) {
        int from = Math.max(0, Math.min(list.size(), (page - 1) * 10));
        return list.subList(from, Math.min(list.size(), from + 10));
    }

    private String newOtp(String mobile) {
        String otp = String.format("%04d", random.nextInt(10000));
        lastOtps.put(mobile, otp);
        System.out.println("[SMS to " + mobile + "] Your OTP is " + otp);
        return otp;
    }

    private static String fullName(Member m) {
        return m.l_name == null || m.l_name.isEmpty() ? m.f_name : m.f_name + " " + m.l_name;
    }

    private static long nowSec() {
        return System.currentTimeMillis() / 1000;
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(millis));
    }

    private static String money(double amount) {
        return String.format(Locale.ENGLISH, "%.2f", amount);
    }

    private static JsonObject answer(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject ok(String message) {
        return answer(1, message);
    }

    private static JsonObject withData(JsonObject o, JsonElement data) {
        o.add("data", data.deepCopy());
        return o;
    }

    private JsonObject withPath(JsonObject o) {
        o.addProperty("img_path", imgPath);
        return o;
    }

    private JsonObject withUser(JsonObject o, Member m) {
        m.user_id = m.id;
        JsonObject details = gson.toJsonTree(m).getAsJsonObject();
        for (String k : HIDDEN)
            details.remove(k);
        o.add("user_details", details);
        return withPath(o);
    }
}
