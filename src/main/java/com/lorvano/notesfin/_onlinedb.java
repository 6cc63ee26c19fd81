/*
 * Runs a version check on its own thread once start() is called. run posts the given version code
 * as a form field, reads the whole reply, and hands it to the activity's UI thread. There it is
 * parsed as a JSON array and reported to the listener. The string "no_one" marks a failed request
 * and leads to notfoundanyone, while any other non-empty reply leads to oncompletion with four
 * strings. The stream and connection fields are shared between dataoutput and its finally block,
 * so whatever step failed can still be closed.
 */
package com.lorvano.notesfin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class _onlinedb extends Thread {
    private int code ;
    private OutputStream outputStream;
    private InputStream inputStream;
    private HttpURLConnection httpURLConnection;
    private BufferedWriter bufferedWriter;
    private BufferedReader bufferedReader;

    private _all_home activity;

    private SearchResultListener listener;

    _onlinedb(SearchResultListener listener , int code , _all_home activity){
        this.code = code;
        this.listener =listener;
        this.activity = activity;
    }
    @Override
    public void run() {
        final String putdata[] ;
        // Kept as the result if dataoutput throws, which then counts as a failed request.
        String response ="no_one";
        try {
            response = dataoutput(code);
        }catch (Exception e){}
        // Wrapped in a final array so the anonymous Runnable can read the value.
        putdata = new String[]{response};
        try {
            // With no activity the result is dropped and neither listener method is called.
            if (activity != null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        oncompletiontask(putdata[0]);
                    }
                });
            }
        }catch (Exception e){}
    }

    private String dataoutput(int code){
        // The system property "notesfin.update_url" overrides the endpoint; without it the
        // built-in address is used.
        String web = System.getProperty("notesfin.update_url", "https://www.update-server.example/access.php");
        try {
            URL url = new URL(web);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            // Twenty seconds limits only the connect step; no read timeout is set.
            httpURLConnection.setConnectTimeout(20000);
            outputStream = httpURLConnection.getOutputStream();
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

            // Form-encoded body, e.g. code 42 sends "version_code=42".
            String data = URLEncoder.encode("version_code", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(code), "UTF-8");

            bufferedWriter.write(data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            inputStream = httpURLConnection.getInputStream();
            // The reply is decoded as ISO-8859-1, and lines are joined without separators, so line
            // breaks are lost.
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));
            String response = "";
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                response += line;
            }
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();
            return response;
        }catch (MalformedURLException w){
            w.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }finally {
            // Also runs after the successful return. Any field never assigned is null, and its
            // call throws into an empty catch, so each close is tried separately.
            try {
                bufferedWriter.flush();
                bufferedWriter.close();
            }catch (Exception e){}
            try {
                outputStream.close();
            }catch (Exception e){}
            try {
                bufferedReader.close();
            }catch (Exception e){}
            try {
                inputStream.close();
            }catch (Exception e){}
            try {
                httpURLConnection.disconnect();
            }catch (Exception e){}
        }
        // Reached only after one of the catches, so the caller sees the same failure marker as
        // run's default.
        return "no_one";
    }

    private void oncompletiontask(String response){
        String massage="";
        String updates = "";
        int showads = -1;
        int showads_back = -1;
        if (!response.equals("no_one")) {
            // An empty reply calls neither listener method.
            if (response.length() > 0) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Each element overwrites the values, so only the last object counts.
                    // version_code must be present as an int but its value is unused. A parse
                    // error keeps whatever was read before it, and an empty array "[]" reports "",
                    // "", "-1", "-1".
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        jsonObject.getInt("version_code");
                        massage = jsonObject.getString("massage");
                        updates = jsonObject.getString("updates");
                        showads = jsonObject.getInt("showads");
                        showads_back =  jsonObject.getInt("showads_banner");
                    }
                } catch (JSONException e) {
                }
                // The result order is massage, updates, showads and showads_banner, with the two
                // numbers turned into strings.
                listener.oncompletion(new String[]{massage,updates,String.valueOf(showads), String.valueOf(showads_back)});
            }
        } else {
            listener.notfoundanyone();
        }
    }
}
