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
        String[] parts = encoded.split("\\.", -1);
        if (parts.length != 3) {
            throw new IllegalArgumentException("The token was expected to have 3 parts, but got " + parts.length + ".");
        }
        this.header = decode(parts[0]);
        this.payload = new Payload(new JSONObject(decode(parts[1])));
        this.signature = parts[2];
    }

    private static String decode(String part) {
        return new String(Base64.decode(part, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8);
    }

    /** Expired, or not yet valid, allowing leewaySeconds of clock difference either way. */
    public final boolean isExpired(long leewaySeconds) {
        long now = System.currentTimeMillis();
        long leeway = leewaySeconds * 1000L;
        Date expiresAt = payload.expiresAt;
        Date issuedAt = payload.issuedAt;
        if (expiresAt != null && now - leeway > expiresAt.getTime()) {
            return true;
        }
        return issuedAt != null && now + leeway < issuedAt.getTime();
    }

    public static final class Payload {
        public final Map<String, Claim> claims;
        public final String issuer;
        public final String subject;
        public final Date expiresAt;
        public final Date issuedAt;

        public Payload(JSONObject json) {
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
            return claim == null ? new DefaultClaim() : claim;
        }
    }

    /**
     * Checks the token against the key holder, in order: the "did" claim names the holder's
     * device, the issuer is the launcher backend, the signature (SHA512withRSA over header and
     * payload) verifies with the holder's key. Throws DIDException or SIException when a check
     * fails; returns the token when all pass.
     */
    public static JwtToken verify(JwtToken token, PublicKeyHolder keyHolder) throws DIDException, SIException {
        if (keyHolder.deviceId == null || !keyHolder.deviceId.equals(token.payload.claim("did").asString())) {
            throw new DIDException();
        }
        if (!"launcher-backend".equals(token.payload.issuer)) {
            throw new SIException("issuer invalid.", null, 2);
        }
        int dotIndex = token.encoded.lastIndexOf('.');
        if (dotIndex < 0) {
            throw new SIException("JWT invalid.", null, 2);
        }
        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(token.signature, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (IllegalArgumentException e) {
            throw new SIException("Received bytes didn't correspond to a valid Base64 encoded string.", e);
        }
        boolean verified;
        try {
            java.security.Signature signature = java.security.Signature.getInstance("SHA512withRSA");
            signature.initVerify(keyHolder.publicKey);
            signature.update(token.encoded.substring(0, dotIndex).getBytes(StandardCharsets.UTF_8));
            verified = signature.verify(signatureBytes);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (java.security.InvalidKeyException e) {
            throw new SIException("Invalid key specification.", null, 2);
        } catch (java.security.SignatureException e) {
            throw new SIException("Signature exception.", null, 2);
        }
        if (!verified) {
            throw new SIException("Signature verification failed.", null, 2);
        }
        return token;
    }
}
