/*
 * Models a user's club card parsed from JSON: the current card comes from the card key and the
 * other tiers from the others key, which getPunchesNextClubCard searches for the next tier by
 * required punch count. The constructor never sets the punch details, so setUserPunchCardDetails
 * must be called first for getTotalUserPunches and getRemainingPunchesBecomeMember to count real
 * punches. The next card is computed lazily and cached in mNextClubCard.
 */
package com.obvizo.v2.models.loyalty;

import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBUserClubCard extends GBBaseModel {

    private static final String TAG = GBUserClubCard.class.getSimpleName();

    private int id;
    private int cardId;
    private int webzineId;
    private int userId;
    private GBPunchCard mUserPunchCardDetails;

    private GBClubCard clubCard;

    /**
     * Cache for getPunchesNextClubCard. Once non-null it is returned as is, even if clubCard or
     * othersClubCards later change, until setNextClubCard replaces it.
     */
    private GBClubCard mNextClubCard;

    /**
     * Starts empty so getPunchesNextClubCard can call isEmpty without a null check after
     * construction.
     */
    private List<GBClubCard> othersClubCards = new ArrayList<>();

    public GBUserClubCard(JSONObject jsonObject) {
        super(jsonObject);
        if (jsonObject != null) {
            this.userId = jsonObject.optInt("user_id", -1);
            this.id = jsonObject.optInt("id", -1);
            this.cardId = jsonObject.optInt("card_id", -1);
            this.webzineId = jsonObject.optInt("webzine_id", -1);

            try {
                // Any failure here, including a missing card key, is swallowed without logging and
                // leaves clubCard null, so isUserClubCardValid returns false.
                JSONObject cardJsonObject = jsonObject.getJSONObject("card");
                if (cardJsonObject != null) {
                    this.clubCard = new GBClubCard(cardJsonObject);
                }
            } catch (Exception e) {
            }

            try {
                JSONArray others = jsonObject.getJSONArray("others");
                if (others != null && others.length() > 0) {
                    for (int i = 0; i < others.length(); i++) {
                        // A failing element stops the loop but keeps the cards already added.
                        JSONObject ob = others.getJSONObject(i);
                        GBClubCard subItem = new GBClubCard(ob);
                        this.othersClubCards.add(subItem);
                    }
                }
            } catch (JSONException e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    public int getCardId() {
        return cardId;
    }

    public GBClubCard getClubCard() {
        return clubCard;
    }

    public int getId() {
        return id;
    }

    public GBClubCard getNextClubCard() {
        return mNextClubCard;
    }

    public List<GBClubCard> getOthersClubCards() {
        return othersClubCards;
    }

    public GBClubCard getPunchesNextClubCard() {
        // Picks, among othersClubCards, the card with the smallest required punch count strictly
        // greater than the current card's, using 0 when there is no current card; on a tie the
        // first one seen wins. Example: current 10 with others 5, 15 and 20 gives 15. A null
        // result is not cached, so the search repeats on each call.
        if (mNextClubCard == null) {
            if (getOthersClubCards().isEmpty()) {
                return null;
            }

            int required = (getClubCard() != null ? getClubCard().getRequiredPunchCardsNum() : 0);
            GBClubCard nextClubCard = null;

            for (GBClubCard clubCard : getOthersClubCards()) {
                if (clubCard.getRequiredPunchCardsNum() > required) {
                    if (nextClubCard == null || clubCard.getRequiredPunchCardsNum() < nextClubCard.getRequiredPunchCardsNum()) {
                        nextClubCard = clubCard;
                    }
                }
            }

            mNextClubCard = nextClubCard;
        }

        return mNextClubCard;
    }

    public int getRemainingPunchesBecomeMember() {
        if (getPunchesNextClubCard() != null) {
            // The next card's getRequiredPunches minus the user's total; for example, 15 required
            // and 12 punches gives 3.
            return getPunchesNextClubCard().getRequiredPunches() - getTotalUserPunches();
        } else {
            return -1;
        }
    }

    public int getTotalUserPunches() {
        if (getUserPunchCardDetails() != null) {
            return getUserPunchCardDetails().getPunchesTotal();
        } else {
            // 0 until punch card details are set, which is the state right after construction.
            return 0;
        }
    }

    public int getUserId() {
        return userId;
    }

    public GBPunchCard getUserPunchCardDetails() {
        return mUserPunchCardDetails;
    }

    public int getWebzineId() {
        return webzineId;
    }

    public boolean isUserClubCardValid() {
        // -1 is the constructor's fallback for a missing card_id, so a valid card needs both a
        // card_id and a parsed card object.
        return cardId > -1 && clubCard != null;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setClubCard(GBClubCard clubCard) {
        this.clubCard = clubCard;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNextClubCard(GBClubCard nextClubCard) {
        this.mNextClubCard = nextClubCard;
    }

    public void setOthersClubCards(List<GBClubCard> othersClubCards) {
        this.othersClubCards = othersClubCards;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserPunchCardDetails(GBPunchCard userPunchCardDetails) {
        this.mUserPunchCardDetails = userPunchCardDetails;
    }

    public void setWebzineId(int webzineId) {
        this.webzineId = webzineId;
    }

}
