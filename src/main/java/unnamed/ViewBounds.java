package unnamed;

import android.view.View;

/**
 * Helper wrapper class to store the bounds of a view (in parent coordinates),
 * including edges and rotation.
 */
public class ViewBounds {
  public int left;
  public int top;
  public int right;
  public int bottom;
  public float rotation;

  /**
   * Snapshots the position in parent coordinates; later view changes do not update these fields.
   */
  public void capture(final View view) {
    left = view.getLeft();
    top = view.getTop();
    right = view.getRight();
    bottom = view.getBottom();
    rotation = view.getRotation();
  }

  /**
   * For example, left 10 and right 60 give a width of 50.
   */
  public int getWidth() {
    return right - left;
  }

  public int getHeight() {
    return bottom - top;
  }
}
