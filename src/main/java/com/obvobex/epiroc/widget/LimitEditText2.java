/*
 * EditText whose single input filter drops any incoming text that fails the CharUtils
 * per-character or whole-string checks. When the limitMaxLength attribute is positive, it also
 * trims accepted text to fit that many characters. The filter follows the InputFilter contract:
 * null keeps the source as typed, an empty string inserts nothing, and any other sequence replaces
 * the insertion.
 */
package com.obvobex.epiroc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.obvobex.epiroc.R;
import com.obvobex.epiroc.utils.CharUtils;

public class LimitEditText2 extends AppCompatEditText {


    public LimitEditText2(Context context) {
        super(context);
    }

    public LimitEditText2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public LimitEditText2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LimitEditText2);
        // When the attribute is absent the value is -1, and any value of 0 or less turns the
        // length limit off.
        int maxLength = attributes.getInt(R.styleable.LimitEditText2_limitMaxLength, -1);
        attributes.recycle();

        // setFilters replaces any filters already applied from XML, such as android:maxLength,
        // with this one.
        setFilters(new InputFilter[]{
                new ExcludeFilter(maxLength)

        });
    }


    private class ExcludeFilter implements InputFilter {
        private final int mMax;

        public ExcludeFilter(int max) {
            mMax = max;
        }


        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // One failing character rejects the whole insertion, not just that character.
            for (int i = start; i < end; i++) {
                char sourceChar = source.charAt(i);
                if (CharUtils.isEmoji(sourceChar) || CharUtils.isEmojiCharacter(sourceChar)||!CharUtils.checkAll(sourceChar)) {
                    return "";
                }
            }
            // 正则表达式找emoji表情
            if(CharUtils.isEmojiRex(source.toString())||!CharUtils.checkAllRex(source.toString())){
                return "";
            }
            if (mMax > 0) {
                return  handleMaxLength(source,start,end,dest,dstart,dend);
            }
            return null;
        }

        /**
         * keep is the room left once the replaced span is removed. With mMax 10, a 12-character
         * dest and dend - dstart of 4, keep is 10 - 8 = 2, so a 5-character paste is cut to its
         * first 2 characters.
         */
        private CharSequence handleMaxLength(CharSequence source, int start, int end,
                                             Spanned dest, int dstart, int dend) {


            // 判断原字符串长度
            final int keep = mMax - (dest.length() - (dend - dstart));

            // 不能容纳更多，返回空字符串
            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                // 可以接受，允许输入
                return null;
            } else {
                // 部分接受
                end = start + keep;


                // 最后一个字符是高位代理项
                if (Character.isHighSurrogate(source.charAt(end - 1))) {
                    // 我们没有空间了。如果我们接受它，最后的
                    // 高位替代将被丢弃，这意味着我们将接受一个字符序列
                    // 我们不支持也。因此，让我们提前拒绝这一切。
                    if (--end == start) {
                        // Reached when the only character that fit was a high surrogate, for
                        // example when keep is 1 and a surrogate pair arrives.
                        return "";
                    }
                }

                return source.subSequence(start, end);
            }
        }

    }
}
