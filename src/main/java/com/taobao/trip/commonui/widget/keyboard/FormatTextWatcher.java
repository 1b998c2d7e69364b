package com.taobao.trip.commonui.widget.keyboard;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText's text in space-separated groups while the user types: an ID card number as
 * 6-8-4 characters, anything else in groups of 4. The total length, spaces included, is limited
 * to maxLength.
 */
public class FormatTextWatcher implements TextWatcher {

    public enum SpaceType {
        defaultType(new int[]{4}),
        IDCardNumberType(new int[]{6, 8, 4});

        /**
         * The last size repeats: ID numbers group 6, 8, 4, 4, ...; the default 4, 4, ...
         */
        final int[] groups;

        SpaceType(int[] groups) {
            this.groups = groups;
        }
    }

    private final EditText mEditText;
    private final int mMaxLength;
    private SpaceType mSpaceType = SpaceType.defaultType;
    private boolean mFormatting;

    public FormatTextWatcher(EditText editText, int maxLength) {
        mEditText = editText;
        mMaxLength = maxLength;
        // Replaces any filters the EditText had; the limit counts spaces too.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.addTextChangedListener(this);
    }

    public void setSpaceType(SpaceType spaceType) {
        mSpaceType = spaceType;
        // Regroups the current text at once.
        afterTextChanged(mEditText.getText());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // mFormatting stops the replace below from re-entering this method.
        if (mFormatting || s == null) {
            return;
        }
        String formatted = format(s.toString(), mSpaceType, mMaxLength);
        if (formatted.equals(s.toString())) {
            return;
        }
        int cursor = mEditText.getSelectionEnd();
        // The cursor keeps its place among the non-space characters.
        int charsBefore = 0;
        // Bounded to the text, as the selection end may be -1 or past it.
        for (int i = 0; i < Math.max(0, Math.min(cursor, s.length())); i++) {
            if (s.charAt(i) != ' ') charsBefore++;
        }
        mFormatting = true;
        s.replace(0, s.length(), formatted);
        mFormatting = false;
        int pos = 0;
        // Moves past charsBefore non-space characters: in "1234 5678" with 5 before, pos ends at
        // 6, just after the 5.
        for (int seen = 0; pos < formatted.length() && seen < charsBefore; pos++) {
            if (formatted.charAt(pos) != ' ') seen++;
        }
        // Clamped in case the text ended up shorter than formatted.
        mEditText.setSelection(Math.min(pos, mEditText.getText().length()));
    }

    static String format(String text, SpaceType type, int maxLength) {
        // Spaces are dropped first, so text with spaces anywhere is regrouped.
        String raw = text.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        int group = 0;
        int inGroup = 0;
        for (int i = 0; i < raw.length(); i++) {
            int size = type.groups[Math.min(group, type.groups.length - 1)];
            if (inGroup == size) {
                // 18 ID characters become groups of 6, 8 and 4, 20 characters with the two spaces.
                sb.append(' ');
                group++;
                inGroup = 0;
            }
            sb.append(raw.charAt(i));
            inGroup++;
        }
        if (maxLength > 0 && sb.length() > maxLength) {
            // Cut after grouping, so spaces count; a cut ending on a space is trimmed below.
            sb.setLength(maxLength);
        }
        return sb.toString().trim();
    }
}
