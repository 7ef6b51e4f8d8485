/*
 * Checks the password field before it is sent. Null or empty fails with the empty_password string
 * id, and anything else passes, even a value of only spaces.
 */
package ru.fenbenex.teplocomcloud.entity;

import ru.fenbenex.teplocomcloud.R;

public class TextFieldValidator {
    public static CheckResult checkPassword(String password) {
        return password == null || password.isEmpty() ? new CheckResult(false, R.string.empty_password)
                : new CheckResult(true, null);
    }

    public static class CheckResult {
        private final boolean mValid;
        /** String resource id of the reason, or null. */
        private final Integer mMessage;

        /**
         * The message is null exactly when the result is valid, because checkPassword builds only
         * those two pairs.
         */
        CheckResult(boolean valid, Integer message) {
            mValid = valid;
            mMessage = message;
        }

        public boolean isValid() {
            return mValid;
        }

        public Integer getMessage() {
            return mMessage;
        }
    }
}
