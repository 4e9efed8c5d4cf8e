/*
 * Drives the trainer's client, payment-tracking, messaging, profile and subscription screens and
 * checks each result both on screen and at the backend through post calls. trainerHome creates the
 * trainer and keeps its JSON in the trainer field, which clientId, pastWorkout and the direct
 * backend calls read, so each test calls it before those helpers. Screens are reached through
 * menu, which clicks a drawer row and opens the activity that row started. Lists are laid out at a
 * fixed 540 by 960 size so their rows exist before they are clicked or touched. clientProfile
 * signs in as the client to read amounts and links straight from the backend, apart from what the
 * app shows.
 */
package com.CalleDex.CalleDex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.CalleDex.model.ModelTrackingPaymentsPaymentList;
import com.CalleDex.utils.WebService;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.LocalDate;

/** My clients, payment tracking, messages, my profile and the subscription. */
public class TrainerClientsPaymentsTest extends AppTest {

    /**
     * Backend JSON of the trainer made by trainerHome; its uid and login_token sign every direct
     * backend call in this class, so it is null until trainerHome runs.
     */
    private JSONObject trainer;

    /** A trainer in the trial, signed in through the login screen; returns its home screen. */
    private Activity trainerHome(String mail) throws Exception {
        trainer = newTrainer(mail, "secret1");
        return signIn("Trainer", mail, "secret1");
    }

    /** Taps the drawer row at this position (trainer order) and opens the screen it starts. */
    private Activity menu(Activity screen, int position) {
        // The drawer's header rows come before the menu rows, so positions are offset by the
        // header count: with one header, position 1 is adapter index 2.
        ListView drawer = screen.findViewById(R.id.left_drawer);
        // A fresh row view is built with a null convertView and clicked directly, so only a click
        // listener set on the row view itself reacts; the ListView's item click handling is not
        // involved.
        drawer.getAdapter().getView(drawer.getHeaderViewsCount() + position, null, drawer).performClick();
        return openNext();
    }

    /**
     * Takes and discards every pending activity start, idling between pulls so starts queued
     * during the idle are caught too; afterwards getNextStartedActivity and openNext see only what
     * later steps start.
     */
    private void drain() {
        while (shadowOf(app).getNextStartedActivity() != null) {
            idle();
        }
    }

    /**
     * Finds the client's id by exact e-mail match in the trainer's GetMyClients list; the first
     * match wins, and no match fails the test with an AssertionError.
     */
    private String clientId(String mail) throws Exception {
        JSONArray list = post("GetMyClients", "uid", trainer.getString("uid"), "token", trainer.getString("login_token"))
                .getJSONObject("data").getJSONArray("user_list");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("email").equals(mail)) {
                return list.getJSONObject(i).getString("client_id");
            }
        }
        throw new AssertionError("no client " + mail);
    }

    /** The client's own profile as the backend gives it at sign-in. */
    private JSONObject clientProfile(String mail, String password) throws Exception {
        // Signs in again as the client on every call, so amount_due and payment_link are read from
        // the backend as they stand at that moment; the device fields sent are fixed values.
        return post("Login", "role", "Client", "email", mail, "password", password, "device_type", "Android", "udid", "x",
                "language", "1", "gmt_offset", "+00:00").getJSONObject("data").getJSONObject("profile");
    }

    private static View row(RecyclerView list, int position) {
        // Measures and lays out the whole window at exactly 540 by 960 so the RecyclerView binds
        // and places its rows; without a layout pass findViewHolderForAdapterPosition finds no
        // holder.
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 540, 960);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Fails when the position has no laid-out row, which includes rows that fall below the
        // 960-pixel height.
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** A finger tap on a row of a list that reacts through RecyclerTouchListener. */
    private static void touch(RecyclerView list, int position) {
        // Advances the main looper's clock by a second before each tap, so two touch calls in a
        // row are far apart in time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // no double tap
        View r = row(list, position);
        // The tap point is the row's centre in the list's coordinates: a row at top 0 sized 540 by
        // 200 is tapped at (270, 100).
        float x = r.getLeft() + r.getWidth() / 2f, y = r.getTop() + r.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up share one down time and land on the same point 40 ms apart, a short tap
        // rather than a drag or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        // Idling lets the listener's reaction, such as showing a dialog, run before the caller
        // looks for it.
        idle();
    }

    private static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty, so waitFor conditions can poll a screen
        // before it has installed its adapter.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String alertOf(Runnable action) {
        // Keeps the alert that was latest before the action so alertAfter can tell a newly shown
        // alert from one already on screen; the text alertAfter returns is the result.
        android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        idle();
        return alertAfter(before);
    }

    /** Answers the Places stand-in that tapping this field starts. */
    private void pickPlace(Activity a, int field, String address, double lat) {
        // Tapping the field must start the place picker for a result; the assertion fails if
        // anything else was started.
        tap(a, field);
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PlaceAutocomplete.ACTION_PICK_PLACE, asked.intent.getAction());
        // Answers with an id built from the latitude, the given address and latitude, and a fixed
        // longitude of 34.8; for latitude 32.8 the id is pl-32.8.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra(PlaceAutocomplete.EXTRA_ID, "pl-" + lat)
                .putExtra(PlaceAutocomplete.EXTRA_ADDRESS, address).putExtra(PlaceAutocomplete.EXTRA_LATITUDE, lat)
                .putExtra(PlaceAutocomplete.EXTRA_LONGITUDE, 34.8));
        idle();
    }

    private void addType(Activity a, String type) {
        // Each type is typed into the one field and then added with the plus image; the page later
        // shows the added types joined by a comma and a space, as Yoga, Boxing.
        type(a, R.id.txt_client_workout_type, type);
        tap(a, R.id.img_add_workout_type);
    }

    @Test
    public void myClientsAddWithPhotoThenListsPageSmsAndClientSignsIn() throws Exception {
        // Drawer position 1 opens the client list.
        Activity clients = menu(trainerHome(email("t")), 1);
        tap(clients, R.id.btn_add_new_client);
        Activity add = openNext();
        assertTrue(add instanceof Screen_New_Clients);
        type(add, R.id.txt_client_first_name, "Dana");
        type(add, R.id.txt_client_last_name, "Levi");
        type(add, R.id.txt_client_phone, "0521112233");
        String mail = email("dana");
        type(add, R.id.txt_client_email, mail);
        pickPlace(add, R.id.txt_client_home_address, "Herzl 5, Haifa", 32.8);
        pickPlace(add, R.id.txt_client_work_area, "Carmel Park", 32.7);
        addType(add, "Yoga");
        addType(add, "Boxing");
        type(add, R.id.txt_client_how_did, "Instagram");
        type(add, R.id.txt_client_comments, "Knee injury");
        // the photo: picked from the gallery (a file of this device)
        tap(add, R.id.img_user_profile_pic);
        // Item 1 of the photo chooser is the gallery choice, as the ACTION_PICK check below
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // A real 40 by 40 PNG is written to the app's cache so the screen can read it through a
        // file URI.
        java.io.File photo = new java.io.File(app.getCacheDir(), "dana.png");
        try (FileOutputStream f = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        // The bytes read before handing the file over are the baseline for checking that the
        // screen leaves its source file unchanged.
        byte[] original = Files.readAllBytes(photo.toPath());
        shadowOf(add).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Discards any activity the photo result started, so the next openNext after saving gets
        // the client list.
        drain();
        // the upload gets a compressed copy; the gallery's photo stays as it was
        assertArrayEquals(original, Files.readAllBytes(photo.toPath()));
        assertEquals("The client was added. The password was sent to " + mail + ".", tapForAlert(add, R.id.btn_add_new_client));
        Activity listed = openNext();
        assertTrue(listed instanceof Screen_My_Clients);
        RecyclerView list = listed.findViewById(R.id.list_myclients);
        // The list fills in the background, so the test waits for exactly one row before laying it
        // out.
        waitFor("the client listed", () -> count(list) == 1);
        View r = row(list, 0);
        assertEquals("Dana Levi", ((TextView) r.findViewById(R.id.txt_name)).getText().toString());
        // The stored photo URL lies under the test server's uploads path, so the photo reached the
        // backend as an upload.
        assertTrue(WebService.my_clients_model.get(0).img_profile().startsWith(server.url() + "uploads/"));
        // The chat icon starts an SMS to the phone number typed on the form.
        r.findViewById(R.id.img_chat).performClick();
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:0521112233", sms.getData().toString());
        // Tapping the row body opens the client's page, which must show each field entered on the
        // form.
        r.findViewById(R.id.myclient_block).performClick();
        Activity page = openNext();
        assertTrue(page instanceof Screen_Client_Page);
        assertEquals("Herzl 5, Haifa", ((TextView) page.findViewById(R.id.txt_client_home_address)).getText().toString());
        assertEquals("Carmel Park", ((TextView) page.findViewById(R.id.txt_client_workout_area)).getText().toString());
        assertEquals("Yoga, Boxing", ((TextView) page.findViewById(R.id.txt_client_workout_type)).getText().toString());
        assertEquals("Instagram", ((TextView) page.findViewById(R.id.txt_client_how_did)).getText().toString());
        assertEquals("Knee injury", ((TextView) page.findViewById(R.id.txt_client_comments)).getText().toString());
        // The home address latitude is kept as the text 32.8 that pickPlace sent.
        assertEquals("32.8", WebService.my_clients_model.get(0).home_address_lat());
        // the trainer signs out; the new client signs in with the mailed password
        menu(listed, 9);
        // Clears the activities started by signing out so signIn starts from an empty queue.
        drain();
        // mailedPassword reads the password the backend mailed when the client was created, so
        // this proves that password works at the login screen.
        assertTrue(signIn("Client", mail, mailedPassword(mail)) instanceof Screen_Home);
    }

    @Test
    public void newClientChecksAlertInOrderAndServerRefusalIsShown() throws Exception {
        String taken = email("c");
        Activity clients = menu(trainerHome(email("t")), 1);
        // The clashing client is made at the backend while the list is open, so only the server
        // can refuse the duplicate.
        newClient(trainer, taken, "Old");
        tap(clients, R.id.btn_add_new_client);
        Activity add = openNext();
        // Each empty or bad field raises its own alert, one per save tap, in this order: first
        // name, last name, blank e-mail, then e-mail format.
        assertEquals(string(R.string.str_new_client_first_name_blank_error), tapForAlert(add, R.id.btn_add_new_client));
        type(add, R.id.txt_client_first_name, "Ron");
        assertEquals(string(R.string.str_new_client_last_name_blank_error), tapForAlert(add, R.id.btn_add_new_client));
        type(add, R.id.txt_client_last_name, "Gal");
        assertEquals(string(R.string.str_new_client_email_blank_error), tapForAlert(add, R.id.btn_add_new_client));
        // An address without an @ passes the blank check and fails the format check.
        type(add, R.id.txt_client_email, "ron.example.com");
        assertEquals(string(R.string.str_new_client_email_validation_error), tapForAlert(add, R.id.btn_add_new_client));
        // The workout type checks run on the add image, not on the save button; an empty type
        // alerts first.
        assertEquals(string(R.string.str_new_client_workout_type_blank_error), tapForAlert(add, R.id.img_add_workout_type));
        type(add, R.id.txt_client_workout_type, "Yoga,Run");
        // A comma inside a typed type is refused.
        assertEquals(string(R.string.str_comma_error), tapForAlert(add, R.id.img_add_workout_type));
        type(add, R.id.txt_client_email, taken);
        // This alert text comes from the backend's refusal, after every check on the form passed.
        assertEquals("A client with this e-mail already exists.", tapForAlert(add, R.id.btn_add_new_client));
        // Nothing was started, so the form stays open after the refusal.
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }

    /** A finished workout of the trainer's with this client, as Screen_New_Workout sends it. */
    private void pastWorkout(String clientId) throws Exception {
        // Dated two days ago at 07:00, one-on-one and not repeated, so it lands among the
        // trainer's finished workouts; the group-only fields are empty.
        post("AddWorkout", "uid", trainer.getString("uid"), "token", trainer.getString("login_token"), "title", "Morning run",
                "workout_type", "Run", "date", LocalDate.now().minusDays(2).toString(), "time", "07:00:00", "location", "Park",
                "location_place_id", "", "location_lat", "0.0", "location_lng", "0.0", "is_repeat", "0", "num_weeks", "",
                "work_group_type", "O", "min_people", "", "max_people", "", "deadline", "", "client_ids", clientId,
                "custom_image", "", "workout_image", "");
    }

    /** Opens the payment pager of the first workout with its edit button, laid out as on a phone. */
    private static Dialog paymentPager(RecyclerView workouts) {
        // The edit button on the first row opens the payment pager dialog.
        row(workouts, 0).findViewById(R.id.edit_button).performClick();
        idle();
        Dialog pager = ShadowDialog.getLatestDialog();
        // Lays the screen out again after the click and checks the first row still exists.
        row(workouts, 0);
        // The dialog's window is measured and laid out at the same phone size so the pages inside
        // it are built and their fields can be found by id.
        View page = pager.getWindow().getDecorView();
        page.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 540, 960);
        return pager;
    }

    @Test
    public void trackingPaymentsWorkoutPaymentThenDuesMarkLinkAndDelete() throws Exception {
        // The payment screen keeps its listing in a static field, so it is replaced to start the
        // test without rows left by an earlier one.
        Screen_Tracking_Payments_Payment.tracking_payment_listing = new ModelTrackingPaymentsPaymentList();
        Activity home = trainerHome(email("t"));
        String mail = email("c");
        // newClient returns the client's password, used below to sign in as the client.
        String password = newClient(trainer, mail, "Noa");
        pastWorkout(clientId(mail));
        // Drawer position 3 opens payment tracking on its workouts tab.
        Activity tab = menu(home, 3);
        // The workouts list is taken from the screen class's static field rather than by view id.
        RecyclerView workouts = Screen_Tracking_Payments_Workout2.list_tracking_payments_payment;
        waitFor("the finished workout", () -> count(workouts) == 1);
        Dialog cancelled = paymentPager(workouts);
        ((EditText) cancelled.findViewById(R.id.txt_dialog_payment)).setText("50");
        ((RadioButton) cancelled.findViewById(R.id.dialog_radio_no)).setChecked(true);
        // cancel on the only page closes the dialog and records no payment; the workout stays
        cancelled.findViewById(R.id.btn_cancel_payment).performClick();
        // finishTasks and idle let the work started by cancel end before the backend is checked.
        finishTasks();
        idle();
        assertTrue(!cancelled.isShowing());
        // The due is read at the backend: 0 shows the cancel saved nothing.
        assertEquals("0", clientProfile(mail, password).getString("amount_due"));
        // The workout is still listed, waiting for its payment.
        assertEquals(1, count(workouts));
        Dialog pager = paymentPager(workouts);
        assertEquals("Noa Client", ((TextView) pager.findViewById(R.id.txt_dialog_name)).getText().toString());
        ((EditText) pager.findViewById(R.id.txt_dialog_payment)).setText("50");
        ((RadioButton) pager.findViewById(R.id.dialog_radio_no)).setChecked(true);
        // With no checked and 50 entered, submitting records 50 as owed, as the amount_due check
        // below shows.
        assertEquals("The payment was saved.", alertOf(() -> pager.findViewById(R.id.btn_submit_payment).performClick()));
        assertEquals("50", clientProfile(mail, password).getString("amount_due"));
        // the dues page: 50 owed
        tap(tab, R.id.lbl_payments);
        RecyclerView dues = Screen_Tracking_Payments_Payment.list_tracking_payments_payment;
        // Waits for the row and for its due value of 50 together.
        waitFor("the client's due", () -> count(dues) == 1 && WebService.tracking_payment_model.get(0).due().equals("50"));
        // A touch on the row opens the actions dialog; each of the next three steps touches the
        // row again for a fresh dialog.
        touch(dues, 0);
        Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) pay.findViewById(R.id.txt_mark_amount)).setText("20");
        assertEquals("$20 was marked as paid.", alertOf(() -> pay.findViewById(R.id.lbl_mark).performClick()));
        // Marking 20 of the 50 as paid leaves 50 - 20 = 30, both in the app's model and at the
        // backend.
        waitFor("the due after the payment", () -> count(dues) == 1 && WebService.tracking_payment_model.get(0).due().equals("30"));
        assertEquals("30", clientProfile(mail, password).getString("amount_due"));
        touch(dues, 0);
        Dialog link = ShadowDialog.getLatestDialog();
        assertEquals("The payment link was sent to Noa.", alertOf(() -> link.findViewById(R.id.lbl_send_paypal_link).performClick()));
        // The payment link stored for the client points at the test server's pay path.
        assertTrue(clientProfile(mail, password).getString("payment_link").startsWith(server.url() + "pay/"));
        touch(dues, 0);
        Dialog delete = ShadowDialog.getLatestDialog();
        alertOf(() -> delete.findViewById(R.id.txt_delete_payment).performClick());
        // Deleting the balance removes the row and sets the backend due back to 0.
        waitFor("the balance deleted", () -> count(dues) == 0);
        assertEquals("0", clientProfile(mail, password).getString("amount_due"));
    }
    /** Picks today (the host's clock, as the backend's) in the date dialog that tapping this block opens, and saves it. */
    private static void today(Activity a, int block) {
        tap(a, block);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so LocalDate's month is lowered by one: 14 March becomes
        // updateDate(year, 2, 14).
        LocalDate d = LocalDate.now();
        ((android.widget.DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dialog.findViewById(R.id.btnsavedate).performClick();
        // Idling lets the screen react to the saved date before the caller waits on its list.
        idle();
    }

    @Test
    public void paymentAmountsAboveTheDueOrBlankAlert() throws Exception {
        // Resets the static listing, as in the tracking test.
        Screen_Tracking_Payments_Payment.tracking_payment_listing = new ModelTrackingPaymentsPaymentList();
        Activity home = trainerHome(email("t"));
        String mail = email("c");
        newClient(trainer, mail, "Eli");
        String id = clientId(mail);
        pastWorkout(id);
        // Reads the id of the finished workout, the first of the recent list, so the due can be
        // tied to it.
        String wid = post("GetTrainerWorkoutList", "uid", trainer.getString("uid"), "token", trainer.getString("login_token"))
                .getJSONObject("data").getJSONArray("workout_recent_list").getJSONObject(0).getString("id");
        // Records a due of 40 at the backend directly: one entry for this client and workout,
        // unpaid.
        post("TrackingPaymentTrainer", "uid", trainer.getString("uid"), "token", trainer.getString("login_token"), "payment_data",
                "[{\"client_id\":\"" + id + "\",\"amount\":\"40\",\"paid\":\"0\",\"wid\":\"" + wid + "\"}]");
        Activity tab = menu(home, 3);
        tap(tab, R.id.lbl_payments);
        RecyclerView dues = Screen_Tracking_Payments_Payment.list_tracking_payments_payment;
        waitFor("the client's due", () -> count(dues) == 1);
        touch(dues, 0);
        Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) pay.findViewById(R.id.txt_send_payment)).setText("41");
        // 41 is one above the due of 40, so sending a link for it is refused.
        assertEquals(string(R.string.str_tracking_payment_can_not_enter_more),
                alertOf(() -> pay.findViewById(R.id.lbl_send_paypal_link).performClick()));
        ((EditText) pay.findViewById(R.id.txt_send_payment)).setText("");
        // An empty amount gives the blank alert instead.
        assertEquals(string(R.string.str_pager_payment_blank_error), alertOf(() -> pay.findViewById(R.id.lbl_send_paypal_link).performClick()));
        // The mark field checks its value as it is typed: setting 45 raises the over-the-due alert
        // without any button.
        assertEquals(string(R.string.str_tracking_payment_can_not_enter_more),
                alertOf(() -> ((EditText) pay.findViewById(R.id.txt_mark_amount)).setText("45")));
        assertEquals(string(R.string.str_pager_payment_blank_error), alertOf(() -> pay.findViewById(R.id.lbl_mark).performClick()));
        // After all the refusals the due is still 40.
        assertEquals("40", WebService.tracking_payment_model.get(0).due());
    }

    @Test
    public void messagesSentToClientShowInTrainerListsFiltersAndClientList() throws Exception {
        Activity home = trainerHome(email("t"));
        String ann = email("ann"), ben = email("ben");
        // Ann gets no message; Ben gets one dated three days ago at 09:00, sent straight to the
        // backend.
        newClient(trainer, ann, "Ann");
        String benPassword = newClient(trainer, ben, "Ben");
        post("SendMessageToClient", "uid", trainer.getString("uid"), "token", trainer.getString("login_token"), "client_id",
                clientId(ben), "message", "Old news", "datetime", LocalDate.now().minusDays(3) + " 09:00:00");
        Activity messages = menu(home, 4);
        RecyclerView list = messages.findViewById(R.id.list_message);
        // Waits for the one message and for both clients of the filter list.
        waitFor("the message listed", () -> count(list) == 1 && WebService.client_model.size() == 2);
        // Touching the message opens the conversation with that client.
        touch(list, 0);
        Activity conversation = openNext();
        assertTrue(conversation instanceof Screen_My_Message_Client);
        RecyclerView talk = conversation.findViewById(R.id.list_message);
        waitFor("the conversation", () -> count(talk) == 1);
        tap(conversation, R.id.btn_send_message_to_client);
        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.txt_message)).setText("See you at 7");
        // The new message is sent through the conversation's own dialog.
        assertEquals("The message was sent.", alertOf(() -> send.findViewById(R.id.btn_send_message).performClick()));
        waitFor("the new message in the conversation", () -> count(talk) == 2);
        // the trainer's list, from today to today: only the new one
        today(messages, R.id.from_date_block);
        // From today alone keeps only today's message and drops the one three days old.
        waitFor("the list from today", () -> count(list) == 1 && WebService.my_messages_model.get(0).message().equals("See you at 7"));
        today(messages, R.id.to_date_block);
        // Setting the end date to today keeps the same single message.
        waitFor("the list to today", () -> count(list) == 1 && WebService.my_messages_model.get(0).message().equals("See you at 7"));
        // by client: Ann has none
        tap(messages, R.id.txt_search_by_client);
        android.view.ViewGroup clients = (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.add_client_block);
        // The filter dialog's rows are tagged item_client plus the client id, so Ann's row is
        // found by her id.
        clients.findViewWithTag("item_client" + clientId(ann)).performClick();
        // Ann has no messages, so the model empties and the no-record label shows.
        waitFor("Ann's empty list", () -> WebService.my_messages_model.isEmpty()
                && messages.findViewById(R.id.client_message_lbl_norecord_found).getVisibility() == View.VISIBLE);
        // Ben's side is read at the backend under his own sign-in.
        JSONObject b = clientProfile(ben, benPassword);
        JSONArray got = post("GetMyMessagesClient", "uid", b.getString("uid"), "token", b.getString("login_token"))
                .getJSONObject("data").getJSONArray("msg_list");
        // Ben sees both messages, the newest first.
        assertEquals("See you at 7", got.getJSONObject(0).getString("msg"));
        assertEquals(2, got.length());
    }

    @Test
    public void messageChecksBlankTextAndFilterDates() throws Exception {
        Activity home = trainerHome(email("t"));
        newClient(trainer, email("c"), "Cy");
        Activity messages = menu(home, 4);
        // Waits for the client list so the checks below run with clients loaded.
        waitFor("the clients for the filter", () -> WebService.client_model.size() == 1);
        // Searching by client with none chosen alerts.
        assertEquals(string(R.string.str_message_client_name_blank_error), tapForAlert(messages, R.id.img_client_search));
        // Searching by date needs a from date first, then a to date.
        assertEquals(string(R.string.str_message_from_date_blank_error), tapForAlert(messages, R.id.img_date_search));
        today(messages, R.id.from_date_block);
        assertEquals(string(R.string.str_message_to_date_blank_error), tapForAlert(messages, R.id.img_date_search));
        // Drawer position 1, reached from the messages screen, opens the client list.
        Activity clients = menu(messages, 1);
        RecyclerView list = clients.findViewById(R.id.list_myclients);
        waitFor("the client listed", () -> count(list) == 1);
        // The row's notification icon opens the send-message dialog, and sending it empty alerts.
        row(list, 0).findViewById(R.id.img_notification).performClick();
        Dialog send = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.str_dialog_send_message_client_message_blank_error),
                alertOf(() -> send.findViewById(R.id.btn_send_message).performClick()));
    }

    @Test
    public void myProfileShowsTheSignedInTrainer() throws Exception {
        String mail = email("t");
        // Drawer position 7 opens the trainer's profile.
        Activity profile = menu(trainerHome(mail), 7);
        assertTrue(profile instanceof Screen_Trainer_My_Profile);
        // Expects the details of the account newTrainer made, with the PayPal e-mail shown as pay-
        // plus the sign-in e-mail.
        assertEquals("Tom Trainer", ((TextView) profile.findViewById(R.id.txt_user_name)).getText().toString());
        assertEquals(mail, ((TextView) profile.findViewById(R.id.txt_user_email)).getText().toString());
        assertEquals("0501234567", ((TextView) profile.findViewById(R.id.txt_user_phone)).getText().toString());
        assertEquals("Coach", ((TextView) profile.findViewById(R.id.txt_user_about)).getText().toString());
        assertEquals("Yoga, Boxing", ((TextView) profile.findViewById(R.id.txt_user_specialisation)).getText().toString());
        assertEquals("pay-" + mail, ((TextView) profile.findViewById(R.id.txt_user_paypal_email)).getText().toString());
    }

    @Test
    public void subscriptionPlansBuyNothingAndTrialStays() throws Exception {
        Activity home = trainerHome(email("t"));
        ListView drawer = home.findViewById(R.id.left_drawer);
        // The drawer header is adapter index 0, ahead of the menu rows.
        View header = drawer.getAdapter().getView(0, null, drawer);
        // A new trainer's header shows 21 days left between the two text parts.
        assertEquals(string(R.string.menu_activate_1) + "21 " + string(R.string.menu_activate_2),
                ((TextView) header.findViewById(R.id.txt_activation_left_days)).getText().toString());
        // Tapping the days opens the in-app purchase screen, which shows the plans dialog.
        header.findViewById(R.id.activation_days_layout).performClick();
        Activity inApp = openNext();
        assertTrue(inApp instanceof InAppActivity);
        Dialog plans = ShadowDialog.getLatestDialog();
        // Both plans are tried in turn with the same steps.
        for (int plan : new int[]{R.id.radio_with_fb, R.id.radio_without_fb}) {
            ((RadioButton) plans.findViewById(plan)).setChecked(true);
            plans.findViewById(R.id.btn_join_now).performClick();
            idle();
            // Each join attempt ends in this billing error toast.
            assertEquals("onBillingError: 3", ShadowToast.getTextOfLatestToast());
            // Clears toasts so the second plan's check sees only its own.
            ShadowToast.reset();
        }
        // The plans dialog stays open and no other screen is started.
        assertTrue(plans.isShowing());
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
        // The backend's subscription status reads 2 after both attempts.
        assertEquals("2", post("GetSubscribeDetail", "uid", trainer.getString("uid"), "token", trainer.getString("login_token"))
                .getJSONObject("data").getJSONObject("subscription").getString("subscription_status"));
    }
}
