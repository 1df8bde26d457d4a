/*
 * Reads the stored lock type to set up the entry as a PIN or a password, and checks each entry
 * with LockHelper. On a match it starts ChooseLockPasswordActivity with the matching PasswordType.
 * A wrong entry shows an error header, which resetHeader, posted on the handler, puts back three
 * seconds later. The choose screen's result is passed straight to this screen's caller, and a new
 * lock also starts BackupService.
 */
package com.welvelix.apphider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelix.apphider.AppSettings;
import com.welvelix.apphider.BackupHost.BackupService;
import com.welvelix.apphider.LockHelper;
import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.Activity;

/**
 * Asks for the current PIN or password ("change PIN" in the settings), then opens
 * ChooseLockPasswordActivity for the new one.
 */
public class ConfirmLockPasswordActivity extends Activity implements TextView.OnEditorActionListener {
    private static final int REQUEST_CHOOSE_NEW = 1;
    private static final long WRONG_MESSAGE_MILLIS = 3000L;

    TextView headerTextView;
    private EditText passwordEntry;
    private LockHelper lockHelper;
    private int lockType;
    private final Handler handler = new Handler();
    /**
     * Created once, so removeCallbacks can find the same instance that postDelayed queued.
     */
    private final Runnable resetHeader = new ConfirmLockPasswordHeaderRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_lock_password);
        lockHelper = new LockHelper(this);
        lockType = AppSettings.getLockType(this);
        // Any type other than 2 is handled as a PIN, the same rule ChooseLockPasswordActivity
        // applies to its extra.
        boolean isPin = lockType != 2;

        headerTextView = (TextView) findViewById(R.id.tv_header);
        headerTextView.setText(R.string.lockpassword_confirm_your_password_header);
        passwordEntry = ChooseLockPasswordActivity.setUpPasswordEntry(this, isPin, this);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending header reset so that it does not run after the activity is gone.
        handler.removeCallbacks(resetHeader);
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_NULL && actionId != EditorInfo.IME_ACTION_DONE
                && actionId != EditorInfo.IME_ACTION_NEXT)
            return false;
        // An enter key reports its down and its up: check once, on the down.
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
            checkEntry();
        return true;
    }

    private void checkEntry() {
        String entered = passwordEntry.getText().toString();
        if (lockHelper.checkPassword(entered)) {
            Intent intent = new Intent(this, ChooseLockPasswordActivity.class);
            intent.putExtra("PasswordType", lockType == 2
                    ? ChooseLockPasswordActivity.PASSWORD_TYPE_PASSWORD : ChooseLockPasswordActivity.PASSWORD_TYPE_PIN);
            startActivityForResult(intent, REQUEST_CHOOSE_NEW);
        } else if (entered.length() > 0) {
            headerTextView.setText(lockType == 2 ? R.string.lockpassword_invalid_password : R.string.lockpassword_invalid_pin);
            passwordEntry.setText("");
            // Removing the pending reset first restarts the three-second timer on each wrong
            // entry. Two wrong entries one second apart keep the error shown until three seconds
            // after the second.
            handler.removeCallbacks(resetHeader);
            handler.postDelayed(resetHeader, WRONG_MESSAGE_MILLIS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_NEW) {
            // The new lock is stored by ChooseLockPasswordActivity and then backed up; cancelled
            // there, the old one stays.
            if (resultCode == RESULT_OK) {
                startService(new Intent(this, BackupService.class));
            }
            // Passes RESULT_OK or RESULT_CANCELED on and finishes either way, so the confirm
            // screen never remains once the choose screen closes.
            setResult(resultCode);
            finish();
        }
    }
}
