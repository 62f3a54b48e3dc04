/*
 * Draws a 300x450 widget bitmap of a leafy plant that rises with pregnancy progress over a blue
 * pot, with a white week label on the pot. The plant switches to a second leaf image at 80%. It
 * adds a small orange flower from 90% and a large one from 95%. Returns null when no due date is
 * stored or the progress values are out of range.
 */
package com.calvemex.android.irangstory.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import com.calvemex.android.irangstory.R;

public class LeafImageFactory {

    public static Bitmap createLeafImage(Context context) {
        Bitmap leaf = null;

        PregnancyProgress progress = new PregnancyProgress(context);
        long duedate = progress.getDueDateMillis();
        if (duedate == 0 || !progress.isValid()) {
            return null;
        }

        int extraDays = progress.getExtraDays();
        // The label is weeks, plus "+extra days" when that is nonzero, e.g. "25+3" or "25".
        String dayText = "" + progress.getWeeks();

        if (extraDays == 0)
            dayText = dayText + "";
        else
            dayText = dayText + "+" + progress.getExtraDays();



        // Percent of 280 days, floored and capped at 100; 175 days gives 62.
        int perc = Math.min(progress.getPregnantDays()*100/280, 100);

        Paint paint = createPaint();

        leaf = Bitmap.createBitmap(500*3/5, 750*3/5, Bitmap.Config.ARGB_8888);
        // The offset shrinks from 250 at 0% to 0 at 100%; at 62% it is 250-155 = 95. Since perc is
        // at most 100, the product cannot overflow.
        int height = 250 - perc*250/100;

        Bitmap stalk;
        // Below 80% the first leaf image is used; from 80% the second.
        if (perc < 80)
            stalk = BitmapFactory.decodeResource(context.getResources(), R.drawable.wg_leaf1);
        else
            stalk = BitmapFactory.decodeResource(context.getResources(), R.drawable.wg_leaf2);

        // Decoded resource bitmaps are immutable, so a mutable copy is needed before a Canvas can
        // draw on it.
        stalk = stalk.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvasStalk = new Canvas(stalk);


        Paint clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Clears the stalk rows that would land below y=252 once shifted down by height, so the
        // plant does not spill over the pot area.
        canvasStalk.drawRect(0, 250 - height+2, 500*3/5, 250, clearPaint);
        Canvas topCanvas = new Canvas(leaf);
        topCanvas.drawBitmap(stalk, 0, height, paint);

        // Flowers are drawn at the same offset as the stalk so they move up with it. Exactly one
        // of the two sizes is drawn for 90 and above.
        if (perc>=90 && perc<95) {
            Bitmap flower = BitmapFactory.decodeResource(context.getResources(), R.drawable.wg_flower_orange_small);
            topCanvas.drawBitmap(flower, 0, height, paint);
        }
        else if (perc>=95) {
            Bitmap flower = BitmapFactory.decodeResource(context.getResources(), R.drawable.wg_flower_orange_large);
            topCanvas.drawBitmap(flower, 0, height, paint);
        }
        // The pot is drawn last among the images, covering the plant's base at y=250.
        topCanvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.wg_pot_blue), 0, 250, paint);

        Typeface boldTypeface = TypefaceCache.getTypeface(context,"GothicBold.ttf");
        Paint textPaint = new Paint();
        textPaint.setTypeface(boldTypeface);
        textPaint.setColor(ContextCompat.getColor(context, R.color.white));
        textPaint.setTextSize(70);
        textPaint.setShadowLayer(0.5f, 0.5f, 0.5f, ContextCompat.getColor(context, R.color.color_cccccc));
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Centers the label at x=150 with its baseline at y=380, over the pot.
        topCanvas.drawText(dayText, 250*3/5, 380, textPaint);

        return leaf;
    }

    private static Paint createPaint() {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        return paint;
    }
}
