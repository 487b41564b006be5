package com.obvizo.v2.core.chat;

import static com.obvizo.v2.AppRunner.waitFor;
import static com.obvizo.v2.core.users.UsersTestSupport.createAccount;
import static com.obvizo.v2.core.users.UsersTestSupport.enc;
import static com.obvizo.v2.core.users.UsersTestSupport.logInFromProfile;
import static com.obvizo.v2.core.users.UsersTestSupport.openSection;
import static com.obvizo.v2.core.users.UsersTestSupport.post;
import static com.obvizo.v2.core.users.UsersTestSupport.type;

import android.app.Activity;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.users.data.GBAppUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * One-to-one chat: a message sent from a member's public profile, kept by the backend, and the
 * member's answer, each in its bubble.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void messageSentFromAPublicProfileShowsInTheConversation() throws Exception {
        createAccount("jade@example.com", "jade-secret", "Jade Morel");
        logInFromProfile("jade@example.com", "jade-secret");
        Activity members = openSection("Members");
        waitFor("the members", () -> AppRunner.texts(members).contains("Bruno Petit"));
        Activity profile = AppRunner.clickText(members, "Bruno Petit");
        Activity conversation = AppRunner.clickText(profile, "Send a message");
        type(conversation, R.id.message_edittext, "Hello Bruno, see you at the choir?");
        conversation.findViewById(R.id.send_message_button).performClick();
        waitFor("the message in the conversation", () -> AppRunner.texts(conversation).contains("Hello Bruno, see you at the choir?"));

        // The backend kept it: opened again, the conversation shows it, and Bruno's answer from
        // his phone.
        conversation.finish();
        String brunoToken = new ObjectMapper().readTree(post("/authToken/1/", "credentials="
                + enc("bruno:" + CryptoHelper.encryptRSA("bruno-secret")))).path("item").path("value").asText();
        post("/oneToOne/1/2602/" + GBAppUser.instance().getUserId() + "/", "message=" + enc("Yes, at seven!"), brunoToken);
        Activity again = AppRunner.clickText(profile, "Send a message");
        waitFor("the kept message and the answer", () -> AppRunner.texts(again).containsAll(
                List.of("Hello Bruno, see you at the choir?", "Yes, at seven!")));
    }
}
