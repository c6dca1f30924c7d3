/* Part of the backend stand-in (see Backend.java): profile updates and the coin leaderboard. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Profiles {
    /** Keys of update_user_details and the user fields that login returns them under. */
    static final String[][] FIELDS = {{"first_name", "first_name"}, {"email", "email"}, {"gender", "gender"},
            {"dob", "dob"}, {"orgid", "organgation_id"}, {"belong_city", "belong_city"},
            {"live_now", "live_now"}, {"areas_of_interest", "areas_of_interest"}};

    static void register(Backend b) {
        b.on("update_user_details", (data, files) -> {
            JsonObject user = b.userById(Backend.str(data, "uid"));
            if (user == null) return Backend.fail("Unknown user");
            for (String[] field : FIELDS) user.addProperty(field[1], Backend.str(data, field[0]));
            Backend.Upload photo = files.get("prfile_image");
            if (photo != null) user.addProperty("picture", b.serve(photo));
            return Backend.ok("Profile updated");
        });
        b.on("coin_list", (data, files) -> {
            List<JsonObject> ranked = new ArrayList<>(b.users);
            ranked.sort((x, y) -> y.get("coins").getAsInt() - x.get("coins").getAsInt());
            JsonArray rows = new JsonArray();
            for (JsonObject user : ranked) {
                JsonObject row = new JsonObject();
                row.add("uid", user.get("id"));
                row.add("first_name", user.get("first_name"));
                row.add("picture", user.get("picture"));
                row.add("gender", user.get("gender"));
                row.addProperty("score", String.valueOf(user.get("coins").getAsInt()));
                rows.add(row);
            }
            return Backend.ok(rows);
        });
    }
}
