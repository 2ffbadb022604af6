/*
 * Posts one Event to the backend as a form-encoded HTTPS request on an AsyncTask worker thread,
 * then delivers the reply on the main thread. Callers call setEvent, and optionally
 * setActionListener, before execute(). doInBackground runs POST, whose returned body goes to
 * onPostExecute; that method records the event as recently sent and builds a ResponseEvent for the
 * listener. Socket-level failures, including 502, 503 and 504 replies, tag the event with a retry
 * reason and re-submit it through SpilSdk.trackEventQueued unless it was already queued. Other
 * failures only call handleNetworkError.
 */
package com.ixdanix.spilsdk.sender;

import android.content.Context;
import android.os.AsyncTask;

import com.ixdanix.encryption.message.MessageSH;
import com.ixdanix.spilsdk.SpilEnvironment;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.config.spil.SpilConfigManager;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.events.EventActionListener;
import com.ixdanix.spilsdk.events.response.ResponseEvent;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

public class DataSender extends AsyncTask<String, Void, String> {

    private EventActionListener actionListener;
    private Context context;
    private Event event;
    /**
     * Status of the last request, kept as a field so the socket-failure handler can build an
     * http_<code> retry reason from it.
     */
    private int responseCode;

    public DataSender(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected String doInBackground(String... param) {
        LoggingUtil.v("Called DataSender.doInBackground(String... params)");
        // The varargs are ignored; all request content comes from the event set beforehand.
        return POST();
    }

    /**
     * This method adds the current Event to the list of recently sent events and checks if it's
     * queued. If it's queued, a Response is received and broadcast through the global event action
     * listener
     */
    @Override
    protected void onPostExecute(String result) {
        LoggingUtil.v("Called DataSender.onPostExecute(String response)");
        ResponseEvent responseEvent;

        // Every finished send, successful or not, is recorded, which lets DataSenderJob drop a
        // later event with the same name, timestamp and queued flag.
        addToRecentEvents();

        // Queued events get a synthetic response of type queued, which is also broadcast to the
        // global listener when one is set. Otherwise the result is parsed, which is an empty
        // string after any failure in POST and null if reading the body failed.
        if (event.isQueued()) {
            responseEvent = new ResponseEvent();
            responseEvent.setName(event.getName());
            responseEvent.setType("queued");
            if (SpilSdk.getInstance(context).globalEventActionListener != null) {
                SpilSdk.getInstance(context).globalEventActionListener.onResponse(responseEvent);
            }
        } else {
            responseEvent = ResponseEvent.Build(result);
        }

        if (actionListener != null) {
            actionListener.onResponse(responseEvent);
        }

    }

    /**
     * Private method for sending out the current Event POST
     */
    private String POST() {
        LoggingUtil.v("Called DataSender.POST(String param)");
        // Stays empty unless the server answers 200 with a readable body.
        String result = "";

        String postRetryReason = "";
        // A retry reason from an earlier failed attempt travels with the resend, e.g.
        // &retryreason=sockettimeout.
        if (event.hasRetryReason()) {
            postRetryReason = "&retryreason=" + event.getRetryReason();
        }

        // logData is an unencoded copy used only for logging. postData is what gets sent, so any
        // suffix added to one is also added to the other to keep the log accurate.
        String logData =
           "SpilSDKEvent: name=" + event.getName() + "&data=" + event.data.toString() + "&customData="
              + event.customData.toString() + "&ts=" + event.getTimestamp() + "&queued=" + (event.isQueued() ? 1 : 0)
              + postRetryReason;

        String postData;
        HttpsURLConnection conn = null;
        String errorMessage = null;
        try {
            // Name, data and customData are URL-encoded as UTF-8; ts, queued (1 or 0) and the
            // retry suffix are appended as they are.
            postData =
               "name=" + URLEncode(event.getName()) + "&data=" + URLEncode(event.data.toString()) + "&customData="
                  + URLEncode(event.customData.toString()) + "&ts=" + event.getTimestamp() + "&queued="
                  + (event.isQueued() ? 1 : 0) + postRetryReason;

            // Debug mode is appended before the signature is computed, so it is part of the signed
            // input.
            if (SpilConfigManager.getInstance(context).isDebugModeEnabled()) {
                postData += "&debugMode=true";
                logData += "&debugMode=true";
            }

            // sh is computed over the whole parameter string built so far, together with the
            // package name and the Spil user id, and appended last; anything added after this
            // point is outside that input.
            String sh =
               MessageSH.getSH(postData, context.getPackageName(), SpilSdk.getInstance(context).getSpilUID());

            postData += "&sh=" + sh;
            logData += "&sh=" + sh;

            LoggingUtil.d(logData);

            LoggingUtil.d("Environment set to: " + SpilSdk.getInstance(context).getEnvironment().getName());

            // In production the host is prefixed with the configured subdomain. Both branches end
            // the path with the application package name and the event name, e.g.
            // .../<package>/claimToken.
            String url = SpilSdk.getInstance(context).getEnvironment().getURL();
            if (SpilSdk.getInstance(context).getEnvironment() == SpilEnvironment.PRODUCTION) {
                // If production we need to include subdomain access
                url =
                   "https://" + SpilConfigManager.getInstance(context).getSpil().getSubDomain() + url
                      + SpilSdk.getInstance(context).getApplicationPackageName() + "/" + event.getName();
            } else {
                url =
                   "https://" + url + SpilSdk.getInstance(context).getApplicationPackageName() + "/" + event.getName();

            }

            conn = (HttpsURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // A read timeout of 5 s and a connect timeout of 4 s; hitting either raises
            // SocketTimeoutException and leads to the retry path.
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(4000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            final OutputStream os = conn.getOutputStream();
            final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            writer.write(postData);
            writer.flush();
            // Closing the writer sends the body before getResponseCode waits for the reply.
            writer.close();
            os.close();

            // Stored in the field so the catch block below can read it.
            responseCode = conn.getResponseCode();

            if (responseCode == HttpsURLConnection.HTTP_OK) {
                result = readInputStreamToString(conn);
            } else {
                // For non-200 replies the error body is read whole; \\Z as the delimiter makes
                // next() return everything up to the end of input.
                final InputStream error = conn.getErrorStream();
                // An empty or missing error body gives an empty message.
                final Scanner s = new Scanner(error != null ? error : new ByteArrayInputStream(new byte[0]));
                s.useDelimiter("\\Z");
                errorMessage = s.hasNext() ? s.next() : "";
                // 502, 503 and 504 become ConnectException, a SocketException subclass, so they
                // take the retry catch below; any other status becomes SpilHttpException and is
                // not retried.
                if (responseCode == HttpsURLConnection.HTTP_BAD_GATEWAY ||
                   responseCode == HttpsURLConnection.HTTP_UNAVAILABLE ||
                   responseCode == HttpsURLConnection.HTTP_GATEWAY_TIMEOUT) {
                    throw new ConnectException("\n" + errorMessage);
                }
                throw new SpilHttpException("\n" + errorMessage);
            }

        } catch (SocketTimeoutException | SocketException e) {

            // The checks run from most to least specific: a timeout gives sockettimeout, a 503
            // reply gives http_503, and any other socket error gives socketexception.
            if (e instanceof SocketTimeoutException) {
                event.setRetryReason("sockettimeout");
            } else if (e instanceof ConnectException) {
                event.setRetryReason(String.format(Locale.ENGLISH, "http_%d", responseCode));
            } else {
                event.setRetryReason("socketexception");
            }

            addToRecentEvents();

            // Only first-time sends are handed to trackEventQueued with the same listener; a
            // failed resend of an already queued event is not re-queued here.
            if (!event.isQueued()) {
                event.handleNetworkError(context);
                // schedule an event to be sent at a later time
                LoggingUtil.d("Event will be queued due to slow connection: " + event.toString());
                SpilSdk.getInstance(context).trackEventQueued(event, actionListener);
            }

        } catch (IOException | SpilHttpException | SecurityException e) {
            // errorMessage holds the server's error body, or null if the failure happened before a
            // response arrived.
            LoggingUtil.w("Response Code: " + errorMessage + "\nStacktrace: ");
            e.printStackTrace();
            event.handleNetworkError(context);

        } finally {
            try {
                // Any exception from disconnect, including when no connection was opened, is
                // printed and swallowed so the result is still returned.
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Read HttpURLConnection inputstream response and return as string
     */
    private String readInputStreamToString(HttpURLConnection connection) {
        LoggingUtil.v("Called DataSender.readInputStreamToString(HttpURLConnection connection)");
        String result = null;
        StringBuilder sb = new StringBuilder();
        InputStream is = null;

        try {
            is = new BufferedInputStream(connection.getInputStream());
            final BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String inputLine = "";
            // readLine strips line terminators, so a multi-line body is joined into a single line.
            while ((inputLine = br.readLine()) != null) {
                sb.append(inputLine);
            }
            result = sb.toString();
        } catch (Exception e) {
            LoggingUtil.i("Error reading InputStream");
            // A read error yields null rather than the partial text.
            result = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LoggingUtil.i("Error closing InputStream");
                }
            }
        }

        return result;
    }

    private void addToRecentEvents() {
        // Feeds the SDK's recent-sent list that DataSenderJob checks for duplicates.
        SpilSdk.getInstance(context).addToRecentSentEvents(event);
    }

    /**
     * The checked exception exists only by signature; the Java platform always supports UTF-8.
     */
    private static String URLEncode(String param) throws UnsupportedEncodingException {
        return URLEncoder.encode(param, "UTF-8");
    }

    // GETTERS AND SETTERS
    public void setActionListener(EventActionListener actionListener) {
        LoggingUtil.v("Called DataSender.setActionListener(EventActionListener actionListener)");
        this.actionListener = actionListener;
    }

    public EventActionListener getActionListener() {
        return actionListener;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        // Must be set before execute(); POST and onPostExecute use event without a null check.
        this.event = event;
    }

    /**
     * Marks HTTP errors that are not retried, so they land in the plain failure catch instead of
     * the socket retry catch.
     */
    @SuppressWarnings("serial")
    private class SpilHttpException extends Exception {
        public SpilHttpException(String message) {
            super(message);
        }
    }
}
