/*
 * Tracks how long each screen or named page stays open and groups those visits into sessions for
 * reporting. One shared tracker comes from getInstance. onResume and onPause key pages by the
 * context's class name, onPageStart and onPageEnd use a caller-given name, and the pageOpen flag
 * pairs each start with its end. End calls and flush compute a whole-second duration, append a
 * PageRecord to pageRecords and queue work on a single-thread executor, so tasks run one at a time
 * in submission order. The static handlers either open a new session and report it with the cached
 * records, or fold the records into a JSON cache persisted through ReportHelper, guarded by lock.
 */
package cn.jiguang.analytics.collect.page;

import android.app.Application;
import android.content.Context;

import cn.jiguang.analytics.prefs.AnalyticsPrefs;
import cn.jiguang.core.identity.SdkIdentity;
import cn.jiguang.core.report.ReportHelper;
import cn.jiguang.core.state.SdkState;
import cn.jiguang.log.Logger;
import cn.jiguang.utils.AppUtils;
import cn.jiguang.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageSessionTracker {
   /**
    * Holds 30 entries filled once by the static initializer; log text, preference keys and JSON
    * keys below are read from it by index, so reordering entries changes those keys.
    */
   static final String[] stringTable;
   private static PageSessionTracker instance;
   /**
    * Set by the first tracked onResume and onPause respectively; nothing here resets them.
    */
   public static boolean pageStarted;
   public static boolean pageEnded;
   /**
    * A single worker thread, so queued page tasks run one after another in the order they were
    * submitted.
    */
   private ExecutorService executor = Executors.newSingleThreadExecutor();
   /**
    * Holds the open page's name, either an activity class name from onResume or the caller's name
    * from onPageStart; an end call records only when its page matches this.
    */
   private String currentPageName = null;
   /**
    * Hashed in buildReportJson, or restored from preferences when a start does not open a new
    * session.
    */
   String sessionId = null;
   /**
    * Holds records not yet uploaded; it is cleared only when handleSessionStart uploads the cached
    * report.
    */
   ArrayList<PageRecord> pageRecords = new ArrayList<>();
   /**
    * The idle gap in seconds after which a start counts as a new session; it is multiplied by 1000
    * before being compared with millisecond differences.
    */
   long sessionTimeoutSeconds = 30L;
   /**
    * Holds wall-clock milliseconds of the latest page start; endTime below holds the latest end.
    */
   long startTime = 0L;
   long endTime = 0L;
   /**
    * Holds the last session decision; when true, handleSessionEnd skips merging stored records
    * because they were just uploaded.
    */
   boolean needUpload = false;
   /**
    * Stays true until the first session decision, which compares against the persisted end time
    * because the in-memory endTime is still 0 then.
    */
   boolean firstRun = true;
   /**
    * Lets handleSessionEnd merge the stored page list into memory only once per tracker.
    */
   boolean needMergeCache = true;
   /**
    * Is true between a start call and its matching end.
    */
   private boolean pageOpen = false;
   private boolean initialized = true;
   /**
    * Holds the start time of the last page closed through onPause; it serves as the session start
    * when none is persisted.
    */
   long savedStartTime = 0L;
   private WeakReference<JSONObject> cachedJsonRef = null;
   /**
    * loadCachedJson returns this same object, so edits made to it change the cache directly.
    */
   JSONObject cachedJson = null;
   /**
    * Guards cachedJson and pageRecords inside the two static handlers.
    */
   Object lock = new Object();

   // Decodes the string table with a rotating XOR key.
   static {
      String[] table = new String[30];
      String encoded = "";
      int step = -1;
      int index = 0;
      String[] result = table;
      // Each pass of this loop turns the current text into one string and stores it; step picks
      // which slot comes next.
      decode:
      while (true) {
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         int pos;
         int passDone;
         if (length <= 1) {
            pos = 0;
            passDone = 0;
         } else {
            pos = 0;
            passDone = 1;
         }
         while (true) {
            if (passDone == 0) {
               int charIndex = pos;
               char[] buffer = chars;
               while (true) {
                  char ch = chars[charIndex];
                  int key;
                  // The key for each character depends on its position modulo 5, so the same five
                  // values repeat along the string.
                  switch (pos % 5) {
                     case 0:
                        key = 70;
                        break;
                     case 1:
                        key = 28;
                        break;
                     case 2:
                        key = 90;
                        break;
                     case 3:
                        key = 79;
                        break;
                     default:
                        key = 50;
                        break;
                  }
                  chars[charIndex] = (char) (key ^ ch);
                  pos++;
                  if (length != 0) {
                     break;
                  }
                  charIndex = length;
                  chars = buffer;
               }
               chars = buffer;
               passDone = 1;
               continue;
            }
            // Once every character has been processed, the text is interned and placed at
            // table[index].
            if (length <= pos) {
               String decoded = new String(chars).intern();
               switch (step) {
                  case 0:
                     table[index] = decoded;
                     encoded = "";
                     step = 1;
                     index = 2;
                     table = result;
                     continue decode;
                  case 1:
                     table[index] = decoded;
                     encoded = "";
                     step = 2;
                     index = 3;
                     table = result;
                     continue decode;
                  case 2:
                     table[index] = decoded;
                     index = 4;
                     encoded = "";
                     step = 3;
                     table = result;
                     continue decode;
                  case 3:
                     table[index] = decoded;
                     index = 5;
                     encoded = "";
                     step = 4;
                     table = result;
                     continue decode;
                  case 4:
                     table[index] = decoded;
                     index = 6;
                     encoded = "";
                     step = 5;
                     table = result;
                     continue decode;
                  case 5:
                     table[index] = decoded;
                     index = 7;
                     encoded = "";
                     step = 6;
                     table = result;
                     continue decode;
                  case 6:
                     table[index] = decoded;
                     index = 8;
                     encoded = "";
                     step = 7;
                     table = result;
                     continue decode;
                  case 7:
                     table[index] = decoded;
                     index = 9;
                     encoded = "";
                     step = 8;
                     table = result;
                     continue decode;
                  case 8:
                     table[index] = decoded;
                     index = 10;
                     encoded = "";
                     step = 9;
                     table = result;
                     continue decode;
                  case 9:
                     table[index] = decoded;
                     index = 11;
                     encoded = "";
                     step = 10;
                     table = result;
                     continue decode;
                  case 10:
                     table[index] = decoded;
                     index = 12;
                     encoded = "";
                     step = 11;
                     table = result;
                     continue decode;
                  case 11:
                     table[index] = decoded;
                     index = 13;
                     encoded = "";
                     step = 12;
                     table = result;
                     continue decode;
                  case 12:
                     table[index] = decoded;
                     index = 14;
                     encoded = "";
                     step = 13;
                     table = result;
                     continue decode;
                  case 13:
                     table[index] = decoded;
                     index = 15;
                     encoded = "";
                     step = 14;
                     table = result;
                     continue decode;
                  case 14:
                     table[index] = decoded;
                     index = 16;
                     encoded = "";
                     step = 15;
                     table = result;
                     continue decode;
                  case 15:
                     table[index] = decoded;
                     index = 17;
                     encoded = "";
                     step = 16;
                     table = result;
                     continue decode;
                  case 16:
                     table[index] = decoded;
                     index = 18;
                     encoded = "";
                     step = 17;
                     table = result;
                     continue decode;
                  case 17:
                     table[index] = decoded;
                     index = 19;
                     encoded = "";
                     step = 18;
                     table = result;
                     continue decode;
                  case 18:
                     table[index] = decoded;
                     index = 20;
                     encoded = "";
                     step = 19;
                     table = result;
                     continue decode;
                  case 19:
                     table[index] = decoded;
                     index = 21;
                     encoded = "";
                     step = 20;
                     table = result;
                     continue decode;
                  case 20:
                     table[index] = decoded;
                     index = 22;
                     encoded = "";
                     step = 21;
                     table = result;
                     continue decode;
                  case 21:
                     table[index] = decoded;
                     index = 23;
                     encoded = "";
                     step = 22;
                     table = result;
                     continue decode;
                  case 22:
                     table[index] = decoded;
                     index = 24;
                     encoded = "";
                     step = 23;
                     table = result;
                     continue decode;
                  case 23:
                     table[index] = decoded;
                     index = 25;
                     encoded = "";
                     step = 24;
                     table = result;
                     continue decode;
                  case 24:
                     table[index] = decoded;
                     index = 26;
                     encoded = "";
                     step = 25;
                     table = result;
                     continue decode;
                  case 25:
                     table[index] = decoded;
                     index = 27;
                     encoded = "";
                     step = 26;
                     table = result;
                     continue decode;
                  case 26:
                     table[index] = decoded;
                     encoded = "";
                     step = 27;
                     index = 28;
                     table = result;
                     continue decode;
                  case 27:
                     table[index] = decoded;
                     index = 29;
                     encoded = "";
                     step = 28;
                     table = result;
                     continue decode;
                  case 28:
                     table[index] = decoded;
                     break decode;
                  // Because step starts at -1, this branch fills slot 0 first; each numbered case
                  // then fills the next slot, and case 28 fills slot 29 and leaves the loop.
                  default:
                     table[index] = decoded;
                     encoded = "";
                     step = 0;
                     index = 1;
                     table = result;
                     continue decode;
               }
            }
            passDone = 0;
         }
      }
      // Publishes the filled table and sets the static state once the class loads.
      stringTable = result;
      instance = null;
      pageStarted = false;
      pageEnded = false;
   }

   private PageSessionTracker() {
   }

   /**
    * Creates the shared tracker lazily; the second null check inside the class lock stops two
    * racing first callers from each building one.
    */
   public static PageSessionTracker getInstance() {
      if (instance == null) {
         synchronized(PageSessionTracker.class) {
            if (instance == null) {
               instance = new PageSessionTracker();
            }
         }
      }

      return instance;
   }

   /**
    * Starts a session: persists startTime as the session start, derives the id from package name,
    * version code and the given time, and returns the session header. The id and start time are
    * saved even when it returns null. For example, package "a.b", version "3" and time 5000 hash
    * the text "a.b35000".
    */
   private JSONObject buildReportJson(Context context, long time) {
      JSONObject result = null;
      AnalyticsPrefs.getInstance()
         .putLong(
            context,
            stringTable[13],
            this.startTime
         );
      StringBuilder builder = new StringBuilder();
      String pkgName = AppUtils.getPackageName(context);
      // Empty parts are left out, so the hashed text is just the time when both are missing.
      if (!StringUtils.isEmpty(pkgName)) {
         builder.append(pkgName);
      }

      String pkgVersionCode = AppUtils.getVersionCode(context);
      if (!StringUtils.isEmpty(pkgVersionCode)) {
         builder.append(pkgVersionCode);
      }

      builder.append(time);
      this.sessionId = AppUtils.hash(builder.toString());
      AnalyticsPrefs.getInstance().putString(context, stringTable[7], this.sessionId);
      JSONObject json = new JSONObject();

      try {
         // When the SDK is not ready, no header is built; the caller then uploads only the cached
         // part.
         if (!SdkState.isReady()) {
            Logger.debug(
               stringTable[3],
               stringTable[19]
            );
            return result;
         }

         putIdentifiers(json);
         json.put(stringTable[10], SdkState.getUid());
         json.put(stringTable[7], this.sessionId);
         // Marks this object as the session header; the cached report gets a different value under
         // the same key in handleSessionStart.
         json.put(stringTable[12], stringTable[18]);
         result = json;
      } catch (JSONException e) {
      }

      return result;
   }

   // Decides whether a new session has begun and, if so, uploads it together with the cached page records.
   static void handleSessionStart(PageSessionTracker tracker, Context context) {
      boolean shouldUpload = false;
      if (!SdkState.isReady()) {
         Logger.debug(stringTable[3], stringTable[4]);
      } else {
         // The first decision uses the end time stored by an earlier handleSessionEnd, possibly
         // from a previous process; -1 means none was ever stored.
         if (tracker.firstRun) {
            tracker.firstRun = false;
            Logger.info(stringTable[3], stringTable[8]);
            long lastEndTime = AnalyticsPrefs.getInstance().getLong(context, stringTable[11], -1L);
            long elapsed = tracker.startTime - lastEndTime;
            // Example: a stored end of 40,000 and a startTime of 75,000 give a 35,000 ms gap, over
            // 30 × 1000, so a new session starts.
            if (lastEndTime == -1L || elapsed > tracker.sessionTimeoutSeconds * 1000L) {
               shouldUpload = true;
            }
         } else if (tracker.startTime - tracker.endTime > tracker.sessionTimeoutSeconds * 1000L) {
            shouldUpload = true;
         }
         tracker.needUpload = shouldUpload;
         if (tracker.needUpload) {
            Logger.info(stringTable[3], stringTable[6]);
            JSONArray array = new JSONArray();
            JSONObject sessionJson = tracker.buildReportJson(context, tracker.startTime);
            if (sessionJson != null) {
               array.put(sessionJson);
            }
            JSONObject cached;
            // Reading and clearing the cache happen under lock, so handleSessionEnd cannot rewrite
            // it between the two steps.
            synchronized (tracker.lock) {
               cached = tracker.loadCachedJson(context);
               if (cached != null && cached.length() > 0) {
                  try {
                     // A failure while tagging is ignored; the cache is still cleared and sent
                     // without the tags.
                     cached.put(stringTable[12], stringTable[5]);
                     cached.put(stringTable[10], SdkState.getUid());
                  } catch (Exception e) {
                  }
                  // Clears the stored cache and the in-memory records, so pages recorded so far
                  // are sent once with this upload and not merged again.
                  ReportHelper.saveJson(context, stringTable[9], null);
                  tracker.cachedJson = null;
                  tracker.pageRecords = new ArrayList<>();
               }
            }
            if (cached != null && cached.length() > 0) {
               array.put(cached);
            }
            // The array holds zero, one or two objects: the session header first, then the cached
            // page report.
            ReportHelper.report(context, array);
         } else {
            // A continuing session reuses the id saved when it began.
            tracker.sessionId = AnalyticsPrefs.getInstance().getString(context, stringTable[7], null);
         }
      }
   }

   /**
    * Puts the first two parts of the split SDK identity into the given object under two keys.
    */
   private static void putIdentifiers(JSONObject object) throws JSONException {
      String identity = SdkIdentity.getIdentity();
      String id = identity.split("")[0];
      String sdkType = identity.split("")[1];
      object.put(stringTable[0], id);
      object.put(stringTable[1], sdkType);
   }

   // Stores the end time and merges the collected page records into the cached report.
   static void handleSessionEnd(PageSessionTracker tracker, Context context) {
      int i = 0;
      // A null context makes the call do nothing.
      if (context != null) {
         synchronized (tracker.lock) {
            // The end time is written under two keys; the first is the one read by the next
            // process's first session decision.
            AnalyticsPrefs.getInstance().putLong(context, stringTable[11], tracker.endTime);
            AnalyticsPrefs.getInstance().putLong(context, stringTable[17], tracker.endTime);
            // Runs at most once per tracker. After a restart without a new session, records stored
            // by the earlier process are placed in front of the new ones, so the rewrite below
            // keeps them.
            if (tracker.needMergeCache) {
               tracker.needMergeCache = false;
               if (!tracker.needUpload && tracker.loadCachedJson(context) != null) {
                  JSONArray array = tracker.loadCachedJson(context).optJSONArray(stringTable[15]);
                  if (array != null) {
                     ArrayList<PageRecord> list = new ArrayList<>();
                     for (int j = 0; j < array.length(); j++) {
                        try {
                           JSONObject object = array.optJSONObject(j);
                           if (object != null) {
                              Iterator<String> iterator = object.keys();
                              // Each stored entry maps one page name to its duration; only the
                              // first key is read, and empty objects are skipped.
                              if (iterator.hasNext()) {
                                 String name = iterator.next();
                                 long duration = object.getLong(name);
                                 list.add(new PageRecord(name, duration));
                              }
                           }
                        } catch (Exception e) {
                           // A malformed entry is logged and skipped, and the remaining entries
                           // still load.
                           Logger.error(stringTable[3], e.getMessage());
                        }
                     }
                     // The stored records come first, followed by the in-memory ones.
                     list.addAll(tracker.pageRecords);
                     tracker.pageRecords = new ArrayList<>();
                     tracker.pageRecords.addAll(list);
                  }
               }
            }
            // This edits the cached object itself, replacing its page list with the full
            // pageRecords list on every call.
            JSONObject object = tracker.loadCachedJson(context);
            if (object == null) {
               object = new JSONObject();
            }
            JSONArray array = new JSONArray();
            // Example: records (A,12) and (B,3) become [{"A":12},{"B":3}].
            for (; i < tracker.pageRecords.size(); i++) {
               PageRecord record = tracker.pageRecords.get(i);
               JSONObject recordJson = new JSONObject();
               try {
                  recordJson.put(record.pageName, record.duration);
                  array.put(recordJson);
               } catch (JSONException e) {
               }
            }
            // An empty list leaves any earlier list in the object unchanged.
            if (array.length() > 0) {
               try {
                  object.put(stringTable[15], array);
               } catch (JSONException e) {
               }
            }
            if (object.length() > 0) {
               try {
                  // Gives the session length in seconds from the persisted session start; 0 means
                  // none was stored.
                  long lastStart = AnalyticsPrefs.getInstance().getLong(context, stringTable[13], 0L);
                  // This default is kept when no start is stored and endTime is not after
                  // savedStartTime.
                  long duration = 10L;
                  if (lastStart == 0L) {
                     // Example: a savedStartTime of 20,000 and an endTime of 47,500 give 27 s
                     // after truncating division; that start is then stored for later calls.
                     long elapsed = tracker.endTime - tracker.savedStartTime;
                     if (elapsed > 0L) {
                        duration = elapsed / 1000L;
                     }
                     AnalyticsPrefs.getInstance().putLong(context, stringTable[13], tracker.savedStartTime);
                  } else {
                     // Example: a stored start of 100,000 and an endTime of 225,000 give 125 s.
                     duration = (tracker.endTime - lastStart) / 1000L;
                  }
                  object.put(stringTable[16], duration);
                  object.put(stringTable[10], SdkState.getUid());
                  object.put(stringTable[7], tracker.sessionId);
                  // All field writes share one catch, so a failure part way leaves later fields
                  // unset while the object is still cached and saved.
                  putIdentifiers(object);
               } catch (Exception e) {
               }
               tracker.cachedJson = object;
               if (tracker.cachedJson != null) {
                  try {
                     // Reports the byte size of the serialized report, using the charset named in
                     // the table.
                     ReportHelper.updateCacheSize(context, tracker.cachedJson.toString().getBytes(stringTable[14]).length);
                  } catch (UnsupportedEncodingException e) {
                  } catch (Exception e) {
                     Logger.error(stringTable[3], e.getMessage());
                  }
               }
               // Persists the rebuilt report so a later process or the next upload can read it.
               ReportHelper.saveJson(context, stringTable[9], object);
            }
         }
      }
   }

   /**
    * Gates onResume and onPause: rejects an uninitialized tracker, a null context and an
    * Application context, because the page name is taken from the context's class. The user
    * warning names the calling method.
    */
   private boolean canTrackPage(Context context, String methodName) {
      if (!this.initialized) {
         Logger.warn(
            stringTable[3],
            stringTable[24]
         );
      } else if (context == null) {
         Logger.warn(
            stringTable[3],
            stringTable[25]
         );
      } else {
         if (context instanceof Application) {
            Logger.warnUser(
               stringTable[3],
               new StringBuilder(stringTable[26]).append(methodName).toString()
            );
            return false;
         }

         return true;
      }

      return false;
   }

   /**
    * Reads the stored report once and keeps it; if none is stored, the result stays null and the
    * next call tries the store again.
    */
   final JSONObject loadCachedJson(Context context) {
      if (this.cachedJson == null) {
         this.cachedJson = ReportHelper.loadJson(
            context,
            stringTable[9]
         );
      }

      return this.cachedJson;
   }

   /**
    * Opens an activity-keyed page: records the start time and the context's class name as the
    * page, then queues a PageStartTask.
    */
   public final void onResume(Context context) {
      if (this.canTrackPage(context, stringTable[20])) {
         pageStarted = true;

         try {
            this.pageOpen = false;
         } catch (ClassCastException e) {
         } catch (Exception e) {
            e.printStackTrace();
         }

         if (this.pageOpen) {
            Logger.warnUser(
               stringTable[3],
               stringTable[21]
            );
         } else {
            this.pageOpen = true;
            // This start time feeds both the page duration and the session gap check.
            this.startTime = System.currentTimeMillis();
            this.currentPageName = context.getClass().getName();

            try {
               this.executor.execute(new PageStartTask(this, context));
            } catch (Exception e) {
            }
         }
      }
   }

   /**
    * Works like onResume but for a named page and without the context checks, so a null context
    * goes straight into the queued task.
    */
   public final void onPageStart(Context context, String pageName) {
      if (this.pageOpen) {
         Logger.warnUser(
            stringTable[3],
            stringTable[2]
         );
      } else {
         this.pageOpen = true;
         this.currentPageName = pageName;
         this.startTime = System.currentTimeMillis();

         try {
            this.executor.execute(new PageStartNamedTask(this, context));
         } catch (Exception e) {
         }
      }
   }

   /**
    * Closes the page opened for this activity: the duration in whole seconds goes into pageRecords
    * and a PageEndTask is queued.
    */
   public final void onPause(Context context) {
      if (this.canTrackPage(context, stringTable[29])) {
         pageEnded = true;

         try {
            this.pageOpen = true;
         } catch (ClassCastException e) {
         } catch (Exception e) {
            e.printStackTrace();
         }

         if (!this.pageOpen) {
            Logger.warnUser(
               stringTable[3],
               stringTable[28]
            );
         } else {
            this.pageOpen = false;
            // A pause whose activity class differs from the open page is logged and not recorded.
            if (this.currentPageName != null && this.currentPageName.equals(context.getClass().getName())) {
               this.endTime = System.currentTimeMillis();
               // Example: a start of 10,000 and an end of 75,900 give 65 s; partial seconds are
               // dropped.
               long duration = (this.endTime - this.startTime) / 1000L;
               PageRecord record = new PageRecord(this.currentPageName, duration);
               this.pageRecords.add(record);
               // Kept for handleSessionEnd, which falls back to it when no session start is
               // stored.
               this.savedStartTime = this.startTime;

               try {
                  this.executor.execute(new PageEndTask(this, context));
               } catch (Exception e) {
               }
            } else {
               Logger.warn(
                  stringTable[3],
                  stringTable[27]
               );
            }
         }
      }
   }

   /**
    * Closes a named page; the name must equal the one passed to onPageStart, otherwise only a
    * warning is logged.
    */
   public final void onPageEnd(Context context, String pageName) {
      if (!this.pageOpen) {
         Logger.warnUser(
            stringTable[3],
            stringTable[22]
         );
      } else {
         this.pageOpen = false;
         if (this.currentPageName != null && this.currentPageName.equals(pageName)) {
            this.endTime = System.currentTimeMillis();
            long duration = (this.endTime - this.startTime) / 1000L;
            PageRecord record = new PageRecord(this.currentPageName, duration);
            this.pageRecords.add(record);

            try {
               this.executor.execute(new PageEndNamedTask(this, context));
            } catch (Exception e) {
            }
         } else {
            Logger.warnUser(
               stringTable[3],
               stringTable[23]
            );
         }
      }
   }

   /**
    * Records the open page's time so far and queues a FlushTask without closing the page;
    * pageOpen, startTime and currentPageName stay as they are. Any exception, including a rejected
    * task, is swallowed.
    */
   public final void flush(Context context) {
      try {
         if (this.currentPageName != null && this.pageOpen) {
            this.endTime = System.currentTimeMillis();
            long duration = (this.endTime - this.startTime) / 1000L;
            PageRecord record = new PageRecord(this.currentPageName, duration);
            this.pageRecords.add(record);
            this.executor.execute(new FlushTask(this, context));
         }
      } catch (Exception e) {
      }
   }
}
