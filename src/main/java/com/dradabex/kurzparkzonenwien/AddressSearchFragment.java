package com.dradabex.kurzparkzonenwien;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dradabex.kurzparkzonenwien.addressprocessing.AddressChoiceTask;
import com.dradabex.kurzparkzonenwien.addressprocessing.AddressResult;
import com.dradabex.kurzparkzonenwien.addressprocessing.StreetArrayAdapter;
import com.dradabex.kurzparkzonenwien.addressprocessing.StreetNameFactory;
import com.dradabex.kurzparkzonenwien.addressprocessing.StreetTextWatcher;

import java.util.Arrays;
import java.util.Locale;

/**
 * Fragment which displays the address search overlay.
 */

public class AddressSearchFragment extends Fragment
{
    /**
     * Holds the street suggestions; its text is trimmed and validated before any search.
     */
    AutoCompleteTextView autoCompleteTextView;

    TextView errorMessageView;

    MainActivity mainActivity;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
     * message.
     */
    Handler searchResultHandler;

    AddressChoiceTask addressChoiceTask;

    /**
     * Closes this fragment (back to main activity).
     */
    final void closeFragment()
    {
        // closeFragment clears mainActivity, so later calls, such as a search result arriving
        // after the exit button, do nothing.
        if (mainActivity != null)
        {
            mainActivity.resetTitle();
            mainActivity.refreshDataCatalogs();
            mainActivity.removeOverlayedFragments();
            // Dropping the reference turns further closeFragment calls and the result animation
            // into no-ops.
            mainActivity = null;
        }
    }

    /**
     * Hides the virtual keyboard.
     */
    final void hideKeyboard()
    {
        // Needs mainActivity, so it does nothing once closeFragment has set it to null.
        if (mainActivity != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (inputMethodManager.isAcceptingText())
            {
                inputMethodManager.hideSoftInputFromWindow(mainActivity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Initializes the autocompleteTextView.
     * @param fragmentLayoutView the fragment's layout view
     */
    private void initAutocompleteView(View fragmentLayoutView)
    {
        // set up autocompletetextview for street names, set valitator and custom adapter
        autoCompleteTextView = fragmentLayoutView.findViewById(R.id.streetNames);
        StreetArrayAdapter streetArrayAdapter = new StreetArrayAdapter(mainActivity,
                android.R.layout.simple_dropdown_item_1line);
        autoCompleteTextView.setAdapter(streetArrayAdapter);
        // The widget asks the validator when the field loses focus; text it rejects is replaced by
        // fixText.
        autoCompleteTextView.setValidator(new StreetValidator(this));
        // show possible street names as soon as we have typed in one character
        autoCompleteTextView.setThreshold(0); // 1=search for suggestion after first char
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            // delete previous error messages
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Choosing a suggestion clears any earlier error or progress text.
                errorMessageView.setText("");
            }
        });
        // add textwatcher to autocompletetextview
        autoCompleteTextView.addTextChangedListener(new StreetTextWatcher(streetArrayAdapter));
    }

    /**
     * Initializes the error message view for error handling.
     * @param fragmentLayoutView the fragment's layout view
     */
    private void initErrorMessageView(View fragmentLayoutView)
    {
        this.errorMessageView = fragmentLayoutView.findViewById(R.id.address_search_error_message);
    }

    /**
     * Initializes the exit button to close the fragment.
     * @param fragmentLayoutView the fragment's layout view
     */
    private void initExitButton(final View fragmentLayoutView)
    {
        final ImageButton exitButton = fragmentLayoutView.findViewById(R.id.button_exit);
        exitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Keyboard first: closeFragment clears mainActivity, which hideKeyboard needs.
                hideKeyboard();
                closeFragment();
            }
        });
    }

    /**
     * Initializes the handler that handles the result of the search.
     */
    private void initHandler()
    {
        this.searchResultHandler = new Handler(Looper.getMainLooper())
        {
            /**
             * Starts an animation to the given address and zooms into the position.
             * @param message the message containing the address to which the viewport shall move
             */
            private void animateToAddress(Message message)
            {
                if (message != null)
                {
                    // Message objects from the search task are expected to be AddressResult;
                    // missing result or activity just skips the animation.
                    AddressResult result = (AddressResult) message.obj;
                    if (result != null && result.getPosition() != null)
                    {
                        if (mainActivity != null)
                        {
                            mainActivity.animateToAddress(result.getPosition());
                        }
                    }
                }
            }

            @Override
            public void handleMessage(Message msg)
            {
                // what 1 means error and 0 means success; other codes are ignored.
                switch (msg.what)
                {
                    // error
                    case 1:
                        errorMessageView.setTextColor(Color.RED);
                        // The link mask must be set before setText, because links are detected
                        // when the text is set.
                        errorMessageView.setAutoLinkMask(Linkify.WEB_URLS);
                        // Casts without a null check, so an error message must always carry an
                        // AddressResult.
                        errorMessageView.setText(((AddressResult) msg.obj).getErrorMessage());
                        break;
                    // success
                    case 0:
                        // Animate before closing; closeFragment clears mainActivity and the
                        // animation would be skipped.
                        animateToAddress(msg);
                        closeFragment();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Initializes the search button click listener.
     * @param fragmentLayoutView the fragment's layout view
     */
    private void initSearchButton(View fragmentLayoutView)
    {
        final ImageButton searchButton = fragmentLayoutView.findViewById(R.id.button_search_address);
        searchButton.setOnClickListener(new View.OnClickListener()
        {
            /**
             * Actual actions being performed when pressing the search button.
             * @param v needed for generic click processing
             */
            @Override
            public void onClick(View v)
            {
                // Clears the previous error or progress text on every press.
                errorMessageView.setText("");
                // Trimmed so input made only of spaces counts as empty.
                final String streetName = autoCompleteTextView.getText().toString().trim();
                // if streetname is empty, show hint
                if ("".equals(streetName))
                {
                    errorMessageView.setText(getString(R.string.address_search_err_street_empty));
                    errorMessageView.setTextColor(Color.RED);
                    autoCompleteTextView.requestFocus();
                }
                // otherwise process the address as asynchronous retrieval
                else
                {
                    hideKeyboard();
                    errorMessageView.setText(getString(R.string.address_search_in_progress));
                    errorMessageView.setTextColor(Color.BLACK);

                    // A new task per press; the field keeps only the most recent one.
                    addressChoiceTask = new AddressChoiceTask(mainActivity, searchResultHandler);
                    addressChoiceTask.execute(streetName);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context)
    {
        // The host activity must be a MainActivity; any other host throws ClassCastException here.
        this.mainActivity = (MainActivity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View fragmentLayoutView = inflater.inflate(R.layout.fragment_address_search, container, false);

        // set up the exit button
        initExitButton(fragmentLayoutView);

        // init the errormessageview
        initErrorMessageView(fragmentLayoutView);

        // init the autocompletetextview
        initAutocompleteView(fragmentLayoutView);

        // init the search button
        initSearchButton(fragmentLayoutView);

        // init the handler
        initHandler();

        // consume touch events on the overlay
        fragmentLayoutView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning true consumes every touch so it doesn't reach the views beneath the
                // overlay.
                return true;
            }
        });

        return fragmentLayoutView;
    }

    /**
     * Validator for a selected street.
     * @see AutoCompleteTextView.Validator
     */
    class StreetValidator implements AutoCompleteTextView.Validator
    {
        final AddressSearchFragment fragment;

        /**
         * Creates a new validator with a reference to the address search fragment.
         * @param fragment a reference to the address search fragment.
         */
        StreetValidator(AddressSearchFragment fragment)
        {
            // Keeps a reference to the owning fragment.
            this.fragment = fragment;
        }

        /**
         * Validates the given sequence with a binarySearch in a sorted array of street names.
         * @param sequence the sequence from which the validity will be determined
         * @return true if the given sequence is a street in Vienna
         */
        @Override
        public boolean isValid(CharSequence sequence)
        {
            // sequence must not be empty
            if (sequence.toString().trim().length() == 0)
            {
                // Blank input is never a valid street, so fixText will clear it.
                return false;
            }
            // sort array for further binarysearch
            final String[] streetsArray = StreetNameFactory.getStreetsWithLetter(sequence.toString().trim().substring(0, 1).toUpperCase(Locale.getDefault()));
            // Sorts the returned array in place; binarySearch gives undefined results on unsorted
            // input.
            Arrays.sort(streetsArray);

            // The lookup letter and the search use the trimmed text, case-sensitive, so "abc" is
            // looked up among the streets under "A" and must match one entry exactly.
            int result = Arrays.binarySearch(streetsArray, sequence.toString().trim());
            // binarySearch returns a negative insertion point when the name is missing.
            return result >= 0;
        }

        @Override
        public CharSequence fixText(CharSequence invalidText)
        {
            // Invalid text is replaced by an empty string rather than corrected.
            return "";
        }
    }
}
