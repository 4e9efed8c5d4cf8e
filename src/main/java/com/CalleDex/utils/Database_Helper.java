/*
 * Opens one app-private SQLite file, keeps the handle in the shared static WebService.SDB, and
 * loads the logged-in user's profile, reminder settings and subscription state into static
 * WebService fields. Each constructor opens or creates the file, creates any missing tables, adds
 * columns introduced later, and then reloads those cached fields, so building a helper also
 * refreshes the session data. Callers then write rows with INSERT, UPDATE, REMOVE or FIRE and read
 * them back through the getdata family, which turns every result row into a map from column name
 * to string. Where, order and select fragments are pasted into the SQL text as given, while INSERT
 * and UPDATE pass their values as bound arguments. It also offers an MD5 hex digest and a file
 * copy of the database into app storage.
 */
package com.CalleDex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Database_Helper {
    /**
     * Used to open the database, build alert dialogs and find the files directory for exportDB.
     */
    Context mContext;
    Utility_Function uf;
    Alert_Helper ah;
    String_Helper sh;
    /**
     * Set only by the two-argument constructor and stays null when the one-argument constructor is
     * used.
     */
    Activity act;


    @SuppressLint("WrongConstant")
    public Database_Helper(Context context) {

        this.mContext = context;
        uf = new Utility_Function(mContext);
        uf.permission_StrictMode();
        ah = new Alert_Helper(mContext);
        sh = new String_Helper(mContext);

        // 268435456 == SQLiteDatabase.CREATE_IF_NECESSARY
        WebService.SDB = mContext.openOrCreateDatabase("Trainer.db", 268435456, null);
        // Runs on every construction; CREATE TABLE IF NOT EXISTS and the column checks make
        // repeated runs leave existing tables and rows untouched.
        CREATE_DB_TABLE();
        GET_LOGIN_USER_DETAILS();
    }

    /**
     * Same sequence as the one-argument constructor, except that the Activity is stored and also
     * passed to Utility_Function and String_Helper.
     */
    public Database_Helper(Context context, Activity activity) {

        this.mContext = context;
        this.act = activity;

        uf = new Utility_Function(mContext, act);
        uf.permission_StrictMode();
        ah = new Alert_Helper(mContext);
        sh = new String_Helper(mContext, act);

        WebService.SDB = mContext.openOrCreateDatabase("Trainer.db", 268435456, null);
        CREATE_DB_TABLE();
        GET_LOGIN_USER_DETAILS();
    }

    /**
     * Each table is described as a map from column name to SQL type. Because HashMap iteration
     * order is not insertion order, the column order of a created table follows the hash order, so
     * readers should look columns up by name rather than by position.
     */
    public void CREATE_DB_TABLE() {

        // Existing tables keep their first layout because creation uses IF NOT EXISTS, so any
        // column added to these maps later also has to be added through upgrade_app_table.
        HashMap<String, String> tbl_user_details = new HashMap<String, String>();
        tbl_user_details.put("id", "INTEGER PRIMARY KEY AUTOINCREMENT");
        tbl_user_details.put("uid", "TEXT");
        tbl_user_details.put("username", "TEXT");
        tbl_user_details.put("email", "TEXT");
        tbl_user_details.put("fname", "TEXT");
        tbl_user_details.put("lname", "TEXT");
        tbl_user_details.put("about_me", "TEXT");
        tbl_user_details.put("profile_image", "TEXT");
        tbl_user_details.put("login_token", "TEXT");
        tbl_user_details.put("user_login_type", "TEXT");
        tbl_user_details.put("user_language", "TEXT");
        tbl_user_details.put("user_phone", "TEXT");
        tbl_user_details.put("user_home_address", "TEXT");
        tbl_user_details.put("user_workout_address", "TEXT");
        tbl_user_details.put("user_home_address_place_id", "TEXT");
        tbl_user_details.put("user_home_address_lat", "TEXT");
        tbl_user_details.put("user_home_address_lng", "TEXT");
        tbl_user_details.put("user_workout_address_place_id", "TEXT");
        tbl_user_details.put("user_workout_address_lat", "TEXT");
        tbl_user_details.put("user_workout_address_lng", "TEXT");
        tbl_user_details.put("paypal_email", "TEXT");
        tbl_user_details.put("amount_due", "TEXT");
        tbl_user_details.put("payment_link", "TEXT");

        CREATE_TABLE("tbl_user_details", tbl_user_details);
        tbl_user_details.clear();

        HashMap<String, String> tbl_user_specializations = new HashMap<String, String>();
        tbl_user_specializations.put("id", "INTEGER PRIMARY KEY AUTOINCREMENT");
        tbl_user_specializations.put("user_id", "TEXT");
        tbl_user_specializations.put("specializations_text", "TEXT");

        CREATE_TABLE("tbl_user_specializations", tbl_user_specializations);
        tbl_user_specializations.clear();


        HashMap<String, String> tbl_user_workout_type = new HashMap<String, String>();
        tbl_user_workout_type.put("id", "INTEGER PRIMARY KEY AUTOINCREMENT");
        tbl_user_workout_type.put("user_id", "TEXT");
        tbl_user_workout_type.put("workout_type", "TEXT");

        CREATE_TABLE("tbl_user_workout_type", tbl_user_workout_type);
        tbl_user_workout_type.clear();


        HashMap<String, String> tbl_user_language = new HashMap<String, String>();
        tbl_user_language.put("id", "INTEGER PRIMARY KEY AUTOINCREMENT");
        tbl_user_language.put("user_language", "TEXT");

        CREATE_TABLE("tbl_user_language", tbl_user_language);
        tbl_user_language.clear();

        HashMap<String, String> tbl_statistic = new HashMap<String, String>();
        tbl_statistic.put("id", "INTEGER PRIMARY KEY AUTOINCREMENT");
        tbl_statistic.put("workout_diff", "TEXT");
        tbl_statistic.put("workout_total", "TEXT");
        tbl_statistic.put("revenue_diff", "TEXT");
        tbl_statistic.put("revenue_total", "TEXT");
        tbl_statistic.put("clients_diff", "TEXT");
        tbl_statistic.put("clients_total", "TEXT");
        tbl_statistic.put("workout_time_period", "TEXT");
        tbl_statistic.put("user_id", "TEXT");

        CREATE_TABLE("tbl_statistic", tbl_statistic);
        tbl_statistic.clear();

        HashMap<String, String> tbl_reminders = new HashMap<String, String>();
        tbl_reminders.put("id", "INTEGER PRIMARY KEY AUTOINCREMENT");
        tbl_reminders.put("reminder", "TEXT");
        tbl_reminders.put("before_1h_push", "TEXT");
        tbl_reminders.put("before_1h_email", "TEXT");
        tbl_reminders.put("before_3h_push", "TEXT");
        tbl_reminders.put("before_3h_email", "TEXT");
        tbl_reminders.put("before_24h_push", "TEXT");
        tbl_reminders.put("before_24h_email", "TEXT");
        tbl_reminders.put("user_id", "TEXT");

        CREATE_TABLE("tbl_reminders", tbl_reminders);
        tbl_reminders.clear();


        // Subscription Data
        HashMap<String, String> tbl_subscription_detail = new HashMap<String, String>();
        tbl_subscription_detail.put("id", "INTEGER PRIMARY KEY AUTOINCREMENT");
        tbl_subscription_detail.put("trainer_id", "TEXT");
        tbl_subscription_detail.put("start_date", "TEXT");
        tbl_subscription_detail.put("end_date", "TEXT");
        tbl_subscription_detail.put("payment_date", "TEXT");
        tbl_subscription_detail.put("amount", "TEXT");
        tbl_subscription_detail.put("status", "TEXT");
        tbl_subscription_detail.put("notes", "TEXT");
        tbl_subscription_detail.put("is_current", "TEXT");
        tbl_subscription_detail.put("sub_type", "TEXT");
        tbl_subscription_detail.put("cancel_date", "TEXT");
        tbl_subscription_detail.put("client_start_date", "TEXT");
        tbl_subscription_detail.put("client_end_date", "TEXT");
        tbl_subscription_detail.put("client_purchase_date", "TEXT");
        tbl_subscription_detail.put("subscription_status", "TEXT");
        CREATE_TABLE("tbl_subscription_detail", tbl_subscription_detail);
        tbl_subscription_detail.clear();

        // Runs after every CREATE_TABLE call so that tbl_user_details exists before ALTER TABLE is
        // tried on it.
        upgrade_app_table(WebService.SDB);

    }

    /**
     * Each column is added only when field_exists does not find it, so running this again does not
     * try to add the same column twice. Any exception is swallowed, so a failed ALTER leaves the
     * column missing without notice, and later reads of is_new or date_added then fail inside
     * GET_LOGIN_USER_DETAILS.
     */
    public void upgrade_app_table(SQLiteDatabase db) {
        // Add columns introduced after the first table layout
        try {
            if (!field_exists(db, "tbl_user_details", "is_new")) {
                db.execSQL("ALTER TABLE tbl_user_details ADD COLUMN is_new TEXT");
            }
            if (!field_exists(db, "tbl_user_details", "date_added")) {
                db.execSQL("ALTER TABLE tbl_user_details ADD COLUMN date_added TEXT");
            }
        } catch (Exception e) {
        }
    }

    private boolean field_exists(SQLiteDatabase db, String tableName, String fieldName) {


        boolean isExist = false;
        // The check is a substring match on the CREATE statement text that sqlite_master keeps for
        // the table. SQLite rewrites that text on ADD COLUMN, so a column added earlier is found
        // on later runs. Any name that merely appears inside that text also counts as present.
        Cursor res = db.rawQuery("select * from sqlite_master where name = '" + tableName + "' and sql like '%" + fieldName + "%'", null);
        if (res != null && res.moveToFirst()) {
            isExist = true;
            res.close();
        } else {
            res.close();
            isExist = false;
        }

        return isExist;
    }

    public String get_details() {
        String data = "";

        data = WebService.user_name + "|" +
                WebService.user_email + "|" +
                WebService.user_id + "|" +
                "" + "|" +
                WebService.user_firstname + "|" +
                WebService.user_lastname + "|" +
                WebService.user_about + "|" +
                WebService.user_profile_image;
        return data;
    }

    /**
     * Builds one column definition per entry and then cuts the trailing comma. Example: {uid:
     * TEXT, id: INTEGER PRIMARY KEY AUTOINCREMENT} gives CREATE TABLE IF NOT EXISTS t(uid TEXT,id
     * INTEGER PRIMARY KEY AUTOINCREMENT); with the columns in map order. An empty map cuts the "("
     * instead and yields invalid SQL.
     */
    public void CREATE_TABLE(String table_name, HashMap<String, String> cols) {

        String qry = "CREATE TABLE IF NOT EXISTS " + table_name + "(";
        for (String key : cols.keySet()) {
            String value = (String) cols.get(key);
            qry += key + " " + value + ",";
        }

        qry = qry.substring(0, qry.length() - 1) + ");";
        System.out.println("CREAT QUERY : " + qry);
        FIRE(qry);
    }

    /**
     * Field names and placeholders are built in the same loop as args, so the nth quoted column
     * always pairs with the nth bound value. Example: {uid: 7, email: a@x} gives INSERT INTO t (
     * "uid","email") VALUES(?,?) with [7, a@x]. An empty map makes substring(0, -1) throw.
     */
    public void INSERT(String table_name, Map<String, String> values) {

        String qry = "INSERT INTO " + table_name + " ( ";
        String field = "", value = "";
        ArrayList<Object> args = new ArrayList<Object>();
        for (String key : values.keySet()) {
            String value2 = (String) values.get(key);
            field += "\"" + key + "\",";
            value += "?,";
            args.add(value2);
        }
        field = field.substring(0, field.length() - 1);
        value = value.substring(0, value.length() - 1);
        qry += field;
        qry += ") VALUES(";
        qry += value;
        qry += ")";
        System.out.println("QUERY : " + qry);
        WebService.SDB.execSQL(qry, args.toArray());
    }

    /**
     * Values are bound as ? arguments, but WHERE is appended as raw SQL text. Example: {fname:
     * Ann} with WHERE uid='7' gives UPDATE t SET fname=? WHERE uid='7' bound to [Ann]. A blank
     * WHERE updates every row. An empty map cuts the last letter of SET and produces invalid SQL.
     */
    public void UPDATE(String table_name, Map<String, String> values, String WHERE) {

        String qry = "UPDATE " + table_name + " SET ";
        ArrayList<Object> args = new ArrayList<Object>();
        for (String key : values.keySet()) {
            String value = (String) values.get(key);
            qry += key + "=?,";
            args.add(value);
        }

        qry = qry.substring(0, qry.length() - 1);
        if (!sh.check_blank_data(WHERE)) {
            qry += " WHERE " + WHERE;
        }

        System.out.println("UPDATE QUERY : " + qry);
        WebService.SDB.execSQL(qry, args.toArray());
    }

    /**
     * First resets every cached field to a default: empty text, or "0" for the reminder flags.
     * This keeps values from a previous user or login from surviving when a table is empty. Then
     * each table is read in full, and when it holds several rows the last row's values win.
     */
    public void GET_LOGIN_USER_DETAILS() {

        try {
            WebService.user_name = "";
            WebService.user_email = "";
            WebService.user_firstname = "";
            WebService.user_lastname = "";
            WebService.user_about = "";
            WebService.user_profile_image = "";
            WebService.user_language_name = "";
            WebService.user_phone = "";
            WebService.user_home_address = "";
            WebService.user_workout_address = "";
            WebService.payment_link = "";
            WebService.paypal_email = "";
            WebService.amount_due = "";
            WebService.user_is_new = "";
            WebService.user_date_added = "";

            WebService.setting_reminder = "0";
            WebService.setting_reminder_24_hours_email = "0";
            WebService.setting_reminder_24_hours_push = "0";
            WebService.setting_reminder_3_hours_email = "0";
            WebService.setting_reminder_3_hours_push = "0";
            WebService.setting_reminder_1_hours_email = "0";
            WebService.setting_reminder_1_hours_push = "0";

            WebService.str_status = "";
            WebService.str_sub_type = "";
            WebService.str_subscription_status = "";

            // Language preference stored on its own; if a user row exists, the user_language
            // column read below replaces this value.
            Cursor user_language = WebService.SDB.rawQuery("select * from tbl_user_language", null);
            if (user_language.getCount() > 0) {
                while (user_language.moveToNext()) {
                    WebService.user_language_name = user_language.getString(user_language.getColumnIndex("user_language"));
                }
            }

            // user_id and user_token are not among the resets above, so they change only here,
            // taken from a stored row or cleared in the else branch.
            Cursor user_data = WebService.SDB.rawQuery("select * from tbl_user_details", null);
            if (user_data.getCount() > 0) {
                while (user_data.moveToNext()) {

                    WebService.user_id = user_data.getString(user_data.getColumnIndex("uid"));
                    WebService.user_name = user_data.getString(user_data.getColumnIndex("username"));
                    WebService.user_email = user_data.getString(user_data.getColumnIndex("email"));
                    WebService.user_firstname = user_data.getString(user_data.getColumnIndex("fname"));
                    WebService.user_lastname = user_data.getString(user_data.getColumnIndex("lname"));
                    WebService.user_about = user_data.getString(user_data.getColumnIndex("about_me"));
                    WebService.user_profile_image = user_data.getString(user_data.getColumnIndex("profile_image"));
                    WebService.user_token = user_data.getString(user_data.getColumnIndex("login_token"));
                    WebService.user_login_type = user_data.getString(user_data.getColumnIndex("user_login_type"));
                    WebService.user_language_name = user_data.getString(user_data.getColumnIndex("user_language"));
                    WebService.user_phone = user_data.getString(user_data.getColumnIndex("user_phone"));
                    WebService.user_home_address = user_data.getString(user_data.getColumnIndex("user_home_address"));
                    WebService.user_workout_address = user_data.getString(user_data.getColumnIndex("user_workout_address"));

                    WebService.user_home_address_place_id = user_data.getString(user_data.getColumnIndex("user_home_address_place_id"));
                    WebService.user_home_address_lat = user_data.getString(user_data.getColumnIndex("user_home_address_lat"));
                    WebService.user_home_address_lng = user_data.getString(user_data.getColumnIndex("user_home_address_lng"));

                    WebService.user_work_address_place_id = user_data.getString(user_data.getColumnIndex("user_workout_address_place_id"));
                    WebService.user_work_address_lat = user_data.getString(user_data.getColumnIndex("user_workout_address_lat"));
                    WebService.user_work_address_lng = user_data.getString(user_data.getColumnIndex("user_workout_address_lng"));

                    WebService.payment_link = user_data.getString(user_data.getColumnIndex("payment_link"));
                    WebService.paypal_email = user_data.getString(user_data.getColumnIndex("paypal_email"));
                    WebService.amount_due = user_data.getString(user_data.getColumnIndex("amount_due"));

                    // These two columns exist only after upgrade_app_table has added them, so a
                    // failed upgrade makes this read throw and skips the reminder and subscription
                    // loads that follow.
                    WebService.user_is_new = user_data.getString(user_data.getColumnIndex("is_new"));
                    WebService.user_date_added = user_data.getString(user_data.getColumnIndex("date_added"));
                }
            } else {
                // uid and token are cleared only when no user is stored: background requests read them meanwhile
                WebService.user_token = "";
                WebService.user_id = "";
            }

            // REMINDERS
            Cursor cur = WebService.SDB.rawQuery("select * from tbl_reminders", null);
            // Reminder flags keep their "0" defaults when no reminders row is stored.
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {

                    WebService.setting_reminder = cur.getString(cur.getColumnIndex("reminder"));
                    WebService.setting_reminder_1_hours_push = cur.getString(cur.getColumnIndex("before_1h_push"));
                    WebService.setting_reminder_1_hours_email = cur.getString(cur.getColumnIndex("before_1h_email"));
                    WebService.setting_reminder_3_hours_push = cur.getString(cur.getColumnIndex("before_3h_push"));
                    WebService.setting_reminder_3_hours_email = cur.getString(cur.getColumnIndex("before_3h_email"));
                    WebService.setting_reminder_24_hours_push = cur.getString(cur.getColumnIndex("before_24h_push"));
                    WebService.setting_reminder_24_hours_email = cur.getString(cur.getColumnIndex("before_24h_email"));
                }
            }

            // The three subscription values come from whichever subscription row the query returns
            // last, regardless of is_current.
            Cursor user_subscription = WebService.SDB.rawQuery("select * from tbl_subscription_detail", null);
            if (user_subscription.getCount() > 0) {
                while (user_subscription.moveToNext()) {
                    WebService.str_status = user_subscription.getString(user_subscription.getColumnIndex("status"));
                    WebService.str_sub_type = user_subscription.getString(user_subscription.getColumnIndex("sub_type"));
                    WebService.str_subscription_status = user_subscription.getString(user_subscription.getColumnIndex("subscription_status"));
                }
            }

        } catch (Exception e) {
            // Any failure shows a dialog with the exception message. Fields already reset keep
            // their defaults, and fields after the failing read are left as they were.
            new Alert_Helper(mContext).Show_Alert_Dialog("CATHCFUN:" + e.getMessage());
        }

    }

    /**
     * Caches one period's statistics in WebService, with "0" for every figure when no row matches.
     * The period goes into the SQL unquoted, so it must be a literal SQLite can compare. Example:
     * 7 gives where workout_time_period=7, which matches a stored text '7' through the column's
     * TEXT affinity.
     */
    public void GET_STATISTIC(String workout_time_period) {

        try {

            // Assigned before the query so the cache reflects the requested period even when no
            // row is found.
            WebService.workout_time_period = workout_time_period;
            WebService.workout_diff = "0";
            WebService.workout_total = "0";
            WebService.revenue_diff = "0";
            WebService.revenue_total = "0";
            WebService.clients_diff = "0";
            WebService.clients_total = "0";

            Cursor user_data = WebService.SDB.rawQuery("select * from tbl_statistic where workout_time_period=" + workout_time_period, null);
            if (user_data.getCount() > 0) {
                while (user_data.moveToNext()) {

                    WebService.workout_time_period = user_data.getString(user_data.getColumnIndex("workout_time_period"));
                    WebService.workout_diff = user_data.getString(user_data.getColumnIndex("workout_diff"));
                    WebService.workout_total = user_data.getString(user_data.getColumnIndex("workout_total"));
                    WebService.revenue_diff = user_data.getString(user_data.getColumnIndex("revenue_diff"));
                    WebService.revenue_total = user_data.getString(user_data.getColumnIndex("revenue_total"));
                    WebService.clients_diff = user_data.getString(user_data.getColumnIndex("clients_diff"));
                    WebService.clients_total = user_data.getString(user_data.getColumnIndex("clients_total"));
                }
            }
        } catch (Exception e) {
            new Alert_Helper(mContext).Show_Alert_Dialog("STATISTIC:" + e.getMessage());
        }


    }

    /**
     * Runs any SELECT text exactly as given and returns one map per row. Every value is read with
     * getString, so numbers come back as text and SQL NULL as null. When a join returns two
     * columns with the same name, the later one overwrites the earlier in the map.
     */
    public ArrayList<HashMap<String, String>> getdataquery(String qury) {
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        String selectQuery = qury;
        Cursor c = WebService.SDB.rawQuery(selectQuery, null);
        System.out.println("SELECT QUERY : " + selectQuery);
        // moveToFirst returns false for an empty result, which leaves the returned list empty
        // rather than null.
        if (c.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    map.put(c.getColumnName(i), c.getString(i));
                }

                arrayList.add(map);

            } while (c.moveToNext());
        }
        return arrayList;
    }

    /**
     * Returns every row of the table as column-name maps, with all values read as strings.
     */
    public ArrayList<HashMap<String, String>> getdata(String TABLENAME) {
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT * FROM " + TABLENAME;
        Cursor c = WebService.SDB.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    map.put(c.getColumnName(i), c.getString(i));
                }

                arrayList.add(map);
            } while (c.moveToNext());
        }
        return arrayList;
    }

    /**
     * where is raw SQL such as uid='7'. A blank value, as judged by
     * String_Helper.check_blank_data, returns the whole table.
     */
    public ArrayList<HashMap<String, String>> getdata(String TABLENAME, String where) {
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        String qry = "SELECT * FROM " + TABLENAME;
        if (!sh.check_blank_data(where)) {
            qry += " where " + where;
        }

        Cursor c = WebService.SDB.rawQuery(qry, null);
        System.out.println("SELECT QUERY : " + qry);
        if (c.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    map.put(c.getColumnName(i), c.getString(i));
                }

                arrayList.add(map);
            } while (c.moveToNext());
        }
        return arrayList;
    }

    /**
     * type 0 sorts ascending and any other value sorts descending. A blank column_name adds no
     * ORDER BY, so rows come back in SQLite's default order.
     */
    public ArrayList<HashMap<String, String>> getdata(String TABLENAME, String column_name, int type) {
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        String qry = "SELECT * FROM " + TABLENAME;
        if (!sh.check_blank_data(column_name)) {
            if (type == 0) {
                qry += " ORDER BY " + column_name + " ASC";
            } else {
                qry += " ORDER BY " + column_name + " DESC";
            }
        }

        Cursor c = WebService.SDB.rawQuery(qry, null);
        System.out.println("DESC QUERY:" + qry);
        if (c.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    map.put(c.getColumnName(i), c.getString(i));
                }

                arrayList.add(map);
            } while (c.moveToNext());
        }
        return arrayList;
    }

    /**
     * Combines the optional raw WHERE with the optional ORDER BY. Either part is left out when its
     * text is blank.
     */
    public ArrayList<HashMap<String, String>> getdata(String TABLENAME, String where, String column_name, int type) {
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        String qry = "SELECT * FROM " + TABLENAME;
        if (!sh.check_blank_data(where)) {
            qry += " WHERE " + where;
        }

        if (!sh.check_blank_data(column_name)) {
            if (type == 0) {
                qry += " ORDER BY " + column_name + " ASC";
            } else {
                qry += " ORDER BY " + column_name + " DESC";
            }
        }

        Cursor c = WebService.SDB.rawQuery(qry, null);
        if (c.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    map.put(c.getColumnName(i), c.getString(i));
                }

                arrayList.add(map);
            } while (c.moveToNext());
        }
        return arrayList;
    }

    /**
     * select_column and TABLENAMES are inserted as written, so a column list and a comma-separated
     * or JOIN table list can be passed. Example: ("a.id, b.name", "a JOIN b ON a.id=b.aid", "")
     * selects every joined row.
     */
    public ArrayList<HashMap<String, String>> getdata(String select_column, String TABLENAMES, String where_condition) {
        ArrayList<HashMap<String, String>> map_array = new ArrayList<HashMap<String, String>>();
        String qry = "SELECT " + select_column + " FROM " + TABLENAMES;

        if (!sh.check_blank_data(where_condition)) {
            qry += " where " + where_condition;
        }

        System.out.print("JOIN QUERY:" + qry);
        Cursor c = WebService.SDB.rawQuery(qry, null);
        if (c.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    map.put(c.getColumnName(i), c.getString(i));
                }

                map_array.add(map);
            } while (c.moveToNext());
        }
        return map_array;
    }

    /**
     * Join form with ordering. The WHERE clause comes before ORDER BY, and type 0 still means
     * ascending while any other value means descending.
     */
    public ArrayList<HashMap<String, String>> getdata(String select_column, String TABLENAMES, String where_condition, String column_name, int type) {
        ArrayList<HashMap<String, String>> map_array = new ArrayList<HashMap<String, String>>();
        String qry = "SELECT " + select_column + " FROM " + TABLENAMES;

        if (!sh.check_blank_data(where_condition)) {
            qry += " where " + where_condition;
        }

        if (!sh.check_blank_data(column_name)) {
            if (type == 0) {
                qry += " ORDER BY " + column_name + " ASC";
            } else {
                qry += " ORDER BY " + column_name + " DESC";
            }
        }

        System.out.println("HISTORY JOIN QUERY:" + qry);
        Cursor c = WebService.SDB.rawQuery(qry, null);
        if (c.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    map.put(c.getColumnName(i), c.getString(i));
                }

                map_array.add(map);
            } while (c.moveToNext());
        }
        return map_array;
    }

    /**
     * Deletes every row but keeps the table and its layout.
     */
    public void REMOVE(String table_name) {
        String qry = "DELETE FROM " + table_name;
        FIRE(qry);
    }

    /**
     * A blank where falls back to deleting every row, the same as the one-argument form.
     */
    public void REMOVE(String table_name, String where) {
        String qry = "DELETE FROM " + table_name;
        if (!sh.check_blank_data(where)) {
            qry += " WHERE " + where;
        }

        FIRE(qry);
    }

    /**
     * Counts rows by running SELECT * and reading the cursor's row count, so the rows are fetched
     * rather than counted with COUNT(*).
     */
    public int TOTAL_ROW(String table_name) {
        int total = 0;
        String qry = "SELECT * FROM " + table_name;
        Cursor res = WebService.SDB.rawQuery(qry, null);
        total = res.getCount();
        return total;
    }

    /**
     * Same count restricted by a raw WHERE fragment. A blank fragment counts the whole table.
     */
    public int TOTAL_ROW(String table_name, String where) {
        int total = 0;
        String qry = "SELECT * FROM " + table_name;
        if (!sh.check_blank_data(where)) {
            qry += " WHERE " + where;
        }

        Cursor res = WebService.SDB.rawQuery(qry, null);
        total = res.getCount();
        return total;
    }

    /**
     * True when at least one row matches the raw WHERE fragment, or when the table has any row and
     * the fragment is blank.
     */
    public boolean IS_EXISTS(String table_name, String where) {
        boolean is_available = false;
        String qry = "SELECT * FROM " + table_name;
        if (!sh.check_blank_data(where)) {
            qry += " WHERE " + where;
        }

        Cursor res = WebService.SDB.rawQuery(qry, null);
        is_available = res.getCount() > 0;

        return is_available;
    }

    /**
     * Returns the first column's value of the last row the query yields, as text, or "0" when the
     * table is empty. Since column order follows CREATE_DB_TABLE's map order, the first column is
     * whichever the layout placed first.
     */
    public String GET_LAST_ID(String table_name) {

        String last_id = "0";
        String qry = "SELECT * FROM " + table_name;
        Cursor c = WebService.SDB.rawQuery(qry, null);

        if (c.moveToLast()) {
            last_id = "" + c.getString(0);
        }
        return last_id;
    }

    /**
     * changes() reports the rows changed by the most recent INSERT, UPDATE or DELETE on this
     * connection. Call it right after the write it should measure. Returns 0 when the query yields
     * no row.
     */
    public long NO_OF_AFFECTED_ROWS() {
        long result = 0;
        Cursor cursor = WebService.SDB.rawQuery("SELECT changes() AS affected_row_count", null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            result = cursor.getLong(cursor.getColumnIndex("affected_row_count"));
        }
        return result;
    }

    /**
     * Runs a statement that returns no rows, with no bound arguments, so any values must already
     * be in the text. SQL errors propagate to the caller as exceptions.
     */
    public void FIRE(String qry) {
        WebService.SDB.execSQL(qry);
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset. OR-ing 0x100 always gives three hex digits, and substring(1,3) keeps the last two,
     * so byte 0x0A becomes 10a and then 0a, keeping the leading zero. Returns null only when no
     * MD5 provider exists.
     */
    public String MD5(String md5) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(md5.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Copies the database file byte for byte into a Databackup folder under the app's files
     * directory, overwriting any earlier backup. The source path is built from
     * Environment.getDataDirectory plus a fixed relative path.
     */
    public boolean exportDB() {
        File sd = new File(mContext.getFilesDir(), "Databackup");

        if (!sd.exists()) {
            sd.mkdirs();
        }

        File data = Environment.getDataDirectory();
        File currentDB = new File(data, "/data/com.appname.appnamebasic/databases/Trainer.db");
        File backupDB = new File(sd, "Trainer.db");
        boolean success;
        FileChannel src, dst;
        try {
            src = new FileInputStream(currentDB).getChannel();
            dst = new FileOutputStream(backupDB).getChannel();
            // One transferFrom call covering the source's full size starting at position 0 copies
            // the whole file into the new backup.
            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();
            success = true;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // Any failure, such as a missing source file or an unwritable target, is printed and
            // reported as false instead of being thrown.
            success = false;
        }
        return success;
    }
}
