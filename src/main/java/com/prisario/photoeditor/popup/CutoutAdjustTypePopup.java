/*
 * A small white popup with rounded corners offers two adjustment types, size and degree, and
 * reports a switch between them. setText marks one item as selected through its icon's select
 * state and highlights that item's label. onClick reads the same state: tapping the selected item
 * only dismisses, while tapping the other one calls the listener and then dismisses. show places
 * the popup relative to an anchor view.
 */
package com.prisario.photoeditor.popup;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import photo.editor.res.Colors;
import photo.editor.res.Ids;
import photo.editor.res.Layouts;
import photo.editor.res.Strings;
import photo.editor.res.Styles;

import com.prisario.photoeditor.base.BasePopup;
import com.prisario.photoeditor.view.PenParamsIconView;
import com.lb.library.DensityUtil;

public class CutoutAdjustTypePopup extends BasePopup implements View.OnClickListener {

    /**
     * Called with no argument, so the receiver learns only that the user picked the item that was
     * not selected.
     */
    private OnChangeListener onChangeListener;
    private PenParamsIconView iconSize;
    private PenParamsIconView iconDegree;
    private TextView tvSize;
    private TextView tvDegree;

    public CutoutAdjustTypePopup(AppCompatActivity activity, OnChangeListener onChangeListener) {
        super(activity);
        this.onChangeListener = onChangeListener;
        setAnimationStyle(Styles.popup_animation);
        // Runs after super(activity) because it and the lookups below use the inherited view and
        // activity fields.
        setBackground();
        iconSize = view.findViewById(Ids.icon_size);
        iconDegree = view.findViewById(Ids.icon_degree);
        tvSize = view.findViewById(Ids.tv_size);
        tvDegree = view.findViewById(Ids.tv_degree);
        iconSize.setType(1);
        iconDegree.setType(2);
        view.findViewById(Ids.size_layout).setOnClickListener(this);
        view.findViewById(Ids.degree_layout).setOnClickListener(this);
    }

    private void setBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        // The 5dp radius is converted to pixels for the current screen density.
        gradientDrawable.setCornerRadius(DensityUtil.dpToPx(activity, 5.0f));
        view.setBackground(gradientDrawable);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.popup_cutout_adjust_type;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Ids.size_layout) {
            // A tap on the already selected item is not a change, so the listener is skipped.
            if (this.iconSize.isSelect()) {
                dismiss();
                return;
            }
        } else {
            // Any other view id is ignored and leaves the popup open.
            if (id != Ids.degree_layout) {
                return;
            }
            if (this.iconDegree.isSelect()) {
                dismiss();
                return;
            }
        }
        this.onChangeListener.onChange();
        dismiss();
    }

    /**
     * Any text other than the adjust_size string selects degree. The text must not be null.
     */
    public void setText(String text) {
        TextView textView;
        int color = Color.BLACK;
        if (text.equals(this.activity.getString(Strings.adjust_size))) {
            this.iconSize.setSelect(true);
            this.iconDegree.setSelect(false);
            this.tvSize.setTextColor(ContextCompat.getColor(this.activity, Colors.highlight));
            textView = this.tvDegree;
        } else {
            this.iconSize.setSelect(false);
            this.iconDegree.setSelect(true);
            this.tvSize.setTextColor(Color.BLACK);
            textView = this.tvDegree;
            color = ContextCompat.getColor(this.activity, Colors.highlight);
        }
        // Both branches end up coloring tvDegree here: black when size is chosen, the highlight
        // color otherwise. tvSize is colored directly inside each branch.
        textView.setTextColor(color);
    }

    @Override
    public void show(View view) {
        // The negative y offset of 140dp lifts the popup upward from the usual spot just below the
        // anchor.
        super.showAsDropDown(view, 0, -DensityUtil.dpToPx(this.activity, 140.0f));
    }

    public interface OnChangeListener {
        void onChange();
    }
}
