package com.mitevan.yg_basic_lib.net.response;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.Response;

/**
 * Bitmap 回调
 */
public abstract class BitmapCallBack extends AbsCallBack<Bitmap> {

    /**
     * Never used for bitmaps. YGCallBack sends BitmapCallBack instances to onConvertBitmap
     * instead.
     */
    @Override
    public Bitmap onConvertSuccess(String body) throws IOException {
        return null;
    }

    @Override
    public Bitmap onConvertBitmap(Response response) {
        Bitmap bitmap = null;

        try {
            // If reading the body fails, null is returned, and YGCallBack still passes that null
            // to onSuccess.
            bitmap = doResponse(response.body().bytes());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 对返回结果进行加工
     *
     * @param data byte数组
     * @return bitmap
     * @throws OutOfMemoryError
     */
    private Bitmap doResponse(byte[] data) throws OutOfMemoryError {
        // The image is fitted inside 1000x1000 with its aspect ratio kept. A 4000x3000 source
        // gives 1000x750.
        int maxWidth = 1000;
        int maxHeight = 1000;

        // Scaling options
        Bitmap.Config decodeConfig = Bitmap.Config.ARGB_8888;
        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

        // Decode to get dimensions
        decodeOptions.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size is read and no pixels are allocated.
        BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        int actualWidth = decodeOptions.outWidth;
        int actualHeight = decodeOptions.outHeight;

        // Determine the desired size
        int desiredWidth = getResizedDimension(maxWidth, maxHeight, actualWidth, actualHeight, scaleType);
        // The same helper is used with the arguments swapped, so the height is computed as the
        // primary dimension.
        int desiredHeight = getResizedDimension(maxHeight, maxWidth, actualHeight, actualWidth, scaleType);

        // Decode with inSampleSize
        decodeOptions.inJustDecodeBounds = false;
        // Sampling by a power of two happens during decoding. A 3000x2000 source with a 1000x666
        // target gets 2, so the decode gives 1500x1000.
        decodeOptions.inSampleSize = findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
        Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);

        // If necessary, scale down to the maximal acceptable size
        Bitmap newBitmap = tempBitmap;

        // Exact scaling runs only when sampling left the image larger than the target. The
        // temporary bitmap is recycled only when a new one replaced it.
        if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight)) {
            newBitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
            tempBitmap.recycle();
        }

        return newBitmap;
    }

    /**
     * Returns the largest power-of-two divisor for use in downscaling a bitmap
     * that will not result in the scaling past the desired dimensions.
     *
     * @param actualWidth Actual width of the bitmap
     * @param actualHeight Actual height of the bitmap
     * @param desiredWidth Desired width of the bitmap
     * @param desiredHeight Desired height of the bitmap
     */
    public static int findBestSampleSize(
        int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        double wr = (double) actualWidth / desiredWidth;
        double hr = (double) actualHeight / desiredHeight;
        // The smaller ratio keeps both sampled sides at least as large as the target. For example,
        // ratios of 4 and 4 give 4, and a ratio of 3 gives 2.
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        while ((n * 2) <= ratio) {
            n *= 2;
        }

        return (int)n;
    }

    /**
     * Calculates the size along the primary dimension from the desired
     * maximums, the actual size and the scale type, keeping the aspect
     * ratio unless the scale type is FIT_XY.
     *
     * @param maxPrimary The largest desired size along the primary dimension
     * @param maxSecondary The largest desired size along the secondary dimension
     * @param actualPrimary The actual size along the primary dimension
     * @param actualSecondary The actual size along the secondary dimension
     * @param scaleType The ScaleType used to calculate the needed image size
     */
    private static int getResizedDimension(
        int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary, ImageView.ScaleType scaleType) {

        // If no dominant value at all, just return the actual.
        if ((maxPrimary == 0) && (maxSecondary == 0))
            return actualPrimary;

        // If ScaleType.FIT_XY fill the whole rectangle, ignore ratio.
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            if (maxPrimary == 0)
                return actualPrimary;

            return maxPrimary;
        }

        // If primary is unspecified, scale primary to match secondary's scaling ratio.
        if (maxPrimary == 0) {
            double ratio = (double) maxSecondary / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }

        if (maxSecondary == 0)
            return maxPrimary;

        // Here the ratio is secondary over primary. With CENTER_INSIDE, the code falls through to
        // the last check, which shrinks the primary size until the secondary fits.
        double ratio = (double) actualSecondary / (double) actualPrimary;
        int resized = maxPrimary;

        // If ScaleType.CENTER_CROP fill the whole rectangle, preserve aspect ratio.
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            if ((resized * ratio) < maxSecondary) {
                // CENTER_CROP grows the primary size until the secondary side reaches its maximum.
                resized = (int) (maxSecondary / ratio);
            }

            return resized;
        }

        if ((resized * ratio) > maxSecondary) {
            resized = (int) (maxSecondary / ratio);
        }

        return resized;
    }

}
