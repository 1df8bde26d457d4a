/*
 * Lets the user choose and save a way to recover a forgotten lock: method 0 is an email address
 * and method 1 a security question with its answer. onCreate fills the fields from saved settings,
 * suggesting the first device account when no email is stored, and selects the stored method in
 * the spinner. MethodSelectedListener and SaveButtonClickListener call the static helpers to
 * switch the visible section and to validate and save. A successful save writes the settings,
 * starts BackupService and finishes with RESULT_OK.
 */
package com.welvelix.apphider.activities;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.MenuItem;
import com.welvelix.apphider.AppSettings;
import com.welvelix.apphider.BackupHost.BackupService;
import com.welvelix.apphider.PinLockManager;
import com.welvelix.apphidervfdgyrjhtere.R;
import com.welvelix.common.AccountUtils;
import com.welvelix.common.Analytics;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.Spinner;
import org.holoeverywhere.widget.TextView;

public class RetrievePasswordActivity extends Activity {
	
	/**
	 * 0 means email and 1 means question and answer. It is kept across recreation through
	 * onSaveInstanceState.
	 */
	int methodChoice;
	/**
	 * Used only for its context when reading and writing AppSettings.
	 */
	PinLockManager settings;
	private Spinner methodSpinner;
	ViewGroup emailLayout;
	ViewGroup questionLayout;
	EditText questionEditText;
	EditText answerEditText;
	EditText emailEditText;

	/**
	 * Validates only the fields of the chosen method: the email must match the platform's email
	 * pattern, and the question and answer must both be non-empty. Any other method value passes
	 * unchecked and stores only the method. Invalid input shows an error dialog and leaves the
	 * activity open.
	 */
	static void saveRetrieveMethod(RetrievePasswordActivity activity) {
		boolean inputValid = false;
		if (activity.methodChoice == 0) {
			String email = activity.emailEditText.getText().toString();
			if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
				EmailFormatErrorDialog.newInstance().show(activity.getSupportFragmentManager());
			} else {
				inputValid = true;
			}
		} else if (activity.methodChoice == 1
				&& (activity.questionEditText.getText().length() <= 0 || activity.answerEditText.getText().length() <= 0)) {
			SetQuestionErrorDialog.newInstance().show(activity.getSupportFragmentManager());
		} else {
			inputValid = true;
		}
		if (inputValid) {
			// The method is stored first, then only that method's fields, so values saved earlier
			// for the other method stay in settings.
			AppSettings.setRecoveryMethod(activity.settings.context, activity.methodChoice);
			if (activity.methodChoice == 0) {
				AppSettings.setRecoveryEmail(activity.settings.context, activity.emailEditText.getText().toString());
			} else if (activity.methodChoice == 1) {
				AppSettings.setSecurityQuestion(activity.settings.context, activity.questionEditText.getText().toString());
				AppSettings.setSecurityAnswer(activity.settings.context, activity.answerEditText.getText().toString());
			}
			// Started only after the new values have been written.
			activity.startService(new Intent(activity, BackupService.class));
			// RESULT_OK tells the caller that a recovery method was saved. Leaving through home
			// finishes without setting it.
			activity.setResult(RESULT_OK);
			activity.finish();
		}
	}

	/**
	 * Hides both sections, then shows and focuses the one for the given method. Any value other
	 * than 0 or 1 leaves both hidden.
	 */
	static void showMethodLayout(RetrievePasswordActivity activity, int method) {
		activity.emailLayout.setVisibility(View.GONE);
		activity.questionLayout.setVisibility(View.GONE);
		if (method == 0) {
			activity.emailLayout.setVisibility(View.VISIBLE);
			activity.emailEditText.requestFocus();
		} else if (method == 1) {
			activity.questionLayout.setVisibility(View.VISIBLE);
			activity.questionEditText.requestFocus();
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);

        settings = new PinLockManager(this);
        
        Intent intent = getIntent();
        // An optional explanation from the caller. The prompt view is hidden when it is missing or
        // empty.
        String prompt = intent.getStringExtra("Prompt");
        
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.title_found_password_back_method);
        
        TextView promptView = (TextView) findViewById(R.id.tv_prompt);
        if (TextUtils.isEmpty(prompt)) {
        	promptView.setVisibility(View.GONE);
        } else {
        	promptView.setVisibility(View.VISIBLE);
        	promptView.setText(prompt);
        }
        methodSpinner = (Spinner) findViewById(R.id.sp_password_retrieve_method);
        methodSpinner.setOnItemSelectedListener(new MethodSelectedListener(this));
        emailLayout = (LinearLayout) findViewById(R.id.ll_email);
        questionLayout = (LinearLayout) findViewById(R.id.ll_question_and_answer);
        questionEditText = (EditText) findViewById(R.id.et_question);
        answerEditText = (EditText) findViewById(R.id.et_answer);
        Button saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new SaveButtonClickListener(this));
        emailEditText = (EditText) findViewById(R.id.et_email);
        // On recreation only the method choice is restored here; the edit texts keep their text
        // through their own saved view state.
        if (savedInstanceState != null) {
        	// Restore state
    		methodChoice = savedInstanceState.getInt("MethodChoice");
        } else {
        	// The activity is freshly created, not from screen rotation
        	
        	// Set email account
        	String defaultEmail = AppSettings.getRecoveryEmail(settings.context);
        	// With no saved recovery email, the first device account name is suggested when there
        	// is one; otherwise the value stays as read.
        	if (TextUtils.isEmpty(defaultEmail)) {
        		Account[] accounts = AccountUtils.getAccounts(this);
        		if (accounts != null && accounts.length > 0) {
        			defaultEmail = accounts[0].name;
        		}
        	}
        	emailEditText.setText(defaultEmail);
        	
        	// Set question and answer
        	questionEditText.setText(AppSettings.getSecurityQuestion(settings.context));
        	answerEditText.setText(AppSettings.getSecurityAnswer(settings.context));
        	
        	methodChoice = AppSettings.getRecoveryMethod(settings.context);
        }
        
    	// Spinner positions match method numbers, so other values leave the spinner's default
    	// selection in place.
    	if (methodChoice == 0) {
    		methodSpinner.setSelection(0);
    	} else if (methodChoice == 1) {
    		methodSpinner.setSelection(1);
    	}
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
	    	case android.R.id.home:
	       		finish();
	    		return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
    
	@Override
    protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("MethodChoice", methodChoice);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		Analytics.activityStart(this);
	}

	@Override
	protected void onStop() {
		Analytics.activityStop(this);
		super.onStop();
	}

}
