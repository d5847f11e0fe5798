package com.dradabex.kurzparkzonenwien;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradabex.kurzparkzonenwien.dataprocessing.PostDataPrivacyConsentTask;
import com.dradabex.kurzparkzonenwien.logging.Logger;
import com.dradabex.kurzparkzonenwien.persistence.DataPrivacyFlags;
import com.dradabex.kurzparkzonenwien.persistence.FileType;
import com.dradabex.kurzparkzonenwien.persistence.PersistenceManager;
import com.dradabex.kurzparkzonenwien.util.ToastUtil;

import java.io.IOException;
import java.util.UUID;

/**
 * Checks whether the data privacy has been accepted previously. If not, the user is asked to accept.
 */
public class DataPrivacyActivity extends Activity
{
    /**
     * Intent extra; true marks a start from the main activity and forces the privacy screen to
     * show.
     */
    public static final String FORCE_DISPLAY_DATA_PRIVACY = "FORCE_DISPLAY_DATA_PRIVACY";

    Logger logger = new Logger(DataPrivacyActivity.class.getSimpleName());

    private PersistenceManager persistenceManager;

    ToastUtil toastUtil;

    private Handler httpHandler;

    private CheckBox dataPrivacyAcceptedCheckbox;

    /**
     * Mirrors the checkbox state as last set by this class; the click handlers toggle from it.
     */
    private boolean dataPrivacyCheckboxChecked;

    CheckBox deleteAllCheckbox;
    private boolean deleteAllCheckboxChecked;

    boolean wasStartedFromMainActivity;

    /**
     * Determines whether the data privacy has already been accepted in the past. If this is the case,
     * the main activity is displayed. If not, the checkbox in the UI will be activated or
     * an error message displayed.
     * @param intent the intent calling this activity
     */
    private void checkDataPrivacyPreviouslyAccepted(Intent intent)
    {
        try
        {
           // populateCheckboxData has already run, so the accepted box reflects the stored flag
           // here.
           if (wasStartedFromMainActivity(intent))
            {
                // The delete-all option is offered only when opened from the main activity.
                deleteAllCheckbox.setVisibility(View.VISIBLE);
                wasStartedFromMainActivity = true;

                // check if all checkboxes aren't checked and app was started from MainActivity
                if (CheckboxStatus.NON_CHECKED == isAnyPrivacyCheckboxesChecked())
                {
                    toastUtil.showToastLong(getString(R.string.no_checkbox_checked));
                }

            }
            else // was not started from main activity
            {
                wasStartedFromMainActivity = false;

                // Delete-all is hidden and unchecked at this point, so ONE_CHECKED means
                // acceptance was stored earlier and the screen is skipped.
                if (CheckboxStatus.ONE_CHECKED == isAnyPrivacyCheckboxesChecked())
                {
                    startMainActivity();
                    closeActivity();
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            toastUtil.showToastLong(getString(R.string.file_not_found_datacheckbox));
            closeActivity();
        }
    }

    /**
     * Finishes this activity.
     */
    final void closeActivity()
    {
        finish();
    }

    /**
     * Creates the flag for sending the consent or deny to the server.
     *
     * @return e.g. {"authCode":"&lt;authCode&gt;", "uniqueId":"&lt;uniqueId&gt;", "personalizedStatus":"&lt;flag&gt;"}
     */
    final String createConsentJson(String uniqueId)
    {
        // Values are inserted verbatim without escaping; personalizedStatus is empty when the
        // accepted box is unchecked.
        return "{" + "\"authCode\"" + ":" + "\"" + getAuthCode() + "\"" + ", " + "\"uniqueId\"" + ":" + "\"" + uniqueId + "\"" + ", " + "\"personalizedStatus\"" + ":" + "\"" + getCheckboxFlagByCheckboxStatus() + "\"" + "}";
    }

    /**
     * Deletes all locally stored data privacy data.
     */
    final void deleteAllStatus()
    {
        // Files are overwritten with empty text, not removed; getUniqueId then treats the empty ID
        // file as missing and creates a new ID.
        persist("", FileType.DATA_PRIVACY_CHECKBOX, getString(R.string.file_not_deleted_checkbox_status));
        persist("", FileType.UNIQUE_ID, getString(R.string.file_not_deleted_checkbox_status));
    }

    /**
     * Sends a DELETE request to the server.
     */
    final void deleteConsentFromServer()
    {
        PostDataPrivacyConsentTask postDataPrivacyConsentTask = new PostDataPrivacyConsentTask(this, httpHandler);
        // DELETE sends the unique ID and auth code; a POST sends only the JSON body.
        postDataPrivacyConsentTask.execute(getUniqueId(), PostDataPrivacyConsentTask.DELETE, getAuthCode());
    }

    @NonNull
    private String getAuthCode() {
        // The code is built by joining two string resources.
        return getString(R.string.auth_first_numbers) + getString(R.string.auth_last_numbers);
    }

    /**
     * Gets the checkbox status by of the given checkboxes.
     *
     * @return the according checkbox status
     */
    private String getCheckboxFlagByCheckboxStatus()
    {
        String dataPrivacyCheckboxFlag;
        if (dataPrivacyAcceptedCheckbox.isChecked())
        {
            dataPrivacyCheckboxFlag = DataPrivacyFlags.DATA_PRIVACY_CHECKED_ACCEPTED.getFlag();
        }
        else
        {
            logger.log("No checkbox was checked.", true, Log.INFO);
            // An empty flag means not accepted and is stored as such.
            dataPrivacyCheckboxFlag = "";
        }
        return dataPrivacyCheckboxFlag;
    }

    /**
     * Gets the unique ID from persistence file. If not found, creates a new one (and stores it).
     *
     * @return The unique ID for server communication
     */
    final String getUniqueId()
    {
        try
        {
            String fileData = persistenceManager.getFileData(FileType.UNIQUE_ID);

            // An empty or whitespace-only file counts as no ID; the new UUID is stored and
            // returned.
            if ("".equals(fileData.trim()))
            {
                String randomIdentifier = UUID.randomUUID().toString();
                persist(randomIdentifier, FileType.UNIQUE_ID, getString(R.string.file_not_deleted_checkbox_status));

                return randomIdentifier;
            }
            else
            {
                // Returned as read, without trimming.
                return fileData;
            }
        }
        catch (IOException e)
        {
            logger.log(e.getMessage(), true, Log.ERROR);
            toastUtil.showToastLong(getString(R.string.file_not_found_datacheckbox));
            // On a read error a random ID is returned but not stored, so every failure yields a
            // different ID.
            return UUID.randomUUID().toString();
        }
    }

    /**
     * Initializes the cancel button.
     */
    private void initCancelButton()
    {
        Button cancelButton = findViewById(R.id.button_data_privacy_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // if all checkboxes are stored and app was started from main activity, go back to it
                if (wasStartedFromMainActivity && isAnyPrivacyCheckboxStored())
                {
                    startMainActivity();
                }
                closeActivity();
            }
        });
    }

    /**
     * Initializes the state of the checkboxes.
     */
    private void initCheckboxes()
    {
        dataPrivacyAcceptedCheckbox = findViewById(R.id.data_privacy_activity_datacheckbox);
        deleteAllCheckbox = findViewById(R.id.data_privacy_activity_deleteallcheckbox);
        // Hidden by default; shown only for starts from the main activity.
        deleteAllCheckbox.setVisibility(View.GONE);
    }

    /**
     * Initializes the confirm button.
     */
    private void initConfirmButton()
    {
        Button confirmButton = findViewById(R.id.button_data_privacy_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // if no checkbox is checked, store the empty status
                    if (isAnyPrivacyCheckboxesChecked() == CheckboxStatus.NON_CHECKED)
                    {
                        // Nothing checked stores the empty flag locally and sends nothing to the
                        // server.
                        persistCheckboxStatus();
                        toastUtil.showToastLong(getString(R.string.no_checkbox_checked));
                    }
                    else if (deleteAllCheckbox.isChecked())
                    {
                        // Delete-all takes precedence over posting consent.
                        deleteConsentFromServer();
                    }
                    else
                    {
                        // Passes the whole consent JSON, built with the current unique ID, to the
                        // POST task.
                        storeConsentOnServer(createConsentJson(getUniqueId()));

                    }
                }
                catch (IOException e)
                {
                    logger.log(e.getMessage(), true, Log.ERROR);
                    toastUtil.showToastLong(getString(R.string.file_not_found_datacheckbox));
                }
            }
        });
    }

    /**
     * Creates the handler for UI purposes.
     */
    private void initHandler()
    {
        httpHandler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                // 0 is an HTTP failure, 1000 a successful POST, 2000 a successful DELETE; other
                // codes are ignored.
                switch (msg.what)
                {
                    // http error
                    case PostDataPrivacyConsentTask.ERROR_ID:
                        toastUtil.showToastLong(getString(R.string.datapostfail));
                        break;
                    // post success
                    case PostDataPrivacyConsentTask.POST_ID:
                        // The local flag is stored only after the server confirms the consent.
                        persistCheckboxStatus();
                        startMainActivity();
                        closeActivity();
                        break;
                    // delete success
                    case PostDataPrivacyConsentTask.DELETE_ID:
                        // After a delete, local data is cleared and the activity closes without
                        // reopening the main activity.
                        deleteAllStatus();
                        closeActivity();
                        break;
                    default:

                        break;
                }
            }
        };

    }

    /**
     * Initializes the persistencemanager.
     */
    private void initPersistenceManager()
    {
        this.persistenceManager = new PersistenceManager(this);
    }

    /**
     * Sets up the toastutil for this activity.
     */
    private void initToastUtil()
    {
        this.toastUtil = new ToastUtil(this);
    }

    /**
     * Checks whether the data privacy accepted flag is stored already.
     *
     * @return true if the accepted flag is found in the stored file, false otherwise or on read error
     */
    final boolean isAnyPrivacyCheckboxStored()
    {
        try
        {
            // Substring match on the accepted flag; a read error counts as not stored.
            return persistenceManager.getFileData(FileType.DATA_PRIVACY_CHECKBOX)
                    .contains(DataPrivacyFlags.DATA_PRIVACY_CHECKED_ACCEPTED.getFlag());
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Returns the checkboxstate of given checkboxes.
     *
     * @return NON_CHECKED if no checkbox is checked, otherwise ONE_CHECKED;
     */
    final CheckboxStatus isAnyPrivacyCheckboxesChecked() throws IOException
    {
        // A checked delete-all box also counts as checked.
        boolean anyChecked = dataPrivacyAcceptedCheckbox.isChecked() || deleteAllCheckbox.isChecked();
        return anyChecked ? CheckboxStatus.ONE_CHECKED : CheckboxStatus.NON_CHECKED;
    }

    /**
     * Stores the given data.
     *
     * @param data    the data to be stored
     * @param type    what kind of file we have to handle
     * @param message the error message to be displayed on exception
     */
    private void persist(String data, FileType type, String message)
    {
        try
        {
            persistenceManager.persist(data, type);
        }
        catch (IOException e)
        {
            // Write errors are shown as a toast and not rethrown, so callers carry on.
            e.printStackTrace();
            toastUtil.showToastLong(message);
        }
    }

    /**
     * Stores the currently selected data privacy checkboxes status flag to the persistence file.
     */
    final void persistCheckboxStatus()
    {
        persist(getCheckboxFlagByCheckboxStatus(), FileType.DATA_PRIVACY_CHECKBOX, getString(R.string.file_not_deleted_checkbox_status));
    }

    /**
     * Takes the flag in the stored file and marks the according checkbox.
     */
    private void populateCheckboxData()
    {
        try
        {
            // init dataprivacyacceptedcheckbox
            if (persistenceManager.getFileData(FileType.DATA_PRIVACY_CHECKBOX)
                    .contains(DataPrivacyFlags.DATA_PRIVACY_CHECKED_ACCEPTED.getFlag()))
            {
                setDataPrivacyAcceptedCheckboxChecked(true);
            }
            else
            {
                setDataPrivacyAcceptedCheckboxChecked(false);
            }
        }
        catch (IOException e)
        {
            logger.log(e.getMessage(), true, Log.ERROR);
            toastUtil.showToastLong(getString(R.string.file_not_found_datacheckbox));
        }
    }

    /**
     * Sets the UI checkbox status to be checked or not.
     *
     * @param isChecked indicating whether the UI checkbox has to be checked
     */
    private void setDataPrivacyAcceptedCheckboxChecked(boolean isChecked)
    {
        dataPrivacyAcceptedCheckbox.setChecked(isChecked);
        // Keeps the mirror field in step with the widget.
        dataPrivacyCheckboxChecked = isChecked;
    }

    /**
     * Sets the UI checkbox status to be checked or not.
     *
     * @param isChecked indicating whether the UI checkbox has to be checked
     */
    private void setDeleteAllCheckboxChecked(boolean isChecked)
    {
        deleteAllCheckbox.setChecked(isChecked);
        deleteAllCheckboxChecked = isChecked;
    }

    /**
     * Starts the main activity.
     */
    final void startMainActivity()
    {
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Sends a POST request to the server.
     */
    final void storeConsentOnServer(String consentJson)
    {
        PostDataPrivacyConsentTask postDataPrivacyConsentTask = new PostDataPrivacyConsentTask(this, httpHandler);

        postDataPrivacyConsentTask.execute(consentJson, PostDataPrivacyConsentTask.POST);
    }

    /**
     * Checks whether a dataprivacy status corresponding flag was given in the intent, that has
     * started this activity. If the value is TRUE, the dataprivacy checkbox status is forced to be
     * opened for display in the according activity that started this one.
     *
     * @param intent the intent calling this activity
     * @return TRUE if the intent contains a flag to force the dataprivacy display. FALSE otherwise
     */
    private boolean wasStartedFromMainActivity(Intent intent)
    {
        // True only for a non-null intent whose extra is true; a missing extra counts as false.
        return !(intent == null || !intent.getBooleanExtra(FORCE_DISPLAY_DATA_PRIVACY, false));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // set xml layout
        setContentView(R.layout.activity_data_privacy);

        // get the calling intent
        Intent intent = getIntent();

        // set up handlers and util
        initPersistenceManager();
        // Must be ready before any step below that can show a toast.
        initToastUtil();

        // set up the handler for UI updates as response from server
        initHandler();

        // get checkboxes
        initCheckboxes();

        // initialize the buttons with onClickListener
        initConfirmButton();
        // The handler is created before the buttons so their tasks always receive one.
        initCancelButton();

        // mark the accepted checkboxes if they have already been chosen previously
        populateCheckboxData();

        // check if data privacy has already been accepted previously
        checkDataPrivacyPreviouslyAccepted(intent);
    }

    public void onDataPrivacyCheckboxClicked(View view)
    {
        // The two boxes are mutually exclusive: clicking either one clears the other.
        setDeleteAllCheckboxChecked(false);
        if (dataPrivacyCheckboxChecked)
        {
            setDataPrivacyAcceptedCheckboxChecked(false);
        }
        else
        {
            setDataPrivacyAcceptedCheckboxChecked(true);
        }
    }

    public void onDeleteAllCheckboxClicked(View view)
    {
        setDataPrivacyAcceptedCheckboxChecked(false);
        // Toggles from the mirror field rather than the widget's own state.
        setDeleteAllCheckboxChecked(!deleteAllCheckboxChecked);
    }


    /**
     * Whether at least one privacy checkbox is checked.
     */
    enum CheckboxStatus
    {ONE_CHECKED, NON_CHECKED}
}
