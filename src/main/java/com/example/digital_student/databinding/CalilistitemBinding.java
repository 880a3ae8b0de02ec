/*
 * Binds the calilistitem layout, a LinearLayout root with four text views, into public fields.
 * Each inflate call builds a new, separate tree and passes it to bind, which looks up the four ids
 * in order and throws on the first one it cannot find. bind can also wrap a tree the caller
 * already inflated.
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

public final class CalilistitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView maginificationobject;

  @NonNull
  public final TextView multiply;

  @NonNull
  public final TextView multiplyunit;

  @NonNull
  public final TextView title;

  /**
   * Reached only from bind, after all four text views were found.
   */
  private CalilistitemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView maginificationobject, @NonNull TextView multiply,
      @NonNull TextView multiplyunit, @NonNull TextView title) {
    this.rootView = rootView;
    this.maginificationobject = maginificationobject;
    this.multiply = multiply;
    this.multiplyunit = multiplyunit;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalilistitemBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the full overload with no parent and no attachment, so the root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalilistitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; addView does, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.calilistitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalilistitemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the view that was absent.
    missingId: {
      id = R.id.maginificationobject;
      TextView maginificationobject = rootView.findViewById(id);
      if (maginificationobject == null) {
        break missingId;
      }

      id = R.id.multiply;
      TextView multiply = rootView.findViewById(id);
      if (multiply == null) {
        break missingId;
      }

      id = R.id.multiplyunit;
      TextView multiplyunit = rootView.findViewById(id);
      if (multiplyunit == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's top element is not a
      // LinearLayout.
      return new CalilistitemBinding((LinearLayout) rootView, maginificationobject, multiply,
          multiplyunit, title);
    }
    // Example: if multiplyunit is missing, maginificationobject and multiply pass, the third
    // lookup breaks, and the thrown message carries multiplyunit's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
