/*
 * Shared base for the lock screens: it checks that a lock is configured, sets up PIN or password
 * entry with an optional on-screen keyboard, and runs lockouts and forgotten-credential recovery.
 * Subclasses supply content and reactions through the abstract hooks; onCreate calls
 * onNoLockConfigured or setupContent. Lockout deadlines are stored as elapsed-realtime values, and
 * onResume turns them back into a LockoutTimer countdown. Recovery goes through
 * AuthEmailDialogFragment or QuestionAnswerDialogFragment, and both end by starting
 * ChooseLockPasswordActivity with request code 39.
 */
package com.welvelix.apphider.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelix.apphider.AppSettings;
import com.welvelix.apphider.BackupHost.BackupService;
import com.welvelix.apphider.LockHelper;
import com.welvelix.apphider.PasswordVerifier;
import com.welvelix.apphider.PinLockManager;
import com.welvelix.apphider.widget.PasswordEntryKeyboardView;
import com.welvelix.apphider.widget.PasswordKeyboardController;
import com.welvelix.common.Logger;
import com.welvelix.apphidervfdgyrjhtere.R;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.Random;

import org.holoeverywhere.app.Activity;

import sw.hook.ActivityHook;

public abstract class BaseLockActivity extends Activity {
    /**
     * Static so that SendMailTask can log through it without holding an activity.
     */
    static Logger log = new Logger(BaseLockActivity.class.getSimpleName());

    protected Button backToHomeButton;
    private CharSequence header;
    private CharSequence headerWrong;
    protected Button forgotButton;
    protected PinLockManager lockSettings;
    /**
     * 1 means PIN and 2 means password, as read from AppSettings in onCreate. Both recovery
     * listeners read it directly to choose the reset screen.
     */
    int lockType;
    EditText passwordEntry;
    String launchingPackage = null;
    String launchingActivity = null;
    private PasswordEntryKeyboardView keyboardView;
    private PasswordKeyboardController keyboardHelper;
    /**
     * Kept across recreation through the saved instance state, and reset to zero whenever a
     * lockout ends.
     */
    int numWrongAttempts;
    LockHelper lockHelper;
    PasswordVerifier passwordVerifier;
    ActivityWatcher activityWatcher;
    protected ImageView lockedAppIcon;
    Drawable iconDrawable;
    protected TextView promptText;
    protected ImageView backgroundView;
    private CountDownTimer lockoutTimer;
    /**
     * Handed to the next instance across a configuration change through
     * onRetainCustomNonConfigurationInstance, so a send still in flight reports to the live
     * activity.
     */
    private SendMailTask sendMailTask;
    private WatchdogThread watchdogThread;

    /**
     * Parses the input as an int and compares it with the stored number. Empty or non-numeric
     * text, or a value beyond int range, fails to parse and counts as a mismatch. Leading zeros
     * are accepted, so "004213" matches 4213.
     */
    public final boolean checkAuthNumber(String authNumber) {
        try {
            return Integer.parseInt(authNumber) == AppSettings.getAuthNumber(lockSettings.context);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The stored answer is trimmed but the typed one is not, and case is ignored, so "blue"
     * matches a stored " Blue " but " blue" does not. An empty stored or typed answer never
     * matches.
     */
    public final boolean checkSecurityAnswer(String question, String answer) {
        boolean result = false;
        String storedAnswer = AppSettings.getSecurityAnswer(lockSettings.context);
        if (!TextUtils.isEmpty(storedAnswer.trim())
                && !TextUtils.isEmpty(answer)) {
            if (answer.equalsIgnoreCase(storedAnswer.trim())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The deadline is an elapsedRealtime value, so the timer runs for its distance from now. For
     * example, a deadline 30000 ms ahead gives a 30-second countdown.
     */
    final void startLockout(long lockoutElapsedMillis) {
        updateUiForState(LockState.LockedOut);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        lockoutTimer = new LockoutTimer(this, lockoutElapsedMillis - elapsedRealtime);
        lockoutTimer.start();
    }

    /**
     * Only LockedOut disables input. Its prompt is not set here; LockoutTimer writes it on each
     * tick.
     */
    final void updateUiForState(LockState lockState) {
        switch (lockState) {
            case NeedToUnlock:
                // A header supplied by the launching intent takes precedence over the default
                // prompt for the lock type.
                if (header != null)
                    promptText.setText(header);
                else {
                    switch (lockType) {
                        case 1:
                            promptText.setText(R.string.prompt_enter_lock_pin_to_unlock);
                            break;
                        case 2:
                            promptText.setText(R.string.prompt_enter_lock_password_to_unlock);
                            break;
                    }
                }

                passwordEntry.setEnabled(true);
                if (keyboardView != null)
                    keyboardView.setEnabled(true);
                break;

            case NeedToUnlockWrong:
                if (headerWrong != null)
                    promptText.setText(headerWrong);
                else
                    promptText.setText(R.string.prompt_confirm_lock_pattern_error);

                passwordEntry.setEnabled(true);
                if (keyboardView != null)
                    keyboardView.setEnabled(true);
                break;

            case LockedOut:
                passwordEntry.setEnabled(false);
                if (keyboardView != null)
                    keyboardView.setEnabled(false);
                break;
        }
    }

    /**
     * Recovery method 0 offers the email code and 1 the security question; any other value shows
     * nothing. The "authEmailDialog" tag is how SendMailTask later finds this dialog.
     */
    void showForgotDialog() {
        int recoveryMethod = AppSettings.getRecoveryMethod(lockSettings.context);
        if (recoveryMethod == 0) {
            AuthEmailDialogFragment.newInstance(AppSettings.getRecoveryEmail(lockSettings.context))
                    .show(getSupportFragmentManager(), "authEmailDialog");
        } else if (recoveryMethod == 1) {
            QuestionAnswerDialogFragment.newInstance(AppSettings.getSecurityQuestion(lockSettings.context))
                    .show(getSupportFragmentManager());
        }
    }

    /**
     * nextInt(1000000) yields 0 to 999999, which SendMailTask pads to six digits. The code and its
     * expiry are stored only after the mail has gone out, in onPostExecute.
     */
    public final void sendRecoveryEmail() {
        Random random = new SecureRandom();
        int verificationCode = random.nextInt(1000000);
        sendMailTask = new SendMailTask(this, verificationCode);
        sendMailTask.execute(AppSettings.getRecoveryEmail(lockSettings.context));
    }

    /**
     * The expiry is a wall-clock time in milliseconds, unlike the elapsed-realtime lockout
     * deadline. The stored number is returned while the expiry is ahead; otherwise the result is
     * 0.
     */
    public final int getValidAuthNumber() {
        long now = System.currentTimeMillis();
        long deadline = AppSettings.getAuthNumberExpireTime(lockSettings.context);
        return deadline > now ? AppSettings.getAuthNumber(lockSettings.context) : 0;
    }

    /**
     * A code sent at wall-clock time T expires at T + 600000, which is ten minutes later.
     */
    public final long startAuthNumberExpiry() {
        long expireTime = System.currentTimeMillis() + authNumberLifetimeMillis;
        lockSettings.setAuthNumberExpireTime(expireTime);
        return expireTime;
    }

    /**
     * An expiry of 0 always lies in the past, so getValidAuthNumber returns 0 and onResume stops
     * treating a code as pending.
     */
    public final void clearAuthNumberExpiry() {
        lockSettings.setAuthNumberExpireTime(0);
    }

    protected final void finishWithFade() {
        finish();
        overridePendingTransition(0, R.anim.fade);
    }

    protected abstract void onNoLockConfigured();

    protected abstract boolean onCredentialsVerified();

    protected abstract void onPasswordSubmitted();

    protected abstract void onBackAction();

    protected abstract void setupContent();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 39:
                // Setting the lockout deadline to the current elapsed time makes the next onResume
                // treat it as expired. Clearing the expiry voids any pending email code before the
                // screen reports success and closes.
                if (resultCode == RESULT_OK) {
                    AppSettings.setLockoutDeadline(passwordVerifier.context, SystemClock.elapsedRealtime());
                    clearAuthNumberExpiry();
                    // ChooseLockPasswordActivity has stored the new PIN: back it up.
                    startService(new Intent(this, BackupService.class));
                    setResult(RESULT_OK);
                    onCredentialsVerified();
                    finishWithFade();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        onBackAction();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        lockSettings = new PinLockManager(this);
        lockHelper = new LockHelper(this);
        // Calling finish inside onCreate makes Android skip onStart and onResume. Those methods
        // rely on the fields that only the other branch sets up.
        if (!lockSettings.isLockEnabled()) {
            onNoLockConfigured();
            setResult(RESULT_OK);
            finishWithFade();
        } else {
            passwordVerifier = new PasswordVerifier(this);
            lockType = AppSettings.getLockType(lockSettings.context);
            setContentView(R.layout.activity_lock_password);
            boolean isUserPassword = lockType == 2;

            passwordEntry = (EditText) findViewById(R.id.passwordEntry);
            passwordEntry.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            // Passwords get a text keyboard. PINs get a numeric password keyboard only from
            // Honeycomb on, since TYPE_NUMBER_VARIATION_PASSWORD was added at that level.
            if (isUserPassword)
                passwordEntry.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                passwordEntry.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            }
            passwordEntry.setOnEditorActionListener(new PasswordEditorActionListener(this));
            passwordEntry.requestFocus();
            keyboardView = (PasswordEntryKeyboardView) findViewById(R.id.keyboard);
            // When the layout has its own keyboard view, FLAG_ALT_FOCUSABLE_IM keeps the system
            // input method from appearing over it. The controller's mode is 1 for a PIN and 0 for
            // a password.
            if (keyboardView != null) {
                keyboardHelper = new PasswordKeyboardController(this, keyboardView, passwordEntry);
                keyboardHelper.setMode(!isUserPassword ? 1 : 0);
                keyboardHelper.loadVibrationPattern();
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            backgroundView = (ImageView) findViewById(R.id.iv_background);
            activityWatcher = new ActivityWatcher(this);
            // Stopped in onDestroy by setting its stopped flag.
            watchdogThread = new WatchdogThread(this);
            watchdogThread.setPriority(Thread.MAX_PRIORITY);
            watchdogThread.start();
            lockedAppIcon = (ImageView) findViewById(R.id.iv_locked_app);
            promptText = (TextView) findViewById(R.id.tv_prompt);
            Intent intent = getIntent();
            if (intent != null) {
                header = intent.getCharSequenceExtra("com.welvelix.apphider.LockingActivity.header");
                headerWrong = intent.getCharSequenceExtra("com.welvelix.apphider.LockingActivity.header_wrong");
                // Defaults to 1 when the intent omits it.
                this.lockReason = intent.getIntExtra("LockReason", 1);
                launchingPackage = intent.getStringExtra("LaunchingAppPackage");
                launchingActivity = intent.getStringExtra("LaunchingAppActivity");
                // setupContent runs after the header, reason and launching-app fields are read, so
                // subclasses can use them.
                setupContent();

            }
            backToHomeButton = (Button) findViewById(R.id.btn_backToHome);
            backToHomeButton.setOnClickListener(new BackToHomeClickListener(this));
            forgotButton = (Button) findViewById(R.id.btn_forgot);
            forgotButton.setOnClickListener(new ForgotClickListener(this));
            if (bundle != null)
                numWrongAttempts = bundle.getInt("num_wrong_attempts");

            // Reattaches a send that was running in the previous instance, so its result reaches
            // this activity instead of the destroyed one.
            sendMailTask = (SendMailTask) getLastCustomNonConfigurationInstance();
            if (sendMailTask != null)
                sendMailTask.activityRef = new WeakReference<BaseLockActivity>(this);
        }

        // Runs in both branches, including when the activity has already finished because no lock
        // is configured.
        ActivityHook.onActivityCreated(this);
    }

    @Override
    public void onDestroy() {
        if (watchdogThread != null) {
            // This only asks the thread to end; the thread is not joined.
            watchdogThread.stopped = true;
            watchdogThread = null;
        }

        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // onResume starts a fresh timer from the stored deadline, so the timer is not kept while
        // paused.
        if (lockoutTimer != null)
            lockoutTimer.cancel();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // elapsedRealtime restarts at boot, which is why a stored deadline more than one full
        // lockout ahead cannot be relied on.
        long deadline = AppSettings.getLockoutDeadline(passwordVerifier.context);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Ignore a stored deadline that has passed or lies implausibly far ahead
        if (deadline < elapsedRealtime || deadline > elapsedRealtime + PasswordVerifier.LOCKOUT_MILLIS)
            deadline = 0L;

        // Either an active lockout deadline or an unexpired email code leads to this branch. The
        // Forgot button is revealed only when a recovery method is set.
        if (deadline != 0L || AppSettings.getAuthNumberExpireTime(lockSettings.context) > System.currentTimeMillis()) {
            if (lockSettings.hasRecoveryMethod())
                forgotButton.setVisibility(View.VISIBLE);

            startLockout(deadline);
        } else if (!passwordEntry.isEnabled()) {
            // The lockout ran out while paused, with its timer cancelled
            numWrongAttempts = 0;
            updateUiForState(LockState.NeedToUnlock);
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Picked up by the next instance's onCreate through getLastCustomNonConfigurationInstance.
        return sendMailTask;
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        bundle.putInt("num_wrong_attempts", numWrongAttempts);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start resets the prompt and enables input. onResume, which follows, then reapplies
        // any active lockout.
        updateUiForState(LockState.NeedToUnlock);
    }

    private final long authNumberLifetimeMillis = 600000L;
    private int lockReason;
}
