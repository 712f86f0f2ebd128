/*
 * Collects a student's state, customer service center (CSC) and identity fields, then sends them
 * to add a student. On each resume, loadStates fills the state spinner from the reference API.
 * Picking a state calls loadCscs, which fills the CSC spinner, and picking an enabled CSC reveals
 * the student fields. The add handler runs validateInput, hides the keyboard, shows the loading
 * view and posts an AddStudentRequest. It finishes on success or shows a message chosen by the
 * server's error code, and the fields stateCode and cscUuid carry the spinner choices from the
 * listeners to the request.
 */
package com.zenlabex.bustracker.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenlabex.bustracker.R;
import com.zenlabex.bustracker.api.AbstractCallback;
import com.zenlabex.bustracker.api.ReferenceApi;
import com.zenlabex.bustracker.api.StudentsApi;
import com.zenlabex.bustracker.api.model.ErrorResponse;
import com.zenlabex.bustracker.api.requests.AddStudentRequest;
import com.zenlabex.bustracker.model.CustomerServiceCenter;
import com.zenlabex.bustracker.model.State;
import com.zenlabex.bustracker.model.Student;

import java.util.ArrayList;
import java.util.List;

import ui.adapter.CustomerServiceCenterAdapter;
import ui.adapter.StateAdapter;
import dialogs.DialogHelper;
import retrofit2.Call;
import retrofit2.Response;
import util.FormValidator;
import util.MessageNotifier;

public class AddStudentActivity extends BaseToolbarActivity {

    /**
     * The APIs and messagePresenter are set by getApp().getComponent().inject(this) in onCreate,
     * so they must not be used before that call runs.
     */
    StudentsApi studentsApi;
    ReferenceApi referenceApi;

    MessageNotifier messagePresenter;

    /**
     * Both adapters are created empty in onCreate; their rows are replaced by loadStates and
     * loadCscs.
     */
    private StateAdapter stateAdapter = null;
    private CustomerServiceCenterAdapter cscAdapter = null;

    /**
     * The last chosen state code and CSC uuid, null until chosen. stateCode goes back to null on
     * every state selection change, but cscUuid keeps its last value when the CSC spinner returns
     * to its prompt row, which is why validateInput reads the spinner itself.
     */
    private String stateCode = null;
    private String cscUuid = null;

    private Spinner stateSpinner = null;
    private Spinner cscSpinner = null;
    private EditText studentIdText = null;
    private EditText lastNameText = null;
    private EditText firstNameText = null;

    private Button addButton;

    private View statusView;
    private View studentDataView;

    /**
     * True shows the status view and hides the add button, and false does the reverse, so the
     * button is gone while a request runs.
     */
    protected void setLoading(boolean state) {
        statusView.setVisibility(state ? View.VISIBLE : View.GONE);
        addButton.setVisibility(state ? View.GONE : View.VISIBLE);
    }

    /**
     * Fetches states asynchronously and puts a prompt row with an empty code at index 0, which the
     * state listener treats as no choice. A null body leaves a list holding only the prompt.
     */
    private void loadStates() {
        referenceApi.getStates().enqueue(new AbstractCallback<List<State>>(this) {
            @Override
            protected void handleSuccess(Response<List<State>> response) {
                List<State> states = response.body();
                if (states == null) {
                    states = new ArrayList<>();
                }

                String selectStateText = getString(R.string.add_input_state);
                // The prompt is inserted into a new list this code owns, leaving the response body
                // untouched; for example, 3 states become 4 rows with the prompt at position 0.
                states = new ArrayList<>(states);
                states.add(0, new State("", selectStateText));
                AddStudentActivity.this.stateAdapter.setItems(states);
                AddStudentActivity.this.stateAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Disables the state spinner while the request runs, so the state cannot change mid-load;
     * handleComplete turns it back on.
     */
    private void loadCscs(String stateCode) {
        stateSpinner.setEnabled(false);
        referenceApi.getCscs(stateCode).enqueue(new AbstractCallback<List<CustomerServiceCenter>>(this) {
            @Override
            protected void handleSuccess(Response<List<CustomerServiceCenter>> response) {
                List<CustomerServiceCenter> cscs = response.body();
                // With no CSCs, the CSC spinner stays disabled, because the state listener
                // disabled it before calling here, and goes back to its prompt row, so no CSC of
                // an earlier state stays picked.
                if (cscs == null || cscs.isEmpty()) {
                    messagePresenter.showMessage(getRootView(), R.string.add_no_students_no_csc);
                    if (cscAdapter.getCount() > 0) {
                        cscSpinner.setSelection(0);
                    }
                }
                else {
                    // Only the name is set on the prompt row; the CSC listener and validateInput
                    // both treat an empty uuid as no choice.
                    CustomerServiceCenter select = new CustomerServiceCenter();
                    select.setName(getString(R.string.add_input_csc));

                    cscs = new ArrayList<>(cscs);
                    cscs.add(0, select);

                    cscAdapter.setItems(cscs);
                    cscAdapter.notifyDataSetChanged();
                    cscSpinner.setEnabled(true);
                    // If this changes the selection, the listener sees the prompt's empty uuid and
                    // hides the student fields until a real CSC is picked.
                    cscSpinner.setSelection(0);
                }
            }

            @Override
            protected void handleComplete(Call<List<CustomerServiceCenter>> call) {
                stateSpinner.setEnabled(true);
            }
        });
    }

    /**
     * Checks the state, then the CSC, then the student ID, then the last name, and stops at the
     * first failure, showing an error on that spinner or field. The first name is never checked. A
     * true result from FormValidator.isRequired is treated as a failed field.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(stateCode)) {
            FormValidator.showSpinnerError(stateSpinner, R.string.validation_state_required);
            return false;
        }

        // This local value shadows the field and comes from the spinner's current row: the prompt
        // at position 0 gives an empty uuid and fails the check, and position -1 (nothing
        // selected) skips the lookup.
        String cscUuid = null;
        if (cscSpinner.getSelectedItemPosition() >= 0) {
            CustomerServiceCenter csc =
                    cscAdapter.getItem(cscSpinner.getSelectedItemPosition());
            if (csc != null) {
                cscUuid = csc.getUuid();
            }
        }

        if (TextUtils.isEmpty(cscUuid)) {
            FormValidator.showSpinnerError(cscSpinner, R.string.validation_csc_required);
            return false;
        }

        if (studentIdText != null) {
            if (FormValidator.isRequired(studentIdText,
                    R.string.validation_student_id_required)) {
                studentIdText.requestFocus();
                return false;
            }
        }

        if (lastNameText != null) {
            if (FormValidator.isRequired(lastNameText,
                    R.string.validation_last_name_required)) {
                lastNameText.requestFocus();
                return false;
            }
        }

        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_student;
    }

    /**
     * super.onCreate sets the layout in BaseToolbarActivity, so it must run before the
     * findViewById calls below or they return null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getApp().getComponent().inject(this);

        stateSpinner = findViewById(R.id.state_spinner);
        cscSpinner = findViewById(R.id.csc_spinner);
        studentIdText = findViewById(R.id.student_id_text);
        lastNameText = findViewById(R.id.last_name_text);
        firstNameText = findViewById(R.id.first_name_text);
        addButton = findViewById(R.id.btn_add_student);
        statusView = findViewById(R.id.add_status);
        studentDataView = findViewById(R.id.student_data);

        stateAdapter = new StateAdapter(new ArrayList<State>(), this);
        stateSpinner.setAdapter(stateAdapter);

        cscAdapter = new CustomerServiceCenterAdapter(new ArrayList<CustomerServiceCenter>(), this);
        cscSpinner.setAdapter(cscAdapter);
        // The CSC spinner starts disabled and is enabled only when loadCscs gets a non-empty list
        // for a state.
        cscSpinner.setEnabled(false);

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {
                // Position 0 is the prompt with an empty code, so stateCode stays empty and the
                // CSC spinner stays disabled; choosing a real state, say at position 2, sets its
                // code and starts loadCscs.
                State state = stateAdapter.getItem(position);
                // Clear the previous state selection first
                onNothingSelected(spinner);

                if (state != null) {
                    stateCode = state.getCode();
                }

                if (!TextUtils.isEmpty(stateCode)) {
                    loadCscs(stateCode);
                }
                else {
                    cscSpinner.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> spinner) {
                stateCode = null;
                cscSpinner.setEnabled(false);
            }
        });

        cscSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> spinner, View view, int position, long id) {
                // A null item leaves everything as it is; an empty uuid, as on the prompt row,
                // hides the student fields through onNothingSelected.
                CustomerServiceCenter csc =
                        cscAdapter.getItem(position);
                if (csc == null) {
                    return;
                }

                if (TextUtils.isEmpty(csc.getUuid())) {
                    onNothingSelected(spinner);
                    return;
                }

               // Recorded before the enabled check, so a disabled CSC's uuid is still held here
               // while its fields stay hidden.
               cscUuid = csc.getUuid();

                // A disabled CSC keeps the student fields hidden and shows an alert titled with
                // the CSC's name.
                if (csc.isEnabled()) {
                    studentDataView.setVisibility(View.VISIBLE);
                }
                else {
                    studentDataView.setVisibility(View.GONE);
                    DialogHelper.showAlert(AddStudentActivity.this,
                            csc.getName(),
                            getString(R.string.add_student_csc_disabled));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> spinner) {
                studentDataView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the loading view; a pending request is not cancelled here, and its handleComplete
        // also calls setLoading(false).
        setLoading(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // States are reloaded on every resume, replacing the adapter list with a fresh one that
        // starts with the prompt row.
        loadStates();
        // Student fields stay hidden after every resume until a CSC is picked again; the CSC
        // spinner goes back to its prompt row so that picking the same CSC again counts.
        studentDataView.setVisibility(View.GONE);
        if (cscAdapter.getCount() > 0) {
            cscSpinner.setSelection(0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating a menu gives the toolbar no menu items.
        return true;
    }

    /**
     * Does nothing unless validateInput passes; otherwise it hides the soft keyboard from
     * whichever view has focus before showing the loading state.
     */
    public void add(View view) {
        if (!validateInput()) {
            return;
        }

        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        }

        setLoading(true);

        // Sends the cscUuid field set by the CSC listener, not the value validateInput read, and
        // the first name as typed, possibly empty.
        AddStudentRequest request = new AddStudentRequest(
                stateCode,
                cscUuid,
                studentIdText.getText().toString(),
                lastNameText.getText().toString(),
                firstNameText.getText().toString());

        studentsApi.addStudent(request).enqueue(new AbstractCallback<Student>(this) {

            @Override
            protected void handleSuccess(Response<Student> response) {
                // Success closes this screen, returning to the one beneath it.
                finish();
            }

            // Code 101 means no student was found, 100 means several were found, and 102 shows the
            // server's own message. Any other code, or a null code, falls through to the general
            // API error.
            @Override
            protected void handleClientError(ErrorResponse response) {
                if (response.getCode() != null) {
                    switch (response.getCode()) {
                        case 101:
                            messagePresenter.showMessage(getRootView(), R.string.add_no_students_found);
                            return;

                        case 100:
                            messagePresenter.showMessage(getRootView(), R.string.add_multiple_students_found);
                            // Reveals and focuses the first name field and asks for the keyboard,
                            // so a first name can be entered before add is tapped again.
                            firstNameText.setVisibility(View.VISIBLE);
                            firstNameText.requestFocus();
                            InputMethodManager inputManager = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (inputManager != null) {
                                inputManager.showSoftInput(firstNameText, InputMethodManager.SHOW_IMPLICIT);
                            }
                            return;

                        case 102:
                            messagePresenter.showMessage(getRootView(), response.getMessage());
                            return;
                    }
                }

                messagePresenter.showMessage(getRootView(), R.string.general_api_error);
            }

            @Override
            protected void handleComplete(Call<Student> call) {
                setLoading(false);
            }
        });
    }
}
