/*
 * Plain holder for one campaign's reward view, with no Gson binding: id, banner URL, name,
 * promotion URL and per-platform values for rewards, posts, reactions, clicks, leads, transactions
 * and an active figure. Every field starts as an empty string, so an unset field reads as that
 * value rather than null and String methods can be called on it without a null check. Fields
 * follow a suffix scheme, Fb, Tr, Wa, Ig and Li, one suffix per platform.
 */
package mobi.gardalia.pamphlet.Model;

public class RewardItem {

    public String id = "";
    public String url = "";
    public String campName = "";
    public String rewardFb = "";
    public String rewardWa = "";
    public String rewardTr = "";
    public String rewardIg = "";
    public String rewardLi = "";
    public String promotionUrl = "";
    //--------------------------------------------------------------------------
    public String postFb = "";
    public String reactionFb = "";
    public String clickFb = "";
    public String leadFb = "";
    public String transactionFb = "";
    //--------------------------------------------------------------------------
    public String postTr = "";
    public String reactionTr = "";
    public String clickTr = "";
    public String leadTr = "";
    public String transactionTr = "";
    //--------------------------------------------------------------------------
    public String postWa = "";
    public String reactionWa = "";
    public String clickWa = "";
    public String leadWa = "";
    public String transactionWa = "";
    //--------------------------------------------------------------------------
    public String postIg = "";
    public String reactionIg = "";
    public String clickIg = "";
    public String leadIg = "";
    public String transactionIg = "";
    //--------------------------------------------------------------------------
    public String postLi = "";
    public String reactionLi = "";
    public String clickLi = "";
    public String leadLi = "";
    public String transactionLi = "";
    //--------------------------------------------------------------------------
    public String activePerFb = "";
    public String activePerWa = "";
    public String activePerTr = "";
    public String activePerLi = "";
    public String activePerIg = "";
    //--------------------------------------------------------------------------
}
