/*
 * Hosts a HorizontalGridView, inflated from a layout resource, inside a vertical LinearLayout and
 * exposes it through a public field and a getter.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.leanback.widget.HorizontalGridView;

import com.ultratvneo.purple.player.R;

/**
 * A vertical layout that inflates and hosts a {@link HorizontalGridView}.
 */
public final class HorizontalGridLayout extends LinearLayout {
  public HorizontalGridView gridView;

  /**
   * The one- and two-argument constructors chain to the three-argument one, so every instance
   * inflates and configures the grid the same way.
   */
  public HorizontalGridLayout(final Context context) {
    this(context, null);
  }

  public HorizontalGridLayout(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HorizontalGridLayout(final Context context, final AttributeSet attrs,
                              final int defStyle) {
    super(context, attrs, defStyle);
    LayoutInflater.from(context).inflate(R.layout.horizontal_grid_layout, this);
    // This lookup must follow inflate, because the grid child exists only once the layout has been
    // added to this view.
    gridView = findViewById(R.id.horizontalGridView);
    gridView.setHasFixedSize(false);
    setOrientation(VERTICAL);
    // FOCUS_AFTER_DESCENDANTS lets the grid's children take focus first; this layout takes focus
    // only if none of them does.
    setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
  }

  public HorizontalGridView getGridView() {
    return gridView;
  }

}
