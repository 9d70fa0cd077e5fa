/*
 * Draws a verification-code image: a bitmap filled with a fixed background colour gets each
 * character of the code in its own random colour, stepping right by one text size, then five lines
 * between random points in random colours. Each colour comes from randomColor, and the caller
 * receives the finished bitmap.
 */
package com.selberix.bajx.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import com.selberix.bajx.R;

import java.util.Random;

public class SecurityCodeUtils {

    public static Bitmap createSecurityCodeBitmap(Context ctx,int width,int height,int size,float density ,String str){

        int textSize = DisplayUtil.sp2px(size, density);

        //创建位图
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);//创建画布
        //设置画布的背景色
        canvas.drawColor(ctx.getResources().getColor(R.color.c_f1f1f1));
        TextPaint paint = new TextPaint();//创建画笔
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);//设置字体的大小
        paint.setStrokeWidth(3.0f);//设置线宽
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
        // The starting x centres a run three text sizes wide; e.g. width 300 and textSize 60 give
        // x 60, so characters are centred at 60, 120 and 180.
        int x = (width - textSize * 3) / 2;
        int y = (height + textSize) / 2;//设置字体居中
        for (int i = 0; i < str.length(); i++) {
            paint.setColor(randomColor(1));
            canvas.drawText(str.charAt(i) + "", textSize * i + x, y, paint);//绘制文字
        }
        //设置动态线，增加抗识别性
        Random random = new Random();
        for (int i = 0; i <5; i++) {
            paint.setStrokeWidth(2.0f);
            paint.setColor(randomColor(1));
            canvas.drawLine(random.nextInt(width), random.nextInt(height),
                    random.nextInt(width), random.nextInt(height), paint);
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bitmap;
    }

    //产生随机颜色
    private static int randomColor(int rate) {
        Random random = new Random();
        // rate divides each channel; with rate 1 every channel spans 0 to 255.
        int red = random.nextInt(256) / rate;
        int green = random.nextInt(256) / rate;
        int blue = random.nextInt(256) / rate;
        return Color.rgb(red, green, blue);
    }
}
