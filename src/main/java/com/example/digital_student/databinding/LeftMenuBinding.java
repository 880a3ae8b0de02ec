/*
 * Binds the left_menu navigation layout: a LinearLayoutCompat root with a text view, six radio
 * buttons and a RadioGroup. inflate creates the layout and passes the root to bind. bind finds
 * each view by id in a fixed order and fails with a NullPointerException naming the first one that
 * is missing.
 */
package com.example.digital_student.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.example.digital_student.R;

/**
 * 导航栏
 */
public final class LeftMenuBinding implements ViewBinding {
  /**
   * Must be a LinearLayoutCompat. bind casts it only after all eight lookups succeed, so a wrong
   * root type throws ClassCastException only when every id is present.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * 占位符
   */
  @NonNull
  public final TextView empty;

  /**
   * 直播界面
   */
  @NonNull
  public final RadioButton leftmenuBroadcast;

  /**
   * 聊天的界面
   */
  @NonNull
  public final RadioButton leftmenuChat;

  /**
   * 实验的界面
   */
  @NonNull
  public final RadioButton leftmenuExperiment;

  /**
   * 宏观下的界面
   */
  @NonNull
  public final RadioButton leftmenuMacro;

  /**
   * 微距下的界面
   */
  @NonNull
  public final RadioButton leftmenuMicro;

  /**
   * 我的界面
   */
  @NonNull
  public final RadioButton leftmenuMine;

  /**
   * Found by id like the buttons. bind does not check that the buttons are its children, only that
   * each id exists under the root.
   */
  @NonNull
  public final RadioGroup leftmenuRg;

  /**
   * Private, so it is reached only from bind, with views that bind has already checked for null.
   */
  private LeftMenuBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView empty,
      @NonNull RadioButton leftmenuBroadcast, @NonNull RadioButton leftmenuChat,
      @NonNull RadioButton leftmenuExperiment, @NonNull RadioButton leftmenuMacro,
      @NonNull RadioButton leftmenuMicro, @NonNull RadioButton leftmenuMine,
      @NonNull RadioGroup leftmenuRg) {
    this.rootView = rootView;
    this.empty = empty;
    this.leftmenuBroadcast = leftmenuBroadcast;
    this.leftmenuChat = leftmenuChat;
    this.leftmenuExperiment = leftmenuExperiment;
    this.leftmenuMacro = leftmenuMacro;
    this.leftmenuMicro = leftmenuMicro;
    this.leftmenuMine = leftmenuMine;
    this.leftmenuRg = leftmenuRg;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the root detached for the caller to add.
   */
  @NonNull
  public static LeftMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because addView is called on it directly.
   * Inflating with false first means bind receives the left_menu root, not the parent.
   */
  @NonNull
  public static LeftMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.left_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the eight ids in order. For example, with leftmenu_chat absent, the first two lookups
   * pass, id is left as R.id.leftmenu_chat, and the exception names it.
   */
  @NonNull
  public static LeftMenuBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.empty;
      TextView empty = rootView.findViewById(id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.leftmenu_broadcast;
      RadioButton leftmenuBroadcast = rootView.findViewById(id);
      if (leftmenuBroadcast == null) {
        break missingId;
      }

      id = R.id.leftmenu_chat;
      RadioButton leftmenuChat = rootView.findViewById(id);
      if (leftmenuChat == null) {
        break missingId;
      }

      id = R.id.leftmenu_experiment;
      RadioButton leftmenuExperiment = rootView.findViewById(id);
      if (leftmenuExperiment == null) {
        break missingId;
      }

      id = R.id.leftmenu_macro;
      RadioButton leftmenuMacro = rootView.findViewById(id);
      if (leftmenuMacro == null) {
        break missingId;
      }

      id = R.id.leftmenu_micro;
      RadioButton leftmenuMicro = rootView.findViewById(id);
      if (leftmenuMicro == null) {
        break missingId;
      }

      id = R.id.leftmenu_mine;
      RadioButton leftmenuMine = rootView.findViewById(id);
      if (leftmenuMine == null) {
        break missingId;
      }

      id = R.id.leftmenu_rg;
      RadioGroup leftmenuRg = rootView.findViewById(id);
      if (leftmenuRg == null) {
        break missingId;
      }

      return new LeftMenuBinding((LinearLayoutCompat) rootView, empty, leftmenuBroadcast,
          leftmenuChat, leftmenuExperiment, leftmenuMacro, leftmenuMicro, leftmenuMine, leftmenuRg);
    }
    // getResourceName gives the readable name of whichever id was set when the block exited.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
