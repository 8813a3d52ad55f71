/*
 * Checks that ResponseHandler's parseResponse turns a hot-list JSON reply into a typed
 * HotList.Response, and that bundleLikes then marks the weibos named under upweibos as liked. It
 * also checks that like() flips a weibo's state and moves its count by one.
 */
package com.lanvavia.movienext.net;

import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.net.api.HotList;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResponseHandlerTest {

    /**
     * Both callbacks stay empty because the test calls parseResponse directly and no request is
     * ever sent.
     */
    private static class HotHandler extends ResponseHandler<HotList.Response> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, HotList.Response response) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, HotList.Response errorResponse) {
        }
    }

    @Test
    public void typedReplyMarksLikedWeibosAndLikesToggle() throws Throwable {
        String json = "{\"code\":0,\"pageCount\":3,\"models\":[{\"id\":7,\"stage_id\":1,\"stage\":{\"id\":1,"
                + "\"weibos\":[{\"id\":1,\"likeCount\":0},{\"id\":2,\"likeCount\":4}]}}],"
                + "\"upweibos\":[{\"weiboId\":2}]}";
        HotList.Response response = new HotHandler().parseResponse(json, false);
        assertEquals(0, response.code);
        assertEquals(3, response.pageCount);

        // Only weibo 2 is listed in upweibos, so bundleLikes marks it and leaves weibo 1 unliked.
        response.bundleLikes();
        List<WeiboInfo> weibos = response.models.get(0).getStage().getWeibos();
        assertFalse(weibos.get(0).isLike());
        assertTrue(weibos.get(1).isLike());

        // Unliking weibo 2 takes its count from 4 down to 3, and liking it again brings the count
        // back to 4.
        WeiboInfo liked = weibos.get(1);
        liked.like(false);
        assertFalse(liked.isLike());
        assertEquals(3, liked.getLikeCount());
        liked.like(true);
        assertTrue(liked.isLike());
        assertEquals(4, liked.getLikeCount());
    }
}
