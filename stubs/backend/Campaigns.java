/* Part of the backend stand-in (see Backend.java): campaigns (create, edit, list, approve) and their click and cost figures. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class Campaigns {
    /** Request keys kept under the same name in the campaign. */
    static final String[] KEPT = {"campaign_name", "pro_s", "product_s_type", "campaign", "content_type", "apptype",
            "campaign_privacy", "text_content_other", "text_content", "text_content_facebook", "text_content_whatsapp",
            "text_content_twitter", "text_content_instagram", "text_content_linkedin", "campaign_promotion_url",
            "promotion", "fileToUpload", "facebook_banner", "whatsapp_banner", "twitter_banner", "instagram_banner",
            "linkedin_banner", "brief_desc", "campaign_expires_on", "campaign_end_on", "type_of_camp", "target",
            "incentives", "target1", "incentives1", "target2", "incentives2", "target3", "incentives3"};
    /** Request keys stored under another name: request key, campaign key. */
    static final String[][] RENAMED = {{"facebook_position_banner", "fb_position_banner"},
            {"whatsapp_position_banner", "whats_position_banner"}, {"twitter_position_banner", "twit_position_banner"},
            {"instagram_position_banner", "insta_position_banner"}, {"linkedin_position_banner", "link_position_banner"},
            {"default", "default_banner_status"}};
    /** Campaign keys that no request fills. */
    static final String[] UNSENT = {"staus", "interests", "gender"};
    /** Networks in the order of Backend.NETWORKS' ids, with the key prefix MRitem gives each. */
    static final String[][] NETS = {{"facebook", ""}, {"whatsapp", "w"}, {"twitter", "t"}, {"instagram", "i"},
            {"linkedin", "l"}};

    static void register(Backend b) {
        b.on("add_campaign_details", (data, files) -> {
            JsonObject campaign = new JsonObject();
            campaign.addProperty("id", String.valueOf(b.campaigns.size() + 1));
            campaign.addProperty("user_id", Backend.str(data, "uid"));
            campaign.addProperty("date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            for (String key : UNSENT) campaign.addProperty(key, "");
            store(b, campaign, data, files);
            b.campaigns.add(campaign);
            return Backend.ok("Campaign added");
        });
        b.on("update_campaign_details", (data, files) -> {
            JsonObject campaign = byId(b, Backend.str(data, "uid"));
            if (campaign == null) return Backend.fail("No such campaign");
            store(b, campaign, data, files);
            return Backend.ok("Campaign updated");
        });
        b.on("all_campaign_details", (data, files) -> {
            List<JsonObject> own = new ArrayList<>();
            for (JsonObject campaign : b.campaigns) {
                if (campaign.get("user_id").getAsString().equals(Backend.str(data, "uid"))) own.add(campaign);
            }
            return Backend.ok(Backend.page(own, data));
        });
        b.on("all_approve_campaign_details", (data, files) -> {
            List<JsonObject> waiting = new ArrayList<>();
            for (JsonObject campaign : b.campaigns) {
                if (campaign.get("approve_status").getAsString().equals("0")) waiting.add(campaign);
            }
            return Backend.ok(Backend.page(waiting, data));
        });
        b.on("approve_campaign", (data, files) -> {
            JsonObject campaign = byId(b, Backend.str(data, "cid"));
            String type = Backend.str(data, "type");
            if (campaign == null) return Backend.fail("No such campaign");
            if (!type.equals("a") && !type.equals("r")) return Backend.fail("Type must be a or r");
            campaign.addProperty("approve_status", type.equals("a") ? "1" : "3");
            return Backend.ok(type.equals("a") ? "Campaign approved" : "Campaign rejected");
        });
        b.on("click_campaigns_count", (data, files) -> {
            String user = Backend.str(data, "amarid");
            List<JsonObject> own = new ArrayList<>();
            Set<String> ids = new HashSet<>();
            for (JsonObject campaign : b.campaigns) {
                if (campaign.get("user_id").getAsString().equals(user)) {
                    own.add(campaign);
                    ids.add(campaign.get("id").getAsString());
                }
            }
            List<JsonObject> shares = new ArrayList<>();
            for (JsonObject share : b.shares) {
                if (ids.contains(share.get("campaign_id").getAsString())) shares.add(share);
            }
            return Backend.ok(counts(own, shares));
        });
    }

    /** Copies the form into the campaign, keeps its uploaded file and puts it (back) under approval. */
    static void store(Backend b, JsonObject campaign, JsonElement data, Map<String, Backend.Upload> files) {
        for (String key : KEPT) campaign.addProperty(key, Backend.str(data, key));
        for (String[] key : RENAMED) campaign.addProperty(key[1], Backend.str(data, key[0]));
        if (files.containsKey("campaign_image")) campaign.addProperty("fileToUpload", b.serve(files.get("campaign_image")));
        if (files.containsKey("facebook_img")) campaign.addProperty("facebook_banner", b.serve(files.get("facebook_img")));
        campaign.addProperty("approve_status", "0");
    }

    static JsonObject byId(Backend b, String id) {
        for (JsonObject campaign : b.campaigns) {
            if (campaign.get("id").getAsString().equals(id)) return campaign;
        }
        return null;
    }

    /**
     * The MRitem message for the given campaigns and the shares to count: per campaign and network
     * the posts (shares), their clicks, the distinct ambassadors and the money (clicks times the
     * campaign's incentive per click), and the sums over all campaigns per network.
     */
    static JsonObject counts(List<JsonObject> campaigns, List<JsonObject> shares) {
        int[][] sums = new int[NETS.length][3];
        List<Set<String>> ambassadors = new ArrayList<>();
        for (String[] net : NETS) ambassadors.add(new HashSet<>());
        JsonArray analysis = new JsonArray();
        for (JsonObject campaign : campaigns) {
            String id = campaign.get("id").getAsString();
            String perClick = campaign.get("incentives").getAsString();
            JsonObject row = new JsonObject();
            row.addProperty("banner", campaign.get("fileToUpload").getAsString());
            row.addProperty("fully_spon_banner", campaign.get("facebook_banner").getAsString());
            row.addProperty("campaigner_name", campaign.get("campaign_name").getAsString());
            row.addProperty("campaign", campaign.get("campaign").getAsString());
            row.addProperty("promation_url", campaign.get("campaign_promotion_url").getAsString());
            row.addProperty("campaigner_id", id);
            row.addProperty("content_type", campaign.get("content_type").getAsString());
            for (int n = 0; n < NETS.length; n++) {
                int posts = 0, clicks = 0;
                Set<String> active = new HashSet<>();
                for (JsonObject share : shares) {
                    if (share.get("campaign_id").getAsString().equals(id)
                            && NETS[n][0].equals(Backend.NETWORKS.get(share.get("socalid").getAsString()))) {
                        posts++;
                        clicks += share.get("clicks").getAsInt();
                        active.add(share.get("user_id").getAsString());
                    }
                }
                int money = clicks * (perClick.isEmpty() ? 0 : Integer.parseInt(perClick));
                sums[n][0] += posts;
                sums[n][1] += clicks;
                sums[n][2] += money;
                ambassadors.get(n).addAll(active);
                String p = NETS[n][1];
                JsonObject net = new JsonObject();
                net.addProperty(p + "active_ambasder", String.valueOf(active.size()));
                net.addProperty(p + "click", String.valueOf(clicks));
                net.addProperty(p + "post", String.valueOf(posts));
                if (p.equals("l")) net.addProperty("lRewards", money);
                else net.addProperty(p + "Rewards", String.valueOf(money));
                if (p.isEmpty()) net.addProperty("per_post", "");
                net.addProperty("per_click", perClick);
                row.add(NETS[n][0].equals("linkedin") ? "linkdin" : NETS[n][0], net);
            }
            analysis.add(row);
        }
        JsonObject summary = new JsonObject();
        for (int n = 0; n < NETS.length; n++) {
            String p = NETS[n][1];
            JsonObject net = new JsonObject();
            net.addProperty(p + "active_ambasder", String.valueOf(ambassadors.get(n).size()));
            net.addProperty(p + "click", sums[n][1]);
            net.addProperty(p + "post", sums[n][0]);
            net.addProperty(p + "Rewards", sums[n][2]);
            summary.add(NETS[n][0], net);
        }
        JsonObject details = new JsonObject();
        details.add("reward_summary", summary);
        JsonObject message = new JsonObject();
        message.add("reward_summary_details", details);
        message.add("in_depth_analysis", analysis);
        return message;
    }
}
