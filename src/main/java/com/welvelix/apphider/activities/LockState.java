/*
 * BaseLockActivity.updateUiForState takes these states; PasswordEditorActionListener picks
 * NeedToUnlockWrong for a wrong entry below the lockout limit.
 */
package com.welvelix.apphider.activities;

/**
 * What the lock screen shows: the prompt to unlock, the prompt after a wrong entry, or the
 * lockout after repeated wrong entries.
 */
enum LockState {
    NeedToUnlock,
    NeedToUnlockWrong,
    LockedOut
}
