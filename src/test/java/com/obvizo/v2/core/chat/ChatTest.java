/*
 * Drives one-to-one chat through the app's screens, while the other member acts only through
 * direct backend calls made with his own auth token. The first test logs a new user in and walks
 * from Members to a profile to the conversation, then sends a message. It closes the conversation,
 * posts the other member's answer, and reopens it from the profile to find both. The second test
 * posts the other member's message before the new user opens Messages, then checks the list entry,
 * its new-message icon and the conversation it opens. Texts come from backend replies, so screens
 * are polled with waitFor rather than asserted at once.
 */
package com.obvizo.v2.core.chat;

import static com.obvizo.v2.AppRunner.waitFor;
import static com.obvizo.v2.core.users.UsersTestSupport.createAccount;
import static com.obvizo.v2.core.users.UsersTestSupport.enc;
import static com.obvizo.v2.core.users.UsersTestSupport.logInFromProfile;
import static com.obvizo.v2.core.users.UsersTestSupport.openSection;
import static com.obvizo.v2.core.users.UsersTestSupport.post;
import static com.obvizo.v2.core.users.UsersTestSupport.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.users.data.GBAppUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * One-to-one chat: a message sent from a member's public profile, kept by the backend, and the
 * member's answer, each in its bubble; the Messages section lists the conversations.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void messageSentFromAPublicProfileShowsInTheConversation() throws Exception {
        // The account must exist on the backend before the login through the profile screen.
        createAccount("jade@example.com", "jade-secret", "Jade Morel");
        logInFromProfile("jade@example.com", "jade-secret");
        Activity members = openSection("Members");
        // The members list loads from the backend, so the click waits until the name is shown.
        waitFor("the members", () -> AppRunner.texts(members).contains("Bruno Petit"));
        Activity profile = AppRunner.clickText(members, "Bruno Petit");
        Activity conversation = AppRunner.clickText(profile, "Send a message");
        type(conversation, R.id.message_edittext, "Hello Bruno, see you at the choir?");
        conversation.findViewById(R.id.send_message_button).performClick();
        waitFor("the message in the conversation", () -> AppRunner.texts(conversation).contains("Hello Bruno, see you at the choir?"));

        // The backend kept it: opened again, the conversation shows it, and Bruno's answer from
        // his phone.
        conversation.finish();
        // Logs the other member in directly: the credentials are "bruno:" plus the RSA-encrypted
        // password, passed through enc. The token is read from item.value of the JSON reply.
        String brunoToken = new ObjectMapper().readTree(post("/authToken/1/", "credentials="
                + enc("bruno:" + CryptoHelper.encryptRSA("bruno-secret")))).path("item").path("value").asText();
        // The path ends with the logged-in user's id, taken from GBAppUser, so the answer is
        // addressed to the app's own user.
        post("/oneToOne/1/2602/" + GBAppUser.instance().getUserId() + "/", "message=" + enc("Yes, at seven!"), brunoToken);
        // The profile is still open beneath the finished conversation. Reopening from it means
        // both texts have to come back from the backend.
        Activity again = AppRunner.clickText(profile, "Send a message");
        waitFor("the kept message and the answer", () -> AppRunner.texts(again).containsAll(
                List.of("Hello Bruno, see you at the choir?", "Yes, at seven!")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void messagesListShowsANewMessageAndOpensItsConversation() throws Exception {
        // createAccount returns JSON; its user.userId is the id the other member's message is
        // addressed to.
        String lena = new JSONObject(createAccount("lena@example.com", "lena-secret", "Lena Roux")).getJSONObject("user").getString("userId");
        logInFromProfile("lena@example.com", "lena-secret");
        // Bruno writes to her from his own device.
        String token = new JSONObject(post("/authToken/1/", "credentials=" + enc("bruno:" + CryptoHelper.encryptRSA("bruno-secret")), null))
                .getJSONObject("item").getString("value");
        post("/oneToOne/1/2602/" + lena + "/", "message=" + enc("Rehearsal moves to Thursday."), token);

        // The message is posted before Messages opens, so the list must show it from its first
        // load.
        Activity messages = openSection("Messages");
        waitFor("the conversation", () -> AppRunner.texts(messages).containsAll(List.of("Bruno Petit", "Rehearsal moves to Thursday.")));
        AppRunner.screenshot(messages, "messages");
        // The new-message icon is checked before the conversation has been opened.
        assertEquals(View.VISIBLE, messages.findViewById(R.id.new_message_icon).getVisibility());

        Activity conversation = AppRunner.clickText(messages, "Bruno Petit");
        waitFor("the message in the conversation", () -> AppRunner.texts(conversation).contains("Rehearsal moves to Thursday."));
    }
}
