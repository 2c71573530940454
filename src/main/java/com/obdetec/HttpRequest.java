/*
 * Sends form fields as a url-encoded POST and returns the response body as text, whatever the
 * status code. When the crm.server system property is set, only the path and query of the given
 * URL are kept and appended to that base, so the fixed hosts that callers pass can be redirected.
 */
package com.obdetec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * POSTs form fields to the CRM server and returns the body. The system property crm.server
 * (e.g. http://127.0.0.1:8080) sends every request to that server, keeping the URL's path.
 */
public class HttpRequest {

    public String postData(String url, List<NameValuePair> pairs) throws IOException {
        String server = System.getProperty("crm.server", "");
        if (!server.isEmpty()) {
            URL given = new URL(url);
            // getFile keeps the path and the query, so a given path /a/b.php becomes the
            // crm.server base followed by /a/b.php.
            url = server + given.getFile();
        }
        StringBuilder form = new StringBuilder();
        for (NameValuePair pair : pairs) {
            if (form.length() > 0) {
                form.append('&');
            }
            // A null value is sent as an empty field, because URLEncoder.encode would throw on
            // null.
            String value = pair.getValue() == null ? "" : pair.getValue();
            form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try {
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // For status 400 and above the error stream is read, so the caller gets the server's
            // error body instead of an IOException; a null stream ends the loop at once and yields
            // an empty string.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
                    : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            // Runs even when writing or reading throws, so the connection is released on every
            // path.
            connection.disconnect();
        }
    }
}
