// Replacement for the hedgehog rating bar (not served here): Android's own RatingBar shows the
// stars, five of them, and the user cannot change them.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

public class RatingBar extends android.widget.RatingBar {
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumStars(5);
        setIsIndicator(true);
    }

    public void setStar(float star) {
        setRating(star);
    }
}
