/*
 * Keeps a cache of report items as one JSON object, held in memory in cachedData and in an
 * app-private file, and uploads that cache in chunks. reportForSdk and the calls that wrap it
 * queue a ReportTask on a single-thread executor. reportCached adds new items to the cache. When
 * the network is up, it splits the items with splitArray, stamps each chunk with account and app
 * fields through fillCommonInfo, and sends it with ReportSender. Based on the returned status it
 * drops the sent chunk, saves every unsent chunk, or wipes the cache. reportWithCallback instead
 * sends at once on the caller's thread and skips the cache; the class also builds report URLs and
 * digest signatures.
 */
package cn.jiguang.core.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.jiguang.api.SdkType;
import cn.jiguang.core.SdkConfig;
import cn.jiguang.core.account.AccountStore;
import cn.jiguang.logging.Logger;
import cn.jiguang.util.CommonUtils;
import cn.jiguang.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportCache {

    static final String TAG = ReportCache.class.getSimpleName();

    /**
     * Fallback report URL, filled lazily by getCurrentUrl through initUrl and overwritten by each
     * successful initUrl call.
     */
    private static String sUrl = "";//上报的URL

    private static String cacheDir;


    private static final String cacheDirPath;

    private static String suffix;

    /**
     * A single worker thread, so queued ReportTask jobs run one at a time in the order they were
     * submitted.
     */
    private static ExecutorService executor;

    /**
     * In-memory copy of the cache file; null means not loaded yet or cleared, and reportCached
     * reloads it from the file when it is null.
     */
    public static JSONObject cachedData;


    /**
     * Guards only the file write in writeToFile; changes to cachedData happen outside it.
     */
    private static Object lock;

    /**
     * Constant table read by index across the class: index 4 names the cache file and index 5 is
     * the key under which the item array is stored.
     */
    static final String[] strs;

    static {
        // Every entry goes through decode at class load, and all later code depends on the
        // position of each entry.
        strs = new String[]{
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode("")
        };
        cacheDir = decode("");
        suffix = decode("");
        cacheDirPath = strs[3] + cacheDir;
        executor = Executors.newSingleThreadExecutor();
        cachedData = null;
        lock = new Object();
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String value) {
        // Each char is XORed with one of five keys picked by its position mod 5, so running the
        // routine twice gives back the input. For example, index 7 uses key 72 because 7 % 5 is 2.
        // The result is interned so equal constants share one instance.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    /**
     * Returns null when no uid is stored or the digest comes back empty. Otherwise the result is
     * the uid followed by the digest of the uid text joined to the digest of the secret; the +
     * here joins strings, not numbers.
     */
    public static String getSign() {
        String sign = null;
        long uid = AccountStore.getUid();
        if (uid == 0L) {
            Logger.debug(TAG, strs[41]);
        } else {
            String hash = CommonUtils.digest(uid + CommonUtils.digest(AccountStore.getSecret()));
            if (!StringUtils.isEmpty(hash)) {
                sign = uid + "" + hash;
            }
        }
        return sign;
    }

    /**
     * The host lookup may block on DNS. If it throws, the stored fallback URL is used; otherwise
     * the URL is built from scheme, host and suffix.
     */
    public static String getUrl(int type) {
        try {
            InetAddress.getByName(strs[3]);
        } catch (Exception e) {
            Logger.debugWithThrowable(TAG, strs[55], e);
            return getCurrentUrl();
        }
        return strs[2] + strs[3] + suffix;
    }

    /**
     * Adds the strs[56] prefix and the suffix only when they are missing, so passing in an already
     * normalized URL leaves it unchanged. An empty input returns an empty result and does not
     * touch sUrl.
     */
    public static String initUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            Logger.warn(TAG, strs[57]);
            return "";
        } else {
            String prefixed = url;
            if (!url.startsWith(strs[56])) {
                prefixed = strs[56] + url;
            }

            String fullUrl = prefixed;
            if (!prefixed.endsWith(suffix)) {
                fullUrl = prefixed + suffix;
            }

            sUrl = fullUrl;
            Logger.verbose(TAG, strs[58] + sUrl);
            return sUrl;
        }
    }

    /**
     * Signs the content after gzip and CommonUtils.encode, the same way getSign signs the uid but
     * with the encoded body added to the digest input. Returns null for empty content or a zero
     * uid.
     */
    public static String getContentSign(String content, int type) {
        String sign = null;

        if (StringUtils.isEmpty(content)) {
            Logger.debug(TAG, strs[1]);
        } else {
            String encoded = gzipEncode(content);
            long uid = AccountStore.getUid();
            if (uid == 0L) {
                Logger.debug(TAG, strs[0]);
            } else {
                String hash = CommonUtils.digest(uid + CommonUtils.digest(AccountStore.getSecret()) + encoded);
                if (!StringUtils.isEmpty(hash)) {
                    sign = uid + "" + hash;
                }
            }
        }

        return sign;
    }

    /**
     * Splits the items into chunks of at most 20480 bytes, walking from the newest item to the
     * oldest, so chunks and the items in them come out newest first. An item larger than the limit
     * arriving with chunkSize 0 first closes an empty chunk, which reportCached skips.
     */
    private static ArrayList<JSONArray> splitArray(JSONArray array, int maxSize) {
        ArrayList<JSONArray> chunks = new ArrayList<>();
        JSONArray chunk = new JSONArray();
        if (array != null && array.length() > 0) {
            int total = 0;
            int chunkSize = 0;
            // walk from the newest entry to the oldest
            for (int index = array.length() - 1; index >= 0; index--) {
                JSONObject item = array.optJSONObject(index);
                if (item == null) {
                    continue;
                }
                try {
                    int size = item.toString().getBytes(strs[16]).length;
                    total += size;
                    // Once the running total passes 204800 bytes and at least two older items
                    // remain, only the chunks already closed are returned. The open chunk and
                    // every older item are left out.
                    if (total > 204800 && index > 1) {
                        if (index > 1) {
                            return chunks;
                        }
                        if (index == 1) {
                            chunk.put(item);
                            chunks.add(chunk);
                            return chunks;
                        }
                    }
                    // With 8000-byte items, two fill a chunk to 16000; the third would reach
                    // 24000, so the chunk is closed and a new one starts with that item.
                    if (chunkSize + size > 20480) {
                        chunks.add(chunk);
                        chunk = new JSONArray();
                        chunk.put(item);
                        chunkSize = size;
                    } else {
                        chunk.put(item);
                        chunkSize += size;
                    }
                } catch (UnsupportedEncodingException e) {
                    Logger.error(TAG, e.getMessage());
                }
            }

            if (chunk.length() > 0) {
                chunks.add(chunk);
            }
        }

        return chunks;
    }

    /**
     * Returns null on every failure path: empty name, null context, missing file, read error or
     * bad JSON. getFileName supplies only the label used in log lines; the file actually opened is
     * name itself.
     */
    public static JSONObject readFromFile(Context context, String name) {
        if (name != null && name.length() > 0) {
            String fileName = getFileName(name);
            if (context == null) {
                Logger.debug(TAG, strs[50] + fileName);
                return null;
            }

            FileInputStream stream = null;
            byte[] bytes;
            try {
                stream = context.openFileInput(name);
                // The buffer is one byte larger than available() and filled by a single read call.
                bytes = new byte[stream.available() + 1];
                stream.read(bytes);
            } catch (FileNotFoundException e) {
                Logger.debug(TAG, strs[27] + fileName + strs[45] + e.getMessage());
                return null;
            } catch (IOException e) {
                Logger.debug(TAG, strs[52] + fileName + strs[49] + e.getMessage());
                return null;
            } finally {
                closeQuietly(stream);
            }

            try {
                String content = new String(bytes, strs[16]);
                if (StringUtils.isEmpty(content)) {
                    Logger.debug(TAG, fileName + strs[48]);
                    return null;
                }
                return new JSONObject(content);
            } catch (UnsupportedEncodingException e) {
                Logger.debug(TAG, strs[24] + fileName + strs[49] + e.getMessage());
                return null;
            } catch (JSONException e) {
                Logger.debug(TAG, strs[46] + fileName + strs[51] + e.getMessage());
                return null;
            }
        } else {
            Logger.debug(TAG, strs[47]);
            return null;
        }
    }

    /**
     * Drops the in-memory cache and empties both the strs[59] file and the cache file. Writing
     * null stores empty content rather than deleting the file.
     */
    public static void clear(Context context) {
        Logger.debug(TAG, strs[60]);
        writeToFile(context, strs[59], (JSONObject) null);
        deleteCache(context);
        writeToFile(context, strs[4], (JSONObject) null);
    }

    /**
     * Makes room for size incoming bytes under a 204800-byte cap, and does nothing when cachedData
     * has not been loaded. A size at or over the cap wipes the whole cache. If the charset lookup
     * fails, cachedSize stays 0 and usually nothing is trimmed.
     */
    public static void trimCache(Context context, int size) {
        if (cachedData != null) {
            JSONObject data = cachedData;
            if (size >= 204800) {
                deleteCache(context);
            } else {
                int cachedSize = 0;
                try {
                    cachedSize = data.toString().getBytes(strs[15]).length;
                } catch (UnsupportedEncodingException e) {
                }

                // Items are dropped from the front of the array until the dropped bytes reach the
                // excess. For example, a 200000-byte cache plus 10000 new bytes gives an excess of
                // 5200. With 3000-byte items, the first two are dropped (running total 3000, then
                // 6000), and the rest are kept.
                int excess = cachedSize + size - 204800;
                if (excess > 0) {
                    JSONArray items = data.optJSONArray(strs[5]);
                    if (items != null && items.length() > 0) {
                        try {
                            JSONArray kept = new JSONArray();
                            int dropped = 0;
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = items.getJSONObject(i);
                                if (item != null) {
                                    if (dropped >= excess) {
                                        kept.put(item);
                                    }
                                    dropped += item.toString().getBytes(strs[15]).length;
                                }
                            }

                            if (kept.length() > 0) {
                                data.put(strs[5], kept);
                            } else {
                                // If nothing survives, both the memory copy and the file end up
                                // empty.
                                data = null;
                            }

                            cachedData = data;
                            writeToFile(context, strs[4], data);
                        } catch (JSONException | UnsupportedEncodingException e) {
                        }
                    }
                }
            }
        }
    }

    public static void report(Context context, JSONArray array) {
        reportForSdk(context, array, "");
    }

    /**
     * Sends on the calling thread without touching the cache or executor, so failed items are not
     * kept for retry. The callback gets 0 only for status 200 and -1 for everything else,
     * including bad input.
     */
    public static void reportWithCallback(Context context, JSONArray array, ReportCallback callback) {
        Logger.verbose(TAG, strs[42]);
        JSONObject object = new JSONObject();
        if (context != null && array != null && array.length() > 0) {
            try {
                int size = array.toString().getBytes(strs[15]).length;
                Logger.debug(TAG, strs[14] + size);
            } catch (UnsupportedEncodingException e) {
            }

            try {
                object.put(strs[5], array);
            } catch (JSONException e) {
                Logger.debug(TAG, strs[10] + e);
                if (callback != null) {
                    callback.onResult(-1);
                }

                return;
            }

            boolean filled = false;

            try {
                filled = fillCommonInfo(object, context);
            } catch (Exception e) {
                Logger.debug(TAG, strs[8] + e);
                if (callback != null) {
                    callback.onResult(-1);
                }

                return;
            }

            if (!filled) {
                if (callback != null) {
                    callback.onResult(-1);
                }

                return;
            }

            try {
                // toString(1) pretty-prints with a one-space indent; if that throws, the compact
                // form is logged instead.
                Logger.trace(TAG, strs[11] + object.toString(1));
            } catch (JSONException e) {
                Logger.trace(TAG, strs[11] + object.toString());
            }

            int status = ReportSender.send(context, object, true);
            if (callback != null) {
                callback.onResult(status == 200 ? 0 : -1);
            }
        } else {
            Logger.warn(TAG, strs[44] + context + strs[43] + array);
            if (callback != null) {
                callback.onResult(-1);
            }
        }

    }

    /**
     * A null context or an empty array is only logged; otherwise the work is queued, so this
     * returns before anything is sent.
     */
    public static void reportForSdk(Context context, JSONArray array, String sdkType) {
        if (context == null) {
            Logger.debug(TAG, strs[18]);
        } else if (array != null && array.length() > 0) {
            executor.execute(new ReportTask(context, array, sdkType));
        } else {
            Logger.debug(TAG, strs[17]);
        }

    }

    public static void reportObject(Context context, JSONObject object) {
        // Wraps the single object in a one-element array.
        reportForSdk(context, (new JSONArray()).put(object), "");
    }

    public static void reportObjectForSdk(Context context, JSONObject object, String sdkType) {
        JSONArray array = new JSONArray();
        array.put(object);
        reportForSdk(context, array, sdkType);
    }

    /**
     * Flattens the chunks back into one item array and stores it under data, both in memory and on
     * disk, so unsent items can be retried later. Items keep chunk order, which is newest first as
     * splitArray produced it. With no chunks, the cache is wiped and data is then still written
     * with an empty item array.
     */
    private static void saveLists(Context context, JSONObject data, ArrayList<JSONArray> chunks) {
        JSONArray merged = new JSONArray();
        if (chunks.size() <= 0) {
            deleteCache(context);
        } else {
            for (int i = 0; i < chunks.size(); ++i) {
                JSONArray chunk = chunks.get(i);

                for (int j = 0; j < chunk.length(); ++j) {
                    if (chunk.optJSONObject(j) != null) {
                        merged.put(chunk.optJSONObject(j));
                    }
                }
            }
        }

        try {
            data.put(strs[5], merged);
        } catch (JSONException e) {
        }

        cachedData = data;
        writeToFile(context, strs[4], data);
    }

    /**
     * chunks is the caller's list of unsent chunks, and removing from it here changes what later
     * saveLists calls store. A single entry means the sent chunk was the last one, so the whole
     * cache is wiped. A null sent with several chunks changes nothing.
     */
    static void removeAndSave(Context context, JSONObject data, JSONArray sent, ArrayList<JSONArray> chunks) {
        if (chunks.size() == 1) {
            deleteCache(context);
        } else if (sent != null && chunks.size() > 1) {
            chunks.remove(sent);
            JSONArray merged = new JSONArray();

            for (int i = 0; i < chunks.size(); ++i) {
                JSONArray chunk = chunks.get(i);

                for (int j = 0; j < chunk.length(); ++j) {
                    if (chunk.optJSONObject(j) != null) {
                        merged.put(chunk.optJSONObject(j));
                    }
                }
            }

            try {
                data.put(strs[5], merged);
            } catch (JSONException e) {
            }

            cachedData = data;
            writeToFile(context, strs[4], data);
        }

    }

    /**
     * Accepts null and swallows close errors so it can run in finally blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }

    }

    /**
     * Returns false on an empty name, a null context or any write error. A null data writes empty
     * content, and mode 0 (MODE_PRIVATE) truncates the existing file. The log label comes from
     * getFileName, but the file written is name.
     */
    public static boolean writeToFile(Context context, String name, JSONObject data) {
        if (StringUtils.isEmpty(name)) {
            Logger.debug(TAG, strs[19]);
            return false;
        } else {
            String fileName = getFileName(name);
            if (context == null) {
                Logger.debug(TAG, strs[29] + fileName);
                return false;
            } else {
                // The open, write and close all run under the lock so writes from different
                // threads do not interleave.
                synchronized (lock) {
                    String content = "";
                    if (data != null) {
                        content = data.toString();
                        if (name.equals(strs[4])) {
                            try {
                                Logger.verbose(TAG, strs[26] + data.toString(1));
                            } catch (Exception e) {
                                Logger.debugWithThrowable(TAG, strs[22], e);
                            }
                        }
                    }

                    FileOutputStream stream = null;
                    try {
                        stream = context.openFileOutput(name, 0);
                        stream.write(content.getBytes(strs[16]));
                    } catch (FileNotFoundException e) {
                        Logger.debug(TAG, strs[27] + fileName + strs[28] + e.getMessage());
                        return false;
                    } catch (UnsupportedEncodingException e) {
                        Logger.debug(TAG, strs[24] + fileName + strs[25] + e.getMessage());
                        return false;
                    } catch (IOException e) {
                        Logger.debug(TAG, strs[21] + fileName + strs[25] + e.getMessage());
                        return false;
                    } catch (NullPointerException e) {
                        Logger.debug(TAG, strs[20] + fileName + strs[23] + e.getMessage());
                        return false;
                    } finally {
                        closeQuietly(stream);
                    }

                    return true;
                }
            }
        }
    }

    /**
     * Adds the shared fields to object in place and returns whether the required uid and app key
     * were both present. On failure, object keeps whatever fields were already added. The account
     * and global extras are optional: if missing, they are only logged. In reportCached the fields
     * stay in data and are saved with the cache.
     */
    private static boolean fillCommonInfo(JSONObject object, Context context) throws JSONException {
        boolean filled = false;
        object.put(strs[40], "");
        long uid = AccountStore.getUid();
        if (uid == 0L) {
            Logger.error(TAG, strs[36]);
        } else {
            object.put(strs[32], uid);
            String appKey = CommonUtils.getAppKey(context);
            if (StringUtils.isEmpty(appKey)) {
                Logger.error(TAG, strs[31]);
            } else {
                object.put(strs[34], appKey);
                ReportExtras.getInstance().fill(object);
                object.put(strs[33], strs[35]);
                String accountExtra = AccountStore.getAccountExtra();
                if (!StringUtils.isEmpty(accountExtra)) {
                    object.put(strs[38], accountExtra);
                } else {
                    Logger.notice(TAG, strs[39]);
                }
                if (!StringUtils.isEmpty(SdkConfig.globalExtra)) {
                    object.put(strs[30], SdkConfig.globalExtra);
                } else {
                    Logger.notice(TAG, strs[37]);
                }
                filled = true;
            }
        }
        return filled;
    }

    /**
     * If the stored report URL is empty, initUrl leaves sUrl empty and the lookup is tried again
     * on the next call.
     */
    private static String getCurrentUrl() {
        if (StringUtils.isEmpty(sUrl)) {
            initUrl(AccountStore.getReportUrl());
        }

        return sUrl;
    }

    /**
     * Clears memory first, then empties the file by writing null. Only if that write fails does it
     * delete the file named by getFileName.
     */
    private static void deleteCache(Context context) {
        cachedData = null;
        if (!writeToFile(context, strs[4], (JSONObject) null)) {
            try {
                if (context.deleteFile(getFileName(strs[4]))) {
                    Logger.error(TAG, strs[64] + getFileName(strs[4]));
                }
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, strs[63] + e.getMessage());
            } catch (Exception e) {
                Logger.error(TAG, strs[63] + e.getMessage());
            }
        }

    }

    // appends new items to the cache and uploads it in chunks
    static void reportCached(Context context, JSONArray array, String sdkType) {
        // Loads the file only on first use or after a clear; later calls work on the in-memory
        // object.
        String cacheName = strs[4];
        if (cachedData == null) {
            cachedData = readFromFile(context, cacheName);
        }
        JSONObject data = cachedData;
        if (data == null) {
            data = new JSONObject();
        }
        JSONArray items = data.optJSONArray(strs[5]);
        if (items == null) {
            items = new JSONArray();
        }
        try {
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    items.put(array.get(i));
                }
            }
            // Offline, the new items are saved and nothing is sent. When cachedData was null and
            // the file was empty, data is a new object that is not assigned to cachedData, so the
            // next call reads the file again.
            if (!CommonUtils.isNetworkAvailable(context)) {
                data.put(strs[5], items);
                writeToFile(context, strs[4], data);
                return;
            }
        } catch (JSONException e) {
        }
        if (items.length() > 0) {
            ArrayList<JSONArray> chunks = splitArray(items, 20480);
            // remaining tracks the chunks not yet confirmed, and is what saveLists and
            // removeAndSave store.
            ArrayList<JSONArray> remaining = new ArrayList<>();
            remaining.addAll(chunks);
            try {
                Logger.debug(TAG, strs[14] + items.toString().getBytes(strs[15]).length);
            } catch (UnsupportedEncodingException e) {
            }
            Logger.debug(TAG, strs[6] + chunks.size() + strs[12]);
            boolean stop = false;
            for (int i = 0; i < chunks.size(); i++) {
                JSONArray chunk = chunks.get(i);
                if (stop) {
                    return;
                }
                if (chunk.length() <= 0) {
                    remaining.remove(chunk);
                } else {
                    try {
                        // The same data object is reused for every chunk, with its item array
                        // replaced by the current chunk each time.
                        data.put(strs[5], chunk);
                    } catch (JSONException e) {
                        Logger.debug(TAG, strs[10] + e);
                        removeAndSave(context, data, chunk, remaining);
                        continue;
                    }
                    try {
                        if (!fillCommonInfo(data, context)) {
                            saveLists(context, data, remaining);
                            return;
                        }
                    } catch (Exception e) {
                        Logger.debug(TAG, strs[8] + e);
                        saveLists(context, data, remaining);
                        return;
                    }
                    if (data != null) {
                        try {
                            Logger.trace(TAG, strs[11] + data.toString(1));
                        } catch (JSONException e) {
                            Logger.trace(TAG, strs[11] + data.toString());
                        }
                    }
                    int status = ReportSender.send(context, data, true);
                    if (!TextUtils.isEmpty(sdkType) && sdkType.equals(SdkType.JANALYTICS.name())) {
                        Logger.info(TAG, sdkType + strs[13] + (status == 200 ? strs[9] : strs[7]));
                    }
                    // Statuses 200 and -2 to -5 drop the chunk from remaining. Statuses -1, 404,
                    // 429 and 500 save all remaining chunks, and the loop still goes on to the
                    // next chunk. For example, with three chunks, a 200 on the first leaves two in
                    // the file, and a 500 on the second keeps those same two. Status 401 wipes the
                    // cache, and the next iteration returns. Any other status changes nothing.
                    switch (status) {
                        case -5:
                        case -4:
                        case -3:
                        case -2:
                            removeAndSave(context, data, chunk, remaining);
                            break;
                        case -1:
                        case 404:
                        case 429:
                        case 500:
                            saveLists(context, data, remaining);
                            break;
                        case 200:
                            removeAndSave(context, data, chunk, remaining);
                            break;
                        case 401:
                            deleteCache(context);
                            stop = true;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Replaces both the memory copy and the file with data, with no size trimming.
     */
    static void saveData(Context context, JSONObject data) {
        cachedData = data;
        writeToFile(context, strs[4], data);
    }

    /**
     * Refreshes sUrl first, then returns false if either URL is empty and otherwise compares them
     * exactly.
     */
    public static boolean isSameUrl(String url) {
        sUrl = getCurrentUrl();
        return StringUtils.isEmpty(url) || StringUtils.isEmpty(sUrl) ? false : url.equals(sUrl);
    }

    /**
     * Same host check as getUrl but with a caller-chosen path; the fallback URL ignores path.
     */
    public static String buildUrl(String path) {
        try {
            InetAddress.getByName(strs[3]);
        } catch (Exception e) {
            return getCurrentUrl();
        }

        return strs[2] + strs[3] + path;
    }

    public static String encodeBase64(String value) {
        String encoded;
        try {
            // Flag 10 is URL_SAFE plus NO_WRAP, giving a single line with no '+' or '/'. The bytes
            // use the platform default charset, and any failure, including a null value, returns
            // null.
            encoded = Base64.encodeToString(value.getBytes(), 10);
        } catch (Exception e) {
            Logger.error(strs[53], strs[54]);
            encoded = null;
        }

        return encoded;
    }

    private static String gzipEncode(String value) {
        String encoded = null;

        try {
            byte[] bytes = value.getBytes(strs[16]);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            OutputStream gzipStream = new GZIPOutputStream(byteStream);
            gzipStream.write(bytes);
            // The gzip stream must be closed before toByteArray so the trailer is written;
            // otherwise the output is cut short. Returns null if any step throws.
            gzipStream.close();
            byte[] compressed = byteStream.toByteArray();
            byteStream.close();
            encoded = CommonUtils.encode(compressed);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return encoded;
    }

    /**
     * Maps the cache name to strs[61] and any other name to strs[62]; an empty name gives null.
     * The result labels log lines and is the file name deleteCache removes.
     */
    private static String getFileName(String name) {
        String fileName;
        if (!StringUtils.isEmpty(name)) {
            if (name.equals(strs[4])) {
                fileName = strs[61];
            } else {
                fileName = strs[62];
            }
        } else {
            Logger.debug(TAG, strs[19]);
            fileName = null;
        }

        return fileName;
    }
}
