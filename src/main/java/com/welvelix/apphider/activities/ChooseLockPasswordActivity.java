/*
 * Runs a two-step entry driven by LockPasswordStage. In Introduction or ConfirmWrong it takes a
 * first entry, and in NeedToConfirm it compares the second entry with the first. The stage and the
 * first entry survive recreation through the saved state, and updateStage keeps the header and
 * button text in line with the stage. ConfirmLockPasswordActivity also uses setUpPasswordEntry, so
 * changes there affect both screens. Only a matching confirmation writes the settings and
 * PinSetupResult; cancel returns RESULT_CANCELED and changes nothing.
 */
package com.welvelix.apphider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelix.apphider.AppSettings;
import com.welvelix.apphider.PinSetupResult;
import com.welvelix.apphider.widget.PasswordEntryKeyboardView;
import com.welvelix.apphider.widget.PasswordKeyboardController;
import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.Activity;

/**
 * Chooses a new PIN ("PasswordType" 131072) or password (262144): entered once, then again to
 * confirm. The new lock is stored (type 1 for a PIN, 2 for a password), left in PinSetupResult for
 * the caller, and the activity returns RESULT_OK.
 */
public class ChooseLockPasswordActivity extends Activity implements TextView.OnEditorActionListener, View.OnClickListener {
    public static final int PASSWORD_TYPE_PIN = 131072;
    public static final int PASSWORD_TYPE_PASSWORD = 262144;

    private boolean isPin;
    private LockPasswordStage stage = LockPasswordStage.Introduction;
    private String firstPassword;
    private TextView headerTextView;
    private EditText passwordEntry;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_lock_password);
        Intent intent = getIntent();
        // Any value but the password type gives a PIN, a missing extra included: 131072 or 0 gives
        // a PIN, 262144 a password.
        isPin = intent.getIntExtra("PasswordType", PASSWORD_TYPE_PIN) != PASSWORD_TYPE_PASSWORD;

        headerTextView = (TextView) findViewById(R.id.tv_header);
        passwordEntry = setUpPasswordEntry(this, isPin, this);

        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // The int is the ordinal written in onSaveInstanceState, so saving and restoring rely on
        // the enum keeping the same order.
        if (savedInstanceState != null) {
            stage = LockPasswordStage.values()[savedInstanceState.getInt("stage")];
            firstPassword = savedInstanceState.getString("first_password");
        }
        // Called on a fresh start too, so the header and button show the Introduction texts from
        // the first frame.
        updateStage(stage);
    }

    /**
     * Sets up the entry of a lock screen: PIN or text input, the action listener, and the
     * on-screen keyboard in place of the system one.
     */
    static EditText setUpPasswordEntry(Activity activity, boolean isPin, TextView.OnEditorActionListener listener) {
        EditText passwordEntry = (EditText) activity.findViewById(R.id.passwordEntry);
        // No extract UI keeps the full-screen landscape editor from covering the layout.
        passwordEntry.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        if (isPin)
            passwordEntry.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        else
            passwordEntry.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEntry.setOnEditorActionListener(listener);
        passwordEntry.requestFocus();

        PasswordEntryKeyboardView keyboardView = (PasswordEntryKeyboardView) activity.findViewById(R.id.keyboard);
        new PasswordKeyboardController(activity, keyboardView, passwordEntry).setMode(isPin ? 1 : 0);
        // With this flag set on a window that has a focusable entry, the window no longer works
        // with the input method, so the system keyboard stays hidden and the keyboard view is the
        // one that types.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        return passwordEntry;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("stage", stage.ordinal());
        outState.putString("first_password", firstPassword);
    }

    @Override
    public void onClick(View view) {
        // Only Next and Cancel have this listener, so any id other than btn_next counts as cancel.
        if (view.getId() == R.id.btn_next) {
            handleNext();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Other action ids return false so that the framework handles them itself.
        if (actionId != EditorInfo.IME_NULL && actionId != EditorInfo.IME_ACTION_DONE
                && actionId != EditorInfo.IME_ACTION_NEXT)
            return false;
        // An enter key reports its down and its up: act once, on the down.
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
            handleNext();
        return true;
    }

    private void handleNext() {
        String password = passwordEntry.getText().toString();
        // After a failed confirmation the first entry is dropped and the next entry starts over.
        // For example, 1234 then 1243 gives ConfirmWrong; typing 5678 then stores 5678 as the new
        // first entry and asks to confirm it.
        if (stage == LockPasswordStage.Introduction || stage == LockPasswordStage.ConfirmWrong) {
            firstPassword = password;
            updateStage(LockPasswordStage.NeedToConfirm);
        } else if (password.equals(firstPassword)) {
            // The return skips clearing the field, because the activity is finishing.
            saveAndFinish(password);
            return;
        } else {
            updateStage(LockPasswordStage.ConfirmWrong);
        }
        // Cleared after either stage change, so the next entry starts empty.
        passwordEntry.setText("");
    }

    private void updateStage(LockPasswordStage stage) {
        this.stage = stage;
        headerTextView.setText(isPin ? stage.pinHeaderResId : stage.passwordHeaderResId);
        nextButton.setText(stage.buttonTextResId);
    }

    private void saveAndFinish(String password) {
        // Written before finish, so the caller can read them when its onActivityResult runs.
        PinSetupResult.password = password;
        // This screen asks for no hint.
        PinSetupResult.hintQuestion = null;
        AppSettings.setLockType(this, isPin ? 1 : 2);
        AppSettings.setPassword(this, password);
        setResult(RESULT_OK);
        finish();
    }
}
