package brameza.commerce.views;

/**
 * Only its event is used here: posted when a web login has finished.
 */
public class GestureLoginActivity {
    public static class LoginEvent {
    }
}
