/*
 * Checks NativeQS, which turns a query string into nested JSON and back. Bracketed keys nest
 * objects, empty brackets build arrays, repeated plain keys gather into an array, and values are
 * percent-decoded. The round trip shows that stringify escapes reserved characters such as & and
 * =, so parse restores them. Using one key both plain and bracketed throws ParseException.
 */
package com.lanrovan.android.nativeqs;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeQSTest {

    @Test
    public void parseNestsBracketKeysAndCollectsRepeatedKeys() throws Exception {
        // A key with no '=' (flag) is read as an empty string, and m[][k]=v makes an array that
        // holds one object.
        JSONObject o = NativeQS.parse("a[b]=1&a[c]=x%20y&l[]=1&l[]=2&r=1&r=2&r=3&m[][k]=v&flag");
        assertEquals("1", o.getJSONObject("a").getString("b"));
        assertEquals("x y", o.getJSONObject("a").getString("c"));
        assertEquals("[\"1\",\"2\"]", o.getJSONArray("l").toString());
        assertEquals("[\"1\",\"2\",\"3\"]", o.getJSONArray("r").toString());
        assertEquals("v", o.getJSONArray("m").getJSONObject(0).getString("k"));
        assertEquals("", o.getString("flag"));
    }

    @Test
    public void stringifyGivesWhatParseReadsBack() throws Exception {
        JSONObject in = new JSONObject("{\"a\":{\"b\":\"1\",\"c\":[{\"d\":\"2\"}]},\"s\":[\"x\",\"y\"],\"t\":\"a&b=c\"}");
        JSONObject out = NativeQS.parse(NativeQS.stringify(in));
        assertEquals("1", out.getJSONObject("a").getString("b"));
        assertEquals("2", out.getJSONObject("a").getJSONArray("c").getJSONObject(0).getString("d"));
        assertEquals("[\"x\",\"y\"]", out.getJSONArray("s").toString());
        assertEquals("a&b=c", out.getString("t"));
    }

    @Test(expected = ParseException.class)
    public void plainAndBracketUsesOfOneKeyAreRejected() {
        NativeQS.parse("a=1&a[b]=2");
    }
}
