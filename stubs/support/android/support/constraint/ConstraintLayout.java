package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for ConstraintLayout, which no reachable registry serves: a plain RelativeLayout, so
 * layouts place its children with RelativeLayout's attributes.
 */
public class ConstraintLayout extends RelativeLayout {

    /**
     * Unlike the real ConstraintLayout, this ignores layout_constraint attributes.
     */
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
