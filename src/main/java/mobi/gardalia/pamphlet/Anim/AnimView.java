/*
 * Throws eight coins up from a given point so they arc out and fall under a constant pull, then
 * tells the listener once when the first coin has dropped below the view. Speeds and sizes are
 * drawn at random on the first frame, when the canvas size is known; the first half of the coins
 * go left and the rest right.
 */
package mobi.gardalia.pamphlet.Anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.Random;

import mobi.gardalia.pamphlet.R;

public class AnimView extends View {
    Matrix[] matrix;
    Paint paint;
    int n = 8;
    float[] x = new float[n];
    float[] y = new float[n];
    float[] dy = new float[n];
    float[] size = new float[n];
    float[] ddy = new float[n];
    float[] dx = new float[n];
    int time = 0;
    int cheight = 0;
    int cwidth = 0;
    boolean isActive = true;
    Bitmap bmp_coin;
    RectF rorigin;
    AnimListener animListener;

    /**
     * Every coin starts at (startX, startY) in the view's pixel coordinates.
     */
    public AnimView(Context context, float startX, float startY, AnimListener animListener) {
        super(context);
        this.animListener = animListener;
        matrix = new Matrix[n];
        paint = new Paint();
        bmp_coin = BitmapFactory.decodeResource(getResources(), R.drawable.pamp_coin);
        rorigin = new RectF(0, 0, bmp_coin.getWidth(), bmp_coin.getHeight());

        for (int i = 0; i < n; i++) {
            matrix[i] = new Matrix();
            x[i] = startX;
            y[i] = startY;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {

            if (time == 0) {
                cheight = canvas.getHeight();
                cwidth = canvas.getWidth();
                for (int i = 0; i < n; i++) {

                    size[i] = cwidth / (12 + getRand(-2, 5));
                    // Negative, so coins first rise: with a height of 1920 and a random part of 0
                    // the step is -7.68 px, and a pull of 0.192 px per frame stops the rise after
                    // 40 frames.
                    dy[i] = cheight * -1f / (250f + getRand(-100, 200));
                    ddy[i] = cheight / (10000f + getRand(-2000, 3000));
                    dx[i] = cheight / (2000f + getRand(-1000, 2000));
                    // n / 2 is 4, so coins 0 to 3 drift left and 4 to 7 right.
                    if (i < n / 2)
                        dx[i] = dx[i] * -1;
                }
            }
            time++;

            // Ends on coin 0 alone, once its centre is 20% of the height below the bottom edge.
            if (y[0] < cheight * 1.2f) {
                for (int i = 0; i < n; i++) {

                    dy[i] += ddy[i];
                    x[i] += dx[i];
                    y[i] += dy[i];
                    matrix[i].setRectToRect(rorigin, new RectF(x[i] - size[i] / 2f, y[i] - size[i] / 2f, x[i] + size[i] / 2f, y[i] + size[i] / 2f), Matrix.ScaleToFit.FILL);
                    matrix[i].postRotate(x[i] * 2, x[i], y[i]);
                    canvas.drawBitmap(bmp_coin, matrix[i], null);
                    matrix[i].reset();

                }
            } else if (isActive) {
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

    public interface AnimListener {
        void onAnimViewCompleated();
    }
}
