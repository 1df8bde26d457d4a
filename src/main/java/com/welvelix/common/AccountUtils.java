package com.welvelix.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the accounts on the device. Callers prefill email fields from them, so only accounts
 * whose name is an email address are returned.
 */
public final class AccountUtils {
	private static final Logger LOG = new Logger(AccountUtils.class.getSimpleName());

	private AccountUtils() {
	}

	/**
	 * @return the device accounts named by an email address, in AccountManager's order; empty when
	 *         there are none or the accounts may not be read
	 */
	public static Account[] getAccounts(Context context) {
		Account[] all;
		try {
			all = AccountManager.get(context).getAccounts();
		} catch (SecurityException e) {
			LOG.warn("accounts not readable: " + e.getMessage());
			return new Account[0];
		}
		List<Account> emails = new ArrayList<Account>();
		for (Account account : all) {
			if (account.name != null && Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
				emails.add(account);
			}
		}
		return emails.toArray(new Account[emails.size()]);
	}
}
