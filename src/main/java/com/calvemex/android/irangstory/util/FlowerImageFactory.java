/*
 * Draws a 300x400 widget bitmap of a pink flower whose stalk rises with pregnancy progress, a
 * green pot below it, hands once progress reaches 90%, and a week label on the pot. Returns null
 * when no due date is stored or the progress values are out of range.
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

public class FlowerImageFactory {

    public static Bitmap createFlowerImage(Context context) {
        Bitmap flower = null;

        PregnancyProgress progress = new PregnancyProgress(context);
        long duedate = progress.getDueDateMillis();
        if (duedate == 0 || !progress.isValid()) {
            return null;
        }

        // Builds the label as weeks plus "+extra days", e.g. 25 weeks and 3 days gives "25+3", and
        // 25 weeks and 0 days gives "25".
        int extraDays = progress.getExtraDays();
        String dayText = "" + progress.getWeeks();

        if (extraDays == 0)
            dayText = dayText + "";
        else
            dayText = dayText + "+" + progress.getExtraDays();



        // Percent of 280 days, floored: 175 days gives 17500/280 = 62.
        int perc = Math.min(progress.getPregnantDays()*100/280, 100);

        Paint paint = createPaint();

        flower = Bitmap.createBitmap(500*3/5, 400, Bitmap.Config.ARGB_8888);
        // Vertical offset of the stalk: 192 minus perc*960/500. At 62% that is 192-119 = 73; at
        // 100% it is 0, so the full stalk shows. The long cast guards the multiplication.
        int height = 320*3/5 - (int)((long)perc*320*3/(100*5));

        Bitmap stalk = BitmapFactory.decodeResource(context.getResources(), R.drawable.wg_flower_pink);
        // Decoded resource bitmaps are immutable, so a mutable copy is needed before a Canvas can
        // draw on it.
        stalk = stalk.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvasStalk = new Canvas(stalk);
        Paint clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Clears the stalk rows that would land below y=194 after the shift by height; at height
        // 73 these are rows 121 to 192.
        canvasStalk.drawRect(0, 320*3/5 - height+2, 500*3/5, 320*3/5, clearPaint);


        Canvas topCanvas = new Canvas(flower);
        topCanvas.drawBitmap(stalk, 0, height, paint);
        // The pot is drawn after the stalk so it covers the stalk's base at y=192.
        topCanvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.wg_pot_green), 0, 320*3/5, paint);

        if (perc>=90) {
            topCanvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.wg_hands), 0, 295*3/5, paint);
        }

        Typeface boldTypeface = TypefaceCache.getTypeface(context,"ComicSansBold.ttf");
        Paint textPaint = new Paint();
        textPaint.setTypeface(boldTypeface);
        textPaint.setColor(ContextCompat.getColor(context, R.color.black));
        textPaint.setTextSize(68);
        textPaint.setShadowLayer(0.5f, 0.5f, 0.5f, ContextCompat.getColor(context, R.color.color_cccccc));
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Centers the label at x=150 with its baseline at y=320, over the pot.
        topCanvas.drawText(dayText, 250*3/5, 320, textPaint);

        return flower;
    }

    private static Paint createPaint() {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        return paint;
    }
}
