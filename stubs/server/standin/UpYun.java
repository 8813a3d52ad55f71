package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for UpYun's form upload, POST https://v0.api.upyun.com/&lt;bucket&gt;/ as
 * net/upyun/Uploader sends it: a multipart form with policy, signature and file. The policy must be
 * one that the backend's up-yun/token handed out, for this bucket and not expired; the file is
 * stored under the policy's save-key (its {year}{mon}{day}{hour}{min}{sec}{random32} filled in)
 * and served by images.example at that path, which the reply gives as url without the leading
 * slash (so "http://images.example/%s" of PhotoViewActivity makes no "//" path, which the JDK
 * server refuses). Refusals carry the
 * fields Uploader reads on a status other than 200: message, url, time and non-sign.
 */
final class UpYun {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    private UpYun() {
    }

    static StandInServer.Reply handle(StandInServer.Req r) {
        long now = Backend.now();
        String bucket = r.path.replaceAll("/+$", "");
        Map<String, byte[]> parts = parts(r);
        if (!r.method.equals("POST") || !parts.containsKey("policy") || !parts.containsKey("signature")
                || !parts.containsKey("file")) {
            return refuse(400, "Not accept, policy, signature and file are required", "", now);
        }
        String policy = new String(parts.get("policy"), StandardCharsets.UTF_8);
        String signature = new String(parts.get("signature"), StandardCharsets.UTF_8);
        // UpYun accepts any policy whose signature fits it; this stub also refuses a correctly
        // signed policy unless the backend's token call handed it out.
        if (!Backend.state.policies.contains(policy) || !Backend.sign(policy).equals(signature)) {
            return refuse(401, "Not accept, signature error", "", now);
        }
        JsonObject terms = JsonParser.parseString(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8))
                .getAsJsonObject();
        String url = saveKey(terms.get("save-key").getAsString());
        if (!bucket.equals(terms.get("bucket").getAsString())) {
            return refuse(403, "Not accept, bucket mismatch", url, now);
        }
        if (terms.get("expiration").getAsLong() < now) {
            return refuse(403, "Not accept, policy expired", url, now);
        }
        byte[] file = parts.get("file");
        Backend.state.uploads.put("/" + url, file);
        int[] size = StandInServer.size(file);
        String type = StandInServer.imageType(file);
        return StandInServer.Reply.json(Backend.map("code", 200, "message", "ok", "url", url, "time", now,
                "image-width", size == null ? null : size[0], "image-height", size == null ? null : size[1],
                "image-frames", size == null ? null : 1,
                "image-type", type.startsWith("image/") ? type.substring(6).toUpperCase() : null,
                "sign", Backend.md5("200&ok&" + url + "&" + now + "&" + signature)));
    }

    private static StandInServer.Reply refuse(int status, String message, String url, long now) {
        return StandInServer.Reply.json(status, Backend.map("code", status, "message", message, "url", url, "time", now,
                "non-sign", Backend.md5(status + "&" + message + "&" + url + "&" + now)));
    }

    /** The save-key with its date, time and random parts filled in, without leading slashes. */
    private static String saveKey(String template) {
        // Only the date and time placeholders and {random32} are filled. Others that UpYun fills,
        // such as {filename} or {filemd5}, stay in the key as written.
        LocalDateTime t = LocalDateTime.now();
        String key = template.replace("{year}", String.format("%04d", t.getYear()))
                .replace("{mon}", String.format("%02d", t.getMonthValue()))
                .replace("{day}", String.format("%02d", t.getDayOfMonth()))
                .replace("{hour}", String.format("%02d", t.getHour()))
                .replace("{min}", String.format("%02d", t.getMinute()))
                .replace("{sec}", String.format("%02d", t.getSecond()))
                .replace("{random32}", UUID.randomUUID().toString().replace("-", ""));
        return key.replaceFirst("^/+", "");
    }

    /** The parts of a multipart/form-data body by name; empty when the body is no such form. */
    private static Map<String, byte[]> parts(StandInServer.Req r) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(r.contentType);
        if (!r.contentType.startsWith("multipart/form-data") || !boundary.find()) {
            return parts;
        }
        // ISO-8859-1 maps every byte to one char, so the file bytes survive the split.
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            Matcher name = NAME.matcher(part.substring(0, headerEnd));
            String content = part.substring(headerEnd + 4);
            if (name.find()) {
                parts.put(name.group(1), content.substring(0, content.endsWith("\r\n") ? content.length() - 2 : content.length())
                        .getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }
}
