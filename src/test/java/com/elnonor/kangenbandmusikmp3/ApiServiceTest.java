/*
 * Checks each ApiService call against a local HTTP server: the body it receives, the path and
 * query it requests, and whether it sends a Referer header. The Retrofit instance has no
 * converter, so each body is read raw as a string. The server keeps only the last request's URI
 * and headers, so each check must directly follow its own call.
 */
package com.elnonor.kangenbandmusikmp3;

import org.junit.Test;

import java.util.HashMap;

import retrofit2.Retrofit;
import unnamed.ApiService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 13: the web API, created by Retrofit on a local server's base URL. */
public class ApiServiceTest {

    @Test
    public void eachCallFetchesItsPathWithTheRefererWhereDeclared() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // Relative paths of fetchApi, search and fetchTracks resolve against this base URL.
            // fetchPage and fetchUrl are given full URLs.
            ApiService api = new Retrofit.Builder().baseUrl(server.url("/")).build().create(ApiService.class);
            HashMap<String, String> query = new HashMap<>();
            query.put("q", "rock");
            server.put("/page", "page".getBytes());
            server.put("/api.php", "api".getBytes());
            server.put("/api_search.php", "search".getBytes());
            server.put("/tracks", "tracks".getBytes());

            assertEquals("page", api.fetchPage(server.url("/page")).execute().body().string());
            // fetchPage and fetchUrl fetch the same page; the two differ only in whether the
            // Referer header is sent.
            assertEquals("com.example.player", server.lastHeaders.getFirst("Referer"));
            assertEquals("page", api.fetchUrl(server.url("/page")).execute().body().string());
            assertNull(server.lastHeaders.getFirst("Referer"));
            // The map is sent as query parameters, so one entry gives ?q=rock.
            assertEquals("api", api.fetchApi(query).execute().body().string());
            assertEquals("/api.php?q=rock", server.lastUri.toString());
            assertEquals("com.example.player", server.lastHeaders.getFirst("Referer"));
            assertEquals("search", api.search(query).execute().body().string());
            assertEquals("/api_search.php?q=rock", server.lastUri.toString());
            assertEquals("com.example.player", server.lastHeaders.getFirst("Referer"));
            assertEquals("tracks", api.fetchTracks(query).execute().body().string());
            assertEquals("/tracks?q=rock", server.lastUri.toString());
            assertNull(server.lastHeaders.getFirst("Referer"));
        }
    }
}
