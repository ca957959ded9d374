/*
 * Blocking HTTP helper. performPostCall builds an application/x-www-form-urlencoded body from the
 * map, sends it, and returns the whole response body as one string. It does network I/O on the
 * calling thread, which Android does not allow on the main thread.
 */
package br.com.selteren.cpmtracking.dv3.capcap;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Chamadas HTTP ao servidor.
 */
public class NetUtils {

    private NetUtils() {
    }

    /**
     * POSTs the params form-encoded in UTF-8 and returns the body. An I/O failure returns "", which
     * the callers' JSON reading then treats as an error.
     */
    public static String performPostCall(String requestURL, HashMap<String, String> postDataParams) {
        StringBuilder response = new StringBuilder();
        try {
            StringBuilder postData = new StringBuilder();
            for (Map.Entry<String, String> param : postDataParams.entrySet()) {
                // Pairs are joined with '&', in the map's iteration order.
                if (postData.length() > 0) {
                    postData.append('&');
                }
                postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                postData.append('=');
                postData.append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }

            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            // The limit is 15 seconds for connecting and 15 for waiting on data. A timeout is an
            // IOException, so it also returns "".
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            OutputStream os = conn.getOutputStream();
            os.write(postData.toString().getBytes("UTF-8"));
            os.close();

            // An HTTP error status makes getInputStream throw IOException, so error replies also
            // come back as "".
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            // readLine drops line terminators, so a multi-line body is joined without newlines.
            while ((line = br.readLine()) != null) {
                response.append(line);
            }
            br.close();
            conn.disconnect();
        } catch (IOException e) {
            Log.d("performPostCall", "" + e);
            return "";
        }
        return response.toString();
    }
}
