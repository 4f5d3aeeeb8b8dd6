// Stands in for the app's backend (the coaching server behind retrofit/APIInterface and the Vimeo
// video API), which can't be had here: its calls, answered from an in-memory state seeded from
// data.json, in the JSON of the app's response models.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api {

    /** Calls that need no known user. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("get_app_version", "generate", "phone_otp", "otp_login",
            "user_sign_up", "check_user_sign_up_new", "user_sign_up_new_one", "login_user_new", "forgot_password", "update_password",
            "get_pincode_list", "get_pincode_place_list", "get_assembly_list", "get_terms_and_condition", "get_privacy_and_policy",
            "get_do_you_know", "get_cf_year_month", "get_premium_category", "get_main_category"));
    /** Product kinds: key prefix, table, id key, flag in the user's package list (DB pkg). */
    private static final String[][] PRODUCTS = {{"prelim", "prelims", "preliminary_id", "0"}, {"main", "mains", "main_exam_id", "0"},
            {"premium", "premium_categories", "psc_premium_category_id", "1"}, {"champ", "champions", "champion_course_id", "2"},
            {"mock", "mock_categories", "psc_mock_category_id", ""}};
    /** free_trial_insert types (as the app sends them) to product kinds. */
    private static final Map<String, String> TRIAL_TYPES = new HashMap<>();
    /** Question shapes per exam kind: id key, question key, option key prefix. */
    private static final Map<String, String[]> FORMS = new HashMap<>();
    private static final String DETAIL_KEYS = "color_code,created_at,exam_instructions,exam_name,exam_time,main_exam_id,pdf_chapter,"
            + "pdf_description,pdf_file,pdf_subject,pdf_thumb,preliminary_id,quiz_id,quiz_instructions,quiz_name,status,video_chapter,"
            + "video_description,video_id,video_subject,video_thumbnail,video_url,week_exam_id,week_id,week_name_id,week_pdf_id,"
            + "week_video_id,folder_name,preliminary_name,week_name,champ_exam_id,champ_folder_id,champ_pdf_id,champ_sub_folder_id,"
            + "champ_video_id,champ_week_id,champion_course_id,sub_folder_name,week_title";
    private static final String FEED_KEYS = "psc_feed_id,psc_feed_type,created_at,category_name,sub_category_name,psc_image_feed_id,"
            + "img_title,img_desc,psc_feed_image,psc_video_feed_id,vdo_title,vdo_desc,psc_feed_video_url,psc_poll_question,"
            + "psc_poll_option1,psc_poll_option2,psc_poll_option3,psc_poll_option4,psc_poll_answer,psc_external_feed_id,ext_title,"
            + "ext_desc,psc_external_link";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static {
        TRIAL_TYPES.put("1", "premium");
        TRIAL_TYPES.put("3", "mock");
        TRIAL_TYPES.put("4", "prelim");
        TRIAL_TYPES.put("6", "champ");
        FORMS.put("daily", new String[]{"psc_question_id", "psc_question", "psc_option"});
        FORMS.put("mock", FORMS.get("daily"));
        FORMS.put("chapter", new String[]{"chapter_question_id", "chapter_exam_question", "chapter_exam_option"});
        FORMS.put("ca", new String[]{"ca_question_id", "ca_question", "ca_option"});
        FORMS.put("week", new String[]{"exam_question_id", "question", "option"});
        FORMS.put("champ", FORMS.get("week"));
        FORMS.put("quiz", new String[]{"quiz_question_id", "question", "option"});
    }

    /** Last OTP sent per phone (the SMS log); valid OTPs are in otps until used. */
    final Map<String, String> sms = new HashMap<>();
    /** Uploaded files by name, served under /files/. */
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Random random = new Random();
    private final String base;
    private final String files;
    private final String text;
    private final JsonObject d;
    private int nextId = 10000;
    private int tips;

    Api(String base, String data) {
        this.base = base;
        Matcher m = Pattern.compile("\\{today([+-]\\d+)?\\}").matcher(data.replace("{base}", base));
        StringBuffer s = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(s, LocalDate.now().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1))).toString());
        }
        text = m.appendTail(s).toString();
        d = JsonParser.parseString(text).getAsJsonObject();
        files = base + "/files/";
        int n = 0;
        for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("questions").entrySet()) {
            for (JsonElement q : e.getValue().getAsJsonArray()) q.getAsJsonObject().addProperty("id", String.valueOf(++n));
        }
    }

    JsonArray table(String name) {
        if (!d.has(name)) d.add(name, new JsonArray());
        return d.getAsJsonArray(name);
    }

    void app(String version, String mandatory) {
        d.add("app", obj("app_version", version, "is_mandatory", mandatory));
    }

    /** True if the data names this file, e.g. "ldc.png" or ".../files/v1.pdf", or it is a rendition of a known video. */
    boolean names(String name) {
        Matcher m = Pattern.compile("(.+)_\\d+p\\.mp4").matcher(name);
        return text.contains("\"" + name + "\"") || text.contains("/files/" + name + "\"") || m.matches() && video(m.group(1)) != null;
    }

    // ---------------------------------------------------------------- the calls

    /** Answers one APIInterface call; null if the name is unknown. */
    JsonElement call(String name, Map<String, String> p, JsonObject body, Map<String, byte[]> uploaded) {
        JsonObject u = user(p);
        if (u == null && !OPEN.contains(name)) return fail("Unknown user, please log in again");
        switch (name) {
            // account
            case "get_app_version": return ok("App version", d.get("app"));
            case "generate": return generate(p.get("psc_phone"));
            case "phone_otp": case "check_user_sign_up_new": return sendOtp(name, p);
            case "otp_login": return otpLogin(p);
            case "user_sign_up": case "user_sign_up_new_one": return signUp(name, p);
            case "login_user_new": return login(p);
            case "forgot_password": return forgotPassword(p);
            case "update_password": return updatePassword(p);
            case "send_otp": return other("psc_phone", arg(p, "mobile"), u) ? fail("Mobile number already registered") : sendOtp(name, p);
            case "update_phone": return updatePhone(u, p);
            case "update_user_profile": return updateProfile(u, p);
            case "get_profile_with_result": return profile(u);
            case "user_logout_new":
                u.remove("device_id");
                return ok("Logged out", null);
            case "get_fcm_token":
                u.addProperty("fcm_token", arg(p, "fcm_token"));
                return ok("Token saved", null);
            case "submit_enquiry": return enquiry(u, p);
            // lists
            case "get_main_category": return ok("Courses", obj("image_url", files, "main_category", table("main_categories")));
            case "get_category": return ok("Categories", obj("slider", table("sliders"), "slider_url", files, "category", table("feed_categories"), "image_url", files));
            case "get_pincode_list": return ok("Pincodes", obj("pincode", table("pincodes")));
            case "get_pincode_place_list": {
                List<JsonObject> places = where("places", "pincode", arg(p, "pincode"));
                return places.isEmpty() ? fail("No areas for this pincode") : ok("Areas", obj("pincode_place", places));
            }
            case "get_assembly_list": return ok("Assemblies", obj("assembly", table("assemblies")));
            case "get_terms_and_condition": return ok("Terms", obj("terms_condition", d.get("terms")));
            case "get_privacy_and_policy": return ok("Privacy policy", obj("privacy_policy", d.get("privacy")));
            case "get_do_you_know": return doYouKnow();
            case "get_card_carousel_new": return carousel(u, arg(p, "main_category_id"));
            case "get_homepage_list": return home(arg(p, "main_category_id"));
            case "user_package_new_v4": return packages(u);
            // preliminary and main-exam courses
            case "folder_listing_new": return folders(u, p);
            case "get_week_wise_listing": return weeks(u, arg(p, "folder_id"));
            case "get_learning_new": case "get_week_wise_pdf": case "get_week_wise_exam": case "get_week_wise_videos": return learning(u, name, arg(p, "week_id"));
            case "get_week_wise_exam_questions_new": return examQuestions(u, "week", arg(p, "week_exam_id"));
            case "get_quiz_questions": return examQuestions(u, "quiz", arg(p, "quiz_id"));
            case "view_comment": return comments(u, "week:" + arg(p, "week_id"), p);
            case "insert_comment": return insertComment(u, "week:" + arg(p, "week_id"), p, uploaded);
            case "view_comment_detail": case "view_champ_comment_detail": return comment(arg(p, "comment_id"));
            // champions
            case "champions_folder_listing_new": return champFolders(u, arg(p, "champion_course_id"));
            case "champions_sub_folder_listing": return champSubFolders(u, arg(p, "champ_folder_id"));
            case "champions_week_listing_new": return champWeeks(u, arg(p, "champ_sub_folder_id"));
            case "get_learning_new_champ": case "get_champ_wise_videos": return champLearning(u, name, arg(p, "champ_week_id"));
            case "get_champ_wise_exam_questions_new": return examQuestions(u, "champ", arg(p, "champ_exam_id"));
            case "get_champ_quiz_questions": return examQuestions(u, "quiz", arg(p, "quiz_id"));
            case "view_champ_comment": return comments(u, "champ:" + arg(p, "champ_week_id"), p);
            case "insert_champ_comment": return insertComment(u, "champ:" + arg(p, "champ_week_id"), p, uploaded);
            case "get_champ_subscription_packages": return champPackages(u, arg(p, "champion_course_id"));
            // mock tests
            case "get_mock_test_new": return mockCategories(u, arg(p, "main_category_id"));
            case "get_mock_test_series_android_new": return mockSeries(u, arg(p, "mock_test_category_id"), null);
            case "get_mock_test_series_questions_android_new": return mockSeries(u, null, arg(p, "mock_test_series_id"));
            case "get_user_exam_reports": return reports(u);
            // daily exam and current affairs
            case "get_daily_exam_questions": return examQuestions(u, "daily", day(arg(p, "date")));
            case "get_cf_year_month": return ok("Current affairs", obj("year", table("ca_years"), "month", table("ca_months")));
            case "get_current_affairs_pdf": {
                for (JsonObject ca : where("current_affairs", "year_id", arg(p, "year_id"))) {
                    if (s(ca, "month_id").equals(arg(p, "month_id"))) return ok("Current affairs", withProp(ca.deepCopy(), "pdf_url", files));
                }
                return fail("No current affairs for this month");
            }
            case "get_current_affairs_questions": return examQuestions(u, "ca", arg(p, "ca_id"));
            // coaching
            case "get_coaching_details": return ok("Coaching", obj("trending_videos", table("trending"), "video_url", files,
                    "premium_category", premiumCategories(u), "premium_category_url", files));
            case "get_premium_category": return ok("Premium categories", obj("premium_category", premiumCategories(u), "image_url", files));
            case "get_category_wise_video_new": return categoryChapters(u, arg(p, "premium_category_id"));
            case "get_chapter_wise_video_new": return chapterVideos(u, arg(p, "chapter_id"));
            case "get_chapter_wise_exam": return examQuestions(u, "chapter", arg(p, "chapter_id"));
            // exams submitted (JSON bodies)
            case "submit_daily_exam": return submit(u, "daily", day(arg(p, "exam_date")), body, "daily_exam_question");
            case "submit_chapter_wise_exam_new": return submit(u, "chapter", arg(p, "chapter_id"), body, "chapter_wise_exam");
            case "submit_ca_exam": return submit(u, "ca", arg(p, "ca_id"), body, "ca_question");
            case "submit_week_wise_exam_new": return submit(u, "week", arg(p, "week_exam_id"), body, "exam_question");
            case "submit_champ_wise_exam_new": return submit(u, "champ", arg(p, "champ_exam_id"), body, "exam_question");
            case "submit_mock_test_question_new_one_latest": return submit(u, "mock", arg(p, "mock_category"), body, "mock_test_question");
            // past attempts and solutions
            case "week_exam_list": return history(u, "week", arg(p, "week_exam_id"));
            case "champ_exam_list": return history(u, "champ", arg(p, "champ_exam_id"));
            case "mock_exam_list": return history(u, "mock", arg(p, "psc_mock_test_series_id"));
            case "week_exam_solution_new": return solution(u, "week", arg(p, "week_exam_result_id"), arg(p, "week_exam_id"), -1);
            case "champ_exam_solution_new": return solution(u, "champ", arg(p, "champ_exam_result_id"), arg(p, "champ_exam_id"), -1);
            case "ca_exam_solution": return solution(u, "ca", arg(p, "ca_exam_result_id"), arg(p, "ca_id"), -1);
            case "chapter_wise_exam_solution": return solution(u, "chapter", arg(p, "chapter_exam_result_id"), null, -1);
            case "mock_test_exam_solution_new_one":
                return solution(u, "mock", arg(p, "mock_result_id"), arg(p, "mock_test_series_id"), number(arg(p, "offset")));
            // purchases and trials
            case "get_subscription_list": return ok("Packages", obj("subscription_package", table("subscriptions"), "category_wise_packages", table("video_packages")));
            case "get_exam_subscription_packages": return examPackages(u, p);
            case "apply_promo_code": return promo(arg(p, "promo_code"), arg(p, "amount"));
            case "submit_subscription_payment": case "submit_coaching_payment": case "submit_week_wise_subscription":
            case "submit_week_category_packages": case "submit_mock_test_payment": case "submit_champ_packages": return pay(u, name, p);
            case "free_trial_insert": return trial(u, arg(p, "type"), arg(p, "type_id"));
            // feeds
            case "get_feeds_new": case "category_wise_feeds": return feeds(u, p);
            case "feed_like": return like(u, arg(p, "feed_id"));
            case "submit_poll_feed": return poll(u, arg(p, "feed_id"), arg(p, "answer"));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- account

    private JsonObject generate(String phone) {
        if (phone == null || phone.isEmpty()) return fail("Phone number missing");
        String key = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        return obj("status", true, "message", "Key generated", "user_key", key);
    }

    /** phone_otp, send_otp and check_user_sign_up_new: an OTP for the mobile, "sent" to the log. */
    private JsonObject sendOtp(String name, Map<String, String> p) {
        String mobile = arg(p, "mobile");
        if (!mobile.matches("\\+?\\d{10,15}")) return fail("Enter a valid mobile number");
        if (name.equals("check_user_sign_up_new")) {
            if (one("users", "psc_phone", mobile) != null) return fail("Mobile number already registered");
            String taken = emailTaken(arg(p, "email_id"), null);
            if (taken != null) return fail(taken);
        }
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(mobile, otp);
        sms.put(mobile, otp);
        System.out.println("[backend] SMS to " + mobile + ": your OTP is " + otp);
        return ok("OTP sent to " + mobile, null);
    }

    private boolean otpOk(String phone, String otp) {
        if (otp.isEmpty() || !otp.equals(otps.get(phone))) return false;
        otps.remove(phone);
        return true;
    }

    private JsonObject otpLogin(Map<String, String> p) {
        String mobile = arg(p, "mobile");
        if (!otpOk(mobile, arg(p, "otp"))) return fail("Invalid OTP");
        verified.add(mobile);
        JsonObject u = one("users", "psc_phone", mobile);
        if (u != null) loggedIn(u, p);
        JsonObject r = ok(u == null ? "Mobile number verified, please register" : "Login successful", u == null ? null : pub(u));
        r.addProperty("is_login", u == null ? 0 : 1);
        return r;
    }

    /** user_sign_up (after an OTP login of a new number) and user_sign_up_new_one (with a password and the OTP). */
    private JsonObject signUp(String name, Map<String, String> p) {
        String mobile = arg(p, "mobile"), email = arg(p, "email_id");
        boolean withOtp = name.equals("user_sign_up");
        String first = withOtp ? arg(p, "name").trim().replaceAll("\\s.*", "") : arg(p, "first_name");
        String last = withOtp ? arg(p, "name").trim().replaceFirst("^\\S+\\s*", "") : arg(p, "last_name");
        if (first.isEmpty()) return fail("Enter your name");
        String taken = emailTaken(email, null);
        if (taken != null) return fail(taken);
        if (one("users", "psc_phone", mobile) != null) return fail("Mobile number already registered");
        if (withOtp) {
            if (!verified.contains(mobile)) return fail("Verify your mobile number first");
            if (one("pincodes", "pincode", arg(p, "pincode")) == null) return fail("Select a pincode from the list");
            boolean place = false;
            for (JsonObject a : where("places", "pincode", arg(p, "pincode"))) place |= s(a, "name").equals(arg(p, "pincode_place"));
            if (!place) return fail("Select an area of the pincode from the list");
            if (one("assemblies", "assembly_name", arg(p, "assembly_name")) == null) return fail("Select an assembly from the list");
        } else {
            if (arg(p, "password").isEmpty()) return fail("Enter a password");
            if (!otpOk(mobile, arg(p, "otp"))) return fail("Invalid OTP");
        }
        JsonObject u = obj("psc_user_id", newId(), "psc_first_name", first, "psc_last_name", last, "psc_email", email, "psc_phone", mobile,
                "psc_password", arg(p, "password"), "psc_premium_member", "0", "avatar", arg(p, "avatar"), "pincode", arg(p, "pincode"),
                "pincode_place", arg(p, "pincode_place"), "assembly_name", arg(p, "assembly_name"), "status", "1", "created_at", now(), "last_login", "");
        table("users").add(u);
        loggedIn(u, p);
        JsonObject w = d.getAsJsonObject("welcome");
        return ok("Registration successful", arr(obj("user_id", Integer.valueOf(s(u, "psc_user_id")), "psc_email", email,
                "psc_first_name", first, "psc_last_name", last, "psc_phone", mobile, "psc_premium_member", 0,
                "title", w.get("title"), "video_url", w.get("video_url"))));
    }

    /** By e-mail or phone (with or without the country code) and password. */
    private JsonObject login(Map<String, String> p) {
        String name = arg(p, "username").trim();
        for (JsonObject u : list("users")) {
            boolean match = s(u, "psc_email").equalsIgnoreCase(name) || s(u, "psc_phone").equals(name)
                    || name.matches("\\d{10}") && s(u, "psc_phone").endsWith(name);
            if (match && !s(u, "psc_password").isEmpty() && s(u, "psc_password").equals(arg(p, "password"))) {
                loggedIn(u, p);
                return obj("status", true, "message", "Login successful", "users", arr(pub(u)));
            }
        }
        return fail("Invalid user name or password");
    }

    private void loggedIn(JsonObject u, Map<String, String> p) {
        u.addProperty("device_id", arg(p, "device_id"));
        u.addProperty("last_login", now());
    }

    private JsonObject forgotPassword(Map<String, String> p) {
        JsonObject u = byEmail(arg(p, "email_id"));
        if (u == null) return fail("No account with this e-mail");
        Map<String, String> q = new HashMap<>();
        q.put("mobile", s(u, "psc_phone"));
        JsonObject r = sendOtp("send_otp", q);
        return r.get("status").getAsBoolean() ? ok("OTP sent to your registered mobile number", null) : r;
    }

    private JsonObject updatePassword(Map<String, String> p) {
        JsonObject u = byEmail(arg(p, "email_id"));
        if (u == null) return fail("No account with this e-mail");
        if (arg(p, "password").isEmpty()) return fail("Enter a password");
        if (!otpOk(s(u, "psc_phone"), arg(p, "otp"))) return fail("Invalid OTP");
        u.addProperty("psc_password", arg(p, "password"));
        return ok("Password updated", null);
    }

    private JsonObject updatePhone(JsonObject u, Map<String, String> p) {
        String mobile = arg(p, "mobile");
        if (other("psc_phone", mobile, u)) return fail("Mobile number already registered");
        if (!otpOk(mobile, arg(p, "otp"))) return fail("Invalid OTP");
        u.addProperty("psc_phone", mobile);
        return ok("Mobile number updated", null);
    }

    private JsonObject updateProfile(JsonObject u, Map<String, String> p) {
        if (arg(p, "first_name").trim().isEmpty()) return fail("Enter your name");
        String taken = emailTaken(arg(p, "psc_email"), u);
        if (taken != null) return fail(taken);
        if (!arg(p, "pincode").isEmpty() && one("pincodes", "pincode", arg(p, "pincode")) == null) return fail("Unknown pincode");
        u.addProperty("psc_first_name", arg(p, "first_name").trim());
        u.addProperty("psc_last_name", arg(p, "last_name").trim());
        u.addProperty("psc_email", arg(p, "psc_email").trim());
        u.addProperty("pincode", arg(p, "pincode"));
        return ok("Profile updated", pub(u));
    }

    /** The user with the last daily-exam result, its mark and rank. */
    private JsonObject profile(JsonObject u) {
        List<JsonObject> daily = results(u, "daily", null);
        JsonObject last = daily.isEmpty() ? null : daily.get(daily.size() - 1);
        return ok("Profile", obj("user_res", pub(u), "daily_exam", last == null ? null : obj("psc_exam_date", s(last, "exam_id"),
                "psc_exam_time", s(last, "user_time"), "psc_daily_exam_mark", String.valueOf(Math.round(last.get("out100").getAsDouble()))),
                "daily_exam_rank", last == null ? "" : String.valueOf(rank(last))));
    }

    private JsonObject enquiry(JsonObject u, Map<String, String> p) {
        if (arg(p, "subject").trim().isEmpty() || arg(p, "message").trim().isEmpty()) return fail("Enter a subject and a message");
        table("enquiries").add(obj("enquiry_id", newId(), "user_id", s(u, "psc_user_id"), "subject", arg(p, "subject"),
                "message", arg(p, "message"), "created_at", now()));
        return ok("Thank you, we will get back to you soon", null);
    }

    // ---------------------------------------------------------------- home

    private JsonObject doYouKnow() {
        JsonArray all = d.getAsJsonArray("doyouknow"), out = new JsonArray();
        for (int i = 0; i < all.size(); i++) out.add(obj("doyouknow", all.get((tips + i) % all.size())));
        tips++;
        return ok("Did you know", out);
    }

    private JsonObject carousel(JsonObject u, String course) {
        JsonArray cards = new JsonArray();
        for (JsonObject c : where("carousel", "main_category_id", course)) {
            JsonObject card = c.deepCopy();
            JsonObject prelim = s(c, "click_type").equals("2") ? one("prelims", "preliminary_id", s(c, "ref")) : null;
            JsonObject mock = s(c, "click_type").equals("1") ? one("mock_categories", "psc_mock_category_id", s(c, "ref")) : null;
            card.add("preliminary", prelim == null ? new JsonArray() : arr(prelim));
            card.add("mock_category", mock == null ? new JsonArray() : arr(mockCategory(u, mock)));
            cards.add(card);
        }
        return ok("Cards", obj("image_url", files, "cards", cards));
    }

    private JsonObject home(String course) {
        return ok("Home", obj("preliminary_exam", where("prelims", "main_category_id", course), "preliminary_url", files,
                "main_exam", where("mains", "main_category_id", course), "main_exam_url", files,
                "champion", where("champions", "main_category_id", course), "champion_image", files,
                "subjects", where("premium_categories", "main_category_id", course), "subject", files,
                "review", table("reviews"), "user_image", files));
    }

    /** The user's paid packages and running trials with their last day (flag 0 course, 1 coaching, 2 champions). */
    private JsonObject packages(JsonObject u) {
        Map<String, JsonObject> rows = new java.util.LinkedHashMap<>();
        for (String t : new String[]{"purchases", "trials"}) {
            for (JsonObject x : where(t, "user_id", s(u, "psc_user_id"))) {
                String[] k = s(x, "product").split(":");
                String flag = kind(k[0])[3], until = s(x, "expiry_date");
                if (!flag.isEmpty() && !LocalDate.parse(until).isBefore(LocalDate.now()) && s(rows.get(flag + k[1]), "expiry_date").compareTo(until) < 0) {
                    rows.put(flag + k[1], obj("check_id", k[1], "expiry_date", until, "flag", flag));
                }
            }
        }
        return rows.isEmpty() ? fail("No packages") : ok("Packages", obj("list", rows.values()));
    }

    // ---------------------------------------------------------------- access

    private static String[] kind(String prefix) {
        for (String[] k : PRODUCTS) if (k[0].equals(prefix)) return k;
        return new String[]{"", "", "", ""};
    }

    private JsonObject product(String key) {
        String[] k = kind(key.substring(0, Math.max(0, key.indexOf(':'))));
        return k[1].isEmpty() ? null : one(k[1], k[2], key.substring(key.indexOf(':') + 1));
    }

    /**
     * The user's standing for a product ("prelim:11"): payment_status when paid (or free), else
     * expiry "1" with the days left of a running trial, "2" with free_trial when a trial is offered,
     * "0" when neither; null if there is no such product.
     */
    private JsonObject access(JsonObject u, String key) {
        JsonObject c = product(key);
        if (c == null) return null;
        LocalDate today = LocalDate.now();
        boolean paid = c.has("free") && c.get("free").getAsBoolean();
        JsonObject trial = null;
        for (JsonObject x : where("purchases", "user_id", s(u, "psc_user_id"))) {
            paid |= s(x, "product").equals(key) && !LocalDate.parse(s(x, "expiry_date")).isBefore(today);
        }
        for (JsonObject x : where("trials", "user_id", s(u, "psc_user_id"))) if (s(x, "product").equals(key)) trial = x;
        int offered = c.has("trial_days") ? c.get("trial_days").getAsInt() : 0;
        long left = trial == null ? 0 : ChronoUnit.DAYS.between(today, LocalDate.parse(s(trial, "expiry_date")));
        String expiry = paid ? "0" : trial == null ? (offered > 0 ? "2" : "0") : left > 0 ? "1" : "0";
        int days = expiry.equals("1") ? (int) left : expiry.equals("2") ? offered : 0;
        String msg = paid ? "Subscribed" : expiry.equals("1") ? "Free trial ends in " + days + " days"
                : expiry.equals("2") ? "Free trial available for " + days + " days" : trial != null ? "Your free trial has expired" : "Subscribe to continue";
        return obj("payment_status", paid, "expiry", expiry, "days_left", days, "free_trial", expiry.equals("2"), "expiry_msg", msg);
    }

    private static boolean open(JsonObject a) {
        return a != null && (a.get("payment_status").getAsBoolean() || s(a, "expiry").equals("1"));
    }

    /** A failure for a locked product, or null when the user may open it. */
    private JsonObject gate(JsonObject u, String key) {
        JsonObject a = access(u, key);
        return a == null ? fail("Course not found") : open(a) ? null : fail("Subscribe or start the free trial to open this");
    }

    // ---------------------------------------------------------------- preliminary and main-exam courses

    private JsonObject folders(JsonObject u, Map<String, String> p) {
        boolean main = !arg(p, "main_exam_id").isEmpty();
        String id = arg(p, main ? "main_exam_id" : "preliminary_id"), key = (main ? "main:" : "prelim:") + id;
        JsonObject a = access(u, key);
        if (a == null) return fail("Course not found");
        JsonArray folders = new JsonArray();
        for (JsonObject f : where("folders", main ? "main_exam_id" : "preliminary_id", id)) folders.add(merge(f.deepCopy(), a));
        int[] st = stats(u, courseItems(key), "week");
        JsonObject data = merge(obj("folder", folders, "syllabus", product(key).has("syllabus") ? product(key).get("syllabus") : new JsonArray(),
                "total_week_exam", st[0], "total_user_attend_count", st[1]), a);
        return ok("Folders", data);
    }

    private JsonObject weeks(JsonObject u, String folderId) {
        JsonObject f = one("folders", "folder_id", folderId);
        if (f == null) return fail("Folder not found");
        JsonObject no = gate(u, course(f));
        if (no != null) return no;
        JsonArray weeks = new JsonArray();
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject w : where("weeks", "folder_id", folderId)) {
            JsonObject ctx = week(s(w, "week_id"));
            List<JsonObject> items = where("learning", "week_id", s(w, "week_id"));
            all.addAll(items);
            int[] st = stats(u, items, "week");
            weeks.add(merge(w.deepCopy(), obj("week_name_id", s(w, "week_id"), "preliminary_id", ctx.get("preliminary_id"),
                    "main_exam_id", ctx.get("main_exam_id"), "total_exam_count", st[0], "total_attend_count", st[1], "total_video", st[2], "wached_video", 0)));
        }
        int[] st = stats(u, all, "week");
        return ok("Weeks", obj("payment_status", true, "total_week_exam", st[0], "total_user_attend_count", st[1], "week_wise", weeks));
    }

    /** The week with its folder and course, as the fields its items carry; "course" is the product key. */
    private JsonObject week(String weekId) {
        JsonObject w = one("weeks", "week_id", weekId);
        if (w == null) return null;
        JsonObject f = one("folders", "folder_id", s(w, "folder_id"));
        String pre = s(f, "preliminary_id"), main = s(f, "main_exam_id"), key = course(f);
        return obj("course", key, "preliminary_id", pre, "main_exam_id", main, "week_id", weekId, "week_name_id", weekId,
                "folder_name", s(f, "folder_name"), "preliminary_name", s(product(key), main.isEmpty() ? "preliminary_name" : "main_exam_name"),
                "week_name", s(w, "week_title"));
    }

    private static String course(JsonObject folder) {
        return s(folder, "main_exam_id").isEmpty() ? "prelim:" + s(folder, "preliminary_id") : "main:" + s(folder, "main_exam_id");
    }

    private JsonObject champWeek(String weekId) {
        JsonObject w = one("champ_weeks", "champ_week_id", weekId);
        if (w == null) return null;
        JsonObject sf = one("champ_sub_folders", "champ_sub_folder_id", s(w, "champ_sub_folder_id"));
        JsonObject f = one("champ_folders", "champ_folder_id", s(sf, "champ_folder_id"));
        return obj("course", "champ:" + s(f, "champion_course_id"), "champion_course_id", s(f, "champion_course_id"),
                "champ_folder_id", s(f, "champ_folder_id"), "champ_sub_folder_id", s(sf, "champ_sub_folder_id"), "champ_week_id", weekId,
                "folder_name", s(f, "folder_name"), "sub_folder_name", s(sf, "sub_folder_name"), "week_name", s(w, "week_name"), "week_title", s(w, "week_title"));
    }

    private List<JsonObject> courseItems(String key) {
        List<JsonObject> out = new ArrayList<>();
        boolean champ = key.startsWith("champ:");
        for (JsonObject it : list(champ ? "champ_learning" : "learning")) {
            JsonObject ctx = champ ? champWeek(s(it, "champ_week_id")) : week(s(it, "week_id"));
            if (ctx != null && s(ctx, "course").equals(key)) out.add(it);
        }
        return out;
    }

    /** Exams, exams the user attended, and videos among the items. */
    private int[] stats(JsonObject u, List<JsonObject> items, String kind) {
        int[] st = new int[3];
        for (JsonObject it : items) {
            if (s(it, "type").equals("1")) {
                st[0]++;
                if (!results(u, kind, examId(it)).isEmpty()) st[1]++;
            }
            if (s(it, "type").equals("3")) st[2]++;
        }
        return st;
    }

    private static String examId(JsonObject item) {
        return item.has("week_exam_id") ? s(item, "week_exam_id") : s(item, "champ_exam_id");
    }

    /** A learning item as LearningDataDetail / Detail: all its keys, the week's fields and whether the user sat its exam. */
    private JsonObject detail(JsonObject u, JsonObject item, JsonObject ctx, String kind) {
        JsonObject o = merge(fill(item, DETAIL_KEYS), ctx);
        if (!o.has("exam_time_ms")) o.addProperty("exam_time_ms", 0);
        o.addProperty("attend", s(item, "type").equals("1") && !results(u, kind, examId(item)).isEmpty() ? 1 : 0);
        return o;
    }

    /** get_learning_new and the week's PDFs, exams or videos (get_week_wise_pdf/exam/videos). */
    private JsonObject learning(JsonObject u, String name, String weekId) {
        JsonObject ctx = week(weekId);
        if (ctx == null) return fail("Week not found");
        JsonObject no = gate(u, s(ctx, "course"));
        if (no != null) return no;
        List<JsonObject> items = where("learning", "week_id", weekId);
        JsonArray list = new JsonArray(), pdf = new JsonArray(), exam = new JsonArray(), videos = new JsonArray();
        for (JsonObject it : items) {
            JsonObject det = detail(u, it, ctx, "week");
            list.add(obj("learning_id", s(it, "learning_id"), "learning_order_id", s(it, "learning_id"), "sequence", String.valueOf(list.size() + 1),
                    "status", "1", "type", s(it, "type"), "created_at", s(it, "created_at"), "details", arr(det)));
            (s(it, "type").equals("1") ? exam : s(it, "type").equals("2") ? pdf : s(it, "type").equals("3") ? videos : new JsonArray()).add(det);
        }
        JsonObject data = obj("exam_count", exam.size(), "pdf_count", pdf.size(), "video_count", videos.size());
        if (name.equals("get_learning_new")) data = obj("list", list);
        if (name.equals("get_week_wise_pdf")) merge(data, obj("pdf", pdf, "pdf_url", files));
        if (name.equals("get_week_wise_exam")) data.add("exam", exam);
        if (name.equals("get_week_wise_videos")) merge(data, obj("video_thumb_url", files, "videos", videos));
        return ok("Learning", data);
    }

    // ---------------------------------------------------------------- champions

    private JsonObject champFolders(JsonObject u, String courseId) {
        JsonObject a = access(u, "champ:" + courseId);
        if (a == null) return fail("Course not found");
        a.addProperty("days_left", s(a, "days_left"));
        JsonArray folders = new JsonArray();
        for (JsonObject f : where("champ_folders", "champion_course_id", courseId)) folders.add(merge(f.deepCopy(), a));
        int[] st = stats(u, courseItems("champ:" + courseId), "champ");
        JsonObject c = product("champ:" + courseId);
        return ok("Folders", merge(obj("folder", folders, "syllabus", c.has("syllabus") ? c.get("syllabus") : new JsonArray(),
                "total_exam", st[0], "total_user_attend_count", st[1]), a));
    }

    private JsonObject champSubFolders(JsonObject u, String folderId) {
        JsonObject f = one("champ_folders", "champ_folder_id", folderId);
        if (f == null) return fail("Folder not found");
        JsonObject no = gate(u, "champ:" + s(f, "champion_course_id"));
        return no != null ? no : ok("Sub folders", obj("folder_result", where("champ_sub_folders", "champ_folder_id", folderId)));
    }

    private JsonObject champWeeks(JsonObject u, String subFolderId) {
        JsonObject sf = one("champ_sub_folders", "champ_sub_folder_id", subFolderId);
        if (sf == null) return fail("Folder not found");
        JsonObject f = one("champ_folders", "champ_folder_id", s(sf, "champ_folder_id"));
        JsonObject no = gate(u, "champ:" + s(f, "champion_course_id"));
        if (no != null) return no;
        JsonArray weeks = new JsonArray();
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject w : where("champ_weeks", "champ_sub_folder_id", subFolderId)) {
            List<JsonObject> items = where("champ_learning", "champ_week_id", s(w, "champ_week_id"));
            all.addAll(items);
            int[] st = stats(u, items, "champ");
            weeks.add(merge(w.deepCopy(), obj("champ_folder_id", s(f, "champ_folder_id"), "champion_course_id", s(f, "champion_course_id"),
                    "total_exam_count", st[0], "total_attend_count", st[1], "total_video", st[2], "wached_video", 0)));
        }
        int[] st = stats(u, all, "champ");
        return ok("Weeks", obj("payment_status", true, "total_week_exam", st[0], "total_user_attend_count", st[1], "week_wise", weeks));
    }

    /** get_learning_new_champ and get_champ_wise_videos. */
    private JsonObject champLearning(JsonObject u, String name, String weekId) {
        JsonObject ctx = champWeek(weekId);
        if (ctx == null) return fail("Week not found");
        JsonObject no = gate(u, s(ctx, "course"));
        if (no != null) return no;
        JsonArray list = new JsonArray(), videos = new JsonArray();
        int[] count = new int[4];
        for (JsonObject it : where("champ_learning", "champ_week_id", weekId)) {
            JsonObject det = detail(u, it, ctx, "champ");
            list.add(merge(obj("learning_id", s(it, "learning_id"), "learning_order_id", s(it, "learning_id"), "sequence", String.valueOf(list.size() + 1),
                    "status", "1", "type", s(it, "type"), "created_at", s(it, "created_at"), "details", arr(det)), ctx));
            count[Integer.parseInt(s(it, "type")) - 1]++;
            if (s(it, "type").equals("3")) videos.add(det);
        }
        return ok("Learning", name.equals("get_learning_new_champ") ? obj("list", list)
                : obj("exam_count", count[0], "pdf_count", count[1], "video_count", count[2], "video_thumb_url", files, "videos", videos));
    }

    private JsonObject champPackages(JsonObject u, String courseId) {
        JsonArray out = new JsonArray();
        String until = paidUntil(u, "champ:" + courseId);
        for (JsonObject x : where("champ_packages", "champion_course_id", courseId)) {
            out.add(merge(x.deepCopy(), obj("payment_status", until != null, "expiry_date", until == null ? "" : until)));
        }
        return ok("Packages", obj("category_packages", out));
    }

    private String paidUntil(JsonObject u, String key) {
        String until = null;
        for (JsonObject x : where("purchases", "user_id", s(u, "psc_user_id"))) {
            if (s(x, "product").equals(key) && !LocalDate.parse(s(x, "expiry_date")).isBefore(LocalDate.now())) until = s(x, "expiry_date");
        }
        return until;
    }

    // ---------------------------------------------------------------- mock tests

    private JsonObject mockCategory(JsonObject u, JsonObject c) {
        return merge(c.deepCopy(), obj("mock_test_count", where("mock_series", "psc_mock_category_id", s(c, "psc_mock_category_id")).size(),
                "mock_test_payment", access(u, "mock:" + s(c, "psc_mock_category_id")).get("payment_status")));
    }

    private JsonObject mockCategories(JsonObject u, String course) {
        JsonArray out = new JsonArray();
        for (JsonObject c : where("mock_categories", "main_category_id", course)) out.add(mockCategory(u, c));
        return ok("Mock tests", obj("mock_test_category", out));
    }

    /** A category's series (get_mock_test_series_android_new) or one series with its questions, if it isn't locked for the user. */
    private JsonObject mockSeries(JsonObject u, String categoryId, String seriesId) {
        JsonObject one = seriesId == null ? null : one("mock_series", "psc_mock_test_series_id", seriesId);
        if (seriesId != null && one == null) return fail("Test not found");
        if (one != null) categoryId = s(one, "psc_mock_category_id");
        JsonObject c = product("mock:" + categoryId), a = access(u, "mock:" + categoryId);
        if (a == null) return fail("Test series not found");
        if (one != null && s(one, "psc_mock_test_lock").equals("1") && !open(a)) return fail("This test is locked. Buy the test series to attend it");
        JsonArray out = new JsonArray();
        for (JsonObject x : one != null ? Arrays.asList(one) : where("mock_series", "psc_mock_category_id", categoryId)) {
            JsonObject series = merge(x.deepCopy(), obj("psc_mock_price", s(c, "psc_mock_price"), "attend", results(u, "mock", s(x, "psc_mock_test_series_id")).isEmpty() ? 0 : 1));
            if (one != null) merge(series, obj("questions", render("mock", s(x, "psc_mock_test_series_id")), "is_question", 1));
            out.add(series);
        }
        return ok("Mock tests", obj("mock_test_series", out, "mock_test_payment", a.get("payment_status"), "expiry", a.get("expiry"),
                "expiry_msg", a.get("expiry_msg"), "days_left", a.get("days_left"), "free_trial", a.get("free_trial")));
    }

    private JsonObject reports(JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonObject r : results(u, "mock", null)) {
            JsonObject series = one("mock_series", "psc_mock_test_series_id", s(r, "exam_id"));
            out.add(obj("psc_mock_test_name", s(series, "psc_mock_test_name"), "psc_mock_category_name",
                    s(one("mock_categories", "psc_mock_category_id", s(series, "psc_mock_category_id")), "psc_mock_category_name"),
                    "psc_user_time", s(r, "user_time"), "psc_mock_user_mark", s(r, "mark"), "psc_mock_test_series_id", s(r, "exam_id"),
                    "psc_mock_user_result_id", s(r, "result_id"), "created_at", s(r, "created_at")));
        }
        return merge(obj("status", true, "message", "Reports"), obj("user_exam_reports_data", obj("mock_test_series_result", out)));
    }

    // ---------------------------------------------------------------- coaching

    private JsonArray premiumCategories(JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonObject c : list("premium_categories")) {
            out.add(merge(c.deepCopy(), obj("payment_status", u != null && open(access(u, "premium:" + s(c, "psc_premium_category_id"))),
                    "category_wise_packages", where("video_packages", "psc_premium_category_id", s(c, "psc_premium_category_id")))));
        }
        return out;
    }

    private JsonObject categoryChapters(JsonObject u, String categoryId) {
        JsonObject a = access(u, "premium:" + categoryId);
        if (a == null) return fail("Category not found");
        boolean sub = false;
        for (JsonObject x : where("purchases", "user_id", s(u, "psc_user_id"))) sub |= s(x, "product").startsWith("sub:") && paidUntil(u, s(x, "product")) != null;
        return ok("Chapters", obj("payment_status", a.get("payment_status"), "user_subscription_status", sub,
                "category_wise_packages", where("video_packages", "psc_premium_category_id", categoryId),
                "category_wise_chapter", where("chapters", "psc_premium_category_id", categoryId), "free_trial", a.get("free_trial"),
                "expiry", a.get("expiry"), "expiry_msg", a.get("expiry_msg"), "days_left", a.get("days_left")));
    }

    private JsonObject chapterVideos(JsonObject u, String chapterId) {
        JsonObject ch = one("chapters", "chapter_id", chapterId);
        if (ch == null) return fail("Chapter not found");
        JsonObject no = gate(u, "premium:" + s(ch, "psc_premium_category_id"));
        if (no != null) return no;
        int ms = ch.has("exam_time_ms") ? ch.get("exam_time_ms").getAsInt() : 0;
        return ok("Videos", obj("coaching_video", where("coaching_videos", "chapter_id", chapterId), "exam_time", ms, "exam_time_ms", ms,
                "exam_instructions", obj("id", chapterId, "instructions", s(ch, "exam_instructions"), "status", "1"), "video_url", files));
    }

    // ---------------------------------------------------------------- exams

    private static String day(String date) {
        return date.isEmpty() ? LocalDate.now().toString() : date;
    }

    private JsonArray questions(String kind, String examId) {
        return d.getAsJsonObject("questions").getAsJsonArray(kind + ":" + examId);
    }

    /** The product an exam belongs to (null for daily and current-affairs exams), or "" if the exam is unknown. */
    private String examProduct(String kind, String examId) {
        JsonObject item;
        switch (kind) {
            case "week": item = one("learning", "week_exam_id", examId); return item == null ? "" : s(week(s(item, "week_id")), "course");
            case "champ": item = one("champ_learning", "champ_exam_id", examId); return item == null ? "" : s(champWeek(s(item, "champ_week_id")), "course");
            case "quiz":
                item = one("learning", "quiz_id", examId);
                if (item != null) return s(week(s(item, "week_id")), "course");
                item = one("champ_learning", "quiz_id", examId);
                return item == null ? "" : s(champWeek(s(item, "champ_week_id")), "course");
            case "chapter": item = one("chapters", "chapter_id", examId); return item == null ? "" : "premium:" + s(item, "psc_premium_category_id");
            case "mock":
                item = one("mock_series", "psc_mock_test_series_id", examId);
                return item == null ? "" : s(item, "psc_mock_test_lock").equals("1") ? "mock:" + s(item, "psc_mock_category_id") : null;
            default: return null;
        }
    }

    private JsonObject examGate(JsonObject u, String kind, String examId) {
        String product = examProduct(kind, examId);
        if (questions(kind, examId) == null || "".equals(product)) return fail(kind.equals("daily") ? "No exam for " + examId : "Exam not found");
        return product == null ? null : gate(u, product);
    }

    /** The questions of an exam in the shape its loader reads. */
    private JsonObject examQuestions(JsonObject u, String kind, String examId) {
        JsonObject no = examGate(u, kind, examId);
        if (no != null) return no;
        JsonArray qs = render(kind, examId);
        if (kind.equals("week") || kind.equals("quiz")) return ok("Questions", obj("questions", qs));
        if (!kind.equals("champ")) return ok("Questions", qs);
        JsonObject item = one("champ_learning", "champ_exam_id", examId);
        JsonObject weekExam = merge(fill(item, "color_code,created_at,exam_instructions,exam_name,exam_time,status"), champWeek(s(item, "champ_week_id")));
        if (!weekExam.has("exam_time_ms")) weekExam.addProperty("exam_time_ms", 0);
        return ok("Questions", obj("questions", qs, "week_exam", weekExam));
    }

    private JsonArray render(String kind, String examId) {
        String[] f = FORMS.get(kind);
        JsonArray out = new JsonArray();
        for (JsonElement e : questions(kind, examId)) {
            JsonObject q = e.getAsJsonObject();
            JsonObject o = obj(f[0], s(q, "id"), f[1], s(q, "q"));
            for (int i = 1; i <= 4; i++) o.addProperty(f[2] + i, option(q, i));
            if (kind.equals("week") || kind.equals("champ")) merge(o, obj(kind + "_exam_id", examId, "hints", s(q, "h"), "que_late", "", "status", "1", "created_at", ""));
            if (kind.equals("quiz")) merge(o, obj("quiz_id", examId, "answer", option(q, q.get("a").getAsInt()), "hints", s(q, "h"), "status", "1", "created_at", ""));
            out.add(o);
        }
        return out;
    }

    private static String option(JsonObject q, int i) {
        return q.getAsJsonArray("o").get(i - 1).getAsString();
    }

    /** Marks an answer sheet against the stored answers, stores the result and answers in the shape the exam's submit call returns. */
    private JsonObject submit(JsonObject u, String kind, String examId, JsonObject body, String sheetKey) {
        JsonObject no = examGate(u, kind, examId);
        if (no != null) return no;
        if (!body.has(sheetKey) || !body.get(sheetKey).isJsonArray()) return fail("No answers sent");
        JsonArray qs = questions(kind, examId);
        JsonObject answers = new JsonObject();
        int correct = 0;
        for (JsonElement e : body.getAsJsonArray(sheetKey)) {
            JsonObject a = e.getAsJsonObject();
            for (JsonElement qe : qs) {
                JsonObject q = qe.getAsJsonObject();
                int pick = s(q, "id").equals(s(a, "question_id")) && !s(a, "skip").equals("1") ? pick(q, a) : 0;
                if (pick > 0 && !answers.has(s(q, "id"))) {
                    answers.addProperty(s(q, "id"), pick);
                    if (pick == q.get("a").getAsInt()) correct++;
                }
            }
        }
        int attended = answers.size(), wrong = attended - correct, total = qs.size();
        double mark = round(correct - wrong * d.get("negative_mark").getAsDouble());
        JsonObject r = obj("result_id", newId(), "kind", kind, "exam_id", examId, "user_id", s(u, "psc_user_id"), "total", total,
                "attended", attended, "correct", correct, "wrong", wrong, "mark", mark, "out100", total == 0 ? 0 : round(Math.max(0, mark) * 100 / total),
                "user_time", arg(body, "user_time"), "created_at", now(), "answers", answers);
        table("results").add(r);
        JsonObject c = counts(r);
        Integer id = Integer.valueOf(s(r, "result_id"));
        switch (kind) {
            case "daily": return ok("Exam submitted", withProp(c, "solutions", solutions(r)));
            case "chapter": return withProp(ok("Exam submitted", c), "chapter_exam_result_id", id);
            case "ca": return ok("Exam submitted", obj("report", merge(c, obj("ca_id", examId, "ca_exam_result_id", id))));
            case "week": return ok("Exam submitted", obj("report", withProp(c, "week_exam_result_id", id)));
            case "champ": return ok("Exam submitted", obj("report", merge(c, obj("champ_exam_id", Integer.valueOf(examId), "champ_exam_result_id", id))));
            default: return ok("Exam submitted", obj("report", merge(c, obj("mock_result_id", id, "mock_test_series_id", examId)),
                    "solution", obj("questions", solutions(r))));
        }
    }

    /** The option picked: from selected_option ("option3", "psc_option3") or by the option's text; 0 if none. */
    private static int pick(JsonObject q, JsonObject a) {
        Matcher m = Pattern.compile("option([1-4])$").matcher(s(a, "selected_option"));
        if (m.find()) return Integer.parseInt(m.group(1));
        for (int i = 1; i <= 4; i++) if (!s(a, "selected_answer").isEmpty() && option(q, i).trim().equals(s(a, "selected_answer").trim())) return i;
        return 0;
    }

    private JsonObject counts(JsonObject r) {
        return obj("total_question", r.get("total"), "total_attend_question", r.get("attended"), "total_correct_answer", r.get("correct"),
                "total_wrong_answer", r.get("wrong"), "total_mark", r.get("mark"), "total_mark_out_100", r.get("out100"),
                "current_user_rank", String.valueOf(rank(r)), "total_user", users(r), "user_time", s(r, "user_time"),
                "exam_time", s(r, "created_at"), "statistics", new JsonArray());
    }

    /** 1 + the stored results of the same exam with a higher mark. */
    private int rank(JsonObject r) {
        int rank = 1;
        for (JsonObject x : list("results")) {
            if (s(x, "kind").equals(s(r, "kind")) && s(x, "exam_id").equals(s(r, "exam_id")) && x.get("mark").getAsDouble() > r.get("mark").getAsDouble()) rank++;
        }
        return rank;
    }

    private int users(JsonObject r) {
        Set<String> users = new HashSet<>();
        for (JsonObject x : list("results")) if (s(x, "kind").equals(s(r, "kind")) && s(x, "exam_id").equals(s(r, "exam_id"))) users.add(s(x, "user_id"));
        return users.size();
    }

    private List<JsonObject> results(JsonObject u, String kind, String examId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : where("results", "user_id", s(u, "psc_user_id"))) {
            if (s(x, "kind").equals(kind) && (examId == null || s(x, "exam_id").equals(examId))) out.add(x);
        }
        return out;
    }

    /** Each question with its right answer, the user's answer and whether it was right, in the exam kind's solution shape. */
    private JsonArray solutions(JsonObject r) {
        String kind = s(r, "kind");
        JsonObject answers = r.has("answers") ? r.getAsJsonObject("answers") : new JsonObject();
        JsonArray out = new JsonArray();
        for (JsonElement e : questions(kind, s(r, "exam_id"))) {
            JsonObject q = e.getAsJsonObject();
            int a = q.get("a").getAsInt(), pick = answers.has(s(q, "id")) ? answers.get(s(q, "id")).getAsInt() : 0;
            String picked = pick > 0 ? option(q, pick) : "", right = pick == a ? "1" : "0";
            JsonObject o;
            switch (kind) {
                case "daily": o = obj("psc_question_id", s(q, "id"), "question", s(q, "q"), "psc_answer", option(q, a), "psc_hints", s(q, "h"),
                        "selected_answer", picked, "psc_answer_status", right); break;
                case "ca": o = obj("ca_question_id", s(q, "id"), "question", s(q, "q"), "question_answer", option(q, a), "psc_hints", s(q, "h"),
                        "ca_selected_answer", picked, "ca_answer_status", right); break;
                case "chapter": o = obj("chapter_question_id", s(q, "id"), "chapter_exam_question", s(q, "q"), "chapter_exam_answer", option(q, a),
                        "chapter_select_answer", picked, "chapter_answer_status", pick == a ? 1 : 0, "chapter_exam_hints", s(q, "h")); break;
                case "mock": o = obj("psc_question_id", s(q, "id"), "question", s(q, "q"), "question_answer", option(q, a), "psc_hints", s(q, "h"),
                        "psc_selected_answer_new", pick > 0 ? "psc_option" + pick : "", "psc_answer_status", right);
                    for (int i = 1; i <= 4; i++) o.addProperty("psc_option" + i, option(q, i));
                    break;
                default: o = obj("exam_question_id", s(q, "id"), kind + "_exam_id", s(r, "exam_id"), "question", s(q, "q"), "answer", option(q, a),
                        "answer_new", "option" + a, "hints", s(q, "h"), "selected_answer", picked, "select_answer_new", pick > 0 ? "option" + pick : "",
                        "answer_status", right, "que_late", "", "status", "1", "created_at", s(r, "created_at"));
                    for (int i = 1; i <= 4; i++) o.addProperty("option" + i, option(q, i));
            }
            out.add(o);
        }
        return out;
    }

    /** The solutions of one of the user's results (15 a page for mock tests). */
    private JsonObject solution(JsonObject u, String kind, String resultId, String examId, int page) {
        JsonObject r = one("results", "result_id", resultId);
        if (r == null || !s(r, "kind").equals(kind) || !s(r, "user_id").equals(s(u, "psc_user_id")) || examId != null && !s(r, "exam_id").equals(examId)) {
            return fail("Result not found");
        }
        JsonArray all = solutions(r), some = new JsonArray();
        if (kind.equals("chapter")) return ok("Solutions", obj("solutions", all));
        for (int i = Math.max(0, page) * 15; i < all.size() && (page < 0 || i < (page + 1) * 15); i++) some.add(all.get(i));
        return some.size() == 0 ? fail("No more solutions") : ok("Solutions", obj("solution", obj("questions", some)));
    }

    /** The user's past attempts at an exam (week_exam_list, champ_exam_list, mock_exam_list). */
    private JsonObject history(JsonObject u, String kind, String examId) {
        JsonArray out = new JsonArray();
        for (JsonObject r : results(u, kind, examId)) {
            JsonObject o = obj("attend_count", r.get("attended"), "correct_answer", r.get("correct"), "wrong_answer", r.get("wrong"),
                    "skip_count", r.get("total").getAsInt() - r.get("attended").getAsInt(), "created_at", s(r, "created_at"), "status", "1", "psc_user_id", s(u, "psc_user_id"));
            if (kind.equals("mock")) {
                merge(o, obj("psc_mock_test_series_id", examId, "psc_mock_category_id", s(one("mock_series", "psc_mock_test_series_id", examId), "psc_mock_category_id"),
                        "psc_mock_unique_id", s(r, "result_id"), "psc_mock_user_mark", s(r, "mark"), "psc_mock_user_result_id", s(r, "result_id"), "psc_user_time", s(r, "user_time")));
            } else {
                merge(o, obj(kind + "_exam_id", examId, kind + "_exam_result_id", s(r, "result_id"), "unique_id", s(r, "result_id"),
                        "exam_mark", s(r, "mark"), "exam_time", s(r, "user_time")));
            }
            out.add(o);
        }
        JsonArray qs = questions(kind, examId);
        return ok("Attempts", obj("exam_list", out, "question_count", qs == null ? 0 : qs.size()));
    }

    // ---------------------------------------------------------------- doubts (comments)

    private JsonObject comments(JsonObject u, String scope, Map<String, String> p) {
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject c : where("comments", "scope", scope)) if (s(c, "question_id").equals("0")) top.add(0, c);
        int size = d.get("page_size").getAsInt(), page = number(arg(p, "page"));
        JsonArray out = new JsonArray();
        for (int i = page * size; i < top.size() && i < (page + 1) * size; i++) out.add(commentView(top.get(i)));
        return ok("Doubts", obj("comments", out));
    }

    private JsonObject comment(String id) {
        JsonObject c = one("comments", "comment_id", id);
        return c == null ? fail("Doubt not found") : ok("Doubt", obj("comments", arr(commentView(c))));
    }

    /** A comment with its author's fields and its replies (details), oldest first. */
    private JsonObject commentView(JsonObject c) {
        JsonObject a = one("users", "psc_user_id", s(c, "user_id"));
        JsonObject o = merge(c.deepCopy(), obj("psc_user_id", s(a, "psc_user_id"), "psc_first_name", s(a, "psc_first_name"), "psc_last_name", s(a, "psc_last_name"),
                "psc_email", s(a, "psc_email"), "psc_phone", s(a, "psc_phone"), "psc_password", "", "psc_premium_member", s(a, "psc_premium_member"),
                "avatar", s(a, "avatar"), "pincode", s(a, "pincode"), "pincode_place", s(a, "pincode_place"), "assembly_number", "", "last_login", s(a, "last_login"), "login_time", ""));
        if (s(c, "question_id").equals("0")) {
            JsonArray replies = new JsonArray();
            for (JsonObject r : where("comments", "question_id", s(c, "comment_id"))) replies.add(commentView(r));
            o.add("details", replies);
        }
        return o;
    }

    /** insert_comment / insert_champ_comment: a new doubt (comment_id "0") or a reply to one, with an optional image. */
    private JsonObject insertComment(JsonObject u, String scope, Map<String, String> p, Map<String, byte[]> uploaded) {
        boolean champ = scope.startsWith("champ:");
        JsonObject ctx = champ ? champWeek(arg(p, "champ_week_id")) : week(arg(p, "week_id"));
        if (ctx == null) return fail("Week not found");
        JsonObject no = gate(u, s(ctx, "course"));
        if (no != null) return no;
        String parent = arg(p, "comment_id").isEmpty() ? "0" : arg(p, "comment_id");
        JsonObject to = one("comments", "comment_id", parent);
        if (!parent.equals("0") && (to == null || !s(to, "scope").equals(scope))) return fail("Doubt not found");
        if (arg(p, "comment").trim().isEmpty()) return fail("Enter your comment");
        String id = newId(), image = "";
        if (uploaded.containsKey("comment_image")) {
            uploads.put("comment_" + id + ".jpg", uploaded.get("comment_image"));
            image = files + "comment_" + id + ".jpg";
        }
        JsonObject c = obj("comment_id", id, "question_id", parent, "comment", arg(p, "comment").trim(), "user_id", s(u, "psc_user_id"),
                "comment_image", image, "created_at", now(), "created_at1", now(), "status", "1", "scope", scope);
        if (champ) merge(c, obj("champ_folder_id", ctx.get("champ_folder_id"), "champ_sub_folder_id", ctx.get("champ_sub_folder_id"), "champ_week_id", ctx.get("champ_week_id")));
        else merge(c, obj("main_category_id", arg(p, "main_category_id"), "preliminary_id", ctx.get("preliminary_id"), "main_exam_id", ctx.get("main_exam_id"), "week_id", ctx.get("week_id")));
        table("comments").add(c);
        return ok(parent.equals("0") ? "Your doubt is posted" : "Your reply is posted", obj("comments", arr(commentView(c))));
    }

    // ---------------------------------------------------------------- purchases and trials

    private JsonObject examPackages(JsonObject u, Map<String, String> p) {
        boolean main = !arg(p, "main_exam_id").isEmpty();
        String id = arg(p, main ? "main_exam_id" : "preliminary_id");
        JsonArray out = new JsonArray();
        for (JsonObject x : where("exam_category_packages", main ? "main_exam_id" : "preliminary_id", id)) {
            String until = paidUntil(u, (main ? "main:" : "prelim:") + id);
            out.add(merge(x.deepCopy(), obj("payment_status", until != null, "expiry_date", until == null ? "" : until)));
        }
        return ok("Packages", obj("subscription_package", where("exam_subscriptions", "main_category_id", arg(p, "main_category_id")), "category_packages", out));
    }

    private JsonObject promo(String code, String amount) {
        JsonObject c = one("promo_codes", "code", code.trim().toUpperCase());
        if (c == null || !c.get("active").getAsBoolean()) return fail("Invalid promo code");
        if (LocalDate.parse(s(c, "valid_till")).isBefore(LocalDate.now())) return fail("This promo code has expired");
        boolean price = false;
        for (JsonObject sp : list("subscriptions")) price |= s(sp, "subscription_price").equals(amount);
        if (!price) return fail("Invalid amount");
        double a = Double.parseDouble(amount), off = c.has("percent") ? a * c.get("percent").getAsDouble() / 100 : c.get("flat").getAsDouble();
        return ok("Promo code applied", obj("amount", amount, "final_amount", String.valueOf(round(Math.max(0, a - off))), "promo_code", s(c, "code")));
    }

    /** A payment submission: checks the package and the payment, then grants the products it buys. */
    private JsonObject pay(JsonObject u, String name, Map<String, String> p) {
        if (arg(p, "transaction_id").isEmpty()) return fail("Payment not completed");
        if (!arg(p, "payment_status").equalsIgnoreCase("Success")) return fail("Your payment failed");
        if (one("payments", "transaction_id", arg(p, "transaction_id")) != null) return fail("This payment is already recorded");
        List<String> grants = new ArrayList<>();
        int months;
        JsonObject x;
        switch (name) {
            case "submit_subscription_payment":
                x = one("subscriptions", "subscription_id", arg(p, "subscription_id"));
                if (x == null) return fail("Package not found");
                grants.add("sub:" + s(x, "subscription_id"));
                for (JsonObject c : list("premium_categories")) grants.add("premium:" + s(c, "psc_premium_category_id"));
                months = number(s(x, "subscription_period"));
                break;
            case "submit_coaching_payment":
                x = one("video_packages", "psc_video_package_id", arg(p, "video_package_id"));
                if (x == null || !s(x, "psc_premium_category_id").equals(arg(p, "category_id")) || !s(x, "psc_package_period").equals(arg(p, "video_package_period"))) {
                    return fail("Package not found");
                }
                grants.add("premium:" + arg(p, "category_id"));
                months = number(s(x, "psc_package_period"));
                break;
            case "submit_week_wise_subscription":
                x = one("exam_subscriptions", "cat_subscription_id", arg(p, "subscription_id"));
                if (x == null) return fail("Package not found");
                for (JsonObject c : where("prelims", "main_category_id", s(x, "main_category_id"))) grants.add("prelim:" + s(c, "preliminary_id"));
                for (JsonObject c : where("mains", "main_category_id", s(x, "main_category_id"))) grants.add("main:" + s(c, "main_exam_id"));
                months = number(s(x, "cat_subscription_period"));
                break;
            case "submit_week_category_packages":
                x = one("exam_category_packages", "category_package_id", arg(p, "category_package_id"));
                String course = x == null ? "" : s(x, "preliminary_id").equals("0") ? "main:" + s(x, "main_exam_id") : "prelim:" + s(x, "preliminary_id");
                if (x == null || !course.endsWith(":" + arg(p, "category_id"))) return fail("Package not found");
                grants.add(course);
                months = number(s(x, "category_package_period"));
                break;
            case "submit_mock_test_payment":
                if (product("mock:" + arg(p, "mock_category_id")) == null) return fail("Test series not found");
                grants.add("mock:" + arg(p, "mock_category_id"));
                months = number(arg(p, "mock_period"));
                break;
            default:
                x = one("champ_packages", "champion_course_id", arg(p, "champion_course_id"));
                if (x == null) return fail("Package not found");
                grants.add("champ:" + arg(p, "champion_course_id"));
                months = number(s(x, "package_period"));
        }
        if (months < 1) return fail("Invalid period");
        String until = LocalDate.now().plusMonths(months).toString();
        for (String g : grants) table("purchases").add(obj("user_id", s(u, "psc_user_id"), "product", g, "expiry_date", until));
        table("payments").add(obj("payment_id", newId(), "user_id", s(u, "psc_user_id"), "call", name, "products", grants,
                "transaction_id", arg(p, "transaction_id"), "created_at", now()));
        return ok("Payment successful, access till " + until, null);
    }

    private JsonObject trial(JsonObject u, String type, String id) {
        String kind = TRIAL_TYPES.get(type), key = kind + ":" + id;
        if ("prelim".equals(kind) && product(key) == null) key = "main:" + id;
        JsonObject a = kind == null ? null : access(u, key);
        if (a == null) return fail("Course not found");
        if (a.get("payment_status").getAsBoolean()) return fail("Already subscribed");
        if (!s(a, "expiry").equals("2")) return fail("Already Activated");
        int days = a.get("days_left").getAsInt();
        table("trials").add(obj("user_id", s(u, "psc_user_id"), "product", key, "start_date", LocalDate.now().toString(),
                "expiry_date", LocalDate.now().plusDays(days).toString()));
        return ok("Free trial activated for " + days + " days", null);
    }

    // ---------------------------------------------------------------- feeds

    /** get_feeds_new and category_wise_feeds: newest first, of the date if one is sent, a page per offset. */
    private JsonObject feeds(JsonObject u, Map<String, String> p) {
        String[] date = arg(p, "date").split("[/-]");
        if (!arg(p, "date").isEmpty() && !arg(p, "date").matches("\\d{4}[/-]\\d{1,2}[/-]\\d{1,2}")) return fail("Invalid date");
        LocalDate day = date.length == 3 ? LocalDate.of(number(date[0]), number(date[1]), number(date[2])) : null;
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject f : list("feeds")) {
            if ((day == null || s(f, "created_at").startsWith(day.toString())) && (!p.containsKey("subcategory_id") || s(f, "subcategory_id").equals(p.get("subcategory_id")))) all.add(f);
        }
        all.sort((a, b) -> s(b, "created_at").compareTo(s(a, "created_at")));
        int size = d.get("page_size").getAsInt(), page = number(arg(p, "offset"));
        JsonArray out = new JsonArray();
        for (int i = page * size; i < all.size() && i < (page + 1) * size; i++) out.add(feed(u, all.get(i)));
        return ok("Feeds", obj("feeds", out, "image_url", files));
    }

    private JsonObject feed(JsonObject u, JsonObject f) {
        JsonObject o = fill(f, FEED_KEYS);
        for (JsonObject c : list("feed_categories")) {
            for (JsonElement e : c.getAsJsonArray("subcategory")) {
                if (s(e.getAsJsonObject(), "psc_sub_category_id").equals(s(f, "subcategory_id"))) {
                    merge(o, obj("category_name", s(c, "psc_category_name"), "sub_category_name", s(e.getAsJsonObject(), "psc_sub_category_name")));
                }
            }
        }
        String likes = String.valueOf(where("likes", "feed_id", s(f, "psc_feed_id")).size());
        JsonObject answer = null;
        for (JsonObject x : where("poll_answers", "feed_id", s(f, "psc_feed_id"))) if (s(x, "user_id").equals(s(u, "psc_user_id"))) answer = x;
        return merge(o, obj("psc_feed_likes", likes, "feed_total_likes", likes, "user_like", liked(u, s(f, "psc_feed_id")) == null ? "0" : "1",
                "psc_user_answer", s(answer, "answer"), "psc_feed_answer_status", answer == null ? "-1" : s(answer, "answer").equals(s(f, "psc_poll_answer")) ? "1" : "0"));
    }

    private JsonObject liked(JsonObject u, String feedId) {
        for (JsonObject x : where("likes", "feed_id", feedId)) if (s(x, "user_id").equals(s(u, "psc_user_id"))) return x;
        return null;
    }

    private JsonObject like(JsonObject u, String feedId) {
        if (one("feeds", "psc_feed_id", feedId) == null) return fail("Feed not found");
        JsonObject x = liked(u, feedId);
        if (x == null) table("likes").add(obj("feed_id", feedId, "user_id", s(u, "psc_user_id")));
        else table("likes").remove(x);
        return ok(x == null ? "Liked" : "Like removed", obj("user_like", x == null ? "1" : "0", "total_likes", String.valueOf(where("likes", "feed_id", feedId).size())));
    }

    private JsonObject poll(JsonObject u, String feedId, String answer) {
        JsonObject f = one("feeds", "psc_feed_id", feedId);
        if (f == null || !s(f, "psc_feed_type").equals("poll")) return fail("Poll not found");
        if (!s(feed(u, f), "psc_feed_answer_status").equals("-1")) return fail("You have already answered this poll");
        boolean option = false;
        for (int i = 1; i <= 4; i++) option |= s(f, "psc_poll_option" + i).equals(answer);
        if (!option) return fail("Not an option of this poll");
        table("poll_answers").add(obj("feed_id", feedId, "user_id", s(u, "psc_user_id"), "answer", answer, "created_at", now()));
        boolean right = answer.equals(s(f, "psc_poll_answer"));
        return ok(right ? "Correct Answer" : "Wrong Answer", obj("answer_status", right ? "1" : "0", "psc_poll_answer", s(f, "psc_poll_answer")));
    }

    // ---------------------------------------------------------------- Vimeo: GET /videos/{id}

    private JsonObject video(String id) {
        for (String t : new String[]{"learning", "champ_learning", "coaching_videos"}) {
            JsonObject v = one(t, "video_id", id);
            if (v != null) return v;
        }
        return null;
    }

    /** A VideoSizeResponse for a video of the data: its renditions' files and downloads on this server, with their sizes. */
    JsonObject vimeo(String id, ToIntFunction<String> size) {
        JsonObject v = video(id);
        if (v == null) return null;
        JsonArray files = new JsonArray(), download = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("renditions")) {
            JsonObject r = e.getAsJsonObject();
            String name = id + "_" + s(r, "rendition") + ".mp4";
            int bytes = size.applyAsInt(name);
            // Each rendition's link points at this server's /files/ path, and its created_time is
            // the moment of the call, unlike Vimeo, which links to files it hosts and dates them
            // when they were made.
            JsonObject f = merge(r.deepCopy(), obj("type", "video/mp4", "link", this.files + name, "size", bytes, "size_short",
                    round(bytes / 1024.0) + " KB", "public_name", s(r, "rendition").toUpperCase(), "created_time", now(), "md5", ""));
            files.add(f);
            download.add(withProp(f.deepCopy(), "expires", LocalDate.now().plusDays(1).toString()));
        }
        String title = s(v, "video_chapter").isEmpty() ? s(v, "psc_video_title") : s(v, "video_chapter");
        // Duration 60, width 1280 and height 720 are fixed for every video in this stub, unlike
        // Vimeo's GET /videos/{id}, which reports each video's own duration and size.
        return obj("uri", "/videos/" + id, "name", title, "link", base + "/videos/" + id, "type", "video", "status", "available",
                "is_playable", true, "duration", 60, "width", 1280, "height", 720, "files", files, "download", download);
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject ok(String message, JsonElement data) {
        JsonObject r = obj("status", true, "message", message);
        if (data != null) r.add("data", data);
        return r;
    }

    static JsonObject fail(String message) {
        return obj("status", false, "message", message);
    }

    /** A JSON object of key, value pairs (strings, numbers, booleans, JSON, lists). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    private static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(json(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    private static JsonArray arr(Object... items) {
        return (JsonArray) json(Arrays.asList(items));
    }

    private static JsonObject merge(JsonObject o, JsonObject more) {
        if (more != null) for (Map.Entry<String, JsonElement> e : more.entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    private static JsonObject withProp(JsonObject o, String key, Object value) {
        o.add(key, json(value));
        return o;
    }

    /** A copy with "" for each of the keys it lacks. */
    private static JsonObject fill(JsonObject o, String keys) {
        JsonObject c = o == null ? new JsonObject() : o.deepCopy();
        for (String k : keys.split(",")) if (!c.has(k)) c.addProperty(k, "");
        return c;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String arg(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static String arg(JsonObject o, String key) {
        return s(o, key);
    }

    private static int number(String v) {
        return v.matches("\\d+") ? Integer.parseInt(v) : 0;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private String newId() {
        return String.valueOf(++nextId);
    }

    private List<JsonObject> list(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) out.add(e.getAsJsonObject());
        return out;
    }

    private List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(table)) if (s(o, key).equals(value)) out.add(o);
        return out;
    }

    private JsonObject one(String table, String key, String value) {
        List<JsonObject> all = where(table, key, value);
        return all.isEmpty() || value.isEmpty() ? null : all.get(0);
    }

    /** The caller: by user_id (or psc_user_id), else by psc_phone. */
    private JsonObject user(Map<String, String> p) {
        JsonObject u = one("users", "psc_user_id", arg(p, "user_id"));
        if (u == null) u = one("users", "psc_user_id", arg(p, "psc_user_id"));
        return u != null ? u : one("users", "psc_phone", arg(p, "psc_phone"));
    }

    /** The user as the app stores it, without the password. */
    private static JsonObject pub(JsonObject u) {
        return withProp(u.deepCopy(), "psc_password", "");
    }

    private JsonObject byEmail(String email) {
        for (JsonObject u : list("users")) if (!email.isEmpty() && s(u, "psc_email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    /** Why the e-mail can't be used by this user (null for a new one), or null if it can. */
    private String emailTaken(String email, JsonObject self) {
        if (!email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "Enter a valid e-mail address";
        JsonObject u = byEmail(email);
        return u != null && u != self ? "E-mail already registered" : null;
    }

    /** True if another user than self has this value. */
    private boolean other(String key, String value, JsonObject self) {
        JsonObject u = one("users", key, value);
        return u != null && u != self;
    }
}
