/*
 * A dialog built from the dialog_message layout. Its four views are looked up once in the
 * constructor and are changed afterwards only through the setters below.
 */
package brameza.commerce.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import brameza.commerce.R;

/**
 * A message with a title, a cancel and a confirm button; cancel closes it.
 */
public class MessageDialog extends Dialog {
    private final TextView title;
    private final TextView message;
    private final TextView cancel;
    private final TextView confirm;

    public MessageDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_message);
        title = findViewById(R.id.dialog_title);
        message = findViewById(R.id.dialog_message);
        cancel = findViewById(R.id.dialog_cancel);
        confirm = findViewById(R.id.dialog_confirm);
        // Only cancel gets a listener here, so tapping confirm does nothing until
        // setOnConfirmClickListener is called.
        cancel.setOnClickListener(v -> dismiss());
    }

    public void setTitleVisibility(int visibility) {
        title.setVisibility(visibility);
    }

    public void setMessage(CharSequence text) {
        message.setText(text);
    }

    public void setMessageColor(int color) {
        message.setTextColor(color);
    }

    public void setCancelVisibility(int visibility) {
        cancel.setVisibility(visibility);
    }

    public void setConfirmText(CharSequence text) {
        confirm.setText(text);
    }

    /**
     * This replaces any earlier listener. Confirm does not close the dialog on its own, so the
     * listener has to call dismiss when it should close.
     */
    public void setOnConfirmClickListener(View.OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }
}
