/*
 * Binds the objectlist layout, a LinearLayout root holding a ListView and two buttons, to final
 * fields. Callers inflate the layout or pass an existing view to bind, which finds all three
 * children before building the binding. It throws instead of returning if any child is absent.
 */
package com.example.digital_student.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.digital_student.R;

public final class ObjectlistBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ListView lvObject;

    @NonNull
    public final Button objectlistAdd;

    @NonNull
    public final Button objectlistDelete;

    /**
     * Takes views that bind has already found; the only path to a binding is through bind.
     */
    private ObjectlistBinding(@NonNull LinearLayout rootView, @NonNull ListView lvObject,
            @NonNull Button objectlistAdd, @NonNull Button objectlistDelete) {
        this.rootView = rootView;
        this.lvObject = lvObject;
        this.objectlistAdd = objectlistAdd;
        this.objectlistDelete = objectlistDelete;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ObjectlistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ObjectlistBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without attaching, so root is the LinearLayout from objectlist
        // itself. It is added to parent below only when asked.
        View root = inflater.inflate(R.layout.objectlist, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ObjectlistBinding bind(@NonNull View rootView) {
        int id;
        // Three lookups in the order lv_object, objectlist_add, objectlist_delete. id is updated
        // before each one, so a break leaves it naming the view that was not found.
        missingId: {
            id = R.id.lv_object;
            ListView lvObject = rootView.findViewById(id);
            if (lvObject == null) {
                break missingId;
            }

            id = R.id.objectlist_add;
            Button objectlistAdd = rootView.findViewById(id);
            if (objectlistAdd == null) {
                break missingId;
            }

            id = R.id.objectlist_delete;
            Button objectlistDelete = rootView.findViewById(id);
            if (objectlistDelete == null) {
                break missingId;
            }

            // The cast to LinearLayout throws ClassCastException if the layout's root is of
            // another type, even though all three children were found.
            return new ObjectlistBinding((LinearLayout) rootView, lvObject, objectlistAdd,
                    objectlistDelete);
        }
        // Converts the failing ID to its resource name for the exception message. This path runs
        // only after a break from the block above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
