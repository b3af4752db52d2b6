/*
 * Turns a captured photo file into a filtered JPEG in DCIM/NoahCamera, registers it with
 * MediaStore and broadcasts the new content URI. onHandleIntent wraps the work in a Runnable, adds
 * it to the shared ActivityFlags.saveTasks queue through queueTask, then drains and runs that
 * queue on the service's worker thread under the queue's lock. Each task pairs itself with the
 * next item from ActivityFlags.pendingItems and renders through the shared
 * ActivityFlags.filterRenderer.
 */
package com.elvaren.aimera.camera.Utils;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.elvaren.aimera.camera.activity.ActivityFlags;
import com.elvaren.aimera.camera.e.PhotoItem;
import com.elvaren.aimera.ogles.BitmapInput;
import com.elvaren.aimera.ogles.BitmapProcessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SavingIntentService extends IntentService {
	String				pushTag	= "push";

	public SavingIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		intent.getExtras();

		queueTask(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					// The path extra becomes a file URI. A read failure leaves bitmap null, and
					// this task then only uses up the image's pending item.
					bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse("file://" + intent.getStringExtra("path")));

				} catch (FileNotFoundException e) {
					Log.e("Alex", "error - ReadFile : " + e.toString());
				} catch (IOException e) {
					Log.e("Alex", "error - ReadFile : " + e.toString());
				}
				PhotoItem item;
				// The next pending item is taken before the bitmap check, so a file that failed to
				// load still consumes its item and later photos stay paired with theirs.
				synchronized (ActivityFlags.pendingItems) {
					item = ActivityFlags.pendingItems.poll();
					ActivityFlags.saveTasks.remove(item);
				}
				if (bitmap != null) {

					// The shared renderer gets this photo's item before its input, and the
					// processor's size comes from the decoded bitmap.
					ActivityFlags.filterRenderer.setItem(item);
					BitmapProcessor processor = new BitmapProcessor(bitmap.getHeight(), bitmap.getWidth());
					processor.setRenderer(ActivityFlags.filterRenderer);
					System.gc();
					ActivityFlags.filterRenderer.setInput(new BitmapInput(bitmap, false));
					Bitmap bmResult = null;
					// On success the source is recycled before the output is fetched, so both are
					// not held at once; on failure nothing is written and the task returns after
					// releasing the processor.
					if (processor.render()) {
						bitmap.recycle();
						bitmap = null;
						System.gc();
						bmResult = processor.getBitmap();
					} else if (bitmap != null) {
						bitmap.recycle();
						bitmap = null;
						bmResult = null;
					}
					processor.release();
					if (bmResult == null) {
						return;
					}

					File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/NoahCamera");
					// Create the storage directory if it does not exist
					if (!mediaStorageDir.exists()) {
						mediaStorageDir.mkdirs();
					}
					long dateTaken = System.currentTimeMillis();
					// The name follows yyyyMMdd_HHmmss, with an IMG_ prefix on API 14 and up, and
					// a _1, _2... suffix when a photo of the same second is already there.
					String fileName = formatFileName(dateTaken);
					// With base name B the loop tries B.jpg, then B_1.jpg, B_2.jpg and so on, each
					// built from the base, so suffixes never stack.
					for (int n = 1; new File(mediaStorageDir, fileName + ".jpg").exists(); n++) {
						fileName = formatFileName(dateTaken) + "_" + n;
					}
					String fullPath = mediaStorageDir.getAbsolutePath() + "/" + fileName + ".jpg";
					File mediaFile = new File(fullPath);

					// The whole JPEG is encoded in memory at quality 100 before the file opens;
					// the finally block closes the file even if the write throws.
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					bmResult.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
					try {
						FileOutputStream fout = new FileOutputStream(mediaFile);
						try {
							fout.write(outputStream.toByteArray());
							fout.flush();
						} finally {
							fout.close();
						}
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.TITLE, fileName);
						values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName + ".jpg");

						values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
						values.put("date_added", dateTaken);
						values.put("date_modified", dateTaken);
						values.put("mime_type", "image/jpeg");

						values.put("_data", fullPath);

						// Read after close, so it counts the bytes written.
						values.put("_size", mediaFile.length());
						// Coordinates are stored only if the user flag is on and a location was
						// recorded.
						if (ActivityFlags.saveLocation) {
							if (ActivityFlags.lastLocation != null) {
								values.put("latitude", ActivityFlags.lastLocation.getLatitude());
								values.put("longitude", ActivityFlags.lastLocation.getLongitude());
							}
						}

						// A null insert result makes toString throw; the catch below then logs it
						// and no broadcast is sent.
						Uri mUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

						Intent broadcast = new Intent("com.elvaren.aimera.camera.receivedSaving");
						broadcast.putExtra("uri", mUri.toString());
						sendBroadcast(broadcast);

					} catch (Exception e) {

						Log.e("Alex", "error - WriteToFile : " + e.toString());
					}
					// The rendered bitmap is recycled whether or not saving succeeded.
					if (bmResult != null) {
						bmResult.recycle();
					}
				}

			}
		});

		// Run every queued save task on this worker thread
		synchronized (ActivityFlags.saveTasks) {
			// Holding the lock for the whole drain makes queueTask on other threads wait until
			// every queued task has run.
			while (!ActivityFlags.saveTasks.isEmpty()) {
				Runnable shotTask = ActivityFlags.saveTasks.poll();
				shotTask.run();
				ActivityFlags.saveTasks.remove(shotTask);
			}
		}
		// Called after the drain so the device stays awake for the whole save.
		SavingBroadcastReceiver.completeWakefulIntent(intent);

	}

	public String formatFileName(long dateTaken) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(dateTaken);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String result;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			result = "IMG_" + sdf.format(cal.getTime());
		} else {
			result = sdf.format(cal.getTime());
		}
		return result;
	}

	protected void queueTask(Runnable run) {
		synchronized (ActivityFlags.saveTasks) {
			ActivityFlags.saveTasks.add(run);
		}
	}
}
