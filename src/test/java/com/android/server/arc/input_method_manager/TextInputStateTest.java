/*
 * Writes a TextInputState with every field set to a distinct value, reads it back through CREATOR
 * and checks each field, so any swapped or skipped field shows up as a mismatch. The text goes in
 * as a SpannableString carrying a style span and must come back as a plain String with the same
 * characters.
 */
package com.android.server.arc.input_method_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextInputStateTest {
    @Test
    public void everyFieldComesBackAndTheTextAsPlainString() {
        TextInputState state = new TextInputState();
        SpannableString text = new SpannableString("hello world");
        // The span makes the text a non-String CharSequence, so the class check below shows that
        // the reader returns a String, which cannot carry spans.
        text.setSpan(new StyleSpan(1), 0, 5, 0);
        state.mText = text;
        state.mCursorPos = 1;
        state.mTextStart = 2;
        state.mTextEnd = 3;
        state.mSelectionStart = 4;
        state.mSelectionEnd = 5;
        state.mFlags = 6;
        state.mTextInputType = 7;
        state.mShouldDoLearning = true;
        state.mFirstUpdateAfterOperation = false;
        state.mCompositionStart = 8;
        state.mCompositionEnd = 9;

        Parcel p = Parcel.obtain();
        state.writeToParcel(p, 0);
        p.setDataPosition(0);
        TextInputState read = TextInputState.CREATOR.createFromParcel(p);
        // Recycling before the asserts is fine because every field has already been read into the
        // new object.
        p.recycle();

        assertEquals(String.class, read.mText.getClass());
        assertEquals("hello world", read.mText);
        assertEquals(1, read.mCursorPos);
        assertEquals(2, read.mTextStart);
        assertEquals(3, read.mTextEnd);
        assertEquals(4, read.mSelectionStart);
        assertEquals(5, read.mSelectionEnd);
        assertEquals(6, read.mFlags);
        assertEquals(7, read.mTextInputType);
        assertTrue(read.mShouldDoLearning);
        assertFalse(read.mFirstUpdateAfterOperation);
        assertEquals(8, read.mCompositionStart);
        assertEquals(9, read.mCompositionEnd);
    }
}
