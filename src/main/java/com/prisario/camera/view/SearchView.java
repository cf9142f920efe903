/*
 * Inflates a search field and connects its text box and clear button to one optional query
 * listener. Each text change passes the new text to the listener and shows the clear button only
 * while there is text. The search or done key sends the current text as a submit. Theme colors are
 * applied once, in the constructor. With no listener set, the view only updates the clear button.
 */
package com.prisario.camera.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import com.lb.library.EditTextUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.ViewUtil;

import photo.selfie.sweet.effect.camera.R;

import theme.BeautyViewState;
import theme.LipStyleItem;
import theme.ThemeColors;

public class SearchView extends LinearLayout implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {
    private ImageView mClearView;
    private EditText mEditText;
    private SearchQueryListener mOnQueryTextListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_search_view_detail, this, true);
        // These ids must exist in the inflated layout; otherwise findViewById returns null and the
        // calls below throw.
        mClearView = findViewById(com.google.android.material.R.id.search_close_btn);
        mEditText = findViewById(com.google.android.material.R.id.search_src_text);
        EditTextUtil.limitLength(mEditText, 120);
        mClearView.setOnClickListener(this);
        mEditText.addTextChangedListener(this);
        mEditText.setOnEditorActionListener(this);
        // This must run after both views are found, because it styles them; it runs only once, so
        // a later theme change is not picked up here.
        onThemeChanged(BeautyViewState.getInstance().getSelectedItem());
    }

    private void onQueryTextSubmit() {
        if (mOnQueryTextListener != null) {
            mOnQueryTextListener.onQueryTextSubmit(mEditText.getText().toString());
        }
    }

    private void onThemeChanged(LipStyleItem selectItem) {
        int currentTextColor = ThemeColors.getTextColor(true);
        mEditText.setTextColor(currentTextColor);
        mEditText.setHintTextColor(ThemeColors.getHintColor(true));
        // The alpha of 77 of 255 makes the selection highlight about 30 percent opaque; the plate
        // below uses 128, about 50 percent.
        mEditText.setHighlightColor(ColorUtils.setAlphaComponent(selectItem.getColor(), 77));
        ViewUtil.setBackgroundColor(findViewById(com.google.android.material.R.id.search_plate), ColorUtils.setAlphaComponent(currentTextColor, 128));
        ImageViewCompat.setImageTintList(mClearView, ColorStateList.valueOf(currentTextColor));
        ViewUtil.setBackground(mClearView, DrawableUtil.createSelector(0, ThemeColors.getPressedColor(true)));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public EditText getEditText() {
        return mEditText;
    }

    @Override
    public void onClick(View v) {
        if (v == mClearView) {
            // Clearing the text goes through onTextChanged, which sends "" to the listener and
            // hides the clear button.
            mEditText.setText("");
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            onQueryTextSubmit();
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after the submit.
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == null) {
            s = "";
        }
        if (mOnQueryTextListener != null) {
            mOnQueryTextListener.onQueryTextChange(s.toString());
        }
        // INVISIBLE rather than GONE keeps the button's space, so the field width does not shift
        // while typing.
        mClearView.setVisibility(s.length() > 0 ? VISIBLE : INVISIBLE);
    }

    public void setOnQueryTextListener(SearchQueryListener listener) {
        this.mOnQueryTextListener = listener;
    }

    public interface SearchQueryListener {
        /**
         * This view ignores the boolean results of both methods.
         */
        boolean onQueryTextChange(String s);

        boolean onQueryTextSubmit(String s);
    }
}
