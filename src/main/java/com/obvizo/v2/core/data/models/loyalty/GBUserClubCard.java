/*
 * Builds a user's club card membership from JSON: its ids, the current card under "card" and the
 * other cards under "others". getPunchesNextClubCard picks the nearest other card above the
 * current one by required punch-card count and stores it in the same field that setNextClubCard
 * writes. getRemainingPunchesBecomeMember subtracts the user's punches from that card's
 * requirement. The punches come only from a GBPunchCard supplied through setUserPunchCardDetails.
 */
package com.obvizo.v2.core.data.models.loyalty;

import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBUserClubCard extends GBBaseModel {

    private static final String TAG = "GBUserClubCard";

    private int userId;
    private int id;
    private int cardId;
    private int webzineId;

    private GBClubCard clubCard;
    /**
     * Starts empty, so the constructor and getPunchesNextClubCard iterate without a null check
     * unless a caller sets null.
     */
    private List<GBClubCard> othersClubCards = new ArrayList<GBClubCard>();

    /**
     * Shared cache, filled by getPunchesNextClubCard or directly by setNextClubCard. Once it is
     * non-null it is returned without recomputing.
     */
    private GBClubCard mNextClubCard;
    private GBPunchCard mUserPunchCardDetails;

    public GBUserClubCard(JSONObject jsonObject) {

        super(jsonObject);
        if (jsonObject != null) {
            // Absent ids default to -1; isUserClubCardValid requires card_id to be above -1.
            userId = jsonObject.optInt("user_id", -1);
            // Read from "id", the record's own key.
            id = jsonObject.optInt("id", -1);
            cardId = jsonObject.optInt("card_id", -1);
            webzineId = jsonObject.optInt("webzine_id", -1);

            // CARD

            try {
                // Any failure here, including a missing "card" key, is swallowed silently. It
                // leaves clubCard null, which makes isUserClubCardValid false.
                JSONObject jsonObjectCard = jsonObject.getJSONObject("card");
                if (jsonObjectCard != null) {
                    clubCard = new GBClubCard(jsonObjectCard);
                }
            } catch (Exception e) {
            }
            // OTHERS CARDS
            try {
                JSONArray jsonArrayOthersCards = jsonObject.getJSONArray("others");

                if (jsonArrayOthersCards != null && jsonArrayOthersCards.length() > 0) {
                    // A non-object element throws JSONException and ends the loop; cards parsed
                    // before it stay in the list.
                    for (int indice = 0; indice < jsonArrayOthersCards.length(); indice++) {
                        JSONObject jsonObjectOtherCards = jsonArrayOthersCards.getJSONObject(indice);

                        GBClubCard clubCard = new GBClubCard(jsonObjectOtherCards);

                        othersClubCards.add(clubCard);
                    }
                }
            }
            catch (JSONException e) {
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

    /**
     * @return the nextClubCard
     */
    public GBClubCard getNextClubCard() {
        return mNextClubCard;
    }

    public List<GBClubCard> getOthersClubCards() {
        return othersClubCards;
    }

    /**
     * Returns the other club card with the smallest required punch cards count above the current card's, cached once found.
     */
    public GBClubCard getPunchesNextClubCard() {
        if (this.mNextClubCard == null) {
            GBClubCard nextClubCard = null;

            if (getOthersClubCards().isEmpty() == false) {
                // With no current card the threshold is 0, so any other card needing at least one
                // punch card qualifies.
                int requiredPunchesNum = 0;

                if (getClubCard() != null) {
                    requiredPunchesNum = getClubCard().getRequiredPunchCardsNum();
                }

                // Keeps the smallest count strictly above the threshold: a current card needing 10
                // with others needing 5, 20 and 15 gives 15. On a tie, the first card in list
                // order is kept.
                for (GBClubCard card : getOthersClubCards()) {
                    if (card.getRequiredPunchCardsNum() > requiredPunchesNum) {

                        if (nextClubCard == null
                                || card.getRequiredPunchCardsNum() < nextClubCard.getRequiredPunchCardsNum()) {
                            nextClubCard = card;
                        }
                    }
                }

                // May store null when no card qualifies, so the search runs again on the next
                // call.
                mNextClubCard = nextClubCard;
            }
        }

        return this.mNextClubCard;
    }

    public int getRemainingPunchesBecomeMember() {
        int result = -1;
        if (getPunchesNextClubCard() != null) {
            // Example: if the next card's getRequiredPunches() is 15 and the user has 12, the
            // result is 3. It goes negative when the user already has more punches, and it is -1
            // when no next card exists.
            result = getPunchesNextClubCard().getRequiredPunches() - getTotalUserPunches();
        }
        return result;
    }

    public int getTotalUserPunches() {
        // Punch details are never read from JSON here, so this is 0 until setUserPunchCardDetails
        // is called.
        if (getUserPunchCardDetails() != null) {
            return getUserPunchCardDetails().getPunchesTotal();
        }
        return 0;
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

    /**
     * @param mNextClubCard
     *            the nextClubCard to set
     */
    public void setNextClubCard(GBClubCard mNextClubCard) {
        this.mNextClubCard = mNextClubCard;
    }

    public void setOthersClubCards(List<GBClubCard> othersClubCards) {
        this.othersClubCards = othersClubCards;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * @param mUserPunchCardDetails
     *            the mUserPunchCardDetails to set
     */
    public void setUserPunchCardDetails(GBPunchCard mUserPunchCardDetails) {
        this.mUserPunchCardDetails = mUserPunchCardDetails;
    }

    public void setWebzineId(int webzineId) {
        this.webzineId = webzineId;
    }

}
