/*
 * Checks on a background thread whether a network connection is up, then downloads six MD5
 * checksum files and stores their trimmed text in DataHolder as the latest checksums.
 * doInBackground polls InternetConnectionChecker and fetches each file through getHttpData and
 * HttpClient. Any failure is recorded in the shared checkUpdateResult field. onPostExecute then
 * runs on the main thread and hands that same field to the caller's Handler. The task clears its
 * Context reference once the result is delivered.
 */
package com.dradabex.kurzparkzonenwien.dataprocessing;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dradabex.kurzparkzonenwien.R;
import com.dradabex.kurzparkzonenwien.dataprocessing.model.DataHolder;
import com.dradabex.kurzparkzonenwien.dataprocessing.util.ServerResponse;
import com.dradabex.kurzparkzonenwien.exception.HttpException;
import com.dradabex.kurzparkzonenwien.exception.PersistenceException;
import com.dradabex.kurzparkzonenwien.logging.LogController;
import com.dradabex.kurzparkzonenwien.logging.Logger;
import com.dradabex.kurzparkzonenwien.persistence.FileType;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class DownloadMd5SumTask extends AsyncTask<Void, Void, CheckUpdateResult> {

    private static final String TAG = DownloadMd5SumTask.class.getSimpleName();
    private static final int MAX_RETRY = 3;
    private static final int RETRY_DELAY_IN_MILLIS = 5000;
    private InternetConnectionChecker internetConnectionChecker;
    private Context context;
    private Handler resultHandler;
    private HttpClient httpClient = new HttpClient();
    /**
     * Starts as success with no exception and is replaced only when a step fails, so
     * doInBackground reports success unless one of its failure branches runs.
     */
    private CheckUpdateResult checkUpdateResult = new CheckUpdateResult(Stat.SUCCESS, null);
    private Logger logger = new Logger(DownloadMd5SumTask.class.getSimpleName());

    public DownloadMd5SumTask(Context context, Handler resultHandler) {
        this.context = context;
        this.internetConnectionChecker = new InternetConnectionChecker(context);
        this.resultHandler = resultHandler;
    }

    @Override
    protected CheckUpdateResult doInBackground(Void... params) {
        int retryCount = 0;
        logger.log("processing doInBackground()...", LogController.isLoggingEnabled(), Log.INFO);
        // Wait for a connection, giving up after MAX_RETRY attempts
        while (true) {
            try {
                if (retryCount >= MAX_RETRY || internetConnectionChecker.isInternetConnectionAvailable()) {
                    break;
                }

                // With MAX_RETRY 3 and 5000 ms pauses, a device that stays offline is checked at
                // counts 0, 1 and 2 and sleeps three times (15 s). It then leaves the loop at
                // count 3 without a check there, because the || short-circuits.
                Thread.sleep(RETRY_DELAY_IN_MILLIS);
                retryCount++;
            } catch (InterruptedException iex) {
                // The count is not raised here, so an interrupted pause is followed by a fresh
                // check instead of using up an attempt.
                logger.log("Thread has been interrupted while waiting for internet " +
                        "connection", true, Log.WARN);
            }
        }

        // A count below MAX_RETRY means the loop ended because a connection was seen; after the
        // last pause the connection is checked once more.
        if (retryCount < MAX_RETRY || internetConnectionChecker.isInternetConnectionAvailable()) {
            // All six downloads finish before any DataHolder setter runs. The first non-2xx
            // response aborts the remaining downloads and leaves every stored latest checksum
            // unchanged.
            try {
                String parkscheinstellenMD5 = getHttpData(FileType.MD5_PARKSCHEINSTELLEN);
                String parkandrideMD5 = getHttpData(FileType.MD5_PARK_AND_RIDE);
                String kurzparkzonenMD5 = getHttpData(FileType.MD5_KURZPARKZONEN);
                String kurzparkstreifenMD5 = getHttpData(FileType.MD5_KURZPARKSTREIFEN);
                String anrainerparkplaetzeMD5 = getHttpData(FileType.MD5_ANRAINERPARKPLAETZE);
                String geltungsbereichMD5 = getHttpData(FileType.MD5_GELTUNGSBEREICHE);

                // trim removes surrounding whitespace from the response body, so only the bare
                // text is stored.
                DataHolder.setMd5ParkAndRideLatest(parkandrideMD5.trim());
                DataHolder.setMd5ParkscheinstellenLatest(parkscheinstellenMD5.trim());
                DataHolder.setMd5KurzparkzonenLatest(kurzparkzonenMD5.trim());
                DataHolder.setMd5KurzparkstreifenLatest(kurzparkstreifenMD5.trim());
                DataHolder.setMd5AnrainerparkplaetzeLatest(anrainerparkplaetzeMD5.trim());
                DataHolder.setMd5GeltungsbereicheLatest(geltungsbereichMD5.trim());
            } catch (IOException ioex) {
                checkUpdateResult = new CheckUpdateResult(Stat.EXCEPTION, new PersistenceException
                        (context.getString(R.string.msg_exception_persisting_data)));
            }
        } else {
            // Reached only when the device stayed offline through every pause and the final check.
            checkUpdateResult = new CheckUpdateResult(Stat.EXCEPTION, new HttpException
                    (context.getString(R.string.msg_http_client_unable_to_process_request)));
        }

        logger.log("finished doInBackground().", LogController.isLoggingEnabled(), Log.INFO);

        return checkUpdateResult;
    }

    @Override
    protected void onPostExecute(CheckUpdateResult checkUpdateResult) {
        super.onPostExecute(checkUpdateResult);

        // The status is read from the parameter, but the message carries the field; they are the
        // same object because doInBackground returns the field. Message what 0 signals success and
        // what 1 signals failure.
        if (checkUpdateResult.getStatus() == Stat.SUCCESS) {
            logger.log("No errors while processing data.", LogController.isLoggingEnabled(), Log.INFO);
            Message msg = resultHandler.obtainMessage(0, this.checkUpdateResult);
            resultHandler.sendMessage(msg);
        } else {
            // The stack trace is captured as text so it fits into a single log entry.
            final Writer error = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(error);
            checkUpdateResult.getException().printStackTrace(printWriter);
            logger.log(String.format("Error while processing data: %s", error.toString()), LogController.isLoggingEnabled(), Log.ERROR);
            Message msg = resultHandler.obtainMessage(1, this.checkUpdateResult);
            resultHandler.sendMessage(msg);
        }

        context = null;
    }

    /**
     * Any 2xx status counts as success and returns the body. HttpClient reports its own connection
     * failures as 503, 504 or 500, so those also end up as the IOException here.
     */
    private String getHttpData(FileType fileType) throws IOException {
        ServerResponse serverResponse = httpClient.getData(fileType);
        if (serverResponse.getStatus() >= 200 && serverResponse.getStatus() < 300) {
            return serverResponse.getData();
        } else {
            throw new IOException("Server did not return OK status");
        }
    }
}
