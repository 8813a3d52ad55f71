/*
 * Sends one file to an UpYun bucket as a synchronous multipart POST carrying the policy, the
 * signature and the file stream. The path and File overloads open a FileInputStream and delegate
 * to the stream form, which validates its inputs, posts, and turns a 200 reply into a
 * ResponseInfo. Every other outcome leaves as an UpYunException whose numeric code tells which
 * stage failed.
 */
package com.lanvavia.movienext.net.upyun;

import com.google.gson.JsonSyntaxException;
import com.lanvavia.movienext.util.GsonUtils;
import com.lanvavia.movienext.util.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Uploader {

    private static final String logTag = Uploader.class.getSimpleName();

    public static ResponseInfo upload(String policy, String signature, String bucket, String filePath)
            throws UpYunException, FileNotFoundException {
        return upload(policy, signature, bucket, new File(filePath));
    }

    public static ResponseInfo upload(String policy, String signature, String bucket, File file)
            throws UpYunException, FileNotFoundException {
        // Uses the file's own name as the multipart file name; opening the stream throws
        // FileNotFoundException before any request is made.
        return upload(policy, signature, bucket, file.getName(), new FileInputStream(file));
    }

    public static ResponseInfo upload(String policy, String signature, String bucket, String name,
            InputStream fileStream) throws UpYunException {
        // Checks run in the order bucket, stream, policy, signature, and the first failure wins: a
        // null bucket with a null stream yields code 10. Empty strings count as missing.
        if (bucket == null || bucket.equals("")) {
            throw new UpYunException(10,
                    "bucket can not be empty.");
        }

        if (fileStream == null) {
            throw new UpYunException(11,
                    "source file can not be empty.");
        }

        if (policy == null || policy.equals("")) {
            throw new UpYunException(12,
                    "policy can not be empty.");
        }

        if (signature == null || signature.equals("")) {
            throw new UpYunException(13,
                    "signature can not be empty.");
        }

        // A new client per call; the finally block shuts down its connection manager on every exit
        // after this point.
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost("https://v0.api.upyun.com/" + bucket + "/");

        try {
            SimpleMultipartEntity multipartEntity = new SimpleMultipartEntity();

            multipartEntity.addPart("policy", policy);
            multipartEntity.addPart("signature", signature);
            multipartEntity.addPart("file", name, fileStream);
            post.setEntity(multipartEntity);

            HttpResponse response = client.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();

            // The body is read before the status check because both branches parse it.
            String result = EntityUtils.toString(response.getEntity());
            L.d(logTag, result);

            if (statusCode != ResponseInfo.STATUS_SUCCESS) {
                // Error bodies must hold message, url and time; a missing key makes getString or
                // getLong throw JSONException, which becomes code 32.
                JSONObject jsonException = new JSONObject(result);

                String responseMessage = jsonException.getString("message");
                responseMessage = new String(responseMessage.getBytes("UTF-8"), "UTF-8");

                String url = jsonException.getString("url");
                long time = jsonException.getLong("time");

                // isSigned records which of sign or non-sign was present; with neither, it stays
                // false and the sign string stays empty.
                boolean isSign = false;
                String signInfo = "";
                if (!jsonException.isNull("sign")) {
                    isSign = true;
                    signInfo = jsonException.getString("sign");
                } else if (!jsonException.isNull("non-sign")) {
                    isSign = false;
                    signInfo = jsonException.getString("non-sign");
                }

                UpYunException e = new UpYunException(statusCode, responseMessage);
                e.isSigned = isSign;
                e.url = url;
                e.time = time;
                e.signString = signInfo;
                throw e;
            }

            // statusCode is overwritten with the HTTP status, which isSuccess later checks.
            ResponseInfo info = GsonUtils.fromJson(result, ResponseInfo.class);
            info.statusCode = statusCode;
            return info;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            throw new UpYunException(30, e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            throw new UpYunException(31, e.getMessage());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            throw new UpYunException(33, e.getMessage());
        } catch (JSONException e) {
            throw new UpYunException(32, e.getMessage());
        } catch (JsonSyntaxException e) {
            throw new UpYunException(33, e.getMessage());
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

}
