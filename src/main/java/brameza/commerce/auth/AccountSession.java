/*
 * Holds one shared UserInfo for the process. GestureManager.verify sets it when the server accepts
 * the token, and GestureManager.reset clears it to null.
 */
package brameza.commerce.auth;

import com.brameza.xuepay.entity.UserInfo;

/**
 * The user whose stored token was last verified.
 */
public class AccountSession {
    private static final AccountSession INSTANCE = new AccountSession();

    private UserInfo currentUser;

    public static AccountSession getInstance() {
        return INSTANCE;
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserInfo currentUser) {
        this.currentUser = currentUser;
    }
}
