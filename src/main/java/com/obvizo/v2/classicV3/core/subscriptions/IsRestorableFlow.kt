/*
 * Checks whether this device's acknowledged purchases can be restored, and guides the user through
 * the result. It shows a blocking loader, posts those purchases to the restorable endpoint, then
 * switches to the main dispatcher to dismiss the loader and read the reply. Each top-level entry
 * of the reply adds anonymous tokens and authenticated key-to-email pairs to shared collections.
 * It then picks an alert or a direct transfer. The popup callbacks end in
 * GBSubscriptionManager.transferSubscriptions or the listener's onFlowFinish, apart from the few
 * dismiss handlers that are empty.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager.ISubscriptionFlowCallback
import com.obvizo.v2.classicV3.core.subscriptions.utils.GBSubscriptionsRequestUtils
import com.obvizo.v2.classicV3.core.subscriptions.utils.OnAlertDialogClickListener
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionAlertPopup
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions.DismissLoadingAction
import com.obvizo.v2.store.LoadingActions.DisplayLoadingAction

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/**
 * This method is responsible for the subscription restore flow
 * we check if there is purchases to transfer to this app user
 * account.
 */
internal suspend fun isRestorableFlow(
    flowListener: ISubscriptionFlowCallback?,
    isAccountTransfer: Boolean,
    isFromOptionalLogin: Boolean
) {
    //Display blocking loading
    (AppStateStoreManagement as BaseStoreManagement)
        .dispatchSynchAction(DisplayLoadingAction())

    // The request parameters are built from GBSubscriptionManager.getAcknowledgedPurchases(). The
    // call runs in the caller's coroutine context, before any switch to Main.
    val isRestorableResponse = ClassicUserV3AuthJWTRequests
        .post(url = GBSubscriptionsRequestUtils.isRestorableUrl(),
            params = GBSubscriptionsRequestUtils.getIsRestorableParams(GBSubscriptionManager.getAcknowledgedPurchases()),
        )

    // Only a 2XX reply is parsed. Any other status goes to the else branch, which ends the flow
    // with no alert.
    if (isRestorableResponse.is2XX()) {
        try {
            // Both collections live outside the key loop, so tokens gathered for one key are still
            // there when later keys are decided. A reply with several keys can therefore raise
            // several popups.
            val anonymousTokens = arrayListOf<String>()
            val authenticatedTokens: HashMap<String, String> = HashMap()
            val response: JSONObject = isRestorableResponse.jsonBody

            // Popups are shown on Main, and the loader is dismissed first. An exception thrown in
            // this block is rethrown by withContext and reaches the catch below.
            withContext(Dispatchers.Main) {
                (AppStateStoreManagement as BaseStoreManagement)
                    .dispatchSynchAction(DismissLoadingAction())

                for (key: String in response.keys()) {
                    // getJSONObject throws if a value is not an object, which leads to the generic
                    // failure popup in the catch.
                    val jsonObject: JSONObject = response.getJSONObject(key)
                    val authenticatedIsRestorable =
                        jsonObject.optBoolean("authenticated_is_restorable", false)
                    val anonymousIsRestorable =
                        jsonObject.optBoolean("anonymous_is_restorable", false)
                    if (anonymousIsRestorable) {
                        // optJSONArray gives null when "anonymous" is missing. Assigning that to
                        // the non-null JSONArray type then throws, which is handled by the catch.
                        val anonymousArray: JSONArray = jsonObject.optJSONArray("anonymous")
                        for (i: Int in 0 until anonymousArray.length()) {
                            anonymousTokens.add(anonymousArray.getString(i))
                        }
                    }
                    // This array is read whatever the authenticated flag says, and only its first
                    // object is used. For example, [{"tokA":"a@b"}] yields
                    // authenticatedTokens["tokA"] = "a@b". A repeated key in a later entry
                    // overwrites the earlier value.
                    val authenticatedArray = jsonObject.optJSONArray("authenticated")
                    authenticatedArray?.let {
                        if (authenticatedArray.length() > 0) {
                            val authenticatedObj: JSONObject =
                                authenticatedArray.getJSONObject(0)
                            authenticatedObj.keys().forEach { jsonIterator ->
                                authenticatedTokens[jsonIterator] =
                                    authenticatedObj.getString(jsonIterator)
                            }
                        }
                    }


                    // Branch priority: a restorable authenticated account comes first, then
                    // pending anonymous tokens, then authenticated tokens that are not restorable,
                    // and otherwise the failure alert.
                    if (authenticatedIsRestorable && authenticatedTokens.isNotEmpty()) {
                        //Display alert that you are actually linked to an account and you want to switch to it
                        val mail: String = authenticatedTokens.values.first()
                        // The wording depends on isAccountTransfer. The email is the first value
                        // of a HashMap, whose iteration order is unspecified, so with several
                        // entries any one of them may be shown.
                        lateinit var alertText: String
                        if (isAccountTransfer) {
                            alertText = Languages.getIAPTransferAccountCreation(mail)
                        } else {
                            alertText = Languages.getIAPRestoreAccountToAccount(mail)
                        }
                        // Both buttons of this first popup open the second popup through
                        // mOnOkButtonClick. Only dismissing it finishes the flow.
                        SubscriptionAlertPopup.displayAlertPopup(alertText,
                            object : OnAlertDialogClickListener {
                                override fun onCancelButtonClick() {
                                    mOnOkButtonClick.invoke()
                                }

                                override fun onOkButtonClick() {
                                    mOnOkButtonClick.invoke()
                                }

                                override fun onDismiss() {
                                    mOnDismiss.invoke()
                                }

                                // These properties are set while the object is built, before any
                                // click can happen, so the overrides above can call them.
                                private val mOnDismiss = {
                                    flowListener?.onFlowFinish()
                                }

                                // The second popup always uses the restore wording, whatever
                                // isAccountTransfer is. Either button transfers anonymousTokens,
                                // which may be empty on this branch.
                                private val mOnOkButtonClick = {
                                    val alertText =
                                        Languages.getIAPRestoreAccountToAccount(
                                            authenticatedTokens.values.first()
                                        )
                                    SubscriptionAlertPopup.displayAlertPopup(alertText,
                                        object : OnAlertDialogClickListener {
                                            override fun onCancelButtonClick() {
                                                GBSubscriptionManager.transferSubscriptions(anonymousTokens,
                                                    flowListener)
                                            }

                                            override fun onOkButtonClick() {
                                                GBSubscriptionManager.transferSubscriptions(anonymousTokens,
                                                    flowListener)
                                            }

                                            // Dismissing the second popup does nothing, so the
                                            // listener is not notified on that path.
                                            override fun onDismiss() {
                                            }

                                        })
                                }
                            })
                    } else if (anonymousTokens.isNotEmpty()) {
                        // The user is asked only for an account transfer not started from the
                        // optional login. Otherwise the anonymous tokens are transferred at once
                        // with no prompt.
                        if (isAccountTransfer && !isFromOptionalLogin) {
                            //Ask you to know if you want to transfer anonymous sub to your account
                            val alertText =
                                Languages.getIAPRestoreAnonymousToAccount(GBAppUser.instance().email)
                            SubscriptionAlertPopup.displayAlertPopup(alertText,
                                object : OnAlertDialogClickListener {
                                    // Cancel ends the flow without transferring.
                                    override fun onCancelButtonClick() {
                                        flowListener?.onFlowFinish()
                                    }

                                    override fun onOkButtonClick() {
                                        GBSubscriptionManager.transferSubscriptions(anonymousTokens, flowListener)
                                    }

                                    // Dismissing this prompt neither transfers nor notifies the
                                    // listener.
                                    override fun onDismiss() {
                                    }

                                })
                        } else {
                            GBSubscriptionManager.transferSubscriptions(anonymousTokens, flowListener)
                        }
                    } else if (authenticatedTokens.isNotEmpty()) {
                        //display alert that transfer already done to your account before
                        val alertText = Languages.getIAPRestoreLinkedAccount(
                            authenticatedTokens.values.first())
                        // The purchases are already linked to an account. This popup only informs
                        // the user, and every callback ends the flow.
                        SubscriptionAlertPopup.displayAlertPopup(alertText,
                            object : OnAlertDialogClickListener {
                                override fun onCancelButtonClick() {
                                    flowListener?.onFlowFinish()
                                }

                                override fun onOkButtonClick() {
                                    flowListener?.onFlowFinish()
                                }

                                override fun onDismiss() {
                                    flowListener?.onFlowFinish()
                                }

                            },
                            true
                        )
                    } else {
                        //there is not restorable subscriptions
                        val alertText =
                            Languages.getIAPRestoreFailed()
                        // Nothing restorable was found for this key. All three callbacks end the
                        // flow.
                        SubscriptionAlertPopup.displayAlertPopup(alertText,
                            object : OnAlertDialogClickListener {
                                override fun onCancelButtonClick() {
                                    flowListener?.onFlowFinish()
                                }

                                override fun onOkButtonClick() {
                                    flowListener?.onFlowFinish()
                                }

                                override fun onDismiss() {
                                    flowListener?.onFlowFinish()
                                }

                            },
                            true
                        )
                    }
                }
            }
        } catch (exception: Exception) {
            (AppStateStoreManagement as BaseStoreManagement)
                .dispatchSynchAction(DismissLoadingAction())
            // Parsing or iteration errors end here, and the loader is dismissed again. Cancel does
            // nothing, while OK and dismiss end the flow.
            SubscriptionAlertPopup.displayAlertPopup(Languages.getIAPRestoreFailed(),
                object : OnAlertDialogClickListener {
                    override fun onCancelButtonClick() {
                    }

                    override fun onOkButtonClick() {
                        flowListener?.onFlowFinish()
                    }

                    override fun onDismiss() {
                        flowListener?.onFlowFinish()
                    }

                },
                true)
        }
    } else {
        //Dismiss blocking loading
        (AppStateStoreManagement as BaseStoreManagement)
            .dispatchAsyncAction(DismissLoadingAction())

        // On a non-2XX reply the loader is dismissed through the async dispatch, and the listener
        // is then told on Main that the flow finished.
        withContext(Dispatchers.Main) {
            //Oups something goes wrong
            isRestorableFlowFinish(flowListener)
        }
    }
}

/**
 * Ends the restore flow without any alert.
 */
private fun isRestorableFlowFinish(flowListener: ISubscriptionFlowCallback?) {
    // With a null listener this does nothing.
    flowListener?.onFlowFinish()
}
