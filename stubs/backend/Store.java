// Part of the stand-in for the app's backend server (see BackendServer): the in-memory state and
// every action the app sends, answered from that state.
package backend;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] REMINDERS = {"reminder", "before_1h_push", "before_1h_email", "before_3h_push",
            "before_3h_email", "before_24h_push", "before_24h_email"};
    static final String[] CLIENT_FIELDS = {"phone", "home_address", "home_address_place_id", "home_address_lat",
            "home_address_lng", "workout_address", "workout_address_place_id", "workout_address_lat",
            "workout_address_lng", "workout_type"};
    static final int TRIAL_DAYS = 21;

    static final class User {
        int id;
        String role, password;
        final Map<String, String> f = new LinkedHashMap<>();
        final Set<String> tokens = new LinkedHashSet<>();
        int trainerId, due, paid;
        String link = "", verifyCode = "";
        boolean verified;

        String get(String k) {
            String v = f.get(k);
            return v == null ? "" : v;
        }
    }

    static final class Part {
        final int clientId;
        final LocalDateTime joinedAt;
        String paidForWorkout = "0"; // "0": payment not yet recorded; "1" paid; "2" recorded as due
        LocalDateTime trackedAt;

        Part(int clientId, LocalDateTime joinedAt) {
            this.clientId = clientId;
            this.joinedAt = joinedAt;
        }
    }

    static final class Occ {
        int subId;
        LocalDate date;
        boolean cancelled;
        final Map<Integer, Part> parts = new LinkedHashMap<>();
    }

    static final class Workout {
        int id, trainerId;
        LocalDate start;
        LocalDateTime added;
        boolean cancelled;
        final Map<String, String> f = new LinkedHashMap<>();
        final List<Occ> occs = new ArrayList<>();

        String get(String k) {
            String v = f.get(k);
            return v == null ? "" : v;
        }

        LocalDateTime at(Occ o) {
            return LocalDateTime.of(o.date, parseTime(get("time")));
        }
    }

    static final class Sub {
        int trainerId;
        String subType, amount, purchaseToken, notes, cancelDate = "";
        LocalDateTime start, end;
    }

    record Payment(int trainerId, int clientId, int amount, LocalDateTime at) {
    }

    record Msg(int trainerId, int clientId, String text, String date) {
    }

    static final class PayLink {
        int trainerId, clientId, amount;
        boolean paid;
    }

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Workout> workouts = new LinkedHashMap<>();
    private final List<Sub> subs = new ArrayList<>();
    private final List<Payment> payments = new ArrayList<>();
    private final List<Msg> messages = new ArrayList<>();
    private final Map<String, PayLink> links = new LinkedHashMap<>();
    final List<String[]> errorReports = new ArrayList<>();
    private int nextUserId = 1, nextWorkoutId = 1, nextSubId = 1, nextUpload = 1;

    Store(BackendServer server) {
        this.server = server;
    }

    // ------------------------------------------------------------------ envelope and helpers

    static Map<String, Object> ok(String msg, Object data) {
        return Json.obj("status", "1", "msg", msg, "data", data == null ? Json.obj() : data);
    }

    static Map<String, Object> fail(String msg) {
        return Json.obj("status", "0", "msg", msg, "data", Json.obj());
    }

    static final Map<String, Object> NO_SESSION = fail("Your session has expired. Please sign in again.");

    static LocalTime parseTime(String t) {
        try {
            String[] p = t.trim().split(":");
            return LocalTime.of(Integer.parseInt(p[0]), p.length > 1 ? Integer.parseInt(p[1]) : 0,
                    p.length > 2 ? Integer.parseInt(p[2]) : 0);
        } catch (RuntimeException e) {
            return LocalTime.MIDNIGHT;
        }
    }

    static int toInt(String s) {
        try {
            return (int) Math.round(Double.parseDouble(s.trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String coord(String s) {
        try {
            Double.parseDouble(s.trim());
            return s.trim();
        } catch (RuntimeException e) {
            return "0.0";
        }
    }

    private String code(int len) {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) sb.append(abc.charAt(random.nextInt(abc.length())));
        return sb.toString();
    }

    private String token(User u) {
        String t = code(32);
        u.tokens.add(t);
        return t;
    }

    private String saveUpload(BackendServer.Req r, String field) {
        byte[] data = r.files.get(field);
        if (data == null || data.length == 0) return null;
        String name = (nextUpload++) + "_" + r.fileNames.get(field).replaceAll("[^A-Za-z0-9._-]", "_");
        server.uploads.put(name, data);
        return server.url() + "uploads/" + name;
    }

    private User auth(BackendServer.Req r, String role) {
        User u = users.get(toIntOrMinus(r.get("uid")));
        if (u == null || !u.tokens.contains(r.get("token"))) return null;
        return role == null || role.equals(u.role) ? u : null;
    }

    private static int toIntOrMinus(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private User find(String role, String email) {
        for (User u : users.values()) {
            if (u.role.equals(role) && u.get("email").equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    private User clientOf(User trainer, String clientId) {
        User c = users.get(toIntOrMinus(clientId));
        return c != null && c.role.equals("Client") && c.trainerId == trainer.id ? c : null;
    }

    private User newUser(String role) {
        User u = new User();
        u.id = nextUserId++;
        u.role = role;
        u.f.put("date_added", LocalDateTime.now().format(DT));
        u.f.put("language", "1");
        for (String k : REMINDERS) u.f.put(k, "0");
        users.put(u.id, u);
        return u;
    }

    // ------------------------------------------------------------------ test hooks

    synchronized void setTrainerDateAdded(String email, String dateAdded) {
        User u = find("Trainer", email);
        if (u == null) throw new IllegalArgumentException("no trainer " + email);
        u.f.put("date_added", dateAdded);
    }

    synchronized void setSubscriptionEnd(String email, String endDate) {
        User u = find("Trainer", email);
        Sub s = u == null ? null : lastSub(u);
        if (s == null) throw new IllegalArgumentException("no subscription for " + email);
        s.end = LocalDateTime.parse(endDate, DT);
    }

    // ------------------------------------------------------------------ dispatch

    synchronized Object handle(BackendServer.Req r) {
        String action = r.get("action");
        switch (action) {
            case "Login": return login(r);
            case "SocialLogin": return socialLogin(r);
            case "ForgotPassword": return forgotPassword(r);
            case "RegisterTrainer": return registerTrainer(r);
            case "CheckClientLogin": return checkClientLogin(r);
            case "ChangePasswordTrainer": return changePassword(r, "Trainer");
            case "ChangePasswordClient": return changePassword(r, "Client");
            case "ChangeEmailTrainer": return changeEmail(r, "Trainer");
            case "ChangeEmailClient": return changeEmail(r, "Client");
            case "ChangePaypalEmailTrainer": return changePaypalEmail(r);
            case "ChangeLanguage": return changeLanguage(r);
            case "ChangeReminder": return changeReminder(r);
            case "GetSubscribeDetail": return getSubscribeDetail(r);
            case "Subscribe": return subscribe(r);
            case "GetTrainerWorkoutList": return trainerWorkoutList(r);
            case "GetClientWorkoutList": return clientWorkoutList(r);
            case "GetTrainerWorkoutCalendarList": return calendar(r, "Trainer");
            case "GetClientWorkoutCalendarList": return calendar(r, "Client");
            case "GetWorkoutDetail": return workoutDetail(r);
            case "AddWorkout": return saveWorkout(r, true);
            case "EditWorkout": return saveWorkout(r, false);
            case "CancelWorkout": return cancelWorkout(r);
            case "JoinWorkout": return joinWorkout(r);
            case "CancelParticipation": return cancelParticipation(r);
            case "GetWorkoutImages": return workoutImages(r);
            case "GetMyClients": return myClients(r);
            case "AddClient": return addClient(r);
            case "UpdateClientProfile": return updateClientProfile(r);
            case "GetMyTrainer": return myTrainer(r);
            case "SendMessageToClient": return sendMessage(r);
            case "GetMyMessagesTrainer": return messagesTrainer(r, false);
            case "GetMyMessagesTrainerList": return messagesTrainer(r, true);
            case "GetMyMessagesClient": return messagesClient(r);
            case "GetClientDueList": return clientDueList(r);
            case "SendPayPalLink": return sendPayPalLink(r);
            case "MarkAmountAsPaid": return markAmountAsPaid(r);
            case "DeleteBalance": return deleteBalance(r);
            case "TrackingPaymentTrainer": return trackingPayment(r);
            case "AddErrorReport": return addErrorReport(r);
            case "UpdateDeviceDetails": return updateDeviceDetails(r);
            case "": return fail("No action was given.");
            default: return fail("Unknown action: " + action);
        }
    }

    // ------------------------------------------------------------------ 1. account / session

    private Map<String, Object> login(BackendServer.Req r) {
        String role = r.get("role").equals("Trainer") ? "Trainer" : "Client";
        User u = find(role, r.get("email"));
        if (u == null || !u.password.equals(r.get("password").trim())) {
            return fail("The e-mail or password is not correct.");
        }
        u.f.put("udid", r.get("udid"));
        u.f.put("device_type", r.get("device_type"));
        u.f.put("gmt_offset", r.get("gmt_offset"));
        if (r.get("language").equals("1") || r.get("language").equals("2")) u.f.put("language", r.get("language"));
        String token = token(u);
        if (role.equals("Trainer")) {
            return ok("Welcome back, " + u.get("fname") + "!",
                    Json.obj("profile", trainerProfile(u, token), "subscription", subscription(u)));
        }
        return ok("Welcome back, " + u.get("fname") + "!", Json.obj("profile", clientProfile(u, token)));
    }

    private Map<String, Object> trainerProfile(User u, String token) {
        Map<String, Object> p = Json.obj("uid", "" + u.id, "date_added", u.get("date_added"));
        for (String k : new String[]{"username", "email", "fname", "lname", "about_me", "profile_image"}) p.put(k, u.get(k));
        p.put("login_token", token);
        for (String k : new String[]{"language", "phone", "paypal_email", "specialization"}) p.put(k, u.get(k));
        p.put("statistic", trainerStatistic(u));
        for (String k : REMINDERS) p.put(k, u.get(k));
        return p;
    }

    private Map<String, Object> clientProfile(User u, String token) {
        Map<String, Object> p = Json.obj("uid", "" + u.id, "date_added", u.get("date_added"));
        for (String k : new String[]{"fname", "lname", "email", "profile_image"}) p.put(k, u.get(k));
        p.put("username", (u.get("fname") + " " + u.get("lname")).trim());
        p.put("login_token", token);
        p.put("language", u.get("language"));
        for (String k : CLIENT_FIELDS) p.put(k, u.get(k));
        p.put("amount_due", "" + u.due);
        p.put("payment_link", u.link);
        p.put("is_new", u.get("is_new"));
        p.put("statistic", clientStatistic(u));
        for (String k : REMINDERS) p.put(k, u.get(k));
        return p;
    }

    private Map<String, Object> socialLogin(BackendServer.Req r) {
        User u = null;
        for (User x : users.values()) {
            if (x.role.equals("Trainer") && !r.get("social_id").isEmpty() && r.get("social_id").equals(x.get("social_id"))) u = x;
        }
        if (u == null && !r.get("email").isEmpty()) u = find("Trainer", r.get("email"));
        if (u == null) {
            if (r.get("email").isEmpty()) return Json.obj("StatusID", "0", "Error", "No e-mail was given.", "data", Json.obj());
            u = newUser("Trainer");
            u.password = code(10);
            u.verified = true;
            u.f.put("email", r.get("email"));
            u.f.put("username", r.get("username"));
            u.f.put("fname", r.get("first_name"));
            u.f.put("lname", r.get("last_name"));
            u.f.put("about_me", r.get("about_me"));
            u.f.put("profile_image", r.get("profile_image"));
            u.f.put("source", "Facebook");
        }
        u.f.put("social_id", r.get("social_id"));
        u.f.put("udid", r.get("udid"));
        Map<String, Object> p = Json.obj("uid", "" + u.id);
        for (String k : new String[]{"username", "email", "fname", "lname", "about_me", "profile_image"}) p.put(k, u.get(k));
        p.put("login_token", token(u));
        p.put("language", u.get("language"));
        return Json.obj("StatusID", "1", "Error", "Welcome, " + u.get("fname") + "!", "data", Json.obj("profile", p));
    }

    private Map<String, Object> forgotPassword(BackendServer.Req r) {
        String role = r.get("role").equals("Trainer") ? "Trainer" : "Client";
        User u = find(role, r.get("email"));
        if (u == null) return fail("No " + role.toLowerCase() + " account uses this e-mail.");
        u.password = code(8);
        if (role.equals("Client")) u.f.put("is_new", "1");
        server.sendMail(u.get("email"), "Your new password",
                "Hello " + u.get("fname") + ",\n\nYour new password is:\nPassword: " + u.password
                        + "\n\nSign in as " + role + " with " + u.get("email") + " and this password.");
        return ok("A new password was sent to " + u.get("email") + ".", null);
    }

    private Map<String, Object> registerTrainer(BackendServer.Req r) {
        String email = r.get("email").trim();
        if (email.isEmpty() || r.get("password").isEmpty()) return fail("E-mail and password are required.");
        if (find("Trainer", email) != null) return fail("This e-mail is already registered.");
        User u = newUser("Trainer");
        u.password = r.get("password").trim();
        u.f.put("email", email);
        u.f.put("username", r.get("username"));
        u.f.put("fname", r.get("first_name"));
        u.f.put("lname", r.get("last_name"));
        for (String k : new String[]{"about_me", "specialization", "phone", "paypal_email", "udid", "device_type", "source", "gmt_offset"}) {
            u.f.put(k, r.get(k));
        }
        if (r.get("language").equals("2")) u.f.put("language", "2");
        String img = saveUpload(r, "profile_image");
        u.f.put("profile_image", img == null ? "" : img);
        u.verifyCode = code(20);
        server.sendMail(email, "Please confirm your e-mail",
                "Hello " + u.get("fname") + ",\n\nThank you for signing up as a trainer.\nConfirm your e-mail address here:\n"
                        + server.url() + "verify?code=" + u.verifyCode + "\n\nYour free trial runs for " + TRIAL_DAYS + " days.");
        String token = token(u);
        return ok("Your account was created. A verification mail was sent to " + email + ".",
                Json.obj("profile", trainerProfile(u, token), "subscription", subscription(u)));
    }

    String verify(String code) {
        synchronized (this) {
            for (User u : users.values()) {
                if (!code.isEmpty() && code.equals(u.verifyCode)) {
                    u.verified = true;
                    return "<h1>Thank you</h1><p>The e-mail " + u.get("email") + " is confirmed.</p>";
                }
            }
        }
        return "<p>Unknown or used verification link.</p>";
    }

    private Map<String, Object> checkClientLogin(BackendServer.Req r) {
        User u = users.get(toIntOrMinus(r.get("uid")));
        boolean valid = u != null && u.role.equals("Client") && users.containsKey(u.trainerId);
        return ok(valid ? "" : "This account is no longer active.", Json.obj("expire", valid ? "0" : "1"));
    }

    private Map<String, Object> changePassword(BackendServer.Req r, String role) {
        User u = auth(r, role);
        if (u == null) return NO_SESSION;
        if (!u.password.equals(r.get("old_password"))) return fail("The old password is not correct.");
        if (r.get("new_password").isEmpty()) return fail("The new password is empty.");
        u.password = r.get("new_password");
        u.f.put("is_new", "0");
        return ok("Your password was changed.", null);
    }

    private Map<String, Object> changeEmail(BackendServer.Req r, String role) {
        User u = auth(r, role);
        if (u == null) return NO_SESSION;
        String email = r.get("new_email").trim();
        if (email.isEmpty()) return fail("The new e-mail is empty.");
        User other = find(role, email);
        if (other != null && other != u) return fail("This e-mail is already in use.");
        u.f.put("email", email);
        return ok("Your e-mail was changed.", null);
    }

    private Map<String, Object> changePaypalEmail(BackendServer.Req r) {
        User u = auth(r, "Trainer");
        if (u == null) return NO_SESSION;
        u.f.put("paypal_email", r.get("new_email").trim());
        return ok("Your PayPal e-mail was changed.", null);
    }

    private Map<String, Object> changeLanguage(BackendServer.Req r) {
        User u = auth(r, null);
        if (u == null) return NO_SESSION;
        if (!r.get("lang").equals("1") && !r.get("lang").equals("2")) return fail("Unknown language.");
        u.f.put("language", r.get("lang"));
        return ok("Your language was changed.", null);
    }

    private Map<String, Object> changeReminder(BackendServer.Req r) {
        User u = auth(r, null);
        if (u == null) return NO_SESSION;
        if (!List.of(REMINDERS).contains(r.get("field"))) return fail("Unknown reminder.");
        u.f.put(r.get("field"), r.get("value").equals("1") ? "1" : "0");
        return ok("Your reminders were saved.", null);
    }

    // ------------------------------------------------------------------ 2. subscription

    private Sub lastSub(User trainer) {
        Sub last = null;
        for (Sub s : subs) if (s.trainerId == trainer.id) last = s;
        return last;
    }

    String subscriptionStatus(User t) {
        LocalDateTime now = LocalDateTime.now();
        boolean any = false;
        for (Sub s : subs) {
            if (s.trainerId != t.id) continue;
            any = true;
            if (!now.isBefore(s.start) && now.isBefore(s.end)) return "1";
        }
        if (any) return "0";
        long days;
        try {
            days = ChronoUnit.DAYS.between(LocalDateTime.parse(t.get("date_added"), DT), now);
        } catch (RuntimeException e) {
            days = 0;
        }
        return days <= TRIAL_DAYS ? "2" : "3";
    }

    private Map<String, Object> subscription(User t) {
        List<Object> detail = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        Sub last = lastSub(t);
        for (Sub s : subs) {
            if (s.trainerId != t.id) continue;
            boolean active = !now.isBefore(s.start) && now.isBefore(s.end);
            detail.add(Json.obj("trainer_id", "" + t.id, "start_date", s.start.format(DT), "end_date", s.end.format(DT),
                    "payment_date", s.start.format(DT), "amount", s.amount, "status", active ? "1" : "0",
                    "notes", s.notes, "is_current", s == last ? "1" : "0", "sub_type", s.subType,
                    "cancel_date", s.cancelDate, "client_start_date", s.start.format(DT),
                    "client_end_date", s.end.format(DT), "client_purchase_date", s.start.format(DT)));
        }
        return Json.obj("subscription_status", subscriptionStatus(t), "subscription_detail", detail);
    }

    private Map<String, Object> getSubscribeDetail(BackendServer.Req r) {
        User u = auth(r, "Trainer");
        if (u == null) return NO_SESSION;
        return ok("", Json.obj("subscription", subscription(u)));
    }

    private Map<String, Object> subscribe(BackendServer.Req r) {
        User u = auth(r, "Trainer");
        if (u == null) return NO_SESSION;
        if (r.get("purchase_token").isEmpty() || r.get("purchase_token").equals("null")) {
            return fail("No purchase was made.");
        }
        Sub s = new Sub();
        s.trainerId = u.id;
        s.subType = r.get("sub_type");
        s.amount = r.get("amount");
        s.purchaseToken = r.get("purchase_token");
        s.notes = r.get("notes");
        s.start = LocalDateTime.now().withNano(0);
        s.end = s.start.plusMonths(1);
        subs.add(s);
        return ok("Thank you! Your subscription is active until " + s.end.toLocalDate() + ".", null);
    }

    // ------------------------------------------------------------------ 3. workouts

    private static boolean isGroup(Workout w) {
        return w.get("work_group_type").equals("G");
    }

    /** The workout's next occurrence from now on (not cancelled), preferring ones the client is in. */
    private Occ nextOcc(Workout w, User client) {
        LocalDateTime now = LocalDateTime.now();
        Occ first = null;
        for (Occ o : w.occs) {
            if (o.cancelled || w.at(o).isBefore(now)) continue;
            if (client != null && o.parts.containsKey(client.id)) return o;
            if (first == null) first = o;
        }
        return first;
    }

    private boolean visibleTo(Workout w, User client) {
        if (w.cancelled || w.trainerId != client.trainerId) return false;
        if (isGroup(w)) return true;
        for (Occ o : w.occs) if (o.parts.containsKey(client.id)) return true;
        return false;
    }

    /** The workout object (W) for one occurrence, with every key any reader takes. */
    private Map<String, Object> workoutJson(Workout w, Occ o, User client, boolean fullUsers) {
        Map<String, Object> m = Json.obj("id", "" + w.id);
        for (String k : new String[]{"title", "workout_type"}) m.put(k, w.get(k));
        m.put("date", o.date.toString());
        m.put("time", w.get("time"));
        for (String k : new String[]{"location", "location_place_id", "location_lat", "location_lng"}) m.put(k, w.get(k));
        m.put("is_repeat", w.get("num_weeks").equals("0") ? "0" : "1");
        for (String k : new String[]{"work_group_type", "num_weeks", "workout_image", "min_people", "max_people", "deadline", "date_added"}) {
            m.put(k, w.get(k));
        }
        m.put("trainer_id", "" + w.trainerId);
        m.put("status", w.cancelled || o.cancelled ? "0" : "1");
        m.put("is_completed", w.at(o).isBefore(LocalDateTime.now()) ? "1" : "0");
        Occ next = nextOcc(w, client);
        m.put("next_date", next == null ? "" : next.date.toString());
        m.put("joined", client != null && o.parts.containsKey(client.id) ? "1" : "0");
        m.put("r_date", o.date.toString());
        m.put("r_time", w.get("time"));
        m.put("total_participants", "" + o.parts.size());
        m.put("sub_id", "" + o.subId);
        List<Object> list = new ArrayList<>();
        for (Part p : o.parts.values()) {
            User c = users.get(p.clientId);
            if (c == null) continue;
            Map<String, Object> cj = clientJson(c);
            if (fullUsers) cj.put("paid_for_workout", p.paidForWorkout);
            list.add(cj);
        }
        m.put("user_list", list);
        return m;
    }

    /** The client object (C, 22 keys) as the trainer sees it. */
    private Map<String, Object> clientJson(User c) {
        Map<String, Object> m = Json.obj("client_id", "" + c.id);
        for (String k : new String[]{"email", "fname", "lname", "profile_image", "phone", "home_address", "home_address_place_id",
                "home_address_lat", "home_address_lng", "workout_address", "workout_address_place_id", "workout_address_lat",
                "workout_address_lng", "workout_type", "how_did_get", "comments"}) {
            m.put(k, c.get(k));
        }
        LocalDate next = null;
        int attended = 0;
        LocalDateTime now = LocalDateTime.now();
        for (Workout w : workouts.values()) {
            for (Occ o : w.occs) {
                Part p = o.parts.get(c.id);
                if (p == null) continue;
                if (p.trackedAt != null) attended++;
                if (!w.cancelled && !o.cancelled && !w.at(o).isBefore(now) && (next == null || o.date.isBefore(next))) next = o.date;
            }
        }
        m.put("next_workout", next == null ? "" : next.toString());
        m.put("workout_attended", "" + attended);
        m.put("paid", "" + c.paid);
        m.put("due", "" + c.due);
        m.put("link", c.link);
        return m;
    }

    private static final Comparator<Object[]> BY_TIME = Comparator.comparing(a -> ((LocalDateTime) a[0]));

    private Map<String, Object> trainerWorkoutList(BackendServer.Req r) {
        User t = auth(r, "Trainer");
        if (t == null) return NO_SESSION;
        LocalDateTime now = LocalDateTime.now();
        List<Object[]> upcoming = new ArrayList<>(), recent = new ArrayList<>();
        for (Workout w : workouts.values()) {
            if (w.trainerId != t.id || w.cancelled) continue;
            Occ next = nextOcc(w, null);
            if (next != null) upcoming.add(new Object[]{w.at(next), workoutJson(w, next, null, false)});
            for (Occ o : w.occs) {
                if (o.cancelled || !w.at(o).isBefore(now)) continue;
                if (o.parts.values().stream().anyMatch(p -> p.paidForWorkout.equals("0"))) {
                    recent.add(new Object[]{w.at(o), workoutJson(w, o, null, true)});
                    break;
                }
            }
        }
        upcoming.sort(BY_TIME);
        recent.sort(BY_TIME.reversed());
        return ok("", Json.obj("workout_recent_list", second(recent), "workout_upcomming_list", second(upcoming),
                "statistic", trainerStatistic(t)));
    }

    private static List<Object> second(List<Object[]> rows) {
        List<Object> l = new ArrayList<>();
        for (Object[] row : rows) l.add(row[1]);
        return l;
    }

    private Map<String, Object> clientWorkoutList(BackendServer.Req r) {
        User c = auth(r, "Client");
        if (c == null) return NO_SESSION;
        List<Object[]> upcoming = new ArrayList<>();
        for (Workout w : workouts.values()) {
            if (!visibleTo(w, c)) continue;
            Occ next = nextOcc(w, c);
            if (next != null) upcoming.add(new Object[]{w.at(next), workoutJson(w, next, c, false)});
        }
        upcoming.sort(BY_TIME);
        return ok("", Json.obj("workout_upcomming_list", second(upcoming), "statistic", clientStatistic(c),
                "payment_data", Json.obj("amount_due", "" + c.due, "payment_link", c.link)));
    }

    private Map<String, Object> calendar(BackendServer.Req r, String role) {
        User u = auth(r, role);
        if (u == null) return NO_SESSION;
        int month = toIntOrMinus(r.get("month")), year = toIntOrMinus(r.get("year"));
        if (month < 1 || month > 12 || year < 0) return fail("Unknown month.");
        if (year < 100) year += 2000;
        Map<String, List<Object[]>> days = new java.util.TreeMap<>();
        for (Workout w : workouts.values()) {
            if (role.equals("Trainer") ? (w.trainerId != u.id || w.cancelled) : !visibleTo(w, u)) continue;
            for (Occ o : w.occs) {
                if (o.cancelled || o.date.getMonthValue() != month || o.date.getYear() != year) continue;
                if (role.equals("Client") && !isGroup(w) && !o.parts.containsKey(u.id)) continue;
                days.computeIfAbsent(o.date.toString(), k -> new ArrayList<>())
                        .add(new Object[]{w.at(o), workoutJson(w, o, role.equals("Client") ? u : null, false)});
            }
        }
        Map<String, Object> list = new LinkedHashMap<>();
        for (Map.Entry<String, List<Object[]>> e : days.entrySet()) {
            e.getValue().sort(BY_TIME);
            list.put(e.getKey(), second(e.getValue()));
        }
        return ok("", Json.obj("workout_list", list));
    }

    private Map<String, Object> workoutDetail(BackendServer.Req r) {
        User u = users.get(toIntOrMinus(r.get("uid")));
        Workout w = workouts.get(toIntOrMinus(r.get("workout_id")));
        if (u == null) return NO_SESSION;
        if (w == null || w.cancelled || (u.role.equals("Trainer") ? w.trainerId != u.id : !visibleTo(w, u))) {
            return fail("This workout is no longer available.");
        }
        User client = u.role.equals("Client") ? u : null;
        Occ o = nextOcc(w, client);
        if (o == null) {
            for (Occ x : w.occs) if (!x.cancelled) o = x;
        }
        if (o == null) return fail("This workout is no longer available.");
        return ok("", Json.obj("workout_row", workoutJson(w, o, client, true)));
    }

    private Map<String, Object> saveWorkout(BackendServer.Req r, boolean add) {
        User t = auth(r, "Trainer");
        if (t == null) return NO_SESSION;
        Workout w;
        if (add) {
            LocalDate date;
            try {
                date = LocalDate.parse(r.get("date").trim());
            } catch (RuntimeException e) {
                return fail("Please choose a date.");
            }
            if (r.get("title").trim().isEmpty()) return fail("Please enter a title.");
            w = new Workout();
            w.id = nextWorkoutId++;
            w.trainerId = t.id;
            w.start = date;
            w.added = LocalDateTime.now().withNano(0);
            w.f.put("date_added", w.added.format(DT));
            LocalTime time = parseTime(r.get("time"));
            w.f.put("time", time.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
            w.f.put("work_group_type", r.get("work_group_type").equals("G") ? "G" : "O");
        } else {
            w = workouts.get(toIntOrMinus(r.get("wid")));
            if (w == null || w.trainerId != t.id || w.cancelled) return fail("This workout is no longer available.");
            if (r.get("title").trim().isEmpty()) return fail("Please enter a title.");
        }
        for (String k : new String[]{"title", "workout_type", "location", "location_place_id"}) w.f.put(k, r.get(k));
        w.f.put("location_lat", coord(r.get("location_lat")));
        w.f.put("location_lng", coord(r.get("location_lng")));
        for (String k : new String[]{"num_weeks", "min_people", "max_people", "deadline"}) w.f.put(k, "" + Math.max(0, toInt(r.get(k))));
        String img = saveUpload(r, "workout_image");
        if (img != null) {
            w.f.put("workout_image", img);
        } else if (!r.get("custom_image").isEmpty()) {
            w.f.put("workout_image", server.url() + "images/" + r.get("custom_image"));
        } else if (add) {
            w.f.put("workout_image", "");
        }
        // One occurrence per week for num_weeks weeks (one when it does not repeat).
        int count = Math.max(1, toInt(w.get("num_weeks")));
        while (w.occs.size() > count) w.occs.remove(w.occs.size() - 1);
        while (w.occs.size() < count) {
            Occ o = new Occ();
            o.subId = nextSubId++;
            o.date = w.start.plusWeeks(w.occs.size());
            w.occs.add(o);
        }
        Set<Integer> ids = new LinkedHashSet<>();
        for (String id : r.get("client_ids").split(",")) {
            User c = clientOf(t, id.trim());
            if (c != null) ids.add(c.id);
        }
        LocalDateTime now = LocalDateTime.now();
        for (Occ o : w.occs) {
            if (!add && w.at(o).isBefore(now)) continue; // past occurrences keep their participants
            o.parts.keySet().retainAll(ids);
            for (int id : ids) o.parts.computeIfAbsent(id, k -> new Part(k, now));
        }
        workouts.put(w.id, w);
        if (add) return ok("The workout was created.", null);
        return ok("The workout was updated.", null);
    }

    private Map<String, Object> cancelWorkout(BackendServer.Req r) {
        User t = auth(r, "Trainer");
        if (t == null) return NO_SESSION;
        Workout w = workouts.get(toIntOrMinus(r.get("wid")));
        if (w == null || w.trainerId != t.id || w.cancelled) return fail("This workout is no longer available.");
        int sub = toIntOrMinus(r.get("sub_id"));
        if (sub > 0) {
            Occ occ = null;
            for (Occ o : w.occs) if (o.subId == sub) occ = o;
            if (occ == null || occ.cancelled) return fail("This workout is no longer available.");
            occ.cancelled = true;
            if (w.occs.stream().allMatch(o -> o.cancelled)) w.cancelled = true;
            return ok("The workout on " + occ.date + " was cancelled.", null);
        }
        w.cancelled = true;
        return ok("The workout was cancelled.", null);
    }

    private Map<String, Object> joinWorkout(BackendServer.Req r) {
        User c = auth(r, "Client");
        if (c == null) return NO_SESSION;
        Workout w = workouts.get(toIntOrMinus(r.get("wid")));
        if (w == null || !visibleTo(w, c)) return fail("This workout is no longer available.");
        LocalDateTime now = LocalDateTime.now();
        int max = toInt(w.get("max_people")), deadline = toInt(w.get("deadline"));
        int joined = 0, full = 0, late = 0;
        for (Occ o : w.occs) {
            if (o.cancelled || w.at(o).isBefore(now) || o.parts.containsKey(c.id)) continue;
            if (max > 0 && o.parts.size() >= max) { full++; continue; }
            if (w.at(o).minusHours(deadline).isBefore(now)) { late++; continue; }
            o.parts.put(c.id, new Part(c.id, now));
            joined++;
        }
        if (joined > 0) return ok("You joined the workout.", null);
        if (full > 0) return fail("Sorry, this workout is full.");
        if (late > 0) return fail("Sorry, the deadline for joining this workout has passed.");
        return fail("You have already joined this workout.");
    }

    private Map<String, Object> cancelParticipation(BackendServer.Req r) {
        User c = auth(r, "Client");
        if (c == null) return NO_SESSION;
        Workout w = workouts.get(toIntOrMinus(r.get("wid")));
        if (w == null || w.cancelled) return fail("This workout is no longer available.");
        int sub = toIntOrMinus(r.get("sub_id"));
        LocalDateTime now = LocalDateTime.now();
        int removed = 0;
        for (Occ o : w.occs) {
            if (sub > 0 ? o.subId != sub : w.at(o).isBefore(now)) continue;
            if (o.parts.remove(c.id) != null) removed++;
        }
        if (removed == 0) return fail("You are not taking part in this workout.");
        return ok("Your participation was cancelled.", null);
    }

    private Map<String, Object> workoutImages(BackendServer.Req r) {
        if (auth(r, null) == null) return NO_SESSION;
        return ok("", Json.obj("image_base_url", server.url() + "images/", "images", new ArrayList<Object>(server.imageNames())));
    }

    // ------------------------------------------------------------------ 4. clients / trainer

    private Map<String, Object> myClients(BackendServer.Req r) {
        User t = auth(r, "Trainer");
        if (t == null) return NO_SESSION;
        List<Object> list = new ArrayList<>();
        for (User c : users.values()) if (c.role.equals("Client") && c.trainerId == t.id) list.add(clientJson(c));
        return ok("", Json.obj("user_list", list));
    }

    private Map<String, Object> addClient(BackendServer.Req r) {
        User t = auth(r, "Trainer");
        if (t == null) return NO_SESSION;
        String email = r.get("email").trim();
        if (email.isEmpty()) return fail("Please enter the client's e-mail.");
        if (find("Client", email) != null) return fail("A client with this e-mail already exists.");
        User c = newUser("Client");
        c.trainerId = t.id;
        c.password = code(8);
        c.f.put("email", email);
        c.f.put("fname", r.get("first_name"));
        c.f.put("lname", r.get("last_name"));
        for (String k : CLIENT_FIELDS) c.f.put(k, r.get(k));
        for (String k : new String[]{"home_address_lat", "home_address_lng", "workout_address_lat", "workout_address_lng"}) {
            c.f.put(k, coord(r.get(k)));
        }
        c.f.put("how_did_get", r.get("how_did_get"));
        c.f.put("comments", r.get("comments"));
        c.f.put("language", t.get("language"));
        c.f.put("is_new", "1");
        String img = saveUpload(r, "profile_image");
        c.f.put("profile_image", img == null ? "" : img);
        server.sendMail(email, "Your account",
                "Hello " + c.get("fname") + ",\n\n" + t.get("fname") + " " + t.get("lname")
                        + " added you as a client. Sign in as Client with:\nE-mail: " + email + "\nPassword: " + c.password
                        + "\n\nYou will be asked to choose your own password.");
        return ok("The client was added. The password was sent to " + email + ".", null);
    }

    private Map<String, Object> updateClientProfile(BackendServer.Req r) {
        User c = auth(r, "Client");
        if (c == null) return NO_SESSION;
        c.f.put("fname", r.get("first_name"));
        c.f.put("lname", r.get("last_name"));
        for (String k : CLIENT_FIELDS) c.f.put(k, r.get(k));
        for (String k : new String[]{"home_address_lat", "home_address_lng", "workout_address_lat", "workout_address_lng"}) {
            c.f.put(k, coord(r.get(k)));
        }
        String img = saveUpload(r, "profile_image");
        if (img != null) c.f.put("profile_image", img);
        Map<String, Object> p = Json.obj("uid", "" + c.id);
        for (String k : new String[]{"fname", "lname", "profile_image"}) p.put(k, c.get(k));
        for (String k : CLIENT_FIELDS) p.put(k, c.get(k));
        return ok("Your profile was updated.", Json.obj("profile", p));
    }

    private Map<String, Object> trainerJson(User t) {
        Map<String, Object> m = Json.obj();
        for (String k : new String[]{"username", "email", "fname", "lname", "about_me", "specialization", "profile_image", "phone"}) {
            m.put(k, t.get(k));
        }
        return m;
    }

    private Map<String, Object> myTrainer(BackendServer.Req r) {
        User c = auth(r, "Client");
        if (c == null) return NO_SESSION;
        User t = users.get(c.trainerId);
        if (t == null) return fail("You have no trainer.");
        return ok("", Json.obj("trainer_data", trainerJson(t)));
    }

    // ------------------------------------------------------------------ 5. messages

    private Map<String, Object> sendMessage(BackendServer.Req r) {
        User t = auth(r, "Trainer");
        if (t == null) return NO_SESSION;
        User c = clientOf(t, r.get("client_id"));
        if (c == null) return fail("Unknown client.");
        if (r.get("message").trim().isEmpty()) return fail("The message is empty.");
        String date = r.get("datetime").trim();
        try {
            LocalDateTime.parse(date, DT);
        } catch (RuntimeException e) {
            date = LocalDateTime.now().format(DT);
        }
        messages.add(new Msg(t.id, c.id, r.get("message"), date));
        return ok("The message was sent.", null);
    }

    private static boolean inRange(Msg m, BackendServer.Req r) {
        String day = m.date().substring(0, 10);
        if (!r.get("start_date").isEmpty() && day.compareTo(r.get("start_date")) < 0) return false;
        return r.get("end_date").isEmpty() || day.compareTo(r.get("end_date")) <= 0;
    }

    private Map<String, Object> messagesTrainer(BackendServer.Req r, boolean oneClient) {
        User t = auth(r, "Trainer");
        if (t == null) return NO_SESSION;
        String clientId = r.get("client_id");
        if (oneClient && clientOf(t, clientId) == null) return fail("Unknown client.");
        List<Object> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg m = messages.get(i);
            User c = users.get(m.clientId());
            if (m.trainerId() != t.id || c == null) continue;
            if (!clientId.isEmpty() && !clientId.equals("" + c.id)) continue;
            if (!inRange(m, r)) continue;
            list.add(Json.obj("msg", m.text(), "date", m.date(), "client_profile", Json.obj("client_id", "" + c.id,
                    "fname", c.get("fname"), "lname", c.get("lname"), "profile_image", c.get("profile_image"))));
        }
        return ok("", Json.obj("msg_list", list));
    }

    private Map<String, Object> messagesClient(BackendServer.Req r) {
        User c = auth(r, "Client");
        if (c == null) return NO_SESSION;
        List<Object> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg m = messages.get(i);
            User t = users.get(m.trainerId());
            if (m.clientId() != c.id || t == null || !inRange(m, r)) continue;
            list.add(Json.obj("msg", m.text(), "date", m.date(), "trainer_profile", trainerJson(t)));
        }
        return ok("", Json.obj("msg_list", list));
    }

    // ------------------------------------------------------------------ 6. payments

    private Map<String, Object> clientDueList(BackendServer.Req r) {
        User t = auth(r, "Trainer");
        if (t == null) return NO_SESSION;
        List<Object> list = new ArrayList<>();
        for (User c : users.values()) {
            if (c.role.equals("Client") && c.trainerId == t.id && c.due != 0) list.add(clientJson(c));
        }
        return ok("", Json.obj("user_list", list));
    }

    private Map<String, Object> sendPayPalLink(BackendServer.Req r) {
        User t = auth(r, "Trainer");
        if (t == null) return NO_SESSION;
        User c = clientOf(t, r.get("client_id"));
        if (c == null) return fail("Unknown client.");
        int amount = toInt(r.get("amount"));
        if (amount <= 0) return fail("Please enter an amount.");
        String code = code(16);
        PayLink l = new PayLink();
        l.trainerId = t.id;
        l.clientId = c.id;
        l.amount = amount;
        links.put(code, l);
        c.link = server.url() + "pay/" + code;
        server.sendMail(c.get("email"), "Payment request",
                "Hello " + c.get("fname") + ",\n\n" + t.get("fname") + " " + t.get("lname") + " asks you to pay $" + amount
                        + " (PayPal: " + t.get("paypal_email") + ").\nPay here: " + c.link);
        return ok("The payment link was sent to " + c.get("fname") + ".", null);
    }

    /** The payment page for a link: [html], or null for an unknown link. */
    synchronized String[] payPage(String code) {
        PayLink l = links.get(code);
        if (l == null) return null;
        User t = users.get(l.trainerId);
        if (l.paid) return new String[]{"<p>This payment was already made.</p>"};
        return new String[]{"<h1>Pay $" + l.amount + "</h1><p>To " + (t == null ? "" : t.get("fname") + " " + t.get("lname"))
                + "</p><p><a href=\"/result.php?code=" + code + "\">Pay now</a></p>"};
    }

    synchronized String payResult(String code) {
        PayLink l = links.get(code);
        User c = l == null ? null : users.get(l.clientId);
        if (c == null) return "<p>Unknown payment link.</p>";
        if (!l.paid) {
            l.paid = true;
            c.due -= l.amount;
            c.paid += l.amount;
            payments.add(new Payment(l.trainerId, c.id, l.amount, LocalDateTime.now()));
            if (c.link.endsWith("/" + code)) c.link = "";
        }
        return "<h1>Thank you</h1><p>Your payment of $" + l.amount + " was received.</p>";
    }

    private Map<String, Object> markAmountAsPaid(BackendServer.Req r) {
        User t = auth(r, "Trainer");
        if (t == null) return NO_SESSION;
        User c = clientOf(t, r.get("client_id"));
        if (c == null) return fail("Unknown client.");
        int amount = toInt(r.get("amount"));
        if (amount <= 0) return fail("Please enter an amount.");
        c.due -= amount;
        c.paid += amount;
        payments.add(new Payment(t.id, c.id, amount, LocalDateTime.now()));
        return ok("$" + amount + " was marked as paid.", null);
    }

    private Map<String, Object> deleteBalance(BackendServer.Req r) {
        User t = auth(r, "Trainer");
        if (t == null) return NO_SESSION;
        User c = clientOf(t, r.get("client_id"));
        if (c == null) return fail("Unknown client.");
        c.due = 0;
        c.link = "";
        return ok("The balance was deleted.", null);
    }

    private Map<String, Object> trackingPayment(BackendServer.Req r) {
        User t = auth(r, "Trainer");
        if (t == null) return NO_SESSION;
        List<?> items;
        try {
            items = (List<?>) Json.parse(r.get("payment_data"));
        } catch (RuntimeException e) {
            return fail("The payment data could not be read.");
        }
        LocalDateTime now = LocalDateTime.now();
        int saved = 0;
        for (Object o : items) {
            if (!(o instanceof Map)) continue;
            Map<?, ?> item = (Map<?, ?>) o;
            User c = clientOf(t, String.valueOf(item.get("client_id")));
            Workout w = workouts.get(toIntOrMinus(String.valueOf(item.get("wid"))));
            if (c == null || w == null || w.trainerId != t.id) continue;
            Part part = null;
            for (Occ occ : w.occs) {
                Part p = occ.parts.get(c.id);
                if (p != null && p.paidForWorkout.equals("0") && w.at(occ).isBefore(now)) { part = p; break; }
            }
            if (part == null) continue;
            int amount = Math.max(0, toInt(String.valueOf(item.get("amount"))));
            boolean paid = "1".equals(item.get("paid"));
            part.paidForWorkout = paid ? "1" : "2";
            part.trackedAt = now;
            if (paid) {
                c.paid += amount;
                if (amount > 0) payments.add(new Payment(t.id, c.id, amount, now));
            } else {
                c.due += amount;
            }
            saved++;
        }
        if (saved == 0) return fail("There is no open payment to record for this workout.");
        return ok("The payment was saved.", null);
    }

    // ------------------------------------------------------------------ statistics

    private static String diff(int now, int before) {
        return "" + (now - before);
    }

    private static boolean within(LocalDateTime at, LocalDateTime from, LocalDateTime to) {
        return at != null && !at.isBefore(from) && at.isBefore(to);
    }

    /** Per window of 7/30 days: workouts scheduled, revenue, clients added; diffs against the window before. */
    private Map<String, Object> trainerStatistic(User t) {
        Map<String, Object> m = Json.obj();
        LocalDateTime now = LocalDateTime.now().plusSeconds(1);
        for (int days : new int[]{7, 30}) {
            int[] cur = new int[3], prev = new int[3];
            for (int k = 0; k < 2; k++) {
                int[] v = k == 0 ? cur : prev;
                LocalDateTime to = now.minusDays((long) days * k), from = to.minusDays(days);
                for (Workout w : workouts.values()) if (w.trainerId == t.id && !w.cancelled && within(w.added, from, to)) v[0]++;
                for (Payment p : payments) if (p.trainerId() == t.id && within(p.at(), from, to)) v[1] += p.amount();
                for (User c : users.values()) {
                    if (c.role.equals("Client") && c.trainerId == t.id && within(LocalDateTime.parse(c.get("date_added"), DT), from, to)) v[2]++;
                }
            }
            m.put("" + days, Json.obj("workout_diff", diff(cur[0], prev[0]), "workout_total", "" + cur[0],
                    "revenue_diff", diff(cur[1], prev[1]), "revenue_total", "" + cur[1],
                    "clients_diff", diff(cur[2], prev[2]), "clients_total", "" + cur[2]));
        }
        return m;
    }

    /** Per window of 7/30 days: workouts booked, attended, and group workouts booked; diffs against the window before. */
    private Map<String, Object> clientStatistic(User c) {
        Map<String, Object> m = Json.obj();
        LocalDateTime now = LocalDateTime.now().plusSeconds(1);
        for (int days : new int[]{7, 30}) {
            int[] cur = new int[3], prev = new int[3];
            for (int k = 0; k < 2; k++) {
                int[] v = k == 0 ? cur : prev;
                LocalDateTime to = now.minusDays((long) days * k), from = to.minusDays(days);
                for (Workout w : workouts.values()) {
                    for (Occ o : w.occs) {
                        Part p = o.parts.get(c.id);
                        if (p == null) continue;
                        boolean booked = !w.cancelled && !o.cancelled && within(p.joinedAt, from, to);
                        if (booked) v[0]++;
                        if (within(p.trackedAt, from, to)) v[1]++;
                        if (booked && isGroup(w)) v[2]++;
                    }
                }
            }
            m.put("" + days, Json.obj("workout_schedule_diff", diff(cur[0], prev[0]), "workout_schedule_total", "" + cur[0],
                    "workout_attended_diff", diff(cur[1], prev[1]), "workout_attended_total", "" + cur[1],
                    "workout_group_diff", diff(cur[2], prev[2]), "workout_group_total", "" + cur[2]));
        }
        return m;
    }

    // ------------------------------------------------------------------ 9. Error_Helper reports

    private Map<String, Object> addErrorReport(BackendServer.Req r) {
        Map<String, String> p = new LinkedHashMap<>(r.p);
        p.remove("action");
        errorReports.add(new String[]{LocalDateTime.now().format(DT), p.toString()});
        System.out.println("error report: " + p);
        return ok("The report was received.", null);
    }

    private Map<String, Object> updateDeviceDetails(BackendServer.Req r) {
        User u = auth(r, null);
        if (u == null) return NO_SESSION;
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            if (!List.of("action", "uid", "token").contains(e.getKey())) u.f.put("device_" + e.getKey(), e.getValue());
        }
        return ok("The device details were saved.", null);
    }
}
