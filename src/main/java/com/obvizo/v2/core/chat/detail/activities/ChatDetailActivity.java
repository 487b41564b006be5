/*
 * Shows a one-to-one chat with another user, whose id, name and picture arrive as intent extras
 * set by the static launchers. onCreate builds the list, post bar and navbar buttons, then loads
 * the newest page through cancelNotif. Fetching and sending go through the chat manager only when
 * it holds a token; otherwise getNewToken asks for one, and the no-argument onRequestSuccess
 * resumes whichever action was pending. Page results and send failures return through the other
 * listener callbacks and update the list that the adapter and manager share. Refresh comes from
 * fixed-rate polling when push is off, or from a broadcast receiver when it is on.
 */
package com.obvizo.v2.core.chat.detail.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.RemoteInput;

import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.data.GBChatApiManager.GBChatApiSimpleListener;
import com.obvizo.v2.core.chat.data.GBChatApiManager.GBChatListApiListener;
import com.obvizo.v2.core.chat.data.GBChatApiManager.GBChatOne2OneApiListener;
import com.obvizo.v2.core.chat.data.GBChatApiManager.GBChatOne2OneResendMessageClickListener;
import com.obvizo.v2.core.chat.data.GBChatApiManager.GBChatOne2OneResendMessageListUpdatedListener;
import com.obvizo.v2.core.chat.detail.adapters.ChatDetailAdapter;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * The activity is itself the manager's listener: the no-argument success callback signals a new
 * token, the list callback delivers a page of messages, and the two-argument failure callback
 * reports messages that could not be sent.
 */
public class ChatDetailActivity extends GBNavbarActivity implements GBChatApiSimpleListener, GBChatOne2OneApiListener {
    private GBTextField chatText;
    private TextView buttonSend;
    private ListView messagesList;

    /**
     * True while a message still waits to be sent. sendChatMessage clears it only once a token
     * exists, so the token callback can retry msg_txt after a token arrives.
     */
    private boolean is_new_msg;
    private String msg_txt;

    /**
     * nextPage is the URL of the next older page. firstPage is the newest page's URL, built once
     * in initializeRunnable and used both for polling and as the fallback when loading older
     * messages.
     */
    protected String nextPage = null;
    protected String firstPage = null;

    private ChatDetailAdapter mAdapter;
    /**
     * True while an older page is being loaded. The flag is passed to the manager and decides
     * whether onRequestSuccess restores the scroll position or jumps to the bottom.
     */
    boolean isLoadmore = false;

    protected String other_user_name, other_user_id, other_user_urlpic;

    /**
     * Non-null exactly while polling is scheduled. startConversationAutoRefresh checks it so that
     * only one repeating task exists, and stopConversationAutoRefresh resets it to null. The
     * executor has one thread, so polling ticks run off the main thread and one at a time.
     */
    ScheduledFuture mScheduledFuture;
    ScheduledExecutorService mScheduler = Executors.newSingleThreadScheduledExecutor();
    int number_items;

    /**
     * Message list handed to the adapter and to every manager call that sends, resends or loads
     * messages, so all of them work on the same list.
     */
    private List gbChatMessages = null;

    /**
     * Set on back press and on destroy. It blocks new token requests, the follow-up actions in the
     * token callback, and the start of polling.
     */
    private Boolean stop_action = false;
    /**
     * Token attempts made so far. getNewToken allows a request while the count is at most 3, so up
     * to four requests can be made before a success resets it to 0.
     */
    private int number_tries = 0;

    /**
     * Page size: it is written into the firstPage URL, and a result with fewer items marks the end
     * of the history.
     */
    private int num_items = 40;
    protected boolean hasMoreMessages = true;
    /**
     * Starts true so the scroll listener does not load older messages until the first page has
     * grown the list.
     */
    private boolean loading = true;
    /**
     * Set while a token request is pending, so the failure callback does not request a second one.
     */
    private boolean asked_token;
    private String token;
    /**
     * Retries of the spam report. The counter is never reset, so one instance of the screen makes
     * at most four report requests in total.
     */
    private int number_tries_report = 0;
    protected boolean isDisplayingActivity = false;
    private ProgressDialog progressDialog;
    /**
     * Starts true and is set back to true after each announcement. Each send or resend clears it,
     * so a failure is announced at most once per action.
     */
    private boolean disableAccessibilityError = true;

    /**
     * Saved by loadMoreMsg before an older page is inserted above, and used to keep the same row
     * at the same pixel offset afterwards.
     */
    private int firstVisibleItem, oldCount;
    private View selected_item;
    private int pos;

    private Runnable mRunnable;

    /**
     * Opens the chat from a conversation entry. When that entry has no other user, no userId extra
     * is set and onCreate leaves at once. A COVER section keeps both screens still during the
     * transition; any other section slides sideways.
     */
    public static void startActivity(final Activity activity, final String sectionId, final GBChatConversation gbChatConversation) {
        GBUserChat user = gbChatConversation.getOtherUser();

        Intent intent = new Intent(activity, ChatDetailActivity.class);
        intent.putExtra("sectionId", sectionId);

        if (user != null) {
            intent.putExtra("userId", user.getUserId());
            intent.putExtra("userName", user.getName());
            intent.putExtra("userPic", user.getUrlPhoto());
            intent.putExtra("newMessage", false);
        }

        activity.startActivity(intent);

        DetailOpeningAnimationType openingAnimation = Settings.getGbsettingsSectionsDetailopeninganimation(sectionId);
        if (openingAnimation == DetailOpeningAnimationType.COVER) {
            activity.overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
        } else {
            activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation,
                    R.anim.activity_forward_exit_lateral_animation);
        }


    }

    /**
     * Opens the chat from a user profile, using the unformatted id. No newMessage extra is set, so
     * onCreate reads it as false.
     */
    public static void startActivity(Activity activity, String sectionId, GBUser user) {
        Intent intent = new Intent(activity, ChatDetailActivity.class);
        intent.putExtra("sectionId", sectionId);

        if (user != null) {
            intent.putExtra("userId", user.getUnformattedId());
            intent.putExtra("userName", user.getName());
            intent.putExtra("userPic", user.getUrlPhoto());
        }

        activity.startActivity(intent);

        NavigationAnimationUtils.overrideForwardAnimation(activity, sectionId);
    }

    /**
     * Opens the chat and has onCreate send textNewmsg at once. Nothing starts when gbUserChat is
     * null, and the transition is not animated.
     */
    public static void startActivity(Activity activity, String sectionId, String textNewmsg, GBUserChat gbUserChat){
        Intent intent = new Intent(activity, ChatDetailActivity.class);
        intent.putExtra("sectionId", sectionId);

        if(gbUserChat != null){
            intent.putExtra("userId", gbUserChat.getUserId());
            intent.putExtra("userName", gbUserChat.getName());
            intent.putExtra("userPic", gbUserChat.getUrlPhoto());
            intent.putExtra("newMessage", true);
            intent.putExtra("textNewMessage", textNewmsg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    protected boolean isCoverTransition() {
        // Also decides which back-button style onCreate places in the navbar.
        return Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == DetailOpeningAnimationType.COVER;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle_extra = getIntent().getExtras();
        mSectionId = bundle_extra.getString("sectionId");
        other_user_id = bundle_extra.getString("userId");
        other_user_name = bundle_extra.getString("userName");
        other_user_urlpic = bundle_extra.getString("userPic");
        is_new_msg = bundle_extra.getBoolean("newMessage", false);

        // The dialog is created before the userId check; it is shown only while a spam report is
        // in progress.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(Languages.getPullToRefreshLoading());
        progressDialog.setCancelable(false);

        // Without the other user's id nothing can be loaded, so the screen closes before any view,
        // receiver or adapter is set up.
        if(other_user_id == null){
            onBackPressed();
            return;
        }

        // This single list instance is what the adapter displays and what the manager updates.
        gbChatMessages = GBChatApiManager.instance().processMessagesInitialization(other_user_id);

        LayoutInflater inflater = getLayoutInflater();
        View contentView = inflater.inflate(R.layout.chat_detail_list_activity, mContent, true);

        GBApplication.getAppResources();

        // Top padding equal to the collapsed navbar height, consistent with isNavbarCollapsed
        // returning true.
        contentView.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);

        mNavBar.addLeftButton(
                isCoverTransition() ? CommonNavbarButton.createDetailsBackButton(this, mSectionId) : CommonNavbarButton.createBackButton(this, mSectionId),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        // Centers the dialog's text after show(), when its views exist. The title view is looked
        // up by name in the platform's id space, and the null check covers a lookup that finds
        // nothing.
        mNavBar.addRightButton(CommonNavbarButton.createSpamButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = createSpamReportDialog();
                dialog.show();
                TextView textView = dialog.findViewById(android.R.id.message);
                textView.setGravity(Gravity.CENTER);
                TextView title = dialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                if(title != null) title.setGravity(Gravity.CENTER);
            }
        });

        mNavBar.setTitle(other_user_name, true);
        mNavBar.cleanLogoClickListeners();

        messagesList = findViewById(R.id.chat_list_detail);
        messagesList.setPadding(0, 0, 0, 0);
        messagesList.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));
        messagesList.setOnScrollListener(new MessagesScrollListener());

        GBRelativeLayout gbRelativeLayout = findViewById(R.id.post_message_layout);
        gbRelativeLayout.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailPostBarBackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailPostBarBackgroundopacity(mSectionId)));
        gbRelativeLayout.setIsRtl(Settings.getGbsettingsSectionsIsrtl(mSectionId));

        chatText = findViewById(R.id.message_edittext);
        GBSettingsField messageField = Settings.getGbsettingsSectionsDetailMessageField(mSectionId);
        messageField.setSize(GBUITextFieldDimension.FieldSize.SMALL);
        chatText.setGBSettingsField(messageField, Settings.getGbsettingsSectionsIsrtl(mSectionId), true);
        chatText.getSimpleEditText().setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarTextfontUrl(mSectionId)));
        chatText.setHint(Languages.getYourMessage());
        chatText.setHideHelperView(true);

        // Enter sends the text only on ACTION_DOWN, so one key press sends once. Returning true
        // for blank text still consumes the key, so no newline is inserted. is_new_msg and msg_txt
        // are set first so that the token callback can send the text if no token exists yet.
        chatText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (!Utils.isStringValid(chatText.getText().toString())) {
                        return true;
                    }
                    is_new_msg = true;
                    msg_txt = chatText.getText().toString();
                    chatText.setText("");
                    sendChatMessage(msg_txt);
                    return true;
                }
                return false;
            }
        });

        buttonSend = findViewById(R.id.send_message_button);
        Typeface buttonTypeface = DataManager.instance().getTypeface(Settings.
                getGbsettingsSectionsDetailPostbarButtonFontUrl(mSectionId));
        buttonSend.setTypeface(buttonTypeface);
        buttonSend.setTextSize(Settings.getGbsettingsSectionsDetailPostbarButtonFontSize(mSectionId));
        buttonSend.setTextColor(Settings.getGbsettingsSectionsDetailPostbarButtonFontColor(mSectionId));
        buttonSend.setText(Languages.getEnvoyer());
        // Blank text is ignored. The field is cleared only when a send is attempted; unlike the
        // Enter path, this one does not set is_new_msg.
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msg_txt = chatText.getText().toString();

                if(Utils.isStringValid(msg_txt)) {
                    chatText.setText("");
                    sendChatMessage(msg_txt);
                }else{
                    return;
                }
            }
        });

        // Tapping a message marked as failed opens the resend confirmation for that message.
        mAdapter = new ChatDetailAdapter(mSectionId, gbChatMessages, other_user_urlpic, new GBChatOne2OneResendMessageClickListener() {
            @Override
            public void onErrorMessageClicked(final GBChatMessage messageToResend) {
                        createShowResendMessage(messageToResend).show();
            }
        });

        messagesList.setAdapter(mAdapter);

        // Besides dismissing the notification, cancelNotif builds the polling runnable and loads
        // the first page, so it also serves as the initial load.
        cancelNotif(this);

        // When launched with newMessage true, the prepared text is sent at once. If no token
        // exists yet, is_new_msg stays true and the text stays in msg_txt for the token callback.
        if (is_new_msg) {
            chatText.requestFocus();
            msg_txt = bundle_extra.getString("textNewMessage");
            sendChatMessage(msg_txt);
        }

        stop_action = false;

        // Scroll the list to the last position
        messagesList.setSelection(mAdapter.getCount() - 1);

        // On API 24 and later, text typed into the notification's inline reply is sent. The key
        // must match the one used by the notification's RemoteInput.
        if(Utils.hasNougat_API24()){
            // Get message text from initial intent
            Bundle remoteInput = RemoteInput.getResultsFromIntent(getIntent());
            if (remoteInput != null) {
                CharSequence textResponse = remoteInput.getCharSequence("inline_reply_notification");
                if(textResponse != null && Utils.isStringValid(textResponse.toString())){
                    sendChatMessage(textResponse.toString());
                }
            }
        }

        // The receiver is registered only after the null-id return above; this matches onDestroy,
        // which unregisters it only when other_user_id is non-null.
        registerReceiver(mMessageReceiver, new IntentFilter("gb_chat_notification_broadcast"));
    }

    /**
     * Push counts as enabled only when the chat-push setting is on and a non-empty device token is
     * stored. The answer chooses between polling and broadcast-driven refresh.
     */
    private boolean isNotificationsEnabled(){
        SharedPreferences pushSettings = getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        String push_id = pushSettings.getString("deviceToken", "");
        return Settings.getGbsettingsChatpushenabled() && !push_id.contentEquals("");
    }

    /**
     * Reloads only while the screen is displayed. The reload goes through cancelNotif, which also
     * dismisses this user's notification.
     */
    void updateChatMessages(Context context, Intent intent) {
        if(isDisplayingActivity) {
            cancelNotif(context);
        }
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "exp" extra carries the sender id. Only numeric ids equal to this chat's user
            // trigger a reload; broadcasts about other conversations are ignored.
            String from = intent.getStringExtra("exp");
                    if(NumberUtils.isNumber(from) && other_user_id.equals(from)){
                        updateChatMessages(context, intent);
                    }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (other_user_id != null) {
            unregisterReceiver(mMessageReceiver);
        }
        // Set before the scheduler is shut down, so callbacks that arrive late cannot restart
        // polling or request tokens.
        stop_action = true;
        stopConversationAutoRefresh();
        mScheduler.shutdownNow();
    }

    /**
     * Loads the newest page, then cancels the notification whose id is the other user's numeric
     * id; for example, user "1234" cancels notification 1234. Non-numeric ids load the page but
     * cancel nothing.
     */
    protected void cancelNotif(Context context){
        initializeRunnable();
        getOne2OneMessages(firstPage);

        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) context.getSystemService(ns);

        if (NumberUtils.isNumber(other_user_id)) {
            int notifId = Integer.parseInt(other_user_id);
            nMgr.cancel(notifId);
        }
    }

    /**
     * OK shows the progress dialog and starts the report; Cancel only closes the dialog.
     */
    public Dialog createSpamReportDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Languages.getSpamReport())
                .setMessage(Languages.getReportConvAbuse())
                .setPositiveButton(Languages.getOk(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        progressDialog.show();
                        reportUser();
                    }
                })
                .setNegativeButton(Languages.getCancel(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        return builder.create();
    }

    private void reportUser() {
        // Without a valid id, no request is made.
        if(!Utils.isStringValid(other_user_id)){
            return;
        }

        // On success, the progress dialog closes and a confirmation appears that finishes the
        // activity.
        GBChatApiManager.instance().reportUser(other_user_id, new GBChatApiSimpleListener() {
            @Override
            public void onRequestSuccess() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showSpamConfirmation();
            }

            @Override
            public void onRequestFailed() {
                // Retries by calling itself. After the first failure it retries until
                // number_tries_report reaches 3, which makes four requests, and then shows an
                // error toast.
                if(number_tries_report < 3){
                    number_tries_report++;
                    reportUser();
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(GBApplication.getAppContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled; OK finishes the activity, leaving the reported conversation.
     */
    public void showSpamConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(Languages.getSpamReportConfirmation())
               .setPositiveButton(Languages.getOk(), new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id) {
                       finish();
                   }
             })
             .setCancelable(false);
        builder.create().show();
    }

    /**
     * Newest messages are at the bottom, so older pages are requested when the user scrolls near
     * the top. The listener shares the activity's loading flag with onRequestSuccess.
     */
    public class MessagesScrollListener implements AbsListView.OnScrollListener{

        private int visibleThreshold = 5;
        private int previousTotalItemCount = 0;

        private int startingPageIndex = 0;
        private int scrollDirection = 1;

        /**
         * @param view             The view whose scroll state is being reported
         * @param firstVisibleItem the index of the first visible cell (ignore if
         *                         visibleItemCount == 0)
         * @param visibleItemCount the number of visible cells
         * @param totalItemCount   the number of items in the list adaptor
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // The list shrank, for example after being emptied: rebase the count, and when it is
            // empty wait for new data before loading more.
            if (totalItemCount < previousTotalItemCount) {
                this.previousTotalItemCount = totalItemCount;
                if (totalItemCount == 0) { loading = true; }
            }

            // A pending load ends once the item count grows. For example, a previous count of 40
            // that becomes 80 clears loading and stores 80.
            if (loading && totalItemCount > previousTotalItemCount) {
                loading = false;
                previousTotalItemCount = totalItemCount;
            }

            // When the first visible row index is 5 or less and more history exists, one older
            // page is requested and further requests wait until the list grows.
            if (!loading && hasMoreMessages &&(firstVisibleItem) <= visibleThreshold) {
                loadMoreMsg();
                loading = true;
            }

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {}
    }

    /**
     * Polling stops during the older load so a first-page refresh does not interleave with it. The
     * first visible position, the item count and the bottom edge of the top child are saved so
     * onRequestSuccess can keep the view still. If no nextPage is known yet, firstPage is
     * requested.
     */
    public void loadMoreMsg(){
        isLoadmore = true;
        stopConversationAutoRefresh();

        firstVisibleItem = messagesList.getFirstVisiblePosition();

        oldCount = mAdapter.getCount();

        selected_item = messagesList.getChildAt(0);
        pos = (selected_item == null) ? 0 : selected_item.getBottom();

        String pageToLoad = nextPage != null ? nextPage : firstPage;
        if (pageToLoad != null) {
            getOne2OneMessages(pageToLoad);
        }
    }

    @Override
    public void onResume() {
        // isDisplayingActivity becomes true here; updateChatMessages checks it before reloading.
        StatsManager.getInstance().trackPageViewForSectionId(mSectionId);
        FacebookManager.getInstance().activateInstallTracker(this);
        isDisplayingActivity = true;
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Does nothing when push is enabled, polling is already running, or the screen is
        // stopping.
        startConversationAutoRefresh();

        GBApplication.incrementCounter();
        if(!StatsManager.getInstance().getIfStatManagerIsTracking()){
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);

    }

    @Override
    public void onStop() {
        // Counts visible activities; stats tracking stops when the count drops to zero. Polling
        // stops while the screen is not visible.
        GBApplication.decrementCounter();
        if(GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
        stopConversationAutoRefresh();
    }

    @Override
    public void onBackPressed() {
        // Marks the chat read and handles notification navigation before the activity closes.
        // stop_action keeps pending token callbacks from continuing.
        activityClosing();

        isLoadmore = false;
        stop_action = true;

        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation,
                R.anim.activity_back_exit_lateral_animation);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * With a token, a message in waiting state is appended to the shared list at once so it
     * appears before the server answers; the manager reports the outcome through this activity's
     * callbacks. Without a token, a token is requested and is_new_msg keeps its value, so the
     * Enter and launch paths can retry. The parameter shadows the msg_txt field.
     */
    private void sendChatMessage(String msg_txt){
        if(GBChatApiManager.instance().getChatToken() != null) {
            is_new_msg = false;
            GBChatMessage chatMessage = new GBChatMessage(msg_txt, System.currentTimeMillis(), false, other_user_id);
            chatMessage.setMessageInWaitingState();
            chatMessage.setCurrentTimestampMoreAnOur();
            gbChatMessages.add(chatMessage);
            mAdapter.notifyDataSetChanged();

            GBChatApiManager.instance().putOneToOneMessageAsync(chatMessage, this, gbChatMessages);
        } else {
            getNewToken();
        }
        // Allows the next send failure to be announced for accessibility.
        disableAccessibilityError = false;
    }

    /**
     * The manager updates the shared list, and the callback only refreshes the adapter.
     */
    private void resendChatMessage(GBChatMessage gbChatMessage) {
        GBChatApiManager.instance().processResendMessage(gbChatMessage, this, gbChatMessages, new GBChatOne2OneResendMessageListUpdatedListener() {
            @Override
            public void onMessageListUpdated(List chatMessages) {
                mAdapter.notifyDataSetChanged();
            }
        });
        disableAccessibilityError = false;
    }

    /**
     * isLoadmore tells the manager whether this is an older-page load. Without a token, a token is
     * requested instead, and the token callback decides what to load next.
     */
    protected void getOne2OneMessages(String firsPage) {
        if(GBChatApiManager.instance().getChatToken() != null) {
            GBChatApiManager.instance().getOneToOneMessageAsync(firsPage, other_user_id, this, isLoadmore, gbChatMessages);
        } else {
            getNewToken();
        }
    }

    /**
     * Requests a token only when the user is logged in, the screen is not stopping, and
     * number_tries is at most 3. With the counter starting at 0, that allows requests at counts 0
     * to 3.
     */
    public void getNewToken(){
        if(GBApiUserManager.instance().isLoggedIn() && number_tries <= 3 && !stop_action){
            number_tries++;
            GBChatApiManager.instance().generateAuthTokenAsync(this);
            asked_token = true;
        }
    }

    /**
     * Returns the builder; the adapter's click handler shows it. Yes resends the message and No
     * only closes the dialog.
     */
    private AlertDialog.Builder createShowResendMessage(final GBChatMessage messageToResend) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(Languages.getSendAgain())
                .setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        resendChatMessage(messageToResend);
                    }
                });
        builder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        return builder;
    }

    @Override
    protected boolean isDragEnabled() {
        return false;
    }

    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public void onRequestSuccess(List arrayUserChat, String nextPage, String total, boolean hasChanged) {
        // The history ends when a page is empty or smaller than num_items, for example 25 of 40,
        // or when an older-page load changed nothing.
        if(arrayUserChat == null || arrayUserChat.isEmpty() || arrayUserChat.size() < num_items || (isLoadmore && !hasChanged)){
            hasMoreMessages = false;
        }

        if(gbChatMessages != null && arrayUserChat != null) {
            mAdapter.updateListItems(arrayUserChat, hasChanged);

            // After an older load, the previously first visible row is reselected at its saved
            // offset. For example, with first visible 2, 40 items before and 80 after, row
            // 2+80-40+1 = 43 is placed pos pixels from the top. Polling then resumes.
            if(isLoadmore) {
                loading = false;
                isLoadmore = false;
                messagesList.setSelectionFromTop(firstVisibleItem + mAdapter.getCount() - oldCount + 1, pos);
                this.nextPage = nextPage;

                startConversationAutoRefresh();
            } else {
                // A refresh of the newest page scrolls to the bottom.
                messagesList.setSelection(mAdapter.getCount() - 1);
            }
        } else if(arrayUserChat != null) {
            gbChatMessages = GBChatApiManager.instance().processMessagesInitialization(other_user_id);
            mAdapter.updateListItems(arrayUserChat, hasChanged);
            messagesList.setSelection(mAdapter.getCount()-1);
        }

        // Outside older loads, nextPage is set only the first time, so polling results do not move
        // the older-page cursor.
        if(this.nextPage == null){
            this.nextPage = nextPage;
        }

        this.number_items = Integer.parseInt(total);
    }

    /**
     * Token callback: resets the token counters and resumes the pending action. An older load
     * comes first, then a pending send, and otherwise a refresh: polling when push is off, or a
     * single first-page load when push is on.
     */
    @Override
    public void onRequestSuccess() {
        number_tries = 0;
        asked_token = false;

        if(!stop_action) {
            if (isLoadmore) {
                loadMoreMsg();
            } else if (is_new_msg) {
                if (msg_txt != null) {
                    sendChatMessage(msg_txt);
                }
            } else {
                if(!isNotificationsEnabled()){
                    startConversationAutoRefresh();
                } else {
                    initializeRunnable();
                    getOne2OneMessages(firstPage);
                }

            }
        }
    }

    @Override
    public void onRequestFailed() {

    }

    /**
     * Announces a failed send once for accessibility, asks for a token when none exists and none
     * is pending, and passes the failed ids to the adapter.
     */
    @Override
    public void onRequestFailed(List idsToResend, boolean isError) {
        if(!disableAccessibilityError) {
            messagesList.announceForAccessibility(Languages.getAccessibilityChatMessageStatusButton());
        }
        disableAccessibilityError = true;

        token = GBChatApiManager.instance().getChatToken();
        if (token == null && !asked_token) {
            getNewToken();
        }

        mAdapter.updateListItems(idsToResend, isError);
    }

    /**
     * Starts polling only when push is off, no task is scheduled and the screen is not stopping.
     * The initial delay is 0, so the first page loads at once; the period in milliseconds comes
     * from the section settings.
     */
    public void startConversationAutoRefresh() {
        if (!isNotificationsEnabled() && mScheduledFuture == null && !stop_action) {
            initializeRunnable();
            mScheduledFuture = mScheduler.scheduleAtFixedRate(mRunnable, 0, Settings.getGbsettingsSectionsDetailRefreshDelay(mSectionId), TimeUnit.MILLISECONDS);
        }
    }

    public void initializeRunnable() {
        // The URL holds the webzine id, this user's id, the other user's id, page 1 and the page
        // size. It is built once, so rebuilding the runnable reuses it.
        if(firstPage == null) {
            firstPage = CommonConstants.SERVICES_URL + "/oneToOne/" + Settings.getWebzineid() +
                    "/" + GBAppUser.instance().getUserId() + "/" + other_user_id + "/1/" + num_items + "/";
        }
        mRunnable = new Runnable() {
            public void run () {
                getOne2OneMessages(firstPage);
            }
        };
    }

    /**
     * cancel(true) may interrupt a tick that is running. Resetting the field to null allows
     * polling to start again.
     */
    public void stopConversationAutoRefresh() {
        if (mScheduledFuture != null) {
            mScheduledFuture.cancel(true);
            mScheduledFuture = null;
        }
    }

    /**
     * Marks the chat read. When the screen was opened from a notification, the flag is cleared on
     * the intent so a second call does not navigate again, and the section's navigation screen
     * opens with CLEAR_TOP.
     */
    private void activityClosing() {
        processMessageReadFromDetail(this.other_user_id);
        final Intent intent = getIntent();
        final boolean isFromNotification = intent.getBooleanExtra("isNotification", false);

        if (isFromNotification) {
            intent.putExtra("isNotification", false);

            final String sectionIdOfSectionToGo = intent.getStringExtra("sectionId");
            Intent intentToGoNext = null;

            if (sectionIdOfSectionToGo != null) {
                intentToGoNext = NavigationAndDetailsFactory.getNavigationIntent(this, sectionIdOfSectionToGo);
            }

            if (intentToGoNext != null) {
                intentToGoNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentToGoNext);
            }
        }
    }

    /**
     * Fetches the first 40 open conversations and marks as read each one whose other user matches
     * tmpUserId; only that first page is checked. The result is copied into an ArrayList before it
     * is iterated. Without a token, a token is requested instead.
     */
    public void processMessageReadFromDetail(final String tmpUserId) {
        if (GBChatApiManager.instance().getChatToken() != null) {
            GBChatApiManager.instance().getOpenChatListAsync(1, 40, new GBChatListApiListener() {
                @Override
                public void onRequestSuccess(List listConversations) {
                    if (listConversations == null)
                        return;

                    ArrayList<GBChatConversation> tmpList = new ArrayList(listConversations);

                    for (GBChatConversation gbChatconv : tmpList) {
                        if (gbChatconv.getOtherUserId().equals(tmpUserId)) {
                            GBChatApiManager.instance().processMessageRead(gbChatconv);
                        }
                    }
                }

                @Override
                public void onUserListDownload(Map users) {
                }

                @Override
                public void onRequestFailed() {}

            }, true);

        } else {
                getNewToken();
        }
    }
}
