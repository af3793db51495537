/*
 * Splits a dot-separated token into three base64url parts. The header is decoded to text, the
 * payload is decoded to a claims map with issuer, subject and time fields, and the signature part
 * is kept as it came. isExpired then checks the payload's expiry and issued-at times against the
 * device clock, allowing a leeway.
 */
package app.launcher;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A licence token as the licence server issues it: a JSON web token (header.payload.signature,
 * base64url). Parsing checks only the form; Comparisons.verifyToken checks device, issuer and
 * signature.
 */
public class JwtToken {
    public final String encoded;
    public final String header;
    public final Payload payload;
    public final String signature;

    public JwtToken(String encoded) throws JSONException {
        this.encoded = encoded;
        // The limit -1 keeps trailing empty parts, so "a.b." splits into three parts with an empty
        // signature, while "a.b" gives two and is rejected.
        String[] parts = encoded.split("\\.", -1);
        if (parts.length != 3) {
            throw new IllegalArgumentException("The token was expected to have 3 parts, but got " + parts.length + ".");
        }
        this.header = decode(parts[0]);
        // A payload that does not decode to a JSON object makes JSONObject throw JSONException out
        // of the constructor.
        this.payload = new Payload(new JSONObject(decode(parts[1])));
        this.signature = parts[2];
    }

    private static String decode(String part) {
        // Decodes without padding or line breaks, as base64url tokens are written; malformed input
        // makes Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(part, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8);
    }

    /** Expired, or not yet valid, allowing leewaySeconds of clock difference either way. */
    public final boolean isExpired(long leewaySeconds) {
        long now = System.currentTimeMillis();
        long leeway = leewaySeconds * 1000L;
        Date expiresAt = payload.expiresAt;
        Date issuedAt = payload.issuedAt;
        // With leewaySeconds 60 and exp at 12:00:00, the token counts as expired only from
        // 12:01:00 onward.
        if (expiresAt != null && now - leeway > expiresAt.getTime()) {
            return true;
        }
        // The mirror check: with iat at 12:00:00 and 60 s of leeway, a clock reading before
        // 11:59:00 makes the token not yet valid. A missing time skips its check.
        return issuedAt != null && now + leeway < issuedAt.getTime();
    }

    public static final class Payload {
        public final Map<String, Claim> claims;
        public final String issuer;
        public final String subject;
        public final Date expiresAt;
        public final Date issuedAt;

        public Payload(JSONObject json) {
            // Every top-level key becomes a Claim, and the map is then wrapped read-only.
            Map<String, Claim> map = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, new Claim(json.opt(key)));
            }
            this.claims = Collections.unmodifiableMap(map);
            this.issuer = claim("iss").asString();
            this.subject = claim("sub").asString();
            this.expiresAt = claim("exp").asDate();
            this.issuedAt = claim("iat").asDate();
        }

        public Claim claim(String name) {
            Claim claim = claims.get(name);
            // An absent name yields a fresh DefaultClaim instead of null, so the field reads above
            // never get a null claim.
            return claim == null ? new DefaultClaim() : claim;
        }
    }
}
