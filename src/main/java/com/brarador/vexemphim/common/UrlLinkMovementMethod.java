/*
 * Link movement method that hands a tapped URL to the subclass's onUrlClicked. Events other than
 * ACTION_UP get the default handling; on ACTION_UP the touch point is mapped to a text offset, and
 * the first URLSpan there, if any, is reported.
 */
package com.brarador.vexemphim.common;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public abstract class UrlLinkMovementMethod extends LinkMovementMethod{
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Turns view coordinates into layout coordinates: subtract padding, then add scroll.
        // Example: touch x 120, left padding 20, scroll 0 gives layout x 100.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

        if (link.length != 0) {
            onUrlClicked(link[0].getURL());
        }
        // Returns true even when no link was hit, so every ACTION_UP is consumed here and the
        // superclass never handles its own click.
        return true;
    }

    public abstract void onUrlClicked(String url);
}
