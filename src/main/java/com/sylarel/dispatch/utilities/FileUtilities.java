/*
 * Manages image files for jobs under the app's external files directory, using one subdirectory
 * per job id. New files get unique names built from a timestamp and a per-instance counter.
 * copyToJobAssetStorage copies a content URI into a new file in that directory. compressFile
 * downsamples files at or above the size limit into another new file and deletes the source on
 * success. createImagePickerIntent and isCameraResult build the camera-or-gallery chooser and
 * interpret what it returns.
 */
package com.sylarel.dispatch.utilities;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.seltevia.dispatch.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;

/**
 * File utilities for creating image intents, generating media files and uris.
 */
public class FileUtilities {
    private static final String TAG = "FileUtilities";
    private static final String ASSET_DATA_DIR = "asset_data";

    private final Context context;

    /**
     * 3145728 is 3 × 1024 × 1024 bytes. The check in compressFile is inclusive, so a file of
     * exactly this size is compressed.
     */
    private static int MAX_FILE_SIZE = 3145728; // 3 MB
    /**
     * Per-instance counter added to file names so that two files created in the same second by
     * this instance get different names.
     */
    private long fileCounter = 0;

    public FileUtilities(Context context) {
        this.context = context;
    }

    /**
     * The copy runs inside map, so nothing happens until the Observable is subscribed, and it runs
     * on whichever scheduler the subscriber chooses. Each subscription creates a new output file.
     */
    public Observable<Uri> copyToJobAssetStorage(final Uri imageUri, long jobId) {
        return Observable.just(context.getContentResolver())
        .map((ContentResolver resolver) -> {
            File outFile = generateOutputMediaFile(context, jobId);
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = resolver.openInputStream(imageUri);
                outputStream = new FileOutputStream(outFile);
                byte[] buf = new byte[65536];
                // An empty source, where the first read returns -1, is treated as a failure. The
                // catch below deletes the new file and rethrows the error wrapped.
                int len = inputStream.read(buf, 0, buf.length);
                if (len <= 0) {
                    throw new RuntimeException("Failed to read image " + imageUri);
                }

                int totalBytes = 0;
                // Copies in 64 KiB chunks until read returns -1 at end of stream.
                while (len >= 0) {
                    outputStream.write(buf, 0, len);
                    totalBytes += len;
                    len = inputStream.read(buf, 0, buf.length);
                }
                outputStream.flush();

                Log.d(TAG, "Wrote a total of " + totalBytes + " bytes to " + outFile);
                return Uri.fromFile(outFile);
            }
            catch (Exception e) {
                Log.e(TAG, "Failed to write out input stream " + imageUri, e);
                // Removes the partly written file so a failed copy leaves nothing in the job
                // directory.
                outFile.delete();
                throw new RuntimeException(e);
            }
            finally {
                // Closes the output first, then the input.
                Utils.closeSafely(outputStream);
                Utils.closeSafely(inputStream);
            }
        });
    }

    /**
     * imageUri must be a file URI, because its path is used directly as a file path. Files below
     * the limit are returned unchanged.
     */
    public Uri compressFile(Uri imageUri, long jobId) {
        File file = new File(imageUri.getPath());
        long length = file.length();
        Log.d(TAG, "File path: " + file + " length: " + length);

        if (MAX_FILE_SIZE <= length) {
            File outFile = generateOutputMediaFile(context, jobId);
            BitmapFactory.Options options = new BitmapFactory.Options();

            // Double the sample size until the halved length falls below the limit
            int scale = 2;
            // Example: 10485760 bytes halves to 5242880, which is still at or above the limit, so
            // scale becomes 4. The next half, 2621440, is below the limit, so the loop stops. A
            // 4194304-byte file halves straight to 2097152 and keeps scale 2.
            for (long target = length >> 1; MAX_FILE_SIZE <= target; target = target >> 1) {
                scale = scale << 1;
            }

            // inSampleSize divides each image dimension by this factor, so the pixel count drops
            // by its square.
            options.inSampleSize = scale;
            Log.d(TAG, "Compressing asset by a factor of : " + scale);

            FileOutputStream outputStream = null;
            try {
                // Decodes the image already downsampled, then re-encodes it as JPEG at quality 90
                // into the new file.
                Bitmap bm = BitmapFactoryInstrumentation.decodeFile(imageUri.getPath(), options);
                outputStream = new FileOutputStream(outFile);
                boolean success = bm.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                outputStream.flush();

                // Copy exif data to new file (especially rotation)
                copyExifData(file, outFile);

                Log.d(TAG, "Output file size: " + outFile.length());

                // Only a successful encode deletes the original and returns the new file.
                // Otherwise the new file is removed and the method falls through to return the
                // original URI.
                if (success) {
                    file.delete();
                    return Uri.fromFile(outFile);
                }
                else {
                    outFile.delete();
                }
            }
            catch (Exception e) {
                Log.e("JobDetailOps", "Failed to write out input stream", e);
                throw new RuntimeException(e);
            }
            finally {
                Utils.closeSafely(outputStream);
            }
        }

        return imageUri;
    }

    /**
     * Copies only the orientation tag. If the source has none, the target file is left untouched.
     */
    private void copyExifData(File sourceFile, File targetFile) throws IOException {
        String exifAttr = new ExifInterface(sourceFile.getAbsolutePath())
                .getAttribute(ExifInterface.TAG_ORIENTATION);

        if (exifAttr != null) {
            ExifInterface newExif = new ExifInterface(targetFile.getAbsolutePath());
            newExif.setAttribute(ExifInterface.TAG_ORIENTATION, exifAttr);
            newExif.saveAttributes();
        }
    }

    /**
     * Generates a uri for a new media file with a unique name.
     *
     * @param jobId job id.
     * @return file uri.
     */
    public Uri generateMediaFileUri(long jobId) {
        return Uri.fromFile(generateOutputMediaFile(context, jobId));
    }

    /**
     * Creates implicit intent for an image picker.
     *
     * @param context the context of the app.
     * @param outputFileUri a unique image uri.
     * @return the implicit intent.
     */
    public static Intent createImagePickerIntent(Context context, Uri outputFileUri) {
        final List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = context.getPackageManager();
        // Finds every activity that can handle image capture, so each camera app is offered as its
        // own explicit option.
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);

        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            // Each camera option writes its photo to the caller-supplied URI rather than returning
            // it in the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            cameraIntents.add(intent);
        }

        // Filesystem
        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/jpeg");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");

        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
        return chooserIntent;
    }

    /**
     * Generates a file with a unique media file name
     *
     * @param context the context of the app.
     * @param jobId the id of the current job.
     * @return the new file, or null if the storage directory could not be created.
     */
    private File generateOutputMediaFile(Context context, long jobId){

        // The path is the external files directory, then asset_data, then the job id, e.g.
        // asset_data/7 for job 7.
        File mediaStorageDir = getJobAssetStorageDir(context, jobId);
        Log.i(TAG, "picture storage location: " + mediaStorageDir.getAbsolutePath());

        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.d(TAG, "failed to create directory" + mediaStorageDir);
                return null;
            }

            // Hide from gallery
            File f = new File(mediaStorageDir, ".nomedia");
            // ".nomedia" is only created when this call has just made the directory.
            f.mkdir();
        }

        // Create a media file name
        String fileName = generateMediaFileName(".jpg");
        // Only builds the File object; nothing is written to disk until a caller opens a stream on
        // it.
        return new File(mediaStorageDir.getPath() + File.separator + fileName);
    }


    private String generateMediaFileName(String suffix) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date());
        // The counter is incremented before use, so the first name from an instance ends in
        // "_1.jpg".
        return "IMG_" + timeStamp + "_" + (fileCounter += 1) + suffix;
    }

    private static File getJobAssetStorageDir(Context context, long jobId) {
        File baseDir = new File(context.getExternalFilesDir(null), ASSET_DATA_DIR);
        return new File(baseDir, String.valueOf(jobId));
    }

    /**
     * Returns false only for a non-null intent that carries a data URI and a different action;
     * that case is the gallery pick.
     */
    public static boolean isCameraResult(Intent data) {
        return (data == null) || MediaStore.ACTION_IMAGE_CAPTURE.equals(data.getAction())
                || data.getData() == null;
    }
}
