/*
 * Builds the request headers for calls under the "/lucky/api" path, chief among them a signed
 * "Bearer" authorization value. getCommonHeader takes one timestamp and uses it both for the
 * clientDate header and in getAuthorization. getAuthorization joins the device id, path, timestamp
 * and version, adding the sorted parameters when there is a body. It hashes that string twice with
 * MD5, then overwrites sixteen characters with hex digits of the timestamp chosen by shuffle. The
 * other methods are separate helpers: a hex dump of a string's bytes, and an exchange sort that
 * compares characters above 10000 by CharacterParser's first letter.
 */
package com.peldevo.bonus.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeaderUtil {

    public static Map<String, String> getCommonHeader(String method, String requestUrl, Map paramMap) {
        // Only the authorization sees this prefix, so a path of "/bonus" is signed as
        // "/lucky/api/bonus".
        String real_interface = "/lucky/api" + requestUrl;
        String timeStamp = DateUtils.getCurrentTimeStamp();

        Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("eid", DidGenerator.getInstance().generate());
        headMap.put("authorization", getAuthorization(method, real_interface, paramMap, timeStamp));
        headMap.put("version", VersionUtil.getVersionName());
        headMap.put("clientDate", timeStamp);
        headMap.put("packagename", "com.peldevo.ggl");
        return headMap;
    }

    public static String getAuthorization(String method, String requestUrl, Map paramMap, String timestamp) {
        String eid = DidGenerator.getInstance().generate();
        String token = eid + ":" + requestUrl + ":" + timestamp + ":" + VersionUtil.getVersionName();
        String signStr = "";
        // GET, or POST with a null map, signs just the token; any other case reads paramMap, so it
        // must be non-null there.
        if (method.equals("GET") || (method.equals("POST") && paramMap == null)) {
            signStr = token;
        } else {
            List<String> listKeys = new ArrayList<>(paramMap.keySet());
            // Keys go in natural String order, so {b=2, a=1} becomes "a=1&b=2" with no trailing
            // ampersand.
            Collections.sort(listKeys, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareTo(rhs);
                }
            });
            String sign = "";
            for (int i = 0; i < listKeys.size(); i++) {
                String key = listKeys.get(i);
                if (i != listKeys.size() - 1) {
                    sign += key + "=" + paramMap.get(key) + "&";
                } else {
                    sign += key + "=" + paramMap.get(key);
                }
            }
            signStr = token + ":" + sign;
        }
        // Each slash is replaced by the timestamp before hashing: with "123", "/lucky/api" becomes
        // "123lucky123api".
        signStr = signStr.replace("/", timestamp);
        signStr = MD5Util.encodeByMD5(signStr);
        StringBuffer sb = new StringBuffer(signStr);
        signStr = MD5Util.encodeByMD5(sb.reverse().toString());
        // The timestamp must parse as a decimal int whose hex form has at least eight characters,
        // because the position strings below use digits up to 8.
        String timestampHx16 = Integer.toHexString(Integer.parseInt(timestamp)).toLowerCase();
        List<String> randOne = shuffle(timestampHx16, "14286357");
        List<String> randTwo = shuffle(timestampHx16, "54671283");
        StringBuilder authorization = new StringBuilder(signStr);
        // Each pass overwrites one character at an odd index from 1 to 15 and one at an even index
        // from 16 to 30. The digest therefore needs more than 30 characters for its length to stay
        // unchanged.
        for (int i = 0; i < 8; i++) {
            authorization.replace(i * 2 + 1, i * 2 + 1 + 1, randOne.get(i));
            authorization.replace(i * 2 + 16, i * 2 + 16 + 1, randTwo.get(i));
        }
        return "Bearer " + authorization.toString();
    }

    /**
     * Each digit of pos, minus one, is an index into src, so shuffle("abcd", "21") returns ["b",
     * "a"].
     */
    private static List<String> shuffle(String src, String pos) {
        List<String> tmpShuffle = new ArrayList<String>();
        for (int i = 0; i < pos.length(); i++) {
            int index = Integer.parseInt(pos.substring(i, i + 1)) - 1;
            tmpShuffle.add(src.substring(index, index + 1));
        }
        return tmpShuffle;
    }

    /**
     * Each byte in the platform default charset becomes two uppercase hex digits separated by
     * spaces, so "Hi" gives "48 69". The 0x0f0 mask keeps negative bytes inside the table.
     */
    public static String str2HexStr(String str) {
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        byte[] bs = str.getBytes();
        int bit;

        for (int i = 0; i < bs.length; i++) {
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(chars[bit]);
            bit = bs[i] & 0x0f;
            sb.append(chars[bit]);
            sb.append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * Swaps a pair whenever singleSort returns 1, which gives ascending order. The input list is
     * left untouched, and the result is a fixed-size list over a new array, so add and remove on
     * it throw.
     */
    public static List<String> listSort(List<String> list) {
        String[] ss = list.toArray(new String[list.size()]);
        for (int i = 0; i < ss.length - 1; i++) {
            for (int j = i + 1; j < ss.length; j++) {
                if (singleSort(ss[i], ss[j]) == 1) {// 如果ss[i]>ss[j]，交换两值
                    String temp = ss[i];
                    ss[i] = ss[j];
                    ss[j] = temp;
                }
            }
        }
        return Arrays.asList(ss);
    }

    /**
     * Returns the first nonzero result over the shorter length. Where both code units exceed 10000
     * and differ, only CharacterParser's first letters decide, and a tie there moves on to the
     * next position. If every position ties, the shorter string comes first, so "ab" against "abc"
     * gives -1.
     */
    public static int singleSort(String a, String b) {
        int[] a_str = stringToAscii(a);// 获取String a 的Ascii码
        int[] b_str = stringToAscii(b);
        int length = (a_str.length < b_str.length) ? a_str.length : b_str.length;
        for (int i = 0; i < length; i++) {
            if (a_str[i] > 10000 && b_str[i] > 10000 && a_str[i] != b_str[i]) {
                if (chineseCompare(a, b, i) != 0) {
                    return chineseCompare(a, b, i);// 中文需转换成拼音才比较
                }
            } else {
                if (intCompare(a_str[i], b_str[i]) != 0) {
                    return intCompare(a_str[i], b_str[i]);
                }
            }
        }
        return intCompare(a_str.length, b_str.length);
    }

    private static int chineseCompare(String a, String b, int i) {
        String a_s = a.substring(i, i + 1);
        String b_s = b.substring(i, i + 1);
        int[] a_str = stringToAscii(CharacterParser.convert(a_s).substring(0, 1));// 将中文字符转化为拼音，且取首字母
        int[] b_str = stringToAscii(CharacterParser.convert(b_s).substring(0, 1));
        System.out.println(CharacterParser.convert(a_s).substring(0, 1));
        return intCompare(a_str[0], b_str[0]);
    }

    public static int[] stringToAscii(String value) {
        char[] c = value.toCharArray();
        int[] b = new int[c.length];
        for (int i = 0; i < c.length; i++) {
            b[i] = c[i];
        }
        return b;

    }

    private static int intCompare(int x, int y) {
        return (x > y) ? 1 : ((x < y) ? -1 : 0);
    }

}
