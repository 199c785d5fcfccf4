/*
 * Chart marker that shows the highlighted entry's Y value as text on a coloured bubble with a
 * downward arrow. The constructor inflates the marker layout and keeps its text and container
 * views. refreshContent formats the text for the usage type, getOffset places the bubble above the
 * point, and onDraw paints the bubble shape from the container's current size.
 */
package ph.com.calmebex.mypldtsmart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.Locale;

import ph.com.calmebex.mypldtsmart.R;

public class UsageMarkerView extends MarkerView {

    private final TextView contentText;
    private final int color;
    private View markerLayout;
    private String usageType;
    Paint paint = new Paint();

    public UsageMarkerView(Context context, String usageType, int color) {
        super(context, R.layout.usage_marker_view);
        contentText = findViewById(R.id.tvContent);
        markerLayout = findViewById(R.id.rlMarkerView);
        this.color = color;
        this.usageType = usageType;
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Only "voice", "data" and "sms" set the text, so any other type keeps the previous text,
        // and a null type makes the switch throw. Voice and sms truncate the value, so 12.7 shows
        // as "12 mins", while data keeps two decimals and shows "12.70 MB".
        switch (usageType) {
            case "voice":
                contentText.setText(String.format(Locale.ROOT, "%d mins", (int) e.getY()));
                break;
            case "data":
                contentText.setText(String.format(Locale.ROOT, "%.02f MB", e.getY()));
                break;
            case "sms":
                contentText.setText(String.format(Locale.ROOT, "%d texts", (int) e.getY()));
                break;
        }

        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Moves the marker left by half its width and up by its full height, so the arrow tip at
        // the bottom centre lands on the entry; a 100x60 marker is offset by (-50, -60).
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw the marker background with an arrow pointing down at the entry/data-point
        super.onDraw(canvas);

        try {
            paint.setColor(color);
            final int width = markerLayout.getWidth();
            int height = markerLayout.getHeight();

            // The box stops 30 px above the bottom, and that strip holds the arrow, which spans 15
            // px on each side of the centre and reaches down to the bottom edge.
            final int padding = 30;

            final int arrowSize = 15;

            // coordinates of the edge
            Point LeftTop = new Point(0,0);
            Point RightTop = new Point(width,0);
            Point RightBottom = new Point(width, height - padding);

            // coordinates of the arrow
            Point BottomArrowRight = new Point((width / 2) + arrowSize,height - padding);
            Point BottomArrowBottom = new Point((width / 2),height);
            Point BottomArrowLeft = new Point((width / 2) - arrowSize,height - padding);

            Point LeftBottom = new Point(0, height - padding);


            // The path runs along the top and right edges, detours through the arrow tip at the
            // bottom centre, and ends at the bottom-left; filling with the Paint's default fill
            // style closes it back to the top-left.
            Path path = new Path();
            path.moveTo(LeftTop.x, LeftTop.y);
            path.lineTo(RightTop.x, RightTop.y);
            path.lineTo(RightBottom.x, RightBottom.y);

            path.lineTo(BottomArrowRight.x, BottomArrowRight.y);
            path.lineTo(BottomArrowBottom.x, BottomArrowBottom.y);
            path.lineTo(BottomArrowLeft.x, BottomArrowLeft.y);

            path.lineTo(LeftBottom.x, LeftBottom.y);

            canvas.drawPath(path, paint);
        } catch (Exception e) {
            // Any failure while drawing is only printed, and drawing goes on without the bubble
            // shape.
            e.printStackTrace();
        }
    }
}
