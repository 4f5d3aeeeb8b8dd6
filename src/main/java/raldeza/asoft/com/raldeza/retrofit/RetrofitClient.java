/*
 * Builds Retrofit service proxies whose OkHttp clients resolve names through DnsSelector, can send
 * every call to a server named in a system property, log full bodies with two headers masked, and
 * stamp each request with Basic credentials and a hash header. createService computes that hash
 * from the app's version name, while createServiceNew sends a caller-supplied token in its place.
 * Interceptors run in the order added (server rewrite, logging, auth), so the log shows the
 * rewritten URL but not the headers the auth step adds after it.
 */
package raldeza.asoft.com.raldeza.retrofit;

import android.content.pm.PackageManager;

import com.huxq17.download.DownloadProvider;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import raldeza.asoft.com.raldeza.DnsSelector;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

    /** With the system property raldeza.server (e.g. "http://127.0.0.1:8123") set, each request goes to its scheme, host and port. */
    public static final Interceptor SERVER = chain -> {
        // An unset property gives the empty string, which HttpUrl.parse rejects with null, so the
        // request passes through unchanged; otherwise only scheme, host and port are swapped, and
        // the path and query stay as they were.
        HttpUrl server = HttpUrl.parse(System.getProperty("raldeza.server", ""));
        Request request = chain.request();
        return chain.proceed(server == null ? request : request.newBuilder().url(request.url().newBuilder()
                .scheme(server.scheme()).host(server.host()).port(server.port()).build()).build());
    };

    public static <S> S createService(Class<S> serviceClass) {

        // A fresh builder per call gives each service its own client and connection pool.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder().dns(new DnsSelector());
        httpClient.addInterceptor(SERVER);

        // The logger is one static instance shared by every client either factory builds, so these
        // settings apply to all of them.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.redactHeader("Authorization");
        loggingInterceptor.redactHeader("hash");
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.addInterceptor(loggingInterceptor);


        // Added last, so it sets its headers after the rewrite and logging steps have already seen
        // the request.
        httpClient.addInterceptor(new BasicAuthInterceptor("API_USER", "API_PASSWORD"));


        // The base URL is only the default host: when the raldeza.server property is set, SERVER
        // replaces its scheme, host and port on each call.
        Retrofit retrofit =
                new Retrofit.Builder()
                        .baseUrl("https://service.example")
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(httpClient.build())
                        .build();

        return retrofit.create(serviceClass);
    }


    /**
     * Same client as createService, except that the hash header carries the given token verbatim
     * instead of the version-derived digest.
     */
    public static <S> S createServiceNew(Class<S> serviceClass, String token) {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder().dns(new DnsSelector());
        httpClient.addInterceptor(SERVER);

        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.redactHeader("Authorization");
        loggingInterceptor.redactHeader("hash");
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.addInterceptor(loggingInterceptor);


        httpClient.addInterceptor(new BasicAuthInterceptorNew("API_USER", "API_PASSWORD", token));


        Retrofit retrofit =
                new Retrofit.Builder()
                        .baseUrl("https://service.example")
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(httpClient.build())
                        .build();

        return retrofit.create(serviceClass);
    }


    /**
     * Credentials are encoded once at construction, while the hash is recomputed for every
     * request; header() replaces any value of the same name already on the request.
     */
    private static class BasicAuthInterceptor implements Interceptor {

        private String credentials;

        BasicAuthInterceptor(String user, String password) {
            credentials = Credentials.basic(user, password);
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request authenticatedRequest = request.newBuilder()
                    .header("Authorization", credentials).header("hash",hashKey()).build();
            return chain.proceed(authenticatedRequest);
        }


        // MD5 of a fixed salt plus the app's version name; empty if the version can't be read
        public String hashKey() {
            String hash = "";
            try {

                // DownloadProvider.context must be set before the first request; on
                // NameNotFoundException the header is sent with an empty value.
                hash = md5("HASH_SALT" + DownloadProvider.context.getPackageManager().getPackageInfo(DownloadProvider.context.getPackageName(), 0).versionName);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

            }
            return hash;
        }


        public String md5(String input) {
            String md5 = "";
            try {
                // Returns an empty string if MD5 is unavailable; getBytes() uses the platform
                // default charset, so non-ASCII input can hash differently where that default
                // differs.
                MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
                //Update input string in message digest
                digest.update(input.getBytes());
                byte[] messageDigest = digest.digest();

// Create Hex String
                StringBuilder hexString = new StringBuilder();
                for (byte aMessageDigest : messageDigest) {
                    // The 0xFF mask turns the signed byte into 0 to 255, and the loop pads to two
                    // digits: byte -1 gives "ff", and byte 10 gives "a" then "0a", so the 16
                    // digest bytes always make 32 characters.
                    String h = Integer.toHexString(0xFF & aMessageDigest);
                    while (h.length() < 2)
                        h = "0" + h;
                    hexString.append(h);
                }
                md5 = hexString.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return md5;
        }
    }


    /**
     * Same headers as BasicAuthInterceptor, but hash is the fixed token given at construction,
     * reused for every request through this client.
     */
    private static class BasicAuthInterceptorNew implements Interceptor {

        private String credentials;
        private String token;

        BasicAuthInterceptorNew(String user, String password, String t) {
            credentials = Credentials.basic(user, password);
            token = t;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request authenticatedRequest = request.newBuilder()
                    .header("Authorization", credentials).header("hash",token)
                    .build();
            return chain.proceed(authenticatedRequest);
        }
    }
}
