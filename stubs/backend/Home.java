/*
 * Part of the backend stand-in (see Backend.java): the home screen's totals (splace_screen) and the
 * pages each user may open (menu_details, in the shape of MenuDetail), from content.json's pages per
 * role; a number listed under "super_users" gets every page.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

class Home {
    static void register(Backend b) {
        b.on("splace_screen", (data, files) -> {
            int ambassadors = 0, rewards = 0, clicks = 0;
            for (JsonObject user : b.users) {
                if (user.get("role_type").getAsString().contains("000192")) ambassadors++;
            }
            Set<String> brands = new HashSet<>();
            for (JsonObject campaign : b.campaigns) brands.add(campaign.get("user_id").getAsString());
            for (JsonObject share : b.shares) {
                String perClick = Campaigns.byId(b, share.get("campaign_id").getAsString()).get("incentives").getAsString();
                clicks += share.get("clicks").getAsInt();
                rewards += share.get("clicks").getAsInt() * (perClick.isEmpty() ? 0 : Integer.parseInt(perClick));
            }
            JsonObject totals = new JsonObject();
            totals.addProperty("active_campaigns", Promotions.running(b).size());
            totals.addProperty("ambassadors_on_board", ambassadors);
            totals.addProperty("brands_hosted", brands.size());
            totals.addProperty("rewards_earned", rewards);
            totals.addProperty("posts_generated", b.shares.size());
            totals.addProperty("click_engagements", clicks);
            return Backend.ok(totals);
        });
        b.on("menu_details", (data, files) -> {
            JsonObject user = b.userById(Backend.str(data, "uid"));
            if (user == null) return Backend.fail("Unknown user");
            JsonArray pages = b.content.getAsJsonArray("pages");
            Set<String> allowed = new HashSet<>();
            for (String role : user.get("role_type").getAsString().split("#")) {
                JsonArray ids = b.content.getAsJsonObject("role_pages").getAsJsonArray(role);
                if (ids != null) for (JsonElement id : ids) allowed.add(id.getAsString());
            }
            boolean all = b.content.getAsJsonArray("super_users").contains(user.get("mobile_no"));
            JsonArray screens = new JsonArray();
            for (JsonElement page : pages) {
                String id = page.getAsJsonObject().get("id").getAsString();
                if (!all && !allowed.contains(id)) continue;
                JsonObject screen = new JsonObject();
                screen.addProperty("id", String.valueOf(screens.size() + 1));
                screen.addProperty("page_id", id);
                screen.addProperty("user_id", user.get("id").getAsString());
                screens.add(screen);
            }
            JsonObject menu = new JsonObject();
            menu.add("screen_show", screens);
            menu.add("pages_details", pages);
            return Backend.ok(menu);
        });
    }
}
