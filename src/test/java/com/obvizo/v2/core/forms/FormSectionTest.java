package com.obvizo.v2.core.forms;

import static com.obvizo.v2.AppRunner.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
        int before = FormsApi.answers("11").size();

        type(form, "Name *", "Ann Lee");
        type(form, "E-mail *", "ann@example.com");
        type(form, "Message", "Hello \"there\", see C:\\temp");
        AppRunner.clickText(form, "Send");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Send your message?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> FormsApi.answers("11").size() > before);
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
        List<String> texts = AppRunner.texts(form);
        assertTrue(texts.toString(), texts.contains("This field is required"));
        assertTrue(texts.toString(), texts.contains("Please enter a valid email address"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A malformed address is refused even with the other required field filled.
        type(form, "Name *", "Ann Lee");
        type(form, "E-mail *", "ann@example");
        AppRunner.clickText(form, "Send");
        texts = AppRunner.texts(form);
        assertTrue(texts.toString(), texts.contains("Please enter a valid email address"));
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
        assertEquals(before, FormsApi.answers("11").size());
        assertEquals("Ann Lee", field(form, "Name *").getText().toString());
    }

    @Test
    public void phoneNumberAndAddressFieldsAreCheckedAndSent() throws Exception {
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
        type(form, "Guests", "3,5");
        addressLine(form, R.id.form_field_address_line1, "1 Main Street");
        AppRunner.clickText(form, "Send");
        assertTrue(AppRunner.texts(form).toString(), AppRunner.texts(form).contains("This field is required"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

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

    private static void addressLine(Activity activity, int id, String text) {
        EditText line = ((GBUITextField) activity.findViewById(id)).getSimpleEditText();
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
        if (field == null) throw new AssertionError("No field titled " + title + " in " + AppRunner.texts(activity));
        return field.getSimpleEditText();
    }

    private static GBUITextField findField(View view, String title) {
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
