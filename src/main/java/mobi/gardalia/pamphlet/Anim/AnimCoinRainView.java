/*
 * Rains eight coin bitmaps down the view without end. The first draw reads the canvas size and
 * scatters the coins at random. Each frame speeds every coin up and draws it scaled and spun about
 * its centre. Any coin that falls past the bottom is respawned at the top, and each frame posts
 * the next.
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

public class AnimCoinRainView extends View {
    Matrix[] matrix;
    Paint paint;
    int n = 8;
    float[] x = new float[n];
    float[] y = new float[n];
    float[] dy = new float[n];
    float[] size = new float[n];
    float[] ddy = new float[n];
    float[] dx = new float[n];
    /**
     * Frame counter; zero means the random set-up in onDraw has not run yet.
     */
    int time = 0;
    int cheight = 0;
    int cwidth = 0;
    boolean isActive = true;
    Bitmap bmp_coin;
    RectF rorigin;


    public AnimCoinRainView(Context context) {
        super(context);
        matrix = new Matrix[n];
        paint = new Paint();
        bmp_coin = BitmapFactory.decodeResource(getResources(), R.drawable.pamp_coin);
        rorigin = new RectF(0, 0, bmp_coin.getWidth(), bmp_coin.getHeight());

        for (int i = 0; i < n; i++) {
            matrix[i] = new Matrix();
            x[i] = 0;
            y[i] = 0;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {

            if (time == 0) {
                cheight = canvas.getHeight();
                cwidth = canvas.getWidth();
                for (int i = 0; i < n; i++) {
                    x[i] = getRand(0, cwidth);
                    y[i] = getRand(0, cheight);
                    // Integer division by 10 to 17; a width of 1080 with a divisor of 12 gives 90
                    // px.
                    size[i] = cwidth / (12 + getRand(-2, 5));
                    // Starting fall step in px per frame, height over 150 to 450; 1920 / 250 =
                    // 7.68.
                    dy[i] = cheight * 1f / (250f + getRand(-100, 200));
                    ddy[i] = cheight / (10000f + getRand(-2000, 3000));
                    dx[i] = cheight / (2000f + getRand(-1000, 2000));
                }
            }
            time++;

            for (int i = 0; i < n; i++) {

                dy[i] += ddy[i];
                y[i] += dy[i];
                matrix[i].setRectToRect(rorigin, new RectF(x[i] - size[i] / 2f, y[i] - size[i] / 2f, x[i] + size[i] / 2f, y[i] + size[i] / 2f), Matrix.ScaleToFit.FILL);
                matrix[i].postRotate(x[i] * 2, x[i], y[i]);
                canvas.drawBitmap(bmp_coin, matrix[i], null);
                matrix[i].reset();

                // Respawn only after the centre is 10% of the height past the bottom edge; y
                // restarts at 0 with a new x, size and speeds.
                if (y[i] > cheight * 1.1f) {
                    x[i] = getRand(0, cwidth);
                    size[i] = cwidth / (12 + getRand(-2, 5));
                    dy[i] = cheight * 1f / (250f + getRand(-100, 200));
                    ddy[i] = cheight / (10000f + getRand(-2000, 3000));
                    dx[i] = cheight / (2000f + getRand(-1000, 2000));
                    y[i] = 0;
                }


            }

            // Requests the next frame; an exception skips this call and so stops the animation.
            postInvalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an int from min to max inclusive: getRand(-2, 5) calls nextInt(8), giving 0..7,
     * shifted to -2..5.
     */
    private int getRand(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }
}
