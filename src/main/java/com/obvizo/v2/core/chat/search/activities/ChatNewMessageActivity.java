/*
 * Lets the user pick a chat recipient and write a first message to them. onCreate reads the
 * section id and an optional user list from the intent, drops blocked users, styles the views and
 * starts in picking mode through cancelUser. Typing in the search field runs server searches one
 * at a time, and tapping a user switches to compose mode, where chooseUser loads that
 * conversation. Sending hands the text and recipient to ChatDetailActivity and closes this screen.
 * API failures with no chat token trigger token generation, at most three tries until a success
 * resets the counter.
 */
package com.obvizo.v2.core.chat.search.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.v2.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.data.GBChatApiRequestUtils;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.chat.detail.adapters.ChatDetailAdapter;
import com.obvizo.v2.core.chat.search.adapters.MessagesUsersListAdapter;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatNewMessageActivity extends GBNavbarActivity
                                    implements GBChatApiManager.GBChatApiSimpleListener, GBChatApiManager.GBChatOne2OneApiListener, GBChatApiManager.GBChatSearchApiListener {

    /**
     * Search field shown only in picking mode; it is hidden while a recipient is chosen.
     */
    private GBTextField searchText;
    private View postBar;
    private ListView usersListView;
    private MessagesUsersListAdapter adapter ;

    private ChatDetailAdapter message_adapter;
    /**
     * Holds GBUserChat items; it is replaced by each search result and fed to the adapter.
     */
    ArrayList usersList=new ArrayList();
    /**
     * List from the intent, restored when the search field is emptied. remove_blocked returns its
     * own argument, so after onCreate this is the same instance as usersList until a search
     * replaces usersList.
     */
    ArrayList originalUsersList=new ArrayList();


    /**
     * Null in picking mode; chooseUser sets it and cancelUser clears it.
     */
    private GBUserChat user_tosend=null;

    /**
     * pendingTextSearch holds the latest typed keyword not yet sent, and currentTextSearched is
     * non-empty only while a search request is in flight, so at most one search runs at a time.
     */
    String pendingTextSearch = "";
    String currentTextSearched = "";

    private LinearLayout chose_user_layout;
    private ListView messagesListView;
    private GBTextField chatText;
    private TextView nameHolder;
    private String msg_txt;
    private TextView buttonSend;
    private String firstPage;
    /**
     * Counts token generation attempts; getNewToken stops at 3 and onRequestSuccess() resets it to
     * 0.
     */
    private int number_tries=0;
    /**
     * Passed to getOneToOneMessageAsync and replaced by whatever the adapter returns after each
     * load.
     */
    private List messages= new ArrayList();
    /**
     * Compared against GBUserChat.getUserId() in remove_blocked.
     */
    private List blocked_users=new ArrayList();
    


    /**
     * When users is null the extra is omitted. The slide animation is applied only when the
     * context is an Activity, since overridePendingTransition belongs to Activity.
     */
    public static void startActivity(Context context, String sectionId74, ArrayList users) {
        Intent intent = new Intent(context, ChatNewMessageActivity.class);
        intent.putExtra("sectionId", sectionId74);
        if(users!=null)
            intent.putParcelableArrayListExtra("user_list", users);

        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
        }
    }

    /**
     * Plays the reverse of the lateral animation used in startActivity; sendChatMessage calls
     * super.finish() and so skips this animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    /**
     * Always collapsed; onCreate pads the content by the collapsed navbar height to match.
     */
    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }


    /**
     * Starts from the section's name field settings and, for the default, complete, disabled and
     * focus states alike, makes the background and border transparent and turns off image,
     * gradient and shadow, then sets a sharp shape and small size.
     */
    private GBSettingsField getSearchFieldSettings() {
        GBSettingsField temp = Settings.getGbsettingsSectionsDetailNameField(mSectionId);
        temp.getBackground().setColor(Color.TRANSPARENT);
        temp.getBackground().setImage(new GBSettingsImage());
        temp.getBackground().getGradient().setEnabled(false);
        temp.getBorder().setColor(Color.TRANSPARENT);
        temp.getShadow().setEnabled(false);
        temp.getComplete().getBackground().setColor(Color.TRANSPARENT);
        temp.getComplete().getBackground().setImage(new GBSettingsImage());
        temp.getComplete().getBackground().getGradient().setEnabled(false);
        temp.getComplete().getBorder().setColor(Color.TRANSPARENT);
        temp.getComplete().getShadow().setEnabled(false);
        temp.getDisabled().getBackground().setColor(Color.TRANSPARENT);
        temp.getDisabled().getBackground().setImage(new GBSettingsImage());
        temp.getDisabled().getBackground().getGradient().setEnabled(false);
        temp.getDisabled().getBorder().setColor(Color.TRANSPARENT);
        temp.getDisabled().getShadow().setEnabled(false);
        temp.getFocus().getBackground().setColor(Color.TRANSPARENT);
        temp.getFocus().getBackground().setImage(new GBSettingsImage());
        temp.getFocus().getBackground().getGradient().setEnabled(false);
        temp.getFocus().getBorder().setColor(Color.TRANSPARENT);
        temp.getFocus().getShadow().setEnabled(false);
        temp.getShape().setType(GBUIShape.ShapeType.SHARP);
        temp.setSize(GBUITextFieldDimension.FieldSize.SMALL);

        return temp;
    }

    /**
     * Sends a request only if a keyword is waiting and none is in flight. Example: typing "a"
     * sends "a"; typing "ab" before the reply only stores "ab"; onSearchRequestSuccess clears the
     * in-flight keyword and calls this again, which then sends "ab".
     */
    private void launchSearchWithPendingKeyword() {
        if (Utils.isStringValid(pendingTextSearch) && !Utils.isStringValid(currentTextSearched)) {
            currentTextSearched = pendingTextSearch;
            pendingTextSearch = "";
            GBChatApiManager.instance().searchChatUsersListAsync(currentTextSearched,  this);
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Removes blocked users in place through the iterator and returns the same list; a null or
     * empty list, or no blocked users, passes through unchanged. Elements are cast to GBUserChat,
     * so the list must hold only that type.
     */
    private ArrayList remove_blocked(ArrayList list){
        if(list!=null && !blocked_users.isEmpty() && !list.isEmpty()){
            Iterator<GBUserChat> i=list.iterator();
            while (i.hasNext()){
                GBUserChat user=i.next();
                if(blocked_users.contains(user.getUserId()))
                    i.remove();

            }
            
        }
        return list;
    }

    /**
     * Does nothing when no recipient is chosen; otherwise always restarts from the first page URL
     * for that user.
     */
    public void getOne2OneMessages(){
        if(user_tosend!=null){
            firstPage= GBChatApiRequestUtils.getOneToOneFirstPageUrl(user_tosend.getUserId());
            getOne2OneMessages(firstPage);
        }
    }

    /**
     * Expects user_tosend to be non-null. Without a chat token it asks for one instead, and
     * onRequestSuccess() then calls the public overload to retry from the first page.
     */
    private void getOne2OneMessages(String url) {
        if (GBChatApiManager.instance().getChatToken()!=null) {
            GBChatApiManager.instance().getOneToOneMessageAsync(url, user_tosend.getUserId(),  this, false, messages);
        } else {
            getNewToken();
        }

    }
    


    /**
     * Requests a token only while logged in and with fewer than 3 attempts; after the third
     * failure nothing more is tried until a success resets number_tries.
     */
    public void getNewToken() {
        if (GBApiUserManager.instance().isLoggedIn() && number_tries<3) {
            number_tries++;
            GBChatApiManager.instance().generateAuthTokenAsync(this);
        }
    }


    /**
     * Sorting then reversing puts messages in descending order of their own compareTo. The list
     * from processMessagesInitialization is shown at once and scrolled to its last row, then
     * getOne2OneMessages fetches from the server and onRequestSuccess merges the result.
     */
    private void chooseUser(GBUserChat user){
         user_tosend=user;
         chatText.requestFocus();
         messages=GBChatApiManager.instance().processMessagesInitialization(user_tosend.getUserId());
         if (messages!=null){
             Collections.sort(messages);
             Collections.reverse(messages);
         }

        message_adapter=new ChatDetailAdapter(mSectionId,messages, user_tosend.getUrlPhoto(),null );
        messagesListView.setAdapter(message_adapter);

        // Swaps picking-mode views for compose-mode views; cancelUser reverses each of these.
        searchText.setVisibility(View.GONE);
        usersListView.setVisibility(View.GONE);
        postBar.setVisibility(View.VISIBLE);
        chose_user_layout.setVisibility(View.VISIBLE);
        messagesListView.setVisibility(View.VISIBLE);
        messagesListView.setSelection(message_adapter.getCount() - 1);
        nameHolder.setText(user.getName());
        getOne2OneMessages();
    }

    /**
     * The View argument is not used; onCreate passes null to put the screen in its initial picking
     * mode. The translation of the chosen-user bar is reset to 0 before it is hidden.
     */
    public void cancelUser(View v){
         user_tosend=null;
        chatText.setText("");

        searchText.setVisibility(View.VISIBLE);
        usersListView.setVisibility(View.VISIBLE);
        postBar.setVisibility(View.GONE);
        chose_user_layout.animate().translationX(0);
        chose_user_layout.setVisibility(View.GONE);

        messagesListView.setVisibility(View.GONE);
        nameHolder.setText("");
        nameHolder.requestFocus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Blocked users are loaded first because remove_blocked on the next lines depends on them.
        blocked_users=GBChatApiManager.instance().getBlockedUsers();
        Bundle extras = getIntent().getExtras();
        // Extras must be present and carry sectionId; every Settings lookup below is keyed by
        // mSectionId.
        mSectionId = extras.getString("sectionId");
        usersList=extras.getParcelableArrayList("user_list");
        originalUsersList=remove_blocked(usersList);

        LayoutInflater inflater = getLayoutInflater();

        // Content is padded by the collapsed navbar height so it starts below the navbar.
        View content = inflater.inflate(R.layout.chat_new_message_activity, mContent, true);
        GBLinearLayout groot = (GBLinearLayout)findViewById(R.id.new_message_container);
        groot.setIsRtl(Settings.getGbsettingsSectionsIsrtl(mSectionId));
        int collapsedNavbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        content.setPadding(0, collapsedNavbarHeight, 0, 0);

        CommonNavbarButton backButton = CommonNavbarButton.createBackButton(this, mSectionId);
        mNavBar.addLeftButton(backButton , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNavBar.setTitle(Languages.getNewMessage(),true);
        mNavBar.cleanLogoClickListeners();

        messagesListView= (ListView) findViewById(R.id.chat_list_messages);
        usersListView= (ListView) findViewById(R.id.chat_list_new_users);

        messagesListView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));
        usersListView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailBackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailBackgroundopacity(mSectionId)));


        postBar=findViewById(R.id.post_message_layout);
        int color = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailPostBarBackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailPostBarBackgroundopacity(mSectionId));
        postBar.setBackgroundColor(color);
        postBar.setVisibility(View.GONE);

        searchText= (GBTextField) findViewById(R.id.editText_search_user);
        searchText.setGBSettingsField(getSearchFieldSettings(), Settings.getGbsettingsSectionsIsrtl(mSectionId));
        searchText.getSimpleEditText().setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarButtonFontUrl(mSectionId)));
        searchText.requestFocus();
        searchText.getBottomContainer().setVisibility(View.GONE);

        int radius= UiUtils.convertDpToPixel(3, this);
        chatText= (GBTextField) findViewById(R.id.message_edittext);
        GBSettingsField tempField = Settings.getGbsettingsSectionsDetailMessageField(mSectionId);
        tempField.setSize(GBUITextFieldDimension.FieldSize.SMALL);
        chatText.setGBSettingsField(tempField, Settings.getGbsettingsSectionsIsrtl(mSectionId),true);
        chatText.getSimpleEditText().setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarTextfontUrl(mSectionId)));
        chatText.setHint(Languages.getYourMessage());
        chatText.setHideHelperView(true);
        final TextView its_to= (TextView) findViewById(R.id.text_to);
        its_to.setTextSize(13);
        its_to.setTextColor(Settings.getGbsettingsSectionsDetailPostbarButtonFontColor(mSectionId));
        its_to.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarButtonFontUrl(mSectionId)));

        its_to.setText(Languages.getAt());
        // Enter on key-down sends the message and consumes the event; other keys are left to the
        // field.
        chatText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    sendChatMessage();
                    return true;
                }
                return false;
            }
        });
        nameHolder= (TextView) findViewById(R.id.name_holder);
        nameHolder.setTextColor(Settings.getGbsettingsSectionsDetailSenderTextFontColor(mSectionId));
        nameHolder.setBackground(UiUtils.createRectangleBackground(Settings.getGbsettingsSectionsDetailSenderBackgroundcolor(mSectionId), radius));
        chose_user_layout= (LinearLayout) findViewById(R.id.layout_chose_user);

        GBButton cross= (GBButton) chose_user_layout.findViewById(R.id.cross_button);
        cross.setContentDescription(Languages.getAccessibilityChatRemoveRecipientButton());
        cross.setTextColor(Settings.getGbsettingsSectionsDetailSenderTextFontColor(mSectionId));
        cross.setBackground(UiUtils.createOvalBackground(Settings.getGbsettingsSectionsDetailSenderBackgroundcolor(mSectionId)));

        buttonSend = (TextView) findViewById(R.id.send_message_button);
        buttonSend.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarButtonFontUrl(mSectionId)));
        buttonSend.setTextSize(Settings.getGbsettingsSectionsDetailPostbarButtonFontSize(mSectionId));
        buttonSend.setTextColor(Settings.getGbsettingsSectionsDetailPostbarButtonFontColor(mSectionId));
        buttonSend.setText(Languages.getEnvoyer());
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //sending new chat message
                sendChatMessage();
            }
        });

        LinearLayout cover= (LinearLayout) findViewById(R.id.lay_send_message_to);
        cover.setMinimumHeight(chose_user_layout.getHeight());
        cover.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailPostBarBackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailPostBarBackgroundopacity(mSectionId)));



        if (!blocked_users.isEmpty()){
           usersList=remove_blocked(usersList);
        }
        adapter=new MessagesUsersListAdapter(mSectionId,usersList);
        usersListView.setAdapter(adapter);
        usersListView.setDividerHeight(0);
        usersListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
               // The recipient comes from the adapter by position, so it follows whatever list the
               // adapter currently holds, original or search results.
               GBUserChat user=adapter.getUser(position);
               chooseUser(user);
            }
        });


        // A non-empty field starts or queues a search; an empty field restores originalUsersList
        // locally with no request.
        searchText.getTextWatcherQueue().add(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pendingTextSearch = searchText.getText().toString();
                if (Utils.isStringValid(pendingTextSearch)) {
                    launchSearchWithPendingKeyword();
                } else {
                    adapter.updateListItems(originalUsersList);
                }
            }
        });

        // Sets the initial visibility state: search and user list shown, compose views hidden.
        cancelUser(null);
    }

    /**
     * Empty text is ignored. The recipient and text go to ChatDetailActivity, and super.finish()
     * closes this screen without the back animation from the overridden finish.
     */
    private void sendChatMessage() {
        msg_txt = chatText.getText().toString();
        if (Utils.isStringValid(msg_txt)) {
            ChatDetailActivity.startActivity(this,mSectionId,msg_txt,user_tosend);
            super.finish();
        }
    }

    /**
     * Reached when generateAuthTokenAsync(this) succeeds; it resets the retry counter and retries
     * the message fetch, which does nothing if no recipient is chosen.
     */
    @Override
    public void onRequestSuccess() {
        number_tries = 0;
        getOne2OneMessages();
    }



    @Override
    public void onRequestSuccess(List loaded_messages, String previousPageUrl, String nextPageUrl, boolean update_ui) {
        // The adapter merges the page and returns the list it now holds, which replaces messages;
        // the view then scrolls to the newest row.
        messages = message_adapter.updateListItems(loaded_messages, update_ui);
        messagesListView.setSelection(message_adapter.getCount() - 1);
    }

    @Override
    public void onRequestFailed() {
        // A new token is requested only when none exists; other failures are left as they are.
        if(GBChatApiManager.instance().getChatToken() == null) {
            getNewToken();
        }
    }

    @Override
    public void onRequestFailed(List loaded_messages, boolean reverse_sort) {
        if(GBChatApiManager.instance().getChatToken() == null) {
            getNewToken();
        }else{
            // With a token present, the messages passed with the failure are still applied to the
            // adapter.
            messages = message_adapter.updateListItems(loaded_messages, reverse_sort);
        }
    }

    @Override
    public void onSearchRequestFailed() {
        // Clearing the in-flight marker lets the next keystroke search again; a pending keyword is
        // not sent from here.
        currentTextSearched = "";
        if(GBChatApiManager.instance().getChatToken() == null) {
            getNewToken();
        }
    }

    @Override
    public void onSearchRequestSuccess(Map<String, GBUserChat> users) {
        currentTextSearched = "";

        // Update the listView
        ArrayList tempList = new ArrayList<>();
        // Row order follows the map's iteration order.
        for(Map.Entry<String, GBUserChat> entry : users.entrySet()) {
            tempList.add(entry.getValue());
        }
        usersList=tempList;
        usersList=remove_blocked(usersList);
        // Results are shown only if the field still has text, so clearing it during a search keeps
        // the original list on screen.
        if (Utils.isStringValid(searchText.getText().toString())) {
            adapter.updateListItems(usersList);
        }

        // Sends any keyword typed while this search was in flight.
        launchSearchWithPendingKeyword();
    }

}
