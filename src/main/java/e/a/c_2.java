package e.a;

import androidx.activity.OnBackPressedDispatcher;

import e.p.j_2;

/**
 * Gives access to an {@link OnBackPressedDispatcher}.
 */
public interface c_2 extends j_2 {

  /**
   * Implementers must also satisfy j_2, which this interface extends.
   */
  OnBackPressedDispatcher b();

}
