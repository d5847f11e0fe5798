package com.dradabex.kurzparkzonenwien.dataprocessing;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dradabex.kurzparkzonenwien.R;
import com.dradabex.kurzparkzonenwien.dataprocessing.model.DataHolder;
import com.dradabex.kurzparkzonenwien.dataprocessing.model.PropertyHolder;
import com.dradabex.kurzparkzonenwien.dataprocessing.util.DiffManager;
import com.dradabex.kurzparkzonenwien.dataprocessing.util.ServerResponse;
import com.dradabex.kurzparkzonenwien.exception.AsyncTaskInterruptedException;
import com.dradabex.kurzparkzonenwien.exception.DataCorruptException;
import com.dradabex.kurzparkzonenwien.exception.HttpException;
import com.dradabex.kurzparkzonenwien.exception.NoDataAvailableException;
import com.dradabex.kurzparkzonenwien.exception.PersistenceException;
import com.dradabex.kurzparkzonenwien.logging.LogController;
import com.dradabex.kurzparkzonenwien.logging.Logger;
import com.dradabex.kurzparkzonenwien.persistence.PersistenceManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;

/**
 * Processes the workflow to manage the Kurzparkzone data.
 * <p>
 * Downloaded data is checked against server sent checksums. If the persisted checksum
 * matches the remote one, data is loaded from storage. Otherwise data is downloaded,
 * verified against the remote checksum, persisted together with it and assembled.
 * <p>
 * A warning result is produced in case data could not be loaded from the server
 * or did not match its checksum, but is available from storage.
 */
public class DataCollectorTask extends AsyncTask<Void, Void, DataCollectorResult>
{
    private final HttpClient httpClient;
    private final PersistenceManager persistenceManager;
    private final DiffManager diffManager;

    /**
     * Waiting for a connection allows up to 4 checks with 3 s pauses. A checksum mismatch allows
     * up to 3 re-downloads, 4 downloads in all.
     */
    private static final int MAX_RETRY = 3;
    private static final int RETRY_DELAY_IN_MILLIS = 3000;

    private PropertyHolder propertyHolder;
    private Handler resultHandler;
    private Context context;
    private String md5Remote;
    private DataCollectorResult result;
    private Logger logger = new Logger(DataCollectorTask.class.getSimpleName());
    private DataAssembler dataAssembler;
    private InternetConnectionChecker internetConnectionChecker;


    /**
     * Creates a new instance and initializes all necessary resources.
     *
     * @param context used for persistence, connection checks and string resources.
     * @param googleMapHandler handler passed to the {@link #dataAssembler}
     * @param resultHandler handler informed about the result of this task.
     * @param propertyHolder holding all relevant data about the data entries.
     */
    public DataCollectorTask(Context context, Handler googleMapHandler, Handler resultHandler, PropertyHolder propertyHolder)
    {
        httpClient = new HttpClient();
        diffManager = new DiffManager();
        this.context = context;
        this.resultHandler = resultHandler;
        this.propertyHolder = propertyHolder;
        // Starts as SUCCESS and only error paths replace it, so a run without errors returns this
        // object.
        result = new DataCollectorResult(Stat.SUCCESS, null, null);
        persistenceManager = new PersistenceManager(context);
        dataAssembler = new DataAssembler(googleMapHandler, context, propertyHolder);
        internetConnectionChecker = new InternetConnectionChecker(context);
    }


    /**
     * Checks if data of the given download type is persisted.
     *
     * @return true if data is persisted of the given download type, otherwise false.
     */
    private boolean isCachedDataAvailable() {

        logger.log("checking if cached data is available...", LogController.isLoggingEnabled(), Log.INFO);
        try
        {
            String cachedChecksum = persistenceManager.getFileData(propertyHolder.getMD5Marker());

            // A stored checksum of one character or less counts as no cache.
            if(cachedChecksum.length()>1) {
                logger.log("cached data is available.", LogController.isLoggingEnabled(), Log.INFO);
                return true;
            }
        }
        catch (IOException e)
        {
            // The error is recorded in the result, yet the method still returns false, so callers
            // treat it as no cache.
            result = new DataCollectorResult(Stat.EXCEPTION, new PersistenceException(context.getString(R.string.exception_persistence_error)), null);
        }

        logger.log("no cached data is available.", LogController.isLoggingEnabled(), Log.INFO);

        return false;
    }


    /**
     * Compares the persisted data checksum with the remote checksum and sets {@link #md5Remote}.
     *
     * @return true if data is up to date, otherwise false.
     * @throws HttpException if the remote checksum could not be fetched.
     * @throws PersistenceException if the persisted checksum could not be read.
     */
    private boolean isDataUpToDate() throws HttpException, PersistenceException
    {

        logger.log("processing isDataUpToDate()...", LogController.isLoggingEnabled(), Log.INFO);

        String cachedChecksum = "";

        try
        {
            cachedChecksum = persistenceManager.getFileData(propertyHolder.getMD5Marker());
        }
        catch (IOException e)
        {
            throw new PersistenceException(context.getString(R.string.exception_persistence_error));
        }

        ServerResponse serverResponse = httpClient.getData(propertyHolder.getMD5Marker());

        // Only 200 and 204 count as success.
        if(serverResponse.getStatus() != HttpURLConnection.HTTP_OK && serverResponse.getStatus() != HttpURLConnection.HTTP_NO_CONTENT)
            throw new HttpException(context.getString(R.string.exception_connection_to_server_failed));
        else md5Remote = serverResponse.getData();

        boolean isUpToDate = cachedChecksum.equals(md5Remote);

        logger.log(String.format("local checksum=%s, remote checksum=%s Checksums are equal: %b"
                ,cachedChecksum,md5Remote,isUpToDate),LogController.isLoggingEnabled(),Log.INFO);

        logger.log("finished processing isDataUpToDate().", LogController.isLoggingEnabled(), Log.INFO);

        return isUpToDate;
    }


    /**
     * Processes data from storage.
     *
     * @throws AsyncTaskInterruptedException if the task has been cancelled.
     * @throws PersistenceException if the persisted data could not be read.
     */
    private void processDataFromLocal() throws AsyncTaskInterruptedException, PersistenceException
    {

        logger.log("processDataFromLocal()", LogController.isLoggingEnabled(), Log.INFO);

        String fileData;

        try
        {
            fileData = persistenceManager.getFileData(propertyHolder.getFileMarker());
        }
        catch (IOException e)
        {
           throw new PersistenceException(context.getString(R.string.exception_persistence_error));
        }

        dataAssembler.assembleObjects(fileData);

        logger.log("finished processDataFromLocal().", LogController.isLoggingEnabled(), Log.INFO);
    }

    /**
     * Processes data from remote.
     *
     * @param retryCount number of retries already done, limited by {@link #MAX_RETRY}.
     */
    private void processDataFromRemote(int retryCount) throws AsyncTaskInterruptedException, DataCorruptException,
            HttpException, PersistenceException, NoSuchAlgorithmException {

        logger.log("processDataFromRemote()", LogController.isLoggingEnabled(), Log.INFO);

        String catalogData = "";

        try
        {
            ServerResponse serverResponse = httpClient.getData(propertyHolder.getFileMarker());

            if(serverResponse.getStatus() != HttpURLConnection.HTTP_OK && serverResponse.getStatus() != HttpURLConnection.HTTP_NO_CONTENT)
                throw new HttpException(context.getString(R.string.exception_connection_to_server_failed));
            else catalogData = serverResponse.getData();

            logger.log("Building checksum of downloaded data...", LogController.isLoggingEnabled(), Log.INFO);

            String downloadedChecksum = diffManager.generateHashCode(catalogData.getBytes());

            logger.log("Checksum is "+downloadedChecksum, LogController.isLoggingEnabled(), Log.INFO);

            //check integrity of downloaded data against server sent checksum
            if(diffManager.diff(md5Remote,downloadedChecksum))
            {
                if(retryCount<MAX_RETRY)
                {
                    logger.log(String.format("Checksums are not equal! hashcode remote:%s, hashcode of downloaded data:%s", md5Remote, downloadedChecksum), true, Log.WARN);
                    Thread.sleep(RETRY_DELAY_IN_MILLIS);
                    processDataFromRemote(retryCount+1);
                    // This returns so the call does not persist and assemble a second time after
                    // the nested call already did.
                    return;
                }
                else
                    throw new DataCorruptException(context.getString(R.string.exception_data_check_error));
            }

            logger.log("checksum OK", LogController.isLoggingEnabled(), Log.INFO);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new NoSuchAlgorithmException(context.getString(R.string.exception_local_data_structure_error));
        }
        catch (InterruptedException e)
        {
            // An interrupt during the retry delay ends retrying; the data that failed the check is
            // neither persisted nor assembled.
            logger.log("Thread interrupted while retrying data download.", true, Log.INFO);
            throw new DataCorruptException(context.getString(R.string.exception_data_check_error));
        }

        try
        {
            // The data is written before its checksum, so a failed data write leaves the previous
            // checksum in place.
            persistenceManager.persist(catalogData, propertyHolder.getFileMarker());
            persistenceManager.persist(md5Remote, propertyHolder.getMD5Marker());
        }
        catch (IOException e)
        {
           throw new PersistenceException(context.getString(R.string.exception_persistence_error));
        }

        dataAssembler.assembleObjects(catalogData);

        logger.log("finished processDataFromRemote().", LogController.isLoggingEnabled(), Log.INFO);
    }


    /**
     * Tries to load data from local source in case an exception occurs or download error.
     * In case of outdated or corrupted data providing {@link Exception} and warning string
     * for the user.
     *
     * @param e exception that happened before.
     * @param warning String to display for the user.
     */
    private void tryLoadingDataFromLocalAsSecondChoice(Exception e, String warning)
    {
        logger.log(String.format("Exception occured while processing data: %s. Trying to load data from storage...",e.getMessage()),
                LogController.isLoggingEnabled(),Log.WARN);

        if(isCachedDataAvailable()){
            try
            {
                processDataFromLocal();
                logger.log("Loading data from storage successful.",LogController.isLoggingEnabled(),Log.WARN);
                result = new DataCollectorResult(Stat.WARNING, null, warning);
            }
            catch (AsyncTaskInterruptedException cancelled)
            {
                // A cancellation clears the partial data set and scheduled flags, as in doInBackground.
                DataHolder.clear((char)propertyHolder.getHandlerFlag());
                DataHolder.getScheduledFlags().clear();
            }
            catch (Exception localException)
            {
                logger.log(String.format("Exception while loading local data: %s.",e.getMessage()), LogController.isLoggingEnabled(),Log.WARN);
                // The result carries the earlier exception e, not localException.
                result = new DataCollectorResult(Stat.EXCEPTION, e,null);
            }
        }
        else {
            result = new DataCollectorResult(Stat.EXCEPTION, new NoDataAvailableException(context.getString(R.string.exception_local_data_cache_error)),null);
        }
    }



    @Override
    protected void onCancelled() {
        logger.log("onCancelled()", LogController.isLoggingEnabled(), Log.INFO);
        // doInBackground nulls the assembler when it has already stopped on the cancellation.
        if (dataAssembler != null) dataAssembler.onAsyncTaskCancelled();
        super.onCancelled();
    }



    /**
     * Processes the data management, checks if there is internet connection,
     * fetching data from storage or from remote server,
     * processing and executing data from storage or remote.
     */
    @Override
    protected DataCollectorResult doInBackground(Void... params)
    {
        logger.log("processing doInBackground()...", LogController.isLoggingEnabled(), Log.INFO);

        int retry=0;

        while(true)
        {
            try
            {
                // Each failed check sleeps before retry++. Three failed checks leave retry at
                // MAX_RETRY; one more check follows the last pause before no connection is reported.
                for(; retry < MAX_RETRY && !internetConnectionChecker.isInternetConnectionAvailable(); retry++)
                    Thread.sleep(RETRY_DELAY_IN_MILLIS);
            }
            catch (InterruptedException e)
            {
                logger.log("Thread has been interrupted while waiting for internet connection",true,Log.WARN);
                // An interrupt restarts the wait and keeps the retries already counted.
                continue;
            }
            break;
        }

        if(retry<MAX_RETRY || internetConnectionChecker.isInternetConnectionAvailable())
        {
            try
            {

                // isDataUpToDate must run first because it sets md5Remote, which
                // processDataFromRemote compares against and persists.
                if (isDataUpToDate()) {
                    processDataFromLocal();
                } else {
                    processDataFromRemote(0);
                }

            }
            catch(NoSuchAlgorithmException e)
            {
                // A missing hash algorithm gets no fallback to storage; the result is an error.
                result = new DataCollectorResult(Stat.EXCEPTION, e,null);
            }
            catch (DataCorruptException e)
            {
                // DataCorruptException and HttpException fall back to stored data with a warning
                // for the user.
                tryLoadingDataFromLocalAsSecondChoice(e,context.getString(R.string.message_error_check_loading_outdated));
            }
            catch (HttpException e)
            {
                tryLoadingDataFromLocalAsSecondChoice(e,context.getString(R.string.message_server_timeout_old_content));
            }
            catch (AsyncTaskInterruptedException e){
                // The flag is read before propertyHolder is nulled below.
                char handlerFlag = (char)propertyHolder.getHandlerFlag();
                logger.log("Nullifying references in DataCollectorTask...",LogController.isLoggingEnabled(), Log.INFO);
                //break all bindings to the caller
                resultHandler = null;
                context = null;
                propertyHolder = null;
                dataAssembler = null;

                logger.log("Clearing uncomplete data set and schedules flags...", LogController.isLoggingEnabled(), Log.INFO);
                // This removes the partial set of this flag and all scheduled flags. After cancel,
                // AsyncTask calls onCancelled instead of onPostExecute, so the returned result is
                // not delivered.
                DataHolder.clear(handlerFlag);
                DataHolder.getScheduledFlags().clear();

            }

            catch (Exception e)
            {
                // Any other failure, including PersistenceException, ends as an error without the
                // storage fallback.
                result = new DataCollectorResult(Stat.EXCEPTION, e,null);
            }

        }
        else
        {
            // This is reached after MAX_RETRY + 1 failed connection checks.
            result = new DataCollectorResult(Stat.EXCEPTION, new HttpException(context.getString(R.string.exception_no_internet_connection)),null);
        }

        logger.log("finished doInBackground().", LogController.isLoggingEnabled(), Log.INFO);

        return result;
    }


    /**
     * Informs the result handler about the result of the {@link DataCollectorTask}.
     *
     * @param dataCollectorResult the result of the {@link DataCollectorTask} processing.
     */
    @Override
    protected void onPostExecute(DataCollectorResult dataCollectorResult) {

        super.onPostExecute(dataCollectorResult);
        Message msg;
        // The message codes are 0 for success, 1 for warning and 2 for error, and each message
        // carries the result object as obj.
        if(dataCollectorResult.getStatus() == Stat.SUCCESS) {
            logger.log("No errors while processing data.", LogController.isLoggingEnabled(), Log.INFO);
            msg = resultHandler.obtainMessage(0,result);
            resultHandler.sendMessage(msg);
        }
        else if(dataCollectorResult.getStatus() == Stat.WARNING) {
            logger.log("Warning while processing data.",LogController.isLoggingEnabled(),Log.INFO);
            msg = resultHandler.obtainMessage(1, result);
            resultHandler.sendMessage(msg);
        } else {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            // Every EXCEPTION result built in this class holds a non-null exception.
            dataCollectorResult.getException().printStackTrace(pw);
            logger.log(String.format("Error while processing data: %s",sw.toString()),LogController.isLoggingEnabled(),Log.ERROR);
            msg = resultHandler.obtainMessage(2, result);
            resultHandler.sendMessage(msg);
        }
    }
}
