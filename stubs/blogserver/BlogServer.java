/*
 * Stand-in for the blog's server (its wp-json API), which can't be reached here. It serves the
 * five calls of the app's Api on 127.0.0.1 from stubs/posts.json, searching, filtering and paging
 * for real, and the posts' images from stubs/. Point the system property api.base.url at it.
 */
package blogserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class BlogServer {
    static final String DIR = "stubs/";
    static final int PAGE_SIZE = 3;

    static class Entry {
        int id;
        String title, excerpt, content, category, imageUrl;
    }

    /** Starts the server on the port (0 for any free one); its API is under /wp-json/. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        List<Entry> posts;
        try (Reader reader = Files.newBufferedReader(Paths.get(DIR + "posts.json"))) {
            posts = new Gson().fromJson(reader, new TypeToken<List<Entry>>() {}.getType());
        }
        for (Entry post : posts) {
            post.imageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/images/placeholder.png";
        }
        server.createContext("/", exchange -> reply(exchange, posts));
        server.start();
        return server;
    }

    static void reply(HttpExchange exchange, List<Entry> posts) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        // A parameter given twice counts by its last value.
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        int pageNumber = Integer.parseInt(query.getOrDefault("page", "1"));
        String call = path.length > 2 ? path[2] : "";
        Object body = null;
        if (path.length > 1 && path[1].equals("images")) {
            send(exchange, 200, Files.readAllBytes(Paths.get(DIR, call)));
            return;
        } else if (call.equals("list-posts")) {
            body = page(posts, post -> true, pageNumber);
        } else if (call.equals("list-posts-by-category") && path.length > 3) {
            body = page(posts, post -> post.category.equalsIgnoreCase(path[3]), pageNumber);
        } else if (call.equals("search-posts")) {
            String keyword = query.getOrDefault("q", "").toLowerCase();
            body = page(posts, post -> post.title.toLowerCase().contains(keyword)
                    || post.content.toLowerCase().contains(keyword), pageNumber);
        } else if (call.equals("get-post") && path.length > 3) {
            body = posts.stream().filter(post -> path[3].equals(String.valueOf(post.id))).findFirst().orElse(null);
        } else if (call.equals("categories")) {
            body = posts.stream().map(post -> post.category).distinct().collect(Collectors.toList());
        }
        if (body == null) {
            send(exchange, 404, new byte[0]);
        } else {
            send(exchange, 200, new Gson().toJson(body).getBytes("UTF-8"));
        }
    }

    static Map<String, Object> page(List<Entry> posts, Predicate<Entry> matches, int pageNumber) {
        List<Entry> found = posts.stream().filter(matches).collect(Collectors.toList());
        int from = Math.min(found.size(), (pageNumber - 1) * PAGE_SIZE);
        Map<String, Object> page = new HashMap<>();
        page.put("posts", found.subList(from, Math.min(found.size(), from + PAGE_SIZE)));
        page.put("pages", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return page;
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
