package net.talnora;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 千图成像的核心：把一张图按 size x size 分块，每块换成素材文件夹里平均色最接近的小图
 */
public class PicTool {
    private Bitmap bitmap; //要重建的图
    private String path; //素材文件夹
    private int size; //分块大小

    public void setConfig(Bitmap bitmap, String path, int size) {
        this.bitmap = bitmap;
        this.path = path;
        this.size = size;
    }

    /**
     * 逐块挑选颜色最接近的素材，缩放后画进新图（右边和下边不满一块的也照样填）
     */
    public Bitmap start() {
        List<Bitmap> pics = new ArrayList<Bitmap>();
        List<Integer> colors = new ArrayList<Integer>();
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File f : files) {
                Bitmap pic = BitmapFactory.decodeFile(f.getAbsolutePath()); //.nomedia等非图片解码为null，跳过
                if (pic != null) {
                    pics.add(pic);
                    colors.add(averageColor(pic, 0, 0, pic.getWidth(), pic.getHeight()));
                }
            }
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (int y = 0; y < h; y += size) {
            for (int x = 0; x < w; x += size) {
                int bw = Math.min(size, w - x);
                int bh = Math.min(size, h - y);
                int c = averageColor(bitmap, x, y, bw, bh);
                int best = -1;
                long bestDistance = Long.MAX_VALUE;
                for (int k = 0; k < colors.size(); k++) {
                    long d = distance(c, colors.get(k));
                    if (d < bestDistance) {
                        bestDistance = d;
                        best = k;
                    }
                }
                if (best >= 0) {
                    canvas.drawBitmap(pics.get(best), null, new Rect(x, y, x + bw, y + bh), null);
                }
            }
        }
        return result;
    }

    /**
     * 以JPEG格式保存到 path/fileName
     */
    public static void saveFile(Bitmap bm, String fileName, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(path, fileName));
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
    }

    /**
     * 马赛克：每个 size x size 的块涂成该块的平均色
     */
    public Bitmap getMosaicsBitmap(Bitmap bitmap, int size) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        for (int y = 0; y < h; y += size) {
            for (int x = 0; x < w; x += size) {
                paint.setColor(averageColor(bitmap, x, y, Math.min(size, w - x), Math.min(size, h - y)));
                canvas.drawRect(x, y, Math.min(x + size, w), Math.min(y + size, h), paint);
            }
        }
        return result;
    }

    private static int averageColor(Bitmap bm, int x, int y, int w, int h) {
        int[] pixels = new int[w * h];
        bm.getPixels(pixels, 0, w, x, y, w, h);
        long r = 0, g = 0, b = 0;
        for (int p : pixels) {
            r += Color.red(p);
            g += Color.green(p);
            b += Color.blue(p);
        }
        int n = pixels.length;
        return Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }

    private static long distance(int c1, int c2) {
        long dr = Color.red(c1) - Color.red(c2);
        long dg = Color.green(c1) - Color.green(c2);
        long db = Color.blue(c1) - Color.blue(c2);
        return dr * dr + dg * dg + db * db;
    }
}
