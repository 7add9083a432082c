/*
 * Sends a form-encoded POST to a URL and returns the response body as text, or null on any
 * exception. The map is turned into a key=value&key=value body, the request headers are set, the
 * body is written, and then the reply is read line by line, with the reader closed in finally.
 */
package com.ralvitec.android.playparkid;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpPoster {
    public static String postData(String targetUrl, HashMap param) {
        Log.d("SampleSDK", "getDataPost Start");
        BufferedReader br = null;

        try
        {
            URL url = new URL(targetUrl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();

            Log.d("SampleSDK", "Setting Post Start");
            StringBuilder result = new StringBuilder();
            // Pairs follow HashMap iteration order, which is unspecified. Keys must be Strings, or
            // the cast throws and the method returns null, and a null value is sent as the text
            // "null". Example: {name="a b"} becomes "name=a+b".
            for (Map.Entry entry : (Set<Map.Entry>) param.entrySet()) {
                if (result.length() != 0) result.append('&');
                Log.d("POST_SEND_PACK", entry.getKey() + "=" + entry.getValue());
                result.append(URLEncoder.encode((String) entry.getKey(), "UTF-8"));
                result.append('=');
                result.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            byte[] postData = result.toString().getBytes("UTF-8");


            con.setRequestMethod("POST");
            con.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            con.setUseCaches(false);
            con.setDoOutput(true);

            Log.d("SampleSDK", "Send Post");
            con.getOutputStream().write( postData );
            Log.d("SampleSDK", "Setting Post End");
            StringBuilder sb = new StringBuilder();
            // An HTTP error status makes getInputStream throw IOException, which ends in the catch
            // below. The reply is decoded with the platform default charset.
            br = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String line;
        while ((line = br.readLine()) != null) {
            // 한 줄씩 읽어서 저장
            sb.append(line+"\n");
        }
        // Every line, including the last, gets a trailing newline, so a one-line reply "ok" comes
        // back as "ok" followed by a newline.
        Log.d("POST_SEND_END", sb.toString());
        return sb.toString();
    } catch (Exception e) {
        Log.d("SampleSDK", e.toString());
        return null;
    } finally {
        if (br != null) {
            try {
                br.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
        }

    }
}
}
