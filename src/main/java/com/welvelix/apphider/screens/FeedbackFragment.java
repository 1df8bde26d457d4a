/*
 * Collects free-text feedback, an optional email address and a name, then hands them to
 * SendFeedbackIntentService through an Intent. The email field is pre-filled with the device's
 * first account name when one is returned. The send action checks that feedback text is present
 * and that any email matches Patterns.EMAIL_ADDRESS, and shows a small dialog fragment for each
 * failure. On success it shows a progress dialog and starts the service. A
 * FeedbackResponseReceiver created in onActivityCreated listens for the service's response
 * broadcast only between onStart and onStop.
 */
package com.welvelix.apphider.screens;

import android.accounts.Account;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.welvelix.apphidervfdgyrjhtere.R;
import com.welvelix.common.AccountUtils;
import com.welvelix.common.Logger;
import com.welvelix.common.feedback.SendFeedbackIntentService;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;

public class FeedbackFragment extends Fragment
{
    static Logger logger = new Logger(FeedbackFragment.class.getSimpleName());
    private EditText adviceInput;
    private EditText emailInput;
    private EditText nameInput;
    private FeedbackResponseReceiver feedbackReceiver;
    
    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        this.setHasOptionsMenu(true);
        this.adviceInput = (EditText)this.getView().findViewById(R.id.et_feedback);
        this.emailInput = (EditText)this.getView().findViewById(R.id.et_email);
        // The result may be null or empty, and then the field is left blank.
        final Account[] accounts = AccountUtils.getAccounts(this.getSupportActivity());
        if (accounts != null && accounts.length > 0) {
            this.emailInput.setText(accounts[0].name);
        }
        this.nameInput = (EditText)this.getView().findViewById(R.id.et_name);
        // Created once here and reused by each onStart/onStop registration pair.
        this.feedbackReceiver = new FeedbackResponseReceiver(this);
    }
    
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        menu.clear();
        // The menu is cleared first, so only this screen's send action appears.
        menuInflater.inflate(R.menu.actions_send_feedback, menu);
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_feedback);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        boolean handled = true;
        switch (menuItem.getItemId()) {
            default: {
                handled = super.onOptionsItemSelected(menuItem);
                break;
            }
            case R.id.mi_send:
                // Feedback text is required. Focus moves to the empty field before the dialog
                // explains what is missing.
                if (TextUtils.isEmpty(this.adviceInput.getText().toString())) {
                    this.adviceInput.requestFocus();
                    NoAdviceDialogFragment.newInstance().show(this.getFragmentManager());
                    break;
                }
                final String email = this.emailInput.getText().toString();
                // An empty email is accepted, so the address is optional. A non-empty one must
                // match the whole Patterns.EMAIL_ADDRESS pattern.
                if (TextUtils.isEmpty(email) || Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    String versionName;
                    try {
                        versionName = this.getSupportActivity().getPackageManager().getPackageInfo(this.getSupportActivity().getPackageName(), 0).versionName;
                    }
                    catch (PackageManager.NameNotFoundException ex) {
                        FeedbackFragment.logger.error(ex.getMessage());
                        versionName = "";
                    }
                    // Each field is read again when the Intent is built, so the service gets the
                    // text exactly as it is at send time.
                    final Intent intent = new Intent(this.getSupportActivity(), SendFeedbackIntentService.class);
                    intent.putExtra("productName", this.getString(R.string.internal_app_name));
                    intent.putExtra("productVersion", versionName);
                    intent.putExtra("advice", this.adviceInput.getText().toString());
                    intent.putExtra("mailAddress", this.emailInput.getText().toString());
                    intent.putExtra("userName", this.nameInput.getText().toString());
                    // The progress dialog cannot be cancelled (see SendingDataDialogFragment). It
                    // is shown before the service starts.
                    SendingDataDialogFragment.newInstance().show(this.getFragmentManager(), "sendingDataDialog");
                    this.getSupportActivity().startService(intent);
                }
                else {
                    // A malformed address keeps the user on the email field and sends nothing.
                    this.emailInput.requestFocus();
                    EmailFormatErrorDialogFragment.newInstance().show(this.getFragmentManager());
                }
                break;
        }
        return handled;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        this.getSupportActionBar().setTitle(this.getString(R.string.navigation_feed_back));
        // The action and category must match what the service broadcasts, or the receiver gets no
        // responses.
        final IntentFilter intentFilter = new IntentFilter("com.thinkeyah.common.intent.action.SEND_FEEDBACK_RESPONSE");
        intentFilter.addCategory("android.intent.category.DEFAULT");
        this.getSupportActivity().registerReceiver(this.feedbackReceiver, intentFilter);
    }
    
    @Override
    public void onStop() {
        // Unregistering here matches the registration in onStart, so the receiver is active only
        // while the fragment is started.
        this.getSupportActivity().unregisterReceiver(this.feedbackReceiver);
        super.onStop();
    }
}
