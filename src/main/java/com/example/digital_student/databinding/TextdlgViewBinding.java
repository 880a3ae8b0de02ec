/*
 * Binds the textdlg_view layout. Its RelativeLayout root is exposed twice: privately through
 * getRoot and publicly as the dialog field. It also exposes three children: a LinearLayout, an
 * EditText and a TextView. The inflate overloads create the tree and hand it to bind. bind finds
 * each child by ID, and it throws a NullPointerException naming the first ID it cannot find.
 */
package com.example.digital_student.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.digital_student.R;

public final class TextdlgViewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Not a separate child view: bind fills it with the root itself, so it is the same object
     * getRoot returns.
     */
    @NonNull
    public final RelativeLayout dialog;

    @NonNull
    public final LinearLayout dialogname;

    @NonNull
    public final EditText etText;

    @NonNull
    public final TextView tvUserName;

    private TextdlgViewBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout dialog,
            @NonNull LinearLayout dialogname, @NonNull EditText etText, @NonNull TextView tvUserName) {
        this.rootView = rootView;
        this.dialog = dialog;
        this.dialogname = dialogname;
        this.etText = etText;
        this.tvUserName = tvUserName;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextdlgViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextdlgViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflated unattached, then added to parent only on request; parent must therefore
        // be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.textdlg_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextdlgViewBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        RelativeLayout dialog = (RelativeLayout) rootView;

        int id;
        // The three lookups run in order: dialogname, etText, tvUserName. The first one that
        // returns null breaks out with id still set to its ID, which the message below then names.
        missingId: {
            id = R.id.dialogname;
            LinearLayout dialogname = rootView.findViewById(id);
            if (dialogname == null) {
                break missingId;
            }

            id = R.id.etText;
            EditText etText = rootView.findViewById(id);
            if (etText == null) {
                break missingId;
            }

            id = R.id.tvUserName;
            TextView tvUserName = rootView.findViewById(id);
            if (tvUserName == null) {
                break missingId;
            }

            // rootView is passed twice, as the root and as dialog. A root that is not a
            // RelativeLayout already fails at the earlier cast into dialog.
            return new TextdlgViewBinding((RelativeLayout) rootView, dialog, dialogname, etText, tvUserName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
