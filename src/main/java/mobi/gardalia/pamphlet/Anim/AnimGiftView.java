/*
 * Draws one gift-box bitmap in the middle of the view, rocking side to side while swelling and
 * shrinking. Both motions are triangle waves of the frame counter, with periods of 100 and 200
 * frames, and each frame requests the next with invalidate.
 */
package mobi.gardalia.pamphlet.Anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.Random;

import mobi.gardalia.pamphlet.R;

public class AnimGiftView extends View {

    Paint shadowPaint;
    RectF rorigin;
    Matrix matrix;
    /**
     * Decoded in the field initialiser, which runs after super(context), so getResources is
     * available.
     */
    Bitmap bmp_gift = BitmapFactory.decodeResource(getResources(), R.drawable.giftbox);
    int time = 0;
    int cheight = 0;
    int cwidth = 0;
    float size = 0;
    float x = 0;
    float y = 0;
    float angle = 0;
    float fsize = 1;
    boolean isActive = true;

    public AnimGiftView(Context context) {
        super(context);
        rorigin = new RectF(0, 0, bmp_gift.getWidth(), bmp_gift.getHeight());
        matrix = new Matrix();

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setTextSize(45);
        shadowPaint.setStrokeWidth(2);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setShadowLayer(5, 10, 10, Color.BLACK);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (time == 0) {
            cheight = canvas.getHeight();
            cwidth = canvas.getWidth();
            x = cwidth / 2;
            y = cheight / 2;
            size = cwidth / 2;
        }
        time++;

        if (time % 100 < 50) {
            // time % 100 from 0 to 49 gives -25..24, then 50 to 99 gives 25..-24; doubled at
            // rotation, the box swings between about -50 and 50 degrees.
            angle = time % 100 - 25;
        } else {
            angle = 75 - time % 100;
        }

        // Scale runs from 1 up to 1.99 and back; at time 150 it is 1 + 50 / 100 = 1.5, so the box
        // is 0.75 of the width.
        if (time % 200 < 100)
            fsize = 1 + (time % 200) / 100f;
        else
            fsize = 1 + (200 - time % 200) / 100f;

        size = (cwidth / 2f) * fsize;

        matrix.setRectToRect(rorigin, new RectF(x - size / 2f, y - size / 2f, x + size / 2f, y + size / 2f), Matrix.ScaleToFit.FILL);
        matrix.postRotate(angle * 2, x, y);
        canvas.drawBitmap(bmp_gift, matrix, null);
        matrix.reset();
        invalidate();
    }

    private int getRand(int min, int max) {
        Random rand = new Random();

        return rand.nextInt((max - min) + 1) + min;
    }
}
