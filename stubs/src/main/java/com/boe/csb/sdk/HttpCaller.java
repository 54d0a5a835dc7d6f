/*
 * Stand-in for BOE's CSB SDK (com.boe.csb.sdk), which is not published on Maven Central.
 * doPost sends the body as JSON by HTTP POST to the URL, naming the API, its version and the
 * access key in headers, and returns the answer's text. The secret key is not sent.
 */
package com.boe.csb.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpCaller {

    private HttpCaller() {
    }

    public static String doPost(String url, String api, String version, ContentBody body, String accessKey,
            String secretKey) throws HttpCallerException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            connection.setRequestProperty("_api_name", api);
            connection.setRequestProperty("_api_version", version);
            connection.setRequestProperty("_api_access_key", accessKey);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getContent().getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1;) {
                answer.write(buffer, 0, n);
            }
            return answer.toString("UTF-8");
        } catch (IOException e) {
            throw new HttpCallerException("call " + api + " failed: " + url, e);
        }
    }
}
