/*
 * Binds LabeledIndex items to a spinner's ArrayAdapter. The closed view and every drop-down row
 * both go through bind, which sets the label, one shared text colour and a left icon.
 */
package com.velradex.photoframes.text.collage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.velradex.photoframes.text.collage.LabeledIndex;

import java.util.ArrayList;

/**
 * Spinner rows that show a label in a given colour with its index as the icon.
 */
public class IconTextAdapter extends ArrayAdapter<LabeledIndex> {
    private final int textViewId;
    private final int textColor;

    public IconTextAdapter(Context context, int rowLayout, int textViewId, ArrayList<LabeledIndex> items, int textColorRes) {
        super(context, rowLayout, textViewId, items);
        this.textViewId = textViewId;
        // The colour resource is resolved once here, so each row reuses the same colour value.
        this.textColor = ContextCompat.getColor(context, textColorRes);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return bind(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return bind(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * The row layout must contain textViewId. getIndex is passed as a drawable resource id, and 0
     * for the other three sides means no drawable there.
     */
    private View bind(View row, int position) {
        LabeledIndex item = getItem(position);
        TextView text = row.findViewById(textViewId);
        text.setText(item.getLabel());
        text.setTextColor(textColor);
        text.setCompoundDrawablesWithIntrinsicBounds(item.getIndex(), 0, 0, 0);
        return row;
    }
}
