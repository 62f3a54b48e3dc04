/*
 * Serves as Volley's in-memory image cache, holding bitmaps by key up to a byte budget and
 * evicting the least recently used. The map is access-ordered, so a hit in getBitmap moves the
 * entry to the end and the first entry is always the oldest. putBitmap adds the bitmap's byte size
 * to a running total, then trims from the front until the total fits. The map and the total are
 * only read or changed under the instance lock.
 */
package com.calvemex.android.irangstory.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;

import com.android.volley.toolbox.ImageLoader;

import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapLruCache implements ImageLoader.ImageCache {	

	private final int maxSize;
    /**
     * The third constructor argument true selects access order, so both get and put move the key
     * to the end of iteration order.
     */
    final LinkedHashMap<String, Bitmap> map;
    /**
     * Running sum of sizeOf over every cached bitmap, in bytes.
     */
    private int size;

    public BitmapLruCache(Context context) {
		 this(calculateMaxSize(context));
	}

	/**
	 * The budget is a sixth of the app's memory class, using the large class when the manifest
	 * requests a large heap; a memory class of 48 MB gives 1024*1024*48/6 = 8388608 bytes.
	 */
	private static int calculateMaxSize(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
		int memoryClass = am.getMemoryClass();
		if (largeHeap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			memoryClass = ActivityManagerApi11.getLargeMemoryClass(am);
		}
		return 1024 * 1024 * memoryClass / 6;
	}
	
    public BitmapLruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive.");
        }
        this.maxSize = maxSize;
        this.map = new LinkedHashMap<String, Bitmap>(0, 0.75f, true);
    }

    /**
     * Returns the Bitmap for {@code key} if it exists in the cache,
     * otherwise {@code null}.
     */
    private Bitmap lookupBitmap(String key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        synchronized (this) {
            Bitmap mapValue = map.get(key);
            if (mapValue != null) {
                return mapValue;
            }            
        }
    	return null;
    }

    /**
     * Caches {@code bitmap} for {@code key}, replacing any previous entry,
     * then trims the cache down to its max size.
     */
    private void storeBitmap(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            throw new NullPointerException("key == null || bitmap == null");
        }

        synchronized (this) {
            // The new size is added and the replaced bitmap's size subtracted, so the total stays
            // exact when a key is overwritten with a bitmap of a different size.
            size += sizeOf(bitmap);
            Bitmap previous = map.put(key, bitmap);
            if (previous != null) {
                size -= sizeOf(previous);
            }
        }

        // Trimming runs after the lock is released and takes it again for each eviction.
        trimToSize(maxSize);
    }
    
    private void trimToSize(int maxSize) {
        while (true) {
            String key;
            Bitmap value;
            synchronized (this) {
                // A negative total, or a nonzero total with an empty map, means sizeOf gave
                // different values for the same bitmap on insert and on removal.
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    throw new IllegalStateException(getClass().getName()
                            + ".sizeOf() is reporting inconsistent results!");
                }

                if (size <= maxSize || map.isEmpty()) {
                    break;
                }

                // In access order the first entry is the least recently used one.
                Map.Entry<String, Bitmap> toEvict = map.entrySet().iterator().next();
                key = toEvict.getKey();
                value = toEvict.getValue();
                map.remove(key);
                size -= sizeOf(value);
            }
        }
    }
    
    private static int sizeOf(Bitmap value) {
		int size = 0;
    	// getByteCount exists from API 12; older versions compute the same amount as bytes per row
    	// times the number of rows.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			size = BitmapApi12.getByteCount(value);
		} else {
			size = value.getRowBytes() * value.getHeight();
		}
		
        if (size < 0) {
            throw new IllegalStateException("Negative size: " + value);
        }
        return size;		
	}
    

	/**
	 * Isolates the API 12 call so it is reached only behind the version check in sizeOf.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private static class BitmapApi12 {
	    static int getByteCount(Bitmap bitmap) {
	      return bitmap.getByteCount();
	    }
	  }

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static class ActivityManagerApi11 {
		static int getLargeMemoryClass(ActivityManager activityManager) {
			return activityManager.getLargeMemoryClass();
		}
	}

	@Override
	public Bitmap getBitmap(String key) {
		return lookupBitmap(key);
	}

	@Override
	public void putBitmap(String key, Bitmap bitmap) {
		storeBitmap(key, bitmap);
	}
	  
}
