/*
 * Loads a photo from a path and turns it upright from its EXIF orientation tag, creates uniquely
 * named JPEG files in the app's external pictures folder, and encodes bitmaps as base64 data URI
 * strings. loadCorrectedBitmap decodes the file, builds a file Uri from the same path and hands
 * both to correctOrientation. That method reads the tag and calls rotateBitmap only for 90, 180 or
 * 270 degrees.
 */
package ph.com.calmebex.mypldtsmart.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {

    /**
     * An IOException while reading the EXIF data is printed and becomes a null result, so callers
     * must handle null.
     */
    public static Bitmap loadCorrectedBitmap(Context context, String path) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            return correctOrientation(context, bitmap, uri);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File createImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // createTempFile inserts a generated part between prefix and suffix, so two calls in the
        // same second still get different names; the underscore separates it from the timestamp.
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    /**
     * Compresses the bitmap as JPEG at quality 50 and returns it
     * as a base64 data URI string.
     */
    public static String toBase64DataUri(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 50 trades detail for a shorter string; Base64.DEFAULT wraps the output with line
        // breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return "data:image/png;base64," + Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    private static Bitmap rotateBitmap(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        // The matrix rotates about the origin and createBitmap shifts the result into its new
        // bounds, so a 90 or 270 turn of a 400x300 bitmap gives 300x400; true enables filtering.
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    private static Bitmap correctOrientation(Context context, Bitmap source, Uri imagePath) throws IOException {
        int rotate = 0;
        InputStream in = context.getContentResolver().openInputStream(imagePath);
        ExifInterface exifInterfaceToRotate;

        // The stream constructor of ExifInterface exists from API 24, the first level above M;
        // older devices read from the Uri's path, which works because the Uri was built from a
        // file.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            exifInterfaceToRotate = new ExifInterface(in);
        } else {
            exifInterfaceToRotate = new ExifInterface(imagePath.getPath());
        }
        // ExifInterface parses the tags in its constructor, so the stream can be closed before the
        // attribute is read; it is opened and closed on both branches.
        in.close();

        int orientation = exifInterfaceToRotate.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        // Only the three pure rotations are handled; a missing tag reads as normal, and mirrored
        // or transposed values leave rotate at 0, returning the source unchanged.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
        }
        if (rotate != 0) {
            return rotateBitmap(source, rotate);
        }
        return source;
    }

}
