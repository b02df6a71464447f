/*
 * Checks JSON reading into the app's models: a token body, an error body read both as a token and
 * as an error, input that is not JSON, and a live list with its videos and start time.
 */
package com.calnoto.ulive.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calnoto.ulive.pojo.AccessToken;
import com.calnoto.ulive.pojo.ErrorInfo;
import com.calnoto.ulive.pojo.Live;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

	@Test
	public void readsAccessTokenAndErrorInfoFromOneBody() {
		// The user object carries an extra field, so reading must not fail on unknown names.
		String ok = "{\"access_token\":\"t1\",\"refresh_token\":\"r1\",\"expires_in\":3600,\"user\":{\"id\":7,\"name\":\"小明\",\"extra\":1}}";
		AccessToken token = JsonUtils.readValue(ok, AccessToken.class);
		assertEquals("t1", token.getAccess_token());
		assertEquals(3600, token.getExpires_in());
		assertEquals(7, token.getUser().getId());
		assertEquals("小明", token.getUser().getName());

		String refused = "{\"error_code\":21327,\"error_description\":\"密码错误\"}";
		// An error body read as a token gives an object with no token rather than null, while text
		// that is not JSON gives null.
		assertNull(JsonUtils.readValue(refused, AccessToken.class).getAccess_token());
		ErrorInfo error = JsonUtils.readValue(refused, ErrorInfo.class);
		assertEquals(21327, error.getError_code());
		assertEquals("密码错误", error.getError_description());

		assertNull(JsonUtils.readValue("not json", ErrorInfo.class));
	}

	@Test
	public void liveListKeepsVideosAndStartTime() {
		Live.LiveList list = JsonUtils.readValue("{\"lives\":[{\"nlid\":\"9\",\"status\":1,\"starttime\":\"1393898400\",\"subscribe\":1,"
				+ "\"videos\":[{\"title\":\"v\",\"playurl\":\"http://x/a.m3u8\",\"starttime\":1}]}]}", Live.LiveList.class);
		Live live = list.getLives().get(0);
		assertEquals("http://x/a.m3u8", live.getVideos().get(0).getPlayurl());
		// A subscribe value of 1 must read as true from hasSubscribe.
		assertEquals(true, live.hasSubscribe());
		// The start time arrives as a string of digits; the date and week helpers must turn it
		// into a month-day text and a weekday.
		assertEquals("03月04日", StringUtils.subYR(live.getDateWeekStartTime()));
		assertEquals("星期二", StringUtils.subWeek(live.getDateWeekStartTime()));
	}
}
