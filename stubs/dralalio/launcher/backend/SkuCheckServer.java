// Stand-in for the app server's SKU check (host app.example, endpoint /api/check-sku), an outside
// host the pro screen asks before it opens the store's purchase flow. It accepts every check
// (HTTP 200, an empty JSON object); it grants nothing: the purchase itself is the store's
// (PlayBillingService), which answers unpaid. Other requests pass on unchanged.
package dralalio.launcher.backend;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class SkuCheckServer implements Interceptor {
    public static final String HOST = "app.example";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!HOST.equals(request.url().host()) || !request.url().encodedPath().equals("/api/check-sku")) {
            return chain.proceed(request);
        }
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .body(ResponseBody.create("{}", MediaType.get("application/json")))
                .build();
    }
}
