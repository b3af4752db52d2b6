/*
 * Tests the photo saving path from start to end. A broadcast with a "path" extra reaches
 * SavingBroadcastReceiver, which starts SavingIntentService. The service takes the oldest
 * PhotoItem from ActivityFlags.pendingItems, renders the JPEG through
 * ActivityFlags.filterRenderer, writes it into the public DCIM folder, inserts a MediaStore row
 * and broadcasts the row's URI, holding a wake lock throughout. The save helper drives that chain
 * step by step on Robolectric's loopers. The other helpers read back the inserted rows and the
 * result broadcasts. A custom shadow makes MediaStore decode the real file so pixel colours can be
 * checked.
 */
package com.elvaren.aimera.camera.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;

import com.elvaren.aimera.camera.activity.ActivityFlags;
import com.elvaren.aimera.camera.e.PhotoItem;
import com.elvaren.aimera.ogles.BitmapInput;
import com.elvaren.aimera.ogles.FilterRenderer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Saving a photo: broadcast, wake lock, service, file, MediaStore row, result broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SavingIntentServiceTest.DecodingMedia.class)
public class SavingIntentServiceTest {
	/** Robolectric answers getBitmap with a blank bitmap; this one decodes the file as Android does. */
	@Implements(MediaStore.Images.Media.class)
	public static class DecodingMedia {
		/**
		 * The reflector calls the real framework method directly and skips Robolectric's shadow,
		 * so the file's actual pixels come back.
		 */
		@Implementation
		protected static Bitmap getBitmap(ContentResolver cr, Uri url) {
			return reflector(MediaReflector.class).getBitmap(cr, url);
		}
	}

	@ForType(MediaStore.Images.Media.class)
	interface MediaReflector {
		@Static
		@Direct
		Bitmap getBitmap(ContentResolver cr, Uri url);
	}

	private Application app;
	private File saveDir;

	@Before
	public void setUp() throws Exception {
		// The server that reset starts is stopped at once, because saving makes no PubNative
		// requests.
		com.elvaren.aimera.camera.TestState.reset().stop();
		app = RuntimeEnvironment.getApplication();
		// The folder the service is expected to write into. It is read with listFiles, so tests
		// see only files the service made, plus any they create themselves.
		saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "NoahCamera");
	}

	/**
	 * Builds an 8x6 image in one colour, compresses it at JPEG quality 100 into the cache
	 * directory and returns its absolute path for the "path" extra.
	 */
	private String jpeg(String name, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(app.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file.getAbsolutePath();
	}

	/** Sends the save broadcast and runs the service it starts on the service's own worker thread. */
	private void save(String path) {
		// An explicit component makes sure only the saving receiver gets this intent.
		app.sendBroadcast(new Intent().setComponent(new ComponentName(app, SavingBroadcastReceiver.class)).putExtra("path", path));
		// Idling the main looper delivers the broadcast, and the receiver then asks to start the
		// service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SavingIntentService.class.getName(), started.getComponent().getClassName());
		// startCommand(0, 1) passes flags 0 and start id 1. An IntentService queues the intent for
		// its own worker looper rather than handling it inline.
		SavingIntentService service = Robolectric.buildService(SavingIntentService.class, started).create().startCommand(0, 1).get();
		// Idling the service's private worker looper runs the queued work synchronously, so when
		// save returns the file, row and broadcast already exist.
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
	}

	private List<ContentValues> rows() {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		// Every insert must target the external images table; the list keeps insert order, one row
		// per save.
		for (ShadowContentResolver.InsertStatement insert : shadowOf(app.getContentResolver()).getInsertStatements()) {
			assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
			rows.add(insert.getContentValues());
		}
		return rows;
	}

	private List<Intent> savedBroadcasts() {
		List<Intent> saved = new ArrayList<Intent>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// Only the service's result broadcasts are kept, because the app's broadcast list also
			// contains the save requests.
			if ("com.elvaren.aimera.camera.receivedSaving".equals(intent.getAction())) {
				saved.add(intent);
			}
		}
		return saved;
	}

	@Test
	public void broadcastSavesTheRenderedPhotoAndReportsItsRow() throws Exception {
		ActivityFlags.pendingItems.add(new PhotoItem());
		save(jpeg("in.jpg", Color.GREEN));

		// The wake lock must be released after the work is done, and the one pending item is used
		// up.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertFalse(lock.isHeld());
		assertTrue(ActivityFlags.pendingItems.isEmpty());
		File[] files = saveDir.listFiles();
		assertEquals(1, files.length);
		// The file name must be IMG_, 8 digits, an underscore, 6 digits and .jpg, with no suffix
		// when the name is free.
		assertTrue(files[0].getName(), files[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
		assertEquals(8, saved.getWidth());
		assertEquals(6, saved.getHeight());
		// (4, 3) is the centre of the 8x6 image. The colour limits allow for JPEG loss, so the
		// check is that the render kept green dominant.
		int pixel = saved.getPixel(4, 3);
		assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 200 && Color.red(pixel) < 60 && Color.blue(pixel) < 60);

		ContentValues row = rows().get(0);
		String name = files[0].getName();
		// The title is the display name without its 4-character ".jpg" extension.
		assertEquals(name.substring(0, name.length() - 4), row.getAsString(MediaStore.Images.Media.TITLE));
		assertEquals(name, row.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
		assertEquals("image/jpeg", row.getAsString("mime_type"));
		assertEquals(files[0].getAbsolutePath(), row.getAsString("_data"));
		assertEquals(files[0].length(), (long) row.getAsLong("_size"));
		// The date taken, date added and date modified all hold the same timestamp.
		long taken = row.getAsLong(MediaStore.Images.Media.DATE_TAKEN);
		assertEquals(taken, (long) row.getAsLong("date_added"));
		assertEquals(taken, (long) row.getAsLong("date_modified"));
		assertFalse(row.containsKey("latitude"));
		// The shadow resolver gives the first insert id 1, so the broadcast URI is the table URI
		// with "/1".
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", savedBroadcasts().get(0).getStringExtra("uri"));
	}

	@Test
	public void locationIsStoredOnlyWhenSavingLocationIsOnAndAFixExists() throws Exception {
		Location fix = new Location("gps");
		fix.setLatitude(37.5);
		fix.setLongitude(127.25);
		// Three saves of one file, one row each. The first has a location but saving location off;
		// the second has both; the third has saving on but no location. Only the second row gets
		// coordinates.
		String path = jpeg("in.jpg", Color.RED);
		ActivityFlags.lastLocation = fix;
		ActivityFlags.pendingItems.add(new PhotoItem());
		save(path);
		ActivityFlags.saveLocation = true;
		ActivityFlags.pendingItems.add(new PhotoItem());
		save(path);
		ActivityFlags.lastLocation = null;
		ActivityFlags.pendingItems.add(new PhotoItem());
		save(path);

		List<ContentValues> rows = rows();
		assertEquals(3, rows.size());
		assertFalse(rows.get(0).containsKey("latitude"));
		assertEquals(37.5, rows.get(1).getAsDouble("latitude"), 0);
		assertEquals(127.25, rows.get(1).getAsDouble("longitude"), 0);
		assertFalse(rows.get(2).containsKey("latitude"));
		assertFalse(rows.get(2).containsKey("longitude"));
	}

	@Test
	public void eachSaveTakesTheOldestPendingItem() throws Exception {
		PhotoItem first = new PhotoItem();
		PhotoItem second = new PhotoItem();
		ActivityFlags.pendingItems.add(first);
		ActivityFlags.pendingItems.add(second);
		String path = jpeg("in.jpg", Color.BLUE);
		save(path);
		// The queue is first-in, first-out: after one save the second item is at the head.
		assertSame(second, ActivityFlags.pendingItems.peek());
		save(path);
		assertTrue(ActivityFlags.pendingItems.isEmpty());
		assertEquals(2, rows().size());
		assertEquals(2, savedBroadcasts().size());
	}

	@Test
	public void aSaveInASecondThatHasAPhotoKeepsThatPhoto() throws Exception {
		// Five empty files take the names for this second and the next four. Any save that lands
		// within those five seconds finds its name taken, and is expected to add _1 before the
		// extension.
		saveDir.mkdirs();
		long now = System.currentTimeMillis();
		for (int second = 0; second < 5; second++) {
			new File(saveDir, new SavingIntentService().formatFileName(now + second * 1000) + ".jpg").createNewFile();
		}
		ActivityFlags.pendingItems.add(new PhotoItem());
		save(jpeg("in.jpg", Color.GREEN));

		// The 5 files made beforehand plus the one saved file gives 6.
		assertEquals(6, saveDir.listFiles().length);
		File saved = new File(rows().get(0).getAsString("_data"));
		assertTrue(saved.getName(), saved.getName().matches("IMG_\\d{8}_\\d{6}_1\\.jpg"));
		assertTrue(saved.length() > 0);
	}

	@Test
	public void unreadablePathUsesUpItsItemWritesNothingAndStillReleasesTheWakeLock() throws Exception {
		PhotoItem next = new PhotoItem();
		ActivityFlags.pendingItems.add(new PhotoItem());
		ActivityFlags.pendingItems.add(next);
		save(new File(app.getCacheDir(), "missing.jpg").getAbsolutePath());

		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(ActivityFlags.saveTasks.isEmpty());
		assertSame(next, ActivityFlags.pendingItems.peek());
		// The folder may or may not have been created, so the check only requires that it holds no
		// file.
		assertFalse(saveDir.exists() && saveDir.listFiles().length > 0);
		assertTrue(rows().isEmpty());
		assertTrue(savedBroadcasts().isEmpty());
	}

	@Test
	public void failedRenderWritesNothingAndStillReleasesTheWakeLock() throws Exception {
		// A renderer whose setInput ignores its input, so the render has nothing to work on. The
		// test expects the item used up and nothing written.
		ActivityFlags.filterRenderer = new FilterRenderer() {
			@Override
			public void setInput(BitmapInput input) {
			}
		};
		ActivityFlags.pendingItems.add(new PhotoItem());
		save(jpeg("in.jpg", Color.GREEN));

		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(ActivityFlags.pendingItems.isEmpty());
		assertFalse(saveDir.exists() && saveDir.listFiles().length > 0);
		assertTrue(rows().isEmpty());
		assertTrue(savedBroadcasts().isEmpty());
	}

	@Test
	public void fileNameIsImgAndTheLocalDateAndTime() {
		// clear() zeroes every field, including milliseconds. Hour 5, minute 6 and second 7
		// therefore become the trailing 050607, with each field padded to two digits in local
		// time.
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(2026, Calendar.MARCH, 4, 5, 6, 7);
		assertEquals("IMG_20260304_050607", new SavingIntentService().formatFileName(cal.getTimeInMillis()));
	}
}
