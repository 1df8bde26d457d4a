/*
 * Thin static wrapper over AccountManager.getAccounts that cannot be instantiated and returns the
 * framework's array as given, which may be empty.
 */
package com.welvelix.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * Reads the accounts on the device; callers prefill email fields from the first one.
 */
public final class AccountUtils {
	private AccountUtils() {
	}

	/**
	 * @return the device accounts, in AccountManager's order
	 */
	public static Account[] getAccounts(Context context) {
		return AccountManager.get(context).getAccounts();
	}
}
