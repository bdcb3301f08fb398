/*
 * Only afterTextChanged acts, since the two earlier hooks are empty. Each callback receives the
 * live Editable rather than a copy of its text. Every element the loop reads from the view is cast
 * to UnaryFunction, so any other element throws ClassCastException and the remaining callbacks are
 * not called.
 */
package ui.div;

import android.text.Editable;
import android.text.TextWatcher;

import com.yandex.div.core.view2.divs.widgets.DivInputView;

import functions.UnaryFunction;

/** Passes the edited text to every callback registered on the input view. */
public final class InputTextWatcher implements TextWatcher {

    public final DivInputView view;

    public InputTextWatcher(DivInputView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable text) {
        for (Object callback : view.k) {
            ((UnaryFunction) callback).invoke(text);
        }
    }
}
