/*
 * Lays out 21 coins as a still pattern for 60 frames, then throws them upward and sideways to fall
 * out of the view, telling the listener once when the first coin is below the bottom. The pattern
 * is a single five-coin column followed by a rectangle outline five coins tall, centred across the
 * width.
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

public class AnimView10Coin extends View {
    Matrix[] matrix;
    Paint paint;
    /**
     * The placement below assumes exactly 21: three columns of five and two rows of three.
     */
    int n = 21;

    float startx = 0;
    float starty = 0;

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

    public AnimView10Coin(Context context, AnimListener animListener) {
        super(context);
        this.animListener = animListener;
        matrix = new Matrix[n];
        paint = new Paint();
        bmp_coin = BitmapFactory.decodeResource(getResources(), R.drawable.pamp_coin);
        rorigin = new RectF(0, 0, bmp_coin.getWidth(), bmp_coin.getHeight());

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
                // Left edge of a pattern 7 coin sizes wide, 7 * width / 16 = 14 * width / 32, so
                // its middle sits at width / 2; with a width of 1080, startx is 540 - 236 = 304
                // and size is 67.
                startx = cwidth / 2 - cwidth * 7 / 32;
                starty = cheight / 4;
                for (int i = 0; i < n; i++) {

                    size[i] = cwidth / 16;
                    dy[i] = cheight * -1f / (250f + getRand(-100, 200));
                    // Height over 7000 to 10000, so 1920 gives a pull of 0.192 to 0.274 px per
                    // frame.
                    ddy[i] = cheight / (8000f + getRand(-1000, 2000));
                    dx[i] = cheight / (2000f + getRand(-1000, 2000));
                    // n / 2 is 10 by integer division, so coins 0 to 9 go left and 10 to 20 right.
                    if (i < n / 2)
                        dx[i] = dx[i] * -1;

                    // Coins 0-4 form a column at startx; 5-9 and 10-14 are the rectangle's sides
                    // at 3 and 7 sizes; 15-17 and 18-20 are its top and bottom rows at 4 to 6
                    // sizes.
                    if (i < 5) {
                        x[i] = startx;
                        y[i] = starty + i * size[i];
                    }
                    if (i >= 5 && i < 10) {
                        x[i] = startx + 3 * size[i];
                        y[i] = starty + (i - 5) * size[i];
                    }

                    if (i >= 10 && i < 15) {
                        x[i] = startx + 7 * size[i];
                        y[i] = starty + (i - 10) * size[i];
                    }

                    if (i >= 15 && i < 18) {
                        x[i] = startx + 4 * size[i] + (i - 15) * size[i];
                        y[i] = starty;
                    }

                    if (i >= 18 && i < n) {
                        x[i] = startx + 4 * size[i] + (i - 18) * size[i];
                        y[i] = starty + 4 * size[i];
                    }

                }
            }
            time++;

            // Only coin 0, the top of the single column, decides the end, at 20% of the height
            // below the bottom edge.
            if (y[0] < cheight * 1.2f) {
                for (int i = 0; i < n; i++) {

                    // For the first 60 frames coins are drawn in place and unrotated, so the
                    // pattern is shown still.
                    if (time > 60) {
                        dy[i] += ddy[i];
                        x[i] += dx[i];
                        y[i] += dy[i];
                    }
                    matrix[i].setRectToRect(rorigin, new RectF(x[i] - size[i] / 2f, y[i] - size[i] / 2f, x[i] + size[i] / 2f, y[i] + size[i] / 2f), Matrix.ScaleToFit.FILL);
                    if (time > 60)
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
