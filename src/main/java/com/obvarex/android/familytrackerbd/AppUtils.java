/*
 * Static helpers for the tracker app. They cover typed get and set access to one private
 * shared-preferences file, parsing and formatting java.sql.Timestamp text, and scheduling the
 * daily alarms that open and close the location service. They also pack a location fix and the
 * device id into fixed-size byte arrays. buildPacket hands fixed offsets of one 25-byte array to
 * private encoders, which read digits out of each float's Float.toString text and store two
 * decimal digits per byte. The time helpers go through Timestamp strings in the default time zone,
 * so they depend on the "yyyy-MM-dd HH:mm:ss" layout and its character positions. The only shared
 * state is a set of constant fields.
 */
package com.obvarex.android.familytrackerbd;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.obvarex.android.familytrackerbd.common.BPS;
import com.obvarex.android.familytrackerbd.common.CG;

import java.sql.Timestamp;
import java.util.Locale;

public final class AppUtils {
	
	/**
	 * Fallbacks that getServerName and getServerTcpPort return when the preference file has no
	 * "ServerName" or "ServerTCPport" entry.
	 */
	private static String defaultServerName = "www.server.example";
	private static int defaultPort = 8925;
	private static int defaultTcpPort = 8926;
	
    /**
     * 6378137 is the WGS-84 equatorial radius in meters, so distanceBetween returns meters.
     */
    private static float earthRadius = 6378137.0f;
    
	private static double toRadians(double degrees) {
		return Math.PI * degrees / 180.0;
	}
	
	// great-circle distance in meters (haversine formula), rounded to 4 decimals
	public static double distanceBetween(double lat1, double lng1,
    		double lat2, double lng2) {
    	double rLat1 = toRadians(lat1);
    	double rLat2 = toRadians(lat2);
    	double deltaLng = toRadians(lng1) - toRadians(lng2);
    	// d is the central angle in radians; for two identical points both sine terms are 0, so d
    	// and the distance are 0.
    	double d = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((rLat1 - rLat2) / 2),
    					2) + Math.cos(rLat1) * Math.cos(rLat2) * Math.pow(Math.sin(deltaLng / 2), 2)));
    	// Scaling by 10000 before Math.round keeps four decimals: 1234.56789 m becomes 12345678.9,
    	// rounds to 12345679 and divides back to 1234.5679.
    	return Math.round(d * earthRadius * 10000) / 10000.0;
    }
    
	public static float multiply(float a, int b) {
		return a * b;
	}
	
	/**
	 * Every getPref and setPref helper opens the same private file, so a key written by one setter
	 * is read by the matching getter; the default comes back only when the key is absent.
	 */
	public static final float getPrefFloat(Context context, String name, float defaultValue) {
		return context.getSharedPreferences("com.obvarex.android.familytrackerbd.prefs",
				Context.MODE_PRIVATE).getFloat(name, defaultValue);
	}
	
	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	public static int dpToPx(Context context, int dp) {
	    float density = context.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 1.5 gives
	    // 15.0 + 0.5, which casts to 15, and 7 dp gives 10.5 + 0.5, which casts to 11.
	    return (int) (dp * density + 0.5f);
	}
	
	public static final int getPrefInt(Context context, String name, int defaultValue) {
		return context.getSharedPreferences("com.obvarex.android.familytrackerbd.prefs",
				Context.MODE_PRIVATE).getInt(name, defaultValue);
	}
	
	public static final long getPrefLong(Context context, String name, long defaultValue) {
		return context.getSharedPreferences("com.obvarex.android.familytrackerbd.prefs",
				Context.MODE_PRIVATE).getLong(name, defaultValue);
	}
    
    public static String getLanguageCode() {
    	Locale locale = Locale.getDefault();
    	String languageCode = locale.getLanguage();

    	// Chinese is split on the full locale: only Locale.CHINA (zh_CN) yields "cn", while zh_TW,
    	// zh_HK or plain zh all yield "tw".
    	if ("zh".equals(languageCode)) {
			if (Locale.CHINA.equals(locale)) {
				return "cn";
			} else {
				return "tw";
			}
		} else if ("en".equals(languageCode)) {
			return "en";
		} else if ("ja".equals(languageCode)) {
			return "ja";
		} else if ("es".equals(languageCode)) {
			return "es";
		} else if ("pt".equals(languageCode)) {
			return "pt";
		} else if ("ko".equals(languageCode)) {
			return "ko";
		} else if ("ja".equals(languageCode)) {
			return "ja";
		} else if ("ru".equals(languageCode)) {
			return "ru";
		} else if ("de".equals(languageCode)) {
			return "de";
		} else {
			return "en";
		}
    }
    
    public static String formatTimestamp(long time, int length) {
    	// Timestamp.toString always has at least one fraction digit after "yyyy-mm-dd hh:mm:ss",
    	// so every length from 1 to 19 fits: 10 keeps the date, 16 cuts at minutes, 19 at seconds.
    	if ((length < 1) || (length > 19)) {
    		return "";
    	}
    	return new Timestamp(time).toString().substring(0, length);
    }
	
	public static final String getServerName(Context context) {
		return AppUtils.getPrefString(context, "ServerName",
				defaultServerName);
	}
	
	public static final String getPrefString(Context context, String name, String defaultValue) {
		return context.getSharedPreferences("com.obvarex.android.familytrackerbd.prefs",
				Context.MODE_PRIVATE).getString(name, defaultValue);
	}
    
    public static String sanitizeText(String str){
		// Trims, then turns single and double quotes into a backtick, CR and LF into spaces and
		// '#' into '@': "  it's\n#1 " becomes "it`s @1". A null str throws NullPointerException.
		return str.trim()
				.replace('\'', '`')
				.replace('"', '`')
				.replace('\n', ' ')
				.replace('\r', ' ')
				.replace('#', '@');
	}
    
    public static String formatRelativeTime(String now, String told) {
    	// The now argument is replaced by today's date taken from the clock, so the result depends
    	// only on told, which needs at least 16 characters in "yyyy-MM-dd HH:mm" form or substring
    	// throws.
    	now = new Timestamp(System.currentTimeMillis()).toString().substring(0, 10);
    	
    	// Same day gives "HH:mm" (chars 11-16), same year gives "MM-dd HH:mm" (chars 5-16), and
    	// anything else gives "yyyy-MM-dd HH:mm".
    	if (now.equals(told.substring(0, 10))) {
    		return told.substring(11, 16);
    	} else if (now.substring(0, 4).equals(told.substring(0, 4))) {
    		return told.substring(5, 16);
    	} else {
    		return told.substring(0, 16);
    	}
    }

    //encode float to 4 bytes, two decimal digits per byte, sign in the high bit of the first byte
    private static void encodeSignedFloat(float f, byte[] buf, int i) {
    	// Digits come from the magnitude; a negative f only adds 0x80 to the first byte.
    	float magnitude = f >= 0 ? f : 0.0f - f;

    	// The eight appended zeros let charAt reach index 8 even when Float.toString is short, so
    	// 5.0 becomes "5.000000000".
    	String digits = magnitude + "" + "00000000";
        // Each branch aligns the digits so the four bytes hold hundreds-tens, units-first decimal,
        // decimals 2-3 and decimals 4-5, skipping the decimal point. For example, 123.45 reads
        // "123.4500000000" and gives 12, 34, 50, 0.
        if ( magnitude >= 100.0f) {
        	buf[i+0] = (byte) ((f >= 0 ? 0x00 : 0x80) +
        			Character.digit(digits.charAt(0), 10) * 10 + Character.digit(digits.charAt(1), 10));
        	buf[i+1] = (byte) ((Character.digit(digits.charAt(2), 10) * 10 + Character.digit(digits.charAt(4), 10)));
        	buf[i+2] = (byte) ((Character.digit(digits.charAt(5), 10) * 10 + Character.digit(digits.charAt(6), 10)));
        	buf[i+3] = (byte) ((Character.digit(digits.charAt(7), 10) * 10 + Character.digit(digits.charAt(8), 10)));
        } else if ( magnitude >= 10.0f) {
        	// Only tens go in the first byte: 39.9042 reads "39.904200000000" and gives 3, 99, 4,
        	// 20.
        	buf[i+0] = (byte) ((f >= 0 ? 0x00 : 0x80) + Character.digit(digits.charAt(0), 10));
        	buf[i+1] = (byte) ((Character.digit(digits.charAt(1), 10) * 10 + Character.digit(digits.charAt(3), 10)));
        	buf[i+2] = (byte) ((Character.digit(digits.charAt(4), 10) * 10 + Character.digit(digits.charAt(5), 10)));
        	buf[i+3] = (byte) ((Character.digit(digits.charAt(6), 10) * 10 + Character.digit(digits.charAt(7), 10)));
        } else {
        	// Below 10 the first byte carries only the sign: 5.0 gives 0, 50, 0, 0.
        	buf[i+0] = (byte) (f >= 0 ? 0x00 : 0x80);
        	buf[i+1] = (byte) (Character.digit(digits.charAt(0), 10) * 10 + Character.digit(digits.charAt(2), 10));
        	buf[i+2] = (byte) (Character.digit(digits.charAt(3), 10) * 10 + Character.digit(digits.charAt(4), 10));
        	buf[i+3] = (byte) (Character.digit(digits.charAt(5), 10) * 10 + Character.digit(digits.charAt(6), 10));
        }
    }
    
    //encode a time in milliseconds to 7 bytes
    private static void encodeTime(long time, byte[] buf, int i) {
    	// Bytes 1-6 are plain binary values, not digit pairs, taken from the default-time-zone
    	// text: two-digit year, month, day, hour, minute and second, so a minute of "07" becomes
    	// 7. Byte 0 is always 0x14.
    	String timeString = new Timestamp(time).toString();
        buf[i+ 0] = 0x14;
        buf[i+ 1] = (byte) Integer.parseInt(timeString.substring( 2, 4));
		buf[i+ 2] = (byte) Integer.parseInt(timeString.substring( 5, 7));
		buf[i+ 3] = (byte) Integer.parseInt(timeString.substring( 8,10));
		buf[i+ 4] = (byte) Integer.parseInt(timeString.substring(11,13));
		buf[i+ 5] = (byte) Integer.parseInt(timeString.substring(14,16));
		buf[i+ 6] = (byte) Integer.parseInt(timeString.substring(17,19));
    }
    
    //place the group indicator near the right edge, offsets given in dp
    @TargetApi(18)
    public static void setIndicatorBounds(Activity activity, ExpandableListView view,
    		int leftOffsetDp, int rightOffsetDp) {
    	// Bounds are measured back from the right edge: width 1080 px, density 3 and offsets 40 dp
    	// and 10 dp give left 960 and right 1050.
    	int width = getScreenWidth(activity);
    	// setIndicatorBoundsRelative exists only from API 18, and @TargetApi(18) marks the else
    	// branch as reached only there.
    	if (Build.VERSION.SDK_INT < 18) {
    		view.setIndicatorBounds(width - dpToPx(activity, leftOffsetDp), width - dpToPx(activity, rightOffsetDp));
    	} else {
    		view.setIndicatorBoundsRelative(width - dpToPx(activity, leftOffsetDp), width - dpToPx(activity, rightOffsetDp));
    	}
    }
    
    public static boolean isValidFix(long time, float accuracy, float speed) {
    	long currentTime = System.currentTimeMillis();
    	// A fix passes when accuracy is below 400, its time lies within 259200000 ms of now in
    	// either direction, and speed is below 200.
    	return !(accuracy >= 400.0F)
    			&& ! (Math.abs(time - currentTime) > 259200000L)
    				/* 3 days */
    			&& !(speed >= 200.0F);
    }
    
    public static final boolean getPrefBoolean(Context context, String name, boolean defaultValue) {
		return context.getSharedPreferences("com.obvarex.android.familytrackerbd.prefs",
				Context.MODE_PRIVATE).getBoolean(name, defaultValue);
	}
    
	//parse a date-time string to milliseconds, 0 on failure
    public static long parseTimestamp(String timestamp) {
    	// result stays 0 for null, unparseable or short input, because every exception below,
    	// including index errors on arr, is caught.
    	long result = 0L;
		try {
			// 19 characters is "yyyy-MM-dd HH:mm:ss"; appending nine zero nanos gives the full
			// form Timestamp.valueOf expects.
			if(timestamp.length() == 19) {
				result = Timestamp.valueOf(timestamp + ".000000000").getTime();
			} else if(timestamp.length() > 19) {
				// Longer text goes to valueOf unchanged.
				result = Timestamp.valueOf(timestamp).getTime();
			} else {
				// Shorter text such as "yyyy-M-d H:m:s" turns '-' and ':' into spaces and splits
				// into six fields, and each one-character field gets a leading zero, so "7"
				// becomes "07".
				String s = timestamp.replace('-', ' ').replace(':', ' ');
				String[] arr = s.split(" ");
				StringBuilder sb = new StringBuilder();
				
				sb.append(arr[0])
					.append("-")
					.append(arr[1].length() == 1 ? "0" : "")
					.append(arr[1])
					.append("-")
					.append(arr[2].length() == 1 ? "0" : "")
					.append(arr[2])
					.append(" ")
					.append(arr[3].length() == 1 ? "0" : "")
					.append(arr[3])
					.append(":")
					.append(arr[4].length() == 1 ? "0" : "")
					.append(arr[4])
					.append(":")
					.append(arr[5].length() == 1 ? "0" : "")
					.append(arr[5])
					.append(".000000000");
				// Timestamp.valueOf reads local time, so the milliseconds depend on the default
				// time zone.
				result = Timestamp.valueOf(sb.toString()).getTime();
			}
		} catch (Exception e) {
		}
		return result;
    }
	
	//encode float to 3 bytes
	private static void encodeShortFloat(float f, byte[] buf, int i) {
		String digits;
		float magnitude = f >= 0 ? f : 0.0f - f;

    	digits = magnitude + "" + "00000000";
        // The layout keeps one decimal: byte 2 holds units and first decimal, byte 1 hundreds and
        // tens, and byte 0 the sign flag plus the thousands digit. Positives from 1000 add 0x10
        // and negatives add 0x80, so 1234.5 gives 17, 23, 45.
        if ( magnitude >= 1000.0f) {
        	buf[i+0] = (byte) ((f >= 0 ? 0x10 : 0x80) + Character.digit(digits.charAt(0), 10));
        	buf[i+1] = (byte) ((Character.digit(digits.charAt(1), 10) * 10 + Character.digit(digits.charAt(2), 10)));
        	buf[i+2] = (byte) ((Character.digit(digits.charAt(3), 10) * 10 + Character.digit(digits.charAt(5), 10)));
        } else if (magnitude < 1000 && magnitude >= 100.0f) {
        	buf[i+0] = (byte) (f >= 0 ? 0x00 : 0x80);
        	buf[i+1] = (byte) (Character.digit(digits.charAt(0), 10) * 10 + Character.digit(digits.charAt(1), 10));
        	buf[i+2] = (byte) (Character.digit(digits.charAt(2), 10) * 10 + Character.digit(digits.charAt(4), 10));
        } else if (magnitude < 100 && magnitude >= 10.0f) {
        	// 12.5 reads "12.500000000" and gives 0, 1, 25.
        	buf[i+0] = (byte) (f >= 0 ? 0x00 : 0x80);
        	buf[i+1] = (byte) Character.digit(digits.charAt(0), 10);
        	buf[i+2] = (byte) (Character.digit(digits.charAt(1), 10) * 10 + Character.digit(digits.charAt(3), 10));
        } else {
        	// Below 10 only byte 2 holds digits: 3.7 gives 0, 0, 37.
        	buf[i+0] = (byte) (f >= 0 ? 0x00 : 0x80);
        	buf[i+1] = (byte) (0);
        	buf[i+2] = (byte) (Character.digit(digits.charAt(0), 10) * 10 + Character.digit(digits.charAt(2), 10));
        }
	}
	
	/**
	 * commit writes synchronously before returning, and each setter call opens its own editor, so
	 * each call is a separate write.
	 */
	public static final void setPrefInt(Context context, String name, int value) {
		SharedPreferences.Editor ed = context.getSharedPreferences("com.obvarex.android.familytrackerbd.prefs",
				Context.MODE_PRIVATE).edit();
		ed.putInt(name, value);
		ed.commit();
	}

	public static final void setPrefLong(Context context, String name, long value) {
		SharedPreferences.Editor ed = context.getSharedPreferences("com.obvarex.android.familytrackerbd.prefs",
				Context.MODE_PRIVATE).edit();
		ed.putLong(name, value);
		ed.commit();
	}
	
	public static final void setPrefString(Context context, String name, String value) {
		SharedPreferences.Editor ed = context.getSharedPreferences("com.obvarex.android.familytrackerbd.prefs",
				Context.MODE_PRIVATE).edit();
		ed.putString(name, value);
		ed.commit();
	}
	
	public static final void setPrefBoolean(Context context, String name, boolean value) {
		SharedPreferences.Editor ed = context.getSharedPreferences("com.obvarex.android.familytrackerbd.prefs",
				Context.MODE_PRIVATE).edit();
        
        ed.putBoolean(name, value);
		ed.commit();
	}
	
    
	//encode float to 2 bytes
    private static void encodeTinyFloat(float f, byte[] buf, int i) {
        // f is used directly with no sign flag, so the two bytes hold hundreds-tens and
        // units-first decimal: 270.5 gives 27, 5.
        String digits = f + "" + "00000000";
        if ( f >= 100.0f) {
        	buf[i+0] = (byte) (Character.digit(digits.charAt(0), 10) * 10 + Character.digit(digits.charAt(1), 10));
        	buf[i+1] = (byte) (Character.digit(digits.charAt(2), 10) * 10 + Character.digit(digits.charAt(4), 10));
        } else if (f < 100 && f >= 10.0f) {
        	// 45.3 gives 4, 53.
        	buf[i+0] = (byte) (Character.digit(digits.charAt(0), 10));
        	buf[i+1] = (byte) (Character.digit(digits.charAt(1), 10) * 10 + Character.digit(digits.charAt(3), 10));
        } else {
        	// 7.2 gives 0, 72.
        	buf[i+0] = (byte) (0);
        	buf[i+1] = (byte) (Character.digit(digits.charAt(0), 10) * 10 + Character.digit(digits.charAt(2), 10));
        }
    }
	
	//15-byte packet: header 0x37 0x69 0x40, then the device id from byte 7
	public static final byte[] buildPacketTypeA(Context ctx) {
    	// Bytes 0-6 are fixed header; fillDeviceIdBytes fills bytes 7-14, so 15 is the size needed
    	// for the eight id bytes.
    	byte[] buf = new byte[15];
    	buf[0] = (byte) 0x37;
    	buf[1] = (byte) 0x69;
    	buf[2] = (byte) 0x40;
    	buf[3] = (byte) 0x00;
    	buf[4] = (byte) 0x00;
    	buf[5] = (byte) 0x00;
    	buf[6] = (byte) 0x0F;
    	fillDeviceIdBytes(ctx, buf);
    	return buf;
    }
	
	//15-byte packet: header 0x37 0x69 0x4C, then the device id from byte 7
	public static final byte[] buildPacketTypeB(Context ctx) {
    	// Identical to buildPacketTypeA except for byte 2.
    	byte[] buf = new byte[15];
    	buf[0] = (byte) 0x37;
    	buf[1] = (byte) 0x69;
    	buf[2] = (byte) 0x4C;
    	buf[3] = (byte) 0x00;
    	buf[4] = (byte) 0x00;
    	buf[5] = (byte) 0x00;
    	buf[6] = (byte) 0x0F;
    	fillDeviceIdBytes(ctx, buf);
    	return buf;
    }
	
    public static final boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = 
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when the service or the active network is missing; otherwise it reports
        // whether the active network is connected.
        return cm != null && cm.getActiveNetworkInfo() != null ?
                cm.getActiveNetworkInfo().isConnected() : false;
    }
    
    /* Schedules daily alarms that open the location service at the begin time
     * and close it at the end time, and starts CG every five minutes.
     */
    public static void scheduleGpsService(Context ctx) {
    	// Timestamp text is split into the date with its trailing space (chars 0-11) and the clock
    	// time "HH:mm:ss" (chars 11-19).
    	String ts = new Timestamp(System.currentTimeMillis()).toString();
    	// Preferences hold "HH:mm", and adding ":00" makes "HH:mm:ss", so the plain compareTo
    	// calls below order times correctly as long as hours are zero-padded.
    	String datePart = ts.substring(0, 11),
    		   timeOfDay = ts.substring(11, 19),
    		   beginTime = AppUtils.getPrefString(ctx, "GPSBeginTime", "08:00") + ":00",
    		   endTime = AppUtils.getPrefString(ctx, "GPSEndTime", "20:00") + ":00";

    	Log.d("FamilyTrackerBD", "GP:doPeriodicService: locate from " + beginTime + " to " + endTime);

    	long beginMillis = 0, endMillis = 0;
    	try {
    		// Both instants are today at the chosen times in local time, and the extra nanosecond
    		// leaves getTime's milliseconds unchanged. On a parse error the toast shows and both
    		// values stay 0.
    		beginMillis = Timestamp.valueOf(datePart + beginTime + ".000000001").getTime();
    		endMillis = Timestamp.valueOf(datePart + endTime + ".000000001").getTime();
    	} catch (Exception e) {
    		showToast(ctx, "Critical Error in Timestamp, Please exit the app.");
    	}

    	AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
    	Intent gpsServiceIntent = new Intent(ctx, BPS.class);
    	gpsServiceIntent.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_ifOpenGpsListener", "open");
    	// Request codes 3, 4 and 5 keep the three PendingIntents apart, since matching ignores
    	// extras. FLAG_CANCEL_CURRENT replaces any earlier one with the same code, so calling this
    	// again does not stack alarms.
    	PendingIntent openAlarm = PendingIntent.getService(ctx, 3, gpsServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    	// The copy lets "close" be set without touching the Intent already given to openAlarm.
    	// From here gpsServiceIntent carries "close", so each later startService(gpsServiceIntent)
    	// closes the listener.
    	gpsServiceIntent = new Intent(gpsServiceIntent);
    	gpsServiceIntent.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_ifOpenGpsListener", "close");
    	PendingIntent closeAlarm = PendingIntent.getService(ctx, 4, gpsServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    	PendingIntent uploadAlarm = PendingIntent.getService(ctx, 5, new Intent(ctx, CG.class), PendingIntent.FLAG_CANCEL_CURRENT);

    	// Equal strings mean no window, less means a window within one day (08:00 to 20:00), and
    	// greater means a window that crosses midnight (22:00 to 06:00).
    	int comp = beginTime.compareTo(endTime);
    	// Closes now, cancels all three alarms and returns before the upload alarm at the end is
    	// set.
    	if(comp == 0) {
    		//it means that user need to stop the tracking service
    		ctx.startService(gpsServiceIntent);
    		am.cancel(openAlarm);
    		am.cancel(closeAlarm);
    		am.cancel(uploadAlarm);
    		return;
    	} else if(comp < 0) {
    		// setRepeating fires at once when its first trigger time has passed, so each branch
    		// picks today or tomorrow (+INTERVAL_DAY) to decide whether an open or a close runs
    		// right away.
    		if (timeOfDay.compareTo(endTime) >= 0) {
    			//after endTime
    			ctx.startService(gpsServiceIntent);
    			// After today's window: close now and start both alarms tomorrow.
    			am.setRepeating(AlarmManager.RTC_WAKEUP, beginMillis + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, openAlarm);
    			am.setRepeating(AlarmManager.RTC_WAKEUP, endMillis + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, closeAlarm);
    		} else if(timeOfDay.compareTo(beginTime) < 0) {
    			//before beginTime
    			ctx.startService(gpsServiceIntent);
    			am.setRepeating(AlarmManager.RTC_WAKEUP, beginMillis, AlarmManager.INTERVAL_DAY, openAlarm);
    			am.setRepeating(AlarmManager.RTC_WAKEUP, endMillis, AlarmManager.INTERVAL_DAY, closeAlarm);
    		} else {
    			//between beginTime and endTime
    			am.setRepeating(AlarmManager.RTC_WAKEUP, beginMillis, AlarmManager.INTERVAL_DAY, openAlarm);
    			// Inside the window no start is sent; openAlarm's trigger at beginMillis has
    			// passed, so it fires at once, and the close waits for today's endTime.
    			am.setRepeating(AlarmManager.RTC_WAKEUP, endMillis, AlarmManager.INTERVAL_DAY, closeAlarm);
        	}
    	} else {
    			// In a window that crosses midnight, a time before endTime is the early-morning
    			// part of it.
    			if(timeOfDay.compareTo(endTime) < 0) {
    				//before endTime: inside the window, so open now (openAlarm set for now would be replaced by setting it for beginMillis)
    				ctx.startService(new Intent(gpsServiceIntent).putExtra("com.obvarex.android.familytrackerbd.intentExtraName_ifOpenGpsListener", "open"));
    				am.setRepeating(AlarmManager.RTC_WAKEUP, endMillis, AlarmManager.INTERVAL_DAY, closeAlarm);
    				am.setRepeating(AlarmManager.RTC_WAKEUP, beginMillis, AlarmManager.INTERVAL_DAY, openAlarm);
    			} else {
    				// A time after beginTime is the evening part of the window: openAlarm's past
    				// trigger fires at once, and the close moves to tomorrow's endTime.
    				if(timeOfDay.compareTo(beginTime) > 0) {
    					//after beginTime
						am.setRepeating(AlarmManager.RTC_WAKEUP, beginMillis, AlarmManager.INTERVAL_DAY, openAlarm);
						am.setRepeating(AlarmManager.RTC_WAKEUP, endMillis+AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, closeAlarm);
    				} else {
    					//between endTime and beginTime
    					ctx.startService(gpsServiceIntent);
    	    			// Outside the window: close now, open at today's beginTime and close at
    	    			// tomorrow's endTime.
    	    			am.setRepeating(AlarmManager.RTC_WAKEUP, beginMillis, AlarmManager.INTERVAL_DAY, openAlarm);
    	    			am.setRepeating(AlarmManager.RTC_WAKEUP, endMillis+AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, closeAlarm);
    				}
    			}
    	}
    	// Every branch except equal times starts CG now and then every 300000 ms (5 min); calling
    	// this method again restarts that cycle.
    	am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 5 * 60 * 1000, uploadAlarm);
    }
    
	//used in composing a packet
	public static byte[] buildPacket(long time,
			float latitude,
			float longitude,
			float speed,
			float bearing,
			float distance,
			float accuracy) {
        // Slots of the 25 bytes: 0-6 time, 7-10 latitude, 11-14 longitude, 15-17 speed, 18-19
        // bearing, 20-21 distance and 22-24 accuracy.
        byte[] buf = new byte[25];
        encodeTime(time, buf, 0);
        encodeSignedFloat(latitude, buf, 7);
        encodeSignedFloat(longitude, buf, 11);
        encodeShortFloat(speed, buf, 15);
        encodeTinyFloat(bearing, buf, 18);
        encodeTinyFloat(distance, buf, 20);
        encodeShortFloat(accuracy, buf, 22);
        return buf;
    }
	
    public static final void saveGpsLocation(Context context, float latitude, float longitude,
    		float gpsSpeed, long gpsTime, float distance, float gpsAccuracy) {
        // One editor and one commit store all six fields together, so readers never see old and
        // new values mixed.
        SharedPreferences.Editor ed = context.getSharedPreferences("com.obvarex.android.familytrackerbd.prefs",
				Context.MODE_PRIVATE).edit();

        ed.putFloat("gpsLatitude", latitude);
        ed.putFloat("gpsLongitude", longitude);
        ed.putFloat("gpsSpeed", gpsSpeed);
        ed.putLong("gpsTime", gpsTime);
        ed.putFloat("gpsDistance", distance);
        ed.putFloat("gpsAccuracy", gpsAccuracy);
        
        ed.commit();
    }
    
    public static final void saveCurrentPosition(Context context, BDLocation location) {
        SharedPreferences.Editor ed = context.getSharedPreferences("com.obvarex.android.familytrackerbd.prefs",
				Context.MODE_PRIVATE).edit();
        
        // The time string goes through parseTimestamp, so a missing or unparseable time is stored
        // as 0; coordinates are narrowed from double to float.
        ed.putLong("CURRENT_POSITION_TIME", parseTimestamp(location.getTime()));
        ed.putFloat("CURRENT_POSITION_LATITUDE", (float) location.getLatitude());
        ed.putFloat("CURRENT_POSITION_LONGITUDE", (float) location.getLongitude());
        ed.putFloat("CURRENT_POSITION_SPEED", location.getSpeed());
        ed.putFloat("CURRENT_POSITION_BEARING", location.getDirection());
        ed.putFloat("CURRENT_POSITION_ACCURACY", location.getRadius());
        
        ed.commit();
    }
    
    public static final void showToast(Context context, String s) {
    	Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }
    
    public static final void setGpsServiceStarted(Context context, boolean newValue) {
    	setPrefBoolean(context, "IfGPSserviceStarted", newValue);
    }
    
    //write the 16 hex digits of the device id as 8 bytes from index 7
    public static final void fillDeviceIdBytes(Context ctx, byte[] buf) {
    	// getDeviceId returns 16 upper-case characters, so characters 2i and 2i+1 form byte i.
    	String devId = getDeviceId(ctx);
    	int high,low;
    	// Any exception, such as a buffer shorter than 15 bytes, is swallowed and leaves the bytes
    	// already written.
    	try {
    		for(int i=0; i < 8; i++) {
    			high=devId.charAt(2*i);
    			// Characters from 'A' (0x41) map to 10 and up and the rest to their digit, so "3F"
    			// gives 3*16 + 15 = 63.
    			high = (high >= 0x41) ? (high-0x41+10) : (high-0x30);
    			low=devId.charAt(2*i+1);
    			low = (low >= 0x41) ? (low-0x41+10) : (low-0x30);
    			
    			buf[7+i]=(byte) ((high*16+low)&0xff);
    		}
    	} catch (Exception e) {
    	}
    }
    
    public static final int getServerTcpPort(Context context) {
		return getPrefInt(context, "ServerTCPport",
				defaultTcpPort);
	}

	public static String getDeviceId(Context ctx) {
		String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The id is padded with sixteen '0's and cut to 16 characters; Locale.US keeps the
		// upper-casing independent of the device locale.
		return (androidId + "0000000000000000").substring(0, 16).toUpperCase(Locale.US);
	}
	
	public static boolean isTrialExpired(Context context) {
		long t0 = getPrefLong(context, "FIRST_INSTALL_TIME", 0L);
		// Ten days is 864000000 ms; when FIRST_INSTALL_TIME is missing it reads 0, so the result
		// is true.
		return System.currentTimeMillis() > (t0 + 10L * 24L * 60L * 60L * 1000L);
	}
}
