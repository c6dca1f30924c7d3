/* Part of the backend stand-in (see Backend.java): the users' post feed, its categories, likes, shares and flags. */
package backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class Posts {
    /** Coins for adding a post and for each share of a post. */
    static final int COINS = 10;

    static void register(Backend b) {
        // Newest first, in the shape of PostDetail.Message (counters as strings), plus "flags".
        List<JsonObject> posts = new ArrayList<>();
        // The users who liked and who flagged each post, by postId.
        Map<String, Set<String>> likers = new HashMap<>();
        Map<String, Set<String>> flaggers = new HashMap<>();

        b.on("post_category", (data, files) -> Backend.ok(b.content.getAsJsonArray("post_categories")));
        b.on("all_post", (data, files) -> {
            String category = Backend.str(data, "cat_id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject post : posts) {
                if (!category.isEmpty() && !Arrays.asList(post.get("categoryId").getAsString().split("#")).contains(category)) continue;
                JsonObject row = post.deepCopy();
                row.addProperty("isliked", likers.get(post.get("postId").getAsString()).contains(Backend.str(data, "uid")));
                rows.add(row);
            }
            return Backend.ok(Backend.page(rows, data));
        });
        b.on("add_post", (data, files) -> {
            JsonObject user = b.userById(Backend.str(data, "uid"));
            Backend.Upload file = files.get("postImg");
            if (user == null) return Backend.fail("Unknown user");
            if (Backend.str(data, "category").isEmpty()) return Backend.fail("Add category");
            if (file == null) return Backend.fail("No file");
            String id = String.valueOf(posts.size() + 1);
            JsonObject post = new JsonObject();
            post.addProperty("postId", id);
            post.addProperty("categoryId", Backend.str(data, "category"));
            post.addProperty("userId", user.get("id").getAsString());
            post.addProperty("name", user.get("first_name").getAsString());
            post.addProperty("picture", user.get("picture").getAsString());
            post.addProperty("gender", user.get("gender").getAsString());
            post.addProperty("date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            post.addProperty("text", Backend.str(data, "text"));
            post.addProperty("content_url", b.serve(file));
            post.addProperty("likes", "0");
            post.addProperty("fb_share", "0");
            post.addProperty("wh_share", "0");
            post.addProperty("flags", "0");
            posts.add(0, post);
            likers.put(id, new HashSet<>());
            flaggers.put(id, new HashSet<>());
            user.addProperty("coins", user.get("coins").getAsInt() + COINS);
            return Backend.ok("Post added");
        });
        b.on("like_post_app", (data, files) -> {
            JsonObject post = find(posts, Backend.str(data, "postId"));
            String uid = Backend.str(data, "uid");
            if (post == null || b.userById(uid) == null) return Backend.fail("Unknown post or user");
            // Once per user: a repeated like changes nothing.
            if (likers.get(post.get("postId").getAsString()).add(uid)) raise(post, "likes");
            return Backend.ok(post.get("likes").getAsString());
        });
        b.on("share_post_app", (data, files) -> {
            JsonObject post = find(posts, Backend.str(data, "postId"));
            JsonObject user = b.userById(Backend.str(data, "uid"));
            String network = Backend.NETWORKS.get(Backend.str(data, "socalid"));
            if (post == null || user == null) return Backend.fail("Unknown post or user");
            if ("facebook".equals(network)) raise(post, "fb_share");
            else if ("whatsapp".equals(network)) raise(post, "wh_share");
            else return Backend.fail("Posts are shared on Facebook or WhatsApp");
            user.addProperty("coins", user.get("coins").getAsInt() + COINS);
            return Backend.ok("Shared");
        });
        b.on("target_appropriate", (data, files) -> {
            JsonObject post = find(posts, Backend.str(data, "postId"));
            String uid = Backend.str(data, "uid");
            if (post == null || b.userById(uid) == null) return Backend.fail("Unknown post or user");
            if (flaggers.get(post.get("postId").getAsString()).add(uid)) raise(post, "flags");
            return Backend.ok("Marked as inappropriate");
        });
    }

    static JsonObject find(List<JsonObject> posts, String id) {
        for (JsonObject post : posts) {
            if (post.get("postId").getAsString().equals(id)) return post;
        }
        return null;
    }

    static void raise(JsonObject post, String counter) {
        post.addProperty(counter, String.valueOf(Integer.parseInt(post.get(counter).getAsString()) + 1));
    }
}
