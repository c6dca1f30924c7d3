/*
 * Bursts eight red-tinted icons out from the view centre in eight directions at one speed, then
 * tells the listener once that the burst is over. The first draw reads the canvas size and sets
 * each icon's step. Later frames move, rotate and draw all icons until the first icon, heading
 * straight up, is a full view height above the top edge.
 */
package mobi.gardalia.pamphlet.Anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import java.util.Random;

import mobi.gardalia.pamphlet.R;

public class AnimLike extends View {
    Matrix[] matrix;
    Paint paint;
    int n = 8;
    float[] x = new float[n];
    float[] y = new float[n];
    float[] dy = new float[n];
    float[] size = new float[n];
    float[] dx = new float[n];
    int time = 0;
    int cheight = 0;
    int cwidth = 0;
    boolean isActive = true;
    /**
     * Per-axis step unit in px: axis directions move 2v = 8 px per frame, diagonals 1.414v ≈ 5.66
     * px on each axis, also about 8 px in total.
     */
    float v = 4f;
    Bitmap bmp_icon;
    RectF rorigin;
    AnimListener animListener;

    public AnimLike(Context context, AnimListener animListener) {
        super(context);
        this.animListener = animListener;
        matrix = new Matrix[n];
        paint = new Paint();
        // SRC_IN keeps the icon's alpha and replaces its colour with the filter colour, so the
        // icon is drawn as a solid red shape.
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(ContextCompat.getColor(context, android.R.color.holo_red_dark), PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(porterDuffColorFilter);
        bmp_icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_my_post);
        rorigin = new RectF(0, 0, bmp_icon.getWidth(), bmp_icon.getHeight());

        for (int i = 0; i < n; i++) {
            matrix[i] = new Matrix();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {

            if (time == 0) {
                cheight = canvas.getHeight();
                cwidth = canvas.getWidth();

                // Index 0 points straight up and the directions step clockwise by 45 degrees: 2 is
                // right, 4 down, 6 left.
                dx[0] = v * 0;
                dx[1] = v * 1.414f;
                dx[2] = v * 2;
                dx[3] = v * 1.414f;
                dx[4] = v * 0;
                dx[5] = -v * 1.414f;
                dx[6] = -v * 2;
                dx[7] = -v * 1.414f;

                dy[0] = -v * 2f;
                dy[1] = -v * 1.414f;
                dy[2] = v * 0;
                dy[3] = v * 1.414f;
                dy[4] = v * 2;
                dy[5] = v * 1.414f;
                dy[6] = v * 0;
                dy[7] = -v * 1.414f;

                for (int i = 0; i < n; i++) {
                    size[i] = cwidth / 12;
                    x[i] = cwidth / 2;
                    y[i] = cheight / 2;

                }
            }
            time++;

            // Only y[0] decides the end; with a height of 1600 it starts at 800 and drops 8 px a
            // frame, so about 300 moving frames pass before abs(y[0]) reaches 1600.
            if (Math.abs(y[0]) < cheight) {
                for (int i = 0; i < n; i++) {
                    x[i] += dx[i];
                    y[i] += dy[i];
                    matrix[i].setRectToRect(rorigin, new RectF(x[i] - size[i] / 2f, y[i] - size[i] / 2f, x[i] + size[i] / 2f, y[i] + size[i] / 2f), Matrix.ScaleToFit.FILL);
                    matrix[i].postRotate(x[i] * 2, x[i], y[i]);
                    canvas.drawBitmap(bmp_icon, matrix[i], paint);
                    matrix[i].reset();

                    if (i == 6) {
                        Log.e("akm", "");
                    }
                }
            } else if (isActive) {
                // Cleared first so the callback fires only once; later frames keep redrawing but
                // draw nothing.
                isActive = false;
                if (animListener != null)
                    animListener.onAnimViewCompleated();
            }


            postInvalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private int getRand(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Callback for the end of the burst, called from onDraw.
     */
    public interface AnimListener {
        void onAnimViewCompleated();
    }
}
