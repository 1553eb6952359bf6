package e.a;

import androidx.activity.OnBackPressedDispatcher;

import androidx.lifecycle.LifecycleOwner;

/**
 * Gives access to an {@link OnBackPressedDispatcher}.
 */
public interface c_2 extends LifecycleOwner {

  /**
   * Implementers must also satisfy LifecycleOwner, which this interface extends.
   */
  OnBackPressedDispatcher b();

}
