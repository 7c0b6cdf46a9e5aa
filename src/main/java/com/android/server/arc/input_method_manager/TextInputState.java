/*
 * Carries a text field's editing state through a Parcel: its text, cursor, selection and
 * composition ranges, flags and input type. writeToParcel and readFromParcel use the same fixed
 * sequence of values with no size header, so both sides must agree on every field and its
 * position.
 */
package com.android.server.arc.input_method_manager;

import android.os.Parcel;
import android.os.Parcelable;

public final class TextInputState implements Parcelable {
    public int mCursorPos;
    public CharSequence mText;
    public int mTextStart;
    public int mTextEnd;
    public int mSelectionStart;
    public int mSelectionEnd;
    public int mFlags;
    public int mTextInputType;
    public boolean mShouldDoLearning;
    public boolean mFirstUpdateAfterOperation;
    public int mCompositionStart;
    public int mCompositionEnd;

    public TextInputState() {}

    /**
     * CREATOR uses this constructor to build an instance straight from the Parcel.
     */
    private TextInputState(Parcel p) {
        readFromParcel(p);
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(mCursorPos);
        // The text is flattened to a String, so any spans are dropped and readFromParcel gets back
        // a plain String.
        p.writeString(mText.toString());
        p.writeInt(mTextStart);
        p.writeInt(mTextEnd);
        p.writeInt(mSelectionStart);
        p.writeInt(mSelectionEnd);
        // mTextInputType, mShouldDoLearning and mFlags are written in this order, which differs
        // from their declaration order. readFromParcel mirrors this order, so any reordering must
        // change both methods together.
        p.writeInt(mTextInputType);
        p.writeBoolean(mShouldDoLearning);
        p.writeInt(mFlags);
        p.writeBoolean(mFirstUpdateAfterOperation);
        p.writeInt(mCompositionStart);
        p.writeInt(mCompositionEnd);
    }

    public void readFromParcel(Parcel p) {
        mCursorPos = p.readInt();
        mText = p.readString();
        mTextStart = p.readInt();
        mTextEnd = p.readInt();
        mSelectionStart = p.readInt();
        mSelectionEnd = p.readInt();
        mTextInputType = p.readInt();
        mShouldDoLearning = p.readBoolean();
        mFlags = p.readInt();
        mFirstUpdateAfterOperation = p.readBoolean();
        mCompositionStart = p.readInt();
        mCompositionEnd = p.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TextInputState> CREATOR
            = new Parcelable.Creator<TextInputState>() {
        public TextInputState createFromParcel(Parcel p) {
            return new TextInputState(p);
        }

        public TextInputState[] newArray(int size) {
            return new TextInputState[size];
        }};
}
