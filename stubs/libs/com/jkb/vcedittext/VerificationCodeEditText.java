// Stand-in for com.jkb.vcedittext.VerificationCodeEditText (not served): an edit box for the SMS
// code's digits. The length comes from the layout (android:maxLength); no custom attributes.
package com.jkb.vcedittext;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;

public class VerificationCodeEditText extends AppCompatEditText {

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
