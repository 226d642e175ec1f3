/*
 * Turns a string into a black-on-white Bitmap with ZXing. It picks a square or wide target size
 * from the format, encodes into a BitMatrix, then copies each matrix cell into an ARGB pixel
 * array. Returns null when encoding fails.
 */
package com.obvavo.bolt.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class BarcodeHelper
{
    private static final String TAG = "BarcodeHelper";

    // 2D codes are drawn square, linear ones wide.
    private static final int SquareSize = 400;
    private static final int LinearWidth = 600;
    private static final int LinearHeight = 200;

    /**
     * Draws value as a black-on-white barcode. Returns null when ZXing cannot encode it: the
     * value does not fit the format, or the format has no writer (MAXICODE, RSS_14,
     * RSS_EXPANDED, UPC_EAN_EXTENSION).
     */
    public static Bitmap createBarcode(BarcodeFormat format, String value)
    {
        // These formats get 400×400; all others get 600×200.
        boolean square = format == BarcodeFormat.QR_CODE || format == BarcodeFormat.AZTEC
                || format == BarcodeFormat.DATA_MATRIX || format == BarcodeFormat.MAXICODE;
        int width = square ? SquareSize : LinearWidth;
        int height = square ? SquareSize : LinearHeight;

        BitMatrix matrix;
        try
        {
            // The sizes are requests; a code needing more modules can come back larger, so the
            // bitmap below uses the matrix's own size.
            matrix = new MultiFormatWriter().encode(value, format, width, height);
        }
        catch (WriterException | IllegalArgumentException e)
        {
            Log.e(TAG, "Cannot encode " + format + " barcode", e);
            return null;
        }

        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        // Row-major layout: at width 600, cell (5, 2) lands at index 2*600+5 = 1205.
        int[] pixels = new int[matrixWidth * matrixHeight];
        for (int y = 0; y < matrixHeight; y++)
        {
            int offset = y * matrixWidth;
            for (int x = 0; x < matrixWidth; x++)
            {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        // The stride equals matrixWidth, matching the row-major layout of pixels.
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }
}
