package com.elvaren.aimera.camera.e;

/**
 * A photo waiting in ActivityFlags.pendingItems for SavingIntentService, handed to the filter
 * renderer when its image is saved.
 */
public class PhotoItem {
}
