// Stand-in for XEditText (not served by any registry): an AppCompatEditText with getTrimmedString and
// one replaceable text-change listener.
package com.xw.repo;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class XEditText extends AppCompatEditText {
    private OnXTextChangeListener xTextChangeListener;

    public XEditText(Context context, AttributeSet attrs) { super(context, attrs); }

    public interface OnXTextChangeListener extends TextWatcher {
    }

    public String getTrimmedString() { return getText().toString().trim(); }

    public void setOnXTextChangeListener(OnXTextChangeListener listener) {
        removeTextChangedListener(xTextChangeListener);
        addTextChangedListener(xTextChangeListener = listener);
    }
}
