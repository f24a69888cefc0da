/*
 * Static helpers for Android bitmaps. They save a bitmap as a JPEG under the app's private files
 * directory, rotate and scale bitmaps, load a file with its EXIF rotation applied, and load an
 * image returned in an Intent by trying several sources in turn. Most failures are logged through
 * ArbGlobal.addError and give back "", null or the untouched input instead of throwing. Callers
 * own every bitmap returned and release it with freeBitmap.
 */
package arb.mhm.arbstandard;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ArbImage {

    /**
     * The path is plain concatenation, so subDirectory needs its own trailing separator: "photos/"
     * + "a.jpg" gives filesDir/photos/a.jpg, while "photos" + "a.jpg" gives filesDir/photosa.jpg.
     * Returns the written file's path, or "" for a null or recycled bitmap or any failure.
     */
    public static String saveBitmapSystem(Context context, Bitmap bmp, String subDirectory, String fileName) {
        if (bmp == null) return "";

        try {
            if (bmp.isRecycled()) return "";

            String name = subDirectory + fileName;
            File file = new File(context.getFilesDir(), name);
            // Missing parent folders are created, and logged, only when neither the file nor its
            // parent exists yet.
            if (!file.exists() && !file.getParentFile().exists()) {
                ArbGlobal.addMes("saveBitmap: " + file.getParentFile().getPath());
                file.getParentFile().mkdirs();
            }
            if (file.exists()) file.delete();
            FileOutputStream fOut = new FileOutputStream(file);

            BufferedOutputStream bos = new BufferedOutputStream(fOut);
            // Always written as JPEG at quality 85, whatever the file name's extension; any alpha
            // channel is lost.
            bmp.compress(Bitmap.CompressFormat.JPEG, 85, bos);
            bos.flush();
            bos.close();
            return file.getPath();
        } catch (Exception exp) {
            ArbGlobal.addError(ArbMessage.Error075, exp);
            return "";
        }
    }

    /**
     * With keepOriginalSize, a rotation that enlarges both sides is cropped back to the original
     * size around the centre. A 100x100 image turned 45° becomes about 142x142, and the crop
     * starts at x = y = (142-100)/2 = 21. A 90° turn of 100x200 gives 200x100, which is not larger
     * on both sides, so it comes back uncropped with its sides swapped. The input is never
     * recycled here, and on error the input itself is returned.
     */
    public static Bitmap rotateBmp(Bitmap myBitmap, int angle, boolean keepOriginalSize) {
        if (myBitmap == null) return null;
        try {
            Matrix mat = new Matrix();
            mat.postRotate(angle);
            if (keepOriginalSize) {
                Bitmap rotatedBmp = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), mat, true);
                // The intermediate rotated bitmap is freed only after the crop has copied what it
                // needs.
                if (rotatedBmp.getWidth() > myBitmap.getWidth() && rotatedBmp.getHeight() > myBitmap.getHeight()) {
                    int x = (rotatedBmp.getWidth() - myBitmap.getWidth()) / 2;
                    int y = (rotatedBmp.getHeight() - myBitmap.getHeight()) / 2;

                    Bitmap cropedBmp = Bitmap.createBitmap(rotatedBmp, x, y, myBitmap.getWidth(), myBitmap.getHeight());
                    ArbImage.freeBitmap(rotatedBmp);
                    return cropedBmp;
                } else {
                    return rotatedBmp;
                }
            } else {
                Bitmap rotatedBmp = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), mat, true);
                return rotatedBmp;
            }
        } catch (Exception exp) {
            ArbGlobal.addError(ArbMessage.Error035, exp);
            return myBitmap;
        }
    }

    /**
     * Each axis is scaled on its own, so the aspect ratio can change. The same instance is
     * returned when the size already matches, so callers must not free both. A null bitmap raises
     * inside the try and yields null.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, float newWidth, float newHeight) {
        try {
            int width = bm.getWidth();
            int height = bm.getHeight();
            if (width == newWidth && height == newHeight) return bm;
            float scaleWidth = newWidth / (float) width;
            float scaleHeight = newHeight / (float) height;
            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP
            matrix.postScale(scaleWidth, scaleHeight);

            // "RECREATE" THE NEW BITMAP
            Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
            return resizedBitmap;
        } catch (Exception exp) {
            ArbGlobal.addError(ArbMessage.Error023, exp);
            return null;
        }
    }

    /**
     * Three sources are tried in order, and each failure is swallowed silently: a stream from the
     * content resolver, then the Uri path read as a file through loadBitmap (which applies EXIF
     * rotation), then the MediaStore DATA column. Returns null only if all three fail.
     */
    public static Bitmap getBitmapSdcard(Context context, Intent data) {
        try {
            Uri currImageURI = data.getData();
            Bitmap img = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(currImageURI));
            if (img != null) {
                ArbGlobal.addMes("getBitmapSdcard: InputStream = OK");
                return img;
            }
        } catch (Exception exp) {
        }

        try {
            String s = data.getData().getPath();
            ArbGlobal.addMes("getBitmapSdcard path: " + s);
            if (new File(s).exists()) {
                Bitmap img = ArbImage.loadBitmap(s);
                if (img != null) {
                    ArbGlobal.addMes("getBitmapSdcard: Path = OK");
                    return img;
                }
            }
        } catch (Exception exp) {
        }

        try {
            Bitmap img = executeLoadImage(data.getData(), context);
            if (img != null) {
                ArbGlobal.addMes("getBitmapSdcard: Data = OK");
                return img;
            }
        } catch (Exception exp) {
        }

        return null;
    }

    /**
     * Overload with int sizes, used by executeLoadImage. Unlike the float version, it has no
     * shortcut when the size is unchanged.
     */
    private static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        try {
            int width = bm.getWidth();
            int height = bm.getHeight();
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP
            matrix.postScale(scaleWidth, scaleHeight);

            // "RECREATE" THE NEW BITMAP
            Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
            return resizedBitmap;
        } catch (Exception exp) {
            ArbGlobal.addError(ArbMessage.Error023, exp);
            return null;
        }
    }

    /**
     * Resolves the Uri to a file path through the first row of the MediaStore DATA column. No row
     * or an empty path gives null.
     */
    private static Bitmap executeLoadImage(Uri imgUri, Context context) {
        try {

            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Get the cursor
            Cursor cursor = context.getContentResolver().query(imgUri, filePathColumn, null, null, null);
            // Move to first row
            String picturePath = "";
            if (cursor.moveToFirst()) {
                picturePath = cursor.getString(cursor.getColumnIndexOrThrow(filePathColumn[0]));
            }
            cursor.close();

            if (picturePath.equals("")) return null;
            Bitmap bmp = BitmapFactory.decodeFile(picturePath);

            if (bmp != null && bmp.getWidth() > 600) {
                // Integer division: a 1600-pixel width gives ratio 3, so 533 by height/3. Widths
                // from 601 to 999 give ratio 1 and keep their size.
                int reduceRatio = bmp.getWidth() / 500;
                bmp = getResizedBitmap(bmp, bmp.getWidth() / reduceRatio, bmp.getHeight() / reduceRatio);
            }

            return bmp;
        } catch (Exception exp) {
        }
        return null;
    }

    /**
     * A width of 0 means no resizing.
     */
    public static Bitmap loadBitmap(String path) {
        return loadBitmap(path, 0);
    }

    public static Bitmap loadBitmap(String path, float width) {
        try {
            // CHECK IMAGE ROTATION
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as -1. Only the plain 90/180/270 orientations set an angle;
            // flipped or transposed values leave the image unrotated.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

            int angle = 0;

            if (orientation == ExifInterface.ORIENTATION_NORMAL) {
                //Do nothing. The original image is fine.
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                angle = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                angle = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                angle = 270;
            }

            Bitmap img = BitmapFactory.decodeFile(path);

            // RESIZE
            if (width != 0) {
                // The longest side is bounded before rotating, so the limit holds for either
                // orientation.
                img = ArbImage.getResizedBitmap(img, width);
            }

            if (angle == 0) {
                return img;
            } else {
                Bitmap rotated = rotateBmp(img, angle, false);
                // Rotation yields a new bitmap, so the unrotated one is recycled once the copy
                // exists.
                ArbImage.freeBitmap(img);
                return rotated;
            }
        } catch (Exception exp) {
            ArbGlobal.addError(ArbMessage.Error079, exp);
            return null;
        }
    }

    /**
     * Fits the longest side to newWidth and keeps the aspect ratio. 3000x2000 with 1000 gives
     * ratio 3, so about 1000x667; 1000x4000 with 500 gives ratio 8, so 125x500. Images smaller on
     * both sides come back as the same instance. Failures return null without logging.
     */
    public static Bitmap getResizedBitmap(Bitmap img, float newWidth) {
        try {
            if (img.getWidth() < newWidth && img.getHeight() < newWidth) return img;

            if (img.getWidth() >= img.getHeight() && img.getWidth() > newWidth) {
                float ratio = (float) img.getWidth() / newWidth;
                return getResizedBitmap(img, (float) img.getWidth() / ratio, (float) img.getHeight() / ratio);
            } else if (img.getWidth() < img.getHeight() && img.getHeight() > newWidth) {
                float ratio = (float) img.getHeight() / newWidth;
                return getResizedBitmap(img, (float) img.getWidth() / ratio, (float) img.getHeight() / ratio);
            }

            return ArbImage.getResizedBitmap(img, newWidth, newWidth);
        } catch (Exception exp) {
            return null;
        }
    }


    /**
     * Null or already recycled bitmaps are ignored, and errors are swallowed. A recycled bitmap
     * must not be drawn or passed on afterwards.
     */
    public static void freeBitmap(Bitmap img) {
        try {
            if (img != null && !img.isRecycled()) {
                img.recycle();
            }
        } catch (Exception exp) {
        }
    }

    /**
     * Decodes a drawable resource into a bitmap; any exception gives null.
     */
    public static Bitmap getDrawable(Context context, int resId) {
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (Exception e) {
        }
        return null;
    }

}
