/*
 * Drives the Form section through its UI under Robolectric and checks what the FormsApi backend
 * received for section "11". Each test opens the section through More then Form, either with the
 * launcher's default settings or with settings rewritten to declare its own fields. It then fills
 * the controls, presses Send, answers the confirmation and reads the stored answer. The helpers
 * find a field by its GBUITextField title anywhere in the view tree, type into its EditText,
 * scroll the list to bring an item on screen and drive the material date picker. Each test counts
 * the stored answers before acting and reads the new one at that index, so answers left by other
 * tests do not matter.
 */
package com.obvizo.v2.core.forms;

import static com.obvizo.v2.AppRunner.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.gbuikit.components.textfield.GBUITextField;
import com.obvizo.stubs.backend.FormsApi;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The Form section (11): its fields come from the section's "fieldsOrder" and "fields"; Send
 * checks them, asks for confirmation and posts the answers to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class FormSectionTest {

    @Test
    public void filledFormIsSentAfterConfirmation() throws Exception {
        Activity form = openForm();
        // This count is both the index the new answer will have and the threshold that waitFor
        // watches below.
        int before = FormsApi.answers("11").size();

        type(form, "Name *", "Ann Lee");
        type(form, "E-mail *", "ann@example.com");
        // The quotes and the backslash check that the value survives the JSON encoding unchanged.
        type(form, "Message", "Hello \"there\", see C:\\temp");
        AppRunner.clickText(form, "Send");
        // Send only opens a confirmation here; the shadow returns the newest AlertDialog that was
        // shown.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Send your message?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The post reaches the backend asynchronously, so the test polls until one more answer is
        // stored instead of asserting at once.
        waitFor(() -> FormsApi.answers("11").size() > before);
        // This lets the app finish reacting to the reply, after which the toast and the emptied
        // field are expected.
        AppRunner.follow(form, 1000);

        // The answers reach the backend as one JSON object keyed by field id, quotes and
        // backslashes intact.
        FormsApi.Answer answer = FormsApi.answers("11").get(before);
        assertEquals("Ann Lee", answer.fields.get("name").asText());
        assertEquals("ann@example.com", answer.fields.get("mail").asText());
        assertEquals("Hello \"there\", see C:\\temp", answer.fields.get("message").asText());
        assertEquals("Thank you!", ShadowToast.getTextOfLatestToast());
        // A sent form is emptied.
        assertEquals("", field(form, "Name *").getText().toString());
    }

    @Test
    public void fieldsInErrorStopTheSending() throws Exception {
        Activity form = openForm();
        int before = FormsApi.answers("11").size();

        // Empty required fields: each one says why, and nothing is asked or sent.
        AppRunner.clickText(form, "Send");
        // These are the activity's visible texts, so the error messages shown under the fields
        // appear among them.
        List<String> texts = AppRunner.texts(form);
        assertTrue(texts.toString(), texts.contains("This field is required"));
        assertTrue(texts.toString(), texts.contains("Please enter a valid email address"));
        // Robolectric resets the latest dialog between tests, so null here means no confirmation
        // was opened by this Send.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A malformed address is refused even with the other required field filled.
        type(form, "Name *", "Ann Lee");
        type(form, "E-mail *", "ann@example");
        AppRunner.clickText(form, "Send");
        texts = AppRunner.texts(form);
        assertTrue(texts.toString(), texts.contains("Please enter a valid email address"));
        // Once the name is filled, its required-field error must be gone and only the address
        // error may remain.
        assertTrue(texts.toString(), !texts.contains("This field is required"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With a good address the optional message may stay empty; declining the confirmation
        // sends nothing.
        type(form, "E-mail *", "ann@example.com");
        AppRunner.clickText(form, "Send");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRunner.follow(form, 1000);
        // Declining keeps the count and what was typed, unlike the sent form in the first test,
        // which is emptied.
        assertEquals(before, FormsApi.answers("11").size());
        assertEquals("Ann Lee", field(form, "Name *").getText().toString());
    }

    /** On a device west of UTC the picked day is the day sent. */
    @Test
    public void pickedDayIsSentWestOfUtc() throws Exception {
        // The default zone is saved so the finally block can restore it; otherwise New York time
        // would leak into later tests in the same JVM.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // New York is behind UTC, so a UTC-midnight value read in local time falls on the previous
        // evening.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
        try {
            // The settings are rewritten so that section 11 holds a single required date field
            // titled "Day", which shows as "Day *".
            Activity root = AppRunner.startWithSettings(settings -> {
                ObjectNode section = (ObjectNode) settings.path("gbsettings").path("sections").path("11");
                section.putArray("fields").addObject().put("id", "day").put("fieldType", "date").put("title", "Day").put("required", true);
                section.putArray("fieldsOrder").add("day");
            });
            Activity form = AppRunner.clickText(AppRunner.clickText(root, "More"), "Form");
            int before = FormsApi.answers("11").size();

            long picked = pickTheMonthsFirstDay(form, "Day *");

            AppRunner.clickText(form, "Send");
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // This waitFor variant takes a label that names what was awaited if it times out.
            waitFor("the answers", () -> FormsApi.answers("11").size() > before);
            AppRunner.follow(form, 1000);

            // The first of a month at UTC midnight is still the last day of the previous month in
            // New York, so this assertion requires the day actually picked to be sent.
            assertEquals(utcDay(picked), FormsApi.answers("11").get(before).fields.get("day").asText());
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void phoneNumberAndAddressFieldsAreCheckedAndSent() throws Exception {
        // There are three fields: an optional phone, an optional number and a required address.
        Activity root = AppRunner.startWithSettings(settings -> {
            ObjectNode section = (ObjectNode) settings.path("gbsettings").path("sections").path("11");
            ArrayNode fields = section.putArray("fields");
            fields.addObject().put("id", "phone").put("fieldType", "phone").put("title", "Phone");
            fields.addObject().put("id", "guests").put("fieldType", "number").put("title", "Guests");
            fields.addObject().put("id", "home").put("fieldType", "address").put("title", "Address").put("required", true);
            section.putArray("fieldsOrder").add("phone").add("guests").add("home");
        });
        Activity form = AppRunner.clickText(AppRunner.clickText(root, "More"), "Form");
        int before = FormsApi.answers("11").size();

        // Letters in a phone number, an address without its city: nothing is asked or sent.
        type(form, "Phone", "call me");
        // The comma is a decimal separator; the answer is later expected as "3.5".
        type(form, "Guests", "3,5");
        // Only the first address line is filled, so the address lacks its city and reports the
        // required error.
        addressLine(form, R.id.form_field_address_line1, "1 Main Street");
        AppRunner.clickText(form, "Send");
        assertTrue(AppRunner.texts(form).toString(), AppRunner.texts(form).contains("This field is required"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The phone is corrected and the city is added; the guests value is left as typed.
        type(form, "Phone", "+1 555 0100");
        addressLine(form, R.id.form_field_address_city, "Springfield");
        AppRunner.clickText(form, "Send");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> FormsApi.answers("11").size() > before);

        // The number goes with a dot; the address as one object, the country the phone's.
        FormsApi.Answer answer = FormsApi.answers("11").get(before);
        assertEquals("+1 555 0100", answer.fields.get("phone").asText());
        assertEquals("3.5", answer.fields.get("guests").asText());
        assertEquals("1 Main Street", answer.fields.get("home").get("address").asText());
        assertEquals("Springfield", answer.fields.get("home").get("city").asText());
        assertEquals("US", answer.fields.get("home").get("country").asText());
    }

    @Test
    public void choiceAndPickerFieldsAreRequiredThenSent() throws Exception {
        // The settings declare five required fields, one of each picker or choice kind, in this
        // order.
        Activity root = AppRunner.startWithSettings(settings -> {
            ObjectNode section = (ObjectNode) settings.path("gbsettings").path("sections").path("11");
            ArrayNode fields = section.putArray("fields");
            fields.addObject().put("id", "day").put("fieldType", "date").put("title", "Day").put("required", true);
            fields.addObject().put("id", "hour").put("fieldType", "time").put("title", "Hour").put("required", true);
            ObjectNode size = fields.addObject().put("id", "size").put("fieldType", "dropdown").put("title", "Size").put("required", true);
            size.putArray("choices").add("Small").add("Large");
            ObjectNode color = fields.addObject().put("id", "color").put("fieldType", "radio").put("title", "Color").put("required", true);
            color.putArray("choices").add("Red").add("Blue");
            ObjectNode extras = fields.addObject().put("id", "extras").put("fieldType", "checkboxes").put("title", "Extras").put("required", true);
            extras.putArray("choices").add("Milk").add("Sugar");
            section.putArray("fieldsOrder").add("day").add("hour").add("size").add("color").add("extras");
        });
        Activity form = AppRunner.clickText(AppRunner.clickText(root, "More"), "Form");
        int before = FormsApi.answers("11").size();

        // All empty: the date, time and dropdown fields say why, and nothing is asked or sent.
        show(form, "Send");
        AppRunner.clickText(form, "Send");
        List<String> texts = AppRunner.texts(form);
        // The message is counted exactly, so the radio and checkbox fields must not show this text
        // at this point.
        assertEquals(texts.toString(), 3, java.util.Collections.frequency(texts, "This field is required"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Date: the calendar opens on this month; its first day is picked and confirmed.
        show(form, "Day *");
        long picked = pickTheMonthsFirstDay(form, "Day *");

        // Time: the dialog opens on the current time, which is confirmed.
        show(form, "Hour *");
        // The field's overlay view, rather than its edit text, takes the click that opens the
        // picker.
        fieldView(form, "Hour *").getOverlayView().performClick();
        AppRunner.idle();
        android.app.Dialog timeDialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.obvizo.gbuikit.components.pickers.GBUITimePicker picker = timeDialog.findViewById(R.id.time_picker);
        // The expected value is built from the picker's own time without zero padding (9 and 5
        // give "9:5"), so the app must send that same form.
        String time = picker.getSelectedTime().getHours() + ":" + picker.getSelectedTime().getMinutes();
        timeDialog.findViewById(R.id.timepicker_confirm_button).performClick();
        AppRunner.idle();

        // Dropdown: its list opens in a popup, where "Large" is clicked.
        show(form, "Size *");
        fieldView(form, "Size *").getOverlayView().performClick();
        AppRunner.idle();
        // The dropdown's list lives in a PopupWindow outside the activity's tree; the
        // application's shadow returns the latest one.
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is measured and laid out here so that its rows have sizes before
        // they are searched and clicked.
        layout(popup);
        // The matching text view may not take clicks itself, so the click goes to its nearest
        // clickable ancestor, such as the row.
        clickable(findText(popup, "Large")).performClick();
        AppRunner.idle();

        // The radio and the checkboxes, still empty, keep the form from being sent (the latest
        // dialog is still the time picker), and so does the checkboxes alone once a colour is picked.
        show(form, "Send");
        AppRunner.clickText(form, "Send");
        // The time picker dialog counts as the latest AlertDialog, so a new confirmation would
        // replace it and fail this identity check.
        assertSame(timeDialog, ShadowAlertDialog.getLatestAlertDialog());
        show(form, "Blue");
        AppRunner.clickText(form, "Blue");
        show(form, "Send");
        AppRunner.clickText(form, "Send");
        assertSame(timeDialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(before, FormsApi.answers("11").size());
        show(form, "Sugar");
        AppRunner.clickText(form, "Sugar");
        show(form, "Send");
        AppRunner.clickText(form, "Send");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> FormsApi.answers("11").size() > before);

        // Each control reports its value: the day as year-month-day, the time as hour:minute, the
        // choices by their labels, the checkboxes as a list.
        FormsApi.Answer answer = FormsApi.answers("11").get(before);
        assertEquals(utcDay(picked), answer.fields.get("day").asText());
        assertEquals(time, answer.fields.get("hour").asText());
        assertEquals("Large", answer.fields.get("size").asText());
        assertEquals("Blue", answer.fields.get("color").asText());
        // The checkboxes are sent as a JSON array of the ticked labels; an ArrayNode's toString
        // gives that JSON text.
        assertEquals("[\"Sugar\"]", answer.fields.get("extras").toString());
    }

    /** Opens the date field's calendar, picks the month's first day and confirms; returns the pick. */
    private static long pickTheMonthsFirstDay(Activity form, String title) {
        // The overlay click opens the calendar, and idling lets it show before it is looked up.
        fieldView(form, title).getOverlayView().performClick();
        AppRunner.idle();
        // The picker is a DialogFragment found by the tag it was shown with, so the form has to be
        // an AppCompatActivity.
        androidx.fragment.app.DialogFragment calendar = (androidx.fragment.app.DialogFragment)
                ((androidx.appcompat.app.AppCompatActivity) form).getSupportFragmentManager().findFragmentByTag("Material Date Picker");
        View calendarView = calendar.getDialog().getWindow().getDecorView();
        // The month grid creates its day cells only once laid out, which getChildAt below relies
        // on.
        layout(calendarView);
        android.widget.GridView month = calendarView.findViewById(com.google.android.material.R.id.month_grid);
        // Cells before the month's first weekday hold null; if three blank cells lead the grid,
        // first ends at 3, the first day's cell.
        int first = 0;
        while (month.getAdapter().getItem(first) == null) first++;
        // The item is the day in milliseconds at UTC midnight, which is what utcDay expects.
        long picked = (Long) month.getAdapter().getItem(first);
        month.performItemClick(month.getChildAt(first), first, month.getAdapter().getItemId(first));
        AppRunner.idle();
        // The selection reaches the form only after the confirm button is pressed.
        calendarView.findViewById(com.google.android.material.R.id.confirm_button).performClick();
        AppRunner.idle();
        return picked;
    }

    /** The picked day (UTC midnight) as the form sends it: year-month-day. */
    private static String utcDay(long picked) {
        // The day is read in UTC so the test's own zone does not shift it. The month is zero-based
        // and the parts are not zero-padded, so month 2 and day 5 give "year-3-5".
        java.util.Calendar day = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        day.setTimeInMillis(picked);
        return day.get(java.util.Calendar.YEAR) + "-" + (day.get(java.util.Calendar.MONTH) + 1) + "-"
                + day.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Scrolls the form's list until a view shows the text. */
    private static void show(Activity activity, String text) {
        // The first RecyclerView in the window is taken as the form's list.
        androidx.recyclerview.widget.RecyclerView list =
                AppRunner.find(activity.getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class);
        // At most 20 scrolls of 200 pixels, 4000 in all, stopping as soon as a shown view carries
        // the text.
        for (int i = 0; i < 20 && findText(activity.getWindow().getDecorView(), text) == null; i++) {
            list.scrollBy(0, 200);
            AppRunner.findByText(activity, text);
            AppRunner.idle();
        }
        // On failure the message lists the visible texts so that the missing item can be told
        // apart from a wrong title.
        if (AppRunner.findByText(activity, text) == null) throw new AssertionError("No " + text + " in " + AppRunner.texts(activity));
    }

    private static GBUITextField fieldView(Activity activity, String title) {
        // Returns null when no field has that title; the callers here click it directly.
        return findField(activity.getWindow().getDecorView(), title);
    }

    private static void layout(View view) {
        // The view is measured at exactly 1080 wide with a height of up to 1920, then laid out at
        // the measured height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    private static View clickable(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        return view;
    }

    private static View findText(View view, String text) {
        // Only shown text views match, so hidden views with the same text are skipped; the search
        // is depth-first and the first match in child order wins.
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())
                && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void addressLine(Activity activity, int id, String text) {
        // Address lines are looked up by view id, not by title, and the edit text inside each
        // GBUITextField is filled.
        EditText line = ((GBUITextField) activity.findViewById(id)).getSimpleEditText();
        // Focus comes before the text, as with a user's typing, and idling then lets the app react
        // to the change.
        line.requestFocus();
        line.setText(text);
        AppRunner.idle();
    }

    static Activity openForm() throws Exception {
        Activity root = AppRunner.startFromLauncher();
        Activity more = AppRunner.clickText(root, "More");
        return AppRunner.clickText(more, "Form");
    }

    static void type(Activity activity, String title, String text) {
        EditText editText = field(activity, title);
        editText.requestFocus();
        editText.setText(text);
        AppRunner.idle();
    }

    static EditText field(Activity activity, String title) {
        GBUITextField field = findField(activity.getWindow().getDecorView(), title);
        // Failing here with the visible texts is clearer than a null dereference in the caller.
        if (field == null) throw new AssertionError("No field titled " + title + " in " + AppRunner.texts(activity));
        return field.getSimpleEditText();
    }

    private static GBUITextField findField(View view, String title) {
        // Titles match exactly, including the " *" that required fields show: the settings title
        // "Day" with required true is found as "Day *".
        if (view instanceof GBUITextField && title.equals(((GBUITextField) view).getTitle())) {
            return (GBUITextField) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GBUITextField found = findField(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

}
