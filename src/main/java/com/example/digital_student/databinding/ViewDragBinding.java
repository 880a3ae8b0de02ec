/*
 * Binds the view_drag layout, which exposes no child views, so the binding only wraps the
 * RelativeLayout root. inflate builds the tree, optionally adds it to the parent, and passes it to
 * bind, which checks it for null and casts it.
 */
package com.example.digital_student.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.digital_student.R;

public final class ViewDragBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    private ViewDragBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewDragBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewDragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_drag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewDragBinding bind(@NonNull View rootView) {
        // No child lookup touches rootView here, so a null root is checked explicitly; without the
        // check, the null would pass the cast and end up in getRoot.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other view type throws ClassCastException.
        return new ViewDragBinding((RelativeLayout) rootView);
    }
}
