/*
 * Binds the skip_intro_id TextView of a SlideFragOne to its layout and sets that field back to
 * null on unbind.
 */
package com.lanlevel.lqbsign.intro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevel.lqbsign.R;

public class SlideFragOne_ViewBinding implements Unbinder {
  private SlideFragOne target;

  @UiThread
  public SlideFragOne_ViewBinding(SlideFragOne target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is not a TextView.
    target.skip_intro_id = Utils.findRequiredViewAsType(source, R.id.skip_intro_id, "field 'skip_intro_id'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SlideFragOne target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field means a second call to unbind throws instead of running
    // twice.
    this.target = null;

    target.skip_intro_id = null;
  }
}
