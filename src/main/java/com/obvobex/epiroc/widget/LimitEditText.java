/*
 * EditText that filters IME text commits through a wrapping InputConnection. A committed chunk is
 * rejected if it contains any match of the emoji pattern. Otherwise it is accepted only when the
 * whole chunk matches one of three patterns. Only commitText is checked, and other InputConnection
 * calls pass straight to the wrapped connection.
 */
package com.obvobex.epiroc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.regex.Pattern;

public class LimitEditText extends AppCompatEditText {
    public LimitEditText(Context context) {
        super(context);
    }

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo info) {
        return new InnerInputConnection(super.onCreateInputConnection(info), false);
    }

    private static class InnerInputConnection extends InputConnectionWrapper {
        /**
         * Without Pattern.UNICODE_CHARACTER_CLASS, \w here and in patternChar covers only ASCII
         * letters, digits and underscore, so patternChar accepts everything this pattern does plus
         * whitespace.
         */
        private Pattern pattern = Pattern.compile("[0-9A-Za-z_]+");
        private Pattern patternZh = Pattern.compile("[\u4E00-\u9FA5]+");
        private Pattern patternChar = Pattern.compile("[\\w\\s]+");
        Pattern emoji = Pattern.compile("[\ud83c\udf00-\ud83d\uddff]|[\ud83e\udd00-\ud83e\uddff]|[\ud83d\ude00-\ud83d\ude4f]|[\ud83d\ude80-\ud83d\udeff]|[\u2600-\u26ff]\ufe0f?|[\u2700-\u27bf]\ufe0f?|\u24c2\ufe0f?|[\ud83c\udde6-\ud83c\uddff]{1,2}|[\ud83c\udd70\ud83c\udd71\ud83c\udd7e\ud83c\udd7f\ud83c\udd8e\ud83c\udd91-\ud83c\udd9a]\ufe0f?|[#*0-9]\ufe0f?\u20e3|[\u2194-\u2199\u21a9-\u21aa]\ufe0f?|[\u2b05-\u2b07\u2b1b\u2b1c\u2b50\u2b55]\ufe0f?|[\u2934\u2935]\ufe0f?|[\u3030\u303d]\ufe0f?|[\u3297\u3299]\ufe0f?|[\ud83c\ude01\ud83c\ude02\ud83c\ude1a\ud83c\ude2f\ud83c\ude32-\ud83c\ude3a\ud83c\ude50\ud83c\ude51]\ufe0f?|[\u203c\u2049]\ufe0f?|[\u25aa\u25ab\u25b6\u25c0\u25fb-\u25fe]\ufe0f?|[\u00a9\u00ae]\ufe0f?|[\u2122\u2139]\ufe0f?|\ud83c\udc04\ufe0f?|\ud83c\udccf\ufe0f?|[\u231a\u231b\u2328\u23cf\u23e9-\u23f3\u23f8-\u23fa]\ufe0f?", Pattern.CASE_INSENSITIVE|Pattern.UNICODE_CASE);
        public InnerInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // find searches anywhere, so one emoji-pattern match in a multi-character commit
            // rejects the whole chunk.
            if(emoji.matcher(text).find()){
                return false;
            }else if(pattern.matcher(text).matches()||patternZh.matcher(text).matches()||patternChar.matcher(text).matches()) {
                return super.commitText(text, newCursorPosition);
            }else{
                return false;
            }
        }
    }
}
