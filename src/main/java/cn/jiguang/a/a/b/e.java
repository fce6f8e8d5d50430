/*
 * Background thread that uploads a d instance's cached crash reports and receives the result
 * through the m callback. run takes d's locks via g, wraps the payload from d.e in a JSONArray,
 * and passes it to l.a with itself as the callback before releasing the locks with b. a(int)
 * deletes the cache when the result code is 0.
 */
package cn.jiguang.a.a.b;

import cn.jiguang.c.d.l;
import cn.jiguang.c.d.m;

import org.json.JSONArray;
import org.json.JSONObject;

final class e extends Thread implements m {
    private static final String[] z;
    /**
     * Handler whose context, locks and cache this thread uses.
     */
    final d a;

    static {
        String[] strings = new String[] {"", "", "", ""};
        // Each string is XOR-masked with a repeating five-value key
        for (int index = 0; index < strings.length; index++) {
            char[] chars = strings[index].toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 73;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[pos] = (char) (mask ^ chars[pos]);
                pos++;
            } while (pos < chars.length);
            strings[index] = new String(chars).intern();
        }
        z = strings;
    }

    e(d handler) {
        this.a = handler;
    }

    @Override
    public final void a(int code) {
        cn.jiguang.d.d.g(z[1], z[0] + code);
        // Only code 0 deletes the cache; any other code leaves the reports in the file.
        if (code == 0) {
            d.d(this.a.f);
        }
    }

    @Override
    public final void run() {
        if (this.a.f == null) {
            cn.jiguang.d.d.g(z[1], z[3]);
        } else if (this.a.g(this.a.f)) {
            JSONObject info = d.e(this.a.f);
            if (info != null) {
                JSONArray payload = new JSONArray();
                payload.put(info);
                l.a(this.a.f, payload, this);
            }

            // Locks are released right after l.a returns, whether or not there was a payload to
            // send.
            this.a.b();
        } else {
            cn.jiguang.d.d.a(z[1], z[2]);
        }
    }
}
