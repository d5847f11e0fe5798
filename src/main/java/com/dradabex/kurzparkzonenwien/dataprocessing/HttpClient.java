/*
 * Performs HTTP requests with HttpURLConnection and turns every outcome into a ServerResponse
 * holding a status code and, when a reply was read, its body. The FileType-based entry points
 * resolve a URL through getUrl and delegate to get, delete or performPostOrPut. Those open the
 * connection, set timeouts and headers, and read the reply through readFromUrl. Network and I/O
 * failures are not thrown to callers but mapped to synthetic codes such as 503, 504 or 500. Each
 * connection is disconnected in a finally block, and the class keeps no per-request state.
 */
package com.dradabex.kurzparkzonenwien.dataprocessing;

import android.util.Log;

import com.dradabex.kurzparkzonenwien.dataprocessing.util.ServerResponse;
import com.dradabex.kurzparkzonenwien.logging.LogController;
import com.dradabex.kurzparkzonenwien.logging.Logger;
import com.dradabex.kurzparkzonenwien.persistence.FileType;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpClient {
    /**
     * Milliseconds, so each phase it is applied to waits at most 10 seconds.
     */
    public static final int TIMEOUT = 10000;
    private Logger logger = new Logger(HttpClient.class.getSimpleName());

    /**
     * Joins entries as key=value pairs; only values are URL-encoded in UTF-8, and each value must
     * be a String because of the cast. For example, {q="a b", n="1"} yields "q=a+b&n=1" in the
     * map's iteration order, and an empty map yields an empty string.
     */
    private String buildQueryString(final Map queryParams) throws UnsupportedEncodingException {
        final StringBuilder queryString = new StringBuilder();
        int queryParamCount = 0;
        for (final Object o : queryParams.entrySet()) {
            final Map.Entry entry = (Map.Entry) o;
            queryString.append(entry.getKey() + "=" + URLEncoder.encode((String) entry.getValue(), "UTF-8"));
            queryParamCount++;
            // The separator follows every entry except the last, counted against size(), so no
            // trailing '&' is left.
            if (queryParamCount < queryParams.size()) {
                queryString.append("&");
            }
        }
        return queryString.toString();
    }

    /**
     * Any FileType without a case throws UnsupportedOperationException. getData, deleteData and
     * postData call this outside the try blocks, so that exception reaches the caller instead of
     * becoming a status code.
     */
    private String getUrl(FileType fileType) {
        switch (fileType) {
            case PARKSCHEINSTELLEN:
                return UrlDefinitions.PARKSCHEINSTELLEN_URL;
            case PARK_AND_RIDE:
                return UrlDefinitions.PARKANDRIDE_URL;
            case KURZPARKZONEN:
                return UrlDefinitions.KURZPARKZONEN_URL;
            case KURZPARKSTREIFEN:
                return UrlDefinitions.KURZPARKSTREIFEN_URL;
            case ANRAINERPARKPLAETZE:
                return UrlDefinitions.ANRAINERPARKPLAETZE_URL;
            case GELTUNGSBEREICHE:
                return UrlDefinitions.GELTUNGSBEREICHE_URL;
            case MD5_PARKSCHEINSTELLEN:
                return UrlDefinitions.MD5_PARKSCHEINSTELLEN_URL;
            case MD5_PARK_AND_RIDE:
                return UrlDefinitions.MD5_PARKANDRIDE_URL;
            case MD5_KURZPARKZONEN:
                return UrlDefinitions.MD5_KURZPARKZONEN_URL;
            case MD5_KURZPARKSTREIFEN:
                return UrlDefinitions.MD5_KURZPARKSTREIFEN_URL;
            case MD5_ANRAINERPARKPLAETZE:
                return UrlDefinitions.MD5_ANRAINERPARKPLAETZE_URL;
            case MD5_GELTUNGSBEREICHE:
                return UrlDefinitions.MD5_GELTUNGSBEREICH_URL;
            case DATA_PRIVACY_CHECKBOX:
                return UrlDefinitions.DATA_PRIVACY_POST_DELETE_URL;
            default:
                throw new UnsupportedOperationException
                        (String.format("HttpClient.getUrl: Filetype %s not supported.",
                                fileType));
        }
    }

    /**
     * Sends content as the body of a POST or PUT with the given media type. Any other method name
     * throws inside the try and so comes back as a 500 response.
     */
    private ServerResponse performPostOrPut(final String url, final String content,
                                            final String httpMethod, final String type) {
        ServerResponse serverResponse;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();

            // Encoded up front so Content-Length gives the byte count, not the char count: "ä" is
            // one char but two UTF-8 bytes.
            byte[] contentBytes = content.getBytes("UTF-8");

            if ("POST".equals(httpMethod)) {
                connection.setRequestMethod("POST");
            } else if ("PUT".equals(httpMethod)) {
                connection.setRequestMethod("PUT");
            } else {
                throw new UnsupportedOperationException("Unknown HttpMethod " + httpMethod);
            }

            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type",
                    type + "; charset=UTF-8");

            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Length", String.valueOf(contentBytes.length));

            // The body is written first; getResponseCode then waits for the server's status line,
            // completing the exchange.
            connection.getOutputStream().write(contentBytes);

            serverResponse = readFromUrl(connection.getResponseCode(), connection);

        } catch (ConnectException conEx) {
            logger.log(conEx.getMessage(), true, Log.ERROR);
            serverResponse = new ServerResponse(HttpURLConnection.HTTP_UNAVAILABLE);
        } catch (Exception ex) {
            logger.log(ex.getMessage(), true, Log.ERROR);
            serverResponse = new ServerResponse(HttpURLConnection.HTTP_INTERNAL_ERROR);
        } finally {
            if (connection != null)
                connection.disconnect();
        }

        return serverResponse;
    }

    /**
     * Reads the whole reply into one string using the platform default charset, since no charset
     * is given to InputStreamReader.
     */
    private ServerResponse readFromUrl(int responseCode, HttpURLConnection connection)
            throws IOException {
        // Error responses carry their body in the error stream
        Reader reader;
        // HttpURLConnection throws from getInputStream for error codes, so those bodies come from
        // the error stream. getErrorStream can return null when there is no body, and the
        // resulting exception becomes a 500 in the callers' catch blocks.
        if (responseCode < 300) {
            reader = new InputStreamReader(connection.getInputStream());
        } else {
            reader = new InputStreamReader(connection.getErrorStream());
        }

        int charsRead;
        StringBuffer sb = new StringBuffer(16384);
        char[] buffer = new char[16384];

        // Appends chunks of up to 16384 chars until read returns -1 at end of stream.
        while ((charsRead = reader.read(buffer)) >= 0) {
            sb.append(buffer, 0, charsRead);
        }

        return new ServerResponse(responseCode, sb.toString());
    }

    /**
     * Sends a DELETE, appending the query string when queryParams is non-null. Only the read
     * timeout is set here, and no timeout-specific catch exists, so a timeout comes back as 500
     * and a refused connection as 503.
     */
    public ServerResponse delete(String url, final Map queryParams) {
        logger.log("delete()", LogController.isLoggingEnabled(), Log.INFO);
        ServerResponse serverResponse;
        HttpURLConnection connection = null;
        try {
            connection = queryParams != null ?
                    (HttpURLConnection)
                            new URL(url + "?" + buildQueryString(queryParams)).openConnection()
                    : (HttpURLConnection) new URL(url).openConnection();
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestProperty("Content-Type", "text/plain");
            connection.setRequestMethod("DELETE");

            serverResponse = readFromUrl(connection.getResponseCode(), connection);
        } catch (ConnectException conEx) {
            serverResponse = new ServerResponse(HttpURLConnection.HTTP_UNAVAILABLE);
        } catch (Exception ex) {
            serverResponse = new ServerResponse(HttpURLConnection.HTTP_INTERNAL_ERROR);
        } finally {
            if (connection != null)
                connection.disconnect();
        }

        return serverResponse;
    }

    public ServerResponse deleteData(Map parameter, FileType fileType) {
        logger.log("deleteData(" + fileType.toString() + ")", LogController.isLoggingEnabled(), Log.INFO);
        return delete(getUrl(fileType), parameter);
    }

    /**
     * Sends a GET. With null queryParams the URL is used unchanged, while an empty map still
     * appends a bare '?'.
     */
    public ServerResponse get(final String url, final Map queryParams) {
        logger.log("get()", LogController.isLoggingEnabled(), Log.INFO);
        ServerResponse serverResponse;
        HttpURLConnection connection = null;
        try {
            connection = queryParams != null ? (HttpURLConnection)
                    new URL(url + "?" + buildQueryString(queryParams)).openConnection()
                    : (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoInput(true);
            connection.setDoOutput(false);

            // ConnectException and SocketTimeoutException are IOException subclasses, so they must
            // precede the general catch to keep their own codes. The result is 503 for a failed
            // connection, 504 for a connect or read timeout and 500 for anything else.
            serverResponse = readFromUrl(connection.getResponseCode(), connection);
        } catch (ConnectException conEx) {
            serverResponse = new ServerResponse(HttpURLConnection.HTTP_UNAVAILABLE);
        } catch (SocketTimeoutException stoEx) {
            serverResponse = new ServerResponse(HttpURLConnection.HTTP_GATEWAY_TIMEOUT);
        } catch (Exception ex) {
            serverResponse = new ServerResponse(HttpURLConnection.HTTP_INTERNAL_ERROR);
        } finally {
            if (connection != null)
                connection.disconnect();
        }

        return serverResponse;
    }

    /**
     * The caller must check the status, because failures arrive as 5xx responses rather than
     * exceptions.
     */
    public ServerResponse getData(FileType fileType) {
        logger.log("getData(" + fileType.toString() + ")", LogController.isLoggingEnabled(), Log.INFO);
        return get(getUrl(fileType), null);
    }

    public ServerResponse postData(String postData, FileType fileType) throws IOException {
        logger.log("postData(" + fileType.toString() + ")", LogController.isLoggingEnabled(), Log.INFO);
        return performPostOrPut(getUrl(fileType), postData, "POST", "application/json");
    }

}
