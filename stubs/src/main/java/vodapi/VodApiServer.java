// Stand-in for the VOD web API (https://vod.<region>.aliyuncs.com/ and https://mts.<region>.aliyuncs.com/):
// an HTTPS tunnelling proxy on 127.0.0.1 that answers the player's actions from a data file (README).
package vodapi;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VodApiServer {
    /** Kept so its level holds: the server would otherwise log every signed URL, tokens included. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    /** Query names of the signature scheme, left out of PlaySign. */
    private static final Set<String> PUBLIC_PARAMS = Set.of("Format", "AccessKeyId", "SignatureMethod",
            "SignatureVersion", "SignatureNonce", "Timestamp", "Version", "Signature");
    private static volatile String authKey;

    private final MockWebServer server = new MockWebServer();
    /** Key id → {AccessKeySecret, PlayKey?, SecurityToken?, Expiration?}: the data file's and those minted here. */
    private final Map<String, JSONObject> keys = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> videos = new HashMap<>();
    private SSLSocketFactory previousFactory;

    public static VodApiServer start(String dataFilePath) {
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFilePath)), StandardCharsets.UTF_8));
            VodApiServer api = new VodApiServer();
            authKey = data.getString("authKey");
            for (String list : new String[] {"accounts", "stsCredentials"}) {
                JSONArray keys = data.getJSONArray(list);
                for (int i = 0; i < keys.length(); i++) {
                    api.keys.put(keys.getJSONObject(i).getString("AccessKeyId"), keys.getJSONObject(i));
                }
            }
            Set<String> hosts = new TreeSet<>();
            JSONArray videos = data.getJSONArray("videos");
            for (int i = 0; i < videos.length(); i++) {
                JSONObject video = videos.getJSONObject(i);
                api.videos.put(video.getString("VideoId"), video);
                hosts.add("vod." + video.getString("Region") + ".aliyuncs.com");
                hosts.add("mts." + video.getString("Region") + ".aliyuncs.com");
            }
            HeldCertificate.Builder certificate = new HeldCertificate.Builder().commonName("VOD web API stand-in");
            for (String host : hosts) {
                certificate.addSubjectAlternativeName(host);
            }
            HeldCertificate held = certificate.build();
            api.server.useHttps(new HandshakeCertificates.Builder().heldCertificate(held).build().sslSocketFactory(), true);
            api.server.setDispatcher(api.new Api());
            SERVER_LOG.setLevel(Level.WARNING);
            api.server.start(InetAddress.getByName("127.0.0.1"), 0);

            api.previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
            HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                    .addTrustedCertificate(held.certificate()).addPlatformTrustedCertificates().build().sslSocketFactory());
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(api.server.getPort()));
            return api;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("VOD web API stand-in could not start from " + dataFilePath, e);
        }
    }

    public void shutdown() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * AuthInfo for a video, as the app's own server gives it: Base64 of JSON {MediaId, ExpireTime,
     * Signature}, Signature = Base64(HMAC-SHA1(authKey, MediaId + "&" + ExpireTime)).
     */
    public static String issueAuthInfo(String videoId, long ttlSeconds) {
        try {
            String expireTime = Instant.now().plusSeconds(ttlSeconds).truncatedTo(ChronoUnit.SECONDS).toString();
            JSONObject info = new JSONObject().put("MediaId", videoId).put("ExpireTime", expireTime)
                    .put("Signature", hmac(authKey, videoId + "&" + expireTime));
            return Base64.getEncoder().encodeToString(info.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private class Api extends Dispatcher {
        @Override
        public MockResponse peek() {
            // Every connection opens with CONNECT: answer it, then speak TLS.
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            if ("CONNECT".equals(request.getMethod())) {
                return peek();
            }
            String requestId = UUID.randomUUID().toString().toUpperCase();
            int status = 200;
            JSONObject body = new JSONObject();
            try {
                body.put("RequestId", requestId);
                answer(request, body);
            } catch (Exception e) {
                ApiError error = e instanceof ApiError ? (ApiError) e : new ApiError(500, "InternalError", e.toString());
                status = error.status;
                body = new JSONObject(Map.of("RequestId", requestId, "Code", error.code, "Message", error.getMessage()));
            }
            return new MockResponse().setResponseCode(status)
                    .setHeader("Content-Type", "application/json;charset=utf-8").setBody(body.toString());
        }
    }

    private void answer(RecordedRequest request, JSONObject out) throws Exception {
        // Parameters are read only from the URL query, while the VOD web API also accepts them in
        // a POST form body; such a body is ignored here, so its request finds no AccessKeyId and
        // gets InvalidAccessKeyId.NotFound.
        Map<String, String> q = parseQuery(request.getPath());
        JSONObject key = keys.get(String.valueOf(q.get("AccessKeyId")));
        if (key == null) {
            throw new ApiError(404, "InvalidAccessKeyId.NotFound", "Specified access key is not found.");
        }
        // The VOD web API also rejects a reused SignatureNonce or a Timestamp too far from the
        // current time, but this stub checks neither and accepts any request whose signature
        // matches.
        if (!sign(request.getMethod(), q, key.getString("AccessKeySecret")).equals(q.get("Signature"))) {
            throw new ApiError(400, "SignatureDoesNotMatch", "Specified signature is not matched with our calculation.");
        }
        if (key.has("SecurityToken")) {
            if (!key.getString("SecurityToken").equals(q.get("SecurityToken"))) {
                throw new ApiError(403, "InvalidSecurityToken.Mismatch", "Specified SecurityToken mismatch with the AccessKey.");
            }
            if (Instant.parse(key.getString("Expiration")).isBefore(Instant.now())) {
                throw new ApiError(403, "InvalidSecurityToken.Expired", "The security token you provided has expired.");
            }
        }
        String[] host = String.valueOf(request.getHeader("Host")).split("[.:]");
        String region = host.length > 1 ? host[1] : "";
        switch (host[0] + " " + q.get("Action")) {
            case "vod GetVideoPlayAuth": {
                JSONObject video = video(q, "VideoId", region);
                JSONObject playAuth = mint(video, Long.parseLong(q.getOrDefault("AuthInfoTimeout", "7200")));
                JSONObject videoMeta = pick(video, "VideoId", "Title", "CoverURL", "Duration", "Status");
                playAuth.put("CustomerId", video.get("CustomerId"));
                playAuth.put("VideoMeta", videoMeta);
                out.put("PlayAuth", Base64.getEncoder().encodeToString(playAuth.toString().getBytes(StandardCharsets.UTF_8)));
                out.put("VideoMeta", videoMeta);
                break;
            }
            case "vod GetVideoPlayInfo": {
                if (!key.has("PlayKey") || !playSign(q, key.getString("PlayKey")).equals(q.get("PlaySign"))) {
                    throw new ApiError(403, "InvalidPlaySign", "The PlaySign does not match this account's play key.");
                }
                JSONObject video = video(q, "VideoId", region);
                out.put("PlayInfo", mint(video, 7200));
                out.put("VideoInfo", pick(video, "CustomerId", "VideoId", "Title", "Status", "CoverURL"));
                break;
            }
            case "vod GetPlayInfo":
            case "mts PlayInfo": {
                JSONObject video = video(q, "vod".equals(host[0]) ? "VideoId" : "MediaId", region);
                checkAuthInfo(q.get("AuthInfo"), video.getString("VideoId"));
                List<String> formats = Arrays.asList(q.getOrDefault("Formats", "").split("\\|"));
                JSONArray renditions = video.getJSONArray("PlayInfo");
                JSONArray list = new JSONArray();
                for (int i = 0; i < renditions.length(); i++) {
                    JSONObject rendition = new JSONObject(renditions.getJSONObject(i).toString());
                    if (q.containsKey("Formats") && !formats.contains(rendition.getString("Format"))) {
                        continue;
                    }
                    rendition.put("Duration", video.get("Duration"));
                    if (rendition.optInt("Encrypt") == 1) {
                        rendition.put("Rand", md5Hex(q.getOrDefault("Rand", "") + rendition.getString("JobId")));
                    } else {
                        rendition.remove("Plaintext");
                    }
                    list.put(rendition);
                }
                out.put("VideoBase", pick(video, "VideoId", "Title", "CoverURL", "Duration", "Status", "MediaType", "CreationTime"));
                out.put("PlayInfoList", new JSONObject().put("PlayInfo", list));
                break;
            }
            case "vod GetVideoConfig": {
                JSONObject video = video(q, "VideoId", region);
                checkAuthInfo(q.get("AuthInfo"), video.getString("VideoId"));
                out.put("DownloadMode", video.getString("DownloadMode"));
                break;
            }
            default:
                throw new ApiError(400, "InvalidAction", "Specified action is not valid.");
        }
    }

    private JSONObject video(Map<String, String> q, String name, String region) throws JSONException {
        if (!q.containsKey(name)) {
            throw new ApiError(400, "MissingParameter", "The input parameter " + name + " is mandatory for this action.");
        }
        JSONObject video = videos.get(q.get(name));
        if (video == null || !video.getString("Region").equals(region)) {
            throw new ApiError(404, "InvalidVideo.NotFound", "The video does not exist.");
        }
        return video;
    }

    /** Temporary credentials for a video, accepted by this server until they run out. */
    private JSONObject mint(JSONObject video, long ttlSeconds) throws JSONException {
        String keyId = "STS." + UUID.randomUUID().toString().replace("-", "");
        String secret = UUID.randomUUID().toString().replace("-", "");
        String token = UUID.randomUUID().toString().replace("-", "");
        keys.put(keyId, new JSONObject().put("AccessKeySecret", secret).put("SecurityToken", token)
                .put("Expiration", Instant.now().plusSeconds(ttlSeconds).toString()));
        return new JSONObject().put("AccessKeyId", keyId).put("AccessKeySecret", secret).put("SecurityToken", token)
                .put("AuthInfo", issueAuthInfo(video.getString("VideoId"), ttlSeconds))
                .put("Region", video.getString("Region")).put("PlayDomain", video.getString("PlayDomain"));
    }

    private static void checkAuthInfo(String authInfo, String videoId) throws Exception {
        JSONObject info;
        try {
            info = new JSONObject(new String(Base64.getDecoder().decode(String.valueOf(authInfo)), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            throw new ApiError(403, "InvalidAuthInfo.Malformed", "The AuthInfo is missing or cannot be read.");
        }
        String expireTime = info.optString("ExpireTime");
        if (!videoId.equals(info.optString("MediaId"))
                || !hmac(authKey, videoId + "&" + expireTime).equals(info.optString("Signature"))) {
            throw new ApiError(403, "InvalidAuthInfo.Mismatch", "The AuthInfo does not belong to this video.");
        }
        if (Instant.parse(expireTime).isBefore(Instant.now())) {
            throw new ApiError(403, "InvalidAuthInfo.Expired", "The AuthInfo has expired.");
        }
    }

    /** The query's names and values, decoded and sorted by name. */
    private static Map<String, String> parseQuery(String path) {
        Map<String, String> q = new TreeMap<>();
        int start = path.indexOf('?');
        for (String pair : start < 0 ? new String[0] : path.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    /** Base64(HMAC-SHA1(secret + "&", method + "&%2F&" + percentEncode(canonical query without Signature))). */
    private static String sign(String method, Map<String, String> q, String secret) throws Exception {
        StringBuilder canonical = new StringBuilder();
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (!e.getKey().equals("Signature")) {
                canonical.append(canonical.length() == 0 ? "" : "&").append(percentEncode(e.getKey()))
                        .append('=').append(percentEncode(e.getValue()));
            }
        }
        return hmac(secret + "&", method + "&%2F&" + percentEncode(canonical.toString()));
    }

    private static String percentEncode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    /** As GetVideoPlayInfoParams.getPlaySign: the action's params but PlaySign, sorted, printed as a map. */
    private static String playSign(Map<String, String> q, String playKey) throws Exception {
        Map<String, String> params = new TreeMap<>(q);
        params.keySet().removeAll(PUBLIC_PARAMS);
        params.keySet().removeAll(Set.of("Action", "PlaySign"));
        String message = params.toString().replace(":", "=").replace(" ", "");
        return md5Hex(Base64.getEncoder().encodeToString(message.getBytes(StandardCharsets.UTF_8)) + playKey);
    }

    private static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5Hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static JSONObject pick(JSONObject from, String... names) throws JSONException {
        JSONObject to = new JSONObject();
        for (String name : names) {
            to.put(name, from.get(name));
        }
        return to;
    }

    private static class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
