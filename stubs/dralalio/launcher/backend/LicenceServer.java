// Stand-in for the app's licence/login server (hosts service.example and purchases.example), an
// outside host. It always refuses: every call to its endpoints (login, purchase-info) is answered 401
// Unauthorized, so no licence token and no purchase record is ever issued. Other requests pass on
// unchanged.
package dralalio.launcher.backend;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class LicenceServer implements Interceptor {
    public static final String LOGIN_HOST = "service.example";
    public static final String PURCHASE_HOST = "purchases.example";

    /** The licence server's endpoints: the login that issues licence tokens and the purchase records. */
    public static boolean serves(String host, String path) {
        return (LOGIN_HOST.equals(host) && path.startsWith("/api/login"))
                || (PURCHASE_HOST.equals(host) && path.startsWith("/api/purchase-info"));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!serves(request.url().host(), request.url().encodedPath())) {
            return chain.proceed(request);
        }
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(401)
                .message("Unauthorized")
                .body(ResponseBody.create("{\"error\":\"unauthorized\"}", MediaType.get("application/json")))
                .build();
    }
}
