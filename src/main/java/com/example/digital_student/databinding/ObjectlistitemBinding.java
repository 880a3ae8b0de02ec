/*
 * Binds the objectlistitem layout: three TextViews plus the root LinearLayout, which is exposed a
 * second time as objectitem. inflate or a direct call to bind yields the binding. bind finds the
 * three text views by ID and takes objectitem from the root itself, so only the text views can
 * cause the missing-ID exception.
 */
package com.example.digital_student.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.digital_student.R;

public final class ObjectlistitemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView objectIscalibrate;

    @NonNull
    public final TextView objectMulty;

    @NonNull
    public final TextView objectTitle;

    /**
     * Refers to the same object as rootView. bind sets it by casting the root rather than by an ID
     * lookup, so objectitem and getRoot() are interchangeable.
     */
    @NonNull
    public final LinearLayout objectitem;

    private ObjectlistitemBinding(@NonNull LinearLayout rootView,
            @NonNull TextView objectIscalibrate, @NonNull TextView objectMulty,
            @NonNull TextView objectTitle, @NonNull LinearLayout objectitem) {
        this.rootView = rootView;
        this.objectIscalibrate = objectIscalibrate;
        this.objectMulty = objectMulty;
        this.objectTitle = objectTitle;
        this.objectitem = objectitem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ObjectlistitemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching and adds the root to parent only when attachToParent is true. A
     * null parent is acceptable only when attachToParent is false.
     */
    @NonNull
    public static ObjectlistitemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.objectlistitem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ObjectlistitemBinding bind(@NonNull View rootView) {
        int id;
        // The three lookups run in the order object_iscalibrate, object_multy, object_title. The
        // first one that returns null decides the ID in the exception.
        missingId: {
            id = R.id.object_iscalibrate;
            TextView objectIscalibrate = rootView.findViewById(id);
            if (objectIscalibrate == null) {
                break missingId;
            }

            id = R.id.object_multy;
            TextView objectMulty = rootView.findViewById(id);
            if (objectMulty == null) {
                break missingId;
            }

            id = R.id.object_title;
            TextView objectTitle = rootView.findViewById(id);
            if (objectTitle == null) {
                break missingId;
            }

            // No findViewById here: the root is cast directly, and id keeps its last value because
            // no lookup or break follows. A root that is not a LinearLayout throws
            // ClassCastException at this line.
            LinearLayout objectitem = (LinearLayout) rootView;

            return new ObjectlistitemBinding((LinearLayout) rootView, objectIscalibrate, objectMulty,
                    objectTitle, objectitem);
        }
        // Reached only through a break, with id naming the text view that was not found. It is
        // turned into a resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
