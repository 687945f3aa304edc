/*
 * Declares the Retrofit HTTP calls the app makes, each returning the raw response body. Relative
 * paths resolve against the base URL of the Retrofit instance that builds this interface.
 */
package unnamed;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * The caller passes the full URL, which replaces the base URL. Unlike fetchUrl, this call adds
     * the fixed Referer header.
     */
    @GET
    @Headers("Referer: com.example.player")
    Call<ResponseBody> fetchPage(@Url String url);

    /**
     * The map's entries become query parameters.
     */
    @GET("api.php")
    @Headers("Referer: com.example.player")
    Call<ResponseBody> fetchApi(@QueryMap HashMap<String,String> options);

    @GET()
    Call<ResponseBody> fetchUrl(@Url String url);

    @GET("api_search.php")
    @Headers("Referer: com.example.player")
    Call<ResponseBody> search(@QueryMap HashMap<String,String> options);

    @GET("tracks")
    Call<ResponseBody> fetchTracks(@QueryMap HashMap<String, String> options);

}
