// Stand-in for the sloop animation module's AnimationListener: the platform animation listener under
// the module's name.
package com.sloop.animation;

import android.view.animation.Animation;

public interface AnimationListener extends Animation.AnimationListener {
}
