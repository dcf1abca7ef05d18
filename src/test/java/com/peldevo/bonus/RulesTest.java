/*
 * Plain Robolectric tests of the helper classes, run without AppTestBase or the server. They cover
 * HeaderUtil's request signature, string sorting and hex encoding, AppUtil.isShowAd's count of
 * wheel plays, LuckyAdUtils' listener states under the ads_ban setting, and StatisticUtil's
 * first-value flag. Each test starts from a fresh ConfigBean with ads allowed and a wheel ad every
 * third play.
 */
package com.peldevo.bonus;

import android.app.Activity;

import com.peldevo.bonus.bean.ConfigBean;
import com.peldevo.bonus.common.GeneralConst;
import com.peldevo.bonus.utils.AppUtil;
import com.peldevo.bonus.utils.HeaderUtil;
import com.peldevo.bonus.utils.LuckyAdUtils;
import com.peldevo.bonus.utils.PreferenceUtil;
import com.peldevo.bonus.utils.StatisticUtil;
import com.peldevo.bonus.view.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 16 and 17: request signing and sorting, the ad rules and the rewarded-ad chain. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void settings() {
        GeneralConst.configBean = new ConfigBean();
        GeneralConst.configBean.setAds_ban("0");
        GeneralConst.configBean.setLuckywheel_showads("3");
        // Clearing the stored "day" value lets the ad-rule test's count start from the first play.
        PreferenceUtil.getInstance().writeData("day", "day", null, 0);
    }

    @Test
    public void headersCarryASignatureMarkedWithTheTimestamp() {
        Map<String, String> headers = HeaderUtil.getCommonHeader("GET", "/settings", null);
        assertEquals("1.0.0", headers.get("version"));
        // getCommonHeader is given "/settings" but signs "/lucky/api/settings", and it uses the
        // same clientDate that it puts in the headers.
        assertEquals(HeaderUtil.getAuthorization("GET", "/lucky/api/settings", null, headers.get("clientDate")), headers.get("authorization"));
        // 0x10000000: the digit '1' sits at position 1 of the hex, which both shuffles put first and last.
        String auth = HeaderUtil.getAuthorization("GET", "/lucky/api/home", null, "268435456");
        // "Bearer " is 7 characters long, so offset 7+n is hex digit n of the 32-digit signature.
        assertTrue(auth.matches("Bearer [0-9a-f]{32}"));
        assertEquals("1", auth.substring(7 + 1, 7 + 2));
        assertEquals("0", auth.substring(7 + 3, 7 + 4));
        assertEquals("1", auth.substring(7 + 24, 7 + 25));
        Map<String, Object> ab = new HashMap<>();
        ab.put("b", 2);
        ab.put("a", 1);
        // With no parameters, GET and POST give the same signature. Adding a parameter map, or
        // changing the timestamp by one, gives a different one.
        assertEquals(auth, HeaderUtil.getAuthorization("POST", "/lucky/api/home", null, "268435456"));
        assertNotEquals(auth, HeaderUtil.getAuthorization("POST", "/lucky/api/home", ab, "268435456"));
        assertNotEquals(auth, HeaderUtil.getAuthorization("GET", "/lucky/api/home", null, "268435457"));
    }

    @Test
    public void sortsChineseByPinyinInitialAndHexEncodes() {
        // Chinese strings are ordered by the pinyin initials L, W and Z. Latin strings sort in
        // plain order, with a prefix before its extension ("ab" before "abc").
        assertEquals(Arrays.asList("李四", "王五", "张三"), HeaderUtil.listSort(Arrays.asList("张三", "李四", "王五")));
        assertEquals(Arrays.asList("ab", "abc", "b"), HeaderUtil.listSort(Arrays.asList("b", "abc", "ab")));
        assertEquals(-1, HeaderUtil.singleSort("李", "张"));
        // Each character becomes two hex digits joined by spaces: 'a' is 61 and 'b' is 62. An
        // empty string gives an empty result.
        assertEquals("61 62", HeaderUtil.str2HexStr("ab"));
        assertEquals("", HeaderUtil.str2HexStr(""));
    }

    @Test
    public void wheelAdComesOnEveryThirdPaidPlayOfTheDay() {
        List<Boolean> shown = new ArrayList<>();
        for (int i = 0; i < 6; i++) shown.add(AppUtil.isShowAd());
        // With luckywheel_showads set to "3", only the third and sixth calls return true. A null
        // config returns false.
        assertEquals(Arrays.asList(false, false, true, false, false, true), shown);
        GeneralConst.configBean = null;
        assertEquals(false, AppUtil.isShowAd());
    }

    @Test
    public void rewardedAdReportsCompletedThenClosedUnlessAdsAreBanned() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> states = new ArrayList<>();
        LuckyAdUtils ad = new LuckyAdUtils(activity, "lotto", new LoadingDialog(activity));
        ad.setListener(states::add);
        GeneralConst.configBean.setAds_ban("1");
        ad.show();
        // When ads are banned, show reports no state at all. When allowed, it reports 1 and then
        // 2, in that order.
        assertEquals(new ArrayList<Integer>(), states);
        GeneralConst.configBean.setAds_ban("0");
        ad.show();
        assertEquals(Arrays.asList(1, 2), states);
        assertEquals("1", StatisticUtil.checkFirstValue("first_open"));
        // checkFirstValue returns "1" for the first check of a key and "0" after that.
        assertEquals("0", StatisticUtil.checkFirstValue("first_open"));
    }
}
