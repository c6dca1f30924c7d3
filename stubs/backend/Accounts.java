/* Part of the backend stand-in (see Backend.java): sign-up, login, the info slides and the interest list. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;

class Accounts {
    static final String[] PROFILE_FIELDS = {"picture", "country", "live_now", "state", "city", "belong_city",
            "status", "organgation_id", "ifsc", "last_name", "username", "email", "paytm", "mobikwik",
            "ola_money", "bank_name", "account_name", "account_number", "gender", "dob", "industry",
            "designation", "areas_of_interest", "postcode", "website", "fileToUpload"};

    static void register(Backend b) {
        b.on("login", (data, files) -> {
            JsonObject user = byMobile(b, Backend.str(data, "mobile_no"));
            if (user == null) return Backend.fail("Mobile number is not registered");
            JsonArray message = new JsonArray();
            message.add(user);
            JsonObject reply = Backend.ok(message);
            reply.addProperty("pamphlet_coin", String.valueOf(user.get("coins").getAsInt()));
            return reply;
        });
        b.on("addMember_details", (data, files) -> {
            String mobile = Backend.str(data, "mobile");
            if (mobile.isEmpty()) return Backend.fail("Mobile number is empty");
            if (byMobile(b, mobile) != null) return Backend.fail("Mobile number is already registered");
            JsonObject user = new JsonObject();
            user.addProperty("id", String.valueOf(b.users.size() + 1));
            user.addProperty("first_name", Backend.str(data, "first_name"));
            user.addProperty("mobile_no", mobile);
            user.addProperty("role_type", Backend.str(data, "role_type"));
            user.addProperty("referral_c", Backend.str(data, "referral_c"));
            user.addProperty("parent_id", "0");
            for (String field : PROFILE_FIELDS) user.addProperty(field, "");
            user.addProperty("coins", 0);
            b.users.add(user);
            return Backend.ok("Registered successfully");
        });
        b.on("interested_category_list", (data, files) -> {
            JsonArray categories = b.content.getAsJsonArray("interests").deepCopy();
            for (JsonElement category : categories) {       // each image shipped beside content.json, served by URL
                String image = category.getAsJsonObject().get("category_image").getAsString();
                category.getAsJsonObject().addProperty("category_image", b.serve(new Backend.Upload(image, "image/png",
                        Files.readAllBytes(Paths.get("stubs/backend", image)))));
            }
            return Backend.ok(categories);
        });
        b.on("notification_details", (data, files) -> {
            JsonElement slide = b.content.getAsJsonObject("notifications").get(Backend.str(data, "notification_type"));
            return slide == null ? Backend.fail("No notification") : Backend.ok(slide);
        });
    }

    static JsonObject byMobile(Backend b, String mobile) {
        for (JsonObject user : b.users) {
            if (user.get("mobile_no").getAsString().equals(mobile)) return user;
        }
        return null;
    }
}
