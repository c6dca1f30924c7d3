/*
 * Lets the user place a fixed-ratio window over an image and returns that part as a saved file.
 * onCreate reads the ratio and path extras and loads the bitmap; once the container is laid out it
 * builds a CropView sized to the image's aspect. The view draws the image, shades everything
 * outside the window and, outside strip mode, previews a QR square in the chosen corner. Dragging
 * moves the window along its one free axis and stores the offset in activity fields, which
 * cropAction maps back to bitmap pixels when the confirm button saves the crop and returns its
 * path and corner. cropAction relies on cwidth and cheight, which only the view's first onDraw
 * sets.
 */
package mobi.gardalia.pamphlet;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import mobi.gardalia.pamphlet.Utils.AppUtils;

/**
 * The fields below are shared between the activity and its inner CropView: the view writes the
 * window position and canvas size, and cropAction reads them.
 */
public class CropStripActivity extends AppCompatActivity {

    Button backBtn;
    CropView cropView;
    Bitmap bitmapOrigin;
    Bitmap bitmapQr;


    /**
     * Source rectangle covering the whole bitmap, so onDraw stretches the full image onto the
     * view.
     */
    Rect rectOrigin;

    String myImgPath = "";
    /**
     * Empty until a corner is chosen; the confirm button refuses to crop while it is empty.
     */
    String cbposition = "";
    /**
     * Size of the laid-out container, read in setCropView.
     */
    int width = 0;
    int height = 0;
    /**
     * Canvas size of the CropView in view pixels, set on its first draw.
     */
    int cheight = 0;
    int cwidth = 0;
    /**
     * Vertical window bounds in view pixels, used when the window spans the full width.
     */
    int top_start = 0;
    int bottom_end = 0;
    /**
     * Horizontal window bounds in view pixels, used when the window spans the full height.
     */
    int left_start = 0;
    int right_end = 0;
    /**
     * Width-to-height ratio of the crop window; the exact value AppUtils.RSTRIP selects strip
     * mode.
     */
    float whratio = AppUtils.RSTRIP;

    ImageButton cbUpLeft, cbUpRight, cbDownLeft, cbDownRight;

    /**
     * Guards the layout listener, which fires on every layout pass.
     */
    boolean isStarted = false;
    FrameLayout fl_main_crop;
    ScrollView scrollView;
    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_strip);

        // Without a "ratio" extra the ratio becomes 1, replacing the field's initial value.
        whratio = getIntent().getFloatExtra("ratio", 1);
        myImgPath = getIntent().getStringExtra("path");

        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scrollView = findViewById(R.id.sv_main);

        tv_title = findViewById(R.id.toolTvTitle);
        // Mode is chosen by exact float equality with AppUtils.RSTRIP, so the caller must pass
        // that constant itself.
        if (whratio == AppUtils.RSTRIP) {
            tv_title.setText("Promotional Banner");
        } else {
            tv_title.setText("Promotional Content");
        }


        // The corner handlers and onDraw check for null before touching this bitmap.
        bitmapOrigin = AppUtils.reduceScale(myImgPath, 1600);

        cbUpLeft = findViewById(R.id.cb_up_left);
        cbUpRight = findViewById(R.id.cb_up_right);
        cbDownLeft = findViewById(R.id.cb_down_left);
        cbDownRight = findViewById(R.id.cb_down_right);

        // Strip mode hides the corner buttons and onDraw draws no QR preview for it.
        if (whratio == AppUtils.RSTRIP) {
            cbUpLeft.setVisibility(View.INVISIBLE);
            cbUpRight.setVisibility(View.INVISIBLE);
            cbDownLeft.setVisibility(View.INVISIBLE);
            cbDownRight.setVisibility(View.INVISIBLE);
        }

        fl_main_crop = findViewById(R.id.fl_main_crop);
        fl_main_crop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // the crop view needs the laid-out container size, so build it once
                if (!isStarted) {
                    setCropView();
                    isStarted = true;
                }
            }
        });

        cbUpLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmapOrigin != null)
                    setCheckBox(AppUtils.UPLEFT);
            }
        });

        cbUpRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmapOrigin != null)
                    setCheckBox(AppUtils.UPRIGHT);
            }
        });

        cbDownLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmapOrigin != null)
                    setCheckBox(AppUtils.DOWNLEFT);
            }
        });

        cbDownRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmapOrigin != null)
                    setCheckBox(AppUtils.DOWNRIGHT);
            }
        });

        findViewById(R.id.bt_cropstrip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // In strip mode the crop is stretched to exactly 862 by 88 and passed to
                    // savefile with 100; otherwise the 800-pixel-wide crop is passed with 80.
                    if (!TextUtils.isEmpty(cbposition)) {
                        String newPath;
                        if (whratio == AppUtils.RSTRIP) {
                            newPath = AppUtils.savefile(CropStripActivity.this, resizeBitmap(cropAction(), 862, 88), 100);
                        } else {
                            newPath = AppUtils.savefile(CropStripActivity.this, cropAction(), 80);
                        }

                        // The caller receives the saved file path and the chosen corner string.
                        Intent resultintent = new Intent();
                        resultintent.putExtra("resultpath", newPath);
                        resultintent.putExtra("position", cbposition);
                        setResult(RESULT_OK, resultintent);
                        finish();//finishing activity
                    } else {
                        Toast.makeText(CropStripActivity.this, "Please select position of qr", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception is only printed; the activity stays open with no result set.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Sizes the view to the container width and the bitmap's aspect, e.g. a 1600x1200 bitmap in a
     * 1080-wide container gives a 1080x810 view, so the stretched image in onDraw is not
     * distorted.
     */
    public void setCropView() {
        width = fl_main_crop.getWidth();
        height = fl_main_crop.getHeight();

        rectOrigin = new Rect(0, 0, bitmapOrigin.getWidth(), bitmapOrigin.getHeight());
        cropView = new CropView(this);
        cropView.setOnTouchListener(cropView);
        // Clears whatever the container held so only the crop view remains.
        fl_main_crop.removeAllViews();
        fl_main_crop.addView(cropView);
        cropView.setLayoutParams(new FrameLayout.LayoutParams(width, (int) (((float) bitmapOrigin.getHeight() * width) / bitmapOrigin.getWidth())));

    }

    /**
     * Recycles and drops the bitmap; the redraw then skips all image drawing because onDraw checks
     * for null.
     */
    public void releseMemory() {
        if (bitmapOrigin != null) {
            bitmapOrigin.recycle();
            bitmapOrigin = null;
        }
        if (cropView != null) {
            cropView.invalidate();
        }
    }

    /**
     * Maps the on-screen window back to bitmap pixels using the same mode test as onDraw and
     * onTouch, and returns an 800-pixel-wide crop, or null on any exception.
     */
    public Bitmap cropAction() {

        try {
            // Vertical mode, e.g. view 1080x810, ratio 2, bitmap 1600x1200, top_start 135: start =
            // 1200*135/810 = 200, ch = 1600/2 = 800, and 200+800 fits in 1200; scaling by 800/1600
            // gives an 800x400 result.
            if (((float) cwidth / cheight) <= whratio) {
                int start = (int) ((float) bitmapOrigin.getHeight() * top_start / cheight);
                // Clamps so the crop never starts above the bitmap, and the next check trims a
                // window that would run past the bottom.
                if (start < 0)
                    start = 0;
                int ch = (int) (bitmapOrigin.getWidth() / whratio);
                if (start + ch > bitmapOrigin.getHeight()) {
                    ch = bitmapOrigin.getHeight() - start;
                }
                Matrix matrix = new Matrix();
                //resize the bit map

                matrix.setScale((float) 800 / bitmapOrigin.getWidth(), (float) 800 / bitmapOrigin.getWidth());
                // The matrix scales the cut region as it is copied; filtering is off.
                return Bitmap.createBitmap(bitmapOrigin, 0, start, bitmapOrigin.getWidth(), ch, matrix, false);
            } else {
                // Horizontal mode, e.g. view 1080x810, ratio 1, bitmap 1600x1200, left_start 135:
                // start = 1600*135/1080 = 200, cw = 1200, 200+1200 fits in 1600; scaling by
                // 800/1200 gives 800x800.
                int start = (int) ((float) bitmapOrigin.getWidth() * left_start / cwidth);
                if (start < 0)
                    start = 0;
                int cw = (int) (bitmapOrigin.getHeight() * whratio);
                if (start + cw > bitmapOrigin.getWidth()) {
                    cw = bitmapOrigin.getWidth() - start;
                }
                // The factor uses the crop width, so the output is 800 px wide here too.
                Matrix matrix = new Matrix();
                //resize the bit map

                matrix.setScale((float) 800 / cw, (float) 800 / cw);
                return Bitmap.createBitmap(bitmapOrigin, start, 0, cw, bitmapOrigin.getHeight(), matrix, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get null here; the confirm handler's try block absorbs what follows from it.
            return null;
        }
    }

    /**
     * QR preview for vertical mode, sized from the canvas width and placed inside the window
     * between tstart and bend. With a 1080-wide canvas: side margin 10, vertical margin 13, side
     * 120, so UPLEFT becomes (10, tstart+13, 130, tstart+133). A null bitmap or an unmatched
     * position draws nothing.
     */
    private void drawQrV(Canvas canvas, Bitmap bmp, String position, int tstart, int bend) {
        int padding = canvas.getWidth() / 100;
        int paddindh = canvas.getWidth() / 80;
        int qr_h = canvas.getWidth() / 9;

        Rect src = null;
        if (bmp != null) {
            src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        }

        if (position.equals(AppUtils.UPLEFT)) {
            Rect rdes = new Rect(padding, tstart + paddindh, padding + qr_h, tstart + qr_h + paddindh);
            if (bmp != null) {
                canvas.drawBitmap(bmp, src, rdes, null);
            }
        } else if (position.equals(AppUtils.UPRIGHT)) {
            Rect rdes = new Rect(canvas.getWidth() - qr_h - padding, tstart + paddindh, canvas.getWidth() - padding, tstart + qr_h + paddindh);
            if (bmp != null) {
                canvas.drawBitmap(bmp, src, rdes, null);
            }
        } else if (position.equals(AppUtils.DOWNLEFT)) {
            Rect rdes = new Rect(padding, bend - qr_h - paddindh, padding + qr_h, bend - paddindh);
            if (bmp != null) {
                canvas.drawBitmap(bmp, src, rdes, null);
            }
        } else if (position.equals(AppUtils.DOWNRIGHT)) {
            Rect rdes = new Rect(canvas.getWidth() - qr_h - padding, bend - qr_h - paddindh, canvas.getWidth() - padding, bend - paddindh);
            if (bmp != null) {
                canvas.drawBitmap(bmp, src, rdes, null);
            }
        }

    }

    /**
     * QR preview for horizontal mode; the side is (window width + canvas height)/16, e.g. an
     * 810-wide window on an 810-high canvas gives side 101 and margin 10, so UPLEFT becomes
     * (lstart+10, 10, lstart+111, 111). A null bitmap or an unmatched position draws nothing.
     */
    private void drawQrH(Canvas canvas, Bitmap bmp, String position, int lstart, int rend) {
        int padding = canvas.getHeight() / 80;
        int paddindh = canvas.getHeight() / 80;
        int qr_h = (rend - lstart + canvas.getHeight()) / 16;

        Rect src = null;
        if (bmp != null) {
            src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        }

        if (position.equals(AppUtils.UPLEFT)) {
            Rect rdes = new Rect(lstart + padding, padding, lstart + padding + qr_h, padding + qr_h);
            if (bmp != null) {
                canvas.drawBitmap(bmp, src, rdes, null);
            }
        } else if (position.equals(AppUtils.UPRIGHT)) {
            Rect rdes = new Rect(rend - qr_h - padding, padding, rend - padding, qr_h + padding);
            if (bmp != null) {
                canvas.drawBitmap(bmp, src, rdes, null);
            }
        } else if (position.equals(AppUtils.DOWNLEFT)) {
            Rect rdes = new Rect(lstart + padding, canvas.getHeight() - qr_h - padding, lstart + qr_h + padding, canvas.getHeight() - padding);
            if (bmp != null) {
                canvas.drawBitmap(bmp, src, rdes, null);
            }
        } else if (position.equals(AppUtils.DOWNRIGHT)) {
            Rect rdes = new Rect(rend - qr_h - padding, canvas.getHeight() - qr_h - padding, rend - paddindh, canvas.getHeight() - paddindh);
            if (bmp != null) {
                canvas.drawBitmap(bmp, src, rdes, null);
            }
        }

    }


    /**
     * Stretches to exactly the given size, ignoring the source aspect, with bilinear filtering.
     */
    public Bitmap resizeBitmap(Bitmap srcBmp, int destWidth, int destHeight) {
        return Bitmap.createScaledBitmap(srcBmp, destWidth, destHeight, true);
    }

    /**
     * Tints the chosen corner button with the primary colour and the other three black, then
     * stores the position and redraws so the QR preview moves. A string matching none of the four
     * constants changes no tint but is still stored.
     */
    public void setCheckBox(String mposition) {
        if (mposition.equals(AppUtils.UPLEFT)) {
            cbUpLeft.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            cbUpRight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
            cbDownLeft.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
            cbDownRight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
        }
        if (mposition.equals(AppUtils.UPRIGHT)) {
            cbUpRight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            cbUpLeft.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
            cbDownLeft.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
            cbDownRight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
        }
        if (mposition.equals(AppUtils.DOWNLEFT)) {
            cbDownLeft.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            cbUpLeft.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
            cbUpRight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
            cbDownRight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
        }
        if (mposition.equals(AppUtils.DOWNRIGHT)) {
            cbDownRight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            cbDownLeft.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
            cbUpLeft.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
            cbUpRight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
        }

        cbposition = mposition;
        // During the CropView constructor cropView is still unassigned, so this check skips the
        // redraw there.
        if (cropView != null)
            cropView.invalidate();

    }


    /**
     * Draws the image with the crop window and handles the drag that moves it along the single
     * free axis.
     */
    public class CropView extends View implements View.OnTouchListener {
        /**
         * Last touch point; a move centres the window on the point recorded by the previous event
         * before storing the new one.
         */
        float xtouch = 0;
        float ytouch = 0;

        Paint paint_shadow;
        Paint pcorner;
        Bitmap bmpupright;
        Bitmap bmpupleft;
        Bitmap bmpdownleft;
        Bitmap bmpdownright;
        Rect rcorner;
        Rect rorigin;
        /**
         * Counts draws; only the first captures the canvas size and builds the fixed rectangles.
         */
        int time = 0;
        int dyv = 1;

        public CropView(Context context) {
            super(context);

            Matrix matrix = new Matrix();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // Decodes the corner image at half resolution in each dimension.
            options.inSampleSize = 2;
            bmpupleft = BitmapFactory.decodeResource(getResources(), R.drawable.corner, options);

            // the other three corners are mirrored copies of the upper-left one
            matrix.setScale(-1f, 1f);
            // Negative scale factors mirror the image: -1 on x flips it left to right, -1 on y top
            // to bottom.
            bmpupright = Bitmap.createBitmap(bmpupleft, 0, 0, bmpupleft.getWidth(), bmpupleft.getHeight(), matrix, true);
            matrix.setScale(1f, -1f);
            bmpdownleft = Bitmap.createBitmap(bmpupleft, 0, 0, bmpupleft.getWidth(), bmpupleft.getHeight(), matrix, true);
            matrix.setScale(-1f, -1f);
            bmpdownright = Bitmap.createBitmap(bmpupleft, 0, 0, bmpupleft.getWidth(), bmpupleft.getHeight(), matrix, true);

            paint_shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint_shadow.setStyle(Paint.Style.FILL);
            paint_shadow.setColor(getResources().getColor(R.color.colorPaint));
            paint_shadow.setAntiAlias(true);

            pcorner = new Paint();
            pcorner.setStyle(Paint.Style.STROKE);
            // SRC_IN with white recolours the corner marks white while keeping their alpha.
            PorterDuffColorFilter filter = new PorterDuffColorFilter(ContextCompat.getColor(CropStripActivity.this, android.R.color.white), PorterDuff.Mode.SRC_IN);
            pcorner.setColorFilter(filter);

            // Fills the activity's QR bitmap used by drawQrV and drawQrH.
            bitmapQr = AppUtils.getQrBitmap("https://qrcode.example/");

            dyv = height / 100;
            // performClick calls the click listener directly, so down-left is selected by default
            // even when the buttons are hidden in strip mode, which lets strip crops pass the
            // confirm check.
            cbDownLeft.performClick();
        }

        @Override
        public void onDraw(final Canvas canvas) {
            // A window starting at 0 and, until the first recompute, ending at the full canvas
            // height.
            if (time == 0) {
                cheight = canvas.getHeight();
                cwidth = canvas.getWidth();
                rorigin = new Rect(0, 0, cwidth, cheight);
                rcorner = new Rect(0, 0, bmpupleft.getWidth(), bmpupleft.getHeight());
                bottom_end = cheight;
            }
            time++;
            // Same mode test as cropAction and onTouch; all three must agree or the saved crop
            // will not match the drawn window.
            if (((float) cwidth / cheight) <= whratio) {
                // Window height follows from the ratio, e.g. a 1080-wide canvas at ratio 2 gives a
                // 540-pixel window starting at top_start.
                bottom_end = top_start + (int) (cwidth / whratio);
                if (bitmapOrigin != null) {
                    canvas.drawBitmap(bitmapOrigin, rectOrigin, rorigin, null);
                    // Shading covers the bands above and below the window.
                    canvas.drawRect(0, 0, cwidth, top_start, paint_shadow);
                    canvas.drawRect(0, bottom_end, cwidth, cheight, paint_shadow);
                    // Corner marks are squares of one eighth of the canvas width placed at the
                    // window's corners.
                    canvas.drawBitmap(bmpupleft, rcorner, new Rect(0, top_start, cwidth / 8, top_start + cwidth / 8), pcorner);
                    canvas.drawBitmap(bmpupright, rcorner, new Rect(cwidth - cwidth / 8, top_start, cwidth, top_start + cwidth / 8), pcorner);
                    canvas.drawBitmap(bmpdownleft, rcorner, new Rect(0, bottom_end - cwidth / 8, cwidth / 8, bottom_end), pcorner);
                    canvas.drawBitmap(bmpdownright, rcorner, new Rect(cwidth - cwidth / 8, bottom_end - cwidth / 8, cwidth, bottom_end), pcorner);
                    // pcorner is a stroke paint, so this draws only the window outline.
                    canvas.drawRect(0, top_start, cwidth, bottom_end, pcorner);

                    // No QR preview in strip mode.
                    if (whratio != AppUtils.RSTRIP) {
                        drawQrV(canvas, bitmapQr, cbposition, top_start, bottom_end);
                    }
                }
            } else {
                // Window width follows from the ratio and spans the full canvas height.
                right_end = left_start + (int) (cheight * whratio);
                if (bitmapOrigin != null) {
                    canvas.drawBitmap(bitmapOrigin, rectOrigin, rorigin, null);
                    canvas.drawRect(0, 0, left_start, cheight, paint_shadow);
                    canvas.drawRect(right_end, 0, cwidth, cheight, paint_shadow);
                    // Corner mark size is based on canvas width in this mode too.
                    canvas.drawBitmap(bmpupleft, rcorner, new Rect(left_start, 0, left_start + cwidth / 8, cwidth / 8), pcorner);
                    canvas.drawBitmap(bmpupright, rcorner, new Rect(right_end - cwidth / 8, 0, right_end, cwidth / 8), pcorner);
                    canvas.drawBitmap(bmpdownleft, rcorner, new Rect(left_start, cheight - cwidth / 8, left_start + cwidth / 8, cheight), pcorner);
                    canvas.drawBitmap(bmpdownright, rcorner, new Rect(right_end - cwidth / 8, cheight - cwidth / 8, right_end, cheight), pcorner);
                    canvas.drawRect(left_start, 0, right_end, cheight, pcorner);

                    if (whratio != AppUtils.RSTRIP) {
                        drawQrH(canvas, bitmapQr, cbposition, left_start, right_end);
                    }
                }
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                xtouch = event.getX();
                ytouch = event.getY();

                // Stops the ScrollView from taking over the gesture, so vertical drags move the
                // window instead of scrolling.
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if ((float) cwidth / cheight <= whratio) {
                    // Centres the window on the last point, then clamps it inside the canvas, e.g.
                    // canvas 1080x810 at ratio 2 has a 540-high window: ytouch 400 gives 130,
                    // while ytouch 700 gives 430, clamped to 810-540 = 270.
                    top_start = (int) (ytouch - ((cwidth / whratio) / 2));

                    if (top_start < 0)
                        top_start = 0;
                    if (top_start + (cwidth / whratio) > cheight)
                        top_start = (int) (cheight - (cwidth / whratio));

                    ytouch = event.getY();
                } else {
                    left_start = (int) (xtouch - ((cheight * whratio) / 2));

                    if (left_start < 0)
                        left_start = 0;
                    if (left_start + (cheight * whratio) > cwidth)
                        left_start = (int) (cwidth - (cheight * whratio));
                    xtouch = event.getX();
                    Log.e("left", left_start + "  xtch " + xtouch);
                }

                invalidate();
            }

            // Consuming every event, including ACTION_DOWN, keeps the move events coming to this
            // listener.
            return true;
        }
    }

}
